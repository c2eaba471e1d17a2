/*
 * Tests the JDBC workflow template that FactoryManager builds over its own in-memory H2 database.
 * WorkflowCaseDatabaseImplTest.deploy fills that database with the sample package. The static xpdl
 * and template are shared by all tests in the class, and each test builds sessions from
 * participants found in the template's user database. The last test changes the shared approve
 * activity of the parsed model.
 */
package org.lanrolin.workflow.coreImpl.store;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.coreImpl.server.WorkflowSessionImpl;
import org.lanrolin.workflow.coreImpl.server.WorkflowXPDLImpl;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.store.FactoryManager;
import org.lanrolin.workflow.store.ValidationException;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.util.WorkflowParticipantChecker;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.activity.PerformerType;

public class WorkflowTemplateImplTest {

	/**
	 * Only the database name differs from the user database test's URL, so this class gets a
	 * separate in-memory database that runs the same schema and seed scripts.
	 */
	static final String URL = WorkflowUserDatabaseImplTest.URL.replace("mem:users", "mem:template");

	static WorkflowXPDLImpl xpdl;
	static WorkflowTemplate template;

	@BeforeClass
	public static void deploySample() throws Exception {
		xpdl = WorkflowCaseDatabaseImplTest.deploy(URL);
		template = xpdl.getWorkflowTemplate();
	}

	private static WorkflowSession session(String participant) {
		// The participant is looked up with a null transaction. An id with no participant gives a
		// session whose participant is null.
		return new WorkflowSessionImpl(template.getUserDatabase().findParticipant(null, participant));
	}

	@Test
	public void factoryManagerGivesATemplateForJdbcStoresOnly() throws Exception {
		assertTrue(template instanceof WorkflowTemplateImpl);
		assertSame(template, template.getCaseDatabase().getWorkflowTemplate());
		assertSame(template, template.getUserDatabase().getWorkflowTemplate());
		assertSame(template, template.getCaseValidator().getWorkflowTemplate());
		// The case database uses the same store URL this class deployed to.
		assertEquals(URL, template.getCaseDatabase().getStore().getUrl());
		try {
			// Stores with a file URL are not JDBC, so the factory refuses to build a template for
			// them.
			FactoryManager.getWorkflowTemplate(new Store("file:/x"), new Store("file:/x"),
					new SchemaContext());
			fail();
		} catch (WorkflowException expected) {
		}
	}

	@Test
	public void validatorsAdmitThePerformerCreatorOrAnAdministrator() throws Exception {
		WorkflowSession u1 = session("u1");
		WorkflowProcess process = xpdl.getWorkflowPackage().getMainWorkflowProcess();
		WorkflowTransaction trans = template.getCaseDatabase().getWorkflowTransaction();
		// Creates a case of the main process as u1 on an explicit transaction. The case is read
		// back on the same transaction before that transaction is released.
		String caseId = template.getCaseDatabase().createCase(u1, trans, process,
				u1.getParticipant(), new Date(), "", "", "", null);
		WorkflowCase workflowCase = template.getCaseDatabase().findCase(u1, trans, process, caseId);
		trans.release();
		WorkflowWork draft = (WorkflowWork) workflowCase.getWorkflowWorkList().get(0);
		// u1 may submit the draft it created, admin may accept it, and u2 may only find it.
		assertTrue(template.getWorkValidator().checkSubmit(u1, draft));
		assertTrue(template.getWorkValidator().checkAccept(session("admin"), draft));
		assertTrue(template.getWorkValidator().checkFind(session("u2"), draft));
		assertTrue(template.getCaseValidator().checkCancel(u1, workflowCase));
		try {
			template.getWorkValidator().checkSubmit(session("u2"), draft);
			fail();
		} catch (ValidationException expected) {
			// The refusal message begins with the refused user's id.
			assertTrue(expected.getMessage().startsWith("u2 "));
		}
		try {
			template.getCaseValidator().checkSuspend(session("u3"), workflowCase);
			fail();
		} catch (ValidationException expected) {
		}
		try {
			// A session without a participant may not create a case.
			template.getCaseValidator().checkCreate(new WorkflowSessionImpl(null), process);
			fail();
		} catch (ValidationException expected) {
		}
	}

	@Test
	public void participantCheckerReadsParticipantAndGroupPerformers() throws Exception {
		WorkflowSession u1 = session("u1");
		WorkflowProcess process = xpdl.getWorkflowPackage().getMainWorkflowProcess();
		WorkflowActivity draft = process.findActivity("draft");
		// The draft's performers are admin and zhangsan, so zhangsan passes and u1, although it
		// created the case, does not.
		assertTrue(WorkflowParticipantChecker.check(u1, xpdl, draft, List.of("zhangsan")));
		assertFalse(WorkflowParticipantChecker.check(u1, xpdl, draft, List.of("u1")));
		WorkflowActivity approve = process.findActivity("approve");
		// Switches approve to a group performer g1, whose members include u2 but not u3. This
		// change stays in the shared model for later tests.
		approve.setPerformerType(PerformerType.PERFORMER_GROUP);
		approve.getPerformers().set(0, "g1");
		assertTrue(WorkflowParticipantChecker.check(u1, xpdl, approve, List.of("u2")));
		assertFalse(WorkflowParticipantChecker.check(u1, xpdl, approve, List.of("u3")));
	}

}
