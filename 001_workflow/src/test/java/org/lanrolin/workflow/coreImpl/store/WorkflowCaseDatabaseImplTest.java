/*
 * Exercises the case database of a WorkflowTemplate over an in-memory H2 database. It creates,
 * finds, suspends, resumes and cancels cases; creates, accepts, updates and deletes works and the
 * paths between them; and backs up and restores case data fields. The sample package is parsed and
 * bound to a template once for the class. Each test then takes the case database and a new
 * transaction, and the @After step commits and releases it. Stored rows, including the event types
 * in the runtime event tables, are checked directly through JDBCWorkflowTransaction.query. Cases
 * are never removed, so they accumulate in the shared database.
 */
package org.lanrolin.workflow.coreImpl.store;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.InvokeReturnData;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.WorkflowUtilities;
import org.lanrolin.workflow.coreImpl.server.WorkflowSessionImpl;
import org.lanrolin.workflow.coreImpl.server.WorkflowXPDLImpl;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowPath;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.store.FactoryManager;
import org.lanrolin.workflow.store.WorkflowCaseDatabase;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.parser.XPDLParserFactory;

public class WorkflowCaseDatabaseImplTest {

	/**
	 * Same settings as the user database test but a different in-memory database name, so the two
	 * tests keep separate data.
	 */
	static final String URL = WorkflowUserDatabaseImplTest.URL.replace("mem:users", "mem:cases");

	static WorkflowTemplate template;
	static WorkflowProcess process;

	private WorkflowCaseDatabase cases;
	private WorkflowTransaction trans;

	/**
	 * The sample package over a template from FactoryManager, as a deployment makes it.
	 */
	static WorkflowXPDLImpl deploy(String url) throws Exception {
		// Class.forName initialises the factory class before FactoryManager is asked for a
		// template. The returned Class is discarded, so only that initialisation matters.
		Class.forName(WorkflowTemplateFactoryImpl.class.getName());
		// Both stores get the same URL, so cases and users live in one database.
		WorkflowTemplate template = FactoryManager.getWorkflowTemplate(new Store(url),
				new Store(url), new SchemaContext());
		WorkflowPackage pkg;
		try (InputStream in = WorkflowCaseDatabaseImplTest.class
				.getResourceAsStream("/org/lanrolin/workflow/coreImpl/xpdl/sample.xpdl")) {
			pkg = XPDLParserFactory.newInstance(new Hashtable()).newXPDLParser().parse(in, "UTF-8");
		}
		WorkflowXPDLImpl xpdl = new WorkflowXPDLImpl(pkg, null, null, null, template);
		// The template and the XPDL object refer to each other. The back link is set after
		// construction because the constructor already needs the template.
		template.setOwnerWorkflowXPDL(xpdl);
		return xpdl;
	}

	static WorkflowSession session(String participant) {
		return new WorkflowSessionImpl(template.getUserDatabase().findParticipant(null, participant));
	}

	@BeforeClass
	public static void deploySample() throws Exception {
		WorkflowXPDLImpl xpdl = deploy(URL);
		template = xpdl.getWorkflowTemplate();
		process = xpdl.getWorkflowPackage().getMainWorkflowProcess();
	}

	@Before
	public void open() throws Exception {
		cases = template.getCaseDatabase();
		trans = cases.getWorkflowTransaction();
	}

	@After
	public void close() throws Exception {
		// Committing keeps each test's rows in the shared in-memory database for later tests.
		trans.commit();
		trans.release();
	}

	/**
	 * Reads the case back by the returned id, so tests check the stored form.
	 */
	private WorkflowCase newCase(WorkflowSession session, Map data) throws Exception {
		String id = cases.createCase(session, trans, process, session.getParticipant(), new Date(),
				"name", "title", "description", data);
		return cases.findCase(session, trans, process, id);
	}

	/**
	 * Collects the event types logged for one id and sorts them, so the check does not depend on
	 * row order. Table and column are concatenated into the SQL; only the id is bound.
	 */
	private List events(String table, String column, String id) throws Exception {
		List types = new ArrayList();
		List rows = JDBCWorkflowTransaction.query(trans, "SELECT int_eventtype FROM " + table
				+ " WHERE " + column + "=?", id);
		for (int i = 0; i < rows.size(); i++) {
			types.add(((Map) rows.get(i)).get("int_eventtype"));
		}
		Collections.sort(types);
		return types;
	}

	@Test
	public void aCaseIsCreatedFoundSuspendedResumedAndCancelled() throws Exception {
		WorkflowSession u1 = session("u1");
		Map data = new Hashtable();
		data.put("days", "5");
		WorkflowCase found = newCase(u1, data);
		// createCase records its result in the caller's map under "IML_INVOKE". The first entry
		// names the new case and the transition it passed.
		InvokeReturnData step = (InvokeReturnData) ((List) data.get("IML_INVOKE")).get(0);
		assertEquals(found.getUUID(), step.getInstanceId());
		assertEquals("t_begin", step.getPassedTransitionId());
		assertEquals(WorkflowCase.RUNNING, found.getState());
		assertEquals("u1", found.getCreator().getUUID());
		assertSame(process, found.getWorkflowProcess());
		// The string "5" comes back as Integer 5, so creation converts data values to the field's
		// type.
		assertEquals(Integer.valueOf(5), found.getCaseContext().getParameterByID("days").getValue());
		WorkflowWork draft = (WorkflowWork) found.getWorkflowWorkList().get(0);
		assertEquals("draft", draft.getActivity().getUUID());
		assertEquals("u1", draft.getPerformer().getUUID());
		assertEquals(300, draft.getEventType());
		assertNotNull(draft.getArriveTime());
		assertNull(draft.getDispatchTime());
		// The magic UUID equals the id of the case's first work, the draft.
		assertEquals(draft.getUUID(), found.getMagicUUID());

		cases.suspendCase(u1, trans, process, found, "wait");
		assertEquals(WorkflowCase.SUSPENDED, cases.findCase(u1, trans, process, found.getUUID()).getState());
		cases.resumeCase(u1, trans, process, found, null);
		cases.cancelCase(u1, trans, process, found, "no");
		WorkflowCase cancelled = cases.findCase(u1, trans, process, found.getUUID());
		assertEquals(WorkflowCase.CANCELLED, cancelled.getState());
		assertEquals(WorkflowWork.WORK_CANCELLED,
				((WorkflowWork) cancelled.getWorkflowWorkList().get(0)).getStatus());
		// After creation, suspend, resume and cancel, four case events exist. The work's two
		// events sit in a separate table keyed by work id.
		assertEquals(List.of(200, 201, 202, 205), events("wf_rt_caseevent", "vc_caseid", found.getUUID()));
		assertEquals(List.of(300, 309), events("wf_rt_workevent", "vc_workid", draft.getUUID()));
		// An unknown case id gives null, not an exception.
		assertNull(cases.findCase(u1, trans, process, "no such case"));
	}

	@Test
	public void theSiteFormTakesTheGivenIdAndArrivesTheWork() throws Exception {
		WorkflowSession u2 = session("u2");
		Map data = new Hashtable();
		data.put("WF_CASE", "site-case");
		data.put("IS_SUBMIT", Boolean.TRUE);
		// A list already under IML_INVOKE is appended to: one earlier entry plus this step gives
		// size 2.
		data.put("IML_INVOKE", new ArrayList(List.of("earlier")));
		// This overload starts the case at approve rather than at the first activity, and takes
		// the case id from "WF_CASE".
		String id = cases.createCase(u2, trans, process, u2.getParticipant(), new Date(), "", "", "",
				data, process.findActivity("approve"));
		assertEquals("site-case", id);
		assertEquals(2, ((List) data.get("IML_INVOKE")).size());
		WorkflowWork work = (WorkflowWork) cases.findCase(u2, trans, process, id)
				.getWorkflowWorkList().get(0);
		assertEquals("approve", work.getActivity().getUUID());
		assertEquals(301, work.getEventType());
	}

	@Test
	public void worksAreCreatedAcceptedUpdatedLinkedAndDeleted() throws Exception {
		WorkflowSession u1 = session("u1");
		// Null data is accepted when creating a case.
		WorkflowCase workflowCase = newCase(u1, null);
		WorkflowWork draft = (WorkflowWork) workflowCase.getWorkflowWorkList().get(0);
		String id = cases.createWork(u1, trans, process, workflowCase, process.findActivity("approve"),
				template.getUserDatabase().findParticipant(u1, "u2"), new Date(), 303, 0);
		WorkflowWork work = cases.findWork(u1, trans, process, workflowCase, id);
		assertEquals("u2", work.getPerformer().getUUID());
		assertEquals(303, work.getEventType());
		assertEquals(WorkflowWork.WAIT_PROCESS, work.getStatus());

		cases.changeWorkAccept(u1, process, trans, work);
		work.setBatchNo("b1");
		work.setPriority(5);
		cases.updateWork(u1, trans, process, work, "u1");
		work = cases.findWork(u1, trans, process, workflowCase, id);
		assertNotNull(work.getAcceptTime());
		assertEquals(WorkflowWork.PROCESS_START, work.getStatus());
		assertEquals(5, work.getPriority());

		// The path runs from draft to the new work. getBacthNo gives "b1", the batch number set on
		// the target work before the update.
		String pathId = cases.createPath(u1, trans, process, workflowCase, draft, work, "r", 0);
		WorkflowPath path = cases.findPath(u1, trans, process, workflowCase, pathId);
		assertEquals(draft.getUUID(), path.getFromWork().getUUID());
		assertEquals("b1", path.getBacthNo());
		WorkflowCase found = cases.findCase(u1, trans, process, workflowCase.getUUID());
		assertEquals(pathId, found.findPathByToWorkId(id).getUUID());
		cases.deletePath(u1, trans, process, path);
		assertNull(cases.findPath(u1, trans, process, workflowCase, pathId));

		cases.deleteWork(u1, trans, process, work, "gone");
		assertNull(cases.findWork(u1, trans, process, workflowCase, id));
		// The event rows for the deleted work remain after the work itself is gone.
		assertEquals(List.of(302, 303, 310), events("wf_rt_workevent", "vc_workid", id));
	}

	@Test
	public void dataFieldsAreUpdatedBackedUpAndRestored() throws Exception {
		WorkflowCase workflowCase = newCase(session("u1"), null);
		WorkflowWork draft = (WorkflowWork) workflowCase.getWorkflowWorkList().get(0);
		Map data = new Hashtable();
		data.put("days", "7");
		WorkflowUtilities.updateWorkflowDataFields(data, workflowCase, template, trans);
		// Copies the current fields (days=7) against the draft work. Later,
		// createCaseParameterFromBackup puts them back: days returns to 7, and reason, set after
		// the copy, becomes null.
		cases.createWorkParameter(null, trans, process, draft);
		data.put("days", "9");
		data.put("reason", "ill");
		WorkflowUtilities.updateWorkflowDataFields(data, workflowCase, template, trans);
		assertEquals("ill", cases.findCase(null, trans, process, workflowCase.getUUID())
				.getCaseContext().getParameterByName("reason").getValue());
		cases.createCaseParameterFromBackup(null, trans, process, draft);
		// The restore also updates the in-memory case object that was passed in, not only the
		// stored rows.
		assertEquals(Integer.valueOf(7), workflowCase.getCaseContext().getParameterByID("days").getValue());
		WorkflowCase found = cases.findCase(null, trans, process, workflowCase.getUUID());
		assertEquals(Integer.valueOf(7), found.getCaseContext().getParameterByID("days").getValue());
		assertNull(found.getCaseContext().getParameterByID("reason").getValue());
		cases.deleteWorkParameterByWorkId(null, trans, process, draft);
		// Deleting the work's copy leaves the case's own two data field rows in place.
		assertEquals(2, JDBCWorkflowTransaction.query(trans, "SELECT * FROM wf_rt_datafield "
				+ "WHERE vc_caseid=?", workflowCase.getUUID()).size());
		WorkflowTransaction closed = cases.getWorkflowTransaction();
		closed.release();
		// Updating data fields through a released transaction throws WorkflowException.
		assertThrows(WorkflowException.class, () -> WorkflowUtilities.updateWorkflowDataFields(
				Map.of("days", "11"), workflowCase, template, closed));
	}

}
