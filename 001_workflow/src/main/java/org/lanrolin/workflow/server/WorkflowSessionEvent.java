/*
 * Event whose source is a WorkflowSession, returned already typed by getSession().
 */
package org.lanrolin.workflow.server;

import java.util.EventObject;

/**
 * 定义WorkflowSessionEvent类。
 * <p>
 * WorkflowSessionEvent类继承自EventObject类，是一种代表会话更改事件的类<br>
 * 
 */
public class WorkflowSessionEvent extends EventObject {

    /**
     * EventObject rejects a null source with IllegalArgumentException.
     */
    public WorkflowSessionEvent(WorkflowSession source) {
        super(source);
    }

    public WorkflowSession getSession() {
        return (WorkflowSession) super.getSource();
    }

}
