/*
 * Turns one user row map into a participant. Full name, password and rank are fixed at
 * construction. Groups, roles and departments are Members objects, each built from a query over a
 * link table keyed on this user's uuid. The add, remove, contains and clear methods only forward
 * to those Members objects, and the kept database reference serves the administrator check.
 */
package org.lanrolin.workflow.coreImpl.usermodel;

import java.util.Iterator;
import java.util.Map;

import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.coreImpl.store.WorkflowUserDatabaseImpl;
import org.lanrolin.workflow.usermodel.WorkflowDepartment;
import org.lanrolin.workflow.usermodel.WorkflowGroup;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.usermodel.WorkflowRank;
import org.lanrolin.workflow.usermodel.WorkflowRole;

/**
 * wf_om_user 的一行;所属小组、角色、组织在第一次用到时从用户数据库读出。
 */
public class WorkflowParticipantImpl extends WorkflowParticipant {

	/**
	 * Kept past construction only for isAdministrator, which asks the database on every call.
	 */
	protected WorkflowUserDatabaseImpl database;
	protected WorkflowRank rank;
	protected String fullName;
	protected String password;
	protected Members groups;
	protected Members roles;
	protected Members departments;

	/**
	 * Each Members query names the target schema, the link table, the column holding the target id
	 * and the column matched against this user's uuid. For groups that means vc_groupid where
	 * vc_userid equals uuid, the reverse of the pairing in WorkflowGroupImpl. Rank is resolved
	 * once through database.find on vc_rankid.
	 */
	public WorkflowParticipantImpl(WorkflowUserDatabaseImpl database, Map row) {
		super((String) row.get("vc_uuid"), (String) row.get("vc_name"),
				(String) row.get("vc_description"));
		this.database = database;
		fullName = (String) row.get("vc_fullname");
		password = (String) row.get("vc_password");
		rank = (WorkflowRank) database.find(SchemaContext.SCHEMA_RANK,
				(String) row.get("vc_rankid"));
		groups = new Members(() -> database.members(SchemaContext.SCHEMA_GROUP,
				SchemaContext.SCHEMA_USER_GROUP, "vc_groupid", "vc_userid", uuid));
		roles = new Members(() -> database.members(SchemaContext.SCHEMA_ROLE,
				SchemaContext.SCHEMA_USER_ROLE, "vc_roleid", "vc_userid", uuid));
		departments = new Members(() -> database.members(SchemaContext.SCHEMA_DEPARTMENT,
				SchemaContext.SCHEMA_USER_DEPARTMENT, "vc_departmentid", "vc_userid", uuid));
	}

	public WorkflowRank getRank() {
		return rank;
	}

	public void setRank(WorkflowRank rank) {
		this.rank = rank;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Iterator getGroups() {
		return groups.iterator();
	}

	public Iterator getRoles() {
		return roles.iterator();
	}

	public Iterator getDepartments() {
		return departments.iterator();
	}

	/**
	 * wf_om_admin 中有此包或 SUPER_ADMINISTRATOR_PACKAGE 时为管理员。
	 */
	public boolean isAdministrator(String packageName) {
		return database.isAdministrator(uuid, packageName);
	}

	public void addGroup(WorkflowGroup group) {
		groups.add(group);
	}

	public boolean isInGroup(WorkflowGroup group) {
		return groups.contains(group);
	}

	public void removeGroup(WorkflowGroup group) {
		groups.remove(group);
	}

	public void removeGroups() {
		groups.clear();
	}

	public void addRole(WorkflowRole role) {
		roles.add(role);
	}

	public boolean isInRole(WorkflowRole role) {
		return roles.contains(role);
	}

	public void removeRole(WorkflowRole role) {
		roles.remove(role);
	}

	public void removeRoles() {
		roles.clear();
	}

	public void addDepartment(WorkflowDepartment department) {
		departments.add(department);
	}

	/**
	 * A participant can belong to several departments, so membership is asked of the Members set
	 * instead of the single UUID comparison used by a group.
	 */
	public boolean isInDepartment(WorkflowDepartment department) {
		return departments.contains(department);
	}

	public void removeDepartment(WorkflowDepartment department) {
		departments.remove(department);
	}

	public void removeDepartments() {
		departments.clear();
	}

}
