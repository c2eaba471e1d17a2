/*
 * In-memory session for one participant, with a random id, creation and last-access times and a
 * Hashtable of attributes. Reading the participant and reading or setting an attribute go through
 * access(), which updates the access time and clears the new flag. invalidate empties the session
 * but keeps its id.
 */
package org.lanrolin.workflow.coreImpl.server;

import java.util.Enumeration;
import java.util.Hashtable;

import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.util.UUID;

/**
 * 工作流会话:一个参与者和他的属性。
 */
public class WorkflowSessionImpl implements WorkflowSession {

    /**
     * A fresh UUID string for each session object.
     */
    protected String id = new UUID().toString();
    protected long creationTime = System.currentTimeMillis();
    /**
     * The last access time equals the creation time until the first access().
     */
    protected long lastAccessedTime = creationTime;
    /**
     * Stays -1 until setMaxInactiveInterval is called.
     */
    protected int maxInactiveInterval = -1;
    protected boolean isNew = true;
    protected WorkflowParticipant participant;
    protected Hashtable attributes = new Hashtable();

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
     * 会话失效:丢掉参与者和全部属性。
     */
    public void invalidate() {
        // After this, getParticipant returns null until setParticipant is called again.
        participant = null;
        attributes.clear();
    }

    /**
     * 还没有人通过会话取过参与者、取过或设过属性时为新会话。
     */
    public boolean isNew() {
        return isNew;
    }

    public WorkflowParticipant getParticipant() {
        access();
        return participant;
    }

    public void setParticipant(WorkflowParticipant participant) {
        // Setting the participant does not count as an access.
        this.participant = participant;
    }

    public Object getAttribute(String name) {
        access();
        return attributes.get(name);
    }

    public Enumeration getAttributeNames() {
        // Listing names does not count as an access.
        return attributes.keys();
    }

    /**
     * 值为 null 时等于 removeAttribute。
     */
    public void setAttribute(String name, Object value) {
        access();
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public void removeAttribute(String name) {
        // Unlike setAttribute with a null value, removeAttribute does not count as an access.
        attributes.remove(name);
    }

    private void access() {
        // The time is in milliseconds, like creationTime.
        lastAccessedTime = System.currentTimeMillis();
        isNew = false;
    }

}
