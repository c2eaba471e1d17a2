package org.lanrolin.workflow.server;

/**
 * 工作流上下文属性变化事件。
 */
public class WorkflowContextAttributeEvent extends WorkflowContextEvent {

    private String name;

    private Object value;

    public WorkflowContextAttributeEvent(WorkflowContext source, String name, Object value) {
        super(source);
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

}
