package org.lanrolin.workflow.store;

import java.util.Date;
import java.util.Map;

import org.lanrolin.workflow.WorkflowDatabase;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowPath;
import org.lanrolin.workflow.server.WorkflowPrimaryKey;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowParameter;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * 流程实例 Case 的存取接口。
 */
public interface WorkflowCaseDatabase extends WorkflowDatabase {

  /**
   * 获得 WorkflowTemplate 对象。
   */
  public WorkflowTemplate getWorkflowTemplate();
  /**
   * 设置所属的 WorkflowTemplate 对象。 这里只能调用一次。
   * @param template WorkflowTemplate 对象。
   */
  public void setWorkflowTemplate(WorkflowTemplate template);

  /**
   * 创建 WorkflowCase 对象。
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param requestor 提交申请的参与者(工作流参与者对象)。
   * @param createDate 实例的创建时间。
   * @param caseName 实例名称。
   * @param caseTitle 实例的标题。
   * @param caseDescription 实例的描述。
   * @param parameters 创建参数(不含参数的名字和值，仅指定参数类型)。
   */
  public String createCase(WorkflowSession session, WorkflowTransaction trans,
                           WorkflowProcess process, WorkflowParticipant requestor,
                           Date createDate, String caseName, String caseTitle, String caseDescription,
                           Map parameters)
    throws WorkflowException;
  /**
   * 创建 WorkflowCase 对象。
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param requestor 提交申请的参与者(工作流参与者对象)。
   * @param createDate 实例的创建时间。
   * @param caseName 实例名称。
   * @param caseTitle 实例的标题。
   * @param caseDescription 实例的描述。
   * @param parameters 创建参数(不含参数的名字和值，仅指定参数类型)。
   * @param activity 必需创建字表的工作。
   */
  public String createCase(WorkflowSession session, WorkflowTransaction trans,
                           WorkflowProcess process, WorkflowParticipant requestor,
                           Date createDate, String caseName, String caseTitle, String caseDescription,
                           Map parameters, WorkflowActivity activity)
    throws WorkflowException;

  /**
   * 找到一个 WorkflowCase 对象
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param caseId 实例的UUID。
   */
  public WorkflowCase findCase(WorkflowSession session, WorkflowTransaction trans,
                               WorkflowProcess process, String caseId)
    throws WorkflowException;
  /**
   * 找到一个 WorkflowCase 对象
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param key 实例的主键。
   */
  public WorkflowCase findCase(WorkflowSession session, WorkflowTransaction trans,
                               WorkflowProcess process, WorkflowPrimaryKey key)
    throws WorkflowException;

  /**
   * 更新 WorkflowCase 对象。
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param workflowCase 流程实例。
   * @param lastModifier 最后修改人（工作流参与者ID)。
   */
  public void updateCase(WorkflowSession session, WorkflowTransaction trans,
                         WorkflowProcess process, WorkflowCase workflowCase,
                         String lastModifier)
    throws WorkflowException;

  /**
   * 逻辑删除 WorkflowCase 对象。
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param workflowCase 流程实例。
   * @param caseRemark 回收原因。此参数可以为空。
   */
  public void deleteCase(WorkflowSession session, WorkflowTransaction trans,
                         WorkflowProcess process, WorkflowCase workflowCase,
                         String caseRemark)
    throws WorkflowException;

  /**
   * 撤回(取消)申请 WorkflowCase 对象。
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param workflowCase 流程实例。
   * @param caseRemark 撤回(取消)原因描述。
   */
  public void cancelCase(WorkflowSession session, WorkflowTransaction trans,
                         WorkflowProcess process, WorkflowCase workflowCase,
                         String caseRemark)
    throws WorkflowException;
  /**
   * 流程实例的完结。
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param workflowCase 流程实例。
   */
  public void completeCase(WorkflowSession session, WorkflowTransaction trans,
                           WorkflowProcess process, WorkflowCase workflowCase)
    throws WorkflowException;
  /**
   * 流程实例的中止
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param workflowCase 流程实例。
   */
  public void terminateCase(WorkflowSession session, WorkflowTransaction trans,
                            WorkflowProcess process, WorkflowCase workflowCase)
    throws WorkflowException;
  /**
   * 流程实例的待定
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param workflowCase 流程实例。
   */
  public void confirmCase(WorkflowSession session, WorkflowTransaction trans,
                          WorkflowProcess process, WorkflowCase workflowCase)
    throws WorkflowException;
  /**
   * 流程实例的挂起
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param workflowCase 流程实例。
   */
  public void suspendCase(WorkflowSession session, WorkflowTransaction trans,
                          WorkflowProcess process, WorkflowCase workflowCase,
                          String caseRemark)
    throws WorkflowException;
  /**
   * 流程实例的触发
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param workflowCase 流程实例。
   */
  public void resumeCase(WorkflowSession session, WorkflowTransaction trans,
                         WorkflowProcess process, WorkflowCase workflowCase,
                         String caseRemark)
    throws WorkflowException;
  /**
   * 创建 WorkflowWork 对象。
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param workflowCase 流程实例。
   * @param activity 工作时期的活动节点对象(定义对象)。
   * @param workParticipant 工作的参与者。
   * @param appointDate 工作的可受理时间。
   * @param eventType 工作的事件类型(0 为 CREATED)。
   * @param workKind 工作的类型(一般工作，反馈工作，重新提交等)。
   */
  public String createWork(WorkflowSession session, WorkflowTransaction trans,
                           WorkflowProcess process, WorkflowCase workflowCase,
                           WorkflowActivity activity, WorkflowParticipant workParticipant,
                           Date appointDate, int eventType, int workKind)
    throws WorkflowException;
  /**
   * 创建 WorkflowWork 的子表对象。
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param workflowCase 流程实例。
   * @param activity 工作时期的活动节点对象(定义对象)。
   * @param parentWork 父表工作。
   * @param subId 创建的子表标志。
   * @param workParticipant 工作的参与者。
   * @param appointDate 工作的可受理时间。
   * @param eventType 工作的事件类型(0 为 CREATED)。
   * @param workKind 工作的类型(一般工作，反馈工作，重新提交等)。
   */
  public String createWork(WorkflowSession session, WorkflowTransaction trans,
                           WorkflowProcess process, WorkflowCase workflowCase,
                           WorkflowActivity activity, WorkflowWork parentWork,
                           String subId, WorkflowParticipant workParticipant,
                           Date appointDate, int eventType, int workKind)
    throws WorkflowException;
  /**
   * 更新 WorkflowWork 对象。
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param workflowWork 工作流工作定义。
   * @param lastModifier 最后修改人。
   */
  public void updateWork(WorkflowSession session, WorkflowTransaction trans,
                         WorkflowProcess process, WorkflowWork workflowWork,
                         String lastModifier)
    throws WorkflowException;

  /**
   * 删除 WorkflowWork 对象。
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param workflowWork 工作流工作定义。
   * @param remark 删除说明。
   */
  public void deleteWork(WorkflowSession session, WorkflowTransaction trans,
                         WorkflowProcess process, WorkflowWork workflowWork, String remark)
    throws WorkflowException;

  /**
   * 找 WorkflowWork 对象。
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象。
   * @param workflowCase 流程实例。
   * @param workId 工作 ID。
   */
  public WorkflowWork findWork(WorkflowSession session, WorkflowTransaction trans,
                               WorkflowProcess process, WorkflowCase workflowCase,
                               String workId)
    throws WorkflowException;

  /**
   * 创建路由(路径) WorkflowPath 对象
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象
   * @param workflowCase 流程实例。
   * @param fromWork 路由起点的工作。
   * @param toWork 路由终点的工作。
   * @param remark 路由的描述。
   * @param pathMask 遮罩(为 join AND 制定 WorkPath ID)。<br>
   * 当记录数有 0 条，说明 join AND 尚无 split AND 的路由。<br>
   * 当记录数有 1 条，说明 存在路由。<br>
   * 当记录数有 2 条以上，说明存在 异常 的路由记录。
   * @return 返回值为 WorkPath 对象的 ID 号。
   */
  public String createPath(WorkflowSession session, WorkflowTransaction trans,
                           WorkflowProcess process, WorkflowCase workflowCase,
                           WorkflowWork fromWork, WorkflowWork toWork, String remark, int pathMask)
    throws WorkflowException;
  /**
   * 找 WorkflowPath 对象。
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象。
   * @param workflowCase 流程实例。
   * @param pathId 路径 ID。
   */
  public WorkflowPath findPath(WorkflowSession session, WorkflowTransaction trans,
                               WorkflowProcess process, WorkflowCase workflowCase, String pathId)
    throws WorkflowException;
  /**
   * 根据 WorkflowPath 的ID 号删除其自身。
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象。
   * @param workPath 工作流路由路径。
   */
  public void deletePath(WorkflowSession session, WorkflowTransaction trans,
                         WorkflowProcess process, WorkflowPath workPath)
    throws WorkflowException;
  /**
   * 创建事件 WorkflowCaseEvent 对象
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象。
   * @param workflowCase 流程实例。
   * @param eventTime 事件的发生时间。
   * @param eventType 事件的类型。
   * @param remark 事件的描述。
   */
  public void createCaseEvent(WorkflowSession session, WorkflowTransaction trans,
                              WorkflowProcess process, WorkflowCase workflowCase,
                              Date eventTime, int eventType, String remark)
    throws WorkflowException;
  /**
   * 创建事件 WorkflowWorkEvent 对象
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象。
   * @param workflowWork 工作流工作定义。
   * @param eventTime 事件的发生时间。
   * @param eventType 事件的类型。
   * @param remark 事件的描述。
   */
  public void createWorkEvent(WorkflowSession session, WorkflowTransaction trans,
                              WorkflowProcess process, WorkflowWork workflowWork,
                              Date eventTime, int eventType, String remark)
    throws WorkflowException;
  /**
   * 创建 WorkflowParameter 参数对象
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象。
   * @param workflowCase 流程实例。
   * @param workflowParameter 流程实例参数。
   */
  public void createParameter(WorkflowSession session, WorkflowTransaction trans,
                              WorkflowProcess process, WorkflowCase workflowCase,
                              WorkflowParameter workflowParameter)
    throws WorkflowException;
  /**
   * 更新 WorkflowParameter 参数对象
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象。
   * @param workflowCase 工作流对象。
   * @param workflowParameter 流程变量对象。
   */
  public void updateParameter(WorkflowSession session, WorkflowTransaction trans,
                              WorkflowProcess process, WorkflowCase workflowCase,
                              WorkflowParameter workflowParameter)
    throws WorkflowException;

  /**
   * 将改为已受理
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象。
   * @param workflowWork 被作用的工作。
   */
  public void changeWorkAccept(WorkflowSession session,
                               WorkflowProcess process,
                               WorkflowTransaction trans,
                               WorkflowWork workflowWork) throws WorkflowException;
  /**
   * 将分派的提交状态改为已提交
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象。
   * @param workflowWork 被作用的工作。
   */
  public void changeWorkDispatch(WorkflowSession session,
                                 WorkflowProcess process,
                                 WorkflowTransaction trans,
                                 WorkflowWork workflowWork) throws
      WorkflowException;
  /**
   * 将改为已受理
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象。
   * @param workflowInstanceId 操作哪个实例下参与者
   * @param workflowWorkParticipant 作用于的参与者
   * @param workflowWork 工作流工作定义（当前受理执行）
   */
  public void changeWorkAccept(WorkflowSession session,
                               WorkflowProcess process,
                               WorkflowTransaction trans,
                               WorkflowCase workflowCase, String workflowInstanceId,
                               String workflowWorkParticipant,
                               String workflowWork) throws WorkflowException;
  /**
   * 将分派的提交状态改为已提交
   * @param session 工作流会话对象。
   * @param trans 工作流事务对象。
   * @param process 工作流过程定义对象。
   * @param workflowInstanceId 操作哪个实例下参与者
   * @param workflowWorkParticipant 作用于的参与者
   * @param workflowWork 工作流工作定义（当前提交执行）
   */
  public void changeWorkDispatch(WorkflowSession session,
                                 WorkflowProcess process,
                                 WorkflowTransaction trans,
                                 WorkflowCase workflowCase, String workflowInstanceId,
                                 String workflowWorkParticipant,
                                 String workflowWork) throws WorkflowException;

  /**
   *删除主表工作的参数
   * @param session   工作流会话对象。
   * @param trans   工作流事务对象。
   * @param process   工作流过程定义对象。
   * @param workflowWork 工作流工作定义对象。
   */
  public void deleteWorkParameterByWorkId(WorkflowSession session,
                                          WorkflowTransaction trans,
                                          WorkflowProcess process,
                                          WorkflowWork workflowWork) throws
      WorkflowException;

  /**
   *删除子表工作的参数
   * @param session   工作流会话对象。
   * @param trans   工作流事务对象。
   * @param process   工作流过程定义对象。
   * @param workflowWork 工作流 工作定义对象。
   */
  public void deleteWorkParameterByCaseId(WorkflowSession session,
                                          WorkflowTransaction trans,
                                          WorkflowProcess process,
                                          WorkflowWork workflowWork) throws
      WorkflowException;
  /**
   *创建子表工作的参数
   * @param session   工作流会话对象。
   * @param trans   工作流事务对象。
   * @param process   工作流过程定义对象。
   * @param workflowWork 工作流工作定义对象。
   */
  public void createWorkParameter(WorkflowSession session,
                                  WorkflowTransaction trans,
                                  WorkflowProcess process,
                                  WorkflowWork workflowWork) throws
      WorkflowException;
    /**
   *创建子表工作的参数
   * @param session   工作流会话对象。
   * @param trans   工作流事务对象。
   * @param process   工作流过程定义对象。
   * @param workflowWork 工作流工作定义。
   */
  public void createCaseParameterFromBackup(WorkflowSession session,
                                           WorkflowTransaction trans,
                                           WorkflowProcess process,
                                           WorkflowWork workflowWork) throws
      WorkflowException;

  /**
   *实例归档
   * @param session   工作流会话对象。
   * @param trans   工作流事务对象。
   * @param process   工作流过程定义对象。
   * @param workflowCase 流程实例。
   */
  public void archCase(WorkflowSession session, WorkflowTransaction trans,
                       WorkflowProcess process, WorkflowCase workflowCase) throws
      WorkflowException;

  /**
   * 改变主表工作状态
   * @param session   工作流会话对象。
   * @param trans   工作流事务对象。
   * @param process   工作流过程定义对象。
   * @param workflowWork 工作流工作定义。
   */
  public void changeWorkStatus(WorkflowSession session,
                               WorkflowProcess process,
                               WorkflowTransaction trans,
                               WorkflowWork workflowWork) throws
      WorkflowException;
  
  /**
   * 删除办理人回收实例操作所产生的FK_WF_CASE_PARTICIPANT关联记录
   */
  void deleteWorkParameterByCaseId(WorkflowSession session,
      WorkflowTransaction trans, WorkflowProcess process,
      WorkflowCase workflowCase) throws WorkflowException;

}
