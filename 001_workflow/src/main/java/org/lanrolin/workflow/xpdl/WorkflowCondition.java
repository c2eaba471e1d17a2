/*
 * Declares only two accessors, the type and the raw content text, leaving storage and parsing to
 * subclasses.
 */
package org.lanrolin.workflow.xpdl;

import org.lanrolin.workflow.WorkflowComponent;
import org.lanrolin.workflow.WorkflowXPDLComponent;
import org.lanrolin.workflow.xpdl.condition.ConditionType;

/**
 * 路由条件或活动脚本,其类型决定由哪个选择器求值。
 */
public abstract class WorkflowCondition implements WorkflowComponent,
		WorkflowXPDLComponent {

	public abstract ConditionType getType();

	public abstract String getContent();

}
