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

-- log and audit
CREATE TABLE IF NOT EXISTS em_log_operation (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  base_user_id varchar(32) DEFAULT NULL,
  base_user_name varchar(200) DEFAULT NULL,
  operation varchar(1000) DEFAULT NULL,
  method varchar(500) DEFAULT NULL,
  params mediumtext,
  ip varchar(64) DEFAULT NULL,
  time bigint DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  sign varchar(500) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_create_time (create_time)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_log_error (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  base_user_id varchar(32) DEFAULT NULL,
  base_user_name varchar(200) DEFAULT NULL,
  method varchar(500) DEFAULT NULL,
  params mediumtext,
  ip varchar(64) DEFAULT NULL,
  error_msg mediumtext,
  create_time datetime DEFAULT NULL,
  sign varchar(500) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_create_time (create_time)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_log_manage (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  base_user_id varchar(32) DEFAULT NULL,
  base_user_name varchar(200) DEFAULT NULL,
  hrm_user_id varchar(32) DEFAULT NULL,
  hrm_user_name varchar(200) DEFAULT NULL,
  type1 int DEFAULT NULL,
  type2 int DEFAULT NULL,
  type3 int DEFAULT NULL,
  datainfo mediumtext,
  method varchar(20) DEFAULT NULL,
  params mediumtext,
  ip varchar(64) DEFAULT NULL,
  corp_id varchar(32) DEFAULT NULL,
  corp_name varchar(200) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  sign mediumtext,
  PRIMARY KEY (id),
  KEY idx_create_time (create_time)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_log_access (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  access_token varchar(200) DEFAULT NULL,
  base_user_id varchar(32) DEFAULT NULL,
  base_user_name varchar(200) DEFAULT NULL,
  base_user_status int DEFAULT NULL,
  login_mode int DEFAULT NULL,
  login_type int DEFAULT NULL,
  client_type int DEFAULT NULL,
  client_version varchar(100) DEFAULT NULL,
  client_model varchar(200) DEFAULT NULL,
  device_id varchar(200) DEFAULT NULL,
  lang_type varchar(50) DEFAULT NULL,
  os_version varchar(100) DEFAULT NULL,
  ip varchar(64) DEFAULT NULL,
  operation varchar(100) DEFAULT NULL,
  cp_type int DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  sign text,
  PRIMARY KEY (id),
  KEY idx_create_time (create_time)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_log_audit (
  id varchar(32) NOT NULL,
  action_type varchar(50) DEFAULT NULL,
  create_user_id varchar(32) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  data_detail longtext,
  data_info varchar(2000) DEFAULT NULL,
  data_result varchar(2000) DEFAULT NULL,
  ip varchar(64) DEFAULT NULL,
  status int DEFAULT 1,
  type1 int DEFAULT NULL,
  type2 int DEFAULT NULL,
  type3 int DEFAULT NULL,
  sign longtext,
  PRIMARY KEY (id),
  KEY idx_create_time (create_time)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_log_client_report (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  base_user_id varchar(32) DEFAULT NULL,
  client_type int DEFAULT NULL,
  client_version varchar(100) DEFAULT NULL,
  client_model varchar(200) DEFAULT NULL,
  os_version varchar(100) DEFAULT NULL,
  device_id varchar(200) DEFAULT NULL,
  content mediumtext,
  create_time datetime DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_log_online_record (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  base_user_id varchar(32) DEFAULT NULL,
  base_user_name varchar(200) DEFAULT NULL,
  login_id varchar(200) DEFAULT NULL,
  login_mode int DEFAULT NULL,
  client_type int DEFAULT NULL,
  client_version varchar(100) DEFAULT NULL,
  client_model varchar(200) DEFAULT NULL,
  device_id varchar(200) DEFAULT NULL,
  lang_type varchar(50) DEFAULT NULL,
  os_version varchar(100) DEFAULT NULL,
  ip varchar(64) DEFAULT NULL,
  cp_type int DEFAULT NULL,
  act_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_act_time (act_time)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_log_file_download (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  file_id varchar(32) DEFAULT NULL,
  file_name varchar(500) DEFAULT NULL,
  file_path varchar(1000) DEFAULT NULL,
  base_user_id varchar(32) DEFAULT NULL,
  base_user_name varchar(200) DEFAULT NULL,
  ip varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_log_agent_access (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  agent_id int DEFAULT NULL,
  agent_name varchar(200) DEFAULT NULL,
  base_user_id varchar(32) DEFAULT NULL,
  access_token varchar(200) DEFAULT NULL,
  ip varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_agent_time (agent_id, create_time)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_core_sign_record (
  id varchar(100) NOT NULL,
  data longtext,
  sign longtext,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

-- msg settings (IM server)
CREATE TABLE IF NOT EXISTS em_sys_msg_setting (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  enable_push int DEFAULT NULL,
  api_ip varchar(500) DEFAULT NULL,
  app_api_ip varchar(500) DEFAULT NULL,
  pc_api_ip varchar(500) DEFAULT NULL,
  msg_domain varchar(500) DEFAULT NULL,
  server_encrypt int DEFAULT NULL,
  server_port varchar(500) DEFAULT NULL,
  server_key varchar(500) DEFAULT NULL,
  server_secrect varchar(500) DEFAULT NULL,
  pc_encrypt int DEFAULT NULL,
  pc_port varchar(500) DEFAULT NULL,
  app_encrypt int DEFAULT NULL,
  app_port varchar(500) DEFAULT NULL,
  file_save_type int DEFAULT NULL,
  file_save_outsysid varchar(500) DEFAULT NULL,
  file_preview_outsysid varchar(500) DEFAULT NULL,
  file_preview int DEFAULT NULL,
  file_preview_types text,
  file_preview_pc int DEFAULT NULL,
  file_preview_types_pc text,
  file_auto_del int DEFAULT NULL,
  file_del_days int DEFAULT NULL,
  checkbill int DEFAULT NULL,
  revoke_limit int DEFAULT NULL,
  group_limit int DEFAULT NULL,
  group_create_limit int DEFAULT NULL,
  read_state int DEFAULT NULL,
  read_state_limit int DEFAULT NULL,
  online_state int DEFAULT NULL,
  group_leave_out_notice int DEFAULT NULL,
  group_sign_out_notice int DEFAULT NULL,
  group_kick_out_notice int DEFAULT NULL,
  group_rule_change_notice int DEFAULT NULL,
  group_judge_active_day int DEFAULT NULL,
  del_msg int DEFAULT NULL,
  secret_chat int DEFAULT NULL,
  watermark int DEFAULT NULL,
  ding_chat int DEFAULT NULL,
  ding_chat_captcha int DEFAULT NULL,
  ding_func text,
  ding_sms_id varchar(500) DEFAULT NULL,
  comm_phrase int DEFAULT NULL,
  pc_shake int DEFAULT NULL,
  unite_forward int DEFAULT NULL,
  unite_count int DEFAULT NULL,
  create_chat int DEFAULT NULL,
  create_chat_clienttypes text,
  enable_get_phrase int DEFAULT NULL,
  get_phrase_outsysid varchar(500) DEFAULT NULL,
  create_group int DEFAULT NULL,
  create_group_captcha int DEFAULT NULL,
  chat_photo int DEFAULT NULL,
  chat_file int DEFAULT NULL,
  file_size_limit int DEFAULT NULL,
  chat_file_receive int DEFAULT NULL,
  chat_file_receive_typelimit text,
  chat_file_receive_typelimit_pc text,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_msg_setting_ext (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  create_chat_enable int DEFAULT NULL,
  create_chat_fretime int DEFAULT NULL,
  create_chat_frecount int DEFAULT NULL,
  send_content_enable int DEFAULT NULL,
  send_content_fretime int DEFAULT NULL,
  send_content_frecount int DEFAULT NULL,
  send_content_warn_msgid varchar(500) DEFAULT NULL,
  send_content_warn_mobile varchar(500) DEFAULT NULL,
  send_content_warn_template text,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;
