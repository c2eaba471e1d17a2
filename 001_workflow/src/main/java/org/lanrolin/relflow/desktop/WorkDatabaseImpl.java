/*
 * Gives the desktop lookups of case information by work id or by case id, forwarded to the work
 * database of the repository singleton. Unlike the case and user databases it ignores the
 * implementation's package, so every implementation, blank ones included, reaches the same work
 * database, and no session is passed.
 */
package org.lanrolin.relflow.desktop;

import java.util.Hashtable;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.desktop.WorkDatabase;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.server.WorkflowXPDLRepository;
import org.lanrolin.workflow.store.WorkflowWorkDataBase;

/**
 * 桌面的工作数据库:调用 WorkflowXPDLRepository 的 WorkflowWorkDataBase。
 */
public class WorkDatabaseImpl implements WorkDatabase {

    protected WorkflowImplementationImpl implementation;

    public WorkDatabaseImpl(WorkflowImplementationImpl implementation) {
        this.implementation = implementation;
    }

    public WorkflowImplementation getWorkflowImplementation() {
        return implementation;
    }

    public WorkflowTransaction getWorkflowTransaction() throws WorkflowException {
        // A transaction from the shared work database, not from the package's case database.
        return database().getWorkflowTransaction();
    }

    public Store getStore() {
        return database().getStore();
    }

    public SchemaContext getSchemaContext() {
        return database().getSchemaContext();
    }

    public Hashtable getCaseInfoByWorkId(String oid) throws WorkflowException {
        return database().getCaseInfoByWorkId(oid);
    }

    public Hashtable getCaseInfoByCaseId(String oid) throws WorkflowException {
        return database().getCaseInfoByCaseId(oid);
    }

    protected WorkflowWorkDataBase database() {
        // Looked up on each call, so it uses whatever the repository holds at that moment.
        return WorkflowXPDLRepository.getInstance().getWorkflowWorkDataBase();
    }

}
