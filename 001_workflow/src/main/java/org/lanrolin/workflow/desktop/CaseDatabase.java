/*
 * Declares the remote interface, built on RemoteDatabase, for case data tied to a WorkflowProcess.
 * It creates a case and returns its key as a String, and finds that case again by a String oid or
 * a WorkflowPrimaryKey. It also changes the case's state, and finds or creates work under it. Most
 * operations come in two overloads: one runs alone, and the other takes a WorkflowTransaction as
 * its first argument, which getWorkflowTransaction can supply. Every method declares
 * RemoteException, and all but getWorkflowImplementation also declare WorkflowException.
 */
package org.lanrolin.workflow.desktop;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowPrimaryKey;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * 这个接口提供了从相应的微流程或流程定义数据创建、访问、删除、修改实例数据的方法。 
 * <p>创建流程实例对象，返回的是流程实例的主键值（PK），这个主键值是一个唯一标识实例，
 * 用户可以利用它傲任意事情，包括进行实例的持久化保存，在不同客户端之间传递,根据这个主键值从数据库中获取流程实例对象等。
 * </p>
 * <pre>
 * CaseDatabase cdb = null;
 * 
 * cdb.createCase(...);
 * 
 * cdb.findCase(...);
 * 
 * cdb.updateCase(...);
 * 
 * cdb.deleteCase(...);
 * 
 * </pre>
 */
public interface CaseDatabase extends RemoteDatabase{
 
	/**
	 * Unlike every other method here, this one declares only RemoteException, so callers need not
	 * catch WorkflowException for it.
	 */
	public WorkflowImplementation getWorkflowImplementation() throws RemoteException;
	
    /**
     * Supplies the WorkflowTransaction that the txn-first overloads below accept, so several case
     * operations can be given the same txn.
     */
    public WorkflowTransaction getWorkflowTransaction() throws WorkflowException, RemoteException;
    
	/**
	 * Shortest createCase: it takes a process, owner, start date, type string and a raw Map of
	 * case data, and returns the new case's key as a String.
	 */
	public String createCase(
			WorkflowProcess p,
			WorkflowParticipant owner,
			Date start,
			String type,
			Map data) throws WorkflowException, RemoteException;

	/**
	 * Same arguments as the plain form, with the caller's txn placed first.
	 */
	public abstract String createCase(
			WorkflowTransaction txn,
			WorkflowProcess p,
			WorkflowParticipant owner,
			Date start,
			String type,
			Map data) throws WorkflowException, RemoteException;

	/**
	 * Adds num and desc strings between type and data. This overload has no transaction.
	 */
	public abstract String createCase(
			WorkflowProcess p,
			WorkflowParticipant owner,
			Date start,
			String type,
			String num,
			String desc,
			Map data) throws WorkflowException, RemoteException;

	/**
	 * The widest transactional createCase, combining txn with num and desc.
	 */
	public abstract String createCase(
			WorkflowTransaction txn,
			WorkflowProcess p,
			WorkflowParticipant owner,
			Date start,
			String type,
			String num,
			String desc,
			Map data) throws WorkflowException, RemoteException;

	/**
	 * The only createCase that takes a WorkflowActivity site, placed after data. This overload has
	 * no txn variant, so it cannot be run inside a caller's transaction.
	 */
	public abstract String createCase(
			WorkflowProcess p,
			WorkflowParticipant owner,
			Date start,
			String type,
			String num,
			String desc,
			Map data,
			WorkflowActivity site)throws WorkflowException, RemoteException;

	/**
	 * Looks a case up by a String oid. This is the same type that createCase returns.
	 */
	public abstract WorkflowCase findCase(WorkflowProcess p, String oid) throws WorkflowException, RemoteException;

	public abstract WorkflowCase findCase(WorkflowTransaction txn, WorkflowProcess p, String oid) throws WorkflowException, RemoteException;
	
	/**
	 * Takes the key as a WorkflowPrimaryKey object instead of a String. It is otherwise the same
	 * as the oid lookup.
	 */
	public abstract WorkflowCase findCase(WorkflowProcess p, WorkflowPrimaryKey key) throws WorkflowException, RemoteException;

	public abstract WorkflowCase findCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowPrimaryKey key) throws WorkflowException, RemoteException;

	/**
	 * The update, delete and state-change methods below all take the process together with the
	 * case object rather than a key.
	 */
	public abstract void updateCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void updateCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void deleteCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void deleteCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	/**
	 * Cancel, complete, terminate, confirm, suspend and resume each return nothing. A refused
	 * change can therefore reach the caller only through an exception.
	 */
	public abstract void cancelCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void cancelCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void completeCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void completeCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void terminateCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void terminateCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void confirmCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void confirmCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void suspendCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void suspendCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void resumeCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	public abstract void resumeCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException;

	/**
	 * Looks up work inside a given case by a String oid, with the process passed as well.
	 */
	public abstract WorkflowWork findWork(WorkflowProcess p, WorkflowCase _case, String oid) throws WorkflowException, RemoteException;

	public abstract WorkflowWork findWork(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case, String oid) throws WorkflowException, RemoteException;

	/**
	 * eventType and workKind are raw ints with no constants in this interface, and the String key of the
	 * new work is returned.
	 */
	public abstract String createWork(
			WorkflowSession s,
			WorkflowProcess p,
			WorkflowCase _case,
			WorkflowActivity a,
			WorkflowParticipant performer,
			Date start,
			int eventType,
			int workKind) throws WorkflowException, RemoteException;
}
