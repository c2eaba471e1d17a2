/*
 * A mutable holder for the outcome of one join dispatch. It records the dispatched work, the join
 * work UUID, a dispatch count, whether this work item was first or last, and any exception raised.
 * It has no locking of its own; JoinEvent stores it and reads it under its monitor, and that is
 * how other threads see it.
 */
package org.lanrolin.workflow.event;

import org.lanrolin.workflow.server.WorkflowWork;

public final class JoinEventGuard{
	
	private String joinwork_uuid;
	private Exception event_exception;
	private boolean is_first_workitem;
	private boolean is_last_workitem;
	/**
	 * Starts at 0. setDispatchCount replaces the value rather than adding to it.
	 */
	private int activity_dispatch_count = 0;
	private WorkflowWork to_dispatched_work;

	public JoinEventGuard(WorkflowWork dispatched_work){
			to_dispatched_work = dispatched_work;	
	}
	
	public WorkflowWork getWorkflowWork(){
		return to_dispatched_work;
	}
	
	public void setJoinException(Exception exception){
		event_exception = exception;
	}
	
	public Exception getJoinException(){
		return event_exception;
	}
	
	public void setFirst(boolean first){
		is_first_workitem = first;
	}
	public boolean isFirst(){
		return is_first_workitem;
	}
	public void setLast(boolean last){
		is_last_workitem = last;
	}
	public boolean isLast(){
		return is_last_workitem;
	}

	public void setJoinWorkUUID(String join_work_id){
			joinwork_uuid = join_work_id;
	}
	
	public String getJoinWorkUUID(){
		return joinwork_uuid;
	}

	public int getDispatchCount(){
		return activity_dispatch_count;
	}
	
	public void setDispatchCount(int dispatchCount){
		activity_dispatch_count = dispatchCount;
	}
	
	/**
	 * The text leaves out the dispatched work and any stored exception.
	 */
	public String toString(){
		return new StringBuffer("JoinEventGuard@{")
		.append("join_work_uuid=")
		.append(joinwork_uuid)
		.append(",activity_dispatch_counter=")
		.append(activity_dispatch_count)
		.append(",first=")
		.append(is_first_workitem)
		.append(",last=")
		.append(is_last_workitem)
		.append("}").toString();
				
	}
	
	
}
