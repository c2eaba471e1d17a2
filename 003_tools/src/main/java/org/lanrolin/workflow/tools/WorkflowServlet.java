/*
 * Deploys a workflow configuration from the servlet's init parameters and answers requests in
 * plain text. service() keeps per-session user data and dispatches the command to ServletServer.
 * It then writes one answer line: OK, the found case's UUID, a created instance id or the
 * innermost error message. After that comes one line per invocation the request left in the
 * session attribute IML_INVOKE.
 */
package org.lanrolin.workflow.tools;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.lanrolin.workflow.InvokeReturnData;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.coreImpl.server.WorkflowConfigImpl;
import org.lanrolin.workflow.coreImpl.server.WorkflowContextImpl;
import org.lanrolin.workflow.coreImpl.server.WorkflowDeployer;
import org.lanrolin.workflow.server.WorkflowCase;

/**
 * 工作流的 Web 入口:init() 部署初始化参数指定的工作流包,每个请求按
 * SERVLET_COMMAND 交给 ServletServer,以纯文本回答。
 */
public class WorkflowServlet extends HttpServlet implements ServletConstants {

    public void init() throws ServletException {
        // The same table of init parameters feeds both the context and the config.
        Hashtable params = new Hashtable();
        for (Enumeration names = getInitParameterNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            params.put(name, getInitParameter(name));
        }
        WorkflowContextImpl context = new WorkflowContextImpl(getServletName(),
                new File(getServletContext().getRealPath("/")), params);
        try {
            WorkflowDeployer.deploy(new WorkflowConfigImpl(getServletName(), context, params));
        } catch (WorkflowException e) {
            throw new ServletException(message(e), e);
        }
    }

    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Must be set before any parameter is read, or the request body is decoded with the
        // container's default encoding.
        request.setCharacterEncoding("UTF-8");
        HttpSession session = request.getSession(true);
        Hashtable userData = (Hashtable) session.getAttribute(WORKFLOW_USERDATA_KEY);
        if (userData == null) {
            userData = new Hashtable();
            session.setAttribute(WORKFLOW_USERDATA_KEY, userData);
        }
        // Only WF_ entries survive from earlier requests; everything else must be sent again.
        // Example: a session holding WF_CASE and amount, hit by a request carrying only note=x,
        // keeps WF_CASE, drops amount and gains note.
        userData.keySet().removeIf(name -> !String.valueOf(name).startsWith("WF_"));
        for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            userData.put(name, request.getParameter(name));
        }
        // Cleared so the list read after dispatch holds only this request's invocations.
        session.removeAttribute("IML_INVOKE");
        String command = request.getParameter(SERVLET_COMMAND_KEY);
        String answer = "OK";
        try {
            if (COMMAND_OPEN_CASE.equals(command) || COMMAND_OPEN_WORK.equals(command)) {
                if (COMMAND_OPEN_CASE.equals(command)) {
                    ServletServer.serviceCase(this, request, response, command);
                } else {
                    ServletServer.serviceWork(this, request, response, command);
                }
                // Returns without writing an answer line, leaving the response to ServletServer.
                return;
            } else if (COMMAND_FIND_CASE.equals(command)) {
                WorkflowCase wCase = ServletServer.caseFind(this, request, response, command);
                if (wCase == null) {
                    throw new WorkflowException("工作流流程实例不存在[" + request.getParameter("WF_CASE") + "]");
                }
                answer = wCase.getUUID();
            } else if (command != null && command.endsWith("WorkItem")) {
                ServletServer.serviceWork(this, request, response, command);
            } else {
                ServletServer.serviceCase(this, request, response, command);
            }
        } catch (WorkflowException | ServletException e) {
            // On failure the status becomes 500 and the answer is the innermost cause's message.
            // Invocations are discarded, so only that message is printed.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            answer = message(e);
            session.removeAttribute("IML_INVOKE");
        }
        List invoked = (List) session.getAttribute("IML_INVOKE");
        // For create-case and start-process, the first invocation's instance id replaces the
        // answer.
        if ((COMMAND_CREATE_CASE.equals(command) || COMMAND_START_PROCESS.equals(command))
                && invoked != null && !invoked.isEmpty()) {
            answer = ((InvokeReturnData) invoked.get(0)).getInstanceId();
        }
        response.setContentType("text/plain;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println(answer);
        for (int i = 0; invoked != null && i < invoked.size(); i++) {
            out.println(invoked.get(i));
        }
    }

    /**
     * The message of the innermost cause, which says what went wrong.
     */
    private static String message(Throwable e) {
        // Walks to the innermost cause, and a null message falls back to toString. Example: a
        // ServletException wrapping a WorkflowException that wraps an exception with message x
        // gives x.
        while (e.getCause() != null) {
            e = e.getCause();
        }
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

}
