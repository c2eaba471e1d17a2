/*
 * Turns one department row into an object. Category, president and parent are fetched at
 * construction, while participants and groups are fetched on first use. Both member lists wrap
 * lambdas over the user database, so the add and remove methods change only the loaded lists.
 */
package org.lanrolin.workflow.coreImpl.usermodel;

import java.util.Iterator;
import java.util.Map;

import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.coreImpl.store.WorkflowUserDatabaseImpl;
import org.lanrolin.workflow.usermodel.WorkflowCategory;
import org.lanrolin.workflow.usermodel.WorkflowDepartment;
import org.lanrolin.workflow.usermodel.WorkflowGroup;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;

/**
 * wf_om_department 的一行;成员与下属小组在第一次用到时读出。
 */
public class WorkflowDepartmentImpl extends WorkflowDepartment {

	protected WorkflowCategory category;
	protected WorkflowParticipant president;
	protected WorkflowDepartment parentDepartment;
	protected Members participants;
	protected Members groups;

	public WorkflowDepartmentImpl(WorkflowUserDatabaseImpl database, Map row) {
		super((String) row.get("vc_uuid"), (String) row.get("vc_name"),
				(String) row.get("vc_description"));
		// uuid is read when the list is first used, after the superclass has set it. Participants
		// are reached through the user–department link table.
		participants = new Members(() -> database.members(SchemaContext.SCHEMA_USER,
				SchemaContext.SCHEMA_USER_DEPARTMENT, "vc_userid", "vc_departmentid", uuid));
		// Groups are the group rows whose vc_departmentid equals this department's UUID.
		groups = new Members(() -> database.select(SchemaContext.SCHEMA_GROUP, "vc_departmentid",
				uuid));
		// An empty category, president or parent column yields null, because find returns null for
		// a null ID.
		category = (WorkflowCategory) database.find(SchemaContext.SCHEMA_CATEGORY,
				(String) row.get("vc_categoryid"));
		president = (WorkflowParticipant) database.find(SchemaContext.SCHEMA_USER,
				(String) row.get("vc_presidentid"));
		// Loading the parent builds another department, which loads its own parent in turn.
		// Constructing one department therefore reads its whole ancestor chain, with three lookups
		// per level.
		parentDepartment = (WorkflowDepartment) database.find(SchemaContext.SCHEMA_DEPARTMENT,
				(String) row.get("vc_parentid"));
	}

	public WorkflowCategory getCategory() {
		return category;
	}

	public void setCategory(WorkflowCategory category) {
		this.category = category;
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

	public Iterator getGroups() {
		return groups.iterator();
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

	public void addGroup(WorkflowGroup group) {
		groups.add(group);
	}

	public void removeGroup(WorkflowGroup group) {
		groups.remove(group);
	}

	public void removeGroups() {
		groups.clear();
	}

	public WorkflowDepartment getParentDepartment() {
		return parentDepartment;
	}

}
