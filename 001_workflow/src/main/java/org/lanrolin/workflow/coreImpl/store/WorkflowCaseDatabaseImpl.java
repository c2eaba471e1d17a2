/*
 * Stores the runtime side of a workflow (cases, works, paths, case and work events, and case data
 * fields) through the JDBC update and query helpers on the caller's transaction. It keeps the
 * in-memory case, its works, paths and context in step with each row it writes. New case and work
 * rows are inserted with their key columns only and then completed by updateCase or updateWork, so
 * the insert comes first. Most state changes go through changeCase, changeWork or closeWorks,
 * which also write an event row inside event, where the process's or activity's listeners are told
 * before and after the write. Data field rows with a null vc_workid are the case's live values;
 * rows carrying a work ID are backups of them. The template supplies UUIDs, the user database and
 * the package in which stored process IDs are resolved, so it must be set before these methods are
 * used.
 */
package org.lanrolin.workflow.coreImpl.store;

import static org.lanrolin.workflow.SchemaContext.SCHEMA_CASE;
import static org.lanrolin.workflow.SchemaContext.SCHEMA_CASE_DATAFIELD;
import static org.lanrolin.workflow.SchemaContext.SCHEMA_CASE_EVENT;
import static org.lanrolin.workflow.SchemaContext.SCHEMA_PATH;
import static org.lanrolin.workflow.SchemaContext.SCHEMA_WORK;
import static org.lanrolin.workflow.SchemaContext.SCHEMA_WORK_EVENT;
import static org.lanrolin.workflow.coreImpl.store.JDBCWorkflowTransaction.query;
import static org.lanrolin.workflow.coreImpl.store.JDBCWorkflowTransaction.update;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lanrolin.workflow.InvokeReturnData;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowSimpleComponent;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.WorkflowUtilities;
import org.lanrolin.workflow.coreImpl.server.WeightableWorkImpl;
import org.lanrolin.workflow.coreImpl.server.WorkflowCaseContextImpl;
import org.lanrolin.workflow.coreImpl.server.WorkflowCaseImpl;
import org.lanrolin.workflow.coreImpl.server.WorkflowPathImpl;
import org.lanrolin.workflow.coreImpl.server.WorkflowWorkImpl;
import org.lanrolin.workflow.event.CaseEvent;
import org.lanrolin.workflow.event.CaseEventListener;
import org.lanrolin.workflow.event.WorkEvent;
import org.lanrolin.workflow.event.WorkEventListener;
import org.lanrolin.workflow.event.WorkflowEvent;
import org.lanrolin.workflow.server.Weightable;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowPath;
import org.lanrolin.workflow.server.WorkflowPrimaryKey;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.store.Constants;
import org.lanrolin.workflow.store.WorkflowCaseDatabase;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.util.UUID;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowParameter;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowTransition;
import org.lanrolin.workflow.xpdl.util.TypeDefinition;

/**
 * wf_rt_case/work/path/caseevent/workevent/datafield 上的实例数据库。
 * 状态改变写下对应的 CaseEvent / WorkEvent 行;实例的流程取自模板所属 WorkflowXPDL 的包。
 */
public class WorkflowCaseDatabaseImpl extends JDBCWorkflowDatabase implements WorkflowCaseDatabase {

    /**
     * Used for UUID generation, participant lookup and resolving process IDs read back from rows.
     * Nothing in this class assigns it except setWorkflowTemplate.
     */
    protected WorkflowTemplate workflowTemplate;

    public WorkflowTemplate getWorkflowTemplate() {
        return workflowTemplate;
    }

    public void setWorkflowTemplate(WorkflowTemplate template) {
        workflowTemplate = template;
    }

    public String createCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowParticipant requestor, Date createDate, String caseName,
            String caseTitle, String caseDescription, Map parameters) throws WorkflowException {
        // Delegates with a null activity, so the case starts as a draft at the process's initial
        // activity and any WF_CASE parameter is ignored.
        return createCase(session, trans, process, requestor, createDate, caseName, caseTitle,
                caseDescription, parameters, null);
    }

    /**
     * 建立运行中的实例。没有 activity 时,第一个工作在 getInitialActivity(参数 BEGIN_ACTIVITY
     * 名的开始活动),是 requestor 的草稿(300);有 activity 时参数 WF_CASE(非空)为实例 ID,
     * 第一个工作在 activity,参数 IS_SUBMIT 为 TRUE 时它已到达(301)。参数中以流程数据字段 ID
     * 为键的值成为实例数据字段的值。参数表的 IML_INVOKE 列表追加一个结果。
     */
    public String createCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowParticipant requestor, Date createDate, String caseName,
            String caseTitle, String caseDescription, Map parameters, WorkflowActivity activity)
            throws WorkflowException {
        // A null parameters map is replaced by an empty one so later get calls need no null
        // checks.
        Map map = parameters == null ? new HashMap() : parameters;
        Object wanted = activity == null ? null : map.get("WF_CASE");
        // WF_CASE is used only when an activity is given and the value is neither null nor "". For
        // example, with an activity set, WF_CASE "" gives a generated case UUID, while WF_CASE
        // "C-1" becomes the ID as is.
        String caseId = wanted == null || "".equals(wanted)
                ? workflowTemplate.getUUIDGenerator().nextCaseUUID(process) : (String) wanted;
        WorkflowCaseImpl workflowCase = new WorkflowCaseImpl(caseId, caseName, caseDescription);
        workflowCase.setWorkflowProcess(process);
        // These settings are in memory only. None of them reach the table until updateCase runs
        // after the first work exists.
        workflowCase.setState(WorkflowCase.RUNNING);
        workflowCase.setCreationTime(createDate);
        workflowCase.setCreator(requestor);
        workflowCase.setRemoteUrl(Constants.getRemoteURL(map));
        workflowCase.setIsSync(Constants.getIsSync(map));
        workflowCase.setSyncActivityId(Constants.getSyncActivityId(map));
        workflowCase.setParentWorkId(Constants.getParentWorkId(map));
        // The parent case is looked up in the case pool by the parent case ID parameter and kept
        // as an object. updateCase later stores its UUID in vc_parent_caseid.
        if (Constants.getParentCaseId(map) != null) {
            workflowCase.setParentCase(WorkflowCasePool.getInstance().findCaseByCaseId(
                    Constants.getParentCaseId(map)));
        }
        // Only the identity columns are inserted. State, name, creator and the rest are written by
        // updateCase below, which needs this row to exist.
        update(trans, "INSERT INTO " + table(SCHEMA_CASE) + " (vc_uuid, vc_packageid, "
                + "vc_packageversion, vc_processid, vc_title) VALUES (?, ?, ?, ?, ?)", caseId,
                process.getWorkflowPackage().getUUID(),
                process.getWorkflowPackage().getXPDLVersion(), process.getUUID(), caseTitle);
        // CASE_CREATED is recorded with the creation date passed in, not the current time.
        createCaseEvent(session, trans, process, workflowCase, createDate, CaseEvent.CASE_CREATED,
                null);
        List fields = process.getDataFields();
        for (int i = 0; i < fields.size(); i++) {
            WorkflowParameter field;
            try {
                // setValue is applied to a copy rather than to the field object in the process's
                // data field list.
                field = ((WorkflowParameter) fields.get(i)).copy();
            } catch (CloneNotSupportedException e) {
                throw new WorkflowException("不能复制数据字段", e);
            }
            // The value comes from the parameter keyed by the field's UUID. A field with no such
            // key is stored with a null value.
            field.setValue(map.get(field.getUUID()));
            createParameter(session, trans, process, workflowCase, field);
        }
        // The BEGIN_ACTIVITY name chooses the start activity both for the first work and for the
        // completed-activity report below.
        String beginName = Constants.getBeginActivity(map);
        // Only a Boolean TRUE counts: a String "true" under IS_SUBMIT leaves the work as CREATED.
        // Without an activity the flag is not read at all.
        boolean arrived = activity != null && Boolean.TRUE.equals(map.get("IS_SUBMIT"));
        // The first work's UUID becomes the case's magic UUID; its performer is the requestor and
        // its workKind is 0.
        workflowCase.setMagicUUID(createWork(session, trans, process, workflowCase,
                activity != null ? activity : WorkflowUtilities.getInitialActivity(process, beginName),
                requestor, createDate, arrived ? WorkEvent.ARRIVED : WorkEvent.CREATED, 0));
        // This writes the magic UUID, state and every other field set so far, with the session's
        // participant as last modifier.
        updateCase(session, trans, process, workflowCase, operator(session));
        // A result is recorded only when the caller passed a map, since the empty fallback map
        // created above is never seen by the caller.
        if (parameters != null) {
            InvokeReturnData data = new InvokeReturnData();
            data.setInstanceId(caseId);
            // Without an explicit activity the case began at the begin activity, so the report
            // names it as completed and the first entry of its valid outgoing transitions as
            // passed. With an activity these stay unset.
            if (activity == null) {
                WorkflowActivity begin = WorkflowUtilities.getBeginActivity(process, beginName);
                data.setCompletedActivityId(begin.getUUID());
                data.setPassedTransitionId(((WorkflowTransition) begin
                        .getValidOutgoingTransitions().get(0)).getUUID());
            }
            WorkflowDispatcherImpl.invoked(parameters).add(data);
        }
        return caseId;
    }

    /**
     * 读出实例和它的数据字段、工作(按到达时间)、路径;没有时为 null。
     */
    public WorkflowCase findCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, String caseId) throws WorkflowException {
        // An empty result means no such case and gives null. Otherwise only the first row is read.
        List rows = query(trans, "SELECT * FROM " + table(SCHEMA_CASE) + " WHERE vc_uuid=?", caseId);
        if (rows.isEmpty()) {
            return null;
        }
        Map row = (Map) rows.get(0);
        WorkflowCaseImpl workflowCase = new WorkflowCaseImpl(caseId, (String) row.get("vc_name"),
                (String) row.get("vc_description"));
        // The process is resolved by vc_processid in the package of the template's owning XPDL,
        // not taken from the process argument.
        workflowCase.setWorkflowProcess(workflowTemplate.getOwnerWorkflowXPDL().getWorkflowPackage()
                .findWorkflowProcess((String) row.get("vc_processid")));
        // intOf maps a null state column to 0 and accepts any Number the driver returns.
        workflowCase.setState(intOf(row.get("int_state")));
        workflowCase.setCreationTime((Date) row.get("dat_creationtime"));
        // The creator is looked up by the stored participant ID through the template's user
        // database.
        workflowCase.setCreator(participant(session, row.get("vc_creator")));
        workflowCase.setMagicUUID((String) row.get("vc_magicuuid"));
        workflowCase.setRemoteUrl((String) row.get("vc_remoteurl"));
        workflowCase.setIsSync((String) row.get("vc_issync"));
        workflowCase.setSyncActivityId((String) row.get("vc_syncactivityid"));
        workflowCase.setParentWorkId((String) row.get("vc_parent_workid"));
        if (row.get("vc_parent_caseid") != null) {
            workflowCase.setParentCase(WorkflowCasePool.getInstance().findCaseByCaseId(
                    (String) row.get("vc_parent_caseid")));
        }
        // Data fields are loaded first, replacing the case context with the live rows whose
        // vc_workid is null.
        readParameters(trans, workflowCase);
        // Works come back in arrival order, so when readWork resolves a parent work by ID, a
        // parent that arrived earlier is already in the case.
        rows = query(trans, "SELECT * FROM " + table(SCHEMA_WORK)
                + " WHERE vc_caseid=? ORDER BY dat_arrivetime", caseId);
        for (int i = 0; i < rows.size(); i++) {
            workflowCase.addWorkflowWork(readWork(session, workflowCase, (Map) rows.get(i)));
        }
        // Paths are read after all works because readPath resolves its from and to works from the
        // case's work list.
        rows = query(trans, "SELECT * FROM " + table(SCHEMA_PATH) + " WHERE vc_caseid=?", caseId);
        for (int i = 0; i < rows.size(); i++) {
            workflowCase.addWorkflowPath(readPath(workflowCase, (Map) rows.get(i)));
        }
        return workflowCase;
    }

    public WorkflowCase findCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowPrimaryKey key) throws WorkflowException {
        // Only the key's UUID is used.
        return findCase(session, trans, process, key.getUUID());
    }

    public void updateCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, String lastModifier)
            throws WorkflowException {
        // Each column takes the in-memory case's current value. Creator and parent case are stored
        // by their UUIDs through id.
        update(trans, "UPDATE " + table(SCHEMA_CASE) + " SET int_state=?, vc_name=?, "
                + "vc_description=?, dat_creationtime=?, vc_creator=?, vc_magicuuid=?, "
                + "vc_remoteurl=?, vc_issync=?, vc_syncactivityid=?, vc_parent_workid=?, "
                + "vc_parent_caseid=?, vc_lastmodifier=? WHERE vc_uuid=?", workflowCase.getState(),
                workflowCase.getName(), workflowCase.getDescription(),
                workflowCase.getCreationTime(), id(workflowCase.getCreator()),
                workflowCase.getMagicUUID(), workflowCase.getRemoteUrl(), workflowCase.getIsSync(),
                workflowCase.getSyncActivityId(), workflowCase.getParentWorkId(),
                id(workflowCase.getParentCase()), lastModifier, workflowCase.getUUID());
    }

    /**
     * 逻辑删除:实例取消(CANCELLED),未派发的工作作废(WORK_DISABLED,工作事件 DELETED),事件 DELETED。
     */
    public void deleteCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, String caseRemark)
            throws WorkflowException {
        // The case row and its event are written before the works, all on the same transaction, so
        // a failure while closing works leaves everything to the caller's rollback.
        changeCase(session, trans, process, workflowCase, WorkflowCase.CANCELLED,
                CaseEvent.DELETED, caseRemark);
        closeWorks(session, trans, process, workflowCase, WorkflowWork.WORK_DISABLED,
                WorkEvent.DELETED, caseRemark);
    }

    /**
     * 实例取消(CANCELLED),未派发的工作取消(WORK_CANCELLED,工作事件 CANCELED)。
     */
    public void cancelCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, String caseRemark)
            throws WorkflowException {
        // The case state is the same as in deleteCase. Only the work status and the event types
        // tell the two apart.
        changeCase(session, trans, process, workflowCase, WorkflowCase.CANCELLED,
                CaseEvent.CANCELED, caseRemark);
        closeWorks(session, trans, process, workflowCase, WorkflowWork.WORK_CANCELLED,
                WorkEvent.CANCELED, caseRemark);
    }

    public void completeCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase) throws WorkflowException {
        // Only the case changes here. Works are left as they are, unlike cancel, delete and
        // terminate.
        changeCase(session, trans, process, workflowCase, WorkflowCase.COMPLETED,
                CaseEvent.COMPLETED, null);
    }

    public void terminateCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase) throws WorkflowException {
        // Works are closed exactly as in cancelCase, but no remark is recorded on the case or work
        // events.
        changeCase(session, trans, process, workflowCase, WorkflowCase.TERMINATED,
                CaseEvent.TERMINATED, null);
        closeWorks(session, trans, process, workflowCase, WorkflowWork.WORK_CANCELLED,
                WorkEvent.CANCELED, null);
    }

    /**
     * 确认的实例运行(RUNNING);CaseEvent 没有确认事件,不写事件行。
     */
    public void confirmCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase) throws WorkflowException {
        workflowCase.setState(WorkflowCase.RUNNING);
        updateCase(session, trans, process, workflowCase, operator(session));
    }

    public void suspendCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, String caseRemark)
            throws WorkflowException {
        // Works are left untouched; only the case state and a SUSPENDED event change.
        changeCase(session, trans, process, workflowCase, WorkflowCase.SUSPENDED,
                CaseEvent.SUSPENDED, caseRemark);
    }

    /**
     * 恢复的实例重新运行(RUNNING,工作盘只列运行中的实例),事件 RESUMED。
     */
    public void resumeCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, String caseRemark)
            throws WorkflowException {
        changeCase(session, trans, process, workflowCase, WorkflowCase.RUNNING,
                CaseEvent.RESUMED, caseRemark);
    }

    public void archCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase) throws WorkflowException {
        // Archiving changes only the case state and writes an ARCHIVED event; works are not
        // touched.
        changeCase(session, trans, process, workflowCase, WorkflowCase.ARCHIVED,
                CaseEvent.ARCHIVED, null);
    }

    public String createWork(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, WorkflowActivity activity,
            WorkflowParticipant workParticipant, Date appointDate, int eventType, int workKind)
            throws WorkflowException {
        // Delegates with no parent work and no sub ID, so vc_subid and vc_parent_workid both stay
        // null.
        return createWork(session, trans, process, workflowCase, activity, null, null,
                workParticipant, appointDate, eventType, workKind);
    }

    /**
     * 在活动上为参与者建立工作(等候处理);appointDate(缺省为现在)是到达时间,eventType 是工作的
     * 事件类型(0 为 CREATED),写下该事件行。
     */
    public String createWork(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, WorkflowActivity activity,
            WorkflowWork parentWork, String subId, WorkflowParticipant workParticipant,
            Date appointDate, int eventType, int workKind) throws WorkflowException {
        WorkflowWorkImpl work = new WorkflowWorkImpl();
        // The work UUID comes from the template's generator, keyed on the case.
        work.setUUID(workflowTemplate.getUUIDGenerator().nextWorkUUID(workflowCase));
        work.setCase(workflowCase);
        work.setActivity(activity);
        work.setParentWork(parentWork);
        work.setPerformer(workParticipant);
        // A null appointDate gives the current time, which is also the time written on the event
        // row below.
        work.setArriveTime(appointDate == null ? new Date() : appointDate);
        // 0 means no event type was chosen. For example, createCase passes CREATED or ARRIVED
        // through unchanged, while 0 becomes CREATED.
        work.setEventType(eventType == 0 ? WorkEvent.CREATED : eventType);
        // Every new work starts as WAIT_PROCESS whatever its event type.
        work.setStatus(WorkflowWork.WAIT_PROCESS);
        WorkflowProcess caseProcess = workflowCase.getWorkflowProcess();
        // vc_processid is the case's process, while vc_owner_processid is the process that owns
        // the activity. readWork uses the latter to find the activity again, so an activity from
        // another process of the same package is stored correctly.
        update(trans, "INSERT INTO " + table(SCHEMA_WORK) + " (vc_uuid, vc_packageid, vc_processid, "
                + "vc_owner_processid, vc_activityid, vc_caseid, vc_subid, int_workkind) VALUES "
                + "(?, ?, ?, ?, ?, ?, ?, ?)", work.getUUID(),
                caseProcess.getWorkflowPackage().getUUID(), caseProcess.getUUID(),
                activity.getWorkflowProcess().getUUID(), activity.getUUID(),
                workflowCase.getUUID(), subId, workKind);
        // Fills the remaining columns on the row just inserted. Run before the insert, it would
        // match no row.
        updateWork(session, trans, process, work, operator(session));
        // The work joins the case's list before its event is written, so the case already holds it
        // when listeners are called.
        workflowCase.addWorkflowWork(work);
        createWorkEvent(session, trans, process, work, work.getArriveTime(), work.getEventType(),
                null);
        return work.getUUID();
    }

    public void updateWork(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowWork work, String lastModifier)
            throws WorkflowException {
        // Only Weightable works store a weight: they get flag 1 and dbl_weight, and other works
        // get flag 0 and a null weight. readWork builds a WeightableWorkImpl from a non-zero flag.
        boolean weighted = work instanceof Weightable;
        update(trans, "UPDATE " + table(SCHEMA_WORK) + " SET vc_performer=?, vc_parent_workid=?, "
                + "int_eventtype=?, int_status=?, int_priority=?, int_weight_flag=?, dbl_weight=?, "
                + "vc_userobject=?, vc_batchno=?, dat_arrivetime=?, dat_accepttime=?, "
                + "dat_dispatchtime=?, vc_nextworkid=?, vc_lastmodifier=? WHERE vc_uuid=?",
                id(work.getPerformer()),
                id(work.getParentWork()), work.getEventType(), work.getStatus(),
                work.getPriority(), weighted ? 1 : 0,
                weighted ? Double.valueOf(((Weightable) work).getWeight()) : null,
                work.getUserObject(), work.getBatchNo(), work.getArriveTime(),
                work.getAcceptTime(), work.getDispatchTime(), work.getNextWorkId(), lastModifier,
                work.getUUID());
    }

    /**
     * 删除工作行,写下事件 DELETED(附说明)。
     */
    public void deleteWork(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowWork work, String remark) throws WorkflowException {
        // The event row is written before the work row is deleted, with the current time and the
        // given remark.
        createWorkEvent(session, trans, process, work, new Date(), WorkEvent.DELETED, remark);
        update(trans, "DELETE FROM " + table(SCHEMA_WORK) + " WHERE vc_uuid=?", work.getUUID());
        // The in-memory case drops the work too, so later lookups on this case no longer find it.
        work.getCase().removeWorkflowWork(work);
    }

    /**
     * 从数据库读出实例中的工作(并在实例中替换它);没有时为 null。
     */
    public WorkflowWork findWork(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, String workId)
            throws WorkflowException {
        // Both the work ID and the case ID must match, so a work ID from another case gives null.
        List rows = query(trans, "SELECT * FROM " + table(SCHEMA_WORK)
                + " WHERE vc_uuid=? AND vc_caseid=?", workId, workflowCase.getUUID());
        if (rows.isEmpty()) {
            return null;
        }
        // readWork resolves the parent work from the case's current list.
        WorkflowWork work = readWork(session, workflowCase, (Map) rows.get(0));
        List works = workflowCase.getWorkflowWorkList();
        // The earlier object for this work, if the case holds one, is swapped out at its position
        // so list order is kept; otherwise the fresh one is appended.
        int index = works.indexOf(workflowCase.findWorkByWorkId(workId));
        if (index >= 0) {
            works.set(index, work);
        } else {
            works.add(work);
        }
        return work;
    }

    /**
     * 路径的批号取终点工作的批号(一次派发共用的 nextBatchUUID)。
     */
    public String createPath(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, WorkflowWork fromWork,
            WorkflowWork toWork, String remark, int pathMask) throws WorkflowException {
        // Path UUIDs come from the template's generator for this case. The remark is kept both on
        // the object and in vc_remark.
        WorkflowPathImpl path = new WorkflowPathImpl(
                workflowTemplate.getUUIDGenerator().nextPathUUID(workflowCase), remark);
        path.setFromWork(fromWork);
        path.setToWork(toWork);
        // For example, a toWork with batch number B7 gives the path batch B7, whatever fromWork's
        // batch is.
        path.setBacthNo(toWork.getBatchNo());
        WorkflowProcess caseProcess = workflowCase.getWorkflowProcess();
        update(trans, "INSERT INTO " + table(SCHEMA_PATH) + " (vc_uuid, vc_packageid, vc_processid, "
                + "vc_caseid, vc_from, vc_to, vc_batchno, int_pathmask, vc_remark) VALUES "
                + "(?, ?, ?, ?, ?, ?, ?, ?, ?)", path.getUUID(),
                caseProcess.getWorkflowPackage().getUUID(), caseProcess.getUUID(),
                workflowCase.getUUID(), fromWork.getUUID(), toWork.getUUID(), path.getBacthNo(),
                pathMask, remark);
        // The in-memory case gains the path only after the insert succeeds.
        workflowCase.addWorkflowPath(path);
        return path.getUUID();
    }

    public WorkflowPath findPath(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, String pathId)
            throws WorkflowException {
        List rows = query(trans, "SELECT * FROM " + table(SCHEMA_PATH)
                + " WHERE vc_uuid=? AND vc_caseid=?", pathId, workflowCase.getUUID());
        // A path from another case gives null. From and to works are resolved against the given
        // case's in-memory list.
        return rows.isEmpty() ? null : readPath(workflowCase, (Map) rows.get(0));
    }

    public void deletePath(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowPath workPath) throws WorkflowException {
        update(trans, "DELETE FROM " + table(SCHEMA_PATH) + " WHERE vc_uuid=?", workPath.getUUID());
        // The case is taken from the path's to-work, and the in-memory path with the same UUID is
        // removed from its list.
        WorkflowCase workflowCase = workPath.getToWork().getCase();
        workflowCase.getWorkflowPath().remove(workflowCase.findPath(workPath.getUUID()));
    }

    public void createCaseEvent(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, Date eventTime, int eventType,
            String remark) throws WorkflowException {
        // Listeners come from the case's own process. Each event row gets a newly constructed
        // UUID, and the operator is the session's participant, or null without a session.
        event(trans, workflowCase.getWorkflowProcess().getCaseListeners(),
                new CaseEvent(workflowCase, eventType), "INSERT INTO " + table(SCHEMA_CASE_EVENT)
                + " (vc_uuid, vc_caseid, dat_eventtime, int_eventtype, vc_remark, vc_operator) "
                + "VALUES (?, ?, ?, ?, ?, ?)", new UUID().toString(), workflowCase.getUUID(),
                eventTime, eventType, remark, operator(session));
    }

    public void createWorkEvent(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowWork work, Date eventTime, int eventType,
            String remark) throws WorkflowException {
        // Work events take their listeners from the work's activity and also store the case UUID,
        // which keeps events linked to their case after deleteWork has removed the work row.
        event(trans, work.getActivity().getWorkListeners(), new WorkEvent(work, eventType),
                "INSERT INTO " + table(SCHEMA_WORK_EVENT) + " (vc_uuid, vc_workid, vc_caseid, "
                + "dat_eventtime, int_eventtype, vc_remark, vc_operator) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new UUID().toString(), work.getUUID(), work.getCase().getUUID(), eventTime,
                eventType, remark, operator(session));
    }

    /**
     * 写下实例的数据字段,并放入实例的上下文。
     */
    public void createParameter(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, WorkflowParameter parameter)
            throws WorkflowException {
        // The type is stored as its XPDL name and the value through toString, so readParameters
        // later gets back the column's value, not the original object. The insert gives no
        // vc_workid, as live field rows expect.
        update(trans, "INSERT INTO " + table(SCHEMA_CASE_DATAFIELD) + " (vc_caseid, vc_paramid, "
                + "vc_name, vc_type, vc_value) VALUES (?, ?, ?, ?, ?)", workflowCase.getUUID(),
                parameter.getUUID(), parameter.getName(),
                TypeDefinition.javaToXPDL(parameter.getType()), string(parameter.getValue()));
        ((WorkflowCaseContextImpl) workflowCase.getCaseContext()).addParameter(parameter);
    }

    public void updateParameter(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, WorkflowParameter parameter)
            throws WorkflowException {
        // Only the live row with a null vc_workid changes; work backups keep their old value and
        // the case context is not touched. If no live row exists, nothing is inserted.
        update(trans, "UPDATE " + table(SCHEMA_CASE_DATAFIELD) + " SET vc_value=? "
                + "WHERE vc_caseid=? AND vc_paramid=? AND vc_workid IS NULL",
                string(parameter.getValue()), workflowCase.getUUID(), parameter.getUUID());
    }

    /**
     * 受理:受理时间为现在,状态 PROCESS_START,事件 ACCEPTED。
     */
    public void changeWorkAccept(WorkflowSession session, WorkflowProcess process,
            WorkflowTransaction trans, WorkflowWork work) throws WorkflowException {
        work.setAcceptTime(new Date());
        // The accept time doubles as the event time, so the event row and dat_accepttime agree.
        changeWork(session, process, trans, work, WorkflowWork.PROCESS_START, WorkEvent.ACCEPTED,
                work.getAcceptTime());
    }

    /**
     * 提交:派发时间为现在(未受理的受理时间也是它,工作离开待收工作盘),状态 PROCESS_FINISH,事件 SUBMITED。
     */
    public void changeWorkDispatch(WorkflowSession session, WorkflowProcess process,
            WorkflowTransaction trans, WorkflowWork work) throws WorkflowException {
        work.setDispatchTime(new Date());
        // A work dispatched without being accepted gets an accept time equal to its dispatch time.
        // For example, a work dispatched at 10:05 with no accept time gets 10:05 for both.
        if (work.getAcceptTime() == null) {
            work.setAcceptTime(work.getDispatchTime());
        }
        // A dispatch time also takes the work out of later closeWorks runs, which touch only works
        // with no dispatch time.
        changeWork(session, process, trans, work, WorkflowWork.PROCESS_FINISH, WorkEvent.SUBMITED,
                work.getDispatchTime());
    }

    public void changeWorkAccept(WorkflowSession session, WorkflowProcess process,
            WorkflowTransaction trans, WorkflowCase workflowCase, String workflowInstanceId,
            String workflowWorkParticipant, String workflowWork) throws WorkflowException {
        // The work is reloaded from the database through findWork, which also replaces it in the
        // case's list. A missing work raises a WorkflowException.
        changeWorkAccept(session, process, trans,
                work(session, trans, process, workflowCase, workflowWork));
    }

    public void changeWorkDispatch(WorkflowSession session, WorkflowProcess process,
            WorkflowTransaction trans, WorkflowCase workflowCase, String workflowInstanceId,
            String workflowWorkParticipant, String workflowWork) throws WorkflowException {
        // The work is loaded the same way as in the accept overload before it is dispatched.
        changeWorkDispatch(session, process, trans,
                work(session, trans, process, workflowCase, workflowWork));
    }

    public void changeWorkStatus(WorkflowSession session, WorkflowProcess process,
            WorkflowTransaction trans, WorkflowWork workflowWork) throws WorkflowException {
        // Writes only the status column: no event row, no last modifier and no other field.
        update(trans, "UPDATE " + table(SCHEMA_WORK) + " SET int_status=? WHERE vc_uuid=?",
                workflowWork.getStatus(), workflowWork.getUUID());
    }

    /**
     * 删除工作备份的实例数据字段。
     */
    public void deleteWorkParameterByWorkId(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowWork workflowWork) throws WorkflowException {
        // Only this work's backup rows are removed; the live fields are kept.
        update(trans, "DELETE FROM " + table(SCHEMA_CASE_DATAFIELD) + " WHERE vc_workid=?",
                workflowWork.getUUID());
    }

    public void deleteWorkParameterByCaseId(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowWork workflowWork) throws WorkflowException {
        // The case is taken from the work, so every backup in that case is removed, not only this
        // work's.
        deleteWorkParameterByCaseId(session, trans, process, workflowWork.getCase());
    }

    /**
     * 删除实例中所有工作备份的数据字段。
     */
    public void deleteWorkParameterByCaseId(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase) throws WorkflowException {
        // Rows with a null vc_workid are the live fields and stay.
        update(trans, "DELETE FROM " + table(SCHEMA_CASE_DATAFIELD)
                + " WHERE vc_caseid=? AND vc_workid IS NOT NULL", workflowCase.getUUID());
    }

    /**
     * 把实例当前的数据字段备份到工作下。
     */
    public void createWorkParameter(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowWork workflowWork) throws WorkflowException {
        // For work W in case C this runs INSERT ... SELECT vc_caseid, ?, ... WHERE vc_caseid=? AND
        // vc_workid IS NULL with args W, C. Each live field of C is copied once, with vc_workid W.
        copyParameters(trans, "?", "vc_caseid=? AND vc_workid IS NULL", workflowWork.getUUID(),
                workflowWork.getCase().getUUID());
    }

    /**
     * 以工作的备份替换实例的数据字段。
     */
    public void createCaseParameterFromBackup(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowWork workflowWork) throws WorkflowException {
        WorkflowCase workflowCase = workflowWork.getCase();
        // Live rows are deleted first so that the copy below leaves one live row per field instead
        // of adding a second.
        update(trans, "DELETE FROM " + table(SCHEMA_CASE_DATAFIELD)
                + " WHERE vc_caseid=? AND vc_workid IS NULL", workflowCase.getUUID());
        // The "NULL" fragment makes the copies live rows. The backup rows under the work remain.
        copyParameters(trans, "NULL", "vc_workid=?", workflowWork.getUUID());
        // The context is rebuilt from the restored rows so the in-memory values match them.
        readParameters(trans, workflowCase);
    }

    /**
     * workId is an SQL fragment placed in the SELECT list, either "?" or "NULL". With "?", the
     * first argument binds there and the rest bind to the where clause in order.
     */
    private void copyParameters(WorkflowTransaction trans, String workId, String where,
            Object... args) throws WorkflowException {
        String table = table(SCHEMA_CASE_DATAFIELD);
        update(trans, "INSERT INTO " + table + " (vc_caseid, vc_workid, vc_paramid, vc_name, "
                + "vc_type, vc_value) SELECT vc_caseid, " + workId + ", vc_paramid, vc_name, "
                + "vc_type, vc_value FROM " + table + " WHERE " + where, args);
    }

    /**
     * 写下事件行:监听者(流程的或活动的)在写之前 enter、写之后 leave,写失败时 notify。
     */
    private void event(WorkflowTransaction trans, Object[] listeners, WorkflowEvent event,
            String sql, Object... args) throws WorkflowException {
        fire(listeners, event, true, null);
        try {
            update(trans, sql, args);
        } catch (WorkflowException e) {
            // On failure, listeners get notify with the error instead of leave, and the same
            // exception is rethrown. update's PersistentException is caught here as a
            // WorkflowException.
            fire(listeners, event, false, e);
            throw e;
        }
        // leave runs only after a successful insert.
        fire(listeners, event, false, null);
    }

    /**
     * 调用案例或工作事件的监听者:有 error 时 notify,否则 enter 或 leave。
     */
    static void fire(Object[] listeners, WorkflowEvent event, boolean enter,
            WorkflowException error) {
        // An empty listener array makes this a no-op; listeners are called in array order.
        for (int i = 0; i < listeners.length; i++) {
            // The event's class chooses the listener interface, so each element must implement the
            // matching one or the cast fails. When error is set, enter is not consulted.
            if (event instanceof CaseEvent) {
                CaseEventListener listener = (CaseEventListener) listeners[i];
                if (error != null) {
                    listener.notify((CaseEvent) event, error);
                } else if (enter) {
                    listener.enter((CaseEvent) event);
                } else {
                    listener.leave((CaseEvent) event);
                }
            } else {
                WorkEventListener listener = (WorkEventListener) listeners[i];
                if (error != null) {
                    listener.notify((WorkEvent) event, error);
                } else if (enter) {
                    listener.enter((WorkEvent) event);
                } else {
                    listener.leave((WorkEvent) event);
                }
            }
        }
    }

    private void changeCase(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, int state, int eventType,
            String remark) throws WorkflowException {
        // The in-memory state is set first, then the case row, then the event row with the current
        // time, so listeners receive a case already carrying the new state.
        workflowCase.setState(state);
        updateCase(session, trans, process, workflowCase, operator(session));
        createCaseEvent(session, trans, process, workflowCase, new Date(), eventType, remark);
    }

    private void closeWorks(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, int status, int eventType,
            String remark) throws WorkflowException {
        // The SQL and the loop below both pick works with no dispatch time. The loop uses
        // in-memory values, so work events are written only for works the case object holds.
        update(trans, "UPDATE " + table(SCHEMA_WORK) + " SET int_status=?, int_eventtype=? "
                + "WHERE vc_caseid=? AND dat_dispatchtime IS NULL", status, eventType,
                workflowCase.getUUID());
        List works = workflowCase.getWorkflowWorkList();
        for (int i = 0; i < works.size(); i++) {
            WorkflowWork work = (WorkflowWork) works.get(i);
            // For example, a case holding one dispatched and two undispatched works gets two work
            // events.
            if (work.getDispatchTime() == null) {
                work.setStatus(status);
                work.setEventType(eventType);
                createWorkEvent(session, trans, process, work, new Date(), eventType, remark);
            }
        }
    }

    private void changeWork(WorkflowSession session, WorkflowProcess process,
            WorkflowTransaction trans, WorkflowWork work, int status, int eventType, Date time)
            throws WorkflowException {
        // Status and event type are set in memory before updateWork writes the whole row. The
        // event row then uses the given time rather than now.
        work.setStatus(status);
        work.setEventType(eventType);
        updateWork(session, trans, process, work, operator(session));
        createWorkEvent(session, trans, process, work, time, eventType, null);
    }

    private WorkflowWork work(WorkflowSession session, WorkflowTransaction trans,
            WorkflowProcess process, WorkflowCase workflowCase, String workId)
            throws WorkflowException {
        WorkflowWork work = findWork(session, trans, process, workflowCase, workId);
        // A missing work becomes an exception naming the case and work IDs, so the ID-based
        // overloads never act on null.
        if (work == null) {
            throw new WorkflowException("实例 " + workflowCase.getUUID() + " 中没有工作 " + workId);
        }
        return work;
    }

    private void readParameters(WorkflowTransaction trans, WorkflowCase workflowCase)
            throws WorkflowException {
        // The new context replaces the case's old one at the end, so any in-memory parameters are
        // replaced by exactly the stored live rows.
        WorkflowCaseContextImpl context = new WorkflowCaseContextImpl(workflowCase);
        List rows = query(trans, "SELECT * FROM " + table(SCHEMA_CASE_DATAFIELD)
                + " WHERE vc_caseid=? AND vc_workid IS NULL", workflowCase.getUUID());
        for (int i = 0; i < rows.size(); i++) {
            Map row = (Map) rows.get(i);
            // The stored XPDL type name is mapped back to a Java type, and the value is set from
            // the column as read.
            WorkflowParameter parameter = new WorkflowParameter((String) row.get("vc_paramid"),
                    (String) row.get("vc_name"), TypeDefinition.XPDLToJava((String) row.get("vc_type")));
            parameter.setValue(row.get("vc_value"));
            context.addParameter(parameter);
        }
        workflowCase.setCaseContext(context);
    }

    private WorkflowWork readWork(WorkflowSession session, WorkflowCase workflowCase, Map row) {
        WorkflowWorkImpl work = new WorkflowWorkImpl();
        // A non-zero weight flag builds a WeightableWorkImpl instead. Its dbl_weight must then be
        // non-null, since it is read through Number.
        if (intOf(row.get("int_weight_flag")) != 0) {
            WeightableWorkImpl weighted = new WeightableWorkImpl();
            weighted.setWeight(((Number) row.get("dbl_weight")).doubleValue());
            work = weighted;
        }
        work.setUUID((String) row.get("vc_uuid"));
        work.setCase(workflowCase);
        // The activity is found in the process named by vc_owner_processid, within the case
        // process's package, matching how createWork stored it.
        work.setActivity(workflowCase.getWorkflowProcess().getWorkflowPackage()
                .findWorkflowProcess((String) row.get("vc_owner_processid"))
                .findActivity((String) row.get("vc_activityid")));
        work.setPerformer(participant(session, row.get("vc_performer")));
        // The parent resolves only against works already in the case; this is why findCase loads
        // works in arrival order.
        work.setParentWork(workflowCase.findWorkByWorkId((String) row.get("vc_parent_workid")));
        // Missing integer columns read as 0.
        work.setEventType(intOf(row.get("int_eventtype")));
        work.setStatus(intOf(row.get("int_status")));
        work.setPriority(intOf(row.get("int_priority")));
        work.setUserObject((String) row.get("vc_userobject"));
        work.setBatchNo((String) row.get("vc_batchno"));
        // Date columns are cast from whatever getObject returned; a Timestamp passes this cast
        // because it is a Date.
        work.setArriveTime((Date) row.get("dat_arrivetime"));
        work.setAcceptTime((Date) row.get("dat_accepttime"));
        work.setDispatchTime((Date) row.get("dat_dispatchtime"));
        work.setNextWorkId((String) row.get("vc_nextworkid"));
        return work;
    }

    private static WorkflowPath readPath(WorkflowCase workflowCase, Map row) {
        WorkflowPathImpl path = new WorkflowPathImpl((String) row.get("vc_uuid"),
                (String) row.get("vc_remark"));
        // From and to are matched against the case's works by ID, so the works must already be
        // loaded.
        path.setFromWork(workflowCase.findWorkByWorkId((String) row.get("vc_from")));
        path.setToWork(workflowCase.findWorkByWorkId((String) row.get("vc_to")));
        path.setBacthNo((String) row.get("vc_batchno"));
        return path;
    }

    private WorkflowParticipant participant(WorkflowSession session, Object id) {
        // The id is passed to the user database as is, including null.
        return workflowTemplate.getUserDatabase().findParticipant(session, (String) id);
    }

    private static String operator(WorkflowSession session) throws WorkflowException {
        try {
            // No session means a null operator and a null last modifier. A RemoteException from
            // getParticipant is wrapped in a WorkflowException.
            return session == null ? null : id(session.getParticipant());
        } catch (RemoteException e) {
            throw new WorkflowException(e);
        }
    }

    /**
     * Null components map to null IDs, so optional links such as the parent case are stored as
     * null.
     */
    private static String id(WorkflowSimpleComponent component) {
        return component == null ? null : component.getUUID();
    }

    private static String string(Object value) {
        // null stays null rather than becoming the text "null".
        return value == null ? null : value.toString();
    }

    private static int intOf(Object value) {
        // Null gives 0. For example, a BigDecimal 301 read from a numeric column gives 301.
        return value == null ? 0 : ((Number) value).intValue();
    }

}
