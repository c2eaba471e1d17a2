/*
 * Record that FactoryManager keeps for each registered factory: the instance, its runtime class
 * and that class's name, used for class-loader visibility checks.
 */
package org.lanrolin.workflow.store;

/**
 * 这是一个帮助类，用于 FactoryManager 保持每个 factory 的信息
 */
class FactoryInfo {

    WorkflowTemplateFactory factory;

    Class factoryClass;

    String factoryClassName;

    public String toString() {
        return new StringBuffer("factory[className=").append(factoryClassName)
                .append(",").append(factory).append("]").toString();
    }

}
