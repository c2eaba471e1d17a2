/*
 * Ties one deployed package, or none for a blank implementation, to a desktop, and gives it case,
 * user and work database facades that all point back to this object. The case and user facades
 * reach the package template through getWorkflowXPDL, so they need a package; the work facade does
 * not.
 */
package org.lanrolin.relflow.desktop;

import org.lanrolin.workflow.desktop.CaseDatabase;
import org.lanrolin.workflow.desktop.UserDatabase;
import org.lanrolin.workflow.desktop.WorkDatabase;
import org.lanrolin.workflow.desktop.WorkflowDesktop;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.server.WorkflowDispatcher;
import org.lanrolin.workflow.server.WorkflowXPDL;
import org.lanrolin.workflow.xpdl.WorkflowPackage;

/**
 * 一个已部署包在桌面上的实现;空白实现没有 WorkflowXPDL。
 */
public class WorkflowImplementationImpl implements WorkflowImplementation {

    protected WorkflowDesktopImpl desktop;
    protected WorkflowXPDL xpdl;
    /**
     * Field initializers run before the constructor body, so these receive this while desktop and
     * xpdl are still null; they only store the reference, so nothing reads those fields yet.
     */
    protected CaseDatabase caseDatabase = new CaseDatabaseImpl(this);
    protected UserDatabase userDatabase = new UserDatabaseImpl(this);
    protected WorkDatabase workDatabase = new WorkDatabaseImpl(this);

    public WorkflowImplementationImpl(WorkflowDesktopImpl desktop, WorkflowXPDL xpdl) {
        this.desktop = desktop;
        this.xpdl = xpdl;
    }

    /**
     * The UUID of the package, null for a blank implementation.
     */
    public String getUUID() {
        return xpdl == null ? null : getWorkflowPackage().getUUID();
    }

    public WorkflowDesktop getDesktop() {
        return desktop;
    }

    public WorkflowPackage getWorkflowPackage() {
        return xpdl == null ? null : xpdl.getWorkflowPackage();
    }

    public CaseDatabase getCaseDatabase() {
        return caseDatabase;
    }

    public UserDatabase getUserDatabase() {
        return userDatabase;
    }

    public WorkDatabase getWorkDatabase() {
        return workDatabase;
    }

    public WorkflowDispatcher getWorkflowDispatcher() {
        // Creates a new dispatcher on each call, sharing this implementation's xpdl.
        return new WorkflowDispatcherImpl(this, xpdl);
    }

    WorkflowXPDL getWorkflowXPDL() {
        return xpdl;
    }

}
