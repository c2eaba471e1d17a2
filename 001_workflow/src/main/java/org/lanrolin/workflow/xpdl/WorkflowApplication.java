/*
 * Holds an implementing class name and an ordered list of formal parameters for an Application
 * element. Parameters keep the order they were added in, and getFormalParameters returns the live
 * list, so changes made through it show in the application.
 */
package org.lanrolin.workflow.xpdl;

import java.util.ArrayList;
import java.util.List;

import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.WorkflowXPDLComponent;
import org.lanrolin.workflow.xpdl.parameter.FormalParameter;

/**
 * 工作流应用:一个实现类及其形式参数。
 */
public class WorkflowApplication extends WorkflowComplexComponent implements
		WorkflowXPDLComponent {

	/**
	 * Null until setQualifiedClassName is called.
	 */
	protected String qualifiedClassName;

	protected List formalParameters = new ArrayList();

	public WorkflowApplication(String uuid_, String name_) {
		super(uuid_, name_);
	}

	public String getQualifiedClassName() {
		return qualifiedClassName;
	}

	public void setQualifiedClassName(String className_) {
		qualifiedClassName = className_;
	}

	public List getFormalParameters() {
		return formalParameters;
	}

	public void addFormalParameter(FormalParameter parameter) {
		formalParameters.add(parameter);
	}

	public String getTagName() {
		return "Application";
	}

}
