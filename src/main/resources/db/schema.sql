-- Schema of the program's tables; runs at every start.

CREATE TABLE IF NOT EXISTS em_sys_tenant (
  id varchar(32) NOT NULL,
  tenant_name varchar(200) DEFAULT NULL,
  status int DEFAULT 1,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_base_user (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  user_name varchar(200) DEFAULT NULL,
  name_full_pingyin varchar(500) DEFAULT NULL,
  name_simple_pingyin varchar(200) DEFAULT NULL,
  login_id varchar(200) DEFAULT NULL,
  password varchar(200) DEFAULT NULL,
  mobile varchar(50) DEFAULT NULL,
  gender int DEFAULT NULL,
  user_type int DEFAULT NULL,
  issysadmin int DEFAULT 0,
  client_type int DEFAULT NULL,
  hrm_user_id varchar(32) DEFAULT NULL,
  hrm_user_name varchar(200) DEFAULT NULL,
  server_base_user_id varchar(64) DEFAULT NULL,
  app_theme_id varchar(32) DEFAULT NULL,
  pc_theme_id varchar(32) DEFAULT NULL,
  web_theme_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_config_data (
  id varchar(32) NOT NULL,
  data_tag varchar(200) NOT NULL,
  data_value text,
  PRIMARY KEY (id),
  UNIQUE KEY uk_data_tag (data_tag)
) DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO em_sys_tenant (id, tenant_name, status) VALUES ('1', 'default', 1);
INSERT IGNORE INTO em_sys_base_user (id, tenant_id, status, user_name, login_id, user_type, issysadmin)
  VALUES ('1', '1', 1, 'sysadmin', 'sysadmin', 1, 1);

CREATE TABLE IF NOT EXISTS em_sys_lang_base (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  lang_tag varchar(50) DEFAULT NULL,
  lang_name varchar(100) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

-- admin settings: remote assistance, CA, face recognition, handwritten signature, security
CREATE TABLE IF NOT EXISTS em_sys_remote_setting (
  id varchar(32) NOT NULL,
  enabled int DEFAULT 0,
  sever_type varchar(50) DEFAULT NULL,
  app_id varchar(200) DEFAULT NULL,
  app_key varchar(500) DEFAULT NULL,
  phsrc varchar(500) DEFAULT NULL,
  sha1 varchar(500) DEFAULT NULL,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_remote_right (
  id varchar(32) NOT NULL,
  hrm_data_type int DEFAULT NULL,
  hrm_data_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_tenant_id (tenant_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_ca_setting (
  id varchar(32) NOT NULL,
  enabled int DEFAULT 0,
  api_url varchar(500) DEFAULT NULL,
  app_id varchar(200) DEFAULT NULL,
  auth_key_id varchar(200) DEFAULT NULL,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_ca_right (
  id varchar(32) NOT NULL,
  hrm_data_type int DEFAULT NULL,
  hrm_data_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_tenant_id (tenant_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_face_setting (
  id varchar(32) NOT NULL,
  enabled int DEFAULT 0,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_face_user (
  id varchar(32) NOT NULL,
  base_user_id varchar(32) NOT NULL,
  avatar_mediaid varchar(200) DEFAULT NULL,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id),
  UNIQUE KEY uk_base_user_id (base_user_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_sign_setting (
  id varchar(32) NOT NULL,
  enabled int DEFAULT 0,
  status int DEFAULT 1,
  tenant_id varchar(32) NOT NULL,
  PRIMARY KEY (id),
  UNIQUE KEY uk_tenant_id (tenant_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_security_setting (
  id varchar(32) NOT NULL,
  enable_login_captcha int DEFAULT NULL,
  enable_register_captcha int DEFAULT NULL,
  maximum_login_attempts int DEFAULT NULL,
  minimum_password_length int DEFAULT NULL,
  enable_special_password int DEFAULT NULL,
  enable_access_restrictions int DEFAULT NULL,
  ip_whitelists text,
  record_information text,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
-- plugin quartz
CREATE TABLE IF NOT EXISTS em_plugin_task (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  class_name varchar(300) NOT NULL,
  cycle int DEFAULT NULL,
  description varchar(500) DEFAULT NULL,
  enabled int DEFAULT 1,
  start_time datetime DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;
