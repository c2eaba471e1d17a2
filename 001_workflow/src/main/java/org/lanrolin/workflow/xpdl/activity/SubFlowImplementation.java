/*
 * Holds a sub-flow activity's settings: a process ID, exposed through getValue/setValue, a sync
 * flag normalized to "Y" or "N", and a remote URL, package and sync activity ID. Executing it does
 * nothing and returns null.
 */
package org.lanrolin.workflow.xpdl.activity;

import java.util.Map;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.server.WorkflowWork;

/**
 * <p>
 * Just execute nothing working when calling to implementing routine
 * </p>
 * 
 */
public class SubFlowImplementation extends Implementation {

	private String processID = null;
	private String isSync = null;

	private String remoteURL = null;
	private String remotePackage = null;
	private String syncActivityId = null;

	public SubFlowImplementation() {
		this(null);
	}

	public SubFlowImplementation(String processID_) {
		super();
		setValue(processID_);

		// Sets the inherited uuid to an empty string. ToolImplementation generates a fresh UUID
		// here instead.
		this.uuid = "";
	}

	public String getValue() {
		return processID;
	}

	public void setValue(String processID_) {
		this.processID = processID_;
	}

	public String getIsSync() {

		// An unset flag reads as "N".
		if (isSync == null)
			return "N";

		return this.isSync;
	}

	public void setIsSync(String isSync) {
		// The argument must not be null, because equals is called on it. "Y" and "N" are stored as
		// given.
		if (isSync.equals("Y") || isSync.equals("N"))
			this.isSync = isSync;
		else {
			// Boolean's string constructor is true only for "true", ignoring case. So "TRUE"
			// becomes "Y", while "yes" or "1" become "N".
			Boolean bool = new Boolean(isSync);
			if (bool.booleanValue())
				this.isSync = "Y";
			else
				this.isSync = "N";
		}
	}

	public String getRemoteURL() {
		return remoteURL;
	}

	public void setRemoteURL(String remoteURL) {
		this.remoteURL = remoteURL;
	}

	public String getRemotePackage() {
		return remotePackage;
	}

	public void setRemotePackage(String remotePackage) {
		this.remotePackage = remotePackage;
	}

	public String getSyncActivityId() {
		return syncActivityId;
	}

	public void setSyncActivityId(String syncActivityID) {
		this.syncActivityId = syncActivityID;
	}

	public String getTagName()
	{
		return "SubFlow";
	}	

	public Object execute(WorkflowWork workItem, ClassLoader loader, Map userData)
			throws WorkflowException {
		// Starts nothing and always returns null.
		return null;
	}
}
