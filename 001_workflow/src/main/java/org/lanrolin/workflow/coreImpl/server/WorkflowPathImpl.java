/*
 * Mutable link from one work to another, with a batch number and an event type. WorkflowCaseImpl's
 * path lookups read its to-work.
 */
package org.lanrolin.workflow.coreImpl.server;

import org.lanrolin.workflow.server.WorkflowPath;
import org.lanrolin.workflow.server.WorkflowWork;

/**
 * 两个工作之间的路径(wf_rt_path 的一行)。
 */
public class WorkflowPathImpl extends WorkflowPath {

    /**
     * Both ends start null until set. findPathByToActivityId and findPathByToWorkId dereference
     * toWork on every path in a case.
     */
    protected WorkflowWork fromWork;
    protected WorkflowWork toWork;
    protected String batchNo;
    protected int eventType;

    public WorkflowPathImpl(String uuid, String description) {
        // The name passed to the superclass is null, so a path is identified only by its uuid and
        // description.
        super(uuid, null, description);
    }

    public WorkflowWork getFromWork() {
        return fromWork;
    }

    public void setFromWork(WorkflowWork fromWork) {
        this.fromWork = fromWork;
    }

    public WorkflowWork getToWork() {
        return toWork;
    }

    public void setToWork(WorkflowWork toWork) {
        this.toWork = toWork;
    }

    public String getBacthNo() {
        return batchNo;
    }

    public void setBacthNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

}
