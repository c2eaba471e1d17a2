/*
 * Moves work items of a running case through the process graph: accepting, submitting, skipping,
 * fetching, backtracking, reversing, appending, transferring and cancelling. A normal submit goes
 * through leave, which runs the activity's automatic or script implementation and selects outgoing
 * transitions. It then asks moveOn whether the performer mode lets the activity finish, and
 * reaches each target through arrive or through join, which posts a JoinEvent and waits for its
 * guard. Automatic targets recurse through proceed back into leave. Sub-process and end activities
 * create or complete cases, and completing a synchronous child case resumes its parent's work. All
 * of these steps share the IML_INVOKE list in the caller's parameter map, and every database
 * change goes through the template's case database within the caller's transaction.
 */
package org.lanrolin.workflow.coreImpl.store;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lanrolin.commons.jdbc.JResultSet;
import org.lanrolin.workflow.InvokeReturnData;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowSimpleComponent;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.WorkflowUtilities;
import org.lanrolin.workflow.coreImpl.jdbc.JDBCInvoke;
import org.lanrolin.workflow.coreImpl.jdbc.ParameterObject;
import org.lanrolin.workflow.coreImpl.jdbc.SqlCommandLoader;
import org.lanrolin.workflow.coreImpl.xpdl.WorkflowTransitionImpl;
import org.lanrolin.workflow.event.ActivityEvent;
import org.lanrolin.workflow.event.JoinEvent;
import org.lanrolin.workflow.event.JoinEventGuard;
import org.lanrolin.workflow.event.WorkEvent;
import org.lanrolin.workflow.selector.SelectorContext;
import org.lanrolin.workflow.selector.WorkflowTransitionSelector;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowCaseContext;
import org.lanrolin.workflow.server.WorkflowPath;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.server.WorkflowXPDL;
import org.lanrolin.workflow.store.Constants;
import org.lanrolin.workflow.store.WorkflowCaseDatabase;
import org.lanrolin.workflow.store.WorkflowDispatcher;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.util.WorkflowParticipantSelector;
import org.lanrolin.workflow.xpdl.ExtendedAttribute;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowTransition;
import org.lanrolin.workflow.xpdl.XPDLGlobals;
import org.lanrolin.workflow.xpdl.activity.ActivityType;
import org.lanrolin.workflow.xpdl.activity.JoinType;
import org.lanrolin.workflow.xpdl.activity.PerformerMode;
import org.lanrolin.workflow.xpdl.activity.SplitType;
import org.lanrolin.workflow.xpdl.activity.SubFlowImplementation;

/**
 * 工作调度:接受、提交(按条件与分支类型走出活动,为目标活动的参与者创建工作与路径)、跳转。
 * 每个完成的活动在参数表 IML_INVOKE 列表中追加一个 InvokeReturnData。
 */
public class WorkflowDispatcherImpl extends WorkflowSimpleComponent implements
		WorkflowDispatcher {

	/** JoinEvent 的会聚类型,依 JOIN_FIRST 起的顺序。 */
	private static final List JOINS = Arrays.asList(new String[] { "AND", "XOR",
			"OR", "WEIGHT", "ROUTE", "INSTANCE_AND", "INSTANCE_XOR", "INSTANCE_WEIGHT" });

	/**
	 * Gives the case database, user database, UUID generator and owning XPDL; it must be set
	 * before any dispatch call.
	 */
	private WorkflowTemplate template;

	public WorkflowTemplate getWorkflowTemplate() {
		return template;
	}

	public void setWorkflowTemplate(WorkflowTemplate template) {
		this.template = template;
	}

	public boolean accept(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work, Map parameters)
			throws WorkflowException {
		// Only a work that is still open and not waiting may be accepted; the case must be running
		// or resumed.
		check(work, true);
		invoked(parameters);
		template.getCaseDatabase().changeWorkAccept(session, process, trans, work);
		return true;
	}

	public boolean submit(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work, Map parameters)
			throws WorkflowException {
		check(work, true);
		// A null map is replaced so that data fields and the result list have somewhere to live;
		// the caller then cannot read that list back.
		parameters = parameters == null ? new Hashtable() : parameters;
		WorkflowUtilities.updateWorkflowDataFields(parameters, work.getCase(),
				template, trans);
		// Any dispatch style other than SUBMIT, such as BACKTRACK or REVERSE, sends the work back
		// instead of routing it forward.
		int style = Constants.getDispatchStyle(parameters);
		if (style != Constants.SUBMIT) {
			back(session, trans, process, work, style, invoked(parameters));
			return true;
		}
		WorkflowWork parent = work.getParentWork();
		// A work appended in front of its parent only releases the parent and does not route the
		// case onward.
		if (parent != null && parent.getStatus() == WorkflowWork.WAIT_PREVIOUS_PROCESS) {
			release(session, trans, process, work, parent, invoked(parameters));
			return true;
		}
		leave(session, trans, process, work, parameters, invoked(parameters), null);
		return true;
	}

	/**
	 * 案例跳到给定工作:其余未派发的工作派发到它,它成为到达的工作。
	 */
	public boolean skipWorkItem(WorkflowSession session,
			WorkflowTransaction trans, WorkflowProcess process,
			WorkflowWork workflowWork, Map parameters) throws WorkflowException {
		check(workflowWork, false);
		List invoked = invoked(parameters);
		WorkflowCaseDatabase db = template.getCaseDatabase();
		WorkflowCase workflowCase = workflowWork.getCase();
		// Every other open work, on any activity, is dispatched and linked by a path into the
		// chosen work, so the case converges on it.
		Iterator works = others(workflowWork).iterator();
		while (works.hasNext()) {
			WorkflowWork open = (WorkflowWork) works.next();
			db.changeWorkDispatch(session, process, trans, open);
			db.createPath(session, trans, process, workflowCase, open,
					workflowWork, "", 0);
			invoked.add(step(workflowCase, open.getActivity(), null, null));
		}
		// The chosen work is marked as arrived and recorded as an event, but its status is not
		// changed here.
		workflowWork.setEventType(WorkEvent.ARRIVED);
		db.updateWork(session, trans, process, workflowWork, "");
		db.createWorkEvent(session, trans, process, workflowWork, new Date(),
				WorkEvent.ARRIVED, null);
		return true;
	}

	/**
	 * 再处理:退回或驳回来的工作不再走路由,直接回到退回它的工作的活动与执行人(调度方式 RESUBMIT)。
	 */
	public boolean resubmit(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work) throws WorkflowException {
		check(work, false);
		back(session, trans, process, work, Constants.RESUBMIT, invoked(null));
		return true;
	}

	/**
	 * 认领:工作被受理(事件 FETCHED),同一活动上其他执行人未派发的工作及通向它们的路径被删除。
	 */
	public boolean fetch(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work) throws WorkflowException {
		// The work itself need not be open, so a work already being handled can still be fetched.
		check(work, false);
		Iterator others = others(work).iterator();
		while (others.hasNext()) {
			WorkflowWork other = (WorkflowWork) others.next();
			// Only open works on the same activity are removed, whatever their batch, so the
			// fetching performer becomes the only one left there.
			if (other.getActivity().getUUID().equals(work.getActivity().getUUID())) {
				remove(session, trans, process, other);
			}
		}
		change(session, trans, process, work, WorkflowWork.PROCESS_START,
				WorkEvent.FETCHED, false);
		return true;
	}

	/**
	 * 退回:工作沿来路退回(调度方式 BACKTRACK),派它来的工作的活动上为其执行人建立新工作。
	 */
	public boolean backtrack(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work, Map parameters)
			throws WorkflowException {
		check(work, false);
		back(session, trans, process, work, Constants.BACKTRACK, invoked(parameters));
		return true;
	}

	/**
	 * 驳回:案例回到它开始的活动(调度方式 REVERSE),为第一个工作的执行人建立新工作。
	 */
	public boolean reverse(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work) throws WorkflowException {
		check(work, false);
		back(session, trans, process, work, Constants.REVERSE, invoked(null));
		return true;
	}

	public boolean remoteR2PSubmit(WorkflowSession session,
			WorkflowTransaction trans, WorkflowProcess process,
			WorkflowWork work, Map parameters) throws WorkflowException {
		throw new WorkflowException("远程提交需要远程传输,引擎没有远程传输");
	}

	/**
	 * 追加:在工作的活动上为参数表 PARTICIPANTS 中的参与者追加工作(事件 APPENDED,同一批次);
	 * isWorkflowSentry 为真时追加的工作在前,本工作是它们的父工作,等待它们(WAIT_PREVIOUS_PROCESS)。
	 */
	public boolean appendWorkItem(WorkflowSession session,
			WorkflowTransaction trans, WorkflowProcess process,
			WorkflowWork workflowWork, boolean isWorkflowSentry, Map parameters)
			throws WorkflowException {
		check(workflowWork, false);
		WorkflowCaseDatabase db = template.getCaseDatabase();
		// Throws when PARTICIPANTS is missing or is an empty list, so at least one work is always
		// appended.
		List users = participants(session, parameters);
		for (int i = 0; i < users.size(); i++) {
			// In sentry mode each new work is given this work as its parent, which later lets
			// release find the parent again. Otherwise they have no parent. Either way a path
			// leads from this work to each new one, and every new work keeps this work's batch
			// number.
			db.createPath(session, trans, process, workflowWork.getCase(),
					workflowWork, add(session, trans, process, workflowWork.getCase(),
							workflowWork.getActivity(), isWorkflowSentry ? workflowWork
									: null, (WorkflowParticipant) users.get(i),
							WorkEvent.APPENDED, workflowWork.getBatchNo()), "", 0);
		}
		if (isWorkflowSentry) {
			// The parent now waits, so check rejects accepting or submitting it until release
			// frees it.
			workflowWork.setStatus(WorkflowWork.WAIT_PREVIOUS_PROCESS);
			db.changeWorkStatus(session, process, trans, workflowWork);
		}
		invoked(parameters).add(step(workflowWork.getCase(), workflowWork
				.getActivity(), null, null));
		return true;
	}

	/**
	 * 在前追加的工作提交:不往下走;它是父工作最后未派发的追加工作时,父工作不再等待
	 * (未受理的等待处理,已受理的处理中)。
	 */
	private void release(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work, WorkflowWork parent,
			List invoked) throws WorkflowException {
		WorkflowCaseDatabase db = template.getCaseDatabase();
		// The appended work is dispatched first; others skips it by UUID in any case.
		db.changeWorkDispatch(session, process, trans, work);
		invoked.add(step(work.getCase(), work.getActivity(), null, null));
		Iterator others = others(work).iterator();
		while (others.hasNext()) {
			WorkflowWork other = (WorkflowWork) others.next();
			// If any other open work still has the same parent, the parent keeps waiting. For
			// example, with two works appended, the first to submit returns here and the second
			// frees the parent.
			if (other.getParentWork() != null
					&& other.getParentWork().getUUID().equals(parent.getUUID())) {
				return;
			}
		}
		// A parent that was accepted before it started waiting resumes as in progress instead of
		// going back to waiting.
		parent.setStatus(parent.getAcceptTime() == null ? WorkflowWork.WAIT_PROCESS
				: WorkflowWork.PROCESS_START);
		db.changeWorkStatus(session, process, trans, parent);
	}

	/**
	 * 转派:工作作废(事件 TRANSFER),同一活动同一批次上参数表 PARTICIPANTS 中参与者的工作取代它,
	 * 通向它的路径也通向它们。
	 */
	public boolean transferWorkItem(WorkflowSession session,
			WorkflowTransaction trans, WorkflowProcess process,
			WorkflowWork workflowWork, Map parameters) throws WorkflowException {
		check(workflowWork, false);
		WorkflowCaseDatabase db = template.getCaseDatabase();
		WorkflowCase workflowCase = workflowWork.getCase();
		List users = participants(session, parameters);
		// The snapshot is taken before new paths are created, so the inner loop only copies paths
		// that existed when the transfer began.
		List paths = new ArrayList(workflowCase.getWorkflowPath());
		// The old work is closed and dispatched; each new work joins the same activity and batch,
		// and it gets one incoming path from every work that led into the old one.
		change(session, trans, process, workflowWork, WorkflowWork.WORK_DISABLED,
				WorkEvent.TRANSFER, true);
		for (int i = 0; i < users.size(); i++) {
			WorkflowWork work = add(session, trans, process, workflowCase,
					workflowWork.getActivity(), null, (WorkflowParticipant) users
							.get(i), WorkEvent.ARRIVED, workflowWork.getBatchNo());
			for (int j = 0; j < paths.size(); j++) {
				WorkflowPath path = (WorkflowPath) paths.get(j);
				if (path.getToWork().getUUID().equals(workflowWork.getUUID())) {
					db.createPath(session, trans, process, workflowCase, path
							.getFromWork(), work, "", 0);
				}
			}
		}
		invoked(parameters).add(step(workflowCase, workflowWork.getActivity(),
				null, null));
		return true;
	}

	/**
	 * 取消:工作取消(WORK_CANCELLED,事件 CANCELED)并离开各工作盘;它是案例最后未派发的工作时案例也取消。
	 */
	public boolean cancelWorkItem(WorkflowSession session,
			WorkflowTransaction trans, WorkflowProcess process,
			WorkflowWork workflowWork, Map parameters) throws WorkflowException {
		check(workflowWork, false);
		change(session, trans, process, workflowWork, WorkflowWork.WORK_CANCELLED,
				WorkEvent.CANCELED, true);
		invoked(parameters).add(step(workflowWork.getCase(), workflowWork
				.getActivity(), null, null));
		// The cancelled work is excluded by UUID, so the case is cancelled only when no other open
		// work remains on any activity.
		if (others(workflowWork).isEmpty()) {
			template.getCaseDatabase().cancelCase(session, trans, process,
					workflowWork.getCase(), null);
		}
		return true;
	}

	/**
	 * 完成一个工作:自动活动执行其实现(结果记入 InvokeReturnData),脚本活动执行其脚本;
	 * 选出转移(passed 为 null 时),记下派发;承办方式允许时走向各目标(会聚的目标经 JoinEvent,
	 * INSTANCE_ 会聚的目标收下同批的每个工作),
	 * 结束活动完成案例,OR 分支为没有走的目标记下虚派发。
	 */
	private void leave(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work, Map parameters,
			List invoked, List passed) throws WorkflowException {
		WorkflowActivity activity = work.getActivity();
		Object result = null;
		try {
			// An auto activity without an implementation, or a script activity without script,
			// does no work here and is still routed.
			if (ActivityType.ACTIVITY_AUTO.equals(activity.getActivityType())
					&& activity.getImplementation() != null) {
				// The implementation's return value becomes the step's business data in the
				// results list.
				result = activity.getImplementation().execute(work, null);
			} else if (ActivityType.ACTIVITY_JAVASCRIPT.equals(activity
					.getActivityType()) && activity.getJavaScript() != null) {
				template.getOwnerWorkflowXPDL().getRouteEvalutor().evalute(work,
						context(work, parameters));
			}
			// A list passed in, as used when resuming a parent after a child case completes,
			// bypasses condition evaluation.
			passed = passed == null ? select(work, parameters) : passed;
		} catch (IOException e) {
			// Failures before any database change are reported to the activity's listeners and
			// recorded as a failed step before being rethrown.
			throw fail(work, new WorkflowException(e), invoked);
		} catch (WorkflowException e) {
			throw fail(work, e, invoked);
		}
		template.getCaseDatabase().changeWorkDispatch(session, process, trans,
				work);
		// moveOn decides whether the activity is finished; when it is not, only INSTANCE_ join
		// targets are still reached below.
		boolean on = moveOn(session, trans, process, work);
		StringBuffer ids = new StringBuffer();
		// Builds the passed transition ids as a comma list, e.g. "T1,T3"; it stays empty when
		// nothing was passed.
		for (int i = 0; i < passed.size(); i++) {
			ids.append(i == 0 ? "" : ",").append(
					((WorkflowTransition) passed.get(i)).getUUID());
		}
		InvokeReturnData data = step(work.getCase(), activity, ids.toString(), null);
		data.setBusinessData(result);
		data.setCompleted(on);
		invoked.add(data);
		// Reaching an end activity completes the case before any outgoing transitions are handled;
		// a synchronous child case also resumes its parent from inside complete.
		if (ActivityType.ACTIVITY_END.equals(activity.getActivityType())) {
			complete(session, trans, process, work.getCase(), parameters, invoked);
		}
		List transitions = activity.getValidOutgoingTransitions();
		for (int i = 0; i < transitions.size(); i++) {
			// Under an OR split each valid transition not taken marks its target as imaginarily
			// dispatched, keeping the stored count; joins presumably read this, but the code only
			// writes it here.
			if (SplitType.SPLIT_OR.equals(activity.getSplitType())
					&& !passed.contains(transitions.get(i))) {
				counter(trans, process, work, ((WorkflowTransition) transitions
						.get(i)).getToActivity(), null,
						ActivityEvent.ACTIVITY_IMAGINARY_DISPATCHED);
			}
		}
		// One batch number is shared by every work created on all the targets of this single
		// leave.
		String batchNo = template.getUUIDGenerator().nextBatchUUID(work);
		for (int i = 0; i < passed.size(); i++) {
			WorkflowTransition transition = (WorkflowTransition) passed.get(i);
			JoinType join = transition.getToActivity().getJoinType();
			if (join != null && !JoinType.JOIN_UNKNOWN.equals(join)) {
				// An INSTANCE_ join receives every work of the batch even before the activity is
				// finished, while the other join types receive only the work that finishes the
				// activity.
				if (on || join.getType().startsWith("INSTANCE_")) {
					join(session, trans, process, work, transition, parameters, invoked);
				}
			} else if (on) {
				arrive(session, trans, process, work, transition, batchNo,
						parameters, invoked);
			}
		}
	}

	/**
	 * 承办方式决定活动是否走下去:SEQUENCE 交给顺序中的下一个工作;SIMULTANEOUS 等同批的工作都提交;
	 * VOTING 等同批提交的比例达到投票率;SHARE 与走下去的 VOTING 删去同批其余未提交的工作。
	 */
	private boolean moveOn(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work) throws WorkflowException {
		WorkflowCaseDatabase db = template.getCaseDatabase();
		// In sequence mode the next performer's work stops waiting, becomes ready, and gets its
		// path from this work; the activity is not finished yet.
		if (work.getNextWorkId() != null) {
			WorkflowWork next = db.findWork(session, trans, process, work.getCase(),
					work.getNextWorkId());
			next.setStatus(WorkflowWork.WAIT_PROCESS);
			next.setArriveTime(new Date());
			db.updateWork(session, trans, process, next, "");
			db.createPath(session, trans, process, work.getCase(), work, next, "", 0);
			return false;
		}
		List open = new ArrayList();
		// Counts this work plus every other work of the same batch on the same activity, and
		// collects the ones not yet dispatched. A null batch number leaves only this work counted.
		int total = 1;
		Iterator works = work.getCase().getWorkflowWorkList().iterator();
		while (works.hasNext()) {
			WorkflowWork other = (WorkflowWork) works.next();
			if (!other.getUUID().equals(work.getUUID()) && work.getBatchNo() != null
					&& work.getBatchNo().equals(other.getBatchNo())
					&& other.getActivity().getUUID().equals(work.getActivity().getUUID())) {
				total++;
				if (other.getDispatchTime() == null) {
					open.add(other);
				}
			}
		}
		PerformerMode mode = work.getActivity().getPerformerMode();
		// Simultaneous mode finishes only when nothing is open. Voting finishes once submitted
		// works reach the rate; for example, with total 4, one open work and rate 0.5, 3 ≥ 2
		// finishes. Every other mode finishes at once.
		boolean on = PerformerMode.SIMULTANEOUS_MODE.equals(mode) ? open.isEmpty()
				: !PerformerMode.VOTING_MODE.equals(mode)
						|| total - open.size() >= work.getActivity().getVotingRate() * total;
		// When the activity finishes, the remaining open works of the batch are deleted along with
		// their incoming paths.
		for (int i = 0; on && i < open.size(); i++) {
			remove(session, trans, process, (WorkflowWork) open.get(i));
		}
		return on;
	}

	/**
	 * 走到转移的目标:为选出的参与者(SEQUENCE 时依次等待前一个)创建工作与路径,再让工作往下走。
	 */
	private void arrive(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork from,
			WorkflowTransition transition, String batchNo, Map parameters,
			List invoked) throws WorkflowException {
		WorkflowCaseDatabase db = template.getCaseDatabase();
		WorkflowActivity target = transition.getToActivity();
		ActivityType type = target.getActivityType();
		boolean automatic = ActivityType.ACTIVITY_AUTO.equals(type)
				|| ActivityType.ACTIVITY_ROUTE.equals(type)
				|| ActivityType.ACTIVITY_JAVASCRIPT.equals(type)
				|| ActivityType.ACTIVITY_END.equals(type);
		// Automatic target types get no performer; a performer list that is null or empty becomes
		// a single null so that exactly one work is still created.
		List users = automatic ? null : WorkflowParticipantSelector.select(
				session, template.getOwnerWorkflowXPDL(), process, from,
				transition, parameters);
		if (users == null || users.isEmpty()) {
			users = new ArrayList();
			users.add(null);
		}
		WorkflowWork previous = null;
		for (int i = 0; i < users.size(); i++) {
			WorkflowWork work = add(session, trans, process, from.getCase(),
					target, null, (WorkflowParticipant) users.get(i),
					WorkEvent.ARRIVED, batchNo);
			// Only the first work is linked from the source work; in sequence mode each later one
			// is chained through nextWorkId and waits, and its path is added by moveOn once its
			// predecessor submits.
			if (previous == null) {
				db.createPath(session, trans, process, from.getCase(), from, work,
						"", 0);
			} else {
				previous.setNextWorkId(work.getUUID());
				db.updateWork(session, trans, process, previous, "");
				work.setStatus(WorkflowWork.WAIT_PREVIOUS_PROCESS);
				db.updateWork(session, trans, process, work, "");
			}
			// Outside sequence mode previous stays null, so every work gets its own path from the
			// source work and none waits.
			if (PerformerMode.SEQUENCE_MODE.equals(target.getPerformerMode())) {
				previous = work;
			}
			// Called for every created work; only automatic, route, script, end and sub-process
			// activities go further.
			proceed(session, trans, process, work, parameters, invoked);
		}
	}

	/**
	 * 到达的工作往下走:自动、脚本与结束活动的工作完成,子流程活动的工作启动子案例。
	 */
	private void proceed(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work, Map parameters,
			List invoked) throws WorkflowException {
		ActivityType type = work.getActivity().getActivityType();
		if (ActivityType.ACTIVITY_SUBFLOW.equals(type)) {
			subflow(session, trans, process, work, parameters, invoked);
		} else if (ActivityType.ACTIVITY_AUTO.equals(type)
				|| ActivityType.ACTIVITY_ROUTE.equals(type)
				|| ActivityType.ACTIVITY_JAVASCRIPT.equals(type)
				|| ActivityType.ACTIVITY_END.equals(type)) {
			// Automatic works are completed at once with a fresh transition selection, so one
			// submit can run through a chain of automatic activities.
			leave(session, trans, process, work, parameters, invoked, null);
		}
	}

	/**
	 * 会聚:JoinEvent 投到包的事件队列,等它的结果;写下源活动的派发计数与到会聚工作的路径,
	 * 会聚的工作可以处理时(XOR 类第一个、其余最后一个到达)让它往下走。
	 */
	private void join(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork from,
			WorkflowTransition transition, Map parameters, List invoked)
			throws WorkflowException {
		WorkflowXPDL xpdl = template.getOwnerWorkflowXPDL();
		// The event type is JOIN_FIRST plus the join type's position in JOINS; for example, an OR
		// join gives JOIN_FIRST + 2.
		JoinEvent event = new JoinEvent(from, JoinEvent.JOIN_FIRST
				+ JOINS.indexOf(transition.getToActivity().getJoinType().getType()),
				session, xpdl, trans, process, transition, parameters);
		xpdl.getEventQueue().postEvent(event);
		JoinEventGuard guard;
		try {
			// Blocks until the event queue has handled the join.
			guard = event.getJoinEventGuard();
		} catch (InterruptedException e) {
			throw fail(from, new WorkflowException(e), invoked);
		}
		if (guard.getJoinException() != null) {
			throw fail(from, new WorkflowException(guard.getJoinException()
					.getMessage(), guard.getJoinException()), invoked);
		}
		// The source activity's dispatch count becomes the guard's count plus one, and its join
		// counter is kept.
		counter(trans, process, from, from.getActivity(), Integer.valueOf(guard
				.getDispatchCount() + 1), ActivityEvent.ACTIVITY_REAL_DISPATCHED);
		if (guard.getJoinWorkUUID() != null) {
			WorkflowCaseDatabase db = template.getCaseDatabase();
			WorkflowWork work = db.findWork(session, trans, process, from.getCase(),
					guard.getJoinWorkUUID());
			db.createPath(session, trans, process, from.getCase(), from, work, "", 0);
			// Every arriving work gets a path to the join work, but only the arrival the guard
			// marks as last moves the join work on.
			if (guard.isLast()) {
				proceed(session, trans, process, work, parameters, invoked);
			}
		}
	}

	/**
	 * 子流程:同一包中所名的流程启动子案例,记下父案例与父工作;异步的父工作随即走下去,
	 * 同步的等子案例完成。远程子流程需要引擎没有的传输。
	 */
	private void subflow(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work, Map parameters,
			List invoked) throws WorkflowException {
		SubFlowImplementation sub = (SubFlowImplementation) work.getActivity()
				.getImplementation();
		// A sub-flow with a remote URL fails and is recorded before any case is created.
		if (sub.getRemoteURL() != null) {
			throw fail(work, new WorkflowException("远程子流程 " + sub.getRemoteURL()
					+ " 需要远程传输,引擎没有远程传输"), invoked);
		}
		WorkflowProcess subProcess = process.getWorkflowPackage()
				.findWorkflowProcess(sub.getValue());
		// The child case receives a copy of the caller's parameters plus its process id, parent
		// case and work, sync flag and optional sync activity, and it is created for the parent
		// case's creator.
		Map data = new Hashtable(parameters);
		Constants.setSubFlowProcessId(data, sub.getValue());
		Constants.setParentCaseId(data, work.getCase().getUUID());
		Constants.setParentWorkId(data, work.getUUID());
		Constants.setIsSync(data, sub.getIsSync());
		if (sub.getSyncActivityId() != null) {
			Constants.setSyncActivityId(data, sub.getSyncActivityId());
		}
		template.getCaseDatabase().createCase(session, trans, subProcess,
				work.getCase().getCreator(), new Date(), subProcess.getName(), null,
				null, data);
		// Only "Y" means synchronous; any other value, including null, lets the parent work leave
		// immediately.
		if (!"Y".equals(sub.getIsSync())) {
			leave(session, trans, process, work, parameters, invoked, null);
		}
	}

	/**
	 * 案例完成;同步启动的子案例完成时,父案例的子流程工作走下去:到 SYNC_ACTIVITYID(没有通向它的转移时
	 * 经一个临时的转移),或沿外出转移。
	 */
	private void complete(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowCase workflowCase, Map parameters,
			List invoked) throws WorkflowException {
		WorkflowCaseDatabase db = template.getCaseDatabase();
		db.completeCase(session, trans, process, workflowCase);
		// Only a case started synchronously with a recorded parent resumes that parent's sub-flow
		// work.
		if ("Y".equals(workflowCase.getIsSync()) && workflowCase.getParentCase() != null) {
			WorkflowCase parent = db.findCase(session, trans, process, workflowCase
					.getParentCase().getUUID());
			WorkflowWork work = parent.findWorkByWorkId(workflowCase.getParentWorkId());
			WorkflowProcess owner = parent.getWorkflowProcess();
			String sync = workflowCase.getSyncActivityId();
			WorkflowTransition to = sync == null ? null : owner.findTransition(
					work.getActivity(), owner.findActivity(sync));
			// With no transition from the sub-flow activity to the sync activity, an unsaved
			// transition with id made of the two ids joined by "_" (e.g. "A1_A9") is built so that
			// leave can route there.
			if (sync != null && to == null) {
				to = new WorkflowTransitionImpl(work.getActivity().getUUID() + "_" + sync, null);
				to.setWorkflowProcess(owner);
				to.setFromActivity(work.getActivity());
				to.setToActivity(owner.findActivity(sync));
			}
			// Without a sync activity, a null list makes leave select the parent work's
			// transitions normally.
			leave(session, trans, owner, work, parameters, invoked, to == null ? null
					: Collections.singletonList(to));
		}
	}

	/**
	 * 活动的派发计数行(命令 10024 读,10208 改,10328 建);count 为 null 时保留原计数,会聚数总保留。
	 */
	private static void counter(WorkflowTransaction trans, WorkflowProcess process,
			WorkflowWork work, WorkflowActivity activity, Integer count, int eventType)
			throws WorkflowException {
		// The row is keyed by package, process, case, the activity's own process and the activity.
		String[] key = { process.getWorkflowPackage().getUUID(), process.getUUID(),
				work.getCase().getUUID(), activity.getWorkflowProcess().getUUID(),
				activity.getUUID() };
		JDBCInvoke invoke = new JDBCInvoke();
		SqlCommandLoader loader = SqlCommandLoader.getInstance();
		try {
			JResultSet rs = invoke.executeQuery(trans.getConnection(), loader
					.getCommand("10024").getCommand(), parameters(key, 0, null));
			boolean exists = rs.absolute(1);
			// The three values are dispatch count, join monitor and event type. A new row starts
			// both counts at zero, unless a count is given.
			int[] values = { count != null ? count.intValue() : exists ? rs
					.getInt("int_dispatch_count") : 0,
					exists ? rs.getInt("int_join_monitor") : 0, eventType };
			// For an update the values take positions 1 to 3 and the keys 4 to 8; for an insert
			// the keys take 1 to 5 and the values 6 to 8.
			Map parameters = parameters(key, exists ? 3 : 0, null);
			parameters.putAll(parameters(null, exists ? 0 : 5, values));
			invoke.executeUpdate(trans.getConnection(), loader.getCommand(
					exists ? "10208" : "10328").getCommand(), parameters);
		} catch (SQLException e) {
			throw new WorkflowException(e);
		}
	}

	/**
	 * 命令参数:键(字符)或值(整数)从位置 offset+1 起。
	 */
	private static Map parameters(String[] key, int offset, int[] values) {
		Map parameters = new Hashtable();
		// Keys win when both are given; values are used only when key is null. For example, three
		// values at offset 5 go to positions 6, 7 and 8.
		int size = key != null ? key.length : values.length;
		for (int i = 0; i < size; i++) {
			parameters.put(Integer.valueOf(offset + i + 1), key != null
					? new ParameterObject("key", ParameterObject.TYPE_STRING, 0, key[i])
					: new ParameterObject("value", ParameterObject.TYPE_INT, 0, String
							.valueOf(values[i])));
		}
		return parameters;
	}

	/**
	 * 删除未派发的工作及通向它的路径。
	 */
	private void remove(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work) throws WorkflowException {
		WorkflowCaseDatabase db = template.getCaseDatabase();
		// Paths are iterated over a snapshot so that deleting them does not disturb the loop.
		Iterator paths = new ArrayList(work.getCase().getWorkflowPath()).iterator();
		while (paths.hasNext()) {
			WorkflowPath path = (WorkflowPath) paths.next();
			if (path.getToWork().getUUID().equals(work.getUUID())) {
				db.deletePath(session, trans, process, path);
			}
		}
		db.deleteWork(session, trans, process, work, "");
	}

	/**
	 * 活动指定了转移选择器(TRANSITION_SELECTOR_QUALIFIED_CLASS_NAME)时由它选出转移;
	 * 否则按条件与分支类型选出有效外出转移:AND、OR 取所有为真的,其余取第一个为真的。
	 */
	private List select(WorkflowWork work, Map parameters)
			throws WorkflowException, IOException {
		WorkflowActivity activity = work.getActivity();
		SplitType split = activity.getSplitType();
		// AND and OR splits take every true transition; any other split, including none, stops at
		// the first.
		boolean all = SplitType.SPLIT_AND.equals(split)
				|| SplitType.SPLIT_OR.equals(split);
		SelectorContext context = context(work, parameters);
		ExtendedAttribute selector = activity.findExtendedAttribute(
				XPDLGlobals.TRANSITION_SELECTOR_QUALIFIED_CLASS_NAME);
		if (selector != null) {
			try {
				// The selector class is loaded with the thread's context class loader and needs a
				// public no-argument constructor; its result is returned as is, with no check.
				return ((WorkflowTransitionSelector) Class.forName(selector.getValue(), true,
						Thread.currentThread().getContextClassLoader())
						.getDeclaredConstructor().newInstance()).select(work, context);
			} catch (ReflectiveOperationException e) {
				throw new WorkflowException("不能执行转移选择器 " + selector.getValue(), e);
			}
		}
		List transitions = activity.getValidOutgoingTransitions();
		List passed = new ArrayList();
		for (int i = 0; i < transitions.size(); i++) {
			WorkflowTransition transition = (WorkflowTransition) transitions.get(i);
			// A transition without a condition counts as true.
			if (transition.getWorkflowCondition() == null
					|| template.getOwnerWorkflowXPDL().getRouteEvalutor().evalute(
							work, transition, context)) {
				passed.add(transition);
				if (!all) {
					break;
				}
			}
		}
		// An activity with no valid outgoing transitions returns an empty list, which is how end
		// activities pass; having transitions with none true is an error.
		if (passed.isEmpty() && !transitions.isEmpty()) {
			throw new WorkflowException("活动 " + activity.getUUID() + " 没有条件成立的转移");
		}
		return passed;
	}

	/**
	 * 条件的上下文:案例的数据字段与调用者的参数表。
	 */
	private static SelectorContext context(WorkflowWork work, Map parameters) {
		SelectorContext context = new SelectorContext();
		WorkflowCaseContext caseContext = work.getCase().getCaseContext();
		// Case data fields come first; the caller's entries are then added as attributes under
		// their string keys.
		Enumeration names = caseContext.getParameterNames();
		while (names.hasMoreElements()) {
			context.addParameter(caseContext.getParameterByID((String) names
					.nextElement()));
		}
		Iterator entries = parameters.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			context.setAttribute(String.valueOf(entry.getKey()), entry.getValue());
		}
		return context;
	}

	/**
	 * 出错:通知工作所在活动的监听者,记下未完成的一步。
	 */
	private static WorkflowException fail(WorkflowWork work, WorkflowException e,
			List invoked) {
		// Listeners are told of a failed submit carrying the exception; the exception is returned
		// so the caller can throw it.
		WorkflowCaseDatabaseImpl.fire(work.getActivity().getWorkListeners(),
				new WorkEvent(work, WorkEvent.SUBMITED), false, e);
		invoked.add(step(work.getCase(), work.getActivity(), null, e));
		return e;
	}

	private static InvokeReturnData step(WorkflowCase workflowCase,
			WorkflowActivity activity, String transitions, WorkflowException e) {
		InvokeReturnData data = new InvokeReturnData();
		data.setInstanceId(workflowCase.getUUID());
		data.setCompletedActivityId(activity.getUUID());
		data.setPassedTransitionId(transitions);
		// Without an error, completion is left at InvokeReturnData's default and leave sets it
		// itself.
		if (e != null) {
			data.setCompleted(false);
			data.setErrorMessage(e.getMessage());
		}
		return data;
	}

	/**
	 * 参数表中 IML_INVOKE 下的结果列表,没有时建立。
	 */
	static List invoked(Map parameters) {
		// A list already in the map is reused, so nested steps in one dispatch all append to the
		// same list; a null map gets a throwaway list.
		List list = parameters == null ? new ArrayList() : (List) parameters
				.get("IML_INVOKE");
		if (list == null) {
			list = new ArrayList();
			parameters.put("IML_INVOKE", list);
		}
		return list;
	}

	/**
	 * 按调度方式 style 结束工作:RESUBMIT 回到退回它的工作,BACKTRACK 回到派它来的工作,
	 * REVERSE 回到案例的第一个工作;在那个工作的活动上为其执行人建立到达的工作,路径标记为 style。
	 */
	private void back(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work, int style, List invoked)
			throws WorkflowException {
		WorkflowCase workflowCase = work.getCase();
		// REVERSE returns to the work whose id is the case's magic UUID; RESUBMIT needs a sender
		// that itself backtracked or reversed, and BACKTRACK takes any sender.
		WorkflowWork to = style == Constants.REVERSE ? workflowCase
				.findWorkByWorkId(workflowCase.getMagicUUID()) : sender(work,
				style == Constants.RESUBMIT);
		// The current work is finished and dispatched with an event that names the style.
		change(session, trans, process, work, WorkflowWork.PROCESS_FINISH,
				style == Constants.RESUBMIT ? WorkEvent.SUBMITED
						: style == Constants.REVERSE ? WorkEvent.REVERSED
								: WorkEvent.BACKTRACKED, true);
		// The new work repeats the target's activity and performer in a fresh batch, and its
		// incoming path records the style as its type.
		template.getCaseDatabase().createPath(session, trans, process,
				work.getCase(), work, add(session, trans, process, work.getCase(),
						to.getActivity(), null, to.getPerformer(), WorkEvent.ARRIVED,
						template.getUUIDGenerator().nextBatchUUID(work)), "", style);
		invoked.add(step(work.getCase(), work.getActivity(), null, null));
	}

	/**
	 * 派工作来的工作;sentBack 时它须是退回或驳回了工作的。
	 */
	private static WorkflowWork sender(WorkflowWork work, boolean sentBack)
			throws WorkflowException {
		WorkflowPath path = work.getCase().findPathByToWorkId(work.getUUID());
		WorkflowWork from = path == null ? null : path.getFromWork();
		// A work with no incoming path, or whose sender is missing, cannot be sent back.
		if (from == null || sentBack && from.getEventType() != WorkEvent.BACKTRACKED
				&& from.getEventType() != WorkEvent.REVERSED) {
			throw new WorkflowException("工作 " + work.getUUID()
					+ (sentBack ? " 不是退回的工作" : " 没有派它来的工作"));
		}
		return from;
	}

	/**
	 * 在活动上为执行人建立工作(事件 eventType,批次 batchNo)。
	 */
	private WorkflowWork add(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowCase workflowCase,
			WorkflowActivity activity, WorkflowWork parent,
			WorkflowParticipant performer, int eventType, String batchNo)
			throws WorkflowException {
		WorkflowCaseDatabase db = template.getCaseDatabase();
		// The batch number is not an argument of createWork, so the work is re-read and updated
		// with it.
		String id = db.createWork(session, trans, process, workflowCase, activity,
				parent, null, performer, new Date(), eventType, 0);
		WorkflowWork work = db.findWork(session, trans, process, workflowCase, id);
		work.setBatchNo(batchNo);
		db.updateWork(session, trans, process, work, "");
		return work;
	}

	/**
	 * 改变工作的状态与事件类型并写下事件;未受理的记下受理时间,end 时记下派发时间,工作离开各工作盘。
	 */
	private void change(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work, int status, int eventType,
			boolean end) throws WorkflowException {
		Date now = new Date();
		// A work that was already accepted keeps its original accept time.
		if (work.getAcceptTime() == null) {
			work.setAcceptTime(now);
		}
		// Setting the dispatch time is what makes others and check treat the work as closed.
		if (end) {
			work.setDispatchTime(now);
		}
		work.setStatus(status);
		work.setEventType(eventType);
		WorkflowCaseDatabase db = template.getCaseDatabase();
		db.updateWork(session, trans, process, work, "");
		db.createWorkEvent(session, trans, process, work, now, eventType, null);
	}

	/**
	 * 案例不在运行(RUNNING、RESUMED)时拒绝对工作的操作;handled 时(接受、提交)工作还须未派发、
	 * 未关闭(WORK_CANCELLED、WORK_DISABLED)、不在等待(WAIT_PREVIOUS_PROCESS、WAIT_JOIN)。
	 */
	private static void check(WorkflowWork work, boolean handled) throws WorkflowException {
		int state = work.getCase().getState();
		if (state != WorkflowCase.RUNNING && state != WorkflowCase.RESUMED) {
			throw new WorkflowException("案例 " + work.getCase().getUUID() + " 不在运行中(状态 "
					+ state + ")");
		}
		int status = work.getStatus();
		// Non-handled operations such as fetch, skip or cancel skip these work checks and rely
		// only on the case state.
		if (handled && work.getDispatchTime() != null) {
			throw new WorkflowException("工作 " + work.getUUID() + " 已派发");
		}
		if (handled && (status == WorkflowWork.WORK_CANCELLED || status == WorkflowWork.WORK_DISABLED
				|| status == WorkflowWork.WAIT_PREVIOUS_PROCESS || status == WorkflowWork.WAIT_JOIN)) {
			throw new WorkflowException("工作 " + work.getUUID() + " 已关闭或在等待(状态 " + status + ")");
		}
	}

	/**
	 * 案例中其余未派发的工作。
	 */
	private static List others(WorkflowWork work) {
		List others = new ArrayList();
		Iterator works = work.getCase().getWorkflowWorkList().iterator();
		while (works.hasNext()) {
			WorkflowWork open = (WorkflowWork) works.next();
			// Open means not yet dispatched; works on every activity and batch are included.
			if (open.getDispatchTime() == null
					&& !open.getUUID().equals(work.getUUID())) {
				others.add(open);
			}
		}
		return others;
	}

	/**
	 * 参数表 PARTICIPANTS 中的参与者。
	 */
	private List participants(WorkflowSession session, Map parameters)
			throws WorkflowException {
		Object ids = Constants.getParticipants(parameters);
		// Anything other than a non-empty List, such as a single string, is rejected.
		if (!(ids instanceof List) || ((List) ids).isEmpty()) {
			throw new WorkflowException("参数表中没有参与者 " + Constants.PARTICIPANTS);
		}
		List users = new ArrayList();
		for (int i = 0; i < ((List) ids).size(); i++) {
			users.add(template.getUserDatabase().findParticipant(session,
					(String) ((List) ids).get(i)));
		}
		return users;
	}

}
