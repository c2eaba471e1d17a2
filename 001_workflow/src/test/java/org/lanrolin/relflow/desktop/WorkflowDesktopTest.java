/*
 * Deploys the sample package once before any test, then opens desktops through
 * WorkflowInitialDesktop with only a security principal in the environment. The tests cover a
 * case's life cycle and handing a work to another participant, and the rule that only the creator
 * or an administrator may change a case. They also cover package lookup and the desktop's own
 * environment, choosing the newer of two package versions, and rollback when createCase fails
 * partway.
 */
package org.lanrolin.relflow.desktop;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lanrolin.workflow.coreImpl.server.SampleDeployment;
import org.lanrolin.workflow.coreImpl.server.WorkflowXPDLImpl;
import org.lanrolin.workflow.coreImpl.store.WorkflowCasePool;
import org.lanrolin.workflow.desktop.CaseDatabase;
import org.lanrolin.workflow.desktop.UserDatabase;
import org.lanrolin.workflow.desktop.WorkflowDesktop;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.desktop.WorkflowInitialDesktop;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowXPDL;
import org.lanrolin.workflow.server.WorkflowXPDLRepository;
import org.lanrolin.workflow.store.ValidationException;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.parser.XPDLParserFactory;

/**
 * The desktop API over the sample package deployed into H2, opened as seeded participants.
 */
public class WorkflowDesktopTest {

	@BeforeClass
	public static void deploy() throws Exception {
		// Runs once for the class, so all tests share the same deployed data and any cases they
		// create.
		SampleDeployment.deploy("desktop");
	}

	/**
	 * The tests rely on the principals u1, u2 and admin naming participants present in the
	 * deployed data.
	 */
	static WorkflowDesktop open(String participant) throws Exception {
		Hashtable env = new Hashtable();
		env.put(WorkflowDesktop.SECURITY_PRINCIPAL, participant);
		return new WorkflowInitialDesktop(env);
	}

	@Test
	public void aParticipantCreatesFindsSuspendsAndResumesACaseAndGivesAWorkToAnother()
			throws Exception {
		WorkflowDesktop desktop = open("u1");
		WorkflowSession session = desktop.getSession();
		assertTrue(session.isNew());
		WorkflowParticipant u1 = session.getParticipant();
		assertEquals("User One", u1.getFullName());
		WorkflowImplementation impl = desktop.findImplementation("sample", "1.0");
		CaseDatabase cases = impl.getCaseDatabase();
		UserDatabase users = impl.getUserDatabase();
		WorkflowProcess process = impl.getWorkflowPackage().getMainWorkflowProcess();
		// createCase returns the new case's id, which both findCase and the shared case pool
		// resolve.
		String id = cases.createCase(process, u1, new Date(), "pk", "name", "desc", new HashMap());
		WorkflowCase found = cases.findCase(process, id);
		assertEquals(WorkflowCase.RUNNING, found.getState());
		assertEquals(id, WorkflowCasePool.getInstance().findCaseByCaseId(id).getUUID());
		// An unknown id gives null rather than an exception.
		assertNull(WorkflowCasePool.getInstance().findCaseByCaseId("no such case"));
		// Suspend and resume are checked by reloading the case, not by reading the object passed
		// in.
		cases.suspendCase(process, found);
		assertEquals(WorkflowCase.SUSPENDED, cases.findCase(process, id).getState());
		cases.resumeCase(process, found);
		assertEquals(WorkflowCase.RUNNING, cases.findCase(process, id).getState());

		WorkflowParticipant u2 = users.findParticipant("u2");
		assertTrue(u2.isInGroup(users.findGroup("g1")));
		// The work is created for u2 although u1 holds the session, and its performer is read back
		// by work id.
		String workId = cases.createWork(session, process, found,
				process.findActivity("approve"), u2, new Date(), 0, 0);
		assertEquals("u2", cases.findWork(process, found, workId).getPerformer().getUUID());
		// The work database maps a work id back to its case, whose id sits under vc_uuid.
		assertEquals(id, impl.getWorkDatabase().getCaseInfoByWorkId(workId).get("vc_uuid"));
		desktop.close();
		// Closing the desktop clears the participant from the session it handed out.
		assertNull(session.getParticipant());
	}

	@Test
	public void onlyTheCreatorOrAnAdministratorChangesACase() throws Exception {
		WorkflowImplementation u1 = open("u1").findImplementation("sample");
		WorkflowProcess process = u1.getWorkflowPackage().getMainWorkflowProcess();
		CaseDatabase cases = u1.getCaseDatabase();
		// This shorter createCase overload takes one string where the first test passes three.
		WorkflowCase c = cases.findCase(process, cases.createCase(process,
				u1.getDesktop().getSession().getParticipant(), new Date(), "", new HashMap()));
		CaseDatabase u2 = open("u2").findImplementation("sample").getCaseDatabase();
		// u2 neither created the case nor is an administrator, so each change is refused with
		// ValidationException and the state stays RUNNING.
		assertThrows(ValidationException.class, () -> u2.deleteCase(process, c));
		assertThrows(ValidationException.class, () -> u2.cancelCase(process, c));
		assertThrows(ValidationException.class, () -> u2.suspendCase(process, c));
		assertEquals(WorkflowCase.RUNNING, u2.findCase(process, c.getUUID()).getState());
		CaseDatabase admin = open("admin").findImplementation("sample").getCaseDatabase();
		// admin may suspend and delete a case it did not create; afterwards the case is still
		// found, in state CANCELLED.
		admin.suspendCase(process, c);
		admin.deleteCase(process, c);
		assertEquals(WorkflowCase.CANCELLED, u2.findCase(process, c.getUUID()).getState());
	}

	@Test
	public void packagesAreFoundByIdAndTheEnvironmentIsTheDesktopsOwn() throws Exception {
		WorkflowDesktop desktop = open("u2");
		// An unknown package id gives null; without a version argument the deployed sample is
		// found, and its version is 1.0.
		assertNull(desktop.findImplementation("no such package"));
		assertEquals("1.0", desktop.findImplementation("sample").getWorkflowPackage().getXPDLVersion());
		assertEquals(1, desktop.findImplementations().length);
		// A newly created implementation has no package yet.
		assertNull(desktop.CreateImplementation().getWorkflowPackage());
		// addToEnvironment returns the previous value, null on first use, and
		// removeFromEnvironment returns the value it removed.
		assertNull(desktop.addToEnvironment("k", "v1"));
		assertEquals("v1", desktop.addToEnvironment("k", "v2"));
		assertEquals("v2", desktop.removeFromEnvironment("k"));
		// The principal passed to open is still in the desktop's environment.
		assertEquals("u2", desktop.getEnvironment().get(WorkflowDesktop.SECURITY_PRINCIPAL));
	}

	@Test
	public void theLatestOfVersionsNineAndTenIsTen() throws Exception {
		// The repository is a shared singleton, so the finally block removes both added copies to
		// keep other tests unaffected.
		WorkflowXPDLRepository repository = WorkflowXPDLRepository.getInstance();
		WorkflowXPDL[] copies = new WorkflowXPDL[2];
		for (int i = 0; i < 2; i++) {
			// Each pass parses the sample again, so the two copies are separate package objects
			// with their own headers.
			try (InputStream in = getClass().getResourceAsStream(
					"/org/lanrolin/workflow/coreImpl/xpdl/sample.xpdl")) {
				WorkflowPackage pkg = XPDLParserFactory.newInstance(new Hashtable()).newXPDLParser()
						.parse(in, "UTF-8");
				// As text "9" sorts after "10", so expecting the version-10 copy checks that
				// versions are not ranked as plain strings.
				pkg.getPackageHeader().setXPDLVersion(i == 0 ? "9" : "10");
				copies[i] = new WorkflowXPDLImpl(pkg, null, null, null, null);
				repository.addWorkflowXPDL(copies[i]);
			}
		}
		try {
			// Lookup by package id and by package name must both return the version-10 copy.
			assertSame(copies[1], repository.findWorkflowXPDL("sample"));
			assertSame(copies[1], repository.findWorkflowXPDLByName(copies[1].getWorkflowPackage()
					.getName()));
		} finally {
			repository.removeWorkflowXPDL(copies[0]);
			repository.removeWorkflowXPDL(copies[1]);
		}
	}

	@Test
	public void aFailedCallRollsBackItsOwnTransaction() throws Exception {
		WorkflowImplementation impl = open("u1").findImplementation("sample");
		WorkflowProcess process = impl.getWorkflowPackage().getMainWorkflowProcess();
		Map data = new HashMap();
		// The test expects WF_CASE to become the new case's id, which the last line looks up.
		data.put("WF_CASE", "rolled-back");
		// A string under IML_INVOKE, where a list is read, makes createCase throw
		// ClassCastException; a null creator is passed here.
		data.put("IML_INVOKE", "not a list");
		try {
			impl.getCaseDatabase().createCase(process, null, new Date(), "", "", "", data,
					process.findActivity("draft"));
			fail();
		} catch (ClassCastException expected) {
		}
		// No case with that id remains after the failure, so the work the call had already done
		// was rolled back.
		assertNull(impl.getCaseDatabase().findCase(process, "rolled-back"));
	}

}
