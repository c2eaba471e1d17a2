/*
 * Client-side contract for driving micro-process instances through String UUIDs. startProcess
 * returns a String, and every other operation takes a session, remind or process UUID and reports
 * a boolean. Every operation accepts a Map of variables in at least one overload. transferWorkItem
 * and appendWorkItem exist only in that form. The environment is set as a Hashtable but read back
 * as a Map.
 */
package org.lanrolin.workflow.desktop;

import java.util.Hashtable;
import java.util.Map;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowSerializable;

/**
 * 用户客户端接口对象
 */
public interface RelflowClient extends WorkflowSerializable{
	
    /**
     * 设置环境
     */
	public void setEnviroment(Hashtable map);
	/**
	 * 获取环境
	 */
	public Map getEnviroment();
	/**
	 * 启动一个微流程任务
	 */
	public String startProcess(String processUUID,Map variables)
		throws WorkflowException;
	
	/**
	 * Adds a processName next to the UUID.
	 */
	public String startProcess(String processUUID,String processName,Map variables)
	throws WorkflowException;
	
	/**
	 * Takes a second Map, options, kept apart from the variables Map.
	 */
	public String startProcess(String processUUID,String processName,Map variables,Map options)
	throws WorkflowException;
	
	/**
	 * 终止一个微流程任务本身。
	 */
	public boolean terminalProcess(String sessionUUID)
		throws WorkflowException;
	
	/**
	 * Like the one-argument form, but also passes a variables Map. The other variables overloads
	 * below follow the same pattern.
	 */
	public boolean terminalProcess(String sessionUUID,Map variables)
	throws WorkflowException;
	
	/**
	 * 撤回一个微流程任务到指定的任务环节。
	 */
	public boolean skipProcess(String sessionUUID,String activityUUID)
		throws WorkflowException;
	
	/**
	 * activityUUID names the step to return to, alongside the session being acted on.
	 */
	public boolean skipProcess(String sessionUUID,String activityUUID,Map variables)
	throws WorkflowException;
	
	/**
	 * 设置微流程任务实例为挂起状态。
	 */
	public boolean suspendProcess(String sessionUUID)
		throws WorkflowException;
	
	public boolean suspendProcess(String sessionUUID,Map variables)
	throws WorkflowException;
	
	
	/**
	 * 设置微流程任务实例为激活状态。
	 */
	public boolean resumeProcess(String sessionUUID)
		throws WorkflowException;
	
	/**
	 * 设置微流程任务实例为激活状态
	 */
	public boolean resumeProcess(String sessionUUID,Map variables)
		throws WorkflowException;
	
	/**
	 * 接受一个任务
	 */
	public boolean acceptWorkItem(String remindUuid)
		throws WorkflowException;

	/**
	 * Work-item operations such as accept, complete and cancel are keyed by remindUuid. Fetch,
	 * back and delete take a processUUID instead.
	 */
	public boolean acceptWorkItem(String remindUuid,Map variables)
		throws WorkflowException;
	
	/**
	 * 完成一个任务
	 */
	public boolean completeWorkItem(String remindUuid)
		throws WorkflowException;

	public boolean completeWorkItem(String remindUuid,Map variables)
	throws WorkflowException;
	
	/**
	 * 启动一个微流程以提供一个任务的激活通讯命令
	 */
	public boolean remoteProcessR2P(String remoteUuid)
		throws WorkflowException;
	
	/**
	 * 启动一个微流程以提供一个任务的激活通讯命令,并设置远程微流程环境
	 */
	public boolean remoteProcessR2P(String remoteUuid,Map variables)
		throws WorkflowException;
	
	
	/**
	 * 一个任务实例被转移。
	 */
	public boolean transferWorkItem(String processUUID,Map variables)
		throws WorkflowException;
	
	
	
	
	
	/**
	 * 一个任务实例被追加。
	 */
	public boolean appendWorkItem(String processUUID,boolean isAcceptLinkTo,Map variables)
		throws WorkflowException;
	
	
	
	
	/**
	 * 任务被撤回。
	 */
	public boolean cancelWorkItem(String remindUuid)
		throws WorkflowException;
	
	public boolean cancelWorkItem(String remindUuid,Map variables)
	throws WorkflowException;
	
	/**
	 * 一个任务实例被提取。
	 */
	public boolean fetchWorkItem(String processUUID)
		throws WorkflowException;
	
	
	/**
	 * fetchWorkItem has both a plain and a variables form, unlike transferWorkItem.
	 */
	public boolean fetchWorkItem(String processUUID,Map variables)
	throws WorkflowException;
	/**
	 * 一个任务实例被召回
	 */
	public boolean  backWorkItem(String processUUID)
		throws WorkflowException;

	public boolean  backWorkItem(String processUUID,Map variables)
	throws WorkflowException;
	
	
	
	/**
	 * 一个任务实例被删除
	 */
	public boolean  deleteWorkItem(String processUUID)
		throws WorkflowException;

	/**
	 * Every variant returns a plain boolean, so no detail beyond success or failure comes back
	 * apart from a WorkflowException.
	 */
	public boolean  deleteWorkItem(String processUUID,Map variables)
	throws WorkflowException;
	
	
	
}
