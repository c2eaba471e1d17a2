/*
 * Carries the JDBC Store and SchemaContext that subclasses read through protected fields; both
 * stay null until their setters run, and subclasses needing transactions must override
 * getWorkflowTransaction.
 */
package org.lanrolin.workflow.store;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowDatabase;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;

/**
 * 代表一个工作流存储单元。
 */
public class WorkflowDatabaseImpl implements WorkflowDatabase {

  /**
   * Subclasses use this field directly rather than through getStore, so replacing it through
   * setStore changes what they see.
   */
  protected Store store;
  protected SchemaContext schemaContext;

  public Store getStore() {
    return store;
  }

  public void setStore(Store store) {
    this.store = store;
  }



  public SchemaContext getSchemaContext() {
    return schemaContext;
  }

  public void setSchemaContext(SchemaContext schemaContext) {
    this.schemaContext = schemaContext;
  }

  /**
   * 此基类不提供事务，总是抛出 IllegalArgumentException。
   * @return WorkflowTransaction
   * @throws WorkflowException
   */
  public WorkflowTransaction getWorkflowTransaction() throws WorkflowException {
    // This is an unchecked exception, so callers catching only WorkflowException will not catch
    // it.
    throw new IllegalArgumentException();
  }

}
