/*
 * Remote interface over work data. It supplies its implementation and a transaction, and returns
 * case details as a Hashtable looked up either from a work oid or from a case oid.
 */
package org.lanrolin.workflow.desktop;

import java.rmi.RemoteException;
import java.util.Hashtable;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;

/**
 * 提供了基于的流程定义数据任务创建，访问，删除，和修改方法
 */
public interface WorkDatabase extends RemoteDatabase{
    /**
     * 得实施
     */
    public WorkflowImplementation getWorkflowImplementation() throws RemoteException;
    
    /** 
     * @return org.lanrolin.workflow.WorkflowTransaction
     * @throws WorkflowException
     */
    public WorkflowTransaction getWorkflowTransaction() throws WorkflowException, RemoteException;
    
    /**
     * Starts from a work's oid. The keys in the returned Hashtable are not fixed by this
     * interface.
     */
    public Hashtable getCaseInfoByWorkId(String oid) throws WorkflowException, RemoteException;

    /**
     * Same lookup, starting from the case's own oid.
     */
    public Hashtable getCaseInfoByCaseId(String oid) throws WorkflowException, RemoteException;
}
