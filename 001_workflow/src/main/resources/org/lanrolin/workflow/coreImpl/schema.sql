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
  dat_accepttime TIMESTAMP, dat_dispatchtime TIMESTAMP, vc_nextworkid VARCHAR(64), vc_subid VARCHAR(64),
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

-- XPDL definitions kept in a Store, one table per XPDLSchema node key. Each row holds its package,
-- process, owner id and scope (XPDLScope), position, id and name, then the element's own values.
CREATE TABLE IF NOT EXISTS WF_XPDL_PACKAGE (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255));
CREATE TABLE IF NOT EXISTS WF_XPDL_PACKAGEHEADER (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255),
  vc_xpdlversion VARCHAR(64), vc_vendor VARCHAR(255), dat_created TIMESTAMP,
  vc_description VARCHAR(4000), vc_releasetype VARCHAR(32), dat_validfrom TIMESTAMP, dat_validto TIMESTAMP);
CREATE TABLE IF NOT EXISTS WF_XPDL_SCRIPT (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255),
  vc_type VARCHAR(255), vc_version VARCHAR(64), vc_grammar VARCHAR(255));
CREATE TABLE IF NOT EXISTS WF_XPDL_APPLICATION (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255),
  vc_description VARCHAR(4000));
CREATE TABLE IF NOT EXISTS WF_XPDL_FORMALPARAMETER (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255),
  vc_type VARCHAR(255), vc_mode VARCHAR(16));
CREATE TABLE IF NOT EXISTS WF_XPDL_DATAFIELD (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255),
  vc_type VARCHAR(255), vc_value VARCHAR(4000), vc_description VARCHAR(4000));
CREATE TABLE IF NOT EXISTS WF_XPDL_PROCESS (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255));
CREATE TABLE IF NOT EXISTS WF_XPDL_PROCESSHEADER (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255),
  vc_durationunit VARCHAR(4), dat_created TIMESTAMP, vc_description VARCHAR(4000),
  vc_limit VARCHAR(64), dat_validfrom TIMESTAMP, dat_validto TIMESTAMP);
CREATE TABLE IF NOT EXISTS WF_XPDL_ACTIVITY (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255),
  vc_description VARCHAR(4000), vc_limit VARCHAR(64), vc_performers VARCHAR(4000),
  vc_jointype VARCHAR(32), vc_splittype VARCHAR(32), vc_implementation VARCHAR(16));
CREATE TABLE IF NOT EXISTS WF_XPDL_TOOL (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255));
CREATE TABLE IF NOT EXISTS WF_XPDL_ACTUALPARAMETER (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255),
  vc_value VARCHAR(4000), vc_type VARCHAR(16));
CREATE TABLE IF NOT EXISTS WF_XPDL_SUBFLOW (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255),
  vc_issync VARCHAR(8));
CREATE TABLE IF NOT EXISTS WF_XPDL_TRANSITION (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255),
  vc_description VARCHAR(4000), vc_from VARCHAR(255), vc_to VARCHAR(255), vc_condition CLOB);
CREATE TABLE IF NOT EXISTS WF_XPDL_EXTENDEDATTRIBUTE (
  vc_packageid VARCHAR(255), vc_processid VARCHAR(255), vc_ownerid VARCHAR(255),
  vc_scope VARCHAR(32), int_index INTEGER, vc_uuid VARCHAR(255), vc_name VARCHAR(255),
  vc_value VARCHAR(4000));
