package org.lanrolin.workflow.server;

import java.rmi.RemoteException;
import java.util.Map;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowRemoteComponent;
import org.lanrolin.workflow.WorkflowSerializable;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * 定义WorkflowDispatcher接口。
 * <p>
 * 工作流引擎的流程调度接口，提供流转、提交、撤回、驳回等操作。<br>
 * 
 */
public interface WorkflowDispatcher extends WorkflowRemoteComponent, WorkflowSerializable {

    /**
     * 获得工作流实现
     */
    public WorkflowImplementation getWorkflowImplementation() throws RemoteException;

    /**
     * 流程流转
     * 
     * @param caseId 流程实例ID
     * @param workId 工作项ID
     * @param transitionId 流转ID
     * @param parameters 数据因子Map
     */
    public boolean accept(String caseId, String workId, String transitionId, Map parameters)
            throws WorkflowException,RemoteException;

    /**
     * 流程提交
     */
    public boolean submit(String caseId, String workId, String participantId)
            throws WorkflowException,RemoteException;

    /**
     * 再处理
     */
    public boolean resubmit(String caseId, String workId, String participantId)
            throws WorkflowException,RemoteException;

    /**
     * 撤回处理
     */
    public boolean backtrack(String caseId, String workId, String participantId, Map parameters)
            throws WorkflowException,RemoteException;

    /**
     * 驳回处理
     */
    public boolean reverse(String caseId, String workId, String participantId)
            throws WorkflowException,RemoteException;

    /**
     * 追回
     */
    public boolean fetch(String caseId, String workId, String participantId)
            throws WorkflowException,RemoteException;

    /**
     * 流程提交
     * 
     * @param caseId 流程实例ID
     * @param workId 工作项ID
     * @param participantId 参与者ID
     * @param attributes 上下文环境属性
     */
    public boolean submit(String caseId, String workId, String participantId, Map attributes)
            throws WorkflowException,RemoteException;

    /**
     * 流程流转
     */
    public boolean accept(WorkflowProcess definition,
                          WorkflowWork work,
                          Map parameters)
            throws WorkflowException, RemoteException;

    /**
     * 流程提交
     */
    public boolean submit(WorkflowProcess definition, WorkflowWork work)
            throws WorkflowException, RemoteException;

    /**
     * 再处理
     */
    public boolean resubmit(WorkflowProcess definition, WorkflowWork work)
            throws WorkflowException, RemoteException;

    /**
     * 撤回处理
     */
    public boolean backtrack(WorkflowProcess definition,
                             WorkflowWork work,
                             Map parameters)
            throws WorkflowException, RemoteException;

    /**
     * 驳回处理
     */
    public boolean reverse(WorkflowProcess definition, WorkflowWork work)
            throws WorkflowException, RemoteException;

    /**
     * 追回
     */
    public boolean fetch(WorkflowProcess definition, WorkflowWork work)
            throws WorkflowException, RemoteException;

    /**
     * 流程移交
     */
    public boolean submit(WorkflowProcess definition,
                          WorkflowWork work,
                          Map parameters)
            throws WorkflowException, RemoteException;

    /**
     * 远程PDM咨询提交
     */
    public boolean remoteR2PSubmit(String fromWorkId, 
            String toWorkId, String activityId, Map parameters)
                throws WorkflowException, RemoteException;
    
    /**
     * 远程PDM咨询提交
     */
    public boolean remoteR2PSubmit(WorkflowProcess definition,
            WorkflowWork work,
            Map parameters)
    throws WorkflowException, RemoteException;

    /**
     * 逻辑分叉节点加签
     */
    public boolean appendWorkItem(String caseId, 
            String workId, String activityId, boolean initial, Map parameters)
                throws WorkflowException, RemoteException;
    
    /**
     * 逻辑分叉节点加签
     */
    public boolean appendWorkItem(WorkflowProcess definition,
            WorkflowWork work,
            boolean initial, Map parameters)
    throws WorkflowException, RemoteException;

    /**
     * 人工转办
     */
    public boolean transferWorkItem(String caseId, 
            String workId, String activityId, Map parameters)
                throws WorkflowException, RemoteException;
    /**
     * 人工转办
     */
    public boolean transferWorkItem(WorkflowProcess definition,
            WorkflowWork work,
            Map parameters)
    throws WorkflowException, RemoteException;

    /**
     * 逻辑分叉节点撤消工作项
     */
    public boolean cancelWorkItem(String caseId, 
            String workId, String activityId, Map parameters)
                throws WorkflowException, RemoteException;

    /**
     * 逻辑分叉节点撤消工作项
     */
    public boolean cancelWorkItem(WorkflowProcess definition,
            WorkflowWork work,
            Map parameters)
    throws WorkflowException, RemoteException;

    /**
     * 人工跳过
     */
    public boolean skipWorkItem(WorkflowProcess definition,
            WorkflowWork work,
            Map parameters)
    throws WorkflowException, RemoteException;
    /**
     * 人工跳过
     */
    public boolean skipWorkItem(String caseId, 
            String workId, String activityId, Map parameters)
                throws WorkflowException, RemoteException;

}
