package org.lanrolin.workflow.xpdl;

import java.util.List;

import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.WorkflowXPDLComponent;

/**
 * 工作流包:包头、过程、应用和数据字段。
 */
public abstract class WorkflowPackage extends WorkflowComplexComponent
		implements WorkflowXPDLComponent {

	protected WorkflowPackage(String uuid_, String name_) {
		super(uuid_, name_);
	}

	public abstract WorkflowPackageHeader getPackageHeader();

	/**
	 * The package version: the header's XPDL version.
	 */
	public abstract String getXPDLVersion();

	/**
	 * True when now is outside the header's ValidFrom/ValidTo window.
	 */
	public abstract boolean isExpired();

	public abstract WorkflowScript getScript();

	public abstract List getWorkflowProcesses();

	public abstract void addWorkflowProcess(WorkflowProcess workflowProcess);

	public abstract WorkflowProcess findWorkflowProcess(String uuid_);

	/**
	 * The process named by the package's ID_PROCESS_MAIN extended attribute.
	 */
	public abstract WorkflowProcess getMainWorkflowProcess();

	public abstract List getApplications();

	public abstract WorkflowApplication findApplication(String uuid_);

	public abstract List getDataFields();

	public abstract WorkflowParameter findDataField(String uuid_);

}
