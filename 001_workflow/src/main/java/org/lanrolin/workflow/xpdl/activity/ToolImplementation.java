/*
 * Runs an activity's tool. It loads the class named by implementationClass, instantiates it as a
 * WorkflowInvocation, and calls invoke with a Hashtable of inputs. The result comes back inside
 * that map. The inputs are the user data, then every case-context parameter as a string, then the
 * work item, activity, case and process IDs. The class also keeps a list of actual parameters that
 * can be looked up by value or by index.
 */
package org.lanrolin.workflow.xpdl.activity;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.lanrolin.workflow.InvocationException;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.util.UUID;
import org.lanrolin.workflow.xpdl.WorkflowApplication;
import org.lanrolin.workflow.xpdl.WorkflowInvocation;
import org.lanrolin.workflow.xpdl.WorkflowParameter;
import org.lanrolin.workflow.xpdl.parameter.ActualParameter;
import org.lanrolin.workflow.xpdl.parameter.FormalParameter;
import org.lanrolin.workflow.xpdl.parameter.ParameterMode;

public class ToolImplementation extends Implementation {

	/**
	 * Holds ActualParameter objects, in the order they were added.
	 */
	private List parameters = new ArrayList();
	private String applicationID;
	private String implementationClass;

	public ToolImplementation() {
		this(null);
	}

	public ToolImplementation(String appID_) {
		super();
		setValue(appID_);

		// Each tool implementation gets a newly generated UUID.
		this.uuid = new UUID().toString();
	}

	public Object execute(WorkflowWork workItem, ClassLoader loader, Map userData)
			throws InvocationException, WorkflowException {

		// With no loader given, the class loader of this class is used. Its Class object is cached
		// in the static field after the first lookup.
		if (loader == null) {
			Class c = toolImplementationClass;
			if(c == null) {
				try {
					c = Class.forName("org.lanrolin.workflow.xpdl.activity.ToolImplementation");
				}
				catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				toolImplementationClass = c;
			}
			loader = c.getClassLoader();
		}
		Class implClass = null;
		try {
			WorkflowCase workflowCase = workItem.getCase();
			workflowCase.getWorkflowProcess().getWorkflowPackage();
			
			// getClassLoader can return null, so this falls back to Class.forName.
			if (loader != null) {
			    implClass = loader.loadClass(implementationClass);
			} else {
			    implClass = Class.forName(implementationClass);
			}
			
			// The named class needs an accessible no-argument constructor and must implement
			// WorkflowInvocation. Otherwise the resulting exception is wrapped in a
			// WorkflowException below.
			WorkflowInvocation call = (WorkflowInvocation) implClass.newInstance();
			Map parmap = null;
			if (userData.isEmpty()){
			    parmap = new Hashtable();
			}
			else{
			    // A non-empty userData must be a Hashtable. It is cloned so the entries added
			    // below go into the copy, not the caller's map.
			    parmap = (Map) ((Hashtable)userData).clone();
			}
			// Case-context parameters are put after the user data, so a same-named user entry is
			// overwritten.
			Map map = makeParameters(workflowCase, parmap);
			// The ID keys are written last, so they override any same-named case parameter or user
			// entry. "wf_preatid" appears only when the work item has a parent work.
			map.put("wf_aiid", workItem.getUUID());
			map.put("wf_atid", workItem.getActivity().getUUID());
			map.put("wf_piid", workflowCase.getUUID());
			map.put("wf_ptid", workflowCase.getWorkflowProcess().getUUID());
			if (workItem.getParentWork() != null)
				map.put("wf_preatid", workItem.getParentWork().getActivity().getUUID());
			
		    // The returned map holds every input plus the invocation result under "BI_IMPDATA"; a
		    // null result leaves the key out, as the Hashtable takes no null value.
		    Object obj = call.invoke(map);
			if (obj != null)
				map.put("BI_IMPDATA", obj);

			return map;
		} catch (Exception ex) {
			// WorkflowException passes through unchanged; any other exception is wrapped in one.
			if (ex instanceof WorkflowException)
				throw (WorkflowException)ex;
			throw new WorkflowException(ex);
		}
	}

	public List getActualParameters() {
		return this.parameters;
	}

	public void addActualParameter(ActualParameter parameter) {
		this.parameters.add(parameter);
	}

	/**
	 * Linear scan returning the first parameter whose value equals name, or null when none does.
	 */
	public ActualParameter findActualParameter(String name) {
		ActualParameter param = null;
		int sizeParams = this.parameters.size();
		ActualParameter result = null;
		for (int i = 0; i < sizeParams; i++) {
			param = (ActualParameter) this.parameters.get(i);
			if (param.getValue().equals(name)) {
				result = param;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the first parameter with this index, or null when none has it.
	 */
	public ActualParameter findActualParameter(int index) {
		ActualParameter param = null;
		int sizeParams = this.parameters.size();
		ActualParameter result = null;
		for (int i = 0; i < sizeParams; i++) {
			param = (ActualParameter) this.parameters.get(i);
			if (param.getIndex() == index) {
				result = param;
				break;
			}
		}
		return result;
	}

	public String getValue() {
		return applicationID;
	}

	public void setValue(String applicationId) {
		this.applicationID = applicationId;
	}

	public String getImplementationClass() {
		return implementationClass;
	}

	public void setImplementationClass(String implClass) {
		this.implementationClass = implClass;
	}

	
	/**
	 * Copies every case-context parameter into parmap under its name, as a string. The same map is
	 * returned.
	 */
	private Map makeParameters(WorkflowCase workflowCase, Map parmap) {
	    Enumeration enumeration = workflowCase.getCaseContext().getParameterNames();
    
	    while (enumeration.hasMoreElements()) {
	    	String paramName = (String)enumeration.nextElement();
	    	WorkflowParameter parameter = workflowCase.getCaseContext().getParameterByID(paramName);
	    	parmap.put(paramName, valueOf(parameter.getValue()));
	    }
	    
		return parmap;
	}
	
	/**
	 * Builds an array with one slot per formal parameter of the application. A slot stays null
	 * when no actual parameter has the formal parameter's index.
	 */
	private WorkflowParameter[] makeParameters(WorkflowCase workflowCase,
			WorkflowApplication app) throws CloneNotSupportedException {

		WorkflowParameter[] params = null;

		FormalParameter formalParameter = null;
		WorkflowParameter initParameter = null;
		ActualParameter actualParameter = null;
		ParameterMode paramMode = null;
		Class srcClass = null;
		Class dstClass = null;
		int sizeParams = app.getFormalParameters().size();
		params = new WorkflowParameter[sizeParams];

		for (int i = 0; i < sizeParams; i++) {
			formalParameter = (FormalParameter) app.getFormalParameters().get(i);

			actualParameter = this.findActualParameter(formalParameter
					.getIndex());

			if (actualParameter != null) {

				int acp_type = actualParameter.getType();

				if (acp_type == ActualParameter.CONSTANT_PARAMETER) {
					// If this parameter is a constant
					initParameter = new WorkflowParameter("CONSTANT",
							"CONSTANT", formalParameter.getType());
					initParameter.setValue(actualParameter.getValue());
				} else if (acp_type == ActualParameter.WORKFLOW_PARAMETER) {
					// If this parameter is a workflow formal parameter
					initParameter = workflowCase.getCaseContext()
							.getParameterByName(actualParameter.getValue());
				} else {
					// If it is none set, try to find by name.
					initParameter = workflowCase.getCaseContext()
							.getParameterByName(actualParameter.getValue());
					// An untyped actual parameter is resolved by name first, then as a constant.
					// The chosen type is recorded on it, so later calls take the direct branch.
					if (initParameter != null) {
						actualParameter
								.setType(ActualParameter.WORKFLOW_PARAMETER);
					} else { // If the formal parameter not found, use it as a
								// constant
						actualParameter
								.setType(ActualParameter.CONSTANT_PARAMETER);
						initParameter = new WorkflowParameter("CONSTANT",
								"CONSTANT", formalParameter.getType());
						initParameter.setValue(actualParameter.getValue());
					}
				}
				srcClass = formalParameter.getType();
				dstClass = initParameter.getType();
				paramMode = formalParameter.getMode();
				// The resolved parameter's type must equal the formal type exactly. Otherwise an
				// IllegalArgumentException is thrown.
				if (dstClass.equals(srcClass) == false) {
					throw new IllegalArgumentException();
				}
				// Inputs are passed as copy(). Other modes pass the resolved object itself, which
				// for a workflow parameter is the one the case context holds.
				if (paramMode.equals(ParameterMode.MODE_IN)) {// 为输入参数
					params[i] = initParameter.copy();
				} else {
					params[i] = initParameter;
				}
			}
		}
		return params;
	}
	
	protected String valueOf(Object obj) {
		// Null becomes an empty string, so every case parameter yields a string value.
		return obj == null ? "" : obj.toString();
	}	

	public String getTagName()
	{
		return "Tool";
	}


	/**
	 * Lazily filled cache of this class's Class object, used by execute when no loader is passed.
	 */
	static Class toolImplementationClass;

}
