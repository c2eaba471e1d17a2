/*
 * Single-method factory that turns an environment Map into a WorkflowDesktop, or throws
 * WorkflowException.
 */
package org.lanrolin.workflow.desktop;

import java.util.Map;

import org.lanrolin.workflow.WorkflowException;

/**
 * webflow引擎在实例化时使用该接口获得WorkflowDesktop对象
 * @see WorkflowDesktop
 */

public interface WorkflowDesktopFactory{
    WorkflowDesktop getInitialDesktop(Map env) throws WorkflowException;
}
