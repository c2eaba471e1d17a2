/*
 * Builds the current participant's work trays (drafts, incoming, pending, outgoing, and overdue
 * versions of incoming and pending) by querying the work, case and path tables for the workflow's
 * package and main process. Each public tray method takes its connection from the case database's
 * transaction, binds package, process, performer and a state or event code, and hands the result
 * set to makeWorkList. makeWorkList turns each row into a WorkflowWorkImpl or WeightableWorkImpl,
 * resolving process, activity, case, parent work and performer. When given a timestamp column, it
 * keeps only the rows that checkTimeout reports as overdue. All methods are static and keep no
 * state between calls.
 */
package org.lanrolin.workflow.tools;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanrolin.commons.jdbc.JDBCUtilities;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.coreImpl.server.WeightableWorkImpl;
import org.lanrolin.workflow.coreImpl.server.WorkflowWorkImpl;
import org.lanrolin.workflow.desktop.CaseDatabase;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.event.WorkEvent;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.xpdl.ExtendedAttribute;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.util.DateTools;
import org.lanrolin.workflow.xpdl.util.Duration;
import org.lanrolin.workflow.xpdl.util.DurationUnit;

/**
 * Holds static helpers only; each call works from the WorkflowImplementation it is given and
 * builds a fresh list.
 */
public class PersonalDesktop {

  /**
   * These are the return codes of checkTimeout. The list builders test only for NEVER_TIMEOUT, so
   * a row is kept when either of the other two codes comes back.
   */
  public static final int WORKFLOW_NEVER_TIMEOUT      = 0;
  public static final int WORKFLOW_PROCESS_TIMEOUT    = 1;
  public static final int WORKFLOW_ACTIVITY_TIMEOUT   = 2;


  /**
   * 当前参与者的草稿任务
   *
   * @param workflow
   * @return List
   * @throws WorkflowException
   * @throws RemoteException
   */
  public static List getDraftTray(WorkflowImplementation workflow) throws WorkflowException, RemoteException {
    // vc_processid is matched against the main process of the package, while the per-row owner
    // process is resolved later from vc_owner_processId.
    WorkflowPackage workflowPackage = workflow.getWorkflowPackage();
    WorkflowProcess workflowProcess	= workflowPackage.getMainWorkflowProcess();
    CaseDatabase caseDatabase = workflow.getCaseDatabase();
    WorkflowTransaction userTransaction = caseDatabase.getWorkflowTransaction();
    // The connection comes from the case database's transaction and is handed to
    // JDBCUtilities.cleanupNoThrow with the statement in the finally block, on success and on
    // failure alike.
    Connection conn     = userTransaction.getConnection();
    ArrayList workList = new ArrayList();
    PreparedStatement 	pstmt           = null;
    ResultSet 			jrs				= null;

    try {
      SchemaContext schemaContext = caseDatabase.getSchemaContext();
      String packageId				= workflowPackage.getUUID();
      String processId				= workflowProcess.getUUID();

      // Drafts are this performer's rows still in the CREATED event state and never dispatched,
      // oldest arrival first. This query does not join the case table, so the case state does not
      // filter drafts as it does in the other trays.
      String strSQL =
          new StringBuffer("SELECT * FROM ")
          .append(schemaContext.getTableName("schema.work")).append(" ")
          .append("WHERE  vc_packageId=?").append(" ")
          .append("AND    vc_processid=?").append(" ")
          .append("AND    vc_performer=?").append(" ")
          .append("AND    int_eventType=? ").append(" ")
          .append("AND    dat_dispatchTime IS NULL ").append(" ")						// 限制dat_dispatchTime为null的才是自己的草稿
          .append("ORDER BY dat_arriveTime")
          .toString();
      pstmt = conn.prepareStatement(strSQL);

      pstmt.setString(1, packageId);
      pstmt.setString(2, processId);
      // Which valueOf overload runs depends on the declared return type of getParticipant. The
      // participant overload binds the UUID or null; the Object overload binds toString() or an
      // empty string.
      pstmt.setString(3, valueOf(workflow.getDesktop().getSession().getParticipant()));
      pstmt.setInt(4, WorkEvent.CREATED);
      jrs = pstmt.executeQuery();
      // No check column is passed, so every returned row becomes a work item.
      makeWorkList(workflow, userTransaction, workflowPackage, workflowProcess, jrs, null, workList);
      // The result set is closed here only when mapping succeeds; the finally block covers the
      // connection and statement.
      JDBCUtilities.cleanupNoThrow(jrs);
    } catch( SQLException sqlex ) {
      WorkflowException ne = new WorkflowException("can not get workflow work list");
      ne.setRootCause(sqlex);
      throw ne;
    } finally {
      JDBCUtilities.cleanupNoThrow(conn, pstmt);
    }
    return workList;
  }

  /**
   * 当前参与者尚未接收的任务
   *
   * @param workflow
   * @return List
   * @throws WorkflowException
   * @throws RemoteException
   */
  public static List getIncomingTray(WorkflowImplementation workflow) throws WorkflowException, RemoteException {
    WorkflowPackage workflowPackage = workflow.getWorkflowPackage();
    WorkflowProcess workflowProcess	= workflowPackage.getMainWorkflowProcess();
    CaseDatabase caseDatabase = workflow.getCaseDatabase();
    WorkflowTransaction userTransaction = caseDatabase.getWorkflowTransaction();
    Connection conn				= userTransaction.getConnection();
    ArrayList workList	= new ArrayList();
    PreparedStatement 	pstmt			= null;
    ResultSet 			jrs				= null;

    try {
      SchemaContext schemaContext = caseDatabase.getSchemaContext();
      String packageId				= workflowPackage.getUUID();
      String processId				= workflowProcess.getUUID();

      // Incoming work is any row of this performer not yet accepted whose case is in the RUNNING
      // state. There is no ORDER BY, so the list comes back in whatever order the database
      // returns.
      String strSQL =
          new StringBuffer("SELECT work.* FROM ")
          .append(schemaContext.getTableName("schema.work")).append(" work,")
          .append(schemaContext.getTableName("schema.case")).append(" casex").append(" ")
          .append("WHERE  work.vc_packageId=?").append(" ")
          .append("AND    work.vc_processid=?").append(" ")
          .append("AND    work.vc_performer=?").append(" ")
          .append("AND    work.dat_acceptTime IS NULL").append(" ")
          .append("AND    work.vc_caseid = casex.vc_uuid ").append(" ")
          .append("AND    casex.int_state = ? ").toString();
      pstmt = conn.prepareStatement(strSQL);
      pstmt.setString(1, packageId);
      pstmt.setString(2, processId);
      pstmt.setString(3, valueOf(workflow.getDesktop().getSession().getParticipant()));
      // Binding WorkflowCase.RUNNING keeps out work belonging to cases in any other state.
      pstmt.setInt(4, WorkflowCase.RUNNING);
      jrs = pstmt.executeQuery();
      makeWorkList(workflow, userTransaction, workflowPackage, workflowProcess, jrs, null, workList);
      JDBCUtilities.cleanupNoThrow(jrs);
    } catch( SQLException sqlex ) {
      WorkflowException ne = new WorkflowException("can not get workflow work list");
      ne.setRootCause(sqlex);
      throw ne;
    } finally {
      JDBCUtilities.cleanupNoThrow(conn, pstmt);
    }
    return workList;
  }

  /**
   * 当前参与者正在处理中的工作
   *
   * @param workflow
   * @return List
   * @throws WorkflowException
   * @throws RemoteException
   */
  public static List getPendingTray(WorkflowImplementation workflow) throws WorkflowException, RemoteException {
    WorkflowPackage workflowPackage = workflow.getWorkflowPackage();
    WorkflowProcess workflowProcess = workflowPackage.getMainWorkflowProcess();
    CaseDatabase caseDatabase = workflow.getCaseDatabase();
    WorkflowTransaction userTransaction = caseDatabase.getWorkflowTransaction();
    Connection conn				= userTransaction.getConnection();
    ArrayList workList	= new ArrayList();
    PreparedStatement 	pstmt			= null;
    ResultSet 			jrs				= null;

    try {
      SchemaContext schemaContext = caseDatabase.getSchemaContext();
      String packageId				= workflowPackage.getUUID();
      String processId				= workflowProcess.getUUID();

      // 已接收(dat_acceptTime不为空)但尚未派发的任务
      String strSQL =
          new StringBuffer("SELECT work.* FROM ")
          .append(schemaContext.getTableName("schema.work")).append(" work,")
          .append(schemaContext.getTableName("schema.case")).append(" casex").append(" ")
          .append("WHERE  work.vc_packageId=?").append(" ")
          .append("AND    work.vc_processid=?").append(" ")
          .append("AND    work.vc_performer=?").append(" ")
          .append("AND    work.dat_acceptTime IS NOT NULL").append(" ")
          .append("AND    work.dat_dispatchTime IS NULL").append(" ")
          .append("AND    work.vc_caseid = casex.vc_uuid ").append(" ")
          .append("AND    casex.int_state = ? ").append(" ")
          .append("ORDER BY work.dat_acceptTime").toString();
      pstmt = conn.prepareStatement(strSQL);
      pstmt.setString(1, packageId);
      pstmt.setString(2, processId);
      pstmt.setString(3, valueOf(workflow.getDesktop().getSession().getParticipant()));
      pstmt.setInt(4, WorkflowCase.RUNNING);
      jrs = pstmt.executeQuery();
      makeWorkList(workflow, userTransaction, workflowPackage, workflowProcess, jrs, null, workList);
      JDBCUtilities.cleanupNoThrow(jrs);
    } catch( SQLException sqlex ) {
      WorkflowException ne = new WorkflowException("can not get workflow work list");
      ne.setRootCause(sqlex);
      throw ne;
    } finally {
      JDBCUtilities.cleanupNoThrow(conn, pstmt);
    }
    return workList;
  }

  /**
   * 当前参与者已派发、而后续任务尚未被接收的工作
   *
   * @param workflow
   * @return List
   * @throws WorkflowException
   * @throws RemoteException
   */
  public static List getOutgoingTray(WorkflowImplementation workflow) throws WorkflowException, RemoteException {
    WorkflowPackage workflowPackage = workflow.getWorkflowPackage();
    WorkflowProcess workflowProcess = workflowPackage.getMainWorkflowProcess();
    CaseDatabase caseDatabase = workflow.getCaseDatabase();
    WorkflowTransaction userTransaction = caseDatabase.getWorkflowTransaction();
    Connection conn				= userTransaction.getConnection();
    ArrayList workList	= new ArrayList();
    PreparedStatement pstmt					= null;
    ResultSet         jrs						= null;

    try {
      SchemaContext schemaContext = caseDatabase.getSchemaContext();
      String packageId						= workflowPackage.getUUID();
      String processId						= workflowProcess.getUUID();

      // 通过路径表(vc_from -> vc_to)找出后续任务尚未接收的工作
      String strSQL_FROM_WORK=
          new StringBuffer("SELECT workx.* FROM ")
          .append(schemaContext.getTableName("schema.work")).append(" workx,")
          .append(schemaContext.getTableName("schema.case")).append(" casex,")
          .append(schemaContext.getTableName("schema.path")).append(" pathx,")
          .append(schemaContext.getTableName("schema.work")).append(" workx2").append(" ")
          .append("WHERE workx.dat_dispatchTime IS NOT NULL").append(" ")
          .append("AND   workx.vc_performer = ? ").append(" ")
          .append("AND   workx.vc_caseid = casex.vc_uuid ").append(" ")
          .append("AND   casex.int_state = ?").append(" ")
          .append("AND   casex.vc_packageid = ?").append(" ")
          .append("AND   casex.vc_processid = ?").append(" ")
          .append("AND   pathx.vc_from = workx.vc_uuid ").append(" ")
          .append("AND   pathx.vc_to = workx2.vc_uuid").append(" ")
          .append("AND   workx2.dat_acceptTime IS NULL").toString();
      pstmt = conn.prepareStatement(strSQL_FROM_WORK);
      // The parameter order here differs from the other trays: performer first, then case state,
      // package and process, following the placeholders above.
      pstmt.setString(1, valueOf(workflow.getDesktop().getSession().getParticipant()));
      pstmt.setInt(2, WorkflowCase.RUNNING);
      pstmt.setString(3, packageId);
      pstmt.setString(4, processId);
      jrs = pstmt.executeQuery();
      makeWorkList(workflow, userTransaction, workflowPackage, workflowProcess, jrs, null, workList);
      JDBCUtilities.cleanupNoThrow(jrs);
    } catch( SQLException sqlex ) {
      WorkflowException ne = new WorkflowException("can not get workflow work list");
      ne.setRootCause(sqlex);
      throw ne;
    } finally {
      JDBCUtilities.cleanupNoThrow(conn, pstmt);
    }
    return workList;
  }

  /**
   * 当前参与者尚未接收且已超时的任务
   *
   * @param workflow
   * @return List
   * @throws WorkflowException
   * @throws RemoteException
   */
  public static List getAlertIncomingTray(WorkflowImplementation workflow) throws WorkflowException, RemoteException {
    WorkflowPackage workflowPackage = workflow.getWorkflowPackage();
    WorkflowProcess workflowProcess = workflowPackage.getMainWorkflowProcess();
    CaseDatabase caseDatabase = workflow.getCaseDatabase();
    WorkflowTransaction userTransaction = caseDatabase.getWorkflowTransaction();
    Connection conn				= userTransaction.getConnection();
    ArrayList workList	= new ArrayList();
    PreparedStatement 	pstmt			= null;
    ResultSet 			jrs				= null;

    try {
      SchemaContext schemaContext = caseDatabase.getSchemaContext();
      String packageId				= workflowPackage.getUUID();
      String processId				= workflowProcess.getUUID();

      // Uses the same filter as the incoming tray, but orders by arrival, because the arrival time
      // is also the reference point for the timeout check.
      String strSQL =
          new StringBuffer("SELECT work.* FROM ")
          .append(schemaContext.getTableName("schema.work")).append(" work,")
          .append(schemaContext.getTableName("schema.case")).append(" casex").append(" ")
          .append("WHERE  work.vc_packageId=?").append(" ")
          .append("AND    work.vc_processid=?").append(" ")
          .append("AND    work.vc_performer=?").append(" ")
          .append("AND    work.dat_acceptTime IS NULL").append(" ")
          .append("AND    work.vc_caseid = casex.vc_uuid ").append(" ")
          .append("AND    casex.int_state = ? ").append(" ")
          .append("ORDER BY work.dat_arriveTime").toString();
      pstmt = conn.prepareStatement(strSQL);
      pstmt.setString(1, packageId);
      pstmt.setString(2, processId);
      pstmt.setString(3, valueOf(workflow.getDesktop().getSession().getParticipant()));
      pstmt.setInt(4, WorkflowCase.RUNNING);
      jrs = pstmt.executeQuery();
      // Passing dat_arriveTime makes makeWorkList call checkTimeout with each row's arrival time
      // and drop the rows that are not overdue.
      makeWorkList(workflow, userTransaction, workflowPackage, workflowProcess, jrs, "dat_arriveTime", workList);
    } catch( SQLException sqlex ) {
      WorkflowException ne = new WorkflowException("can not get workflow work list");
      ne.setRootCause(sqlex);
      throw ne;
    } finally {
      JDBCUtilities.cleanupNoThrow(conn, pstmt);
    }
    return workList;
  }

  /**
   * 当前参与者已接收未派发且已超时的任务
   *
   * @param workflow
   * @return List
   * @throws WorkflowException
   * @throws RemoteException
   */
  public static List getAlertPendingTray(WorkflowImplementation workflow) throws WorkflowException, RemoteException {
    WorkflowPackage workflowPackage = workflow.getWorkflowPackage();
    WorkflowProcess workflowProcess = workflowPackage.getMainWorkflowProcess();
    CaseDatabase caseDatabase = workflow.getCaseDatabase();
    WorkflowTransaction userTransaction = caseDatabase.getWorkflowTransaction();
    Connection conn				= userTransaction.getConnection();
    ArrayList workList	= new ArrayList();
    PreparedStatement 	pstmt			= null;
    ResultSet 			jrs				= null;

    try {
      SchemaContext schemaContext = caseDatabase.getSchemaContext();
      String packageId				= workflowPackage.getUUID();
      String processId				= workflowProcess.getUUID();

      // 已接收(dat_acceptTime不为空)但尚未派发的任务
      String strSQL =
          new StringBuffer("SELECT work.* FROM ")
          .append(schemaContext.getTableName("schema.work")).append(" work,")
          .append(schemaContext.getTableName("schema.case")).append(" casex").append(" ")
          .append("WHERE  work.vc_packageId=?").append(" ")
          .append("AND    work.vc_processid=?").append(" ")
          .append("AND    work.vc_performer=?").append(" ")
          .append("AND    work.dat_acceptTime IS NOT NULL").append(" ")
          .append("AND    work.dat_dispatchTime IS  NULL").append(" ")
          .append("AND    work.vc_caseid = casex.vc_uuid ").append(" ")
          .append("AND    casex.int_state = ? ").append(" ")
          .append("ORDER BY work.dat_acceptTime").toString();
      pstmt = conn.prepareStatement(strSQL);
      pstmt.setString(1, packageId);
      pstmt.setString(2, processId);
      pstmt.setString(3, valueOf(workflow.getDesktop().getSession().getParticipant()));
      pstmt.setInt(4, WorkflowCase.RUNNING);
      jrs = pstmt.executeQuery();
      // Acceptance time is the reference here. The activity limit is measured from when the
      // performer accepted the work, and the process limit from case creation up to that
      // acceptance.
      makeWorkList(workflow, userTransaction, workflowPackage, workflowProcess, jrs, "dat_acceptTime", workList);
      JDBCUtilities.cleanupNoThrow(jrs);
    } catch( SQLException sqlex ) {
      WorkflowException ne = new WorkflowException("can not get workflow work list");
      ne.setRootCause(sqlex);
      throw ne;
    } finally {
      JDBCUtilities.cleanupNoThrow(conn, pstmt);
    }
    return workList;
  }

  /**
   * Maps null to an empty string, so a null value bound through this overload is compared against
   * '' rather than left empty.
   */
  protected static String valueOf(Object obj){
    return obj==null ? "" : obj.toString();
  }

  /**
   * Yields the participant's UUID, the value the queries compare with vc_performer, or null when
   * there is no participant.
   */
  protected static String valueOf(WorkflowParticipant participant){
    if(participant==null){
      return null;
    }
    return participant.getUUID();
  }

  /**
   * Decides whether work is overdue using two intervals. Process limits compare case creation with
   * check_point, and the activity limit compares check_point with the current time. A process
   * limit that is exceeded wins over the activity limit. Example: case created on day 0 and work
   * accepted on day 3; a process limit worth 2 days gives PROCESS_TIMEOUT. With no process limit
   * and an activity limit of 1 day, a call on day 5 sees 2 days since acceptance and gives
   * ACTIVITY_TIMEOUT, while a call on day 3.5 gives NEVER_TIMEOUT.
   */
  protected static int checkTimeout( WorkflowProcess check_process,
                                     WorkflowActivity check_activity,
                                     WorkflowCase check_case,
                                     Date check_point ) {
    Date case_creation = check_case.getCreationTime();
    // Parent processes are looked up only in the package of the starting process.
    WorkflowPackage check_package = check_process.getWorkflowPackage();
    // 逐级往上检查顶层流程时限
    while( check_process != null ) {
      Duration process_duration = check_process.getProcessHeader().getLimit();
      // The value is the same on every pass, since neither time point changes inside the loop.
      long creation_interval = check_point.getTime()-case_creation.getTime();
      if( process_duration != null
          && creation_interval>process_duration.getDurationInMilliseconds(DurationUnit.DAY) ) {
        return PersonalDesktop.WORKFLOW_PROCESS_TIMEOUT;
      }
      // The walk up the process chain stops when ID_PROCESS_PARENT is absent, empty, or names a
      // process the package cannot find, because check_process then stays null.
      ExtendedAttribute parent_process_id_attr = check_process.findExtendedAttribute("ID_PROCESS_PARENT");
      check_process = null;
      if( parent_process_id_attr != null ) {
        String parent_process_id = parent_process_id_attr.getValue();
        if( parent_process_id != null && parent_process_id.length()>0 )
          check_process = check_package.findWorkflowProcess(parent_process_id);
      }
    }
    // 检查活动时限
    Duration activity_duration = check_activity.getDuration();
    // The activity limit is measured up to the moment of the call, so the same row can change from
    // not overdue to overdue between two tray reads.
    Date now_date = new Date();
    long check_interval = now_date.getTime()-check_point.getTime();
    if( activity_duration != null
        && check_interval>activity_duration.getDurationInMilliseconds(DurationUnit.DAY) ) {
      return PersonalDesktop.WORKFLOW_ACTIVITY_TIMEOUT;
    }
    return PersonalDesktop.WORKFLOW_NEVER_TIMEOUT;
  }

  // 将结果集的下一条workTable记录与对应的流程、活动和Case等信息组织成一个任务返回
  protected static WorkflowWork makeWork(WorkflowImplementation workflow, WorkflowTransaction userTransaction,
                                         WorkflowPackage workflowPackage, WorkflowProcess workflowProcess,
                                         ResultSet jrs, String check_column) throws SQLException, WorkflowException, RemoteException{
    // Advances the cursor by at most one row. It returns null both when the result set is
    // exhausted and when a row fails the timeout filter for a non-null check_column, so a caller
    // cannot tell the two apart. The rejected row is still consumed.
    WorkflowWorkImpl  workImpl	= null;
    String vc_parent_workId		= null;
    String vc_performer				= null;
    String vc_activityId			= null;
    String vc_owner_processId	= null;
    String vc_caseId					= null;
    int 	int_weight_flag			= 0;
    WorkflowProcess 	ownerProcess	= null;
    WorkflowActivity 	ownerActivity	= null;
    WorkflowCase 			ownerCase			= null;

    if( jrs.next() ) {
      vc_parent_workId	= jrs.getString("vc_parent_workId");
      vc_performer				= jrs.getString("vc_performer");
      vc_activityId				= jrs.getString("vc_activityId");
      vc_owner_processId	= jrs.getString("vc_owner_processId");
      vc_caseId						= jrs.getString("vc_caseId");
      // Under JDBC, getInt returns 0 for SQL NULL, so a row without a flag is treated as
      // unweighted.
      int_weight_flag			= jrs.getInt("int_weight_flag");

      // The owner process comes from the row, and the activity is looked up inside it. The case,
      // however, is found through the main process passed in, not through the owner process.
      ownerProcess							= workflowPackage.findWorkflowProcess(vc_owner_processId);			//返回流程
      ownerActivity							= ownerProcess.findActivity(vc_activityId);										//返回活动
      ownerCase									= workflow.getCaseDatabase().findCase(userTransaction, workflowProcess, vc_caseId);			//返回Case事件

      // 指定了检查列时只保留已超时的任务
      if( check_column != null ) {
        Date checkTime = DateTools.toJavaDate(jrs.getTimestamp(check_column));
        if( checkTimeout(ownerProcess, ownerActivity, ownerCase, checkTime)==PersonalDesktop.WORKFLOW_NEVER_TIMEOUT )
          return null;
      }

      // 权重
      if( int_weight_flag!=0 ) {
        WeightableWorkImpl wworkImpl = new WeightableWorkImpl();
        // The weight is read only for flagged rows; dbl_weight on unflagged rows is ignored.
        wworkImpl.setWeight(jrs.getDouble("dbl_weight"));
        workImpl	= wworkImpl;
      } else {
        workImpl	= new WorkflowWorkImpl();
      }

      // 取得父活动任务
      if( vc_parent_workId!=null ) {
        // The parent work is resolved within the same case and transaction; a null parent id
        // leaves the parent unset.
        workImpl.setParentWork(workflow.getCaseDatabase().findWork(userTransaction, workflowProcess, ownerCase, vc_parent_workId));
      }

      // 赋值
      workImpl.setCase(ownerCase);
      workImpl.setUUID(jrs.getString("vc_uuid"));
      workImpl.setActivity(ownerActivity);
      // The arrival time is passed as the JDBC Timestamp itself, while the accept and dispatch
      // times go through DateTools.toJavaDate.
      workImpl.setArriveTime(jrs.getTimestamp("dat_arriveTime"));
      workImpl.setAcceptTime(DateTools.toJavaDate(jrs.getTimestamp("dat_acceptTime")));
      workImpl.setDispatchTime(DateTools.toJavaDate(jrs.getTimestamp("dat_dispatchTime")));
      // vc_performer holds the participant UUID, the same value the tray queries bind as the
      // performer.
      workImpl.setPerformer(workflow.getUserDatabase().findParticipant(vc_performer));
      workImpl.setUserObject(jrs.getString("vc_userobject"));
      workImpl.setEventType(jrs.getInt("int_eventType"));
      workImpl.setPriority(jrs.getInt("int_priority"));
    }
    return workImpl;
  }

  // 本方法的目的是将workTable表中的记录对应的workProcess,Work和Case等信息正确组织起来，组成workList返回
  protected static void makeWorkList( WorkflowImplementation workflow, WorkflowTransaction userTransaction,
                                      WorkflowPackage workflowPackage, WorkflowProcess workflowProcess,
                                      ResultSet jrs, String check_column,List workList) throws SQLException, WorkflowException, RemoteException{
    // Applies the same row mapping as makeWork, but over the whole result set, appending to the
    // caller's list instead of returning a value. Rows rejected by the timeout filter are skipped
    // with continue and never added. The list is only appended to, so entries already in it are
    // kept.
    WorkflowWorkImpl  workImpl	= null;
    String vc_parent_workId		= null;
    String vc_performer				= null;
    String vc_activityId			= null;
    String vc_owner_processId	= null;
    String vc_caseId					= null;
    int 	int_weight_flag			= 0;
    WorkflowProcess 	ownerProcess	= null;
    WorkflowActivity 	ownerActivity	= null;
    WorkflowCase 			ownerCase			= null;

    // Each pass reassigns every local before use, so nothing carries over from the previous row.
    while( jrs.next() ) {
      vc_parent_workId		= jrs.getString("vc_parent_workId");
      vc_performer 			= jrs.getString("vc_performer");
      vc_activityId			= jrs.getString("vc_activityId");
      vc_owner_processId 	= jrs.getString("vc_owner_processId");
      vc_caseId					= jrs.getString("vc_caseId");
      int_weight_flag		= jrs.getInt("int_weight_flag");

      ownerProcess				= workflowPackage.findWorkflowProcess(vc_owner_processId);
      ownerActivity 			= ownerProcess.findActivity(vc_activityId);
      ownerCase						= workflow.getCaseDatabase().findCase(userTransaction, workflowProcess, vc_caseId);

      // 指定了检查列时只保留已超时的任务
      if( check_column!=null ) {
        // check_column names a timestamp column of the current row; its value becomes check_point
        // in checkTimeout, for both the process and the activity comparison.
        Date checkTime = DateTools.toJavaDate(jrs.getTimestamp(check_column));
        if( checkTimeout(ownerProcess, ownerActivity, ownerCase, checkTime)==PersonalDesktop.WORKFLOW_NEVER_TIMEOUT )
          continue;
      }

      // 权重
      if( int_weight_flag!=0 ) {
        WeightableWorkImpl wworkImpl = new WeightableWorkImpl();
        wworkImpl.setWeight(jrs.getDouble("dbl_weight"));
        workImpl	= wworkImpl;
      } else {
        workImpl	= new WorkflowWorkImpl();
      }

      // 取得父活动任务
      if( vc_parent_workId!=null ) {
        workImpl.setParentWork(workflow.getCaseDatabase().findWork(userTransaction, workflowProcess, ownerCase, vc_parent_workId));
      }

      // 赋值
      workImpl.setCase(ownerCase);
      workImpl.setUUID(jrs.getString("vc_uuid"));
      workImpl.setActivity(ownerActivity);
      workImpl.setArriveTime(jrs.getTimestamp("dat_arriveTime"));
      workImpl.setAcceptTime(DateTools.toJavaDate(jrs.getTimestamp("dat_acceptTime")));
      workImpl.setDispatchTime(DateTools.toJavaDate(jrs.getTimestamp("dat_dispatchTime")));
      workImpl.setPerformer(workflow.getUserDatabase().findParticipant(vc_performer));
      workImpl.setUserObject(jrs.getString("vc_userobject"));
      workImpl.setEventType(jrs.getInt("int_eventType"));
      workImpl.setPriority(jrs.getInt("int_priority"));
      // Only rows that passed the timeout filter reach this point, so the list follows the query's
      // ORDER BY with the skipped rows left out.
      workList.add(workImpl);
    }
	}

}
