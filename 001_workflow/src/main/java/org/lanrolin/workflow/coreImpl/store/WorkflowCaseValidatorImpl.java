/*
 * Authorizes operations on workflow cases for one session. Creating and finding a case only
 * require that the session's participant is known to the template's user database. Update, delete,
 * cancel, complete, confirm, suspend and resume also require that participant to be the case's
 * creator or an administrator of the package that owns the case's process. Every check returns
 * true on success and otherwise throws ValidationException with the reason, so callers never
 * receive false. The template must be set before any check, because every participant lookup goes
 * through its user database.
 */
package org.lanrolin.workflow.coreImpl.store;

import java.rmi.RemoteException;

import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.store.ValidationException;
import org.lanrolin.workflow.store.WorkflowCaseValidator;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * 任何已知的参与者都可以创建和查找实例;其余操作只许实例的发起人或包的管理员。
 */
public class WorkflowCaseValidatorImpl implements WorkflowCaseValidator {

    /**
     * Source of the user database used by every check; set it before the first check is made.
     */
    protected WorkflowTemplate workflowTemplate;

    public WorkflowTemplate getWorkflowTemplate() {
        return workflowTemplate;
    }

    public void setWorkflowTemplate(WorkflowTemplate template) {
        workflowTemplate = template;
    }

    public boolean checkCreate(WorkflowSession session, WorkflowProcess process)
            throws ValidationException {
        // The returned participant is discarded; the call is made only so that an unknown
        // participant throws. The process argument plays no part in the decision.
        participant(workflowTemplate, session);
        return true;
    }

    public boolean checkUpdate(WorkflowSession session, WorkflowCase workflowCase)
            throws ValidationException {
        return creatorOrAdministrator(session, workflowCase);
    }

    public boolean checkDelete(WorkflowSession session, WorkflowCase workflowCase)
            throws ValidationException {
        return creatorOrAdministrator(session, workflowCase);
    }

    public boolean checkCancel(WorkflowSession session, WorkflowCase workflowCase)
            throws ValidationException {
        return creatorOrAdministrator(session, workflowCase);
    }

    public boolean checkComplete(WorkflowSession session, WorkflowCase workflowCase)
            throws ValidationException {
        return creatorOrAdministrator(session, workflowCase);
    }

    public boolean checkConfirm(WorkflowSession session, WorkflowCase workflowCase)
            throws ValidationException {
        return creatorOrAdministrator(session, workflowCase);
    }

    public boolean checkSuspend(WorkflowSession session, WorkflowCase workflowCase)
            throws ValidationException {
        return creatorOrAdministrator(session, workflowCase);
    }

    public boolean checkResume(WorkflowSession session, WorkflowCase workflowCase)
            throws ValidationException {
        return creatorOrAdministrator(session, workflowCase);
    }

    /**
     * Finding a case does not look at the case at all; any known participant passes.
     */
    public boolean checkFind(WorkflowSession session, WorkflowCase workflowCase)
            throws ValidationException {
        participant(workflowTemplate, session);
        return true;
    }

    private boolean creatorOrAdministrator(WorkflowSession session, WorkflowCase workflowCase)
            throws ValidationException {
        // The case's creator is the owner compared against, and "发起人" names that role in the
        // rejection message.
        return ownerOrAdministrator(workflowTemplate, session, workflowCase.getCreator(),
                workflowCase, "发起人");
    }

    /**
     * 会话的参与者(从用户数据库读出),不在其中时拒绝。
     */
    static WorkflowParticipant participant(WorkflowTemplate template, WorkflowSession session)
            throws ValidationException {
        WorkflowParticipant participant;
        try {
            // A null session gives no participant, which then falls through to the
            // unknown-participant rejection below.
            participant = session == null ? null : session.getParticipant();
        } catch (RemoteException e) {
            throw new ValidationException("不能读取会话的参与者", e);
        }
        // The participant is looked up again in the user database by its UUID, so a participant
        // the database does not know is rejected even when the session carries one.
        WorkflowParticipant known = participant == null ? null : template.getUserDatabase()
                .findParticipant(session, participant.getUUID());
        if (known == null) {
            // With a null session or participant the message shows null as the id.
            throw new ValidationException("未知的参与者 "
                    + (participant == null ? null : participant.getUUID()));
        }
        return known;
    }

    /**
     * 会话的参与者是 owner 或实例所在包的管理员时通过,否则说明原因。
     */
    static boolean ownerOrAdministrator(WorkflowTemplate template, WorkflowSession session,
            WorkflowParticipant owner, WorkflowCase workflowCase, String role)
            throws ValidationException {
        WorkflowParticipant participant = participant(template, session);
        // Administrator rights are checked against the package of the case's process, not the
        // process itself.
        String packageId = workflowCase.getWorkflowProcess().getWorkflowPackage().getUUID();
        // A null owner can never match, which leaves package administration as the only way
        // through; for example, a case without a creator can be changed only by an administrator
        // of its package.
        if ((owner != null && owner.getUUID().equals(participant.getUUID()))
                || participant.isAdministrator(packageId)) {
            return true;
        }
        throw new ValidationException(participant.getUUID() + " 既不是" + role
                + "也不是包 " + packageId + " 的管理员");
    }

}
