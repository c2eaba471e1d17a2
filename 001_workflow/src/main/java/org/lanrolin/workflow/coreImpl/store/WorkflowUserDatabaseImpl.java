/*
 * Reads the organisation tables and turns rows into user-model objects. Every query goes through
 * rows, which borrows a transaction, runs one parameterised query, releases the transaction, and
 * turns a WorkflowException into IllegalStateException. select and members assemble the SQL text,
 * and make picks the object type from the table key. Participants, groups, roles and departments
 * are given this database back, so they can load their related rows later through find, select and
 * members.
 */
package org.lanrolin.workflow.coreImpl.store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.WorkflowUtilities;
import org.lanrolin.workflow.coreImpl.usermodel.WorkflowCategoryImpl;
import org.lanrolin.workflow.coreImpl.usermodel.WorkflowDepartmentImpl;
import org.lanrolin.workflow.coreImpl.usermodel.WorkflowGroupImpl;
import org.lanrolin.workflow.coreImpl.usermodel.WorkflowParticipantImpl;
import org.lanrolin.workflow.coreImpl.usermodel.WorkflowRankImpl;
import org.lanrolin.workflow.coreImpl.usermodel.WorkflowRoleImpl;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.store.WorkflowUserDatabase;
import org.lanrolin.workflow.usermodel.WorkflowDepartment;
import org.lanrolin.workflow.usermodel.WorkflowGroup;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.usermodel.WorkflowRole;

/**
 * wf_om_* 表上的用户数据库。查找一律按 vc_uuid;getDepartments 给出组织的 ID
 * (WorkflowParticipantChecker 按 String 读),其余给出对象。
 */
public class WorkflowUserDatabaseImpl extends JDBCWorkflowDatabase implements WorkflowUserDatabase {

    protected WorkflowTemplate workflowTemplate;

    public WorkflowTemplate getWorkflowTemplate() {
        return workflowTemplate;
    }

    public void setWorkflowTemplate(WorkflowTemplate template) {
        workflowTemplate = template;
    }

    public Iterator getGroups(WorkflowSession session) {
        // A null column makes select read the whole table, so every group row becomes a
        // WorkflowGroupImpl.
        return select(SchemaContext.SCHEMA_GROUP, null, null).iterator();
    }

    public Iterator getDepartments(WorkflowSession session) {
        // Only vc_uuid is read, so departments come back as ID strings. No department constructor
        // runs, and none of its lookups for category, president and parent take place.
        List ids = new ArrayList();
        List rows = rows("SELECT vc_uuid FROM " + table(SchemaContext.SCHEMA_DEPARTMENT));
        for (int i = 0; i < rows.size(); i++) {
            ids.add(((Map) rows.get(i)).get("vc_uuid"));
        }
        return ids.iterator();
    }

    public Iterator getRoles(WorkflowSession session) {
        return select(SchemaContext.SCHEMA_ROLE, null, null).iterator();
    }

    public Iterator getParticipants(WorkflowSession session) {
        return select(SchemaContext.SCHEMA_USER, null, null).iterator();
    }

    public WorkflowGroup findGroup(WorkflowSession session, String groupId) {
        return (WorkflowGroup) find(SchemaContext.SCHEMA_GROUP, groupId);
    }

    public WorkflowDepartment findDepartment(WorkflowSession session, String departmentId) {
        return (WorkflowDepartment) find(SchemaContext.SCHEMA_DEPARTMENT, departmentId);
    }

    public WorkflowRole findRole(WorkflowSession session, String roleId) {
        return (WorkflowRole) find(SchemaContext.SCHEMA_ROLE, roleId);
    }

    public WorkflowParticipant findParticipant(WorkflowSession session, String participantId) {
        return (WorkflowParticipant) find(SchemaContext.SCHEMA_USER, participantId);
    }

    /**
     * 表 key 中 vc_uuid 为 id 的对象;没有时为 null。
     */
    public Object find(String key, String id) {
        // A null ID returns null without querying. Department rows with an empty category,
        // president or parent column reach here with null.
        if (id == null) {
            return null;
        }
        List found = select(key, "vc_uuid", id);
        // If several rows share the ID, only the first is returned, though make has already built
        // an object for each.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * 表 key 中 column 等于 value 的全部对象;column 为 null 时取全表。
     */
    public List select(String key, String column, String value) {
        // key goes through table and column is placed in the SQL text as given; only value is
        // bound as a parameter.
        String sql = "SELECT * FROM " + table(key);
        return make(key, column == null ? rows(sql) : rows(sql + " WHERE " + column + "=?", value));
    }

    /**
     * 经关联表 linkKey(ownerColumn = ownerId)连到的表 key 的对象,如小组的参与者。
     */
    public List members(String key, String linkKey, String memberColumn, String ownerColumn,
            String ownerId) {
        // For example, key SCHEMA_USER, link SCHEMA_USER_DEPARTMENT, memberColumn vc_userid and
        // ownerColumn vc_departmentid give the users whose link rows name department ownerId. A
        // user linked twice appears twice.
        return make(key, rows("SELECT t.* FROM " + table(key) + " t, " + table(linkKey)
                + " l WHERE t.vc_uuid=l." + memberColumn + " AND l." + ownerColumn + "=?", ownerId));
    }

    /**
     * wf_om_admin 中此参与者管理该包或全部包(SUPER_ADMINISTRATOR_PACKAGE)。
     */
    public boolean isAdministrator(String participantId, String packageId) {
        // The two IN placeholders let one query match either the given package or the
        // super-administrator package. Any matching row gives true.
        return !rows("SELECT vc_userid FROM " + table(SchemaContext.SCHEMA_ADMIN)
                + " WHERE vc_userid=? AND vc_packageid IN (?, ?)", participantId, packageId,
                WorkflowParticipant.SUPER_ADMINISTRATOR_PACKAGE).isEmpty();
    }

    /**
     * Any key other than user, group, role, department or category falls through to
     * WorkflowRankImpl. Category and rank objects get no database reference.
     */
    private List make(String key, List rows) {
        List result = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            Map row = (Map) rows.get(i);
            if (SchemaContext.SCHEMA_USER.equals(key)) {
                result.add(new WorkflowParticipantImpl(this, row));
            } else if (SchemaContext.SCHEMA_GROUP.equals(key)) {
                result.add(new WorkflowGroupImpl(this, row));
            } else if (SchemaContext.SCHEMA_ROLE.equals(key)) {
                result.add(new WorkflowRoleImpl(this, row));
            } else if (SchemaContext.SCHEMA_DEPARTMENT.equals(key)) {
                result.add(new WorkflowDepartmentImpl(this, row));
            } else if (SchemaContext.SCHEMA_CATEGORY.equals(key)) {
                result.add(new WorkflowCategoryImpl(row));
            } else {
                result.add(new WorkflowRankImpl(row));
            }
        }
        return result;
    }

    private List rows(String sql, Object... args) {
        WorkflowTransaction trans = null;
        try {
            trans = getWorkflowTransaction();
            return JDBCWorkflowTransaction.query(trans, sql, args);
        } catch (WorkflowException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            // Release happens whether the query succeeds or fails. If getWorkflowTransaction
            // itself threw, trans is still null when handed to releaseNoThrow.
            WorkflowUtilities.releaseNoThrow(trans);
        }
    }

}
