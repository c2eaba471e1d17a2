package org.lanrolin.workflow.server;

import org.lanrolin.workflow.WorkflowSerializable;

/**
 * 定义WorkflowPrimaryKey接口。
 * <p>
 * 决定流程案例数据对象的唯一标识符 .<br>
 * WorkflowPrimaryKey不需要反映真实的数据库或其他存储机制 .<br>
 * 
 */
public interface WorkflowPrimaryKey extends WorkflowSerializable {
    /**
     * 获得 UUID 字符串
     */
    public String getUUID();

    /**
     * 通过UUID字符串生成WorkflowPrimaryKey
     */
    public void parse(String uuid);

    /**
     * HashCode
     */
    public int hashCode();

    /**
     * 是否相等
     */
    public boolean equals(Object other);
}
