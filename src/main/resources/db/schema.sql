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

-- integrate
CREATE TABLE IF NOT EXISTS em_integrate_outsys_info (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  sys_name varchar(200) DEFAULT NULL,
  sys_type varchar(20) DEFAULT NULL,
  sys_url varchar(500) DEFAULT NULL,
  app_id varchar(200) DEFAULT NULL,
  app_secret varchar(500) DEFAULT NULL,
  isdefault int DEFAULT 0,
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


-- admin settings: login page and device binding, three-admin separation, localization, URL mapping
CREATE TABLE IF NOT EXISTS em_sys_login_setting (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  login_type int DEFAULT NULL,
  custom_login_page text,
  custom_login_setting text,
  login_bg_color varchar(500) DEFAULT NULL,
  login_bg_img varchar(500) DEFAULT NULL,
  login_btn_bg_color varchar(500) DEFAULT NULL,
  login_btn_txt_color varchar(500) DEFAULT NULL,
  login_func_txt_color varchar(500) DEFAULT NULL,
  login_foot_color varchar(500) DEFAULT NULL,
  login_foot_txt text,
  login_logo varchar(500) DEFAULT NULL,
  login_input_color varchar(500) DEFAULT NULL,
  welcome_bg_img text,
  welcome_time int DEFAULT NULL,
  welcome_speech_color varchar(500) DEFAULT NULL,
  welcome_speech_txt text,
  welcome_cycle_time int DEFAULT NULL,
  current_welcome_img varchar(500) DEFAULT NULL,
  current_welcome_img_save_time datetime DEFAULT NULL,
  login_default_right int DEFAULT NULL,
  enable_auto_bind int DEFAULT NULL,
  enable_device_bind int DEFAULT NULL,
  enable_bind_verify int DEFAULT NULL,
  device_bind_sms_id varchar(500) DEFAULT NULL,
  device_bind_limit int DEFAULT NULL,
  bind_verify_type int DEFAULT NULL,
  device_bind_email_sys_id varchar(500) DEFAULT NULL,
  send_email_type int DEFAULT NULL,
  is_device_bind int DEFAULT NULL,
  right_type int DEFAULT NULL,
  privacy_about_link varchar(500) DEFAULT NULL,
  privacy_about_txt text,
  privacy_enable_about int DEFAULT NULL,
  privacy_enable_login int DEFAULT NULL,
  privacy_login_check int DEFAULT NULL,
  privacy_login_color varchar(500) DEFAULT NULL,
  privacy_login_default int DEFAULT NULL,
  privacy_login_link varchar(500) DEFAULT NULL,
  privacy_login_tips text,
  privacy_login_txt text,
  click_login_enable int DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO em_sys_login_setting (id, tenant_id, status) VALUES ('1', '1', 1);

CREATE TABLE IF NOT EXISTS em_sys_login_right (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  hrm_data_type int DEFAULT NULL,
  hrm_data_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_device_bind (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  base_user_id varchar(32) DEFAULT NULL,
  device_id varchar(200) DEFAULT NULL,
  device_name varchar(200) DEFAULT NULL,
  client_type int DEFAULT NULL,
  create_time datetime DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

ALTER TABLE em_sys_base_user ADD COLUMN IF NOT EXISTS separation_type int DEFAULT NULL;

CREATE TABLE IF NOT EXISTS em_sys_menu (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  menu_name varchar(200) DEFAULT NULL,
  menu_url varchar(500) DEFAULT NULL,
  parent_id varchar(32) DEFAULT NULL,
  showorder int DEFAULT 0,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO em_sys_menu (id, menu_name, menu_url, showorder) VALUES
  ('sysinfo', '系统信息', '/emp/admin/sysinfo', 1),
  ('loginsetting', '登录设置', '/emp/admin/loginsetting', 2),
  ('securitysetting', '安全设置', '/emp/admin/securitysetting', 3),
  ('remotesetting', '远程协助', '/emp/admin/remotesetting', 4),
  ('casetting', 'CA集成', '/emp/admin/casetting', 5),
  ('facesetting', '人脸识别', '/emp/admin/facesetting', 6),
  ('log', '日志', '/emp/api/log', 7);

CREATE TABLE IF NOT EXISTS em_sys_menu_right (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  base_user_id varchar(32) DEFAULT NULL,
  menu_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_agent_base (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  open_agent_id int DEFAULT NULL,
  funtype int DEFAULT NULL,
  targetid varchar(200) DEFAULT NULL,
  appzipfile varchar(500) DEFAULT NULL,
  baseurl varchar(500) DEFAULT NULL,
  indexpage varchar(500) DEFAULT NULL,
  islocal int DEFAULT NULL,
  minversion varchar(50) DEFAULT NULL,
  `query` varchar(500) DEFAULT NULL,
  `version` varchar(50) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_localization (
  funtype int NOT NULL,
  targetid varchar(200) NOT NULL,
  appzipfile varchar(500) DEFAULT NULL,
  baseurl varchar(500) DEFAULT NULL,
  indexpage varchar(500) DEFAULT NULL,
  islocal int DEFAULT NULL,
  minversion varchar(50) DEFAULT NULL,
  `query` varchar(500) DEFAULT NULL,
  `version` varchar(50) DEFAULT NULL,
  PRIMARY KEY (funtype, targetid)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_url_mapping (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  url_type int DEFAULT NULL,
  outsys_id varchar(32) DEFAULT NULL,
  request_type int DEFAULT NULL,
  request_param varchar(500) DEFAULT NULL,
  mapping_url varchar(500) DEFAULT NULL,
  mapping_host varchar(200) DEFAULT NULL,
  mapping_port varchar(20) DEFAULT NULL,
  mapping_encrypt int DEFAULT NULL,
  priority int DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_msg_create_group_view (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  hrm_data_type int DEFAULT NULL,
  hrm_data_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_msg_create_ding_view (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  hrm_data_type int DEFAULT NULL,
  hrm_data_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_msg_push_view (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  hrm_data_type int DEFAULT NULL,
  hrm_data_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_group_number_limit (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  corp_id varchar(32) DEFAULT NULL,
  group_limit int DEFAULT NULL,
  priority int DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_chat_file_limit (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  chat_type varchar(20) DEFAULT NULL,
  allow_send int DEFAULT NULL,
  file_size int DEFAULT NULL,
  priority int DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sys_fileupload_limit (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  chat_type varchar(20) DEFAULT NULL,
  file_size int DEFAULT NULL,
  priority int DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

-- setting: client themes
CREATE TABLE IF NOT EXISTS em_setting_client_theme (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  theme_name varchar(200) DEFAULT NULL,
  client_type int DEFAULT NULL,
  theme_setting text,
  default_setting text,
  is_default int DEFAULT 0,
  create_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_tenant_client (tenant_id, client_type)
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
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

-- cp
CREATE TABLE IF NOT EXISTS em_cp_corp (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  corp_name varchar(200) DEFAULT NULL,
  open_corp_id varchar(200) DEFAULT NULL,
  cp_type int DEFAULT NULL,
  corp_key varchar(200) DEFAULT NULL,
  corp_secret varchar(500) DEFAULT NULL,
  read_agent_id varchar(32) DEFAULT NULL,
  auth_agent_id varchar(200) DEFAULT NULL,
  api_url_base varchar(500) DEFAULT NULL,
  api_url_user varchar(500) DEFAULT NULL,
  api_url_msg varchar(500) DEFAULT NULL,
  api_url_token varchar(500) DEFAULT NULL,
  api_url_weibo varchar(500) DEFAULT NULL,
  manager_mobile varchar(50) DEFAULT NULL,
  jdyzj_type int DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_cp_agent (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  cp_corp_id varchar(32) DEFAULT NULL,
  open_agent_id varchar(200) DEFAULT NULL,
  agent_key varchar(200) DEFAULT NULL,
  agent_secret varchar(500) DEFAULT NULL,
  agent_type int DEFAULT 0,
  callback_token varchar(200) DEFAULT NULL,
  callback_aeskey varchar(200) DEFAULT NULL,
  redirect_domain varchar(500) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_cp_dept (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  cp_corp_id varchar(32) DEFAULT NULL,
  open_dept_id varchar(200) DEFAULT NULL,
  dept_name varchar(500) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_cp_user (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  cp_corp_id varchar(32) DEFAULT NULL,
  base_user_id varchar(32) DEFAULT NULL,
  open_user_id varchar(200) DEFAULT NULL,
  user_name varchar(200) DEFAULT NULL,
  mobile varchar(50) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_cp_tag (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  cp_corp_id varchar(32) DEFAULT NULL,
  open_tag_id varchar(200) DEFAULT NULL,
  tag_name varchar(200) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_cp_user_account (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  cp_user_id varchar(32) DEFAULT NULL,
  outsys_id varchar(32) DEFAULT NULL,
  outsys_user_id varchar(200) DEFAULT NULL,
  outsys_user_name varchar(200) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_cp_msg_rule (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  cp_corp_id varchar(32) DEFAULT NULL,
  cp_agent_id varchar(200) DEFAULT NULL,
  relate_agent_id varchar(200) DEFAULT NULL,
  rule_name varchar(200) DEFAULT NULL,
  rule_desc varchar(1000) DEFAULT NULL,
  msg_type int DEFAULT NULL,
  open_sender_id varchar(200) DEFAULT NULL,
  template_id varchar(200) DEFAULT NULL,
  template_content text,
  template_title varchar(500) DEFAULT NULL,
  template_desc varchar(1000) DEFAULT NULL,
  pubacc_key varchar(200) DEFAULT NULL,
  pubacc_secret varchar(500) DEFAULT NULL,
  sms_app_id varchar(200) DEFAULT NULL,
  sms_secret varchar(500) DEFAULT NULL,
  sms_connect_key varchar(200) DEFAULT NULL,
  is_remind int DEFAULT NULL,
  public_acc_id varchar(200) DEFAULT NULL,
  is_send_public int DEFAULT NULL,
  receive_device_type varchar(50) DEFAULT NULL,
  taskcard_btn varchar(1000) DEFAULT NULL,
  status_bar varchar(1000) DEFAULT NULL,
  with_link int DEFAULT NULL,
  msg_content text,
  title_desc_key varchar(200) DEFAULT NULL,
  dd_robot_code varchar(200) DEFAULT NULL,
  msg_send_module varchar(50) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_cp_msg (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  im_msg_id text,
  update_time datetime DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_cp_msg_send_retry (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  cp_corp_id varchar(32) DEFAULT NULL,
  cp_agent_id varchar(32) DEFAULT NULL,
  params text,
  retry_count int NOT NULL DEFAULT 0,
  retry_result text,
  update_time datetime DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_cp_process_workrecord_instance (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  process_instance_id varchar(200) DEFAULT NULL,
  msg_data_id varchar(200) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

-- sys base file, sms template
CREATE TABLE IF NOT EXISTS em_sys_base_file (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  name varchar(500) DEFAULT NULL,
  path varchar(1000) DEFAULT NULL,
  user_id varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_sms_template (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  name varchar(200) DEFAULT NULL,
  template_code varchar(200) DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

-- agent msg
CREATE TABLE IF NOT EXISTS em_agent_msg_log (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  cp_agent_id varchar(32) DEFAULT NULL,
  cp_corp_id varchar(32) DEFAULT NULL,
  open_agent_id varchar(200) DEFAULT NULL,
  msg_log_id varchar(32) DEFAULT NULL,
  log_group_id varchar(64) DEFAULT NULL,
  server_msg_id text,
  source_msg_id varchar(200) DEFAULT NULL,
  msgtype varchar(50) DEFAULT NULL,
  send_type int DEFAULT NULL,
  target_type int DEFAULT NULL,
  safe int DEFAULT NULL,
  touser text,
  toparty text,
  totag text,
  todept text,
  invaliduser text,
  invalidparty text,
  invalidtag text,
  invaliddept text,
  realityreceivers text,
  datainfo text,
  requsetinfo text,
  sign varchar(1000) DEFAULT NULL,
  create_user_id varchar(32) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_agent_msg_log_source (source_msg_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS em_agent_msg_setlog (
  id varchar(32) NOT NULL,
  tenant_id varchar(32) DEFAULT NULL,
  status int DEFAULT 1,
  msg_setlog_id varchar(32) DEFAULT NULL,
  open_agent_id varchar(200) DEFAULT NULL,
  source_msg_id varchar(200) DEFAULT NULL,
  touser text,
  msg_status int DEFAULT NULL,
  outsys_id varchar(200) DEFAULT NULL,
  change_count int DEFAULT NULL,
  create_user_id varchar(32) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

ALTER TABLE em_cp_msg
  ADD COLUMN IF NOT EXISTS msg_log_id varchar(32) DEFAULT NULL,
  ADD COLUMN IF NOT EXISTS cp_corp_id varchar(32) DEFAULT NULL,
  ADD COLUMN IF NOT EXISTS cp_agent_id varchar(32) DEFAULT NULL,
  ADD COLUMN IF NOT EXISTS base_user_id varchar(32) DEFAULT NULL,
  ADD COLUMN IF NOT EXISTS open_user_id varchar(200) DEFAULT NULL,
  ADD COLUMN IF NOT EXISTS send_result text,
  ADD COLUMN IF NOT EXISTS msg_status int DEFAULT NULL,
  ADD COLUMN IF NOT EXISTS msg_setlog_id varchar(32) DEFAULT NULL,
  ADD COLUMN IF NOT EXISTS create_time datetime DEFAULT NULL,
  ADD INDEX IF NOT EXISTS idx_cp_msg_log (msg_log_id);
