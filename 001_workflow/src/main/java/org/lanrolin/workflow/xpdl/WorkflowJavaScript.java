/*
 * WorkflowActivity implements it, exposing script, id and owning process through one type.
 */
package org.lanrolin.workflow.xpdl;

/**
 * 带有脚本(条件)的工作流元素:活动的脚本或路由的条件。
 */
public interface WorkflowJavaScript {

	WorkflowCondition getJavaScript();

	String getUUID();

	WorkflowProcess getWorkflowProcess();

}
