/*
 * Mutable bean for one work item: its case and activity, its performer, three timestamps, flags
 * held as strings, and links to parent and next work. execute delegates to the activity's
 * implementation. Fields start null or zero, except priority, which starts at DEFAULT_PRIORITY.
 */
package org.lanrolin.workflow.coreImpl.server;

import java.util.Date;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.xpdl.WorkflowActivity;

/**
 * 工作项:引擎创建的工作与从 wf_rt_work 读出的工作都用这个类。
 */
public class WorkflowWorkImpl extends WorkflowWork {

    /**
     * setCase does not add this work to the case's list. WorkflowCaseImpl.addWorkflowWork has to
     * be called separately.
     */
    protected WorkflowCase workflowCase;
    /**
     * This must be set before WorkflowCaseImpl.findWorkByActivityId scans over this work, since
     * that method calls getActivity().getUUID().
     */
    protected WorkflowActivity activity;
    protected WorkflowParticipant performer;
    /**
     * The Date objects are stored and returned as given, so changing one outside this class
     * changes the work.
     */
    protected Date arriveTime;
    protected Date acceptTime;
    protected Date dispatchTime;
    /**
     * DEFAULT_PRIORITY is inherited from WorkflowWork.
     */
    protected int priority = DEFAULT_PRIORITY;
    protected int eventType;
    protected String userObject;
    protected WorkflowWork parentWork;
    protected String batchNo;
    protected String isShare;
    /**
     * The id and the object are separate fields; setting one does not update the other.
     */
    protected String nextWorkId;
    protected WorkflowWork nextWork;
    protected int status;
    protected String isAccept;
    protected String isDispatch;
    protected String transcription;

    public WorkflowWorkImpl() {
    }

    /**
     * 执行所在活动的实现(无实现时什么也不做)。
     */
    public void execute() throws WorkflowException {
        if (activity != null && activity.getImplementation() != null) {
            // This work is passed as the first argument and null as the second.
            activity.getImplementation().execute(this, null);
        }
    }

    public WorkflowCase getCase() {
        return workflowCase;
    }

    public void setCase(WorkflowCase orgCase) {
        this.workflowCase = orgCase;
    }

    public WorkflowActivity getActivity() {
        return activity;
    }

    public void setActivity(WorkflowActivity activity) {
        this.activity = activity;
    }

    public WorkflowParticipant getPerformer() {
        return performer;
    }

    public void setPerformer(WorkflowParticipant performer) {
        this.performer = performer;
    }

    public Date getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(Date arriveTime) {
        this.arriveTime = arriveTime;
    }

    public Date getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(Date acceptTime) {
        this.acceptTime = acceptTime;
    }

    public Date getDispatchTime() {
        return dispatchTime;
    }

    public void setDispatchTime(Date dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getUserObject() {
        return userObject;
    }

    public void setUserObject(String userObject) {
        this.userObject = userObject;
    }

    public WorkflowWork getParentWork() {
        return parentWork;
    }

    public void setParentWork(WorkflowWork parentWork) {
        this.parentWork = parentWork;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getNextWorkId() {
        return nextWorkId;
    }

    public void setNextWorkId(String nextWorkId) {
        this.nextWorkId = nextWorkId;
    }

    public WorkflowWork getNextWork() {
        return nextWork;
    }

    public void setNextWork(WorkflowWork nextWork) {
        this.nextWork = nextWork;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIsAccept() {
        return isAccept;
    }

    public void setIsAccept(String isAccept) {
        this.isAccept = isAccept;
    }

    public String getIsDispatch() {
        return isDispatch;
    }

    public void setIsDispatch(String isDispatch) {
        this.isDispatch = isDispatch;
    }

    public String getTranscription() {
        return transcription;
    }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

}
