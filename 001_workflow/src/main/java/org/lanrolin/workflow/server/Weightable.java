/*
 * Gives an object a double weight that can be read and replaced.
 */
package org.lanrolin.workflow.server;

/**
 * 定义Weightable接口。
 * <p>
 * Weightable接口为工作流权重相关方法的规范。
 * 
 */
public interface Weightable {

    public double getWeight();

    public void setWeight(double weight);

}
