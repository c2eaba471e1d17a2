/*
 * Abstract database whose transactions are JDBCWorkflowTransaction objects bound to it. table maps
 * a logical key to a table name through the schema context.
 */
package org.lanrolin.workflow.coreImpl.store;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.store.WorkflowDatabaseImpl;

/**
 * 在 Store 上给出 JDBCWorkflowTransaction 的数据库;表名取自 SchemaContext。
 */
public abstract class JDBCWorkflowDatabase extends WorkflowDatabaseImpl {

    public WorkflowTransaction getWorkflowTransaction() throws WorkflowException {
        // Each call creates a new transaction; none is reused.
        return new JDBCWorkflowTransaction(this);
    }

    protected String table(String key) {
        return getSchemaContext().getTableName(key);
    }

}
