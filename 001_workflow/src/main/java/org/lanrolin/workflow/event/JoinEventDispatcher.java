/*
 * Decides, for a work item arriving over a transition into a join activity, whether this arrival
 * is the first and whether it is the last one the join waits for, and records the answer in a
 * JoinEventGuard. eventDispatch reads the target activity's JoinType and hands off to one submit_
 * method per type, and each of these fills the guard's flags, dispatch count, join work UUID or
 * exception. The submit methods share one pattern: load numbered SQL commands from
 * SqlCommandLoader, bind positional ParameterObject values in a Hashtable, run them with
 * JDBCInvoke on the transaction connection, then create or update the join work item through
 * WorkflowCaseDatabase. Counters kept per package, process, case and activity (int_dispatch_count,
 * int_join_monitor) carry state from one arrival to the next, so successive calls for one join
 * depend on seeing each other's writes. The two weighted types return only an exception.
 */
package org.lanrolin.workflow.event;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.lanrolin.commons.jdbc.JResultSet;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.coreImpl.jdbc.JDBCInvoke;
import org.lanrolin.workflow.coreImpl.jdbc.ParameterObject;
import org.lanrolin.workflow.coreImpl.jdbc.SqlCommand;
import org.lanrolin.workflow.coreImpl.jdbc.SqlCommandLoader;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.server.WorkflowXPDL;
import org.lanrolin.workflow.store.WorkflowCaseDatabase;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.util.WorkflowParticipantSelector;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowTransition;
import org.lanrolin.workflow.xpdl.activity.JoinType;

/**
 * 会聚活动事件分发
 */
public class JoinEventDispatcher
{
  /**
   * Holds no state; every method shown is static, so callers use eventDispatch without creating an
   * instance.
   */
  public JoinEventDispatcher()
  {
  }
  /**
   * 方法: eventDispatch
   * 功能: 事件分发
   * 描述: 事件分发功能，按照会聚类型进行相应的处理
   * 型参: WorkflowSession workflowsession - 会话
   * 型参: WorkflowXPDL workflowtemplate - 模板数据
   * 型参: WorkflowTransaction eventTransaction - 事件事务
   * 型参: WorkflowTransition workflowTransition - 当前事件处理的弧段
   * 型参: WorkflowProcess workflowProcess - 当前事件为的流程
   * 型参: WorkflowWork work - 当前工作项
   * 型参: Map userObject - 携带的用户参数
   * 返回: JoinEventGuard - 事件守卫
   */
  public static JoinEventGuard eventDispatch(WorkflowSession workflowsession,WorkflowXPDL workflowtemplate
                                           ,WorkflowTransaction eventTransaction
                                           ,WorkflowTransition workflowTransition,WorkflowProcess workflowProcess
                                           ,WorkflowWork work,Map userObject)
  {
    // The join type is taken from the transition's target activity; the source activity is read
    // later, inside each submit method.
    WorkflowActivity joinActivity = workflowTransition.getToActivity();
    JoinType joinType = joinActivity.getJoinType();
    // A null join type goes to the else branch below, which reports the type as unsupported inside
    // the guard instead of throwing to the caller.
    if(joinType!=null)
    {
      JoinEventGuard eventResult = null;

      WorkflowTransaction userTransaction = null;
      try
      {
        // The user transaction is the event transaction itself, so both transaction arguments
        // handed to a submit method are the same object and share one connection.
        userTransaction = eventTransaction;

        // Types are matched with equals against the JoinType constants. Each submit method catches
        // its own exceptions inside its try block and stores them in its guard, so the throw for
        // an unmatched type is what this catch is written to handle.
        if(JoinType.JOIN_AND.equals(joinType))
          eventResult = submit_andJoin(workflowsession,workflowtemplate,eventTransaction
                                     ,userTransaction,workflowProcess,work,workflowTransition,userObject);
        else if(JoinType.JOIN_XOR.equals(joinType))
          eventResult = submit_xorJoin(workflowsession,workflowtemplate,eventTransaction
                                     ,userTransaction,workflowProcess,work,workflowTransition,userObject);
        else if(JoinType.JOIN_OR.equals(joinType))
          eventResult = submit_orJoin(workflowsession,workflowtemplate,eventTransaction
                                    ,userTransaction,workflowProcess,work,workflowTransition,userObject);
        else if(JoinType.JOIN_WEIGHT.equals(joinType))
          eventResult = submit_weightJoin(workflowsession,workflowtemplate,eventTransaction
                                        ,userTransaction,workflowProcess,work,workflowTransition,userObject);
        else if(JoinType.JOIN_INSTANCE_AND.equals(joinType))
          eventResult = submit_instanceAndJoin(workflowsession,workflowtemplate,eventTransaction
                                             ,userTransaction,workflowProcess,work,workflowTransition,userObject);
        else if(JoinType.JOIN_INSTANCE_XOR.equals(joinType))
          eventResult = submit_instanceXorJoin(workflowsession,workflowtemplate,eventTransaction
                                             ,userTransaction,workflowProcess,work,workflowTransition,userObject);
        else if(JoinType.JOIN_INSTANCE_WEIGHT.equals(joinType))
          eventResult = submit_instanceWeightJoin(workflowsession,workflowtemplate,eventTransaction
                                                 ,userTransaction,workflowProcess,work,workflowTransition,userObject);
        else
          throw new WorkflowException(new StringBuffer(" 会聚类型 ").append(joinType).append(" 当前发布的版本不支持.").toString());
      }
      catch(WorkflowException ex)
      {
        // On failure a fresh guard is built from the arriving work item; it carries only the
        // exception, with no flags or join work UUID set.
        eventResult = new JoinEventGuard(work);
        eventResult.setJoinException(ex);
      }
      // The guard returned here comes either from the submit method that matched or from the catch
      // above.
      return eventResult;
    }
    else
    {
      // A null join type produces the same message as an unmatched one; the StringBuffer appends
      // null as the text "null".
      JoinEventGuard eventResult = new JoinEventGuard(work);
      eventResult.setJoinException(new WorkflowException(new StringBuffer(" 会聚类型 ").append(joinType).append(" 当前发布的版本不支持.").toString()));
      return eventResult;
    }
  }
  /**
   * AND join: counts arrivals at the join activity and marks an arrival last once the count
   * reaches the number of valid incoming transitions. With three incoming transitions, the first
   * arrival finds no join work, starts the monitor at 0 (0+1<3, not last), inserts the join row
   * with monitor 1 and creates a work item in WAIT_JOIN. The second reads monitor 1 (2<3) and
   * writes 2. The third reads 2, gets 3>=3, becomes last, writes 3 and moves the work item to
   * WAIT_PROCESS.
   */
  protected static JoinEventGuard submit_andJoin(WorkflowSession workflowsession,WorkflowXPDL workflowtemplate
                                               ,WorkflowTransaction eventTransaction
                                               ,WorkflowTransaction userTransaction,WorkflowProcess workflowProcess
                                               ,WorkflowWork work,WorkflowTransition workflowTransition,Map userObject)
  {
    // 获取模板数据库对象
    WorkflowCaseDatabase caseDatabase = workflowtemplate.getWorkflowTemplate().getCaseDatabase();

    // 获取当前案例
    WorkflowCase workflowCase = work.getCase();

    // 获取当前活动
    WorkflowActivity ac = workflowTransition.getFromActivity();
    // The source activity and its owning process are used only for the first 10024 query, which
    // reads the source's dispatch count.
    String src_owner_process_id = ac.getWorkflowProcess().getUUID();
    String src_activity_id = ac.getUUID();

    // Package, process and case UUIDs scope every query and update in this method to the current
    // case.
    String packageId = workflowProcess.getWorkflowPackage().getUUID();
    String processId = workflowProcess.getUUID();
    String caseId = workflowCase.getUUID();

    // The join activity and its owning process are the keys of the join row that later arrivals
    // read and rewrite.
    WorkflowActivity joinActivity = workflowTransition.getToActivity();
    String join_owner_process_id = joinActivity.getWorkflowProcess().getUUID();
    String join_activity_id = joinActivity.getUUID();

    // All queries, inserts, updates and work item changes in this method run on this one
    // connection.
    Connection conn = userTransaction.getConnection();
    String strSQL = null;
    JResultSet rs = null;
    // The guard is built before the try so that it can be returned with the exception attached
    // when any step fails.
    JoinEventGuard eventResult = new JoinEventGuard(work);
    try
    {
      // Stays 0 when 10024 returns no row for the source activity.
      int src_activity_dispatch_count = 0;

      // 判断当前会聚活动是否为最后一个结束
      SqlCommand c010024 = SqlCommandLoader.getInstance().getCommand("10024");
      // A missing command raises SQLException; the catch at the end stores it in the guard, so the
      // method still returns normally.
      if(c010024==null)
        throw new SQLException("JoinEventDispatcher-submit_andJoin：命令ID - 10024 不存在!");
      strSQL = c010024.getCommand();
      // Keys are 1-based Integer positions, and the binding order has to match the placeholders in
      // the loaded SQL text; the same table is cleared and refilled for each later command.
      Hashtable map = new Hashtable();
      map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
      map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
      map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
      map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,src_owner_process_id));
      map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,src_activity_id));

      JDBCInvoke invoke = new JDBCInvoke();
      invoke.setDebug(3);
      // Debug level 3 is set on the invoker before this first query and stays in force for every
      // later call through the same invoker.
      rs = invoke.executeQuery(conn,strSQL,map);
      if(rs!=null&&rs.getRowCount()>0)
      {
        // Only the first row is read; any further rows are ignored.
        rs.absolute(1);
        src_activity_dispatch_count = rs.getInt("int_dispatch_count");
      }
      // 放置当前当前活动转入次数结果
      eventResult.setDispatchCount(src_activity_dispatch_count);


      // Both counters stay 0 when the join activity has no row yet, which later selects the insert
      // path.
      int join_activity_monitor_count = 0;
      int join_activity_dispatch_count = 0;

      // 查询会聚活动的数据
      map.clear();
      map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
      map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
      map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
      map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,join_owner_process_id));
      map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,join_activity_id));
      // Same command 10024 as above, now bound to the join activity, and this time
      // int_join_monitor is read as well.
      rs = invoke.executeQuery(conn,strSQL,map);
      if(rs!=null&&rs.getRowCount()>0)
      {
        rs.absolute(1);
        join_activity_dispatch_count = rs.getInt("int_dispatch_count");
        join_activity_monitor_count = rs.getInt("int_join_monitor");
      }
      // 如果源转出加当前一个次比会聚活动转出次数小,则结束当前事件的执行
      if(src_activity_dispatch_count+1<join_activity_dispatch_count)
      {
        eventResult.setFirst(false);
        eventResult.setLast(false);
        return eventResult;
      }


      // Null until command 10026 finds an existing join work item or one is created further down.
      String join_work_uuid = null;
      // 排他查询(查询当前会聚活动由哪个工作项创建的)
      SqlCommand c010026 = SqlCommandLoader.getInstance().getCommand("10026");
      if(c010026==null)
        throw new SQLException("JoinEventDispatcher-submit_andJoin：命令ID - 10026 不存在!");
      strSQL = c010026.getCommand();
      map.clear();
      map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
      map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
      map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
      map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,join_owner_process_id));
      map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,join_activity_id));

      // 执行查询
      rs = invoke.executeQuery(conn,strSQL,map);
      // A row from 10026 means a join work item already exists, so this arrival is not first and
      // reuses that item's work_id.
      if(rs!=null&&rs.getRowCount()>0)
      {
        // 当前工作为继续工作
        rs.absolute(1);
        eventResult.setFirst(false);
        eventResult.setLast(false);

        join_work_uuid = rs.getString("work_id");
      }
      else
      {
        // No row means this arrival opens the join; the monitor is reset to 0 so any count the
        // 10024 row still holds is not carried into the new count.
        eventResult.setFirst(true);
        eventResult.setLast(false);

        join_activity_monitor_count = 0;
      }
      // 当前第几个到达,如果不小于入迂回的个效,结束
      List inTrans = joinActivity.getValidIncomingTransitions();
      int sizeTrans = inTrans.size();
      if(join_activity_monitor_count+1 >= sizeTrans)
      {
        eventResult.setLast(true);
      }

      // A dispatch count of 0 means 10024 found no join row, so command 10328 inserts one with
      // dispatch count 1 and monitor 1.
      if(join_activity_dispatch_count==0)
      {
        SqlCommand c010328 = SqlCommandLoader.getInstance().getCommand("10328");
        if(c010328==null)
          throw new SQLException("JoinEventDispatcher-submit_andJoin：命令ID - 10328 不存在!");
        strSQL = c010328.getCommand();
        map.clear();
        map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
        map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
        map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
        map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,join_owner_process_id));
        map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,join_activity_id));
        map.put(new Integer(6),new ParameterObject("int_dispatch_count",ParameterObject.TYPE_INT,0,"1"));
        map.put(new Integer(7),new ParameterObject("int_join_monitor",ParameterObject.TYPE_INT,0,"1"));
        map.put(new Integer(8),new ParameterObject("int_dispatch_eventtype",ParameterObject.TYPE_INT,0,"101"));
        invoke.executeUpdate(conn,strSQL,map);
      }
      else
      {
        // Only an arrival that opens a new join raises the dispatch count; later arrivals write it
        // back unchanged and only advance the monitor.
        if(eventResult.isFirst())
        {
          join_activity_dispatch_count++;
        }

        map.clear();
        SqlCommand c010208 = SqlCommandLoader.getInstance().getCommand("10208");
        if(c010208==null)
          throw new SQLException("JoinEventDispatcher-submit_andJoin：命令ID - 10208 不存在!");
        strSQL = c010208.getCommand();
        // For 10208 the new values come first at positions 1 to 3 and the row keys follow at
        // positions 4 to 8, which is the reverse of the insert's layout.
        map.put(new Integer(1),new ParameterObject("int_dispatch_count",ParameterObject.TYPE_INT,0,new StringBuffer().append(join_activity_dispatch_count).toString()));
        // Monitor written as read value plus one; a first arrival reset it to 0 above, so it
        // stores 1.
        map.put(new Integer(2),new ParameterObject("int_join_monitor",ParameterObject.TYPE_INT,0,new StringBuffer().append(join_activity_monitor_count+1).toString()));
        map.put(new Integer(3),new ParameterObject("int_dispatch_eventtype",ParameterObject.TYPE_INT,0,"101"));
        map.put(new Integer(4),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
        map.put(new Integer(5),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
        map.put(new Integer(6),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
        map.put(new Integer(7),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,join_owner_process_id));
        map.put(new Integer(8),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,join_activity_id));
        invoke.executeUpdate(conn,strSQL,map);
      }


      // Only the first arrival creates the join work item, ready (402) when it is also the last.
      // Later arrivals reuse the UUID found by command 10026, and only the last one changes that
      // work item's status.
      if(eventResult.isFirst())
      {
        // 判断如果当前工作是第一个工作且设置了工作项分配选择器的话,则进行选择
        List users = WorkflowParticipantSelector.select(workflowsession,workflowtemplate,workflowProcess,work,workflowTransition,userObject);

        WorkflowParticipant performer = null;
        if(users!=null&&users.size()>0)
          performer = (WorkflowParticipant)users.get(0);

        // The join work item is created with the arriving work's dispatch time and event
        // WorkEvent.SUBMITED, and its UUID becomes the one later arrivals find through 10026.
        join_work_uuid = caseDatabase.createWork(workflowsession,userTransaction,workflowProcess,work.getCase()
                                               ,joinActivity,performer,work.getDispatchTime(),WorkEvent.SUBMITED,0);

        // 若条件具备,则执行刷新地址,否则为等待
        WorkflowWork joinWork = caseDatabase.findWork(workflowsession,userTransaction,workflowProcess,workflowCase,join_work_uuid);
        joinWork.setStatus(eventResult.isLast()?WorkflowWork.WAIT_PROCESS:WorkflowWork.WAIT_JOIN);
        // The status change is written back through updateWork on the same user transaction.
        caseDatabase.updateWork(workflowsession,userTransaction,workflowProcess,joinWork,"");
      }
      else
      {
        // A later arrival that is not last touches only the counters above and leaves the join
        // work item as it is.
        if(eventResult.isLast())
        {
          WorkflowWork joinWork = caseDatabase.findWork(workflowsession,userTransaction,workflowProcess,workflowCase,join_work_uuid);
          joinWork.setStatus(WorkflowWork.WAIT_PROCESS);
          caseDatabase.updateWork(workflowsession,userTransaction,workflowProcess,joinWork,"");
        }
      }
      // 设置会聚活动工作项UUID
      eventResult.setJoinWorkUUID(join_work_uuid);
    }
    catch(Exception ex)
    {ex.printStackTrace();
      eventResult.setJoinException(ex);
    }
    return eventResult;
  }
  /**
   * XOR join: only an arrival whose source dispatch count equals the join's dispatch count passes.
   * It is both first and last, raises the join count and creates the join work item. Example:
   * source 2 and join 2 pass and the join row becomes 3; a second branch arriving with source 2
   * then sees join 3, 2+1<=3, and stops. On the very first pass, source 0 and join 0 pass and a
   * row with count 1 is inserted.
   */
  protected static JoinEventGuard submit_xorJoin(WorkflowSession workflowsession,WorkflowXPDL workflowtemplate
                                               ,WorkflowTransaction eventTransaction
                                               ,WorkflowTransaction userTransaction,WorkflowProcess workflowProcess
                                               ,WorkflowWork work,WorkflowTransition workflowTransition,Map userObject)
  {
    // 获取模板数据库对象
    WorkflowCaseDatabase caseDatabase = workflowtemplate.getWorkflowTemplate().getCaseDatabase();

    // 获取当前案例
    WorkflowCase workflowCase = work.getCase();

    // 获取当前活动
    WorkflowActivity ac = workflowTransition.getFromActivity();
    String src_owner_process_id = ac.getWorkflowProcess().getUUID();
    String src_activity_id = ac.getUUID();

    WorkflowActivity joinActivity = workflowTransition.getToActivity();
    String join_owner_process_id = joinActivity.getWorkflowProcess().getUUID();
    String join_activity_id = joinActivity.getUUID();

    String packageId = workflowProcess.getWorkflowPackage().getUUID();
    String processId = workflowProcess.getUUID();
    // The case UUID is read from the work item's case, the same case object the other joins reach
    // through a local variable.
    String caseId = work.getCase().getUUID();

    Connection conn = userTransaction.getConnection();
    String strSQL = null;
    JResultSet rs = null;

    JoinEventGuard eventResult = new JoinEventGuard(work);
    try
    {
      int src_activity_dispatch_count = 0;

      // 判断当前会聚活动是否为最后一个结束
      SqlCommand c010024 = SqlCommandLoader.getInstance().getCommand("10024");
      if(c010024==null)
        throw new SQLException("JoinEventDispatcher-submit_XORJoin：命令ID - 10024 不存在!");
      strSQL = c010024.getCommand();
      Hashtable map = new Hashtable();
      map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
      map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
      map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
      map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,src_owner_process_id));
      map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,src_activity_id));

      JDBCInvoke invoke = new JDBCInvoke();
      invoke.setDebug(3);
      rs = invoke.executeQuery(conn,strSQL,map);
      if(rs!=null&&rs.getRowCount()>0)
      {
        rs.absolute(1);
        src_activity_dispatch_count = rs.getInt("int_dispatch_count");
      }
      // 放置当前当前活动转入次数结果
      eventResult.setDispatchCount(src_activity_dispatch_count);

      // Only the dispatch count of the join row matters here; int_join_monitor is never read in
      // this method.
      int join_activity_dispatch_count = 0;

      // 查询会聚活动的数据
      map.clear();
      map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
      map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
      map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
      map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,join_owner_process_id));
      map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,join_activity_id));
      rs = invoke.executeQuery(conn,strSQL,map);
      if(rs!=null&&rs.getRowCount()>0)
      {
        rs.absolute(1);
        join_activity_dispatch_count = rs.getInt("int_dispatch_count");
      }

      // 如果源转出加当前一个次比会聚活动转出次数小,则结束当前事件的执行,并且
      //   不修改会聚活动的数据
      if(src_activity_dispatch_count+1<=join_activity_dispatch_count)
      {
        eventResult.setFirst(false);
        eventResult.setLast(false);
        return eventResult;
      }
      // Catches any remaining mismatch, such as source 3 with join 2, where the test above (4<=2)
      // does not apply. After this only equal counts continue.
      if(src_activity_dispatch_count!=join_activity_dispatch_count)
      {
        eventResult.setFirst(false);
        eventResult.setLast(false);
        return eventResult;
      }
      // From here both flags are true, so the update branch and the work creation below always run
      // for an arrival that got this far.
      eventResult.setFirst(true);
      eventResult.setLast(true);

      // 如果会聚活动转入次数为0
      if(join_activity_dispatch_count==0)
      {
        // 插入数据
        SqlCommand c010328 = SqlCommandLoader.getInstance().getCommand("10328");
        if(c010328==null)
          throw new SQLException("JoinEventDispatcher-submit_XorJoin：命令ID - 10328 不存在!");
        strSQL = c010328.getCommand();
        map.clear();
        map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
        map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
        map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
        map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,join_owner_process_id));
        map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,join_activity_id));
        map.put(new Integer(6),new ParameterObject("int_dispatch_count",ParameterObject.TYPE_INT,0,"1"));
        map.put(new Integer(7),new ParameterObject("int_join_monitor",ParameterObject.TYPE_INT,0,"1"));
        map.put(new Integer(8),new ParameterObject("int_dispatch_eventtype",ParameterObject.TYPE_INT,0,"101"));
        invoke.executeUpdate(conn,strSQL,map);
      }
      // 更新会聚活动的转入次数,不等待(如果当前工作项是由源当前工作项迁移来到当前会聚活动的话)
      else if(eventResult.isFirst())
      {
        map.clear();
        SqlCommand c010208 = SqlCommandLoader.getInstance().getCommand("10208");
        if(c010208==null)
          throw new SQLException("JoinEventDispatcher-submit_XorJoin：命令ID - 10208 不存在!");
        strSQL = c010208.getCommand();
        // Writes the join count plus one; with join count 2 the row becomes 3, which then turns
        // away any other branch still carrying source count 2.
        map.put(new Integer(1),new ParameterObject("int_dispatch_count",ParameterObject.TYPE_INT,0,new StringBuffer().append(join_activity_dispatch_count+1).toString()));
        // The monitor is fixed at 1 because an XOR join never waits for a second arrival.
        map.put(new Integer(2),new ParameterObject("int_join_monitor",ParameterObject.TYPE_INT,0,"1"));
        map.put(new Integer(3),new ParameterObject("int_dispatch_eventtype",ParameterObject.TYPE_INT,0,"101"));
        map.put(new Integer(4),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
        map.put(new Integer(5),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
        map.put(new Integer(6),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
        map.put(new Integer(7),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,join_owner_process_id));
        map.put(new Integer(8),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,join_activity_id));
        invoke.executeUpdate(conn,strSQL,map);
      }



      // Unlike the AND and OR joins, no findWork or updateWork follows creation, so the item keeps
      // whatever status createWork gave it.
      if(eventResult.isFirst())
      {
        String join_work_uuid = null;

        // 判断如果当前工作项分配选择器的话,则进行选择
        List users = WorkflowParticipantSelector.select(workflowsession,workflowtemplate,workflowProcess,work,workflowTransition,userObject);
        WorkflowParticipant performer = null;
        if(users!=null&&users.size()>0)
          performer = (WorkflowParticipant)users.get(0);

        join_work_uuid = caseDatabase.createWork(workflowsession,userTransaction,workflowProcess,work.getCase()
                                               ,joinActivity,performer,work.getDispatchTime(),WorkEvent.SUBMITED,0);
        // The join UUID is set only on this path; arrivals stopped by the early returns leave it
        // unset in the guard.
        eventResult.setJoinWorkUUID(join_work_uuid);
      }
    }
    catch(Exception ex)
    {
      // Stored without printing a stack trace, unlike the AND join.
      eventResult.setJoinException(ex);
    }
    return eventResult;
  }
  /**
   * OR join: works like the AND join, but the number of arrivals it waits for is the number of
   * valid incoming transitions minus those whose source activity has a row for event type 100
   * under command 10027. First is decided by equal source and join dispatch counts rather than by
   * looking up an existing work item. Example: three incoming transitions with one matched gives a
   * target of 2, so the second counted arrival becomes last.
   */
  protected static JoinEventGuard submit_orJoin(WorkflowSession workflowsession,WorkflowXPDL workflowtemplate
                                              ,WorkflowTransaction eventTransaction
                                              ,WorkflowTransaction userTransaction,WorkflowProcess workflowProcess
                                              ,WorkflowWork work,WorkflowTransition workflowTransition,Map userObject)
  {
    // 获取模板数据库对象
    WorkflowCaseDatabase caseDatabase = workflowtemplate.getWorkflowTemplate().getCaseDatabase();

    // 获取当前案例
    WorkflowCase workflowCase = work.getCase();

    // 获取当前活动
    WorkflowActivity ac = workflowTransition.getFromActivity();
    String src_owner_process_id = ac.getWorkflowProcess().getUUID();
    String src_activity_id = ac.getUUID();

    WorkflowActivity joinActivity = workflowTransition.getToActivity();
    String join_owner_process_id = joinActivity.getWorkflowProcess().getUUID();
    String join_activity_id = joinActivity.getUUID();

    String packageId = workflowProcess.getWorkflowPackage().getUUID();
    String processId = workflowProcess.getUUID();
    String caseId = work.getCase().getUUID();

    Connection conn = userTransaction.getConnection();
    String strSQL = null;
    JResultSet rs = null;

    JoinEventGuard eventResult = new JoinEventGuard(work);
    try
    {
      int src_activity_dispatch_count = 0;

      // 判断当前会聚活动是否为最后一个结束
      SqlCommand c010024 = SqlCommandLoader.getInstance().getCommand("10024");
      if(c010024==null)
        throw new SQLException("JoinEventDispatcher-submit_ORJoin：命令ID - 10024 不存在!");
      strSQL = c010024.getCommand();
      Hashtable map = new Hashtable();
      map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
      map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
      map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
      map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,src_owner_process_id));
      map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,src_activity_id));

      JDBCInvoke invoke = new JDBCInvoke();
      invoke.setDebug(3);
      rs = invoke.executeQuery(conn,strSQL,map);
      if(rs!=null&&rs.getRowCount()>0)
      {
        rs.absolute(1);
        src_activity_dispatch_count = rs.getInt("int_dispatch_count");
      }
      // 放置当前当前活动转入次数结果
      eventResult.setDispatchCount(src_activity_dispatch_count);


      int join_activity_monitor_count = 0;
      int join_activity_dispatch_count = 0;

      // 查询会聚活动的数据
      map.clear();
      map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
      map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
      map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
      map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,join_owner_process_id));
      map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,join_activity_id));
      rs = invoke.executeQuery(conn,strSQL,map);
      if(rs!=null&&rs.getRowCount()>0)
      {
        rs.absolute(1);
        join_activity_dispatch_count = rs.getInt("int_dispatch_count");
        join_activity_monitor_count = rs.getInt("int_join_monitor");
      }
      // 如果源转出加当前一个次比会聚活动转出次数小,则结束当前事件的执行
      if(src_activity_dispatch_count+1<join_activity_dispatch_count)
      {
        eventResult.setFirst(false);
        eventResult.setLast(false);
        return eventResult;
      }


      // 当前第几个到达,如果不小于入迂回的个效,结束
      List inTrans = joinActivity.getValidIncomingTransitions();
      int inTrans_size = inTrans.size();
      // Counts incoming transitions whose source activity has a matching 10027 row; each
      // transition is counted at most once, so the difference computed below never goes negative.
      int falseTrans_size = 0;

      // 查询当前活动所有的公共工作项
      SqlCommand c010027 = SqlCommandLoader.getInstance().getCommand("10027");
      if(c010027==null)
        throw new SQLException("JoinEventDispatcher-submit_ORJoin：命令ID - 10027 不存在!");
      strSQL = c010027.getCommand();

      List not_found_inTrans = new ArrayList();
      // First pass on the user connection: a transition with at least one row is counted, and one
      // without is kept in the list for a second look.
      for(int i = 0 ; i < inTrans_size ; i++)
      {
        WorkflowTransition falseTransition = (WorkflowTransition)inTrans.get(i);

        WorkflowActivity falseActivity = falseTransition.getFromActivity();
        String false_owner_process_id = falseActivity.getWorkflowProcess().getUUID();
        String false_activity_id = falseActivity.getUUID();

        map.clear();
        map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
        map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
        map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
        map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,false_owner_process_id));
        map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,false_activity_id));
        // Event type 100 is bound as the sixth parameter, next to the five keys used by the other
        // commands.
        map.put(new Integer(6),new ParameterObject("int_dispatch_eventtype",ParameterObject.TYPE_INT,0,"100"));
        rs = invoke.executeQuery(conn,strSQL,map);
        if(rs!=null&&rs.getRowCount()>0)
        {
          falseTrans_size++;
        }
        else
        {
          not_found_inTrans.add(falseTransition);
        }
      }
      // 事务产生的数据
      Connection event_conn = null;
      JResultSet event_rs = null;
      // The second pass runs on the event transaction's connection and checks only the transitions
      // the first pass did not match, so no transition adds to the count twice.
      event_conn = eventTransaction.getConnection();

      int not_found_inTrans_size = not_found_inTrans.size();
      for(int i = 0 ; i < not_found_inTrans_size ; i++)
      {
        WorkflowTransition falseTransition = (WorkflowTransition)not_found_inTrans.get(i);

        WorkflowActivity falseActivity = falseTransition.getFromActivity();
        String false_owner_process_id = falseActivity.getWorkflowProcess().getUUID();
        String false_activity_id = falseActivity.getUUID();

        map.clear();
        map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
        map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
        map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
        map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,false_owner_process_id));
        map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,false_activity_id));
        map.put(new Integer(6),new ParameterObject("int_dispatch_eventtype",ParameterObject.TYPE_INT,0,"100"));
        event_rs = invoke.executeQuery(event_conn,strSQL,map);
        if(event_rs!=null&&event_rs.getRowCount()>0)
        {
          falseTrans_size++;
        }
      }

      // Example: three incoming, one matched, total 2; a first arrival with monitor 0 gives 1>=2
      // false, and the next gives 2>=2 and is last. If every transition matched the total is 0,
      // and the first arrival is immediately last.
      int join_activity_monitor_total = inTrans_size - falseTrans_size;
      // Equal counts open a new join; the monitor read from the join row is reset so that the
      // count for this round starts from this arrival.
      if(src_activity_dispatch_count == join_activity_dispatch_count)
      {
        eventResult.setFirst(true);
        eventResult.setLast(false);

        join_activity_monitor_count = 0;
      }
      else
      {
        eventResult.setFirst(false);
        eventResult.setLast(false);
      }
      if(join_activity_monitor_count+1 >= join_activity_monitor_total)
      {
        eventResult.setLast(true);
      }



      // Insert or update of the join row follows the same rules as in the AND join: insert with 1
      // and 1 when no row exists, otherwise raise the dispatch count only for a first arrival and
      // write monitor plus one.
      if(join_activity_dispatch_count==0)
      {
        SqlCommand c010328 = SqlCommandLoader.getInstance().getCommand("10328");
        if(c010328==null)
          throw new SQLException("JoinEventDispatcher-submit_OrJoin：命令ID - 10328 不存在!");
        strSQL = c010328.getCommand();
        map.clear();
        map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
        map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
        map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
        map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,join_owner_process_id));
        map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,join_activity_id));
        map.put(new Integer(6),new ParameterObject("int_dispatch_count",ParameterObject.TYPE_INT,0,"1"));
        map.put(new Integer(7),new ParameterObject("int_join_monitor",ParameterObject.TYPE_INT,0,"1"));
        map.put(new Integer(8),new ParameterObject("int_dispatch_eventtype",ParameterObject.TYPE_INT,0,"101"));
        invoke.executeUpdate(conn,strSQL,map);
      }
      else
      {
        if(eventResult.isFirst())
        {
          join_activity_dispatch_count++;
        }

        map.clear();
        SqlCommand c010208 = SqlCommandLoader.getInstance().getCommand("10208");
        if(c010208==null)
          throw new SQLException("JoinEventDispatcher-submit_orJoin：命令ID - 10208 不存在!");
        strSQL = c010208.getCommand();
        map.put(new Integer(1),new ParameterObject("int_dispatch_count",ParameterObject.TYPE_INT,0,new StringBuffer().append(join_activity_dispatch_count).toString()));
        map.put(new Integer(2),new ParameterObject("int_join_monitor",ParameterObject.TYPE_INT,0,new StringBuffer().append(join_activity_monitor_count+1).toString()));
        map.put(new Integer(3),new ParameterObject("int_dispatch_eventtype",ParameterObject.TYPE_INT,0,"101"));

        map.put(new Integer(4),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
        map.put(new Integer(5),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
        map.put(new Integer(6),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
        map.put(new Integer(7),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,join_owner_process_id));
        map.put(new Integer(8),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,join_activity_id));
        invoke.executeUpdate(conn,strSQL,map);
      }

      // Null until a work item is created here or the existing one is found through 10026.
      String join_work_uuid = null;
      if(eventResult.isFirst())
      {
        // 判断如果当前工作项分配选择器的话,则进行选择
        List users = WorkflowParticipantSelector.select(workflowsession,workflowtemplate,workflowProcess,work,workflowTransition,userObject);
        WorkflowParticipant performer = null;
        if(users!=null&&users.size()>0)
          performer = (WorkflowParticipant)users.get(0);

        // Creation mirrors the AND join: the first participant from the selector, the arriving
        // work's dispatch time and event SUBMITED.
        join_work_uuid = caseDatabase.createWork(workflowsession,userTransaction,workflowProcess,work.getCase()
                                               ,joinActivity,performer,work.getDispatchTime(),WorkEvent.SUBMITED,0);

        // 若条件具备,则执行刷新地址,否则为等待
        WorkflowWork joinWork = caseDatabase.findWork(workflowsession,userTransaction,workflowProcess,workflowCase,join_work_uuid);
        joinWork.setStatus(eventResult.isLast()?WorkflowWork.WAIT_PROCESS:WorkflowWork.WAIT_JOIN);
        caseDatabase.updateWork(workflowsession,userTransaction,workflowProcess,joinWork,"");
      }
      else
      {
        // A non-first arrival looks up the existing join work item; as in the AND join, only the
        // last arrival sets it to 402.
        SqlCommand c010026 = SqlCommandLoader.getInstance().getCommand("10026");
        if(c010026==null)
          throw new SQLException("JoinEventDispatcher-submit_OrJoin：命令ID - 10026 不存在!");
        strSQL = c010026.getCommand();
        map.clear();
        map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
        map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
        map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
        map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,join_owner_process_id));
        map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,join_activity_id));
        rs = invoke.executeQuery(conn,strSQL,map);
        if(rs!=null&&rs.getRowCount()>0)
        {
          // 当前工作为继续工作
          rs.absolute(1);
          // Only the first row's work_id is used.
          join_work_uuid = rs.getString("work_id");
        }
        if(eventResult.isLast())
        {
          WorkflowWork joinWork = caseDatabase.findWork(workflowsession,userTransaction,workflowProcess,workflowCase,join_work_uuid);
          joinWork.setStatus(WorkflowWork.WAIT_PROCESS);
          caseDatabase.updateWork(workflowsession,userTransaction,workflowProcess,joinWork,"");
        }
      }
      // 设置会聚活动工作项UUID
      eventResult.setJoinWorkUUID(join_work_uuid);
    }
    catch(Exception ex)
    {
      eventResult.setJoinException(ex);
    }
    return eventResult;
  }
  /**
   * Instance AND join: waits for every work item of the batch that produced the arriving work
   * rather than one per incoming transition. The batch number comes from 10028 keyed by the
   * arriving work UUID, the batch total from 10029, and the arrivals counted so far from 10030
   * keyed by the join work UUID. No counter row is written here; counts come only from queries.
   * Example: a batch of 3, first arrival has no join work, count 0, 1>=3 false, so a WAIT_JOIN
   * item is created; an arrival for which 10030 reports 2 gives 3>=3 and moves it to WAIT_PROCESS.
   */
  protected static JoinEventGuard submit_instanceAndJoin(WorkflowSession workflowsession,WorkflowXPDL workflowtemplate
                                                       ,WorkflowTransaction eventTransaction
                                                       ,WorkflowTransaction userTransaction,WorkflowProcess workflowProcess
                                                       ,WorkflowWork work,WorkflowTransition workflowTransition,Map userObject)
  {
    // 获取模板数据库对象
    WorkflowCaseDatabase caseDatabase = workflowtemplate.getWorkflowTemplate().getCaseDatabase();

    // 获取当前案例
    WorkflowCase workflowCase = work.getCase();

    // 获取当前活动
    WorkflowActivity ac = workflowTransition.getFromActivity();
    String src_owner_process_id = ac.getWorkflowProcess().getUUID();
    String src_activity_id = ac.getUUID();

    String packageId = workflowProcess.getWorkflowPackage().getUUID();
    String processId = workflowProcess.getUUID();
    String caseId = workflowCase.getUUID();

    WorkflowActivity joinActivity = workflowTransition.getToActivity();
    String join_owner_process_id = joinActivity.getWorkflowProcess().getUUID();
    String join_activity_id = joinActivity.getUUID();

    Connection conn = userTransaction.getConnection();
    String strSQL = null;
    JResultSet rs = null;

    JoinEventGuard eventResult = new JoinEventGuard(work);
    try
    {
      // 判断当前会聚活动是否为最后一个结束
      String join_work_uuid = null;

      // 获取会聚活动的数据,看是否已经存在工作项
      SqlCommand c010026 = SqlCommandLoader.getInstance().getCommand("10026");
      if(c010026==null)
        throw new SQLException("JoinEventDispatcher-submit_instanceAndJoin：命令ID - 10026 不存在!");
      strSQL = c010026.getCommand();
      Hashtable map = new Hashtable();
      map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
      map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
      map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
      map.put(new Integer(4),new ParameterObject("owner_processid",ParameterObject.TYPE_STRING,0,join_owner_process_id));
      map.put(new Integer(5),new ParameterObject("activity_id",ParameterObject.TYPE_STRING,0,join_activity_id));

      JDBCInvoke invoke = new JDBCInvoke();
      // This method runs without setting a debug level on the invoker, unlike the non-instance
      // joins.
      rs = invoke.executeQuery(conn,strSQL,map);
      // A row from 10026 means the join work item already exists, so this arrival reuses its
      // work_id and is not first.
      if(rs!=null&&rs.getRowCount()>0)
      {
        // 当前工作为继续工作
        rs.absolute(1);
        eventResult.setFirst(false);
        eventResult.setLast(false);

        join_work_uuid = rs.getString("work_id");
      }
      else
      {
        eventResult.setFirst(true);
        eventResult.setLast(false);
      }

      // 获取当前会聚活动多事件的排他查询(查询当前会聚活动是否有其他的来源事件来访问)
      int join_activity_monitor_count = 0;
      int join_activity_monitor_total = 0;

      // Stays empty when 10028 returns no row, and that empty value is then bound as the batch
      // number for 10029.
      String dispBatchNo = "";

      // 获取当前迁移所在工作,批号
      SqlCommand c010028 = SqlCommandLoader.getInstance().getCommand("10028");
      if(c010028==null)
        throw new SQLException("JoinEventDispatcher-submit_instanceAndJoin：命令ID - 10028 不存在!");
      strSQL = c010028.getCommand();
      map.clear();
      map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
      map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
      map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
      map.put(new Integer(4),new ParameterObject("to_work",ParameterObject.TYPE_STRING,0,work.getUUID()));
      rs = invoke.executeQuery(conn,strSQL,map);
      if(rs!=null&&rs.getRowCount()>0)
      {
        rs.absolute(1);
        // The batch number links the arriving work to the other items dispatched with it.
        dispBatchNo = rs.getString("batch_no");
      }

      // 获取当前迁移所在工作,批号投入的总工作数
      SqlCommand c010029 = SqlCommandLoader.getInstance().getCommand("10029");
      if(c010029==null)
        throw new SQLException("JoinEventDispatcher-submit_instanceAndJoin：命令ID - 10029 不存在!");
      strSQL = c010029.getCommand();
      map.clear();
      map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
      map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
      map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
      map.put(new Integer(4),new ParameterObject("batch_no",ParameterObject.TYPE_STRING,0,dispBatchNo));
      rs = invoke.executeQuery(conn,strSQL,map);
      if(rs!=null&&rs.getRowCount()>0)
      {
        rs.absolute(1);
        // The total is read by column position 1, not by name, and stays 0 when 10029 returns no
        // row.
        join_activity_monitor_total = rs.getInt(1);
      }

      // 获取来源的工作批号迁移中已到达的工作数(按来源进行判断是迁移进去的,如存在更新否则增加)
      if(eventResult.isFirst())
      {
        // A first arrival has no join work UUID to query by, so its count is taken as 0 without
        // running 10030.
        join_activity_monitor_count = 0;
      }
      else
      {
        SqlCommand c010030 = SqlCommandLoader.getInstance().getCommand("10030");
        if(c010030==null)
          throw new SQLException("JoinEventDispatcher-submit_instanceAndJoin：命令ID - 10030 不存在!");
        strSQL = c010030.getCommand();
        map.clear();
        map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
        map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
        map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
        // Counting is keyed by the existing join work item, which is the to_work of arrivals
        // already recorded.
        map.put(new Integer(4),new ParameterObject("to_work",ParameterObject.TYPE_STRING,0,join_work_uuid));
        rs = invoke.executeQuery(conn,strSQL,map);
        if(rs!=null&&rs.getRowCount()>0)
        {
          rs.absolute(1);
          // Read by column position 1, like the batch total.
          join_activity_monitor_count = rs.getInt(1);
        }
      }

      // 当前第几个到达,如果不小于入迂回的个效,结束
      if(join_activity_monitor_count+1 >= join_activity_monitor_total)
      {
        eventResult.setLast(true);
      }



      if(eventResult.isFirst())
      {
        // 判断如果当前工作是第一个工作且设置了工作项分配选择器的话,则进行选择
        List users = WorkflowParticipantSelector.select(workflowsession,workflowtemplate,workflowProcess,work,workflowTransition,userObject);

        WorkflowParticipant performer = null;
        if(users!=null&&users.size()>0)
        {
          performer = (WorkflowParticipant)users.get(0);
        }

        join_work_uuid = caseDatabase.createWork(workflowsession,userTransaction,workflowProcess,work.getCase()
                                               ,joinActivity,performer,work.getDispatchTime(),WorkEvent.SUBMITED,0);
        // 若条件具备,则执行刷新地址,否则为等待
        WorkflowWork joinWork = caseDatabase.findWork(workflowsession,userTransaction,workflowProcess,workflowCase,join_work_uuid);
        // The first arrival of a complete batch (total 1) sets the new item straight to
        // WAIT_PROCESS; otherwise it waits in WAIT_JOIN.
        joinWork.setStatus(eventResult.isLast()?WorkflowWork.WAIT_PROCESS:WorkflowWork.WAIT_JOIN);
        caseDatabase.updateWork(workflowsession,userTransaction,workflowProcess,joinWork,"");
      }
      else
      {
        // A later arrival that is not last changes nothing, since this join keeps no counter row
        // of its own.
        if(eventResult.isLast())
        {
          WorkflowWork joinWork = caseDatabase.findWork(workflowsession,userTransaction,workflowProcess,workflowCase,join_work_uuid);
          joinWork.setStatus(WorkflowWork.WAIT_PROCESS);
          caseDatabase.updateWork(workflowsession,userTransaction,workflowProcess,joinWork,"");
        }
      }
      // 设置会聚活动工作项UUID
      eventResult.setJoinWorkUUID(join_work_uuid);
    }
    catch(Exception ex)
    {
      eventResult.setJoinException(ex);
    }
    return eventResult;
  }
  /**
   * Instance XOR join: the first arrival from a batch creates the join work item and the next
   * arrivals from that batch pass through without effect. Command 10031 lists the to_work items of
   * the batch found through 10028, and 10032 is run for each of them as from_work; any row found
   * marks the batch as already joined. Example: batch items A and B; A arrives, no 10032 row
   * exists, and a work item is created. B arrives, 10032 returns a row for A, and both flags go
   * false with no join UUID.
   */
  protected static JoinEventGuard submit_instanceXorJoin(WorkflowSession workflowsession,WorkflowXPDL workflowtemplate
                                                       ,WorkflowTransaction eventTransaction
                                                       ,WorkflowTransaction userTransaction,WorkflowProcess workflowProcess
                                                       ,WorkflowWork work,WorkflowTransition workflowTransition,Map userObject)
  {
    // 获取模板数据库对象
    WorkflowCaseDatabase caseDatabase = workflowtemplate.getWorkflowTemplate().getCaseDatabase();

    // 获取当前案例
    WorkflowCase workflowCase = work.getCase();

    // 获取当前活动
    WorkflowActivity ac = workflowTransition.getFromActivity();
    String src_owner_process_id = ac.getWorkflowProcess().getUUID();
    String src_activity_id = ac.getUUID();

    String packageId = workflowProcess.getWorkflowPackage().getUUID();
    String processId = workflowProcess.getUUID();
    String caseId = workflowCase.getUUID();

    WorkflowActivity joinActivity = workflowTransition.getToActivity();
    String join_owner_process_id = joinActivity.getWorkflowProcess().getUUID();
    String join_activity_id = joinActivity.getUUID();

    Connection conn = userTransaction.getConnection();
    String strSQL = null;
    JResultSet rs = null;

    JoinEventGuard eventResult = new JoinEventGuard(work);
    try
    {
      // 获取当前会聚活动多事件的排他查询(查询当前会聚活动是否有其他的来源事件来访问)
      String dispBatchNo = null;

      // 获取当前迁移所在工作,批号
      SqlCommand c010028 = SqlCommandLoader.getInstance().getCommand("10028");
      if(c010028==null)
        throw new SQLException("JoinEventDispatcher-submit_instanceXorJoin：命令ID - 10028 不存在!");
      strSQL = c010028.getCommand();
      Hashtable map = new Hashtable();
      map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
      map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
      map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
      map.put(new Integer(4),new ParameterObject("to_work",ParameterObject.TYPE_STRING,0,work.getUUID()));

      JDBCInvoke invoke = new JDBCInvoke();
      rs = invoke.executeQuery(conn,strSQL,map);
      if(rs!=null&&rs.getRowCount()>0)
      {
        rs.absolute(1);
        dispBatchNo = rs.getString("batch_no");
      }
      String join_work_uuid = null;

      int join_activity_monitor_count = 0;
      int join_activity_monitor_total = 0;
      // 获取同一批号到达的工作项
      SqlCommand c010031 = SqlCommandLoader.getInstance().getCommand("10031");
      if(c010031==null)
        throw new SQLException("JoinEventDispatcher-submit_instanceXorJoin：命令ID - 10031 不存在!");
      strSQL = c010031.getCommand();
      map.clear();
      map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
      map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
      map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
      map.put(new Integer(4),new ParameterObject("batch_no",ParameterObject.TYPE_STRING,0,dispBatchNo));
      rs = invoke.executeQuery(conn,strSQL,map);
      // Collects the to_work column of every row, visiting rows 1 to getRowCount through absolute
      // because the result set is 1-based.
      Vector vector_work_id = new Vector();
      if(rs!=null&&rs.getRowCount()>0)
      {
        for(int index = 1 ; index <= rs.getRowCount() ; index++)
        {
          rs.absolute(index);
          vector_work_id.addElement(rs.getString("to_work"));
        }
      }

      // 判断是否到达的工作中有已经进行会聚的情况(判断会聚后有新的工作产生)
      SqlCommand c010032 = SqlCommandLoader.getInstance().getCommand("10032");
      if(c010032==null)
        throw new SQLException("JoinEventDispatcher-submit_instanceXorJoin：命令ID - 10032 不存在!");
      strSQL = c010032.getCommand();

      int src_work_total = vector_work_id.size();
      // Starts as first and last; it stays that way when the batch list is empty or when no item
      // in it has a 10032 row.
      eventResult.setFirst(true);
      eventResult.setLast(true);
      // Stops at the first batch item that has a 10032 row, since one is enough to turn this
      // arrival away.
      for(int i = 0 ; i < src_work_total ; i++)
      {
        map.clear();
        map.put(new Integer(1),new ParameterObject("package_id",ParameterObject.TYPE_STRING,0,packageId));
        map.put(new Integer(2),new ParameterObject("process_id",ParameterObject.TYPE_STRING,0,processId));
        map.put(new Integer(3),new ParameterObject("case_id",ParameterObject.TYPE_STRING,0,caseId));
        map.put(new Integer(4),new ParameterObject("from_work",ParameterObject.TYPE_STRING,0,(String)vector_work_id.elementAt(i)));
        rs = invoke.executeQuery(conn,strSQL,map);
        if(rs!=null&&rs.getRowCount()>0)
        {
          eventResult.setFirst(false);
          eventResult.setLast(false);
          break;
        }
      }


      if(eventResult.isFirst())
      {
        // 判断如果当前工作是第一个工作且设置了工作项分配选择器的话,则进行选择
        List users = WorkflowParticipantSelector.select(workflowsession,workflowtemplate,workflowProcess,work,workflowTransition,userObject);

        WorkflowParticipant performer = null;
        if(users!=null&&users.size()>0)
        {
          performer = (WorkflowParticipant)users.get(0);
        }

        // Created with the arriving work's dispatch time and WorkEvent.SUBMITED, the same as the
        // other joins.
        join_work_uuid = caseDatabase.createWork(workflowsession,userTransaction,workflowProcess,work.getCase()
                                               ,joinActivity,performer,work.getDispatchTime(),WorkEvent.SUBMITED,0);
        // 若条件具备,则执行刷新地址,否则为等待
        WorkflowWork joinWork = caseDatabase.findWork(workflowsession,userTransaction,workflowProcess,workflowCase,join_work_uuid);
        // The new work item is set directly to 402 in the same step, because the first arrival
        // here is also the last.
        joinWork.setStatus(WorkflowWork.WAIT_PROCESS);
        caseDatabase.updateWork(workflowsession,userTransaction,workflowProcess,joinWork,"");
      }
      // 设置会聚活动工作项UUID
      eventResult.setJoinWorkUUID(join_work_uuid);
    }
    catch(Exception ex)
    {
      // Any SQL or database failure goes into the guard; the flags keep whatever values were set
      // before it.
      eventResult.setJoinException(ex);
    }
    return eventResult;
  }

  /**
   * Returns a guard that carries a WorkflowException with no flags and no join UUID, and reads or
   * writes no data; eventDispatch passes it back to the caller unchanged.
   */
  protected static JoinEventGuard submit_weightJoin(WorkflowSession workflowsession,WorkflowXPDL workflowtemplate
                                                  ,WorkflowTransaction eventTransaction
                                                  ,WorkflowTransaction userTransaction,WorkflowProcess workflowProcess
                                                  ,WorkflowWork work,WorkflowTransition workflowTransition,Map userObject)
  {
    JoinEventGuard eventResult = new JoinEventGuard(work);
    eventResult.setJoinException(new WorkflowException(" submit_weightJoin目前在本版本不支持 "));
    return eventResult;
  }
  /**
   * Like submit_weightJoin: the guard holds only a WorkflowException, and no query or work item
   * change takes place.
   */
  protected static JoinEventGuard submit_instanceWeightJoin(WorkflowSession workflowsession,WorkflowXPDL workflowtemplate
                                                          ,WorkflowTransaction eventTransaction
                                                          ,WorkflowTransaction userTransaction,WorkflowProcess workflowProcess
                                                          ,WorkflowWork work,WorkflowTransition workflowTransition,Map userObject)
  {
    JoinEventGuard eventResult = new JoinEventGuard(work);
    eventResult.setJoinException(new WorkflowException(" submit_instanceWeightJoin目前在本版本不支持 "));
    return eventResult;
  }
}
