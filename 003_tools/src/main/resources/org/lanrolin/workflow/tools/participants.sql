-- Sample participants of the web application, run by the H2 URL after the schema.
MERGE INTO wf_om_user KEY(vc_uuid) VALUES ('alice', 'alice', 'Alice Applicant', NULL, NULL, 'files requests');
MERGE INTO wf_om_user KEY(vc_uuid) VALUES ('bob', 'bob', 'Bob Manager', NULL, NULL, 'approves requests');
MERGE INTO wf_om_user KEY(vc_uuid) VALUES ('carol', 'carol', 'Carol Clerk', NULL, NULL, 'archives requests');
MERGE INTO wf_om_role KEY(vc_uuid) VALUES ('managers', 'managers', 'approvers');
MERGE INTO wf_om_user_role KEY(vc_userid, vc_roleid) VALUES ('bob', 'managers');
MERGE INTO wf_om_admin KEY(vc_userid, vc_packageid) VALUES ('carol', 'ALL_PACKAGES');
MERGE INTO wf_om_user KEY(vc_uuid) VALUES ('dave', 'dave', 'Dave Deputy', NULL, NULL, 'stands in for managers');
