package org.lanrolin.workflow.coreImpl.server;

import java.util.Enumeration;
import java.util.Hashtable;

import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.util.UUID;

/**
 * 进程内的工作流会话:参与者和属性。
 */
public class WorkflowSessionImpl implements WorkflowSession {

    protected String id = new UUID().toString();
    protected long creationTime = System.currentTimeMillis();
    protected long lastAccessedTime = creationTime;
    protected int maxInactiveInterval = -1;
    protected boolean isNew = true;
    protected WorkflowParticipant participant;
    protected Hashtable attributes = new Hashtable();

    public WorkflowSessionImpl() {
    }

    public WorkflowSessionImpl(WorkflowParticipant participant) {
        this.participant = participant;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public String getId() {
        return id;
    }

    public long getLastAccessedTime() {
        return lastAccessedTime;
    }

    public void setMaxInactiveInterval(int second) {
        maxInactiveInterval = second;
    }

    public int getMaxInactiveInterval() {
        return maxInactiveInterval;
    }

    /**
     * 清除参与者和全部属性。
     */
    public void invalidate() {
        participant = null;
        attributes.clear();
    }

    public boolean isNew() {
        return isNew;
    }

    public WorkflowParticipant getParticipant() {
        return participant;
    }

    public void setParticipant(WorkflowParticipant participant) {
        this.participant = participant;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Enumeration getAttributeNames() {
        return attributes.keys();
    }

    /**
     * A null value removes the attribute, as in HttpSession.
     */
    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

}
