/*
 * Database access for the workflow engine: a Store, the SchemaContext that names its tables, and a
 * source of WorkflowTransaction objects.
 */
package org.lanrolin.workflow;

import org.lanrolin.commons.jdbc.Store;

public interface WorkflowDatabase extends WorkflowComponent {

    Store getStore();
    
    void setStore(Store store);

    SchemaContext getSchemaContext();

    void setSchemaContext(SchemaContext schemaContext);
    
    WorkflowTransaction getWorkflowTransaction() throws WorkflowException;
    
}
