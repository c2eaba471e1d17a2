package org.lanrolin.workflow.xpdl;

import java.util.Map;

/**
 * 工具(Tool)活动的实现类所实现的接口。
 */
public interface WorkflowInvocation {

	/**
	 * 以参数表执行工具,返回执行结果。
	 */
	Object invoke(Map parameters) throws Exception;

}
