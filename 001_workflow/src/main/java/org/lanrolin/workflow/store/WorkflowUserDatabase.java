package org.lanrolin.workflow.store;

import java.util.Iterator;

import org.lanrolin.workflow.WorkflowDatabase;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.usermodel.WorkflowDepartment;
import org.lanrolin.workflow.usermodel.WorkflowGroup;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.usermodel.WorkflowRole;

/**
 * 用户数据库管理接口。包括组织、小组、角色等。
 */
public interface WorkflowUserDatabase extends WorkflowDatabase {

	/**
	 * 获得 WorkflowTemplate 对象。
	 */
	public WorkflowTemplate getWorkflowTemplate();

	/**
	 * 设置所属的 WorkflowTemplate 对象。 这里只能调用一次。
	 */
	public void setWorkflowTemplate(WorkflowTemplate template);

	/**
	 * 获得所有小组(WorkflowGroup)对象。
	 * 
	 * @param session
	 *            工作流会话对象。
	 * @return 返回组的迭代器。
	 */
	public Iterator getGroups(WorkflowSession session);

	/**
	 * 获得所有组织(WorkflowDepartment)对象。
	 * 
	 * @param session
	 *            工作流会话对象。
	 * @return 返回组织数的迭代器。
	 */
	public Iterator getDepartments(WorkflowSession session);

	/**
	 * 获得所有角色(WorkflowRole)对象。
	 * 
	 * @param session
	 *            工作流会话对象。
	 * @return 返回角色数的迭代器。
	 */
	public Iterator getRoles(WorkflowSession session);

	/**
	 * 获得所有参与者(WorkflowParticipant)对象。
	 * 
	 * @param session
	 *            工作流会话对象。
	 * @return Iterator 返回参与者的迭代器。
	 */
	public Iterator getParticipants(WorkflowSession session);

	/**
	 * 获得指定的工作流组对象
	 * 
	 * @param session
	 *            工作流会话对象。
	 * @param groupId
	 *            组的ID 号。
	 */
	public WorkflowGroup findGroup(WorkflowSession session, String groupId);

	/**
	 * 获得指定的工作流组织对象
	 * 
	 * @param session
	 *            工作流会话对象。
	 * @param departmentId
	 *            组织的ID 号。
	 */
	public WorkflowDepartment findDepartment(WorkflowSession session,
			String departmentId);

	/**
	 * 获得指定的角色对象
	 * 
	 * @param session
	 *            工作流会话对象。
	 * @param roleId
	 *            角色的ID 号。
	 */
	public WorkflowRole findRole(WorkflowSession session, String roleId);

	/**
	 * 获得指定的参与者对象
	 * 
	 * @param session
	 *            工作流会话对象。
	 * @param participantId
	 *            参与者的ID 号。
	 */
	public WorkflowParticipant findParticipant(WorkflowSession session,
			String participantId);

}
