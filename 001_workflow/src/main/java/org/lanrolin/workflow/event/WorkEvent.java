package org.lanrolin.workflow.event;

import org.lanrolin.workflow.server.WorkflowWork;

/**工作事件落实一个功能可用事件在工作流程,活动上可利用.
 * 闭事件ID<i>在这里定义</i>表达了种类
 * 事件工作流程活动支持.
 * <a name="action">
 * 活动事件种类使有被连接到活动操作:
 * <table>
 *   <tr>
 *     <th>事件 ID</th>
 *     <th>活动 XML 元件动作</th>  
 *   </tr>
 *   <tr>  
 *     <td>CREATED</td>
 *     <td>生成</td>  
 *   </tr>
 *   <tr>
 *     <td>ACCEPTED</td> 
 *     <td>接受</td>  
 *   </tr>
 *   <tr>  
 *     <td>BACKTRACKED</td> 
 *     <td>返回</td>  
 *   </tr>   
 *   <tr>  
 *     <td> ENTERSUBFLOW</td> 
 *     <td>  </td>  
 *   </tr>  
 *   <tr>  
 *     <td> LEAVESUBFLOW</td> 
 *     <td> </td>  
 *   </tr>    
 *   <tr>  
 *     <td> CANCELED</td> 
 *     <td>注销</td>  
 *   </tr>  
 *   <tr>  
 *     <td>DELETED</td> 
 *     <td>删除</td>  
 *   </tr>  
 * </table>
 * 
 */

public class WorkEvent extends WorkflowEvent {

	/** 工作事件类型标识符初始值. */
	public static final int WORK_FIRST = 300;

	/** 工作事件类型标识符最后值. */
	public static final int WORK_LAST = 312;

	/** 生成工作事件类型标识符. */
	public static final int CREATED = WORK_FIRST;

	/** 已到 工作事件类型标识符. */
	public static final int ARRIVED = WORK_FIRST + 1;
	
	/** 接收 工作事件类型标识符. */
	public static final int ACCEPTED = WORK_FIRST + 2;

	/** 提出要求 行动标识符. */
	public static final int SUBMITED = WORK_FIRST + 3;

	/** 完成 事件标识符. */
	public static final int FETCHED = WORK_FIRST + 4;

	
	/** 逆转 工作（对比REWORK）事件类型标识符. */
	public final static int REVERSED = WORK_FIRST + 5;
	
	/** 返回 工作事件类型标识符. */
	public final static int BACKTRACKED = WORK_FIRST + 6;
	
	/** 进入子流程 工作事件类型标识符. */
	public final static int ENTERSUBFLOW = WORK_FIRST + 7;
	
	/** 离开进入子流程 工作事件类型标识符. */
	public final static int LEAVESUBFLOW = WORK_FIRST + 8;

	/** 注销 工作事件类型标识符. */
	public static final int CANCELED = WORK_FIRST + 9;

	/** 删除 工作事件类型标识符. */
	public static final int DELETED = WORK_FIRST + 10;

	/** 添加 工作事件类型标识符. */
	public static final int APPENDED = WORK_FIRST + 11;
	
	/** 传送 环节事件类型标识符. */
	public static final int TRANSFER = WORK_FIRST + 12;
	
	/**
	 * Work IDs run 300..312 (WORK_FIRST + 0..12); TRANSFER is WORK_LAST, so a new type must raise
	 * WORK_LAST. CANCELED and DELETED share names with CaseEvent but have different values
	 * (309/310 versus 205/206), so compare against the constant of the matching event class.
	 */
	public WorkEvent(WorkflowWork source, int id) {
		super(source, id);
	}
}
