package org.lanrolin.workflow.server;

import java.rmi.RemoteException;
import java.util.Enumeration;

import org.lanrolin.workflow.WorkflowRemoteComponent;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;

/**
 * 定义WorkflowSession接口。
 * <p>
 * WorkflowSession接口定义了参与者在同一工作流环境下跨越多个工作流实体信息共享的方法。<br>
 * 
 */
public interface WorkflowSession extends WorkflowRemoteComponent {

    /**
     * 返回会话被创建时的时间
     */
    public long getCreationTime() throws RemoteException;

    /**
     * 返回与会话相关的ID
     */
    public String getId() throws RemoteException;

    /**
     * 返回最后一次请求的时间
     */
    public long getLastAccessedTime() throws RemoteException;

    /**
     * 设置会话失效前客户端未交互的最长时间
     */
    public void setMaxInactiveInterval(int second) throws RemoteException;

    /**
     * 返回会话失效前客户端未交互的最长时间
     */
    public int getMaxInactiveInterval() throws RemoteException;

    /**
     * 会话使无效
     */
    public void invalidate() throws RemoteException;

    /**
     * 返回如果客户端不加入到会话中，则返回true。
     */
    public boolean isNew() throws RemoteException;

    /**
     * 获得参与者
     */
    public WorkflowParticipant getParticipant() throws RemoteException;

    /**
     * 设置参与者
     */
    public void setParticipant(WorkflowParticipant participant) throws RemoteException;

    /**
     * 通过名称获得属性
     */
    public Object getAttribute(String name) throws RemoteException;

    /**
     * 获得属性名称表
     */
    public Enumeration getAttributeNames() throws RemoteException;

    /**
     * 设置属性
     */
    public void setAttribute(String name, Object value) throws RemoteException;

    /**
     * 通过名称删除属性
     */
    public void removeAttribute(String name) throws RemoteException;	
}
