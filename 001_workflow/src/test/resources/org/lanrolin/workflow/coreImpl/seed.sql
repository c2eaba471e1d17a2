-- Sample participants for tests (run by the H2 URL after schema.sql; MERGE keeps it repeatable):
-- u1, u2, u3, zhangsan and admin (the sample package's performers are admin and zhangsan); group g1 = u1, u2 (department d1); role r1 = u2, u3;
-- department d1 (category c1) = u1, u3; u1 has rank k1; admin administers every package.
MERGE INTO wf_om_rank KEY(vc_uuid) VALUES ('k1', 'rank 1', NULL);
MERGE INTO wf_om_category KEY(vc_uuid) VALUES ('c1', 'category 1', NULL);
MERGE INTO wf_om_user KEY(vc_uuid) VALUES ('u1', 'u1', 'User One', NULL, 'k1', NULL),
  ('u2', 'u2', 'User Two', NULL, NULL, NULL), ('u3', 'u3', 'User Three', NULL, NULL, NULL),
  ('zhangsan', 'zhangsan', 'Zhang San', NULL, NULL, NULL),
  ('admin', 'admin', 'Administrator', NULL, NULL, NULL);
MERGE INTO wf_om_department KEY(vc_uuid) VALUES ('d1', 'department 1', NULL, 'c1', 'u1', NULL);
MERGE INTO wf_om_group KEY(vc_uuid) VALUES ('g1', 'group 1', NULL, 'd1', 'u2', NULL);
MERGE INTO wf_om_role KEY(vc_uuid) VALUES ('r1', 'role 1', NULL);
MERGE INTO wf_om_user_group KEY(vc_userid, vc_groupid) VALUES ('u1', 'g1'), ('u2', 'g1');
MERGE INTO wf_om_user_role KEY(vc_userid, vc_roleid) VALUES ('u2', 'r1'), ('u3', 'r1');
MERGE INTO wf_om_user_department KEY(vc_userid, vc_departmentid) VALUES ('u1', 'd1'), ('u3', 'd1');
MERGE INTO wf_om_admin KEY(vc_userid, vc_packageid) VALUES ('admin', 'ALL_PACKAGES');
