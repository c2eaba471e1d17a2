/*
 * Serializable bundle that gives access to a desktop, a workflow package, case, user and work
 * databases, and a dispatcher.
 */
package org.lanrolin.workflow.desktop;

import org.lanrolin.workflow.WorkflowSerializable;
import org.lanrolin.workflow.server.WorkflowDispatcher;
import org.lanrolin.workflow.xpdl.WorkflowPackage;

/**
 * 这个接口表示了一个标准的microflow实现配置信息。它可以被认为是一个包含连接组件配置信息的多重容器。
 * 客户可以通过这个接口的方法找到microflow系统信息相关的实际情况。
 */
public interface WorkflowImplementation extends WorkflowSerializable{  
	
    /**
     * Returns the UUID as a plain String.
     */
    public java.lang.String getUUID();
    
    public WorkflowDesktop getDesktop();
	
    public WorkflowPackage getWorkflowPackage();
	
    /**
     * The three database getters declare no RemoteException, although the methods of the databases
     * they return do.
     */
    public CaseDatabase getCaseDatabase();
	
    public UserDatabase getUserDatabase();
	
    public WorkDatabase getWorkDatabase();
	
    public WorkflowDispatcher getWorkflowDispatcher();
}
