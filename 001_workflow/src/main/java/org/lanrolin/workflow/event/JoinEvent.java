/*
 * Carries everything a join dispatch needs, with the WorkflowWork as source. One thread calls
 * dispatch, which passes these values to JoinEventDispatcher.eventDispatch and stores the returned
 * JoinEventGuard. Other threads block in getJoinEventGuard until that finishes. The completed flag
 * and the guard are shared state guarded by this event's monitor. Ids 400 to 407 name the join
 * kinds.
 */
package org.lanrolin.workflow.event;

import java.util.Map;

import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.server.WorkflowXPDL;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowTransition;

/** Join事件的Join事件含义.
 *  这些事件标识符 (<i>in here</i>) define 不同传递方式的工作流程只是一个,支持在哪里.
  * 
  */
public class JoinEvent extends WorkflowEvent implements ActiveEvent
{
	/**
	 * Only dispatch sets this and nothing resets it, so once it is true every later
	 * getJoinEventGuard returns at once.
	 */
	protected boolean enventCompleted=false;
	
	protected JoinEventGuard eventGuard;
	
	protected WorkflowSession workflowSession;
	
	protected WorkflowXPDL workflowRuntime;
	
	protected WorkflowTransaction userTransaction;

	protected WorkflowProcess workflowProcess;
	
	protected WorkflowTransition workflowTransition;
	
	protected Map userObject;
	
	public static final int JOIN_FIRST = 400;
	public static final int JOIN_LAST  = 407;

	public static final int JOIN_AND = JOIN_FIRST;
	public static final int JOIN_XOR = JOIN_FIRST + 1;
	public static final int JOIN_OR = JOIN_FIRST + 2;
	public static final int JOIN_WEIGHT = JOIN_FIRST + 3;
	public static final int JOIN_ROUTE = JOIN_FIRST + 4;
	
	public static final int JOIN_INSTANCE_AND = JOIN_FIRST + 5;
	public static final int JOIN_INSTANCE_XOR = JOIN_FIRST + 6;
	public static final int JOIN_INSTANCE_WEIGHT = JOIN_FIRST + 7;
	
	
	
	
	public JoinEvent(WorkflowWork source,int id, 
	WorkflowSession workflowSession,
	WorkflowXPDL workflowRuntime, 
	WorkflowTransaction userTransaction,
	WorkflowProcess workflowProcess,
	WorkflowTransition workflowTransition,
	Map userObject)
	{   
		super(source,id);
		this.workflowSession = workflowSession;
		this.workflowRuntime = workflowRuntime;
		this.workflowProcess = workflowProcess;
		this.workflowTransition = workflowTransition;	
		this.userTransaction = userTransaction;
		this.userObject = userObject;
	}
	
	/**
	 * The loop re-checks the flag after spurious wakeups. It blocks forever if dispatch never
	 * runs, and an interrupt ends the wait with InterruptedException.
	 */
	public synchronized JoinEventGuard getJoinEventGuard()throws InterruptedException{
	    while(!enventCompleted){
	    	wait();
	    }
	    return eventGuard;
	}
	
	/**
	 * Runs under the same lock as getJoinEventGuard, sets the guard before the completed flag,
	 * then wakes all waiters. If eventDispatch throws, the guard carries the exception.
	 */
	public synchronized void dispatch(){
		try {
			eventGuard = 
				JoinEventDispatcher.eventDispatch(workflowSession,workflowRuntime,userTransaction,workflowTransition,workflowProcess,((WorkflowWork)(getSource())),userObject);
		} catch (RuntimeException ex) {
			// Only RuntimeException is caught here. The fallback guard has just the work: no join
			// UUID, count 0, and first and last false.
			eventGuard = new JoinEventGuard((WorkflowWork)getSource());
			eventGuard.setJoinException(ex);
		} finally {
			// An Error skips the catch, but this still runs, so waiters wake and get the previous
			// guard, which is null if nothing was stored before.
			enventCompleted=true;
			notifyAll();     
		}
    }
    
     /**
      * WorkflowEvent.toString places this inside the angle brackets, so a JoinEvent prints its
      * transition.
      */
     protected String paramString()
     {
        StringBuffer sb = new StringBuffer();

        sb.append(workflowTransition);
        
        return sb.toString();
    }


}
