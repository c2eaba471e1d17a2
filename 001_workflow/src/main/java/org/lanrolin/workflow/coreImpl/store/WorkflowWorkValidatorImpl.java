/*
 * Decides who may act on a work item by delegating to WorkflowCaseValidatorImpl. The accept,
 * fetch, backtrack, reverse and submit checks all share performerOrAdministrator. That method
 * passes the work's performer and case, plus a label naming the work. checkFind only calls
 * WorkflowCaseValidatorImpl.participant and then returns true, so a find passes unless that call
 * throws ValidationException.
 */
package org.lanrolin.workflow.coreImpl.store;

import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.store.ValidationException;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.store.WorkflowWorkValidator;

/**
 * 工作只许它的承办人或包的管理员处理;任何已知的参与者都可以查找。
 */
public class WorkflowWorkValidatorImpl implements WorkflowWorkValidator {

    protected WorkflowTemplate workflowTemplate;

    public WorkflowTemplate getWorkflowTemplate() {
        return workflowTemplate;
    }

    public void setWorkflowTemplate(WorkflowTemplate template) {
        workflowTemplate = template;
    }

    public boolean checkAccept(WorkflowSession session, WorkflowWork workflowWork)
            throws ValidationException {
        return performerOrAdministrator(session, workflowWork);
    }

    public boolean checkFetch(WorkflowSession session, WorkflowWork workflowWork)
            throws ValidationException {
        return performerOrAdministrator(session, workflowWork);
    }

    public boolean checkBacktrack(WorkflowSession session, WorkflowWork workflowWork)
            throws ValidationException {
        return performerOrAdministrator(session, workflowWork);
    }

    public boolean checkReverse(WorkflowSession session, WorkflowWork workflowWork)
            throws ValidationException {
        return performerOrAdministrator(session, workflowWork);
    }

    public boolean checkSubmit(WorkflowSession session, WorkflowWork workflowWork)
            throws ValidationException {
        return performerOrAdministrator(session, workflowWork);
    }

    public boolean checkFind(WorkflowSession session, WorkflowWork workflowWork)
            throws ValidationException {
        // The result is ignored. The only way to refuse a find is the ValidationException this
        // call may throw.
        WorkflowCaseValidatorImpl.participant(workflowTemplate, session);
        return true;
    }

    private boolean performerOrAdministrator(WorkflowSession session, WorkflowWork workflowWork)
            throws ValidationException {
        // The performer is passed as the owner, along with the case and a label built from the
        // work UUID, so the decision and any message come from the case validator.
        return WorkflowCaseValidatorImpl.ownerOrAdministrator(workflowTemplate, session,
                workflowWork.getPerformer(), workflowWork.getCase(), "工作 "
                        + workflowWork.getUUID() + " 的承办人");
    }

}
