/*
 * Abstract record of one step between two work items of a case. It links a from-work to a to-work
 * and carries a batch number and an int event type. WorkflowCase collects these through
 * addWorkflowPath and looks them up by path id, by target activity id or by target work id.
 */
package org.lanrolin.workflow.server;

import org.lanrolin.workflow.WorkflowComplexComponent;

/**
 * 定义WorkflowPath类。继承自WorkflowComplexComponent类。是工作流路径的归档实现。
 * <p>
 * 工作流实例包含工作流路径对象集合。可以通过流转处理创建工作路径。<br>
 * 工作流路径能够产生工作流工作项。<br>
 * 
 */
public abstract class WorkflowPath extends WorkflowComplexComponent  {

    /**
     * 构造方法
     */
    protected WorkflowPath() {
        // Chains to the three-argument constructor with every value null.
        this(null, null);
    }

    /**
     * 构造方法
     */
    protected WorkflowPath(String uuid, String name) {
        this(uuid, name, null);
    }

    /**
     * 构造方法
     */
    protected WorkflowPath(String uuid, String name, String description) {
        super(uuid, name, description);
    }

    /**
     * 获得起始工作流工作项
     */
    public abstract WorkflowWork getFromWork();

    /**
     * 设置起始工作流工作项
     */
    public abstract void setFromWork(WorkflowWork fromWork);

    /**
     * 获得终止工作流工作项
     */
    public abstract WorkflowWork getToWork();

    /**
     * 设置终止工作流工作项
     */
    public abstract void setToWork(WorkflowWork toWork);

    /**
     * 获得路径批号
     */
    public abstract String getBacthNo();

    /**
     * 设置路径批号
     */
    public abstract void setBacthNo(String batchNo);

    /**
     * 获得事件类型
     */
    public abstract int getEventType();

    /**
     * 设置事件类型
     */
    public abstract void setEventType(int eventType);
}
