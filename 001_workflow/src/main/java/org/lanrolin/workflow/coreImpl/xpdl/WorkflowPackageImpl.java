/*
 * Root of a parsed definition: it owns the header, script, processes, applications and
 * package-level data fields, and gives each added process a back-reference to itself. The static
 * helpers isOutside and find are shared with WorkflowProcessImpl, which uses them for its own
 * expiry check and lookups.
 */
package org.lanrolin.workflow.coreImpl.xpdl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanrolin.workflow.WorkflowSimpleComponent;
import org.lanrolin.workflow.xpdl.ExtendedAttribute;
import org.lanrolin.workflow.xpdl.WorkflowApplication;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.WorkflowPackageHeader;
import org.lanrolin.workflow.xpdl.WorkflowParameter;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowScript;
import org.lanrolin.workflow.xpdl.XPDLGlobals;

/**
 * 工作流包:包头、脚本、过程、应用和数据字段。
 */
public class WorkflowPackageImpl extends WorkflowPackage {

	protected WorkflowPackageHeader packageHeader;
	protected WorkflowScript script;
	protected List workflowProcesses = new ArrayList();
	protected List applications = new ArrayList();
	protected List dataFields = new ArrayList();

	public WorkflowPackageImpl(String uuid_, String name_) {
		super(uuid_, name_);
	}

	public WorkflowPackageHeader getPackageHeader() {
		return packageHeader;
	}

	public void setPackageHeader(WorkflowPackageHeader packageHeader_) {
		packageHeader = packageHeader_;
	}

	public String getXPDLVersion() {
		return packageHeader == null ? null : packageHeader.getXPDLVersion();
	}

	/**
	 * With no header the package is never expired; otherwise the header's two dates are checked
	 * against the current time.
	 */
	public boolean isExpired() {
		return packageHeader != null
				&& isOutside(packageHeader.getValidFrom(), packageHeader.getValidTo());
	}

	/**
	 * True when now is before from or after to; a missing bound leaves that side open.
	 */
	static boolean isOutside(Date from, Date to) {
		// Both comparisons are strict, so a moment exactly equal to from or to counts as inside.
		// With from null and to set to yesterday, the result is true.
		Date now = new Date();
		return (from != null && now.before(from)) || (to != null && now.after(to));
	}

	/**
	 * The first component in the list whose UUID equals uuid_, or null.
	 */
	static Object find(List list, String uuid_) {
		// Scans in list order, so with duplicate UUIDs the first one wins. Elements with a null
		// UUID are skipped, and a null uuid_ matches nothing. Each element must be a
		// WorkflowSimpleComponent.
		for (int i = 0; i < list.size(); i++) {
			WorkflowSimpleComponent comp = (WorkflowSimpleComponent) list.get(i);
			if (comp.getUUID() != null && comp.getUUID().equals(uuid_)) {
				return comp;
			}
		}
		return null;
	}

	public WorkflowScript getScript() {
		return script;
	}

	public void setScript(WorkflowScript script_) {
		script = script_;
	}

	public List getWorkflowProcesses() {
		return workflowProcesses;
	}

	public void addWorkflowProcess(WorkflowProcess workflowProcess) {
		// The back-reference is set before the add, so the process can reach its package for its
		// expiry check and cross-process lookups.
		workflowProcess.setWorkflowPackage(this);
		workflowProcesses.add(workflowProcess);
	}

	public WorkflowProcess findWorkflowProcess(String uuid_) {
		return (WorkflowProcess) find(workflowProcesses, uuid_);
	}

	public WorkflowProcess getMainWorkflowProcess() {
		// The ID_PROCESS_MAIN attribute holds a process UUID. The result is null when the
		// attribute is missing or names no process in this package.
		ExtendedAttribute attribute = findExtendedAttribute(XPDLGlobals.ID_PROCESS_MAIN);
		return attribute == null ? null : findWorkflowProcess(attribute.getValue());
	}

	public List getApplications() {
		return applications;
	}

	public void addApplication(WorkflowApplication application) {
		applications.add(application);
	}

	public WorkflowApplication findApplication(String uuid_) {
		return (WorkflowApplication) find(applications, uuid_);
	}

	/**
	 * There is no adder for data fields; the readers add them through this live list.
	 */
	public List getDataFields() {
		return dataFields;
	}

	public WorkflowParameter findDataField(String uuid_) {
		return (WorkflowParameter) find(dataFields, uuid_);
	}

	public String getTagName() {
		return "Package";
	}

}
