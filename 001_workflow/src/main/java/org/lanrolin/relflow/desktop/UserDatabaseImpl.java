/*
 * Gives the desktop read access to the user model of the implementation's package template:
 * groups, departments, roles and participants, either listed or found by the string given. Each
 * call passes the desktop session. No transactions or validators are involved; every method
 * resolves the template database again and returns its result unchanged.
 */
package org.lanrolin.relflow.desktop;

import java.util.Iterator;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.desktop.UserDatabase;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.store.WorkflowUserDatabase;
import org.lanrolin.workflow.usermodel.WorkflowDepartment;
import org.lanrolin.workflow.usermodel.WorkflowGroup;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.usermodel.WorkflowRole;

/**
 * 桌面的用户数据库:以桌面会话调用模板的 WorkflowUserDatabase;查找按 ID。
 */
public class UserDatabaseImpl implements UserDatabase {

    /**
     * Owning implementation; the lookups need it to carry a WorkflowXPDL.
     */
    protected WorkflowImplementationImpl implementation;

    public UserDatabaseImpl(WorkflowImplementationImpl implementation) {
        this.implementation = implementation;
    }

    public WorkflowImplementation getWorkflowImplementation() {
        return implementation;
    }

    public Store getStore() {
        return database().getStore();
    }

    public SchemaContext getSchemaContext() {
        return database().getSchemaContext();
    }

    public Iterator getGroups() {
        // The iterator comes straight from the template, so what it yields is up to that database.
        return database().getGroups(session());
    }

    public Iterator getDepartments() {
        return database().getDepartments(session());
    }

    public Iterator getRoles() {
        return database().getRoles(session());
    }

    public Iterator getParticipants() {
        return database().getParticipants(session());
    }

    public WorkflowGroup findGroup(String name) {
        return database().findGroup(session(), name);
    }

    public WorkflowDepartment findDepartment(String name) {
        return database().findDepartment(session(), name);
    }

    public WorkflowRole findRole(String name) {
        return database().findRole(session(), name);
    }

    public WorkflowParticipant findParticipant(String name) {
        // A null result means no match; WorkflowDesktopImpl relies on this when it searches each
        // package for the principal.
        return database().findParticipant(session(), name);
    }

    protected WorkflowUserDatabase database() {
        return implementation.getWorkflowXPDL().getWorkflowTemplate().getUserDatabase();
    }

    protected WorkflowSession session() {
        return implementation.getDesktop().getSession();
    }

}
