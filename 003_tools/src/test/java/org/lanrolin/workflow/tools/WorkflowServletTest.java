/*
 * Runs WorkflowServlet in an embedded Jetty server with basic authentication and an in-memory H2
 * database, and drives the approval package with HTTP form posts. start() builds the context once
 * per class: a realm file guarding every path, the servlet under /workflow, a second servlet under
 * /direct that calls ServletServer.caseCreate itself, and a default servlet for the web pages.
 * Each test posts commands through call/post, which keep the last status in a field, and checks
 * the effects by querying the case, work and event tables over the same database URL. A fresh
 * cookie jar before each test keeps servlet sessions from carrying over between tests.
 */
package org.lanrolin.workflow.tools;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Constraint;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lanrolin.workflow.WorkflowException;

/**
 * The web start: WorkflowServlet deployed in a real container from the sample package of the
 * web application, driven over HTTP as the README's curl lines do.
 */
public class WorkflowServletTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the servlet's
	 * stores and the queries in rows() see the same data; INIT runs the schema script and then the
	 * participants script when a connection opens, and the escaped semicolon separates the two
	 * commands inside that setting.
	 */
	private static final String DB = "jdbc:h2:mem:webtest;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM "
			+ "'classpath:org/lanrolin/workflow/coreImpl/schema.sql'\\;RUNSCRIPT FROM "
			+ "'classpath:org/lanrolin/workflow/tools/participants.sql'";

	/**
	 * Started once for the whole class and stopped after the last test.
	 */
	private static Server server;

	/**
	 * Known only after start, because port 0 lets the system pick a free port.
	 */
	private static String base;

	/**
	 * Written by post for every request, so it only describes the latest call.
	 */
	private int status;

	/** The user each request authenticates as; the sample realm's password is the name. */
	private String user;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS
				| ServletContextHandler.SECURITY);
		Constraint constraint = new Constraint(Constraint.__BASIC_AUTH, Constraint.ANY_AUTH);
		constraint.setAuthenticate(true);
		ConstraintMapping mapping = new ConstraintMapping();
		mapping.setPathSpec("/*");
		mapping.setConstraint(constraint);
		ConstraintSecurityHandler security = (ConstraintSecurityHandler) context.getSecurityHandler();
		// The realm file and the resource base are relative paths, so the tests must run from the
		// directory that contains 003_tools.
		security.setLoginService(new HashLoginService("workflow", "003_tools/src/main/jetty/realm.properties"));
		security.setAuthenticator(new BasicAuthenticator());
		security.addConstraintMapping(mapping);
		context.setResourceBase("003_tools/src/main/webapp");
		ServletHolder holder = new ServletHolder(new WorkflowServlet());
		holder.setInitParameter("WORKFLOW_XPDL_FILE", "WEB-INF/xpdl/approval.xpdl");
		// Both stores point to the same H2 URL as the test's own queries, so cases, works and
		// participants all live in one database.
		holder.setInitParameter("WORKFLOW_CASEDATABASE_STORE", DB);
		holder.setInitParameter("WORKFLOW_USERDATABASE_STORE", DB);
		// A positive init order loads the servlet when the server starts, so the package is
		// deployed inside server.start() and not on the first request.
		holder.setInitOrder(1);
		context.addServlet(holder, "/workflow");
		// Creates a case from a plain servlet whose session holds none of the values
		// WorkflowServlet keeps, and prints the new case's UUID; a WorkflowException becomes a
		// ServletException so the client sees an error status.
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest req, HttpServletResponse resp)
					throws ServletException, IOException {
				try {
					resp.getWriter().println(ServletServer.caseCreate(this, req, resp, "createCase").getUUID());
				} catch (WorkflowException e) {
					throw new ServletException(e);
				}
			}
		}), "/direct");
		// Serves files from the resource base, such as the page an opened work item is forwarded
		// to.
		context.addServlet(DefaultServlet.class, "/");
		server.setHandler(context);
		server.start();
		// Reads the port actually bound by the first connector.
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/workflow";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Before
	public void newSession() {
		// The default cookie handler is JVM-wide; a new one per test means calls within a test
		// share one servlet session while the next test starts without it.
		CookieHandler.setDefault(new CookieManager());
		user = "alice";
	}

	/** Posts the name/value pairs and answers the body; the status is kept in {@link #status}. */
	private String call(String... pairs) throws Exception {
		return post(base, pairs);
	}

	/**
	 * Pairs must come as name, value, name, value; only values are URL-encoded, and an odd count
	 * reads past the array end.
	 */
	private String post(String url, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The Basic header is sent on the first request as user:user, matching the realm where
		// each password equals the name; for example, user alice sends alice:alice encoded in
		// Base64.
		conn.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes("UTF-8")));
		// Having an output body makes HttpURLConnection send a POST.
		conn.setDoOutput(true);
		conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
		status = conn.getResponseCode();
		// For statuses of 400 and up the body is read from the error stream, since getInputStream
		// throws for those.
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	/** The first column of the rows the query finds, joined by spaces. */
	private static String rows(String sql, String caseId) throws Exception {
		// Opens its own connection per query; the single parameter is always the case id, and no
		// rows give an empty string.
		StringBuilder sb = new StringBuilder();
		try (Connection conn = DriverManager.getConnection(DB);
				PreparedStatement ps = conn.prepareStatement(sql)) {
			ps.setString(1, caseId);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				sb.append(sb.length() == 0 ? "" : " ").append(rs.getString(1));
			}
		}
		return sb.toString();
	}

	private static String state(String caseId) throws Exception {
		return rows("SELECT int_state FROM wf_rt_case WHERE vc_uuid=?", caseId);
	}

	private static String workEvents(String caseId) throws Exception {
		// Ordered by event time, though the tests only check that a code appears somewhere in the
		// string.
		return rows("SELECT int_eventtype FROM wf_rt_workevent WHERE vc_caseid=? ORDER BY dat_eventtime", caseId);
	}

	private static String openActivity(String caseId) throws Exception {
		// Open means not yet dispatched; with two open works both ids are joined by a space, so
		// comparing against one activity also checks that only one is open.
		return rows("SELECT vc_activityid FROM wf_rt_work WHERE vc_caseid=? AND dat_dispatchtime IS NULL", caseId);
	}

	/**
	 * Always acts as alice, the creator named in the request; the first line of the answer,
	 * trimmed, is the new case's id, and the body doubles as the failure message.
	 */
	private String createCase(String amount) throws Exception {
		user = "alice";
		String answer = call("SERVLET_COMMAND", "createCase", "WF_PACKAGE", "approval",
				"WF_CREATOR", "alice", "amount", amount);
		assertEquals(answer, 200, status);
		return answer.split("\n")[0].trim();
	}

	/**
	 * Logs in as the operator it names, so the authenticated user and WF_OPERATOR agree.
	 */
	private String submit(String caseId, String activity, String operator) throws Exception {
		user = operator;
		return call("SERVLET_COMMAND", "completeWorkItem", "WF_PACKAGE", "approval", "WF_CASE", caseId,
				"WF_ACTIVITY", activity, "WF_OPERATOR", operator);
	}

	@Test
	public void smallRequestGoesThroughTheToolStepToTheEnd() throws Exception {
		String caseId = createCase("500");
		assertEquals(caseId, call("SERVLET_COMMAND", "findCase", "WF_CASE", caseId).trim());
		String answer = submit(caseId, "draft", "alice");
		assertEquals(answer, 200, status);
		assertTrue(answer, answer.startsWith("OK"));
		assertTrue(answer, answer.contains("activityId=record"));
		assertEquals("105", state(caseId));
	}

	@Test
	public void largeRequestIsAcceptedAndApprovedByTheManager() throws Exception {
		String caseId = createCase("1500");
		submit(caseId, "draft", "alice");
		// The openCase answer gives the case id on its first line and a work id on its second.
		String[] opened = call("SERVLET_COMMAND", "openCase", "WF_CASE", caseId).split("\n");
		assertEquals(caseId, opened[0].trim());
		String workId = opened[1].trim();
		assertEquals(200, status);
		// bob accepts the approve work before completing it.
		work("acceptWorkItem", caseId, workId, "bob");
		String answer = submit(caseId, "approve", "bob");
		assertTrue(answer, answer.contains("activityId=record"));
		assertEquals("105", state(caseId));
	}

	@Test
	public void theAuthenticatedUserActsNotTheOperatorNamedInTheRequest() throws Exception {
		String caseId = atApprove();
		// Logged in as dave while naming bob as operator: the answer starting with "dave " and the
		// case still open at approve show the login, not the request, decides who acts.
		user = "dave";
		String answer = call("SERVLET_COMMAND", "completeWorkItem", "WF_CASE", caseId, "WF_PACKAGE", "approval",
				"WF_ACTIVITY", "approve", "WF_OPERATOR", "bob");
		assertEquals(500, status);
		assertTrue(answer, answer.startsWith("dave "));
		assertEquals("approve", openActivity(caseId));
	}

	@Test
	public void caseCreatedByAnotherServletWithoutSessionValues() throws Exception {
		// Posts to /direct with the package only, so the case is created without any workflow
		// values in the session.
		String caseId = post(base.replace("/workflow", "/direct"), "WF_PACKAGE", "approval").trim();
		assertEquals(caseId, 200, status);
		assertEquals("101", state(caseId));
	}

	@Test
	public void unknownCommandAndMissingActivityAreRefused() throws Exception {
		String answer = call("SERVLET_COMMAND", "noSuchCommand");
		assertEquals(500, status);
		assertTrue(answer, answer.contains("noSuchCommand"));
		// Without WF_ACTIVITY the servlet answers 500 with its message for an empty activity id.
		answer = call("SERVLET_COMMAND", "completeWorkItem", "WF_PACKAGE", "approval", "WF_OPERATOR", "alice");
		assertEquals(500, status);
		assertTrue(answer, answer.contains("参数流程活动ID不能为空"));
	}

	/** A large request drafted and submitted by alice: it waits at approve for the managers. */
	private String atApprove() throws Exception {
		String caseId = createCase("1500");
		submit(caseId, "draft", "alice");
		return caseId;
	}

	/** The case's open work. */
	private static String openWork(String caseId) throws Exception {
		return rows("SELECT vc_uuid FROM wf_rt_work WHERE vc_caseid=? AND dat_dispatchtime IS NULL", caseId);
	}

	private String work(String command, String caseId, String workId, String operator, String... more)
			throws Exception {
		user = operator;
		// Eight fixed entries (command, case, work, operator as name/value pairs) followed by any
		// extra pairs the caller adds.
		String[] pairs = new String[8 + more.length];
		System.arraycopy(new String[] { "SERVLET_COMMAND", command, "WF_CASE", caseId, "WF_WORK", workId,
				"WF_OPERATOR", operator }, 0, pairs, 0, 8);
		System.arraycopy(more, 0, pairs, 8, more.length);
		String answer = call(pairs);
		assertEquals(answer, 200, status);
		return answer;
	}

	@Test
	public void openedDraftForwardsToItsPage() throws Exception {
		String caseId = createCase("10");
		// A new case has only its draft work open.
		String workId = openWork(caseId);
		String page = call("SERVLET_COMMAND", "openWorkItem", "WF_CASE", caseId, "WF_WORK", workId);
		assertEquals(page, 200, status);
		assertTrue(page, page.contains("Draft the request"));
	}

	@Test
	public void skipJumpsToTheNamedActivity() throws Exception {
		String caseId = createCase("1500");
		// Skipping from draft names the skipped draft activity in the answer and leaves approve as
		// the only open activity.
		String answer = call("SERVLET_COMMAND", "skipWorkItem", "WF_PACKAGE", "approval", "WF_CASE", caseId,
				"WF_ACTIVITY", "approve", "WF_OPERATOR", "alice");
		assertEquals(answer, 200, status);
		assertTrue(answer, answer.contains("activityId=draft"));
		assertEquals("approve", openActivity(caseId));
	}

	@Test
	public void sentBackThenResubmitted() throws Exception {
		String caseId = atApprove();
		// bob sends the approve work back to draft; alice resubmits and the case returns to
		// approve, and the event log must hold the 306 code.
		String answer = work("backWorkItem", caseId, openWork(caseId), "bob");
		assertTrue(answer, answer.startsWith("OK"));
		assertEquals("draft", openActivity(caseId));
		work("reSubmitWorkItem", caseId, openWork(caseId), "alice");
		assertEquals("approve", openActivity(caseId));
		assertTrue(workEvents(caseId), workEvents(caseId).contains("306"));
	}

	@Test
	public void reversedToTheFirstActivity() throws Exception {
		String caseId = atApprove();
		// Reversing from approve goes back to draft, the first activity, and logs a 305 event.
		work("reverseWorkItem", caseId, openWork(caseId), "bob");
		assertTrue(workEvents(caseId), workEvents(caseId).contains("305"));
		assertEquals("draft", openActivity(caseId));
	}

	@Test
	public void fetchTransferAppendAndCancel() throws Exception {
		String caseId = atApprove();
		String first = openWork(caseId);
		work("fetchWorkItem", caseId, first, "bob");
		// Transferring to dave replaces the open work, so its id must differ from the one bob
		// fetched.
		work("transferWorkItem", caseId, first, "bob", "PARTICIPANTS", "dave");
		String daves = openWork(caseId);
		assertNotEquals(first, daves);
		work("appendWorkItem", caseId, daves, "dave", "PARTICIPANTS", "bob", "APPEND_MODE", "APPEND.BACK");
		work("cancelWorkItem", caseId, daves, "dave");
		assertNotEquals(daves, openWork(caseId));
		String events = workEvents(caseId);
		// Each step of fetch, transfer, append and cancel must leave its event code in the log.
		for (String event : new String[] { "304", "312", "311", "309" }) {
			assertTrue(events, events.contains(event));
		}
	}

	@Test
	public void aSessionKeepsOnlyTheWorkflowValuesOfItsRequests() throws Exception {
		// Two cases are created in one session; the second one's values must not redirect the
		// later calls made on the first, which still goes on to approve and then to record.
		String first = createCase("2300");
		createCase("400");
		call("SERVLET_COMMAND", "openWorkItem", "WF_CASE", first, "WF_WORK", openWork(first));
		submit(first, "draft", "alice");
		assertEquals("approve", openActivity(first));
		String answer = submit(first, "approve", "bob");
		assertTrue(answer, answer.contains("activityId=record"));
	}

	@Test
	public void appendedAndAppendingPerformersCompleteTheirOwnWorks() throws Exception {
		String caseId = atApprove();
		String bobs = openWork(caseId);
		// Appending dave in front of bob gives dave his own work, found by performer; dave
		// completes first, then bob's completion moves the case to record.
		work("appendWorkItem", caseId, bobs, "bob", "PARTICIPANTS", "dave", "APPEND_MODE", "APPEND.FRONT");
		String daves = rows("SELECT vc_uuid FROM wf_rt_work WHERE vc_caseid=? AND vc_performer='dave'", caseId);
		work("completeWorkItem", caseId, daves, "dave", "WF_ACTIVITY", "approve");
		String answer = work("completeWorkItem", caseId, bobs, "bob", "WF_ACTIVITY", "approve");
		assertTrue(answer, answer.contains("activityId=record"));
		assertEquals("105", state(caseId));
	}

	@Test
	public void caseDeletedAndAborted() throws Exception {
		String deleted = createCase("10");
		call("SERVLET_COMMAND", "deleteCase", "WF_CASE", deleted, "WF_OPERATOR", "alice");
		assertEquals(200, status);
		// A deleted case leaves no state to read, so the check goes to the case event table for
		// the 206 code.
		assertTrue(rows("SELECT int_eventtype FROM wf_rt_caseevent WHERE vc_caseid=?", deleted).contains("206"));
		String aborted = createCase("10");
		call("SERVLET_COMMAND", "abortCase", "WF_CASE", aborted, "WF_OPERATOR", "alice");
		assertEquals(200, status);
		assertEquals("104", state(aborted));
	}

}
