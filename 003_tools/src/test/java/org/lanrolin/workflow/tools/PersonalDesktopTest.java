/*
 * Checks that PersonalDesktop's six tray queries each return exactly the one expected entry for
 * participant u1. The @BeforeClass setup deploys the sample package and creates cases as u1 and
 * u2. It adds works through u1's case database, then accepts, backdates, dispatches and links some
 * of them through the deployment's store in a single transaction. The ids it keeps in the static
 * fields are what the one test compares against each tray. Those fields are shared from setup to
 * test, so the setup has to run first.
 */
package org.lanrolin.workflow.tools;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.coreImpl.server.SampleDeployment;
import org.lanrolin.workflow.desktop.CaseDatabase;
import org.lanrolin.workflow.desktop.WorkflowDesktop;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.desktop.WorkflowInitialDesktop;
import org.lanrolin.workflow.event.WorkEvent;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.store.WorkflowCaseDatabase;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * u1's trays over the sample package: a draft in a suspended case of u1's, and in a running case
 * of u2's an incoming, a pending and an outgoing work of u1's; the incoming and pending works are
 * at "draft" (limit 2 days) and three days old, so they are also the alert trays' works. The
 * draft of a case u1 deleted is in no tray.
 */
public class PersonalDesktopTest {

	/**
	 * Set once in fillTrays and reused by work() and the test, so every work is created through
	 * u1's session and databases.
	 */
	static WorkflowImplementation u1;
	static String draft, incoming, pending, outgoing;

	/**
	 * Builds a desktop environment holding only the security principal, so each call gives an
	 * implementation of the "sample" package that acts as that participant.
	 */
	static WorkflowImplementation as(String participant) throws Exception {
		Hashtable env = new Hashtable();
		env.put(WorkflowDesktop.SECURITY_PRINCIPAL, participant);
		return new WorkflowInitialDesktop(env).findImplementation("sample");
	}

	@BeforeClass
	public static void fillTrays() throws Exception {
		// Works created through u1's case database are found again through this store, so both
		// must read the data of the same deployment.
		WorkflowCaseDatabase store = SampleDeployment.deploy("trays").getWorkflowTemplate()
				.getCaseDatabase();
		u1 = as("u1");
		WorkflowImplementation u2 = as("u2");
		WorkflowSession session = u1.getDesktop().getSession();
		WorkflowProcess p = u1.getWorkflowPackage().getMainWorkflowProcess();
		CaseDatabase cases = u1.getCaseDatabase();
		String own = cases.createCase(p, session.getParticipant(), new Date(), "", new HashMap());
		WorkflowCase ownCase = cases.findCase(p, own);
		// The draft tray is expected to list an entry whose UUID is this case's magic UUID.
		draft = ownCase.getMagicUUID();
		cases.suspendCase(p, ownCase);
		// A second case of u1's is created and deleted at once; since the test expects a
		// one-element draft tray, its draft showing up would fail the test.
		cases.deleteCase(p, cases.findCase(p, cases.createCase(p, session.getParticipant(),
				new Date(), "", new HashMap())));
		// Created by u2 as creator but looked up through u1's case database.
		WorkflowCase other = cases.findCase(p, u2.getCaseDatabase().createCase(p,
				u2.getDesktop().getSession().getParticipant(), new Date(), "", new HashMap()));
		// 3 * 24 * 3600 = 259200, times 1000L gives 259,200,000 ms, i.e. three days before now as
		// a long.
		Date old = new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
		incoming = work(other, "draft", "u1", old);
		pending = work(other, "draft", "u1", new Date());
		outgoing = work(other, "approve", "u1", new Date());
		// u2's work at approve, used only as the target of the path from the outgoing work.
		String next = work(other, "approve", "u2", new Date());
		// All accept, dispatch and path changes share this one transaction, which is committed and
		// then released at the end.
		WorkflowTransaction t = store.getWorkflowTransaction();
		WorkflowWork w = store.findWork(session, t, p, other, pending);
		store.changeWorkAccept(session, p, t, w);
		// Accepting alone leaves the pending work fresh; the accept time is pushed back three days
		// and written with updateWork so it also lands in the alert pending tray.
		w.setAcceptTime(old);
		store.updateWork(session, t, p, w, null);
		w = store.findWork(session, t, p, other, outgoing);
		store.changeWorkAccept(session, p, t, w);
		// The outgoing work is accepted, dispatched and then linked to next, which is the state
		// the outgoing tray looks for.
		store.changeWorkDispatch(session, p, t, w);
		store.createPath(session, t, p, other, w, store.findWork(session, t, p, other, next), null, 0);
		t.commit();
		t.release();
	}

	/**
	 * Creates an arrived work at the named activity of c for the named performer, found in u1's
	 * user database, and returns the new work's id; the session used is u1's whatever the
	 * performer.
	 */
	static String work(WorkflowCase c, String activity, String performer, Date arrive)
			throws Exception {
		WorkflowProcess p = c.getWorkflowProcess();
		return u1.getCaseDatabase().createWork(u1.getDesktop().getSession(), p, c,
				p.findActivity(activity), u1.getUserDatabase().findParticipant(performer), arrive,
				WorkEvent.ARRIVED, 0);
	}

	/**
	 * Keeps the tray's order and maps each work to its UUID, so a tray can be compared with
	 * List.of.
	 */
	static List ids(List works) {
		List ids = new ArrayList();
		for (int i = 0; i < works.size(); i++) {
			ids.add(((WorkflowWork) works.get(i)).getUUID());
		}
		return ids;
	}

	@Test
	public void eachTrayShowsTheOneWorkInIt() throws Exception {
		// List.of with one id means any extra entry in a tray fails the assertion, not just a
		// missing one.
		assertEquals(List.of(draft), ids(PersonalDesktop.getDraftTray(u1)));
		assertEquals(List.of(incoming), ids(PersonalDesktop.getIncomingTray(u1)));
		assertEquals(List.of(pending), ids(PersonalDesktop.getPendingTray(u1)));
		assertEquals(List.of(outgoing), ids(PersonalDesktop.getOutgoingTray(u1)));
		// Only the old works at draft, incoming and pending, are expected in the alert trays;
		// outgoing and next are fresh.
		assertEquals(List.of(incoming), ids(PersonalDesktop.getAlertIncomingTray(u1)));
		assertEquals(List.of(pending), ids(PersonalDesktop.getAlertPendingTray(u1)));
	}

}
