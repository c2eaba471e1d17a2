/*
 * Adds no members to WorkflowCase; its constructors only chain down to it.
 */
package org.lanrolin.workflow.server;

/**
 * 定义PhantomCase抽象类。它是一个无实体的流程实例。
 * <p>
 * 流程实例包含参与者对象信息并传递到flow中。<br>
 * 
 */
public abstract class PhantomCase extends WorkflowCase {

    /**
     * 构造方法
     */
    protected PhantomCase() {
        // Passes a null uuid, name and description on through the three-argument constructor.
        this(null, null);
    }

    /**
     * 构造方法
     */
    protected PhantomCase(String uuid, String name) {
        this(uuid, name, null);
    }

    /**
     * 构造方法
     */
    protected PhantomCase(String uuid, String name, String description) {
        super(uuid, name, description);
    }

}
