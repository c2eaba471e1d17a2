package org.lanrolin.workflow.event;

import org.lanrolin.workflow.server.WorkflowCase;

/** 流程案例事件落实一个可利用的事件工作流程,活动使用.事件标识符<i>define其中</i>别有用心的种类工作流程,活动支持.
 * 
 * 
 * <a name="action">案例事件种类使有被连接到案例操作:
 * <table>
 *     <tr>
 *     	<th>事件 ID</th>  
 *     	<th>案例动作</th>  
 *     </tr>
 *     <tr>  
 *     	<td>CASE_CREATED</td>  
 *    		<td></td>  
 *     </tr>
 *     <tr>  
 *    	<td>SUSPENDED</td>
 *    	<td></td> 
 *     </tr>
 *      <tr>  
 *    	<td>RESUMED </td>
 *    	<td></td> 
 *     </tr>
 *    <tr>  
 *    	<td>COMPLETED</td>
 *    	<td></td> 
 *     </tr>
 *    <tr>  
 *    	<td>ARCHIVED</td>
 *    	<td></td> 
 *     </tr>
 *    <tr>  
 *    	<td>CANCELED</td>
 *    	<td></td> 
 *     </tr>
 *    <tr>  
 *    	<td>DELETED</td>
 *    	<td></td> 
 *     </tr>
 *    <tr>  
 *    	<td>TERMINATED</td>
 *    	<td></td> 
 *     </tr>
 * </table>
 * 
 * 
 */
 public class CaseEvent extends WorkflowEvent
 {
 	
    /** 案例事件类型标识符初始值. */
    public static final int CASE_FIRST = 200;
    /** 案例事件类型标识符最后值. */
    public static final int CASE_LAST  = 207;
	/** 案例生成事件标识符. */
    public static final int CASE_CREATED = CASE_FIRST;    
	/** 中止事件标识符. */
    public static final int SUSPENDED = CASE_FIRST + 1;
    /** 重新开启事件标识符. */
    public static final int RESUMED = CASE_FIRST + 2;
    /**完成案例事件标识符. */
    public static final int COMPLETED = CASE_FIRST + 3;
    /** 归档事件标识符. */
    public static final int ARCHIVED = CASE_FIRST + 4;
    /** 注销事件标识符. */
    public static final int CANCELED = CASE_FIRST + 5;
    /** 删除事件标识符 . */
    public static final int DELETED = CASE_FIRST + 6;
    /** 终止事件标识符. */
    public static final int TERMINATED = CASE_FIRST + 7;
    
    
 	/**
 	 * Case IDs run 200..207 (CASE_FIRST + 0..7); a new type must move CASE_LAST so the range stays
 	 * closed and does not overlap work IDs at 300.
 	 */
 	public CaseEvent(WorkflowCase source,int id)
 	{   
 		super(source,id);
 	}
 	
}
