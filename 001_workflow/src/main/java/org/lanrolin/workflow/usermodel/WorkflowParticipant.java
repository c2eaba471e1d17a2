/*
 * Abstract participant type: subclasses keep its rank, full name and password, and its memberships
 * in groups, roles and departments, each with add, membership-test, remove and remove-all
 * operations, plus a per-package administrator test. The constructors forward uuid, name and
 * description to the superclass, filling null for omitted arguments.
 */
package org.lanrolin.workflow.usermodel;

import java.util.Iterator;

import org.lanrolin.workflow.WorkflowComplexComponent;

public abstract class WorkflowParticipant extends WorkflowComplexComponent {
	public static final String SUPER_ADMINISTRATOR_PACKAGE = "ALL_PACKAGES";

	/** Creates new WorkflowParticipant */
	protected WorkflowParticipant() {
		this(null, null);
	}

	/** Creates new WorkflowParticipant */
	protected WorkflowParticipant(String uuid, String name) {
		this(uuid, name, null);
	}

	/** Creates new WorkflowParticipant */
	protected WorkflowParticipant(String uuid, String name, String description) {
		super(uuid, name, description);
	}

	// 계급 설정및 설정받기
	public abstract WorkflowRank getRank();

	/**
	 * WorkflowParticipantChecker's rank matching reads getRank and skips a null rank, so a
	 * participant without a rank cannot pass a rank-based performer check.
	 */
	public abstract void setRank(WorkflowRank rank);

	public abstract String getFullName();

	public abstract void setFullName(String fullName);

	public abstract String getPassword();

	public abstract void setPassword(String password);

	public abstract Iterator getGroups();

	public abstract Iterator getRoles();

	public abstract Iterator getDepartments();

	public abstract boolean isAdministrator(String packageName);

	public abstract void addGroup(WorkflowGroup group);

	public abstract boolean isInGroup(WorkflowGroup group);

	public abstract void removeGroup(WorkflowGroup group);

	public abstract void removeGroups();

	public abstract void addRole(WorkflowRole role);

	public abstract boolean isInRole(WorkflowRole role);

	public abstract void removeRole(WorkflowRole role);

	public abstract void removeRoles();

	public abstract void addDepartment(WorkflowDepartment department);

	public abstract boolean isInDepartment(WorkflowDepartment department);

	public abstract void removeDepartment(WorkflowDepartment department);

	public abstract void removeDepartments();

}
