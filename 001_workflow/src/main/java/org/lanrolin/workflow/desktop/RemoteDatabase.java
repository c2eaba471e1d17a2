package org.lanrolin.workflow.desktop;

import java.rmi.RemoteException;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowRemoteComponent;
import org.lanrolin.workflow.WorkflowSerializable;

/**
 * The RemoteDatabase为客户端提供创建、访问、修改存储数据库连接的一些方法。
 * 
 *
 */
public interface RemoteDatabase extends WorkflowRemoteComponent,WorkflowSerializable{ 
    /**
	 * <b>返回操作数据库的代理.</b>
	 */
	public Store getStore() throws RemoteException;
	
	/**
	 * <b>返回关系映射器</b>
	 */
	public SchemaContext getSchemaContext() throws RemoteException;
}
