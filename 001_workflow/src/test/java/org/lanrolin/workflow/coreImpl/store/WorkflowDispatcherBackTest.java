/*
 * Drives cases of back.xpdl through WorkflowDispatcher calls made as different users via
 * WorkflowInitialDesktop. Each case is then read back as admin, and the test checks the works, the
 * path masks and work event types in the runtime tables, and the incoming and pending trays from
 * PersonalDesktop. The package is deployed once for the class. Each test starts its own case with
 * started(), so tests share the database but not cases. column() takes and releases its own
 * transaction for each query.
 */
package org.lanrolin.workflow.coreImpl.store;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lanrolin.workflow.InvokeReturnData;
import org.lanrolin.workflow.WorkflowGlobals;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.coreImpl.server.WorkflowConfigImpl;
import org.lanrolin.workflow.coreImpl.server.WorkflowContextImpl;
import org.lanrolin.workflow.coreImpl.server.WorkflowDeployer;
import org.lanrolin.workflow.desktop.WorkflowDesktop;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.desktop.WorkflowInitialDesktop;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowDispatcher;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.store.Constants;
import org.lanrolin.workflow.store.ValidationException;
import org.lanrolin.workflow.tools.PersonalDesktop;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * Sending back, reversing, resubmitting, fetching, transferring, appending and cancelling works of
 * cases of back.xpdl (draft u1 -> review u2, u3 -> approve admin) through the desktop dispatcher.
 */
public class WorkflowDispatcherBackTest {

	/**
	 * Same settings as the user database test, but a separate in-memory database for this package.
	 */
	static final String URL = WorkflowUserDatabaseImplTest.URL.replace("mem:users", "mem:back");

	@BeforeClass
	public static void deploy() throws Exception {
		// One map serves as both the context parameters and the config parameters.
		Map params = new Hashtable();
		params.put(WorkflowGlobals.XPDL_FILE_KEY, new File(WorkflowDispatcherBackTest.class
				.getResource("back.xpdl").toURI()).getPath());
		params.put(WorkflowGlobals.CASEDATABASE_STORE_KEY, URL);
		params.put(WorkflowGlobals.USERDATABASE_STORE_KEY, URL);
		WorkflowDeployer.deploy(new WorkflowConfigImpl("back", new WorkflowContextImpl("back",
				new File("."), params), params));
	}

	/**
	 * Each call builds a new desktop with the user as security principal and finds the
	 * implementation deployed under "back".
	 */
	static WorkflowImplementation as(String user) throws Exception {
		Hashtable env = new Hashtable();
		env.put(WorkflowDesktop.SECURITY_PRINCIPAL, user);
		return new WorkflowInitialDesktop(env).findImplementation("back");
	}

	static WorkflowDispatcher dispatcher(String user) throws Exception {
		return as(user).getWorkflowDispatcher();
	}

	/**
	 * Always reads as admin, so the lookup does not depend on which user acted last.
	 */
	static WorkflowCase find(String caseId) throws Exception {
		WorkflowImplementation admin = as("admin");
		return admin.getCaseDatabase().findCase(admin.getWorkflowPackage().getMainWorkflowProcess(),
				caseId);
	}

	/** A case of u1 whose draft u1 accepted and submitted: review works for u2 and u3. */
	static WorkflowCase started() throws Exception {
		WorkflowImplementation u1 = as("u1");
		WorkflowProcess process = u1.getWorkflowPackage().getMainWorkflowProcess();
		// The new case's only work is the draft; accepting and submitting it as u1 produces the
		// review works.
		String id = u1.getCaseDatabase().createCase(process,
				u1.getDesktop().getSession().getParticipant(), new Date(), "", new Hashtable());
		WorkflowWork draft = (WorkflowWork) find(id).getWorkflowWorkList().get(0);
		assertTrue(u1.getWorkflowDispatcher().accept(id, draft.getUUID(), null, new Hashtable()));
		assertTrue(u1.getWorkflowDispatcher().submit(id, draft.getUUID(), "u1"));
		return find(id);
	}

	/** The case's undispatched work at the activity for the participant. */
	static WorkflowWork open(WorkflowCase workflowCase, String activity, String performer) {
		// Returns the first undispatched work matching both activity and performer, or null. Works
		// already handled are skipped because they carry a dispatch time.
		List works = workflowCase.getWorkflowWorkList();
		for (int i = 0; i < works.size(); i++) {
			WorkflowWork work = (WorkflowWork) works.get(i);
			if (work.getDispatchTime() == null && work.getActivity().getUUID().equals(activity)
					&& work.getPerformer().getUUID().equals(performer)) {
				return work;
			}
		}
		return null;
	}

	/** The activities of the case's works in a tray. */
	static List tray(List works, WorkflowCase workflowCase) {
		// Trays list works from every case of the user, including cases of other tests, so only
		// this case's works are kept.
		List activities = new ArrayList();
		for (int i = 0; i < works.size(); i++) {
			WorkflowWork work = (WorkflowWork) works.get(i);
			if (work.getCase().getUUID().equals(workflowCase.getUUID())) {
				activities.add(work.getActivity().getUUID());
			}
		}
		return activities;
	}

	/** The sorted values of a one-column query. */
	static List column(String sql, String id) throws Exception {
		// Each row map has one entry for the single selected column, so its first value is the
		// column value. Sorting makes row order irrelevant.
		WorkflowTransaction trans = as("admin").getCaseDatabase().getWorkflowTransaction();
		try {
			List values = new ArrayList();
			List rows = JDBCWorkflowTransaction.query(trans, sql, id);
			for (int i = 0; i < rows.size(); i++) {
				values.add(((Map) rows.get(i)).values().iterator().next());
			}
			Collections.sort(values);
			return values;
		} finally {
			trans.release();
		}
	}

	static List events(WorkflowWork work) throws Exception {
		return column("SELECT int_eventtype FROM wf_rt_workevent WHERE vc_workid=?", work.getUUID());
	}

	static List mask(WorkflowWork to) throws Exception {
		return column("SELECT int_pathmask FROM wf_rt_path WHERE vc_to=?", to.getUUID());
	}

	static String step(Map data) {
		// The completed activity of the first entry the dispatcher put under IML_INVOKE.
		return ((InvokeReturnData) ((List) data.get("IML_INVOKE")).get(0)).getCompletedActivityId();
	}

	@Test
	public void fetchedSentBackAndResubmitted() throws Exception {
		WorkflowCase c = started();
		WorkflowWork u2Review = open(c, "review", "u2");
		WorkflowWork u3Review = open(c, "review", "u3");
		try {
			// Only u2 may fetch u2's work, so this must throw ValidationException; fail() runs
			// only if it does not.
			dispatcher("u3").fetch(c.getUUID(), u2Review.getUUID(), "u3");
			fail("u3 is not the performer of u2's work");
		} catch (ValidationException expected) {
		}
		// After u2 fetches, u3's parallel review disappears from the case, and u2's review shows
		// in u2's pending tray, not u3's incoming tray.
		assertTrue(dispatcher("u2").fetch(c.getUUID(), u2Review.getUUID(), "u2"));
		c = find(c.getUUID());
		assertNull(c.findWorkByWorkId(u3Review.getUUID()));
		assertEquals(Arrays.asList(301, 310), events(u3Review));
		assertEquals(Arrays.asList(301, 304), events(u2Review));
		assertEquals(Arrays.asList("review"), tray(PersonalDesktop.getPendingTray(as("u2")), c));
		assertEquals(Arrays.asList(), tray(PersonalDesktop.getIncomingTray(as("u3")), c));

		Map data = new Hashtable();
		// Backtrack creates a new draft work for u1 whose path starts at u2's review and carries
		// mask 17.
		assertTrue(dispatcher("u2").backtrack(c.getUUID(), u2Review.getUUID(), "u2", data));
		assertEquals("review", step(data));
		c = find(c.getUUID());
		WorkflowWork back = open(c, "draft", "u1");
		assertEquals(u2Review.getUUID(), c.findPathByToWorkId(back.getUUID()).getFromWork().getUUID());
		assertEquals(Arrays.asList(17), mask(back));
		assertEquals(Arrays.asList(301, 304, 306), events(u2Review));
		assertEquals(Arrays.asList(), tray(PersonalDesktop.getPendingTray(as("u2")), c));
		assertEquals(Arrays.asList("draft"), tray(PersonalDesktop.getIncomingTray(as("u1")), c));

		// Resubmit sends the draft straight back to u2, who sent it back, without recreating u3's
		// review; the new path carries mask 2.
		assertTrue(dispatcher("u1").resubmit(c.getUUID(), back.getUUID(), "u1"));
		c = find(c.getUUID());
		WorkflowWork again = open(c, "review", "u2");
		assertNull(open(c, "review", "u3"));
		assertEquals(Arrays.asList(2), mask(again));
		assertEquals(Arrays.asList(), tray(PersonalDesktop.getIncomingTray(as("u1")), c));
		assertEquals(Arrays.asList("review"), tray(PersonalDesktop.getIncomingTray(as("u2")), c));
	}

	@Test
	public void transferredAndReversedToTheFirstActivity() throws Exception {
		WorkflowCase c = started();
		WorkflowWork draft = c.findWorkByActivityId("draft");
		WorkflowWork u3Review = open(c, "review", "u3");
		Map data = new Hashtable();
		// The transfer target is named through Constants.setParticipants in the data map.
		Constants.setParticipants(data, "zhangsan");
		assertTrue(dispatcher("u3").transferWorkItem(c.getUUID(), u3Review.getUUID(), "review", data));
		assertEquals("review", step(data));
		c = find(c.getUUID());
		WorkflowWork moved = open(c, "review", "zhangsan");
		// The new work keeps the old batch number, and its path still starts at the draft. The
		// replaced work becomes WORK_DISABLED.
		assertEquals(u3Review.getBatchNo(), moved.getBatchNo());
		assertEquals(draft.getUUID(), c.findPathByToWorkId(moved.getUUID()).getFromWork().getUUID());
		assertEquals(WorkflowWork.WORK_DISABLED, c.findWorkByWorkId(u3Review.getUUID()).getStatus());
		assertEquals(Arrays.asList(301, 312), events(u3Review));
		assertEquals(Arrays.asList(), tray(PersonalDesktop.getIncomingTray(as("u3")), c));
		assertEquals(Arrays.asList("review"), tray(PersonalDesktop.getIncomingTray(as("zhangsan")), c));

		assertTrue(dispatcher("zhangsan").submit(c.getUUID(), moved.getUUID(), "zhangsan"));
		assertEquals(Arrays.asList(), tray(PersonalDesktop.getIncomingTray(as("zhangsan")), c));
		WorkflowWork approve = open(find(c.getUUID()), "approve", "admin");
		// Reversing approve gives u1 a draft work again; its path carries mask 18, unlike the 17
		// from backtrack.
		assertTrue(dispatcher("admin").reverse(c.getUUID(), approve.getUUID(), "admin"));
		c = find(c.getUUID());
		assertEquals(Arrays.asList(18), mask(open(c, "draft", "u1")));
		assertEquals(Arrays.asList(301, 305), events(approve));
		assertEquals(Arrays.asList("draft"), tray(PersonalDesktop.getIncomingTray(as("u1")), c));
	}

	@Test
	public void appendedBeforeReleasesItsWorkThenEveryWorkCancelled() throws Exception {
		WorkflowCase c = started();
		WorkflowWork u2Review = open(c, "review", "u2");
		WorkflowWork u3Review = open(c, "review", "u3");
		Map data = new Hashtable();
		Constants.setParticipants(data, "u1");
		// The appended work has u2's review as parent and shares its batch. u2's review waits as
		// WAIT_PREVIOUS_PROCESS until u1 submits.
		assertTrue(dispatcher("u2").appendWorkItem(c.getUUID(), u2Review.getUUID(), "review", true,
				data));
		c = find(c.getUUID());
		WorkflowWork added = open(c, "review", "u1");
		assertEquals(u2Review.getUUID(), added.getParentWork().getUUID());
		assertEquals(u2Review.getBatchNo(), added.getBatchNo());
		assertEquals(WorkflowWork.WAIT_PREVIOUS_PROCESS, open(c, "review", "u2").getStatus());
		assertEquals(Arrays.asList(311), events(added));
		assertEquals(Arrays.asList("review"), tray(PersonalDesktop.getIncomingTray(as("u1")), c));

		// Submitting the appended work releases u2's review back to WAIT_PROCESS and does not move
		// on to approve.
		assertTrue(dispatcher("u1").submit(c.getUUID(), added.getUUID(), "u1"));
		c = find(c.getUUID());
		assertNull(open(c, "approve", "admin"));
		assertEquals(WorkflowWork.WAIT_PROCESS, open(c, "review", "u2").getStatus());
		assertEquals(Arrays.asList("review"), tray(PersonalDesktop.getIncomingTray(as("u2")), c));

		data = new Hashtable();
		// Cancelling one review leaves the case running while u3's review is still open.
		// Cancelling that last review cancels the case.
		assertTrue(dispatcher("u2").cancelWorkItem(c.getUUID(), u2Review.getUUID(), "review", data));
		assertEquals("review", step(data));
		c = find(c.getUUID());
		assertEquals(WorkflowCase.RUNNING, c.getState());
		assertEquals(WorkflowWork.WORK_CANCELLED, c.findWorkByWorkId(u2Review.getUUID()).getStatus());
		assertEquals(Arrays.asList(301, 309), events(u2Review));
		assertEquals(Arrays.asList(), tray(PersonalDesktop.getIncomingTray(as("u2")), c));
		dispatcher("u3").cancelWorkItem(c.getUUID(), u3Review.getUUID(), "review", new Hashtable());
		assertEquals(WorkflowCase.CANCELLED, find(c.getUUID()).getState());
	}

	@Test
	public void submitFollowsTheDispatchStyleOfTheCallersMap() throws Exception {
		WorkflowCase c = started();
		WorkflowWork u2Review = open(c, "review", "u2");
		Map data = new Hashtable();
		// With the dispatch style set to BACKTRACK in the map, submit acts as backtrack: u1 gets a
		// draft with mask 17, and no approve work appears.
		Constants.setDispatchStyle(data, Constants.BACKTRACK);
		assertTrue(dispatcher("u2").submit(c.getUUID(), u2Review.getUUID(), "u2", data));
		assertEquals("review", step(data));
		c = find(c.getUUID());
		assertEquals(Arrays.asList(17), mask(open(c, "draft", "u1")));
		assertNull(open(c, "approve", "admin"));
	}

}
