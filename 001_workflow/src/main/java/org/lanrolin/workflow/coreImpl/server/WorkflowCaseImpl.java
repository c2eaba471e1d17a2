/*
 * Holds one running case of a process: its works in order of addition, its paths and a data
 * context. Works and paths are looked up by UUID or by activity, each lookup being a linear scan
 * that returns a match or null. The constructor derives a WorkflowPrimaryKeyImpl from the case
 * UUID.
 */
package org.lanrolin.workflow.coreImpl.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowCaseContext;
import org.lanrolin.workflow.server.WorkflowPath;
import org.lanrolin.workflow.server.WorkflowPrimaryKey;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * 流程实例:wf_rt_case 的一行和它的工作、路径、数据字段。
 */
public class WorkflowCaseImpl extends WorkflowCase {

    protected WorkflowProcess workflowProcess;
    /**
     * The context is created with this, so its getWorkflowCase returns this case. setCaseContext
     * can replace it.
     */
    protected WorkflowCaseContext caseContext = new WorkflowCaseContextImpl(this);
    protected WorkflowPrimaryKey primaryKey;
    protected int state;
    protected Date creationTime;
    protected WorkflowParticipant creator;
    protected String magicUUID;
    protected String remoteUrl;
    protected String isSync;
    protected String syncActivityId;
    protected String parentWorkId;
    protected WorkflowCase parentCase;
    /**
     * Both lists are returned directly by getWorkflowWorkList and getWorkflowPath, so a caller's
     * changes alter the case itself.
     */
    protected List works = new ArrayList();
    protected List paths = new ArrayList();

    public WorkflowCaseImpl(String uuid, String name, String description) {
        super(uuid, name, description);
        // The key starts as the case UUID, so two cases built with the same uuid get equal primary
        // keys until setPrimaryKey replaces one.
        primaryKey = new WorkflowPrimaryKeyImpl(uuid);
    }

    public WorkflowProcess getWorkflowProcess() {
        return workflowProcess;
    }

    public void setWorkflowProcess(WorkflowProcess definition) {
        workflowProcess = definition;
    }

    public WorkflowCaseContext getCaseContext() {
        return caseContext;
    }

    public void setCaseContext(WorkflowCaseContext context) {
        caseContext = context;
    }

    public WorkflowPrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(WorkflowPrimaryKey key) {
        primaryKey = key;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date time) {
        creationTime = time;
    }

    public WorkflowParticipant getCreator() {
        return creator;
    }

    public void setCreator(WorkflowParticipant creator) {
        this.creator = creator;
    }

    public String getMagicUUID() {
        return magicUUID;
    }

    public void setMagicUUID(String magicUUID) {
        this.magicUUID = magicUUID;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setSyncActivityId(String syncActivityId) {
        this.syncActivityId = syncActivityId;
    }

    public String getSyncActivityId() {
        return syncActivityId;
    }

    public void setParentWorkId(String parentWorkId) {
        this.parentWorkId = parentWorkId;
    }

    public String getParentWorkId() {
        return parentWorkId;
    }

    public WorkflowCase getParentCase() {
        return parentCase;
    }

    public void setParentCase(WorkflowCase parentCase) {
        this.parentCase = parentCase;
    }

    /**
     * 按到达时间排列的工作。
     */
    public List getWorkflowWorkList() {
        return works;
    }

    public void addWorkflowWork(WorkflowWork work) {
        // Appending keeps the list in order of addition, which findWorkByActivityId relies on to
        // treat the last entry as the latest.
        works.add(work);
    }

    /**
     * 去掉 UUID 相同的工作。
     */
    public void removeWorkflowWork(WorkflowWork work) {
        // The work is found by UUID, so a different object with the same UUID still removes the
        // stored one. With no match, remove(null) changes the list only if it holds a null entry.
        works.remove(findWorkByWorkId(work.getUUID()));
    }

    public void addWorkflowPath(WorkflowPath path) {
        paths.add(path);
    }

    public WorkflowWork findWorkByWorkId(String workId) {
        // Forward scan, so with duplicate UUIDs the earliest-added work is returned.
        for (int i = 0; i < works.size(); i++) {
            WorkflowWork work = (WorkflowWork) works.get(i);
            if (work.getUUID().equals(workId)) {
                return work;
            }
        }
        return null;
    }

    /**
     * 活动上最近到达的工作。
     */
    public WorkflowWork findWorkByActivityId(String activityId) {
        // Backward scan, so of two works on one activity the later-added one is returned. Every
        // work scanned needs a non-null activity.
        for (int i = works.size() - 1; i >= 0; i--) {
            WorkflowWork work = (WorkflowWork) works.get(i);
            if (work.getActivity().getUUID().equals(activityId)) {
                return work;
            }
        }
        return null;
    }

    public List getWorkflowPath() {
        return paths;
    }

    public WorkflowPath findPath(String pathId) {
        // Forward scan by path UUID, returning the earliest-added match.
        for (int i = 0; i < paths.size(); i++) {
            WorkflowPath path = (WorkflowPath) paths.get(i);
            if (path.getUUID().equals(pathId)) {
                return path;
            }
        }
        return null;
    }

    public WorkflowPath findPathByToActivityId(String activityId) {
        // Forward scan, so this returns the earliest path into a work of that activity, unlike
        // findWorkByActivityId, which returns the latest work. Every path scanned needs a to-work
        // with an activity.
        for (int i = 0; i < paths.size(); i++) {
            WorkflowPath path = (WorkflowPath) paths.get(i);
            if (path.getToWork().getActivity().getUUID().equals(activityId)) {
                return path;
            }
        }
        return null;
    }

    public WorkflowPath findPathByToWorkId(String reqToWorkId) {
        // Matches on the UUID of each path's target work, again returning the earliest-added path.
        for (int i = 0; i < paths.size(); i++) {
            WorkflowPath path = (WorkflowPath) paths.get(i);
            if (path.getToWork().getUUID().equals(reqToWorkId)) {
                return path;
            }
        }
        return null;
    }

}
