/*
 * Checks and post-processes a parsed XPDL workflow package in stages. internalValidate collects
 * errors for a missing main-process id, missing application class names and transitions without
 * endpoints. internalFormat turns extended attributes into typed properties and links each
 * transition into its activities. externalFormat then loads and instantiates listener classes from
 * the names internalFormat stored, so it must run after internalFormat. Each stage returns a list
 * of WorkflowException instead of throwing, dumpErrorList prints such a list and throws if it is
 * non-empty, and the cached Class field is shared by both externalFormat overloads.
 */
package org.lanrolin.workflow.xpdl.parser;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.event.CaseEventListener;
import org.lanrolin.workflow.event.WorkEventListener;
import org.lanrolin.workflow.xpdl.ExtendedAttribute;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowApplication;
import org.lanrolin.workflow.xpdl.WorkflowCondition;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowTransition;
import org.lanrolin.workflow.xpdl.activity.Implementation;
import org.lanrolin.workflow.xpdl.activity.JoinType;
import org.lanrolin.workflow.xpdl.condition.ConditionType;
import org.lanrolin.workflow.xpdl.condition.ScriptCondition;
import org.lanrolin.workflow.xpdl.condition.ScriptJava;
import org.lanrolin.workflow.xpdl.condition.XCDATAJava;

/**
 * Stateless static helpers; the only shared state is the lazily cached Class object used to find a
 * default class loader.
 */
public class XPDLParserTools {
	
/**
 * 工作流整体数据结构完整性检查	
 * <p>	
 * @param workflowPackage
 * @return 整体数据结构检查异常列表 List<Exception>
 *          有效性检查： PREVIOUS, NEXT结点有效性
 *          
 */	
	public static List internalValidate(WorkflowPackage workflowPackage){
		// Errors are collected rather than thrown so that one pass reports every problem; a null
		// package yields an empty list.
		List errorList = new ArrayList();
		
		if(workflowPackage==null){
			return errorList;
		}

		List processList = workflowPackage.getWorkflowProcesses();
		int process_size = processList.size();

		// 整个XPD工作流的主工作流
		ExtendedAttribute attribute = workflowPackage.findExtendedAttribute("ID_PROCESS_MAIN");
		// A missing attribute and an empty value produce the same message, with the package's
		// toString appended for context.
		if(attribute!=null){
			String processId = attribute.getValue();
			if(processId==null||processId.length()==0){
				errorList.add(new WorkflowException( " 工作流包属性 'ID_PROCESS_MAIN' 必须设置."+workflowPackage.toString()));
			}
		}
		else{
			errorList.add(new WorkflowException( " 工作流包属性 'ID_PROCESS_MAIN' 必须设置."+workflowPackage.toString()));
		}
		
		List appList =workflowPackage.getApplications();
		int app_size = appList.size();
		// This reads APPLICATION_QUALIFIED_CLASS_NAME, which internalFormat moves into
		// qualifiedClassName and then removes, so validating after formatting would report every
		// application as missing it.
		for (int i = 0; i < app_size; i++) {
			WorkflowApplication app =(WorkflowApplication)appList.get(i);
			attribute = app.findExtendedAttribute("APPLICATION_QUALIFIED_CLASS_NAME");
			if(attribute!=null){
				String className = attribute.getValue();
				if(className==null||className.length()==0){
					errorList.add(new WorkflowException( " 工作流应用属性 'APPLICATION_QUALIFIED_CLASS_NAME' 必须设置."+"{"+workflowPackage+",applicationUUID="+app.getUUID()+"}"));
				}
			}
			else{
				errorList.add(new WorkflowException( " 工作流应用属性 'APPLICATION_QUALIFIED_CLASS_NAME' 必须设置. "+"{"+workflowPackage+",applicationUUID="+app.getUUID()+"}"));
			}
		}
			
		for (int i = 0; i < process_size; i++) {
          WorkflowProcess workflowProcess  = (WorkflowProcess)processList.get(i);
		  List trans =workflowProcess.getTransitions();
		  int trans_size =trans.size();
		  WorkflowTransition tran = null;
		  // Both ends are checked separately, so a transition with neither endpoint adds two
		  // errors.
		  for (int j = 0; j < trans_size; j++) {
			  tran =(WorkflowTransition)trans.get(j);
			  if(tran.getFromActivity()==null){
				  errorList.add(new WorkflowException( " 路由属性 'From'  必须设置. "+tran.toString()));
			  }
			  if(tran.getToActivity()==null){
				  errorList.add(new WorkflowException( " 路由属性 'To'  必须设置. "+tran.toString()));
			  }
	      }
		}		
		  
		return errorList;
	}

	/**
	 * Runs six passes over the package, each consuming one kind of extended attribute and removing
	 * it once applied. Nothing is ever added to errorList here, so it comes back empty.
	 */
	public static List internalFormat(WorkflowPackage workflowPackage){
		List errorList = new ArrayList();
		
		if(workflowPackage==null){
			return errorList;
		}

		List processList = workflowPackage.getWorkflowProcesses();
		int process_size = processList.size();
		
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
			List transitions = workflowProcess.getTransitions();
			int tran_size = transitions.size();
			WorkflowTransition transition = null;
			for (int j = 0; j < tran_size; j++) {
				transition = (WorkflowTransition) transitions.get(j);
				// Boolean.valueOf is true only for "true" in any case; for example "yes" or "1"
				// leave the flag unchanged, but the attribute is removed either way.
				ExtendedAttribute attribute = transition.findExtendedAttribute("HIDDEN_BOOLEAN");
				if (attribute != null) {
					String value = attribute.getValue();
					if (value != null && Boolean.valueOf(value).booleanValue()) {
						transition.setHidden(true);
					}
					transition.removeExtendedAttribute("HIDDEN_BOOLEAN");
				}
			}
		}
		
		// The condition is replaced by a typed implementation that wraps the same content; an
		// unrecognised type keeps the original condition but still loses the attribute. Without a
		// condition or content, CONDITION_TYPE is left in place.
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
			List transitions = workflowProcess.getTransitions();
			int tran_size = transitions.size();
			WorkflowTransition transition = null;
			for (int j = 0; j < tran_size; j++) {
				transition = (WorkflowTransition) transitions.get(j);
				WorkflowCondition condition = transition.getWorkflowCondition();
				if (condition != null && condition.getContent() != null) {
					ExtendedAttribute attribute = transition.findExtendedAttribute("CONDITION_TYPE");
					if (attribute != null) {
						ConditionType ctype = ConditionType.parse(attribute.getValue());
						/***
						 *  此处根据ctype的类型把条件的实现类转换为对应的类来实现
						 */
						if (ConditionType.CONDITION_SCRIPT.equals(ctype)) {
							transition.setWorkflowCondition(new ScriptCondition(condition.getContent()));
						} else if (ConditionType.JAVA_SCRIPT.equals(ctype)) {
		                    transition.setWorkflowCondition(new ScriptJava(condition.getContent()));
		                } else if (ConditionType.JAVA_XCDATA.equals(ctype)) {
	                        transition.setWorkflowCondition(new XCDATAJava(condition.getContent()));
	                    }
						transition.removeExtendedAttribute("CONDITION_TYPE");
					}
				}
			}
		}
		
		 // 把路由登记到其起止结点的出入路由中
		 for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
			List transitions = workflowProcess.getTransitions();
			int tran_size = transitions.size();
			WorkflowTransition transition = null;
			WorkflowActivity fromActivity = null;
			WorkflowActivity toActivity = null;
			for (int j = 0; j < tran_size; j++) {
				transition = (WorkflowTransition) transitions.get(j);
				fromActivity = transition.getFromActivity();
				toActivity = transition.getToActivity();
				if (fromActivity != null) {
					fromActivity.addOutgoingTransition(transition);
				}
				if (toActivity != null) {
					toActivity.addIncomingTransition(transition);
				}
			}
		 }
			
		 // The value is copied even when null or empty; internalValidate is what reports that
		 // case.
		 List wfApps = workflowPackage.getApplications();
			int wfAppSize = wfApps.size();
			WorkflowApplication wfApp = null;
			for (int i = 0; i < wfAppSize; i++) {
				wfApp = (WorkflowApplication) wfApps.get(i);
				ExtendedAttribute attribute = wfApp.findExtendedAttribute("APPLICATION_QUALIFIED_CLASS_NAME");
				if (attribute != null) {
					wfApp.setQualifiedClassName(attribute.getValue());
					wfApp.removeExtendedAttribute("APPLICATION_QUALIFIED_CLASS_NAME");
				}
			}
			/**
			 * 读取过程及结点的监听者类名
			 * */
			for (int i = 0; i < process_size; i++) {
				WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
				ExtendedAttribute attribute = workflowProcess.findExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME");
				if (attribute != null) {
					workflowProcess.setListenerClassName(attribute.getValue());
					workflowProcess.removeExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME");
				}
			}
			// Activity listener names stored here are later loaded by externalFormat as
			// WorkEventListener implementations.
			for (int i = 0; i < processList.size(); i++) {
				
				WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
				List activities = workflowProcess.getActivities();
				int activitySize = activities.size();
				WorkflowActivity activity = null;
				Implementation impl = null;
				ExtendedAttribute attribute = null;
				for (int j = 0; j < activitySize; j++) {
					activity = (WorkflowActivity) activities.get(j);
					attribute = activity.findExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME");
					if (attribute != null) {
						activity.setListenerClassName(attribute.getValue());
						activity.removeExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME");
					}
				}
		}
		return errorList;
	}
	
	// 缓存本类的Class对象，用于取默认类加载器
	static Class xpdlParserToolsClass;
	/**
	 * Supplies the loader that loaded this class, so listener classes must be visible to it.
	 */
	public static List externalFormat(WorkflowPackage workflowPackage){
		Class clazz = xpdlParserToolsClass;
		
		if(clazz==null){
			try {
				clazz = Class.forName("org.lanrolin.workflow.xpdl.parser.XPDLParserTools");
			} catch (ClassNotFoundException e) {
				 // The checked ClassNotFoundException becomes an Error, so callers never see it as
				 // a recorded error.
				 throw new NoClassDefFoundError(e.getMessage());
			}
			xpdlParserToolsClass = clazz;
		}
		
		return externalFormat(workflowPackage,clazz.getClassLoader());
	}
	
	public static List externalFormat(WorkflowPackage workflowPackage,ClassLoader classLoader){
		// A null loader falls back to this class's loader; this happens before the null-package
		// check, so it runs even when the package is null.
		if(classLoader==null){
			Class clazz = xpdlParserToolsClass;
			if(clazz==null){
				try {
					clazz = Class.forName("org.lanrolin.workflow.xpdl.parser.XPDLParserTools");
				} catch (ClassNotFoundException e) {
					 throw new NoClassDefFoundError(e.getMessage());
				}
				xpdlParserToolsClass = clazz;
			}
		

			classLoader = clazz.getClassLoader();
		}
		
		
		List errorList = new ArrayList();
		
		if(workflowPackage==null){
			return errorList;
		}

			// 初始化工作事例事件监听实现类以及工作项事件监听实现类

		List processList = workflowPackage.getWorkflowProcesses();
		for (int i = 0; i < processList.size(); i++) {

			WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
			// 初始化过程事件监听实现
			String className = workflowProcess.getListenerClassName();

			// Null or empty names are skipped. The class is loaded, built through its no-argument
			// constructor and cast to CaseEventListener. Any Throwable, such as a missing class,
			// an inaccessible constructor or a failed cast, is recorded with its cause and printed
			// together with the loader, and the loop goes on to the next process.
			if (className != null && className.length() > 0) {
				try {
					Class implClass = classLoader.loadClass(className);

					CaseEventListener listener = (CaseEventListener) implClass.newInstance();
					workflowProcess.addCaseListener(listener);

				} catch (Throwable t) {
					errorList.add(new WorkflowException(" 载入类失败 :" + className, t));
					System.err.println(" 载入类失败 :" + className);
					System.err.println(classLoader);
				}
			}
		}
		
		// Same load, instantiate and record steps for each activity, casting to WorkEventListener
		// and registering it on the activity.
		for(int i=0;i<processList.size();i++){
			WorkflowProcess workflowProcess  = (WorkflowProcess)processList.get(i);
			List activities = workflowProcess.getActivities();
			int activitySize =activities.size();		
			for(int j=0 ;j<activitySize;j++){
				WorkflowActivity activity = (WorkflowActivity)activities.get(j);

				String className = activity.getListenerClassName();

				if (className != null && className.length() > 0) {
					try {
						Class implClass = classLoader.loadClass(className);

						WorkEventListener listener = (WorkEventListener) implClass.newInstance();
						activity.addWorkListener(listener);

					} catch (Throwable t) {
						errorList.add(new WorkflowException("  载入类失败 :" + className, t));
						System.err.println("  载入类失败 :" + className);
						System.err.println(classLoader);
					}

				}

			}
		}

		return errorList;
	}
	
	/**
	 * A null or empty list returns normally. Otherwise each element is cast to WorkflowException,
	 * its stack trace is printed between banner lines, and one XPDLParseException is thrown for
	 * the whole list.
	 */
	public static void dumpErrorList(List errorList,java.io.PrintStream stream) throws XPDLParseException{
		if(errorList!=null&&errorList.size()>0){
			stream.println("--------------------------XPDL解析器抛出异常 开始--------------------------");		
			int errSize =errorList.size();
			if(errSize>0){
				for(int i=0;i<errSize;i++){
					WorkflowException except = (WorkflowException)errorList.get(i);
					except.printStackTrace(stream);
				}
			}
			stream.println("--------------------------XPDL解析器抛出异常 结束--------------------------");		
			throw new XPDLParseException(" 工作流XPDL设计包验证异常 ");
			
		}
	}

	/**
	 * PrintWriter counterpart of the PrintStream version, with the same banners, casts and thrown
	 * exception.
	 */
	public static void dumpErrorList(List errorList,java.io.PrintWriter stream) throws XPDLParseException{
		if(errorList!=null&&errorList.size()>0){
			stream.println("--------------------------XPDL解析器抛出异常 开始--------------------------");		
			int errSize =errorList.size();
			if(errSize>0){
				for(int i=0;i<errSize;i++){
					WorkflowException except = (WorkflowException)errorList.get(i);
					except.printStackTrace(stream);
				}
			}
			stream.println("--------------------------XPDL解析器抛出异常 结束--------------------------");		
			throw new XPDLParseException(" 工作流XPDL设计包验证异常 ");
			
		}
	}
	
	/**
	 * Stops at the first activity whose join type is non-null and not JOIN_UNKNOWN; with no
	 * processes or no such activity it returns false.
	 */
	public static boolean containsJoinActivity(WorkflowPackage workflowPackage){

		List processList = workflowPackage.getWorkflowProcesses();
		int process_size = processList.size();
		
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess  = (WorkflowProcess)processList.get(i);
			List activities = workflowProcess.getActivities();
			int activitySize =activities.size();		
			for(int j=0 ;j<activitySize;j++){
				WorkflowActivity activity = (WorkflowActivity)activities.get(j);
				JoinType joinType = activity.getJoinType();
				if(joinType!=null&&!JoinType.JOIN_UNKNOWN.equals(joinType)){
					return true;
				}
			}
		}
		
		return false;
		
	}
	
}
