/*
 * Serializable holder for the outcome of one workflow invocation: the instance, the activity
 * reported as completed, the transition passed, arbitrary business data, an operation result
 * string and an error message. Every field is set and read through plain accessors that do not
 * check their arguments, and toString renders all seven fields in bracketed name=value form.
 */
package org.lanrolin.workflow;


public class InvokeReturnData implements WorkflowSerializable {

    protected String instanceId;

    protected String activityId;

    protected String transitionId;

    protected Object businessData;

    /**
     * Starts true, so a result that never calls setCompleted(false) reports completion.
     */
    protected boolean completed = true;

    protected String opresult;
    
    protected String errorMessage;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String insId) {
        instanceId = insId;
    }

    /**
     * Reads activityId: the accessors use the longer completed-activity name while the field keeps
     * the short one.
     */
    public String getCompletedActivityId() {
        return activityId;
    }

    public void setCompletedActivityId(String actId) {
        activityId = actId;
    }

    /**
     * Reads transitionId, exposed under the passed-transition name.
     */
    public String getPassedTransitionId() {
        return transitionId;
    }

    public void setPassedTransitionId(String tranId) {
        transitionId = tranId;
    }

    public Object getBusinessData() {
        return businessData;
    }

    public void setBusinessData(Object obj) {
        businessData = obj;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean flag) {
        completed = flag;
    }

    public String getOpResult() {
        return opresult;
    }

    public void setOpResult(String result) {
        opresult = result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String resultMsg) {
        errorMessage = resultMsg;
    }

    /**
     * Each field goes through StringBuffer.append, so null fields print as the text null and
     * businessData prints through its own toString.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append("[instanceId=");
        sb.append(instanceId);
        sb.append("],");
        sb.append("[activityId=");
        sb.append(activityId);
        sb.append("],");
        sb.append("[transitionId=");
        sb.append(transitionId);
        sb.append("]");
        sb.append("[businessData=");
        sb.append(businessData);
        sb.append("]");
        sb.append("[completed=");
        sb.append(completed);
        sb.append("]");
        sb.append("[opresult=");
        sb.append(opresult);
        sb.append("]");
        sb.append("[errorMessage=");
        sb.append(errorMessage);
        sb.append("]");
        sb.append("]");
        return (sb.toString());
    }

}
