/*
 * Remote, serializable session contract. It covers creation and last-access times as long
 * timestamps, an id, a maximum inactive interval in seconds, invalidation, a bound
 * WorkflowParticipant and named attributes. Every method declares RemoteException, so any call may
 * fail in transit.
 */
package org.lanrolin.workflow.desktop;

import java.rmi.RemoteException;
import java.util.Enumeration;

import org.lanrolin.workflow.WorkflowRemoteComponent;
import org.lanrolin.workflow.WorkflowSerializable;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;

/**
 *
 * Interface for remote transaction session.
 *
 */
public interface RemoteSession extends WorkflowRemoteComponent,WorkflowSerializable{

    /**
     * 创建时间戳
     */
    public long getCreationTime()throws RemoteException;
    
    /**
     * 得到会话ID
     */
    public String getId()throws RemoteException;
    
    /**
     * 最后访问活动时间戳
     */
    public long getLastAccessedTime()throws RemoteException;
                            


    /**
     * 设置最大不活动的时间(s).
     */
    public void setMaxInactiveInterval(int interval)throws RemoteException;



    /**
     * 返回最大不活动时间
     */
    public int getMaxInactiveInterval()throws RemoteException;

 

    /**
     * 使会话无效
     */
    public void invalidate()throws RemoteException;

    /**
     * 会话状态
     */
    public boolean isNew()throws RemoteException ;
    /**
     * Gives access to the participant bound to this session. setParticipant below replaces it.
     */
    public WorkflowParticipant getParticipant()throws RemoteException;
    public void setParticipant(WorkflowParticipant participant) throws RemoteException;

    /**
     * 会话信息
     */
    public Object getAttribute(String name) throws RemoteException;
    
    /**
     * Returns the attribute names as an Enumeration rather than an Iterator.
     */
    public Enumeration getAttributeNames() throws RemoteException;
    
    /**
     * Stores any Object under a name. removeAttribute below drops that name again.
     */
    public void setAttribute(String name,Object value) throws RemoteException;
    
    public void removeAttribute(String name) throws RemoteException;   

}
