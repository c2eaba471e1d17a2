/*
 * Bundles one package's storage services (case and user databases, dispatcher, UUID generator and
 * the two validators) into one object that each service can reach back through. Every service is
 * built when its field is declared. The constructor then points the two databases at their stores
 * and the shared schema context, and gives all six services a reference back to this template. The
 * getters hand out those same instances, so every caller of one template shares one set of
 * services.
 */
package org.lanrolin.workflow.coreImpl.store;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.server.WorkflowXPDL;
import org.lanrolin.workflow.store.WorkflowCaseDatabase;
import org.lanrolin.workflow.store.WorkflowCaseValidator;
import org.lanrolin.workflow.store.WorkflowDispatcher;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.store.WorkflowUUIDGenerator;
import org.lanrolin.workflow.store.WorkflowUserDatabase;
import org.lanrolin.workflow.store.WorkflowWorkValidator;

/**
 * 一个部署包的存储服务:实例数据库(caseStore)、用户数据库(userStore)、UUID 生成器与验证器,
 * 各自都已知道这个模板。
 */
public class WorkflowTemplateImpl implements WorkflowTemplate {

    /**
     * Stays null until setOwnerWorkflowXPDL is called; the constructor never sets it.
     */
    protected WorkflowXPDL ownerWorkflowXPDL;
    protected WorkflowCaseDatabaseImpl caseDatabase = new WorkflowCaseDatabaseImpl();
    protected WorkflowUserDatabaseImpl userDatabase = new WorkflowUserDatabaseImpl();
    protected WorkflowDispatcher workflowDispatcher = new WorkflowDispatcherImpl();
    protected WorkflowUUIDGeneratorImpl uuidGenerator = new WorkflowUUIDGeneratorImpl();
    protected WorkflowCaseValidatorImpl caseValidator = new WorkflowCaseValidatorImpl();
    protected WorkflowWorkValidatorImpl workValidator = new WorkflowWorkValidatorImpl();

    /**
     * Services receive this template while it is still being built, so until setOwnerWorkflowXPDL
     * runs any of them reading getOwnerWorkflowXPDL gets null.
     */
    public WorkflowTemplateImpl(Store caseStore, Store userStore, SchemaContext schemaContext) {
        // Case data goes to caseStore and the organisation tables to userStore; the two may be
        // separate databases, but both databases share one schema context.
        caseDatabase.setStore(caseStore);
        caseDatabase.setSchemaContext(schemaContext);
        caseDatabase.setWorkflowTemplate(this);
        userDatabase.setStore(userStore);
        userDatabase.setSchemaContext(schemaContext);
        userDatabase.setWorkflowTemplate(this);
        uuidGenerator.setWorkflowTemplate(this);
        caseValidator.setWorkflowTemplate(this);
        workValidator.setWorkflowTemplate(this);
        // The dispatcher is typed only as the interface, unlike the other services, yet it is
        // still wired to this template the same way.
        workflowDispatcher.setWorkflowTemplate(this);
    }

    public WorkflowXPDL getOwnerWorkflowXPDL() {
        return ownerWorkflowXPDL;
    }

    public void setOwnerWorkflowXPDL(WorkflowXPDL xpdl) {
        ownerWorkflowXPDL = xpdl;
    }

    public WorkflowUUIDGenerator getUUIDGenerator() {
        return uuidGenerator;
    }

    public WorkflowCaseDatabase getCaseDatabase() {
        return caseDatabase;
    }

    public WorkflowUserDatabase getUserDatabase() {
        return userDatabase;
    }

    public WorkflowDispatcher getWorkflowDispatcher() {
        return workflowDispatcher;
    }

    public WorkflowCaseValidator getCaseValidator() {
        return caseValidator;
    }

    public WorkflowWorkValidator getWorkValidator() {
        return workValidator;
    }

}
