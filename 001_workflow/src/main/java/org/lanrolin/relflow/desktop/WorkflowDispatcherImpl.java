/*
 * Carries out work-item operations for the desktop: each public method maps to an operation code
 * and ends in the dispatch method that takes a process and a work. Methods given case and work ids
 * first look both up through the implementation's case database, then use the work's own case
 * process as the definition. dispatch asks the template's work validator and returns false on
 * refusal. Otherwise it calls the template dispatcher with the desktop session inside one
 * transaction from the case database, committing on success and rolling back on failure.
 * remoteR2PSubmit reaches the template dispatcher without going through this path.
 */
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

	/**
	 * Operation codes used only inside this class, to pick the validator check in check and the
	 * dispatcher call in call; their values only need to be distinct.
	 */
	private static final int ACCEPT = 0;
	private static final int SUBMIT = 1;
	private static final int SKIP = 2;
	private static final int RESUBMIT = 3;
	private static final int BACKTRACK = 4;
	private static final int REVERSE = 5;
	private static final int FETCH = 6;
	private static final int APPEND = 7;
	private static final int APPEND_BEFORE = 8;
	private static final int TRANSFER = 9;
	private static final int CANCEL = 10;

	/**
	 * Supplies the session, the case database used for lookups, and the transaction.
	 */
	private final WorkflowImplementation implementation;

	/**
	 * Source of the template whose validator and dispatcher are used; every operation dereferences
	 * it, so it must be non-null for dispatching.
	 */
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
		return dispatch(ACCEPT, caseId, workId, parameters);
	}

	public boolean submit(String caseId, String workId, String participantId)
			throws WorkflowException, RemoteException {
		// The three-argument form passes null attributes, which dispatch replaces with an empty
		// Hashtable.
		return submit(caseId, workId, participantId, null);
	}

	public boolean submit(String caseId, String workId, String participantId,
			Map attributes) throws WorkflowException, RemoteException {
		return dispatch(SUBMIT, caseId, workId, attributes);
	}

	public boolean skipWorkItem(String caseId, String workId, String activityId,
			Map parameters) throws WorkflowException, RemoteException {
		return dispatch(SKIP, caseId, workId, parameters);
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
		return dispatch(RESUBMIT, caseId, workId, null);
	}

	public boolean backtrack(String caseId, String workId, String participantId,
			Map parameters) throws WorkflowException, RemoteException {
		return dispatch(BACKTRACK, caseId, workId, parameters);
	}

	public boolean reverse(String caseId, String workId, String participantId)
			throws WorkflowException, RemoteException {
		return dispatch(REVERSE, caseId, workId, null);
	}

	public boolean fetch(String caseId, String workId, String participantId)
			throws WorkflowException, RemoteException {
		return dispatch(FETCH, caseId, workId, null);
	}

	public boolean resubmit(WorkflowProcess definition, WorkflowWork work)
			throws WorkflowException, RemoteException {
		return dispatch(RESUBMIT, definition, work, null);
	}

	public boolean backtrack(WorkflowProcess definition, WorkflowWork work,
			Map parameters) throws WorkflowException, RemoteException {
		return dispatch(BACKTRACK, definition, work, parameters);
	}

	public boolean reverse(WorkflowProcess definition, WorkflowWork work)
			throws WorkflowException, RemoteException {
		return dispatch(REVERSE, definition, work, null);
	}

	public boolean fetch(WorkflowProcess definition, WorkflowWork work)
			throws WorkflowException, RemoteException {
		return dispatch(FETCH, definition, work, null);
	}

	public boolean remoteR2PSubmit(String fromWorkId, String toWorkId,
			String activityId, Map parameters) throws WorkflowException, RemoteException {
		return remoteR2PSubmit(null, null, parameters);
	}

	public boolean remoteR2PSubmit(WorkflowProcess definition, WorkflowWork work,
			Map parameters) throws WorkflowException, RemoteException {
		// Goes straight to the template dispatcher with the desktop session and null in the
		// transaction position, outside dispatch.
		return xpdl.getWorkflowTemplate().getWorkflowDispatcher().remoteR2PSubmit(
				implementation.getDesktop().getSession(), null, definition, work,
				parameters);
	}

	public boolean appendWorkItem(String caseId, String workId,
			String activityId, boolean initial, Map parameters)
			throws WorkflowException, RemoteException {
		// For example, initial = true selects APPEND_BEFORE, which call turns back into
		// appendWorkItem with true; false selects APPEND, which passes false.
		return dispatch(initial ? APPEND_BEFORE : APPEND, caseId, workId, parameters);
	}

	public boolean appendWorkItem(WorkflowProcess definition, WorkflowWork work,
			boolean initial, Map parameters) throws WorkflowException,
			RemoteException {
		return dispatch(initial ? APPEND_BEFORE : APPEND, definition, work,
				parameters);
	}

	public boolean transferWorkItem(String caseId, String workId,
			String activityId, Map parameters) throws WorkflowException, RemoteException {
		return dispatch(TRANSFER, caseId, workId, parameters);
	}

	public boolean transferWorkItem(WorkflowProcess definition,
			WorkflowWork work, Map parameters) throws WorkflowException,
			RemoteException {
		return dispatch(TRANSFER, definition, work, parameters);
	}

	public boolean cancelWorkItem(String caseId, String workId,
			String activityId, Map parameters) throws WorkflowException, RemoteException {
		return dispatch(CANCEL, caseId, workId, parameters);
	}

	public boolean cancelWorkItem(WorkflowProcess definition, WorkflowWork work,
			Map parameters) throws WorkflowException, RemoteException {
		return dispatch(CANCEL, definition, work, parameters);
	}

	private WorkflowWork findWork(String caseId, String workId)
			throws WorkflowException, RemoteException {
		// With CaseDatabaseImpl, each lookup runs and commits in its own transaction, finished
		// before dispatch opens the transaction for the operation.
		CaseDatabase caseDatabase = implementation.getCaseDatabase();
		// The case is always looked up under the package's main process; the process used for
		// dispatching comes later from the case itself.
		WorkflowProcess main = implementation.getWorkflowPackage()
				.getMainWorkflowProcess();
		WorkflowCase workflowCase = caseDatabase.findCase(main, caseId);
		// With CaseDatabaseImpl, a case hidden by checkFind also arrives as null, so it is
		// reported as missing as well.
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
		// The session that every implementation of this desktop shares; it is passed to both the
		// validator and the dispatcher.
		WorkflowSession session = implementation.getDesktop().getSession();
		WorkflowTemplate template = xpdl.getWorkflowTemplate();
		WorkflowWorkValidator validator = template.getWorkValidator();
		// A refusal returns false before any transaction is opened, so nothing has to be rolled
		// back or released.
		if (!check(validator, operation, session, work)) {
			return false;
		}
		// The template dispatcher never receives null parameters: null becomes a new empty
		// Hashtable, while a given map is passed on as is.
		parameters = parameters == null ? new Hashtable() : parameters;
		org.lanrolin.workflow.store.WorkflowDispatcher dispatcher = template
				.getWorkflowDispatcher();
		// Taken only after validation passes; it is the case database's transaction, not one
		// obtained from the template dispatcher.
		WorkflowTransaction trans = implementation.getCaseDatabase()
				.getWorkflowTransaction();
		try {
			boolean result = call(dispatcher, operation, session, trans,
					definition, work, parameters);
			// Committed only when call returns normally; the boolean result is returned whether it
			// is true or false.
			trans.commit();
			return result;
		} catch (WorkflowException | RuntimeException e) {
			WorkflowUtilities.rollbackNoThrow(trans);
			throw e;
		} finally {
			WorkflowUtilities.releaseNoThrow(trans);
		}
	}

	private boolean dispatch(int operation, String caseId, String workId,
			Map parameters) throws WorkflowException, RemoteException {
		WorkflowWork work = findWork(caseId, workId);
		// The definition is the work's own case process, which may differ from the main process
		// used to find the case.
		return dispatch(operation, work.getCase().getWorkflowProcess(), work,
				parameters);
	}

	/**
	 * 操作对应的校验:认领、退回、驳回各有其校验,接受之外的其余操作按提交校验。
	 */
	private static boolean check(WorkflowWorkValidator validator, int operation,
			WorkflowSession session, WorkflowWork work) throws WorkflowException {
		// For example, TRANSFER falls to the default branch and is checked with checkSubmit, as
		// are SUBMIT, SKIP, RESUBMIT, APPEND, APPEND_BEFORE and CANCEL.
		switch (operation) {
		case ACCEPT:
			return validator.checkAccept(session, work);
		case FETCH:
			return validator.checkFetch(session, work);
		case BACKTRACK:
			return validator.checkBacktrack(session, work);
		case REVERSE:
			return validator.checkReverse(session, work);
		default:
			return validator.checkSubmit(session, work);
		}
	}

	private static boolean call(
			org.lanrolin.workflow.store.WorkflowDispatcher dispatcher,
			int operation, WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess definition, WorkflowWork work, Map parameters)
			throws WorkflowException {
		// Every code except APPEND and APPEND_BEFORE has its own case, so the default branch
		// handles exactly those two; a new code added without a case here would be dispatched as
		// an append.
		switch (operation) {
		case ACCEPT:
			return dispatcher.accept(session, trans, definition, work, parameters);
		case SUBMIT:
			return dispatcher.submit(session, trans, definition, work, parameters);
		case SKIP:
			return dispatcher.skipWorkItem(session, trans, definition, work,
					parameters);
		case RESUBMIT:
			// Resubmit, reverse and fetch take no parameters, so the map prepared by dispatch is
			// not used for them.
			return dispatcher.resubmit(session, trans, definition, work);
		case BACKTRACK:
			return dispatcher.backtrack(session, trans, definition, work,
					parameters);
		case REVERSE:
			return dispatcher.reverse(session, trans, definition, work);
		case FETCH:
			return dispatcher.fetch(session, trans, definition, work);
		case TRANSFER:
			return dispatcher.transferWorkItem(session, trans, definition, work,
					parameters);
		case CANCEL:
			return dispatcher.cancelWorkItem(session, trans, definition, work,
					parameters);
		default:
			// The flag is true only for APPEND_BEFORE (8); APPEND (7) passes false.
			return dispatcher.appendWorkItem(session, trans, definition, work,
					operation == APPEND_BEFORE, parameters);
		}
	}

}
