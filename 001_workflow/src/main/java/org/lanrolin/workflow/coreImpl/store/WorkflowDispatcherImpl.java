package org.lanrolin.workflow.coreImpl.store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lanrolin.workflow.InvokeReturnData;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowSimpleComponent;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.WorkflowUtilities;
import org.lanrolin.workflow.event.WorkEvent;
import org.lanrolin.workflow.event.WorkEventListener;
import org.lanrolin.workflow.selector.SelectorContext;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowCaseContext;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.store.WorkflowCaseDatabase;
import org.lanrolin.workflow.store.WorkflowDispatcher;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.util.WorkflowParticipantSelector;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowJavaScript;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowTransition;
import org.lanrolin.workflow.xpdl.activity.ActivityType;
import org.lanrolin.workflow.xpdl.activity.SplitType;

/**
 * 工作调度:接受、提交(按条件与分支类型走出活动,为目标活动的参与者创建工作与路径)、跳转。
 * 每个完成的活动在参数表 IML_INVOKE 列表中追加一个 InvokeReturnData。
 */
public class WorkflowDispatcherImpl extends WorkflowSimpleComponent implements
		WorkflowDispatcher {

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
		invoked(parameters);
		work.setAcceptTime(new Date());
		template.getCaseDatabase().changeWorkAccept(session, process, trans, work);
		return true;
	}

	public boolean submit(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work, Map parameters)
			throws WorkflowException {
		parameters = parameters == null ? new Hashtable() : parameters;
		WorkflowUtilities.updateWorkflowDataFields(parameters, work.getCase(),
				template, trans);
		leave(session, trans, process, work, parameters, invoked(parameters));
		return true;
	}

	/**
	 * 案例跳到给定工作:其余未派发的工作派发到它,它成为到达的工作。
	 */
	public boolean skipWorkItem(WorkflowSession session,
			WorkflowTransaction trans, WorkflowProcess process,
			WorkflowWork workflowWork, Map parameters) throws WorkflowException {
		List invoked = invoked(parameters);
		WorkflowCaseDatabase db = template.getCaseDatabase();
		WorkflowCase workflowCase = workflowWork.getCase();
		Iterator works = new ArrayList(workflowCase.getWorkflowWorkList()).iterator();
		while (works.hasNext()) {
			WorkflowWork open = (WorkflowWork) works.next();
			if (open.getDispatchTime() == null
					&& !open.getUUID().equals(workflowWork.getUUID())) {
				dispatched(session, trans, process, open);
				db.createPath(session, trans, process, workflowCase, open,
						workflowWork, "", 0);
				invoked.add(step(workflowCase, open.getActivity(), null, null));
			}
		}
		workflowWork.setEventType(WorkEvent.ARRIVED);
		db.updateWork(session, trans, process, workflowWork, "");
		return true;
	}

	public boolean resubmit(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work) throws WorkflowException {
		throw notYet("resubmit");
	}

	public boolean fetch(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work) throws WorkflowException {
		throw notYet("fetch");
	}

	public boolean backtrack(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work, Map parameters)
			throws WorkflowException {
		throw notYet("backtrack");
	}

	public boolean reverse(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work) throws WorkflowException {
		throw notYet("reverse");
	}

	public boolean remoteR2PSubmit(WorkflowSession session,
			WorkflowTransaction trans, WorkflowProcess process,
			WorkflowWork work, Map parameters) throws WorkflowException {
		throw notYet("remoteR2PSubmit");
	}

	public boolean appendWorkItem(WorkflowSession session,
			WorkflowTransaction trans, WorkflowProcess process,
			WorkflowWork workflowWork, boolean isWorkflowSentry, Map parameters)
			throws WorkflowException {
		throw notYet("appendWorkItem");
	}

	public boolean transferWorkItem(WorkflowSession session,
			WorkflowTransaction trans, WorkflowProcess process,
			WorkflowWork workflowWork, Map parameters) throws WorkflowException {
		throw notYet("transferWorkItem");
	}

	public boolean cancelWorkItem(WorkflowSession session,
			WorkflowTransaction trans, WorkflowProcess process,
			WorkflowWork workflowWork, Map parameters) throws WorkflowException {
		throw notYet("cancelWorkItem");
	}

	/**
	 * 完成一个工作:自动活动执行其实现,脚本活动执行其脚本;再选出转移,记下派发,走向各目标。
	 */
	private void leave(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work, Map parameters,
			List invoked) throws WorkflowException {
		WorkflowActivity activity = work.getActivity();
		List passed;
		try {
			if (ActivityType.ACTIVITY_AUTO.equals(activity.getActivityType())) {
				work.execute();
			} else if (ActivityType.ACTIVITY_JAVASCRIPT.equals(activity
					.getActivityType()) && activity.getJavaScript() != null) {
				template.getOwnerWorkflowXPDL().getRouteEvalutor().evalute(work,
						context(work, parameters));
			}
			passed = select(work, parameters);
		} catch (IOException e) {
			throw fail(work, new WorkflowException(e), invoked);
		} catch (WorkflowException e) {
			throw fail(work, e, invoked);
		}
		dispatched(session, trans, process, work);
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < passed.size(); i++) {
			ids.append(i == 0 ? "" : ",").append(
					((WorkflowTransition) passed.get(i)).getUUID());
		}
		invoked.add(step(work.getCase(), activity, ids.toString(), null));
		String batchNo = template.getUUIDGenerator().nextBatchUUID(work);
		for (int i = 0; i < passed.size(); i++) {
			arrive(session, trans, process, work, (WorkflowTransition) passed
					.get(i), batchNo, parameters, invoked);
		}
	}

	/**
	 * 走到转移的目标:结束活动完成案例;否则为选出的参与者创建工作与路径,自动与脚本活动接着走下去。
	 */
	private void arrive(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork from,
			WorkflowTransition transition, String batchNo, Map parameters,
			List invoked) throws WorkflowException {
		WorkflowCaseDatabase db = template.getCaseDatabase();
		WorkflowActivity target = transition.getToActivity();
		ActivityType type = target.getActivityType();
		if (ActivityType.ACTIVITY_END.equals(type)) {
			db.completeCase(session, trans, process, from.getCase());
			invoked.add(step(from.getCase(), target, null, null));
			return;
		}
		boolean automatic = ActivityType.ACTIVITY_AUTO.equals(type)
				|| ActivityType.ACTIVITY_ROUTE.equals(type);
		List users = automatic ? null : WorkflowParticipantSelector.select(
				session, template.getOwnerWorkflowXPDL(), process, from,
				transition, parameters);
		if (users == null || users.isEmpty()) {
			users = new ArrayList();
			users.add(null);
		}
		for (int i = 0; i < users.size(); i++) {
			String id = db.createWork(session, trans, process, from.getCase(),
					target, (WorkflowParticipant) users.get(i), new Date(),
					WorkEvent.ARRIVED, 0);
			WorkflowWork work = db.findWork(session, trans, process, from
					.getCase(), id);
			work.setBatchNo(batchNo);
			db.updateWork(session, trans, process, work, "");
			db.createPath(session, trans, process, from.getCase(), from, work,
					"", 0);
			if (automatic) {
				leave(session, trans, process, work, parameters, invoked);
			}
		}
	}

	/**
	 * 按条件与分支类型选出的有效外出转移:AND、OR 取所有为真的,其余取第一个为真的。
	 */
	private List select(WorkflowWork work, Map parameters)
			throws WorkflowException, IOException {
		WorkflowActivity activity = work.getActivity();
		SplitType split = activity.getSplitType();
		boolean all = SplitType.SPLIT_AND.equals(split)
				|| SplitType.SPLIT_OR.equals(split);
		SelectorContext context = context(work, parameters);
		List transitions = activity.getValidOutgoingTransitions();
		List passed = new ArrayList();
		for (int i = 0; i < transitions.size(); i++) {
			WorkflowTransition transition = (WorkflowTransition) transitions.get(i);
			if (transition.getWorkflowCondition() == null
					|| template.getOwnerWorkflowXPDL().getRouteEvalutor().evalute(
							work, (WorkflowJavaScript) transition, context)) {
				passed.add(transition);
				if (!all) {
					break;
				}
			}
		}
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
	 * 记下工作的派发:派发时间与完成状态。
	 */
	private void dispatched(WorkflowSession session, WorkflowTransaction trans,
			WorkflowProcess process, WorkflowWork work) throws WorkflowException {
		work.setDispatchTime(new Date());
		work.setStatus(WorkflowWork.PROCESS_FINISH);
		template.getCaseDatabase().changeWorkDispatch(session, process, trans,
				work);
	}

	/**
	 * 出错:通知工作所在活动的监听者,记下未完成的一步。
	 */
	private static WorkflowException fail(WorkflowWork work, WorkflowException e,
			List invoked) {
		WorkEventListener[] listeners = work.getActivity().getWorkListeners();
		WorkEvent event = new WorkEvent(work, WorkEvent.SUBMITED);
		for (int i = 0; listeners != null && i < listeners.length; i++) {
			listeners[i].notify(event, e);
		}
		invoked.add(step(work.getCase(), work.getActivity(), null, e));
		return e;
	}

	private static InvokeReturnData step(WorkflowCase workflowCase,
			WorkflowActivity activity, String transitions, WorkflowException e) {
		InvokeReturnData data = new InvokeReturnData();
		data.setInstanceId(workflowCase.getUUID());
		data.setCompletedActivityId(activity.getUUID());
		data.setPassedTransitionId(transitions);
		if (e != null) {
			data.setCompleted(false);
			data.setErrorMessage(e.getMessage());
		}
		return data;
	}

	/**
	 * 参数表中 IML_INVOKE 下的结果列表,没有时建立。
	 */
	private static List invoked(Map parameters) {
		List list = parameters == null ? new ArrayList() : (List) parameters
				.get("IML_INVOKE");
		if (list == null) {
			list = new ArrayList();
			parameters.put("IML_INVOKE", list);
		}
		return list;
	}

	private static WorkflowException notYet(String operation) {
		return new WorkflowException(operation + " not yet");
	}

}
