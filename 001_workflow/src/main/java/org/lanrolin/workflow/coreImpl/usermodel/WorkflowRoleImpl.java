/*
 * Turns one role row map into a role whose participant list is a Members object; the add and
 * remove methods forward to it.
 */
package org.lanrolin.workflow.coreImpl.usermodel;

import java.util.Iterator;
import java.util.Map;

import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.coreImpl.store.WorkflowUserDatabaseImpl;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.usermodel.WorkflowRole;

/**
 * wf_om_role 的一行;成员在第一次用到时读出。
 */
public class WorkflowRoleImpl extends WorkflowRole {

	protected Members participants;

	/**
	 * The lambda holds the query: it selects vc_userid from the user-role link rows whose
	 * vc_roleid equals this role's uuid, read at the time it runs.
	 */
	public WorkflowRoleImpl(WorkflowUserDatabaseImpl database, Map row) {
		super((String) row.get("vc_uuid"), (String) row.get("vc_name"),
				(String) row.get("vc_description"));
		participants = new Members(() -> database.members(SchemaContext.SCHEMA_USER,
				SchemaContext.SCHEMA_USER_ROLE, "vc_userid", "vc_roleid", uuid));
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

}
