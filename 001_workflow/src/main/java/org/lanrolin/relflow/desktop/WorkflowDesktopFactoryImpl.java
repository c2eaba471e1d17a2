/*
 * Creates a new local WorkflowDesktopImpl on each call; the environment map is copied, so later
 * changes to the caller's map do not reach the desktop.
 */
package org.lanrolin.relflow.desktop;

import java.util.Map;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.desktop.WorkflowDesktop;
import org.lanrolin.workflow.desktop.WorkflowDesktopFactory;

/**
 * WorkflowInitialDesktop 默认使用的桌面工厂:返回本地的 WorkflowDesktopImpl。
 */
public class WorkflowDesktopFactoryImpl implements WorkflowDesktopFactory {

    public WorkflowDesktop getInitialDesktop(Map env) throws WorkflowException {
        return new WorkflowDesktopImpl(env);
    }

}
