/*
 * Bridges servlet requests to the workflow engine: serviceCase and serviceWork map a command
 * string to one handler, and that handler reads its WF_* keys from request parameters, then
 * request attributes, then, in several handlers, the session's workflow.userdata Hashtable. Each
 * handler that changes state builds a WorkflowInitialDesktop from desktopEnvOf, finds the
 * deployment by package UUID and XPDL version, acts on its CaseDatabase or WorkflowDispatcher, and
 * closes the desktop in a finally block. When a handler finds the case live in WorkflowCasePool,
 * the case's own package and version replace the requested ones. Invoke results left under
 * IML_INVOKE in the user data are copied into the session, and the open commands forward to the
 * activity's page or write the case and work IDs as plain text.
 */
package org.lanrolin.workflow.tools;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.lanrolin.workflow.InvokeReturnData;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.coreImpl.store.WorkflowCasePool;
import org.lanrolin.workflow.coreImpl.util.StringUtils;
import org.lanrolin.workflow.desktop.CaseDatabase;
import org.lanrolin.workflow.desktop.WorkflowDesktop;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.desktop.WorkflowInitialDesktop;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowDispatcher;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.activity.ActivityType;
import org.lanrolin.workflow.xpdl.activity.Implementation;
import org.lanrolin.workflow.xpdl.activity.PageImplementation;
import org.lanrolin.workflow.util.StringManager;

/**
 * Servlet server 代理.
 * 提供工作项及流程实例操作封装
 * 
 */
public final class ServletServer {

	/**
   * The StringManager for this package.
   */
  public static StringManager sm =
    StringManager.getManager("org.lanrolin.workflow.tools");
	/**
	 * 桌面环境.
	 */
	public static Map desktopEnv = new Hashtable();
	static {
		// Default desktop settings: the factory class and provider URL used by every desktop this
		// class opens. The shown code only reads this map after this block, because desktopEnvOf
		// copies it for each request and overwrites the principal in the copy.
		desktopEnv.put("workflow.desktop.factory.initial","org.lanrolin.relflow.desktop.WorkflowDesktopFactoryImpl");
		desktopEnv.put("workflow.desktop.provider.url","Relflow");
		desktopEnv.put("workflow.desktop.security.principal","");
		desktopEnv.put("workflow.desktop.security.credentials","");		
	}
	
  /**
   * 执行流程实例操作
   * @param command 指令.
   */
  public static boolean serviceCase(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
               throws ServletException, IOException,WorkflowException {
  	// createCase and startProcess both go to caseCreate, so the two commands behave the same here,
  	// and the WorkflowCase it returns is dropped.
  	if ("createCase".equals(command)) { //创建流程实例
         caseCreate(servlet,request,response,command);
    }else if ("startProcess".equals(command)) { //启动流程实例
         caseCreate(servlet,request,response,command); 
    }else if ("openCase".equals(command)) { // 打开流程实例
         caseOpen(servlet,request,response,command);
    }else if ("deleteCase".equals(command)) { // 销毁流程实例
         caseDelete(servlet,request,response,command);  
    }else if ("abortCase".equals(command)) { // 终止流程实例
         caseAbort(servlet,request,response,command); 
    }else { 
      // An unknown command is logged through the servlet and then thrown as a ServletException
      // carrying the same message, so this method either returns true or throws.
      servlet.log(sm.getString("servlet.invalidCommand", servlet, command));
      throw new ServletException(
             sm.getString("servlet.invalidCommand",servlet, command));
    }
    // Reached only after the chosen handler returns normally; every failure leaves the method as
    // an exception.
    return true;  	
  }
  
  /**
   * 执行工作项操作
   * @param command 指令.
   */
  public static boolean serviceWork(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
               throws ServletException, IOException,WorkflowException {
  	if ("acceptWorkItem".equals(command)) { // 接受工作项
         // Most work commands delegate to small handlers built on dispatchWork; completeWorkItem
         // and skipWorkItem have their own longer handlers.
         workAccept(servlet,request,response,command);
    }else if ("openWorkItem".equals(command)) { // 打开工作项
         workOpen(servlet,request,response,command); 
    }else if ("completeWorkItem".equals(command)) { // 提交工作项,完成提交并提交给后续工作项参与者
         // workSubmit differs from the dispatchWork handlers because it can create the case and
         // the work item on demand before submitting.
         workSubmit(servlet,request,response,command);
    }else if ("reSubmitWorkItem".equals(command)) { // 驳回工作项
         workReSubmit(servlet,request,response,command);
    }else if ("backWorkItem".equals(command)) { // 退回工作项
         workBackTrack(servlet,request,response,command);
    }else if ("reverseWorkItem".equals(command)) { // 流转工作项
         workReverse(servlet,request,response,command);
    }else if ("fetchWorkItem".equals(command)) { // 追回工作项
         workFetch(servlet,request,response,command);
    }else if ("transferWorkItem".equals(command)) { // 转交工作项
         workTransfer(servlet,request,response,command);
    }else if ("appendWorkItem".equals(command)) { // 补发工作项
         workAppend(servlet,request,response,command);
    }else if ("cancelWorkItem".equals(command)) { // 作废工作项
         workCancel(servlet,request,response,command);
    }else if ("skipWorkItem".equals(command)) { // 跳转工作项
         // workSkip creates a new work item at the target activity before handing it to the
         // dispatcher.
         workSkip(servlet,request,response,command); 
    }else { 
      // Same failure path as in serviceCase: the invalid command is logged, then rethrown as a
      // ServletException.
      servlet.log(sm.getString("servlet.invalidCommand", servlet, command));
      throw new ServletException(
             sm.getString("servlet.invalidCommand",servlet, command));
    }
    return true;  	
  }  
  
  /**
   * 创建一个流程实例
   */ 
  public static WorkflowCase caseCreate(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
  	// getSession(true) creates a session when none exists, so the IML_INVOKE result can be stored
  	// at the end. userData is null when no earlier page put workflow.userdata into the session.
  	HttpSession session = request.getSession(true);
  	Hashtable userData = (Hashtable)session.getAttribute("workflow.userdata");
  	WorkflowDesktop objDesktop = null;
  	WorkflowCase wCase  = null;
    ServletConfig servletConfig  = null;
    ServletContext servletContext  = null;
    
    // servlet may be null; servletContext then stays null and every log step below is skipped,
    // though the work itself still runs.
    if (servlet != null) {
           servletConfig = servlet.getServletConfig();
           servletContext = servletConfig.getServletContext();
    } 
    try{
    	String pkg = null;
    	String primaryKey = null;
    	String name = null;
    	String desc = null;
    	String version = null;
    	String creator = null;
    	/*
    	 * 从请求中参数取值
    	 */
	    pkg = request.getParameter("WF_PACKAGE");   
    	// Each key is resolved in three steps, and a later source is consulted only while the
    	// value is still null or empty. For example, if WF_VERSION is missing from the parameters
    	// but set as a request attribute, the attribute wins and userData is never read for it.
    	primaryKey = request.getParameter("WF_PRIMARYKEY");
    	name = request.getParameter("WF_NAME");
    	desc = request.getParameter("WF_DESCRIPTION");    	
    	version = request.getParameter("WF_VERSION");
        creator = request.getParameter("WF_CREATOR");
	    /*
        * 从请求属性中取值覆盖以前的
        */
        if (pkg == null || "".equals(pkg))
            pkg = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_PACKAGE"));   
	    if (primaryKey == null || "".equals(primaryKey))
            primaryKey = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_PRIMARYKEY"));
	    if (name == null || "".equals(name))
            name = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_NAME"));
	    if (desc == null || "".equals(desc))
            desc = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_DESCRIPTION"));    	
	    if (version == null || "".equals(version))
            version = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_VERSION"));
        if (creator == null || "".equals(creator))
            creator = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_CREATOR"));
	    /*
	     *   null值转换
	     */
	    if ((pkg == null || "".equals(pkg)) && userData != null)
	            pkg = StringUtils.nullToEmptyOfObject
	                (userData.get("WF_PACKAGE"));   
	    // The userData fallback is guarded by userData != null because the session may hold no
	    // workflow.userdata.
	    if ((primaryKey == null || "".equals(primaryKey)) && userData != null)
	            primaryKey = StringUtils.nullToEmptyOfObject
	                (userData.get("WF_PRIMARYKEY"));
	    if ((name == null || "".equals(name)) && userData != null)
	            name = StringUtils.nullToEmptyOfObject
	                (userData.get("WF_NAME"));
	    if ((desc == null || "".equals(desc)) && userData != null)
	            desc = StringUtils.nullToEmptyOfObject
	                (userData.get("WF_DESCRIPTION"));    	
	    if ((version == null || "".equals(version)) && userData != null)
	            version = StringUtils.nullToEmptyOfObject
	                (userData.get("WF_VERSION"));
	    if ((creator == null || "".equals(creator)) && userData != null)
	            creator = StringUtils.nullToEmptyOfObject
	                (userData.get("WF_CREATOR"));
    	//获取桌面对象 
        objDesktop = new WorkflowInitialDesktop(desktopEnvOf(request));
        //获取桌面会话
		WorkflowSession workflowSession = objDesktop.getSession();
		// The deployment is looked up by package and version; when none matches, the failure is
		// logged if a context exists and then thrown.
		WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg,version);
		if (objWorkflow==null){
			if (servletContext!=null)
				servletContext.log(new StringBuffer(" 启动流程实例API,根据参数包ID[").
				     append(pkg).append("]版本[").append(version).append("] 找不到对应的流程应用部署...").toString());
			throw new WorkflowException(" 启动流程实例API,根据参数包ID和版本找不到对应的流程应用部署...");
		}
		if (servletContext!=null)
			servletContext.log(new StringBuffer(" 正在启动工作流,包ID ====>").
			   append(pkg).toString());
		CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();		
		WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
		if (servletContext!=null)
		     servletContext.log(new StringBuffer(" 工作流包信息 ====>").
		        append(wPkg).toString());
		// The case is always created on the package's main process.
		WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();
		if (servletContext!=null)
		     servletContext.log(new StringBuffer(" 工作流主过程信息 ==wPrc==>").
		           append(wPrc).toString());
		   
		// createCase needs a map to fill, and IML_INVOKE is read back from this same map
		// afterwards, so a missing userData is replaced by an empty Hashtable.
		if (userData == null)
			userData = new Hashtable();
		// createCase returns the new case ID. The participant comes from the desktop session, the
		// start time is now, and primaryKey, name and desc are passed through as resolved above.
		String caseid = caseDatabase.createCase(wPrc,workflowSession.getParticipant(),
					new Date(),primaryKey,name,desc,userData);

		// The new case is re-read by its ID so the method can return a WorkflowCase object.
		wCase = caseDatabase.findCase(wPrc,caseid);
		// The invoke results are copied into the session so a later page can show them. Under the
		// servlet API, a null value here acts like removing the attribute.
		session.setAttribute("IML_INVOKE", userData.get("IML_INVOKE"));	
		if (servletContext!=null){
		    // Each InvokeReturnData entry from the start is logged one per line, and only when a
		    // servlet context is available.
		    List retList = (ArrayList)userData.get("IML_INVOKE");
		    InvokeReturnData data;
		        for (int i=0;i<retList.size();i++){
		            data=(InvokeReturnData)retList.get(i);
		            servletContext.log(
		                new StringBuffer("流程启动执行结果========>").
		                append(data).toString());
            }
        }  
 	}catch(Exception ex){
 		// Any failure is printed and wrapped in a WorkflowException, so callers see one exception
 		// type from this method.
 		ex.printStackTrace();
		throw new WorkflowException(ex);
	}finally{
		// The desktop is closed whether or not creation succeeded; it is still null only if the
		// failure happened before it was built.
		if(objDesktop!=null)
			objDesktop.close();
	}	
	// Returns the case re-read at the end of the try block.
	return wCase;
 	
  }
  
  /**
   * 销毁流程实例
   */
  public static void caseDelete(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
  	request.getSession(true);
    ServletConfig servletConfig  = null;
    ServletContext servletContext  = null;
    
    if (servlet != null) {
           servletConfig = servlet.getServletConfig();
           servletContext = servletConfig.getServletContext();
    }     
    WorkflowDesktop objDesktop = null;
 	try{
 		String pkg = null;                   //参数程序包ID
 		String cas = null;                   //流程实例ID
 		String operator = null;             //操作用户 ID
 		String version = null;               //版本
 		/*
 		 * 从请求中参数取值
 		 */
	    pkg = request.getParameter("WF_PACKAGE");
 		cas = request.getParameter("WF_CASE");
 		operator = request.getParameter("WF_OPERATOR");
 		version = request.getParameter("WF_VERSION");
        /*
         * 从请求属性中取值覆盖以前的
         */
        if (pkg == null || "".equals(pkg))
            pkg = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_PACKAGE"));
        if (cas == null || "".equals(cas))
            cas = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_CASE"));
        if (operator == null || "".equals(operator))
            operator = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_OPERATOR"));
        if (version == null || "".equals(version))
            version = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_VERSION"));
 		// WF_CASE is required, and both null and empty are rejected before the pool is searched.
 		if (cas==null || "".equals(cas))
 			throw new WorkflowException("工作流流程实例参数[WF_CASE]必需提供...");
 		// The case must be live in WorkflowCasePool. Its package UUID and XPDL version then
 		// replace the request's values, so the deployment is always the one the case belongs to,
 		// whatever WF_PACKAGE and WF_VERSION said.
 		WorkflowCase wCase=WorkflowCasePool.getInstance().findCaseByCaseId(cas);
 		if (wCase==null)
 			throw new WorkflowException(new StringBuffer("工作流流程实例不存在[").
 				    append(cas).append("]...").toString());
 		pkg = wCase.getWorkflowProcess().getWorkflowPackage().getUUID();
 		version = wCase.getWorkflowProcess().getWorkflowPackage().getXPDLVersion();
    	//获取桌面对象 
        objDesktop = new WorkflowInitialDesktop(desktopEnvOf(request));
		// The lookup uses the package and version taken from the case, so a miss here means that
		// deployment is no longer found by the desktop.
		WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg,version);
		if (objWorkflow==null){
			if (servletContext!=null)
				servletContext.log(new StringBuffer(" 删除流程实例API,根据参数包ID[").
				     append(pkg).append("]版本[").append(version).append("] 找不到对应的流程应用部署...").toString());
			throw new WorkflowException(" 删除流程实例API,根据参数包ID和版本找不到对应的流程应用部署...");
		}		
        //获取桌面会话
		objDesktop.getSession();
		//获取流程实例库
		CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();		
		// Deletion runs against the main process of the deployment found above.
		WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
		WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();
		// There is no catch block here, so WorkflowException and runtime exceptions from the
		// lookup or the delete reach the caller as thrown.
		caseDatabase.deleteCase(wPrc,wCase);
	}finally{
		// The desktop opened for this call is closed even when the delete fails.
		if(objDesktop!=null)
			objDesktop.close();
	}
  	 
  }
  
  /**
   * 终止一个流程实例
   */
  public static void caseAbort(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
  	request.getSession(true);
    ServletConfig servletConfig  = null;
    ServletContext servletContext  = null;
    
    if (servlet != null) {
           servletConfig = servlet.getServletConfig();
           servletContext = servletConfig.getServletContext();
    }     
    WorkflowDesktop objDesktop = null;
 	try{
 		String pkg = null;                   //参数程序包ID
 		String cas = null;                   //流程实例ID
 		String operator = null;              //操作用户 ID
 		String version = null;               //版本
 		/*
 		 * 从请求中参数取值
 		 */
	    pkg = request.getParameter("WF_PACKAGE");
 		// Unlike caseDelete, the fallback below runs only when the parameter is null, and the
 		// attributes are cast directly to String. An empty parameter is therefore kept as is.
 		cas = request.getParameter("WF_CASE");
 		operator = request.getParameter("WF_OPERATOR");
 		version = request.getParameter("WF_VERSION");
        /*
         * 从请求属性中取值覆盖以前的
         */
        if (pkg == null)
            pkg = (String)request.getAttribute("WF_PACKAGE");
        if (cas == null)
            cas = (String)request.getAttribute("WF_CASE");
        if (operator == null)
            operator = (String)request.getAttribute("WF_OPERATOR");
        if (version == null)
            version = (String)request.getAttribute("WF_VERSION");
 		// Only a missing WF_CASE is rejected here; an empty value goes on to the pool lookup.
 		if (cas==null)
 			throw new WorkflowException("工作流流程实例参数[WF_CASE]必需提供...");
 		WorkflowCase wCase=WorkflowCasePool.getInstance().findCaseByCaseId(cas);
 		if (wCase==null)
 			throw new WorkflowException(new StringBuffer("工作流流程实例不存在[").
 				    append(cas).append("]...").toString());
 		// As in caseDelete, the live case decides the package and version used to find the
 		// deployment.
 		pkg = wCase.getWorkflowProcess().getWorkflowPackage().getUUID();
 		version = wCase.getWorkflowProcess().getWorkflowPackage().getXPDLVersion();
    	//获取桌面对象 
        objDesktop = new WorkflowInitialDesktop(desktopEnvOf(request));
		WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg,version);
		if (objWorkflow==null){
			if (servletContext!=null)
				servletContext.log(new StringBuffer(" 终止流程实例API,根据参数包ID[").
				     append(pkg).append("]版本[").append(version).append("] 找不到对应的流程应用部署...").toString());
			throw new WorkflowException(" 终止流程实例API,根据参数包ID和版本找不到对应的流程应用部署...");
		}		
        //获取桌面会话
		objDesktop.getSession();
		//获取流程实例库
		CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();		
		WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
		WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();
		// Cancellation goes through the CaseDatabase of the case's own deployment, on its main
		// process.
		caseDatabase.cancelCase(wPrc,wCase);
	}finally{
		if(objDesktop!=null)
			objDesktop.close();
	}
  }  
  
  /**
   * 查看一个流程实例
   */
  public static WorkflowCase caseFind(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
  	// Read-only lookup: no desktop is opened, and serviceCase has no command that reaches this
  	// method.
  	request.getSession(true);
    WorkflowCase wCase = null;
 	String pkg = null;                   //参数程序包ID
 	String cas = null;                   //流程实例ID		
    /*
     * 从请求中参数取值
     */
    pkg = request.getParameter("WF_PACKAGE");
    // Resolution here stops at request attributes; the session's user data is not consulted.
    cas = request.getParameter("WF_CASE");
    /*
     *   null值转换
     */
    if (pkg == null || "".equals(pkg))
        pkg = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_PACKAGE"));
    if (cas == null || "".equals(cas))
        cas = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_CASE"));
    
    if (cas!=null)
        wCase=WorkflowCasePool.getInstance().findCaseByCaseId(cas);
    // Returns the pooled case, or null when the pool has no case with that ID.
    return wCase;
 
  }  
  
  /**
   * 打开一个流程实例
   */
  public static void caseOpen(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws ServletException, IOException,WorkflowException {
    // valueOf resolves WF_CASE through parameters, attributes and user data, and an unknown case
    // is rejected before anything is forwarded.
    WorkflowCase wCase = WorkflowCasePool.getInstance().findCaseByCaseId(
        valueOf(request, "WF_CASE"));
    if (wCase == null)
        throw new WorkflowException(" 打开流程实例API,流程实例不存在.");
    // The first work item with no dispatch time is picked. For works [A dispatched, B not, C not]
    // the loop stops at B. When every item is dispatched, work stays null and forward writes only
    // the case ID.
    List works = wCase.getWorkflowWorkList();
    WorkflowWork work = null;
    for (int i = 0; works != null && i < works.size() && work == null; i++)
        if (((WorkflowWork)works.get(i)).getDispatchTime() == null)
            work = (WorkflowWork)works.get(i);
    // Hands off to forward, which either forwards to the activity's page or writes the IDs as
    // plain text.
    forward(request, response, wCase, work);
  }  
  
  /**
   * 接受一个工作项
   */
  public static void workAccept(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
    // Accept passes the case, work, activity and user data to the dispatcher; the resolved
    // operator is not used by this command.
    dispatchWork(servlet, request, command, new WorkCommand() {
        public void run(WorkflowDispatcher dispatcher, String caseId, String workId,
                String operator, String activityId, Hashtable userData) throws Exception {
            dispatcher.accept(caseId, workId, activityId, userData);
        }
    });
  }
  
  /**
   * 打开一个工作项
   */
  public static void workOpen(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException,IOException, ServletException {
    WorkflowCase wCase = WorkflowCasePool.getInstance().findCaseByCaseId(
        valueOf(request, "WF_CASE"));
    // A missing case and a missing work item give the same error, because a null case leaves work
    // null too.
    WorkflowWork work = wCase == null ? null : wCase.findWorkByWorkId(valueOf(request, "WF_WORK"));
    if (work == null)
        throw new WorkflowException(" 打开工作项API,工作项不存在.");
    // Unlike caseOpen, the work item here is the one named by WF_WORK, not the first undispatched
    // one.
    forward(request, response, wCase, work);
  }  
  
  /**
   * 提交一个工作项
   */
  public static void workSubmit(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
  	// Same session-based user data as caseCreate; it feeds both the value fallbacks and the map
  	// given to the dispatcher.
  	HttpSession session = request.getSession(true);
  	Hashtable userData = (Hashtable)session.getAttribute("workflow.userdata");
  	WorkflowDesktop objDesktop = null;
    ServletConfig servletConfig  = null;
    ServletContext servletContext  = null;
    if (servlet != null) {
           servletConfig = servlet.getServletConfig();
           servletContext = servletConfig.getServletContext();
    }
    // The incoming user data is logged before any parsing, which helps trace what an earlier page
    // left in the session.
    if (servletContext!=null)
        servletContext.log(new StringBuffer(" 工作项提交API,提交工作项开始．用户数据 === ").append(userData).toString());
    try{
    	String workId = null;    //工作项ID
	    String pkg = null;       //参数程序包ID
	    String operator = null;  //操作者
	    String version = null;   //程序包版本
        String caseId = null;    //实例ID
        String activityId = null; //活动ID
    	// Resolution mirrors caseCreate: parameter first, then request attribute, then session
    	// user data, each step only while the value is null or empty.
    	workId = request.getParameter("WF_WORK");
        pkg = request.getParameter("WF_PACKAGE");
        operator = request.getParameter("WF_OPERATOR");
        version = request.getParameter("WF_VERSION");
        caseId = request.getParameter("WF_CASE");
        activityId = request.getParameter("WF_ACTIVITY");
        /*
         * 从请求属性中取值覆盖以前的
         */
        if (workId == null || "".equals(workId))
            workId = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_WORK"));
        if (operator == null || "".equals(operator))
            operator = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_OPERATOR"));
        if (pkg == null || "".equals(pkg))
            pkg = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_PACKAGE"));
        if (version == null || "".equals(version))
            version = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_VERSION"));
        if (caseId == null || "".equals(caseId))
            caseId = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_CASE"));
        if (activityId == null || "".equals(activityId))
            activityId = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_ACTIVITY"));   
        /*
         *   null值转换
         */
        if ((workId == null || "".equals(workId)) && userData != null)
                workId = StringUtils.nullToEmptyOfObject
                    (userData.get("WF_WORK"));
        if ((operator == null || "".equals(operator)) && userData != null)
                operator = StringUtils.nullToEmptyOfObject
                    (userData.get("WF_OPERATOR"));
        if ((pkg == null || "".equals(pkg)) && userData != null)
                pkg = StringUtils.nullToEmptyOfObject
                    (userData.get("WF_PACKAGE"));
        if ((version == null || "".equals(version)) && userData != null)
                version = StringUtils.nullToEmptyOfObject
                    (userData.get("WF_VERSION"));
        if ((caseId == null || "".equals(caseId)) && userData != null)
                caseId = StringUtils.nullToEmptyOfObject
                    (userData.get("WF_CASE"));
        if ((activityId == null || "".equals(activityId)) && userData != null)
                activityId = StringUtils.nullToEmptyOfObject
                    (userData.get("WF_ACTIVITY"));    
        if (servletContext!=null)
            servletContext.log(new StringBuffer(" 工作项提交API,正在提交工作项．活动ID === ").append(activityId).toString());
        // The activity and package are required only after all three sources have been tried.
        if (activityId==null || "".equals(activityId))
            throw new WorkflowException(" 工作项提交API,参数流程活动ID不能为空.");
        if (pkg == null || "".equals(pkg))
            throw new WorkflowException(" 工作项提交API,参数流程过程ID不能为空.");   
        WorkflowCase wCase =null;
    	// An empty map is supplied when the session had none, because createCase and submit both
    	// receive it.
    	if (userData == null)
      	  userData = new Hashtable();
        // When the case is live in the pool, its package and version replace the resolved ones, as
        // in the other handlers.
        wCase = WorkflowCasePool.getInstance().findCaseByCaseId(caseId);
        if (wCase!=null){
       	 	pkg = wCase.getWorkflowProcess().getWorkflowPackage().getUUID();
        	version = wCase.getWorkflowProcess().getWorkflowPackage().getXPDLVersion();
        }
         //获取桌面对象 
        objDesktop = new WorkflowInitialDesktop(desktopEnvOf(request));
 		WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg,version);
 		if (objWorkflow==null){
 			if (servletContext!=null)
 				servletContext.log(new StringBuffer(" 工作项提交API,根据参数包ID[").
 				     append(pkg).append("]版本[").append(version).append("] 找不到对应的流程应用部署...").toString());
 			throw new WorkflowException(" 工作项提交API,根据参数包ID和版本找不到对应的流程应用部署...");
 		}
		WorkflowSession workflowSession = objDesktop.getSession();
		CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
		WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
		WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();
		// The case is re-fetched through the deployment's CaseDatabase; null here leads to
		// creating a new case below.
		wCase = caseDatabase.findCase(wPrc,caseId);
        // The activity must exist in the main process, and this check runs before any case or work
        // item is created.
        WorkflowActivity activity = wPrc.findActivity(activityId);
        if (activity == null)
           throw new WorkflowException(" 工作项提交API,参数流程活动ID在流程中不存在.");
        // With no case, one is created to start at this activity. The requested ID is put into
        // userData as WF_CASE, IS_SUBMIT is set to false, and the ID returned by createCase
        // replaces caseId.
        if (wCase==null){
            userData.put("WF_CASE",caseId);
            userData.put("IS_SUBMIT", new Boolean("false"));
        	caseId = caseDatabase.createCase(wPrc, workflowSession.getParticipant(),
    		new Date(), "", "", "", userData,activity);
        	wCase = caseDatabase.findCase(wPrc,caseId);
        }
    	// Picking the work item: the WF_WORK item is used if it exists, is not yet dispatched and
    	// belongs to this activity. Otherwise a new item is created when the case has none for the
    	// activity, or else the case's existing item for the activity is used. For example, if
    	// WF_WORK names an already dispatched item at activity X and the case has another item at
    	// X, that other item is submitted.
    	WorkflowWork named = wCase.findWorkByWorkId(workId);
    	if (named != null && named.getDispatchTime() == null
    			&& activityId.equals(named.getActivity().getUUID())){
    		workId = named.getUUID();
    	}else if (wCase.findWorkByActivityId(activityId)==null){
    		workId = caseDatabase.createWork(workflowSession,wPrc, wCase,
    				activity ,workflowSession.getParticipant(), new Date(), 0, 0);
    	}else{
    		workId = wCase.findWorkByActivityId(activityId).getUUID();
    	}  		
        // The submit uses the resolved case, work item, operator and user data, and the dispatcher
        // may leave invoke results under IML_INVOKE.
        objWorkflow.getWorkflowDispatcher().submit(caseId, workId, operator, userData);      
        // The results are copied to the session as in caseCreate, then logged entry by entry when
        // a context exists.
        session.setAttribute("IML_INVOKE", userData.get("IML_INVOKE"));	
        if (servletContext!=null){
            List retList = (ArrayList)userData.get("IML_INVOKE");
            InvokeReturnData data;
                for (int i=0;i<retList.size();i++){
                    data=(InvokeReturnData)retList.get(i);
                    servletContext.log(new StringBuffer("提交工作项执行结果========>").
                           append(data).toString());
                }
        }
        // The completion log records the case ID actually used, which is the created one when a
        // new case was made above.
        if (servletContext!=null)
	        servletContext.log(
	    		new StringBuffer(" 工作项提交API,完成提交操作．实例ID====").
	    		append(caseId).append(" 活动ID === ").append(activityId).toString());
    }catch(Exception ex){
 		// Any failure, including the validation errors above, is printed and wrapped in a new
 		// WorkflowException.
 		ex.printStackTrace();
		throw new WorkflowException(ex);
	} finally{
		// The desktop is closed on every path once it has been opened.
		if(objDesktop!=null)
			objDesktop.close();
	}            
     	
  } 
    
  /**
   * 跳转一个工作项
   */
  public static void workSkip(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
    // Parsing and deployment lookup follow workSubmit step for step; only the handling of the
    // target activity differs.
    HttpSession session = request.getSession(true);
    Hashtable userData = (Hashtable)session.getAttribute("workflow.userdata");
    WorkflowDesktop objDesktop = null;
    ServletConfig servletConfig  = null;
    ServletContext servletContext  = null;
    if (servlet != null) {
           servletConfig = servlet.getServletConfig();
           servletContext = servletConfig.getServletContext();
    }
    if (servletContext!=null)
        servletContext.log(new StringBuffer(" 工作项跳转API,跳转工作项开始．用户数据 === ").append(userData).toString());
    try{
        String workId = null;    //工作项ID
        String pkg = null;       //参数程序包ID
        String operator = null;  //操作者
        String version = null;   //程序包版本
        String caseId = null;    //实例ID
        String activityId = null; //活动ID
        workId = request.getParameter("WF_WORK");
        pkg = request.getParameter("WF_PACKAGE");
        operator = request.getParameter("WF_OPERATOR");
        version = request.getParameter("WF_VERSION");
        caseId = request.getParameter("WF_CASE");
        activityId = request.getParameter("WF_ACTIVITY");
        /*
         * 从请求属性中取值覆盖以前的
         */
        if (workId == null || "".equals(workId))
            workId = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_WORK"));
        if (operator == null || "".equals(operator))
            operator = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_OPERATOR"));
        if (pkg == null || "".equals(pkg))
            pkg = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_PACKAGE"));
        if (version == null || "".equals(version))
            version = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_VERSION"));
        if (caseId == null || "".equals(caseId))
            caseId = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_CASE"));
        if (activityId == null || "".equals(activityId))
            activityId = StringUtils.nullToEmptyOfObject(request.getAttribute("WF_ACTIVITY"));   
        /*
         *   null值转换
         */
        if ((workId == null || "".equals(workId)) && userData != null)
                workId = StringUtils.nullToEmptyOfObject
                    (userData.get("WF_WORK"));
        if ((operator == null || "".equals(operator)) && userData != null)
                operator = StringUtils.nullToEmptyOfObject
                    (userData.get("WF_OPERATOR"));
        if ((pkg == null || "".equals(pkg)) && userData != null)
                pkg = StringUtils.nullToEmptyOfObject
                    (userData.get("WF_PACKAGE"));
        if ((version == null || "".equals(version)) && userData != null)
                version = StringUtils.nullToEmptyOfObject
                    (userData.get("WF_VERSION"));
        if ((caseId == null || "".equals(caseId)) && userData != null)
                caseId = StringUtils.nullToEmptyOfObject
                    (userData.get("WF_CASE"));
        if ((activityId == null || "".equals(activityId)) && userData != null)
                activityId = StringUtils.nullToEmptyOfObject
                    (userData.get("WF_ACTIVITY"));    
        if (servletContext!=null)
            servletContext.log(new StringBuffer(" 工作项跳转API,正在跳转工作项．活动ID === ").append(activityId).toString());
        // The target activity and the package must be known after all fallbacks.
        if (activityId==null || "".equals(activityId))
            throw new WorkflowException(" 工作项跳转API,参数流程活动ID不能为空.");
        if (pkg == null || "".equals(pkg))
            throw new WorkflowException(" 工作项跳转API,参数流程过程ID不能为空.");   
        WorkflowCase wCase =null;
        if (userData == null)
          userData = new Hashtable();
        wCase = WorkflowCasePool.getInstance().findCaseByCaseId(caseId);
        if (wCase!=null){
            pkg = wCase.getWorkflowProcess().getWorkflowPackage().getUUID();
            version = wCase.getWorkflowProcess().getWorkflowPackage().getXPDLVersion();
        }
         //获取桌面对象 
        objDesktop = new WorkflowInitialDesktop(desktopEnvOf(request));
        WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg,version);
        if (objWorkflow==null){
            if (servletContext!=null)
                servletContext.log(new StringBuffer(" 工作项跳转API,根据参数包ID[").
                     append(pkg).append("]版本[").append(version).append("] 找不到对应的流程应用部署...").toString());
            throw new WorkflowException(" 工作项跳转API,根据参数包ID和版本找不到对应的流程应用部署...");
        }
        WorkflowSession workflowSession = objDesktop.getSession();
        CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
        WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
        WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();
        wCase = caseDatabase.findCase(wPrc,caseId);
        // The jump target must exist in the main process.
        WorkflowActivity activity = wPrc.findActivity(activityId);
        if (activity == null)
            throw new WorkflowException(" 工作项跳转API,参数流程活动ID在流程中不存在...");       
        // Begin and end activities cannot be jump targets; this is checked before any case or work
        // is created.
        if (activity.getActivityType().equals(ActivityType.ACTIVITY_END) 
        		|| activity.getActivityType().equals(ActivityType.ACTIVITY_BEGIN))
            throw new WorkflowException(" 工作项跳转API,跳转活动不能是开始或结束活动...");       
        // With no case, a new one is created starting at the target activity with IS_SUBMIT true,
        // unlike workSubmit's false, and skipWorkItem is not called in this branch.
        if (wCase==null){
            userData.put("WF_CASE",caseId);
            userData.put("IS_SUBMIT", new Boolean("true"));
            caseId = caseDatabase.createCase(wPrc, workflowSession.getParticipant(),
            new Date(), "", "", "", userData,activity);
            wCase = caseDatabase.findCase(wPrc,caseId);
        }else{
            // For an existing case, a fresh work item is always created at the target activity,
            // and its ID replaces any WF_WORK value before the skip.
            workId = caseDatabase.createWork(workflowSession,wPrc, wCase,
                        activity ,workflowSession.getParticipant(), new Date(), 0, 0);

            // The skip uses the case's own UUID and the newly created work item.
            objWorkflow.getWorkflowDispatcher().skipWorkItem(wCase.getUUID(), workId, activityId, userData);     
        }
        // The invoke results go to the session and the log, as in workSubmit.
        session.setAttribute("IML_INVOKE", userData.get("IML_INVOKE")); 
        if (servletContext!=null){
            List retList = (ArrayList)userData.get("IML_INVOKE");
            InvokeReturnData data;
                for (int i=0;i<retList.size();i++){
                    data=(InvokeReturnData)retList.get(i);
                    servletContext.log(new StringBuffer("跳转工作项执行结果========>").
                    append(data).toString());
                }
        }        
        if (servletContext!=null)
            servletContext.log(
                new StringBuffer(" 工作项跳转API,完成跳转操作．实例ID====").
                append(caseId).append(" 活动ID === ").append(activityId).toString());
    }catch(Exception ex){
        // Failures are printed and wrapped, as in workSubmit.
        ex.printStackTrace();
        throw new WorkflowException(ex);
    } finally{
        // The desktop is closed on every path once it has been opened.
        if(objDesktop!=null)
            objDesktop.close();
    } 
    
  }   
  
  /**
   * 驳回一个提交的工作项
   */
  public static void workReSubmit(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
    dispatchWork(servlet, request, command, new WorkCommand() {
        public void run(WorkflowDispatcher dispatcher, String caseId, String workId,
                String operator, String activityId, Hashtable userData) throws Exception {
            // Resubmit passes only the case, work item and operator; the activity and user data
            // are not used by this command.
            dispatcher.resubmit(caseId, workId, operator);
        }
    });
  } 
  
  /**
   * 退回一个工作项
   */
  public static void workBackTrack(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
    dispatchWork(servlet, request, command, new WorkCommand() {
        public void run(WorkflowDispatcher dispatcher, String caseId, String workId,
                String operator, String activityId, Hashtable userData) throws Exception {
            // Backtrack passes the operator together with the user data, so the dispatcher can add
            // results under IML_INVOKE.
            dispatcher.backtrack(caseId, workId, operator, userData);
        }
    });
  }   
  
  /**
   * 流转一个工作项
   */
  public static void workReverse(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
    dispatchWork(servlet, request, command, new WorkCommand() {
        public void run(WorkflowDispatcher dispatcher, String caseId, String workId,
                String operator, String activityId, Hashtable userData) throws Exception {
            // Reverse, like resubmit, passes the case, work item and operator only.
            dispatcher.reverse(caseId, workId, operator);
        }
    });
  }   
  
  /**
   * 追回一个提交的工作项
   */
  public static void workFetch(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
    dispatchWork(servlet, request, command, new WorkCommand() {
        public void run(WorkflowDispatcher dispatcher, String caseId, String workId,
                String operator, String activityId, Hashtable userData) throws Exception {
            // Fetch passes the case, work item and operator only.
            dispatcher.fetch(caseId, workId, operator);
        }
    });
  }  
  
  /**
   * 转交一个工作项
   */
  public static void workTransfer(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
    dispatchWork(servlet, request, command, new WorkCommand() {
        public void run(WorkflowDispatcher dispatcher, String caseId, String workId,
                String operator, String activityId, Hashtable userData) throws Exception {
            // Transfer passes the activity and user data but not the operator.
            dispatcher.transferWorkItem(caseId, workId, activityId, userData);
        }
    });
  }  
  
  /**
   * 补发一个工作项
   */
  public static void workAppend(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
    // front is true only when the append-mode value equals APPEND_FRONT; a missing or different
    // value means false. It is computed before dispatchWork and held final so the anonymous
    // command can capture it.
    final boolean front = ServletConstants.APPEND_FRONT.equals(
        valueOf(request, ServletConstants.APPEND_MODE_KEY));
    dispatchWork(servlet, request, command, new WorkCommand() {
        public void run(WorkflowDispatcher dispatcher, String caseId, String workId,
                String operator, String activityId, Hashtable userData) throws Exception {
            // The append call is the one dispatcher method here that also receives the front flag.
            dispatcher.appendWorkItem(caseId, workId, activityId, front, userData);
        }
    });
  }
  
  /**
   * 作废一个工作项
   */
  public static void workCancel(
                HttpServlet servlet,
                HttpServletRequest request, 
                HttpServletResponse response, String command) 
            throws WorkflowException,RemoteException {
    dispatchWork(servlet, request, command, new WorkCommand() {
        public void run(WorkflowDispatcher dispatcher, String caseId, String workId,
                String operator, String activityId, Hashtable userData) throws Exception {
            // Cancel passes the case, work item, activity and user data, but not the operator.
            dispatcher.cancelWorkItem(caseId, workId, activityId, userData);
        }
    });
  }    
  /**
   * 一个工作项命令:以解析出的参数调用调度器。
   */
  private interface WorkCommand {
    /**
     * Every dispatchWork command receives the same six resolved values; each implementation picks
     * the subset its dispatcher call needs.
     */
    void run(WorkflowDispatcher dispatcher, String caseId, String workId,
        String operator, String activityId, Hashtable userData) throws Exception;
  }

  /**
   * 按请求参数、请求属性、会话用户数据的顺序取值,都没有时为空串。
   */
  private static String valueOf(HttpServletRequest request, String key) {
    // Example: with no WF_CASE parameter or attribute and userData holding WF_CASE as "c1", the
    // result is "c1". The user-data step runs only when the value is still an empty string after
    // the attribute step.
    String value = request.getParameter(key);
    if (value == null || "".equals(value))
        value = StringUtils.nullToEmptyOfObject(request.getAttribute(key));
    // getSession(true) creates a session when none exists, so this lookup is always made against
    // some session.
    Hashtable userData = (Hashtable)request.getSession(true).getAttribute("workflow.userdata");
    if ("".equals(value) && userData != null)
        value = StringUtils.nullToEmptyOfObject(userData.get(key));
    return value;
  }

  /**
   * 与 workSubmit 一样解析 WF_PACKAGE、WF_VERSION、WF_CASE、WF_WORK、WF_ACTIVITY 和 WF_OPERATOR,
   * 以操作者打开桌面找到部署,执行命令,并把 IML_INVOKE 放入会话。
   */
  private static void dispatchWork(HttpServlet servlet, HttpServletRequest request,
        String command, WorkCommand workCommand) throws WorkflowException {
    // When the session has no user data, a new map is used for this call only; it is not stored
    // back, so results reach the session only through IML_INVOKE.
    HttpSession session = request.getSession(true);
    Hashtable userData = (Hashtable)session.getAttribute("workflow.userdata");
    if (userData == null)
        userData = new Hashtable();
    WorkflowDesktop objDesktop = null;
    try {
        String caseId = valueOf(request, "WF_CASE");
        String operator = valueOf(request, "WF_OPERATOR");
        String pkg = valueOf(request, "WF_PACKAGE");
        String version = valueOf(request, "WF_VERSION");
        // A live case decides the package and version, as in the other handlers; otherwise the
        // resolved request values are used.
        WorkflowCase wCase = WorkflowCasePool.getInstance().findCaseByCaseId(caseId);
        if (wCase != null) {
            pkg = wCase.getWorkflowProcess().getWorkflowPackage().getUUID();
            version = wCase.getWorkflowProcess().getWorkflowPackage().getXPDLVersion();
        }
        objDesktop = new WorkflowInitialDesktop(desktopEnvOf(request));
        // A missing deployment is reported with the command name prefixed to the message.
        WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg,version);
        if (objWorkflow == null)
            throw new WorkflowException(command + ": 根据参数包ID和版本找不到对应的流程应用部署...");
        // WF_WORK and WF_ACTIVITY are resolved here, at call time, through the same three-step
        // lookup.
        workCommand.run(objWorkflow.getWorkflowDispatcher(), caseId,
            valueOf(request, "WF_WORK"), operator, valueOf(request, "WF_ACTIVITY"), userData);
        // The dispatcher's results are copied to the session and logged through servlet.log as one
        // value, not entry by entry.
        session.setAttribute("IML_INVOKE", userData.get("IML_INVOKE"));
        if (servlet != null)
            servlet.log(new StringBuffer(command).append(" 执行结果========>").
                append(userData.get("IML_INVOKE")).toString());
    } catch (WorkflowException ex) {
        // A WorkflowException is rethrown unchanged so its message survives; any other exception
        // is wrapped.
        throw ex;
    } catch (Exception ex) {
        throw new WorkflowException(ex);
    } finally {
        // The desktop is closed even when the command fails.
        if (objDesktop != null)
            objDesktop.close();
    }
  }

  /**
   * 本请求的桌面环境:desktopEnv 的副本,主体是容器认证的请求用户,不取客户端送来的参数.
   */
  private static Map desktopEnvOf(HttpServletRequest request) {
    // The copy keeps concurrent requests from writing into the shared static map. Only the
    // principal is replaced; the factory, URL and credentials come from desktopEnv.
    Map env = new Hashtable(desktopEnv);
    env.put("workflow.desktop.security.principal",
        StringUtils.nullToEmptyOfObject(request.getRemoteUser()));
    return env;
  }

  /**
   * 把实例和工作项放入请求属性,转到工作项所在活动的页面;活动没有页面时回答实例和工作项的ID。
   */
  private static void forward(HttpServletRequest request, HttpServletResponse response,
        WorkflowCase wCase, WorkflowWork work) throws ServletException, IOException {
    // The attributes are set before forwarding so the target page can read the case and the work
    // item; work may be null.
    request.setAttribute("workflow.case", wCase);
    request.setAttribute("workflow.work", work);
    // A null work item has no implementation, which sends it straight to the plain-text reply.
    Implementation impl = work == null ? null : work.getActivity().getImplementation();
    // The request is forwarded only when the activity has a PageImplementation with a non-null
    // page URL.
    if (impl instanceof PageImplementation && ((PageImplementation)impl).getPageURL() != null) {
        request.getRequestDispatcher(((PageImplementation)impl).getPageURL()).forward(request, response);
        // Returning here keeps anything from being written after the forward.
        return;
    }
    // The fallback reply is plain text: the case UUID on one line, then the work UUID on the next
    // when a work item exists.
    response.setContentType("text/plain;charset=UTF-8");
    response.getWriter().println(wCase.getUUID());
    if (work != null)
        response.getWriter().println(work.getUUID());
  }

}
