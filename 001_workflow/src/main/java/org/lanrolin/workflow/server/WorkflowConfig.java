package org.lanrolin.workflow.server;

import java.util.Enumeration;

/**
 * 定义WorkflowConfig接口。
 * <p>
 * WorkflowConfig接口为流程配置信息的规范。
 * 
 */
public interface WorkflowConfig {

    /**
     * Returns the name of this servlet instance. The name may be provided via
     * server administration, assigned in the workflow deployment descriptor, or
     * for an unregistered (and thus unnamed) servlet instance it will be the
     * servlet's class name.
     */
    public String getWorkflowName();

    /**
     * 返回一个对servlet的包含环境WorkflowContext参考对象.
     */
    public WorkflowContext getWorkflowContext();

    /**
     * 返回名字为name限定的字符串,
     * 若在部署描述其中并不存在这个参数的名字，将返回null .
     */
    public String getInitParameter(String name);

    /**
     * 如果servlet没有初始化参数,将获得一个包装Enumeration空对象.
     */
    public Enumeration getInitParameterNames();

}
