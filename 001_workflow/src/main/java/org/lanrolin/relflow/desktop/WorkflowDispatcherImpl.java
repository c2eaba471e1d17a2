package org.lanrolin.relflow.desktop;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.WorkflowUtilities;
import org.lanrolin.workflow.desktop.CaseDatabase;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowDispatcher;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.server.WorkflowXPDL;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.store.WorkflowWorkValidator;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * 调用者的调度门面:找到案例与工作,经工作校验器检查,在一个事务中以桌面会话调用模板的调度器,
 * 成功提交,失败回滚。
 */
public class WorkflowDispatcherImpl implements WorkflowDispatcher {

	private static final int ACCEPT = 0;
	private static final int SUBMIT = 1;
	private static final int SKIP = 2;

	private final WorkflowImplementation implementation;

	private final WorkflowXPDL xpdl;

	public WorkflowDispatcherImpl(WorkflowImplementation implementation,
			WorkflowXPDL xpdl) {
		this.implementation = implementation;
		this.xpdl = xpdl;
	}

	public WorkflowImplementation getWorkflowImplementation() {
		return implementation;
	}

	public boolean accept(String caseId, String workId, String transitionId,
			Map parameters) throws WorkflowException, RemoteException {
		WorkflowWork work = findWork(caseId, workId);
		return dispatch(ACCEPT, work.getCase().getWorkflowProcess(), work, parameters);
	}

	public boolean submit(String caseId, String workId, String participantId)
			throws WorkflowException, RemoteException {
		return submit(caseId, workId, participantId, null);
	}

	public boolean submit(String caseId, String workId, String participantId,
			Map attributes) throws WorkflowException, RemoteException {
		WorkflowWork work = findWork(caseId, workId);
		return dispatch(SUBMIT, work.getCase().getWorkflowProcess(), work, attributes);
	}

	public boolean skipWorkItem(String caseId, String workId, String activityId,
			Map parameters) throws WorkflowException, RemoteException {
		WorkflowWork work = findWork(caseId, workId);
		return dispatch(SKIP, work.getCase().getWorkflowProcess(), work, parameters);
	}

	public boolean accept(WorkflowProcess definition, WorkflowWork work,
			Map parameters) throws WorkflowException, RemoteException {
		return dispatch(ACCEPT, definition, work, parameters);
	}

	public boolean submit(WorkflowProcess definition, WorkflowWork work)
			throws WorkflowException, RemoteException {
		return dispatch(SUBMIT, definition, work, null);
	}

	public boolean submit(WorkflowProcess definition, WorkflowWork work,
			Map parameters) throws WorkflowException, RemoteException {
		return dispatch(SUBMIT, definition, work, parameters);
	}

	public boolean skipWorkItem(WorkflowProcess definition, WorkflowWork work,
			Map parameters) throws WorkflowException, RemoteException {
		return dispatch(SKIP, definition, work, parameters);
	}

	public boolean resubmit(String caseId, String workId, String participantId)
			throws WorkflowException, RemoteException {
		throw notYet("resubmit");
	}

	public boolean backtrack(String caseId, String workId, String participantId,
			Map parameters) throws WorkflowException, RemoteException {
		throw notYet("backtrack");
	}

	public boolean reverse(String caseId, String workId, String participantId)
			throws WorkflowException, RemoteException {
		throw notYet("reverse");
	}

	public boolean fetch(String caseId, String workId, String participantId)
			throws WorkflowException, RemoteException {
		throw notYet("fetch");
	}

	public boolean resubmit(WorkflowProcess definition, WorkflowWork work)
			throws WorkflowException, RemoteException {
		throw notYet("resubmit");
	}

	public boolean backtrack(WorkflowProcess definition, WorkflowWork work,
			Map parameters) throws WorkflowException, RemoteException {
		throw notYet("backtrack");
	}

	public boolean reverse(WorkflowProcess definition, WorkflowWork work)
			throws WorkflowException, RemoteException {
		throw notYet("reverse");
	}

	public boolean fetch(WorkflowProcess definition, WorkflowWork work)
			throws WorkflowException, RemoteException {
		throw notYet("fetch");
	}

	public boolean remoteR2PSubmit(String fromWorkId, String toWorkId,
			String activityId, Map Map) throws WorkflowException, RemoteException {
		throw notYet("remoteR2PSubmit");
	}

	public boolean remoteR2PSubmit(WorkflowProcess definition, WorkflowWork work,
			Map parameters) throws WorkflowException, RemoteException {
		throw notYet("remoteR2PSubmit");
	}

	public boolean appendWorkItem(String caseId, String workId,
			String activityId, boolean initial, Map Map)
			throws WorkflowException, RemoteException {
		throw notYet("appendWorkItem");
	}

	public boolean appendWorkItem(WorkflowProcess definition, WorkflowWork work,
			boolean initial, Map parameters) throws WorkflowException,
			RemoteException {
		throw notYet("appendWorkItem");
	}

	public boolean transferWorkItem(String caseId, String workId,
			String activityId, Map Map) throws WorkflowException, RemoteException {
		throw notYet("transferWorkItem");
	}

	public boolean transferWorkItem(WorkflowProcess definition,
			WorkflowWork work, Map parameters) throws WorkflowException,
			RemoteException {
		throw notYet("transferWorkItem");
	}

	public boolean cancelWorkItem(String caseId, String workId,
			String activityId, Map Map) throws WorkflowException, RemoteException {
		throw notYet("cancelWorkItem");
	}

	public boolean cancelWorkItem(WorkflowProcess definition, WorkflowWork work,
			Map parameters) throws WorkflowException, RemoteException {
		throw notYet("cancelWorkItem");
	}

	private WorkflowWork findWork(String caseId, String workId)
			throws WorkflowException, RemoteException {
		CaseDatabase caseDatabase = implementation.getCaseDatabase();
		WorkflowProcess main = implementation.getWorkflowPackage()
				.getMainWorkflowProcess();
		WorkflowCase workflowCase = caseDatabase.findCase(main, caseId);
		if (workflowCase == null) {
			throw new WorkflowException("案例 " + caseId + " 不存在");
		}
		WorkflowWork work = caseDatabase.findWork(main, workflowCase, workId);
		if (work == null) {
			throw new WorkflowException("工作 " + workId + " 不存在");
		}
		return work;
	}

	/**
	 * 校验后在一个新事务中调用模板的调度器。
	 */
	private boolean dispatch(int operation, WorkflowProcess definition,
			WorkflowWork work, Map parameters) throws WorkflowException,
			RemoteException {
		WorkflowSession session = implementation.getDesktop().getSession();
		WorkflowTemplate template = xpdl.getWorkflowTemplate();
		WorkflowWorkValidator validator = template.getWorkValidator();
		if (!(operation == ACCEPT ? validator.checkAccept(session, work)
				: validator.checkSubmit(session, work))) {
			return false;
		}
		parameters = parameters == null ? new Hashtable() : parameters;
		org.lanrolin.workflow.store.WorkflowDispatcher dispatcher = template
				.getWorkflowDispatcher();
		WorkflowTransaction trans = implementation.getCaseDatabase()
				.getWorkflowTransaction();
		try {
			boolean result = operation == ACCEPT ? dispatcher.accept(session,
					trans, definition, work, parameters)
					: operation == SUBMIT ? dispatcher.submit(session, trans,
							definition, work, parameters) : dispatcher
							.skipWorkItem(session, trans, definition, work,
									parameters);
			trans.commit();
			return result;
		} catch (WorkflowException e) {
			WorkflowUtilities.rollbackNoThrow(trans);
			throw e;
		} catch (RuntimeException e) {
			WorkflowUtilities.rollbackNoThrow(trans);
			throw e;
		} finally {
			WorkflowUtilities.releaseNoThrow(trans);
		}
	}

	private static WorkflowException notYet(String operation) {
		return new WorkflowException(operation + " not yet");
	}

}
