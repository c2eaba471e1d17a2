/*
 * A unit of work over one Connection from a WorkflowDatabase; commit, rollback and release can
 * each throw TransactionException.
 */
package org.lanrolin.workflow;

import java.sql.Connection;

public interface WorkflowTransaction extends WorkflowComponent {

    WorkflowDatabase getDatabase();

    Connection getConnection();

    void commit() throws TransactionException;

    void rollback() throws TransactionException;

    void release() throws TransactionException;

}
