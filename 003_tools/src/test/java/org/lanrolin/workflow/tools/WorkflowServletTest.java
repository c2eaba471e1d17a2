package org.lanrolin.workflow.tools;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web start: WorkflowServlet deployed in a real container from the sample package of the
 * web application, driven over HTTP as the README's curl lines do.
 */
public class WorkflowServletTest {

	private static final String DB = "jdbc:h2:mem:webtest;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM "
			+ "'classpath:org/lanrolin/workflow/coreImpl/schema.sql'\\;RUNSCRIPT FROM "
			+ "'classpath:org/lanrolin/workflow/tools/participants.sql'";

	private static Server server;

	private static String base;

	private int status;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setResourceBase("003_tools/src/main/webapp");
		ServletHolder holder = new ServletHolder(new WorkflowServlet());
		holder.setInitParameter("WORKFLOW_XPDL_FILE", "WEB-INF/xpdl/approval.xpdl");
		holder.setInitParameter("WORKFLOW_CASEDATABASE_STORE", DB);
		holder.setInitParameter("WORKFLOW_USERDATABASE_STORE", DB);
		holder.setInitOrder(1);
		context.addServlet(holder, "/workflow");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/workflow";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Before
	public void newSession() {
		CookieHandler.setDefault(new CookieManager());
	}

	/** Posts the name/value pairs and answers the body; the status is kept in {@link #status}. */
	private String call(String... pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(base).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
		status = conn.getResponseCode();
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	private String createCase(String amount) throws Exception {
		String answer = call("SERVLET_COMMAND", "createCase", "WF_PACKAGE", "approval",
				"WF_CREATOR", "alice", "amount", amount);
		assertEquals(answer, 200, status);
		return answer.split("\n")[0].trim();
	}

	private String submit(String caseId, String activity, String operator) throws Exception {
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
		assertTrue(answer, answer.contains("activityId=end") || answer.contains("completed=true"));
	}

	@Test
	public void largeRequestIsAcceptedAndApprovedByTheManager() throws Exception {
		String caseId = createCase("1500");
		submit(caseId, "draft", "alice");
		String[] opened = call("SERVLET_COMMAND", "openCase", "WF_CASE", caseId).split("\n");
		assertEquals(caseId, opened[0].trim());
		String workId = opened[1].trim();
		assertEquals(200, status);
		call("SERVLET_COMMAND", "acceptWorkItem", "WF_CASE", caseId, "WF_WORK", workId, "WF_OPERATOR", "bob");
		assertEquals(200, status);
		String answer = submit(caseId, "approve", "bob");
		assertTrue(answer, answer.contains("activityId=record"));
	}

	@Test
	public void unknownCommandAndMissingActivityAreRefused() throws Exception {
		String answer = call("SERVLET_COMMAND", "noSuchCommand");
		assertEquals(500, status);
		assertTrue(answer, answer.contains("noSuchCommand"));
		answer = call("SERVLET_COMMAND", "completeWorkItem", "WF_PACKAGE", "approval", "WF_OPERATOR", "alice");
		assertEquals(500, status);
		assertTrue(answer, answer.contains("参数流程活动ID不能为空"));
	}

}
