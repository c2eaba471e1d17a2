/*
 * Tests WorkflowUserDatabaseImpl against an in-memory H2 database that is created and seeded on
 * its first connection. DB_CLOSE_DELAY=-1 keeps the database for the life of the JVM, so a row
 * that one test commits is still there for later tests. Each test instance builds its own
 * WorkflowUserDatabaseImpl over the same URL.
 */
package org.lanrolin.workflow.coreImpl.store;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowSimpleComponent;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.usermodel.WorkflowDepartment;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;

public class WorkflowUserDatabaseImplTest {

	/**
	 * The escaped semicolon lets H2's INIT run both scripts in order, schema before seed, on the
	 * first connection.
	 */
	static final String URL = "jdbc:h2:mem:users;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM "
			+ "'classpath:org/lanrolin/workflow/coreImpl/schema.sql'\\;RUNSCRIPT FROM "
			+ "'classpath:org/lanrolin/workflow/coreImpl/seed.sql'";

	private final WorkflowUserDatabaseImpl users = new WorkflowUserDatabaseImpl();

	public WorkflowUserDatabaseImplTest() {
		users.setStore(new Store(URL));
		users.setSchemaContext(new SchemaContext());
	}

	/**
	 * Some iterators yield plain String ids and others yield components. Both are turned into ids
	 * so the results can be compared with literal lists.
	 */
	private static List ids(Iterator items) {
		List ids = new ArrayList();
		while (items.hasNext()) {
			Object item = items.next();
			ids.add(item instanceof String ? item : ((WorkflowSimpleComponent) item).getUUID());
		}
		return ids;
	}

	@Test
	public void participantsAndTheirGroupsRolesAndDepartmentsAreFoundById() {
		WorkflowParticipant u1 = users.findParticipant(null, "u1");
		assertEquals("User One", u1.getFullName());
		assertEquals("k1", u1.getRank().getUUID());
		// u1 is in group g1 and in department d1 but has no roles. Group g1 holds u1 and u2, and
		// role r1 holds u2 and u3.
		assertEquals(List.of("g1"), ids(u1.getGroups()));
		assertTrue(u1.isInDepartment(users.findDepartment(null, "d1")));
		assertFalse(u1.getRoles().hasNext());
		assertEquals(List.of("u1", "u2"), ids(users.findGroup(null, "g1").getParticipants()));
		assertEquals(List.of("u2", "u3"), ids(users.findRole(null, "r1").getParticipants()));
		WorkflowDepartment d1 = users.findDepartment(null, "d1");
		assertEquals("c1", d1.getCategory().getUUID());
		assertEquals("u1", d1.getPresident().getUUID());
		assertEquals(List.of("g1"), ids(d1.getGroups()));
		assertEquals("department ids, as WorkflowParticipantChecker reads them", List.of("d1"),
				ids(users.getDepartments(null)));
		assertEquals(5, ids(users.getParticipants(null)).size());
		// An unknown id returns null rather than throwing.
		assertNull(users.findParticipant(null, "nobody"));
	}

	@Test
	public void administratorsComeFromTheAdminTable() throws Exception {
		WorkflowTransaction trans = users.getWorkflowTransaction();
		// MERGE on the key pair inserts the row once, so running the test again adds no duplicate
		// to the shared database.
		JDBCWorkflowTransaction.update(trans, "MERGE INTO wf_om_admin KEY(vc_userid, vc_packageid) "
				+ "VALUES ('u2', 'pkgA')");
		// Committed before release so that the later lookups, which do not use this transaction,
		// see the row.
		trans.commit();
		trans.release();
		// admin is an administrator for any package id. u2 is an administrator only for the
		// package in its admin row.
		assertTrue(users.findParticipant(null, "admin").isAdministrator("any"));
		assertTrue(users.findParticipant(null, "u2").isAdministrator("pkgA"));
		assertFalse(users.findParticipant(null, "u2").isAdministrator("pkgB"));
		assertFalse(users.findParticipant(null, "u1").isAdministrator("pkgA"));
	}

	@Test
	public void transactionsRollBackAndReleaseAClosedConnection() throws Exception {
		WorkflowTransaction trans = users.getWorkflowTransaction();
		JDBCWorkflowTransaction.update(trans, "INSERT INTO wf_om_role VALUES (?, ?, ?)", "r9", "x", null);
		// The inserted role is rolled back, so r9 must not be found afterwards.
		trans.rollback();
		// The connection is closed before release to show that release still succeeds on a closed
		// connection.
		trans.getConnection().close();
		trans.release();
		assertNull(users.findRole(null, "r9"));
	}

}
