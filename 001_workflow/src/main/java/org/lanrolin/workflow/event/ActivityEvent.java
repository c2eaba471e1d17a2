package org.lanrolin.workflow.event;

import org.lanrolin.workflow.xpdl.WorkflowActivity;

/** 活动事件落实工作流程活动上可用的事件类型.
  * 闭事件ID<i>在这里定义</i>表达了工作流程
  * 活动所支持的实际事件种类.
  * 
  * <a name="action">
  * 活动事件类型使众所周知的联系工作流程模型里面的一个活动的XML元件动作,标签名如下:
  * <table>
  *   <tr>
  *     <th>Event ID<th><th>Activity XML Element Action</th>
  *   </tr>
  *   <tr>  
  *     <td>ACTIVITY_IMAGINARY_DISPATCHED</td><td>分派之前派遣的[in]</td>
  *   </tr>
  *   <tr> 
  *     <td>ACTIVITY_REAL_DISPATCHED</td><td>分派之后[after]</td>
  *   </tr>
  *   
  * </table>
  **/
public class ActivityEvent extends WorkflowEvent
{
   
    /** 活动事件类型标识符初始值 (100). */
    public static final int ACTIVITY_FIRST = 100;
    /** 活动事件类型标识符最后值 (101). */
    public static final int ACTIVITY_LAST  = 101;

	/**
	 * IDs must stay within ACTIVITY_FIRST..ACTIVITY_LAST (100..101); adding a type means raising
	 * ACTIVITY_LAST.
	 */
	public static final int ACTIVITY_IMAGINARY_DISPATCHED = ACTIVITY_FIRST;
	public static final int ACTIVITY_REAL_DISPATCHED = ACTIVITY_LAST;
    
	/**
	 * The id is stored as given; nothing checks that it lies in the activity range.
	 */
	public ActivityEvent (WorkflowActivity source, int id)
    {
        super(source, id);
    }
}
