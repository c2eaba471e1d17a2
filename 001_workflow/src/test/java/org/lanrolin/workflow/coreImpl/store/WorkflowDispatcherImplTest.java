/*
 * Tests that drive cases of the processes deployed from dispatch.xpdl through the desktop
 * WorkflowDispatcher, each call made as a named user. The helpers form one path: start creates a
 * case as a user, open and first pick its undispatched works at an activity, and submit sends a
 * work as its performer. submit then reads back, from the IML_INVOKE list the dispatcher leaves in
 * the data map, which activities that call completed. The tests reload a case with find after each
 * dispatch instead of reusing an object loaded earlier. The deployment, the static
 * DispatchListener.EVENTS list and the parsed process model are shared across tests, so a test
 * that changes one of them resets or restores it.
 */
package org.lanrolin.workflow.coreImpl.store;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.lanrolin.workflow.InvokeReturnData;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.coreImpl.server.SampleDeployment;
import org.lanrolin.workflow.coreImpl.xpdl.SampleTool;
import org.lanrolin.workflow.desktop.WorkflowDesktop;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.desktop.WorkflowInitialDesktop;
import org.lanrolin.workflow.event.WorkEvent;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowDispatcher;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.store.Constants;
import org.lanrolin.workflow.store.ValidationException;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.activity.ToolImplementation;

/**
 * Accepting, submitting and skipping works of cases of dispatch.xpdl through the desktop
 * dispatcher: routing by condition and split type, the Tool activity, the end, the listeners;
 * joins, performer modes and a synchronous sub-process.
 */
public class WorkflowDispatcherImplTest {

	/**
	 * Runs once before any test and registers the package under the implementation name
	 * "dispatch", which as() looks up on every call.
	 */
	@BeforeClass
	public static void deploy() throws Exception {
		SampleDeployment.deploy("dispatch", "org/lanrolin/workflow/coreImpl/store/dispatch.xpdl");
	}

	static WorkflowImplementation as(String user) throws Exception {
		// The only entry in the environment is the security principal, so every dispatcher, case
		// database and session that comes from the returned implementation acts as that user.
		Hashtable env = new Hashtable();
		env.put(WorkflowDesktop.SECURITY_PRINCIPAL, user);
		return new WorkflowInitialDesktop(env).findImplementation("dispatch");
	}

	static WorkflowProcess process(String id) throws Exception {
		// Process definitions are read as admin, so a lookup does not depend on the user of the
		// test.
		return as("admin").getWorkflowPackage().findWorkflowProcess(id);
	}

	static WorkflowCase find(String caseId) throws Exception {
		// Cases of every process, not only leave, are looked up through the leave process
		// definition, and always as admin.
		return as("admin").getCaseDatabase().findCase(process("leave"), caseId);
	}

	/** A case of the process created by the user; its first work is the user's draft. */
	static WorkflowCase start(String user, String process) throws Exception {
		WorkflowImplementation impl = as(user);
		// createCase returns only the new case's id, so the case is loaded again to get its work
		// list, which then holds the creator's first work.
		return find(impl.getCaseDatabase().createCase(process(process),
				impl.getDesktop().getSession().getParticipant(), new Date(), "", new Hashtable()));
	}

	/** The case's undispatched works at the activity. */
	static List open(WorkflowCase workflowCase, String activity) {
		List open = new ArrayList();
		List works = workflowCase.getWorkflowWorkList();
		for (int i = 0; i < works.size(); i++) {
			WorkflowWork work = (WorkflowWork) works.get(i);
			// A null dispatch time marks a work that has not yet been submitted or skipped, so
			// dispatched works stay in the case's list but are not returned here. The result keeps
			// the case's list order and is empty when nothing matches.
			if (work.getDispatchTime() == null && work.getActivity().getUUID().equals(activity)) {
				open.add(work);
			}
		}
		return open;
	}

	static WorkflowWork first(WorkflowCase workflowCase, String activity) {
		// Throws IndexOutOfBoundsException when the activity has no open work, which makes a test
		// fail at the place where it expected a work.
		return (WorkflowWork) open(workflowCase, activity).get(0);
	}

	/** The work of the performer among the works. */
	static WorkflowWork of(List works, String performer) {
		for (int i = 0; i < works.size(); i++) {
			// Returns the first match and null when no work has that performer. A work whose
			// performer is null throws a NullPointerException here.
			if (((WorkflowWork) works.get(i)).getPerformer().getUUID().equals(performer)) {
				return (WorkflowWork) works.get(i);
			}
		}
		return null;
	}

	/** Submits the case's first open work at the activity; the steps. */
	static List next(String caseId, String activity) throws Exception {
		return submit(first(find(caseId), activity), new Hashtable());
	}

	/** The number of open works at the activity. */
	static int opened(String caseId, String activity) throws Exception {
		return open(find(caseId), activity).size();
	}

	/** The open works at s of a new case of the process, once u1 submitted its first work. */
	static List toS(String process) throws Exception {
		// The case is started by u1, whose draft at a is submitted first, so the works returned at
		// s are the ones created by a's outgoing split.
		String c = start("u1", process).getUUID();
		next(c, "a");
		return open(find(c), "s");
	}

	/** Submits the work; the state of its case afterwards. */
	static int state(WorkflowWork work) throws Exception {
		submit(work, new Hashtable());
		// The work's case is loaded again after the submit, because the object passed in holds the
		// state from before the dispatch.
		return find(work.getCase().getUUID()).getState();
	}

	/** The number of open works at the watched activity once the activity's work is submitted. */
	static int after(String caseId, String activity, String watched) throws Exception {
		next(caseId, activity);
		return opened(caseId, watched);
	}

	/** Submits the work as its performer (admin when it has none); the steps in IML_INVOKE. */
	static List submit(WorkflowWork work, Map data) throws Exception {
		// A work with no performer is submitted as admin. The same id is passed both to as() and
		// as the submitting user, so the caller's session and the named submitter agree.
		String user = work.getPerformer() == null ? "admin" : work.getPerformer().getUUID();
		// A false result from submit fails the test here, before the data map is read.
		assertTrue(as(user).getWorkflowDispatcher().submit(work.getCase().getUUID(),
				work.getUUID(), user, data));
		List steps = new ArrayList();
		// The dispatcher puts IML_INVOKE into the caller's map. If it is absent, the loop below
		// throws a NullPointerException.
		List invoked = (List) data.get("IML_INVOKE");
		for (int i = 0; i < invoked.size(); i++) {
			// There is one entry per activity the call passed through, in order. For example, a
			// short leave gives draft, then done.
			steps.add(((InvokeReturnData) invoked.get(i)).getCompletedActivityId());
		}
		return steps;
	}

	@Test
	public void aShortLeaveGoesFromTheDraftToItsEnd() throws Exception {
		WorkflowCase c = start("u1", "leave");
		Map data = new Hashtable();
		// Accept is called with a null user. The map is reused for the submit below, so the
		// assertions after it read the IML_INVOKE written by the submit.
		assertTrue(as("u1").getWorkflowDispatcher().accept(c.getUUID(),
				first(c, "draft").getUUID(), null, data));
		assertNotNull(find(c.getUUID()).findWorkByActivityId("draft").getAcceptTime());
		// Without a days entry in the data, the draft's outgoing condition sends the case over
		// t_short to done, and the case completes within this one call.
		assertEquals(Arrays.asList("draft", "done"), submit(first(c, "draft"), data));
		assertEquals("t_short", ((InvokeReturnData) ((List) data.get("IML_INVOKE")).get(0))
				.getPassedTransitionId());
		assertEquals(WorkflowCase.COMPLETED, find(c.getUUID()).getState());
	}

	@Test
	public void aLongLeaveRunsTheToolWithTheCaseParametersAndSplitsToBoth() throws Exception {
		WorkflowCase c = start("u1", "leave");
		Map data = new Hashtable();
		// With days set to 5, the draft takes the other branch into the notify Tool activity,
		// which the second IML_INVOKE entry describes.
		data.put("days", "5");
		assertEquals(Arrays.asList("draft", "notify"), submit(first(c, "draft"), data));
		// SampleTool returns the parameters it was given, so the business data shows what the Tool
		// received: the submitted days and the case id under wf_piid.
		Map tool = (Map) ((InvokeReturnData) ((List) data.get("IML_INVOKE")).get(1))
				.getBusinessData();
		assertEquals("5", tool.get("days"));
		assertEquals(c.getUUID(), tool.get("wf_piid"));
		c = find(c.getUUID());
		assertEquals("u2", first(c, "approve").getPerformer().getUUID());
		assertEquals("u3", first(c, "archive").getPerformer().getUUID());
		// approve (u2) and archive (u3) come from one split of notify, so they share a batch
		// number.
		assertEquals(first(c, "approve").getBatchNo(), first(c, "archive").getBatchNo());
		assertEquals("notify", c.findPathByToWorkId(first(c, "approve").getUUID()).getFromWork()
				.getActivity().getUUID());
		// Only approve is submitted, yet the case completes while archive's work is still open.
		submit(first(c, "approve"), new Hashtable());
		assertEquals(WorkflowCase.COMPLETED, find(c.getUUID()).getState());
	}

	@Test
	public void theListenersSeeTheEventsAndAFailedConditionIsNotified() throws Exception {
		// EVENTS is a static list shared with the listener, so it is cleared before the case
		// starts. The start alone records the enter and leave pair.
		DispatchListener.EVENTS.clear();
		WorkflowCase c = start("u1", "leave");
		assertEquals(Arrays.asList("enter 200", "leave 200", "enter 300", "leave 300"),
				DispatchListener.EVENTS);
		DispatchListener.EVENTS.clear();
		Map data = new Hashtable();
		// This value makes a condition evaluate a division by zero, so the submit throws. The
		// first IML_INVOKE entry then reports the draft as not completed, and the draft stays
		// open.
		data.put("zero", "0");
		try {
			submit(first(c, "draft"), data);
			fail("division by zero in the condition");
		} catch (WorkflowException expected) {
		}
		assertFalse(((InvokeReturnData) ((List) data.get("IML_INVOKE")).get(0)).isCompleted());
		assertEquals(1, open(find(c.getUUID()), "draft").size());
		// The same draft can be submitted again after the failure. The listener records the failed
		// condition's notification ahead of the events of the successful pass.
		submit(first(c, "draft"), new Hashtable());
		assertEquals(Arrays.asList("notify 303", "enter 303", "leave 303", "enter 203",
				"leave 203"), DispatchListener.EVENTS);
	}

	@Test
	public void aSkipMovesTheCaseToTheWorkOfTheNamedActivity() throws Exception {
		WorkflowImplementation u1 = as("u1");
		WorkflowCase c = start("u1", "leave");
		// Creates a work at approve for u1 directly in the case database, bypassing the draft's
		// routing, so that the skip has a target work to move to.
		String work = u1.getCaseDatabase().createWork(u1.getDesktop().getSession(),
				process("leave"), c, process("leave").findActivity("approve"),
				u1.getDesktop().getSession().getParticipant(), new Date(), 0, 0);
		Map data = new Hashtable();
		// The skip dispatches the open draft and routes the case to the named activity's work.
		assertTrue(u1.getWorkflowDispatcher().skipWorkItem(c.getUUID(), work, "approve", data));
		c = find(c.getUUID());
		assertEquals(Arrays.asList(), open(c, "draft"));
		assertEquals(WorkEvent.ARRIVED, c.findWorkByWorkId(work).getEventType());
		WorkflowTransaction trans = u1.getCaseDatabase().getWorkflowTransaction();
		// Exactly one ARRIVED event row is written for the target work. The transaction is
		// released right after the query.
		assertEquals(1, JDBCWorkflowTransaction.query(trans, "SELECT * FROM wf_rt_workevent "
				+ "WHERE vc_workid=? AND int_eventtype=?", work, WorkEvent.ARRIVED).size());
		trans.release();
		assertEquals("draft", c.findPathByToWorkId(work).getFromWork().getActivity().getUUID());
		assertEquals("draft", ((InvokeReturnData) ((List) data.get("IML_INVOKE")).get(0))
				.getCompletedActivityId());
	}

	@Test
	public void anotherParticipantsAcceptIsRefused() throws Exception {
		WorkflowCase c = start("u1", "leave");
		String draft = first(c, "draft").getUUID();
		try {
			// Accept checks the performer before anything is written. The refusal is a
			// ValidationException and leaves the draft open.
			as("u2").getWorkflowDispatcher().accept(c.getUUID(), draft, null, new Hashtable());
			fail("u2 does not perform u1's draft");
		} catch (ValidationException expected) {
		}
		assertEquals(1, open(find(c.getUUID()), "draft").size());
	}

	/** The refused call's message holds the reason. */
	static void refused(String reason, ThrowingRunnable call) {
		// assertThrows returns the thrown exception. The message is also passed as the assertion
		// text, so a mismatch shows what was actually reported.
		String message = assertThrows(WorkflowException.class, call).getMessage();
		assertTrue(message, message.contains(reason));
	}

	/** The rows of the case's works. */
	static List works(String caseId) throws Exception {
		WorkflowTransaction trans = as("admin").getCaseDatabase().getWorkflowTransaction();
		try {
			// Rows are ordered by work id, so two snapshots of an unchanged case compare equal as
			// lists.
			return JDBCWorkflowTransaction.query(trans, "SELECT * FROM wf_rt_work WHERE vc_caseid=? "
					+ "ORDER BY vc_uuid", caseId);
		} finally {
			// Released in finally, so the connection is returned even when the query throws.
			trans.release();
		}
	}

	@Test
	public void dispatchedWaitingWorksAndWorksOfASuspendedCaseAreRefused() throws Exception {
		String c = start("u1", "andjoin").getUUID();
		String a = first(find(c), "a").getUUID();
		// Submitting a, then b's open work twice, leaves a dispatched and the join work j
		// undispatched.
		next(c, "a");
		next(c, "b");
		next(c, "b");
		String j = first(find(c), "j").getUUID();
		List before = works(c);
		WorkflowDispatcher u1 = as("u1").getWorkflowDispatcher();
		// a was already dispatched, so both a submit and an accept of it must be refused with this
		// message.
		refused("已派发", () -> u1.submit(c, a, "u1", new Hashtable()));
		refused("已派发", () -> u1.accept(c, a, null, new Hashtable()));
		// The waiting join work is refused even for admin; the message must contain "401".
		refused("401", () -> as("admin").getWorkflowDispatcher().submit(c, j, "admin", new Hashtable()));
		as("u1").getCaseDatabase().suspendCase(process("andjoin"), find(c));
		// Once the case is suspended, its open work at c is refused.
		refused("不在运行中", () -> submit(first(find(c), "c"), new Hashtable()));
		// The work rows are unchanged, so none of the refused calls wrote to wf_rt_work.
		assertEquals(before, works(c));
	}

	/** The performers of the open works at the activity once u1 submitted a case of "picked". */
	static List picked(String activity, String transition, String participants) throws Exception {
		WorkflowCase c = start("u1", "picked");
		Map data = new Hashtable();
		// pick names the transition a should take. Preset participants, when given, are stored in
		// the same map before the submit.
		data.put("pick", transition);
		if (participants != null) {
			Constants.setParticipants(data, participants);
		}
		submit(first(c, "a"), data);
		List performers = new ArrayList();
		List works = open(find(c.getUUID()), activity);
		for (int i = 0; i < works.size(); i++) {
			performers.add(((WorkflowWork) works.get(i)).getPerformer().getUUID());
		}
		// Sorted so the assertions do not depend on the order in which the works were created.
		Collections.sort(performers);
		return performers;
	}

	@Test
	public void theActivitysSelectorsAndThePresetPerformersChoose() throws Exception {
		// a_b gives b one work per performer, u2 and u3. a_c gives b nothing and c u2. A preset u3
		// narrows b to u3 alone.
		assertEquals(Arrays.asList("u2", "u3"), picked("b", "a_b", null));
		assertEquals(Arrays.asList(), picked("b", "a_c", null));
		assertEquals(Arrays.asList("u2"), picked("c", "a_c", null));
		assertEquals(Arrays.asList("u3"), picked("b", "a_b", "u3"));
		try {
			// A preset participant who is not a performer of b makes the submit fail.
			picked("b", "a_b", "u1");
			fail("u1 is not a performer of b");
		} catch (WorkflowException expected) {
		}
	}

	@Test
	public void anAndJoinGoesOnWhenBothBranchesArrive() throws Exception {
		String c = start("u1", "andjoin").getUUID();
		next(c, "a");
		// After the first b submit there is no open work at j, and after the second there is none
		// at e yet.
		assertEquals(0, after(c, "b", "j"));
		assertEquals(0, after(c, "b", "e"));
		// The join work at j then waits in WAIT_JOIN until the c branch arrives.
		assertEquals(WorkflowWork.WAIT_JOIN, first(find(c), "j").getStatus());
		assertEquals(0, after(c, "c", "j"));
		// After c arrives, e's work exists with WAIT_PROCESS.
		assertEquals(WorkflowWork.WAIT_PROCESS, first(find(c), "e").getStatus());
	}

	@Test
	public void anXorJoinGoesOnAtTheFirstArrivalOnlyInEachRound() throws Exception {
		String c = start("u1", "xorjoin").getUUID();
		next(c, "a");
		// The first branch to arrive creates e's work. The later arrival from c adds no second
		// one, so the count stays 1.
		assertEquals(1, after(c, "b", "e"));
		assertEquals(1, after(c, "c", "e"));
		Map again = new Hashtable();
		again.put("again", "1");
		// With again set to 1, submitting e completes only e and sends the case back round. Then
		// again is 0 for the next submit of a.
		assertEquals(Arrays.asList("e"), submit(first(find(c), "e"), again));
		again.put("again", "0");
		submit(first(find(c), "a"), again);
		// In the second round c arrives first and b second, and e still has exactly one open work.
		assertEquals(1, after(c, "c", "e"));
		assertEquals(1, after(c, "b", "e"));
	}

	@Test
	public void anOrJoinWaitsOnlyForTheBranchesTheSplitTook() throws Exception {
		String c = start("u1", "orjoin").getUUID();
		next(c, "a");
		// Without days, the split does not take d, so the or-join waits only for b and c.
		assertEquals(0, opened(c, "d"));
		assertEquals(0, after(c, "b", "e"));
		assertEquals(1, after(c, "c", "e"));
	}

	@Test
	public void anOrJoinOfThreeTakenBranchesWaitsForTheThird() throws Exception {
		String c = start("u1", "orjoin").getUUID();
		Map data = new Hashtable();
		data.put("days", "5");
		submit(first(find(c), "a"), data);
		// With days set to 5, the split also takes d, so the join stays in WAIT_JOIN after b and
		// c. Only the third arrival opens e.
		assertEquals(0, after(c, "b", "e"));
		assertEquals(0, after(c, "c", "e"));
		assertEquals(WorkflowWork.WAIT_JOIN, first(find(c), "j").getStatus());
		assertEquals(1, after(c, "d", "e"));
	}

	@Test
	public void aToolThatReturnsNothingCompletes() throws Exception {
		ToolImplementation tool = (ToolImplementation) process("leave").findActivity("notify")
				.getImplementation();
		// Changes the shared parsed model for every later test, so finally restores SampleTool
		// even if the assertion fails.
		tool.setImplementationClass(SampleTool.Nothing.class.getName());
		try {
			Map data = new Hashtable();
			data.put("days", "5");
			// A Tool that returns null still completes notify, so the submit reports the same two
			// steps as a Tool that returns its parameters.
			assertEquals(Arrays.asList("draft", "notify"), submit(first(start("u1", "leave"), "draft"),
					data));
		} finally {
			tool.setImplementationClass(SampleTool.class.getName());
		}
	}

	@Test
	public void simultaneousWorksOfOneBatchMeetAtInstanceJoins() throws Exception {
		String[] joins = { "instand", "instxor" };
		// The expected open works at e after the first of the two submits: 0 for instand, which
		// waits for both works, and 1 for instxor.
		int[] afterFirst = { 0, 1 };
		for (int i = 0; i < joins.length; i++) {
			List works = toS(joins[i]);
			String c = of(works, "u2").getCase().getUUID();
			assertEquals(2, works.size());
			// The two works at s come from one split, so they share a batch number, which is how
			// the instance joins find each other.
			assertEquals(of(works, "u2").getBatchNo(), of(works, "u3").getBatchNo());
			submit(of(works, "u2"), new Hashtable());
			assertEquals(afterFirst[i], opened(c, "e"));
			submit(of(works, "u3"), new Hashtable());
			assertEquals(1, opened(c, "e"));
		}
	}

	@Test
	public void shareRemovesTheOtherPerformersWorks() throws Exception {
		List works = toS("share");
		// In share mode, u3's submit alone completes the case, and u2's work is deleted from the
		// case.
		assertEquals(WorkflowCase.COMPLETED, state(of(works, "u3")));
		assertNull(find(of(works, "u2").getCase().getUUID()).findWorkByWorkId(
				of(works, "u2").getUUID()));
	}

	@Test
	public void sequenceHandsOnInOrder() throws Exception {
		List works = toS("sequence");
		// In sequence mode, u3's work waits behind u2's. The case keeps running after u2's submit.
		assertEquals(WorkflowWork.WAIT_PREVIOUS_PROCESS, of(works, "u3").getStatus());
		assertEquals(WorkflowCase.RUNNING, state(of(works, "u2")));
		// u3's work is reloaded through open, because the object in works still holds the status
		// it had before u2's submit.
		assertEquals(WorkflowWork.WAIT_PROCESS, of(open(find(of(works, "u3").getCase()
				.getUUID()), "s"), "u3").getStatus());
		assertEquals(WorkflowCase.COMPLETED, state(of(works, "u3")));
	}

	@Test
	public void votingGoesOnAtItsRate() throws Exception {
		List works = toS("voting");
		// u1's vote alone leaves the case running. u2's vote completes it and removes u3's unvoted
		// work.
		assertEquals(WorkflowCase.RUNNING, state(of(works, "u1")));
		assertEquals(WorkflowCase.COMPLETED, state(of(works, "u2")));
		assertNull(find(of(works, "u3").getCase().getUUID()).findWorkByWorkId(
				of(works, "u3").getUUID()));
	}

	/** The open works at e and f of the parent once its synchronous sub case completed. */
	static List resumed(String process) throws Exception {
		String parent = start("u1", process).getUUID();
		Map data = new Hashtable();
		// Submitting a completes a and enters cbegin, which starts the child case. The second
		// IML_INVOKE entry carries the child's case id.
		assertEquals(Arrays.asList("a", "cbegin"), submit(first(find(parent), "a"), data));
		String child = ((InvokeReturnData) ((List) data.get("IML_INVOKE")).get(1)).getInstanceId();
		assertEquals(parent, find(child).getParentCase().getUUID());
		// While the child runs, the parent holds one open work at sf, which closes when the child
		// completes.
		assertEquals(1, opened(parent, "sf"));
		next(child, "x");
		assertEquals(WorkflowCase.COMPLETED, find(child).getState());
		assertEquals(0, opened(parent, "sf"));
		// Returns the open counts at e and f, in that order, as the sign of where the parent went
		// on.
		return Arrays.asList(opened(parent, "e"), opened(parent, "f"));
	}

	@Test
	public void aSynchronousSubProcessResumesItsParentWhenItCompletes() throws Exception {
		// The parent process continues to e and parent2 continues to f.
		assertEquals(Arrays.asList(1, 0), resumed("parent"));
		assertEquals(Arrays.asList(0, 1), resumed("parent2"));
	}

	@Test
	public void aRemoteSubProcessIsRefused() throws Exception {
		WorkflowCase c = start("u1", "remote");
		try {
			submit(first(c, "a"), new Hashtable());
			fail("no remote transport");
		} catch (WorkflowException expected) {
			// The message must name the remote sub-process location that could not be reached. The
			// failed submit leaves a open.
			assertTrue(expected.getMessage(), expected.getMessage().contains("remote://elsewhere/child"));
		}
		assertEquals(1, opened(c.getUUID(), "a"));
	}

}
