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

-- hrm
CREATE TABLE IF NOT EXISTS em_hrm_dept (
  id varchar(32) NOT NULL,
  dept_id bigint NOT NULL,
  dept_name varchar(200) DEFAULT NULL,
  parent_id bigint DEFAULT 0,
  showorder double DEFAULT NULL,
  all_parent_ids varchar(2000) DEFAULT NULL,
  outsys_id varchar(32) DEFAULT NULL,
  outsys_dept_type int DEFAULT NULL,
  outsys_dept_id varchar(64) DEFAULT NULL,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id),
  UNIQUE KEY uk_hrm_dept_id (tenant_id, dept_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_hrm_user (
  id varchar(32) NOT NULL,
  user_id varchar(200) DEFAULT NULL,
  base_user_id varchar(32) DEFAULT NULL,
  user_name varchar(200) DEFAULT NULL,
  name_full_pingyin varchar(500) DEFAULT NULL,
  name_simple_pingyin varchar(200) DEFAULT NULL,
  mobile varchar(50) DEFAULT NULL,
  position varchar(200) DEFAULT NULL,
  email varchar(200) DEFAULT NULL,
  telephone varchar(50) DEFAULT NULL,
  workcode varchar(100) DEFAULT NULL,
  idcard varchar(50) DEFAULT NULL,
  otherphone varchar(50) DEFAULT NULL,
  avatar varchar(500) DEFAULT NULL,
  gender int DEFAULT 0,
  seclevel int DEFAULT NULL,
  showorder double DEFAULT NULL,
  manager_id varchar(32) DEFAULT NULL,
  main_id varchar(32) DEFAULT NULL,
  company_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_hrm_user_base (base_user_id),
  KEY idx_hrm_user_userid (tenant_id, user_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_hrm_dept_user (
  hrm_dept_id varchar(32) NOT NULL,
  hrm_user_id varchar(32) NOT NULL,
  status int DEFAULT 1,
  showorder double DEFAULT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (hrm_user_id, hrm_dept_id),
  KEY idx_hrm_dept_user_dept (hrm_dept_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_hrm_tag (
  id varchar(32) NOT NULL,
  tag_id int NOT NULL,
  tag_name varchar(200) DEFAULT NULL,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id),
  UNIQUE KEY uk_hrm_tag_id (tenant_id, tag_id)
) DEFAULT CHARSET=utf8mb4;

-- 标签成员：hrm_data_type 1 人员 2 部门(含下级部门)
CREATE TABLE IF NOT EXISTS em_hrm_tag_data (
  tag_id varchar(32) NOT NULL,
  hrm_data_type int NOT NULL,
  hrm_data_id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (tag_id, hrm_data_type, hrm_data_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_hrm_user_attr (
  id varchar(32) NOT NULL,
  attr_tag varchar(100) NOT NULL,
  attr_name varchar(200) DEFAULT NULL,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_hrm_user_attr_value (
  hrm_user_id varchar(32) NOT NULL,
  attr_id varchar(32) NOT NULL,
  attr_value varchar(2000) DEFAULT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (hrm_user_id, attr_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_hrm_user_account (
  id varchar(32) NOT NULL,
  hrm_user_id varchar(32) DEFAULT NULL,
  outsys_id varchar(32) DEFAULT NULL,
  outsys_user_id varchar(200) DEFAULT NULL,
  outsys_user_name varchar(200) DEFAULT NULL,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_hrm_user_account (outsys_id, tenant_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_hrm_user_sync_set (
  id varchar(32) NOT NULL,
  task_id varchar(32) DEFAULT NULL,
  outsys_id varchar(32) DEFAULT NULL,
  root_dept_id varchar(32) DEFAULT NULL,
  baseid_type int DEFAULT NULL,
  userid_field int DEFAULT NULL,
  match_user_field int DEFAULT NULL,
  match_outsys_field int DEFAULT NULL,
  user_del_type int DEFAULT NULL,
  isalluser int DEFAULT NULL,
  isexternal int DEFAULT NULL,
  dept_sync_type int DEFAULT NULL,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_hrm_user_sync_cond (
  id varchar(32) NOT NULL,
  outsys_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_hrm_user_sync_state (
  tenant_id varchar(32) NOT NULL,
  status int DEFAULT NULL,
  PRIMARY KEY (tenant_id)
) DEFAULT CHARSET=utf8mb4;

-- 多语言数据：data_tag为"表:字段"，如em_hrm_dept:dept_name
CREATE TABLE IF NOT EXISTS em_sys_lang_data (
  id varchar(32) NOT NULL,
  data_id varchar(32) NOT NULL,
  data_tag varchar(100) NOT NULL,
  lang_tag varchar(20) NOT NULL,
  set_value varchar(500) DEFAULT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_lang_data (data_id, data_tag)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_setting_hrm_data_interface (
  id varchar(32) NOT NULL,
  org_set int DEFAULT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO em_hrm_dept (id, dept_id, dept_name, parent_id, showorder, all_parent_ids, status, tenant_id)
  VALUES ('1', 1, 'default', 0, 0, ',0,', 1, '1');
CREATE TABLE IF NOT EXISTS em_sys_lang_base (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  lang_tag varchar(50) DEFAULT NULL,
  lang_name varchar(100) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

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
