/*
 * Turns one group row map into a group object. Name and description go to the superclass.
 * Department, president and parent group are looked up in the user database while the constructor
 * runs. The member list is a Members object built from a lambda that holds the member query, not
 * from a loaded list. The add and remove methods act only on that Members object, and department
 * and president change only through their setters.
 */
package org.lanrolin.workflow.coreImpl.usermodel;

import java.util.Iterator;
import java.util.Map;

import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.coreImpl.store.WorkflowUserDatabaseImpl;
import org.lanrolin.workflow.usermodel.WorkflowDepartment;
import org.lanrolin.workflow.usermodel.WorkflowGroup;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;

/**
 * wf_om_group 的一行;成员在第一次用到时读出。
 */
public class WorkflowGroupImpl extends WorkflowGroup {

	protected WorkflowDepartment department;
	protected WorkflowParticipant president;
	protected WorkflowGroup parentGroup;
	protected Members participants;

	/**
	 * The three find calls run here, once each, on the vc_departmentid, vc_presidentid and
	 * vc_parentid columns. The Members lambda instead reads uuid whenever it runs, and selects
	 * vc_userid from the user-group link rows whose vc_groupid equals that uuid.
	 */
	public WorkflowGroupImpl(WorkflowUserDatabaseImpl database, Map row) {
		super((String) row.get("vc_uuid"), (String) row.get("vc_name"),
				(String) row.get("vc_description"));
		participants = new Members(() -> database.members(SchemaContext.SCHEMA_USER,
				SchemaContext.SCHEMA_USER_GROUP, "vc_userid", "vc_groupid", uuid));
		department = (WorkflowDepartment) database.find(SchemaContext.SCHEMA_DEPARTMENT,
				(String) row.get("vc_departmentid"));
		president = (WorkflowParticipant) database.find(SchemaContext.SCHEMA_USER,
				(String) row.get("vc_presidentid"));
		parentGroup = (WorkflowGroup) database.find(SchemaContext.SCHEMA_GROUP,
				(String) row.get("vc_parentid"));
	}

	public void setDepartment(WorkflowDepartment department) {
		this.department = department;
	}

	public WorkflowDepartment getDepartment() {
		return department;
	}

	/**
	 * Compares by UUID rather than by object identity, so another instance of the same department
	 * matches. The result is false when this group has no department, while a null argument is
	 * dereferenced.
	 */
	public boolean isInDepartment(WorkflowDepartment department) {
		return this.department != null
				&& this.department.getUUID().equals(department.getUUID());
	}

	public void setPresident(WorkflowParticipant president) {
		this.president = president;
	}

	public WorkflowParticipant getPresident() {
		return president;
	}

	public Iterator getParticipants() {
		return participants.iterator();
	}

	public void addPaticipant(WorkflowParticipant participant) {
		participants.add(participant);
	}

	public void removeParticipant(WorkflowParticipant participant) {
		participants.remove(participant);
	}

	public void removeParticipants() {
		participants.clear();
	}

	public WorkflowGroup getParentGroup() {
		return parentGroup;
	}

}
