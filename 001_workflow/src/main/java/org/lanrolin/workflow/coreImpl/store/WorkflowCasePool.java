package org.lanrolin.workflow.coreImpl.store;

import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowXPDLRepository;
import org.lanrolin.workflow.store.WorkflowWorkDataBase;

/**
 * 按案例号查找任一已部署包中的案例。
 */
public class WorkflowCasePool {

    /**
     * Eager singleton. The constructor is private, so getInstance is the only way to reach the
     * pool.
     */
    private static final WorkflowCasePool instance = new WorkflowCasePool();

    private WorkflowCasePool() {
    }

    public static WorkflowCasePool getInstance() {
        return instance;
    }

    /**
     * The case with that id, or null when there is none or no work database is set.
     */
    public WorkflowCase findCaseByCaseId(String caseId) {
        WorkflowWorkDataBase database = WorkflowXPDLRepository.getInstance()
                .getWorkflowWorkDataBase();
        // A null id is answered here, so getCaseByCaseId is never called with null.
        if (database == null || caseId == null) {
            return null;
        }
        return database.getCaseByCaseId(caseId);
    }

}
