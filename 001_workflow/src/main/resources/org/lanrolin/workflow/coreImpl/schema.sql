-- The engine's tables (SchemaContext default names).

CREATE TABLE IF NOT EXISTS wf_om_user (
  vc_uuid VARCHAR(64) PRIMARY KEY, vc_name VARCHAR(255), vc_fullname VARCHAR(255),
  vc_password VARCHAR(255), vc_rankid VARCHAR(64), vc_description VARCHAR(1024));
CREATE TABLE IF NOT EXISTS wf_om_group (
  vc_uuid VARCHAR(64) PRIMARY KEY, vc_name VARCHAR(255), vc_description VARCHAR(1024),
  vc_departmentid VARCHAR(64), vc_presidentid VARCHAR(64), vc_parentid VARCHAR(64));
CREATE TABLE IF NOT EXISTS wf_om_role (
  vc_uuid VARCHAR(64) PRIMARY KEY, vc_name VARCHAR(255), vc_description VARCHAR(1024));
CREATE TABLE IF NOT EXISTS wf_om_department (
  vc_uuid VARCHAR(64) PRIMARY KEY, vc_name VARCHAR(255), vc_description VARCHAR(1024),
  vc_categoryid VARCHAR(64), vc_presidentid VARCHAR(64), vc_parentid VARCHAR(64));
CREATE TABLE IF NOT EXISTS wf_om_category (
  vc_uuid VARCHAR(64) PRIMARY KEY, vc_name VARCHAR(255), vc_description VARCHAR(1024));
CREATE TABLE IF NOT EXISTS wf_om_rank (
  vc_uuid VARCHAR(64) PRIMARY KEY, vc_name VARCHAR(255), vc_description VARCHAR(1024));
CREATE TABLE IF NOT EXISTS wf_om_admin (vc_userid VARCHAR(64), vc_packageid VARCHAR(255));
CREATE TABLE IF NOT EXISTS wf_om_user_group (vc_userid VARCHAR(64), vc_groupid VARCHAR(64));
CREATE TABLE IF NOT EXISTS wf_om_user_role (vc_userid VARCHAR(64), vc_roleid VARCHAR(64));
CREATE TABLE IF NOT EXISTS wf_om_user_department (vc_userid VARCHAR(64), vc_departmentid VARCHAR(64));

CREATE TABLE IF NOT EXISTS wf_rt_case (
  vc_uuid VARCHAR(64) PRIMARY KEY, int_state INTEGER, vc_packageid VARCHAR(255),
  vc_packageversion VARCHAR(64), vc_processid VARCHAR(255), vc_name VARCHAR(255), vc_title VARCHAR(255),
  vc_description VARCHAR(1024), dat_creationtime TIMESTAMP, vc_creator VARCHAR(64),
  vc_magicuuid VARCHAR(64), vc_remoteurl VARCHAR(1024),
  vc_parent_caseid VARCHAR(64), vc_parent_workid VARCHAR(64), vc_issync VARCHAR(8),
  vc_syncactivityid VARCHAR(255), vc_lastmodifier VARCHAR(64));
CREATE TABLE IF NOT EXISTS wf_rt_work (
  vc_uuid VARCHAR(64) PRIMARY KEY, vc_packageid VARCHAR(255), vc_processid VARCHAR(255),
  vc_owner_processid VARCHAR(255), vc_activityid VARCHAR(255), vc_caseid VARCHAR(64),
  vc_performer VARCHAR(64), vc_parent_workid VARCHAR(64), int_eventtype INTEGER,
  int_status INTEGER, int_priority INTEGER, int_weight_flag INTEGER, dbl_weight DOUBLE PRECISION,
  vc_userobject VARCHAR(1024), vc_batchno VARCHAR(64), dat_arrivetime TIMESTAMP,
  dat_accepttime TIMESTAMP, dat_dispatchtime TIMESTAMP, vc_subid VARCHAR(64),
  int_workkind INTEGER, vc_lastmodifier VARCHAR(64));
CREATE TABLE IF NOT EXISTS wf_rt_path (
  vc_uuid VARCHAR(64) PRIMARY KEY, vc_packageid VARCHAR(255), vc_processid VARCHAR(255),
  vc_caseid VARCHAR(64), vc_from VARCHAR(64), vc_to VARCHAR(64), vc_batchno VARCHAR(64),
  int_pathmask INTEGER, vc_remark VARCHAR(1024));
CREATE TABLE IF NOT EXISTS wf_rt_activity_dispatch (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_caseid VARCHAR(64),
  vc_owner_processid VARCHAR(255), vc_activityid VARCHAR(255), int_dispatch_count INTEGER,
  int_join_monitor INTEGER, int_dispatch_eventtype INTEGER,
  PRIMARY KEY (vc_packageid, vc_processid, vc_caseid, vc_owner_processid, vc_activityid));
CREATE TABLE IF NOT EXISTS wf_rt_caseevent (
  vc_uuid VARCHAR(64) PRIMARY KEY, vc_caseid VARCHAR(64), dat_eventtime TIMESTAMP,
  int_eventtype INTEGER, vc_remark VARCHAR(1024), vc_operator VARCHAR(64));
CREATE TABLE IF NOT EXISTS wf_rt_workevent (
  vc_uuid VARCHAR(64) PRIMARY KEY, vc_workid VARCHAR(64), vc_caseid VARCHAR(64),
  dat_eventtime TIMESTAMP, int_eventtype INTEGER, vc_remark VARCHAR(1024), vc_operator VARCHAR(64));
CREATE TABLE IF NOT EXISTS wf_rt_datafield (
  vc_caseid VARCHAR(64), vc_workid VARCHAR(64), vc_paramid VARCHAR(255), vc_name VARCHAR(255),
  vc_type VARCHAR(255), vc_value CLOB);
