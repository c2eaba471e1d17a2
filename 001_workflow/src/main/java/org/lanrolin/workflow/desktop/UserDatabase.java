package org.lanrolin.workflow.desktop;

import java.rmi.RemoteException;
import java.util.Iterator;

import org.lanrolin.workflow.usermodel.WorkflowDepartment;
import org.lanrolin.workflow.usermodel.WorkflowGroup;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.usermodel.WorkflowRole;

/**
 * 接口对象描述了流程角色参与者的账户管理行为。
 */

public interface UserDatabase extends RemoteDatabase{
	/**
	 * This method is also declared on CaseDatabase and WorkDatabase, so each database can reach
	 * the implementation it belongs to.
	 */
	public WorkflowImplementation getWorkflowImplementation() throws RemoteException;   
	/**
	 * 获取组织.
	 * @return Iterator
	 * @throws RemoteException
	 */
	public Iterator getGroups() throws RemoteException;
	/**
	 * 获取部门
	 * @return Iterator
	 * @throws RemoteException
	 */
	public Iterator getDepartments() throws RemoteException;
	/**
	 * 获取角色
	 * @return Iterator
	 * @throws RemoteException
	 */
	public Iterator getRoles() throws RemoteException;
	/**
	 * 获取执行人
	 * @return Iterator
	 * @throws RemoteException
	 */
	public Iterator getParticipants() throws RemoteException;

    /**
     * 根据名字查找组织
     * @param name 组织名称
     * @return WorkflowGroup
     * @throws RemoteException
     */
    public WorkflowGroup findGroup(String name) throws RemoteException ;
    
    
    /**
     * 根据名字查找部门
     * @param name 部门名称
     * @return WorkflowDepartment
     * @throws RemoteException
     */
    public WorkflowDepartment findDepartment(String name) throws RemoteException;
    
    /**
     * 根据名字查找角色
     * @param name 角色名称
     * @return WorkflowRole
     * @throws RemoteException
     */
	public WorkflowRole findRole(String name) throws RemoteException;
    
	/**
     * 根据名字查找执行人
     * @param name 执行人名称
     * @return WorkflowParticipant
     * @throws RemoteException
     */
    public WorkflowParticipant findParticipant(String name) throws RemoteException;

}
