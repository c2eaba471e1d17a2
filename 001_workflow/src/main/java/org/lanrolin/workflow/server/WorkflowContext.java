/*
 * Contract for the engine environment that a selector reaches through
 * WorkflowConfig.getWorkflowContext(): init parameters, resources, logging and a store of
 * attributes keyed by name.
 */
package org.lanrolin.workflow.server;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;

/**
 * 定义WorkflowContext接口。
 * <p>
 * WorkflowContext接口规范了工作流上下文环境信息的方法。<br>
 * 
 */
public interface WorkflowContext {

    public String getInitParameter(String name);

    public Enumeration getInitParameterNames();

    public String getRealPath(String path);

    public Set getResourcePaths(String path);

    /**
     * Declared to fail with MalformedURLException when the path cannot form a URL.
     */
    public URL getResource(String path) throws MalformedURLException;

    public InputStream getResourceAsStream(String path);

    /**
     * GenericSelector.log sends its messages here, prefixed with the selector's class name.
     */
    public void log(String msg);

    public void log(String msg, Throwable t);

    public Object getAttribute(String name);

    public Enumeration getAttributeNames();

    public void setAttribute(String name, Object value);

    public void removeAttribute(String name);

    public String getWorkflowContextName();

}
