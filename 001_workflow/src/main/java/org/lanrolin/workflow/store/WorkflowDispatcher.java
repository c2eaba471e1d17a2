package org.lanrolin.workflow.store;

import java.util.Map;

import org.lanrolin.workflow.WorkflowComponent;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * 流程实例 Work 对象的控制接口。 包括：<br>
 * 1. 接受一个（可能是被分派的）工作。 包括两种情况的接受：（1）全新一个工作的接受； （2）被分派的工作的接受操作。 分别对织于事件：
 * (1.1) 当工作在“可接受”状态下方可使用 accept 方法，否则抛出异常 <br>
 * (1.2) 当工作是被分派(已经accept过一次)，在此再次使用接受说明需要重新分派<br>
 * 2. 提交一个(可能是已经被接受的)工作<br>
 * 分别对织于事件：<br>
 * (2.1) 全新工作已经accept过的提交<br>
 * (2.2) 被分派工作已经accept过的提交<br>
 * (2.3) 全新工作的未经accept过的提交<br>
 * 3. 可分派一个正在提交的工作<br>
 * 3.1 <br>
 * 包括三种情况的分派：直接、重定向和串行的提交，分别对织于事件：<br>
 * (3.1.1) 直接提交
 * 4. 重新提交一个打回的工作<br>
 * (4.1) 重新分派 <br>
 * 5. 一个已经提交的工作的回溯<br>
 * (5.1)<br>
 * 6. 反馈一个已经提交的工作<br>
 * (6.1)<br>
 * 7. 公文封装一个工作<br>
 * 7.1 当文件涉及到活动有外部应用软件时，走此结点方式<br>
 * 8. 抓取一个工作，抓取即认领<br>
 * 8.1 当活动是具备多个任务时，走次模态式点<br>
 * 此时的活动结点的下一个并非必然的目标结点<br>
 * 9. 退回一个工作<br>
 * 退回有两种模式，第一种模式 TOWARD 将当前的活动指向下一个活动，任务是当前结点<br>
 * 第二中模式 REVERSE ，退回到原活动，重新走<br>
 * 10. 直接插入一个工作项<br>
 * 当工作项插入附加参数后，就变成子项,
 * <br>
 * </p> 11.分派一个工作项<br>
 * </p>
 * 12. 重新分派工作<br>
 * <br>A    B
 * <br>\   /     此时将当前工作，通过路由分派到
 * <br> \ /    活动项B上去
 * <br> C
 * <br>/    \
 * <br>D    E
 * <br>&nbsp;</p>
 * 13. 取消一个工作项，最少执行一次。<br>
 * 会在业务表上加标记，标记工作流已经反馈。
 * </p>
 */
public interface WorkflowDispatcher extends WorkflowComponent {

  /**
   * 获得 WorkflowTemplate 对象。
   */
  public WorkflowTemplate getWorkflowTemplate();

  /**
   * 设置所属的 WorkflowTemplate 对象。 这里只能调用一次。
   */
  public void setWorkflowTemplate(WorkflowTemplate template);

  /**
   * 在流程中接受一个工作。
   *
   * @param session WorkflowSession 当前工作流会话对象。
   * @param trans   WorkflowTransaction 逻辑操作的事务对象。
   * @param process WorkflowProcess 当前流程对象(定义对象)。
   * @param work    WorkflowWork 当前工作对象(定义对象)。
   * @param parameters Map 案例中变量的接口参数，是一个Map类型，其key是参数名，
   *   key对应的值是一个字符类型，用以显示对该变量的操作方法： "I" -- 输入变量; "U" -- 更新变量; "O" -- 输出变量。
   *
   * @return boolean 操作结果。
   */
  public boolean accept(WorkflowSession session, WorkflowTransaction trans,
                     WorkflowProcess process, WorkflowWork work,
                     Map parameters)
      throws WorkflowException;

  /**
   * 在流程中提交一个工作
   *
   * @param session WorkflowSession 当前工作流会话对象。
   * @param trans   WorkflowTransaction 逻辑操作的事务对象。
   * @param process WorkflowProcess 当前流程对象(定义对象)。
   * @param work    WorkflowWork 当前工作对象(定义对象)。
   * @param parameters Map 案例中变量的接口参数，是一个Map类型，其key是参数名，
   *   key对应的值是一个字符类型，用以显示对该变量的操作方法： "I" -- 输入变量; "U" -- 更新变量; "O" -- 输出变量。
   *
   * @return boolean 操作结果。
   */
  public boolean submit(WorkflowSession session, WorkflowTransaction trans,
                     WorkflowProcess process, WorkflowWork work,
                     Map parameters)
      throws WorkflowException;

  /**
   * 在流程中重新提交一个工作
   *
   * @param session WorkflowSession 当前工作流会话对象。
   * @param trans   WorkflowTransaction 逻辑操作的事务对象。
   * @param process WorkflowProcess 当前流程对象(定义对象)。
   * @param work    WorkflowWork 当前工作对象(定义对象)。
   *
   * @return boolean 操作结果。
   */
  public boolean resubmit(WorkflowSession session, WorkflowTransaction trans,
                        WorkflowProcess process, WorkflowWork work)
      throws WorkflowException;

  /**
   * 认领一个多任务活动中的一个项目(可使用"承接"一词)。
   * 简单来说就是指独立事务的承接，表明工作已经接受。与accept不同的是，它没有工作可接受事件前提
   * 常用于多事务处理活动
   *
   * @param session WorkflowSession 当前工作流会话对象。
   * @param trans   WorkflowTransaction 逻辑操作的事务对象。
   * @param process WorkflowProcess 当前流程对象(定义对象)。
   * @param work    WorkflowWork 当前工作对象(定义对象)。
   *
   * @return boolean 操作结果。
   */
  public boolean fetch(WorkflowSession session, WorkflowTransaction trans,
                      WorkflowProcess process, WorkflowWork work)
      throws WorkflowException;

  /**
   * Moves a work that has already been submitted back along its route. Like accept and submit,
   * parameters maps each variable name to "I" (input), "U" (update) or "O" (output).
   * WorkflowWorkValidator.checkBacktrack is the matching permission check. The return value gives
   * the outcome, and failures surface as WorkflowException.
   */
  public boolean backtrack(WorkflowSession session, WorkflowTransaction trans,
                        WorkflowProcess process, WorkflowWork work,
                        Map parameters)
      throws WorkflowException;

  /**
   * Rejects the work and returns it to the originating activity so it runs again, the REVERSE mode
   * of returning a work. Unlike backtrack it takes no parameter map.
   * WorkflowWorkValidator.checkReverse is the matching permission check.
   */
  public boolean reverse(WorkflowSession session, WorkflowTransaction trans,
                        WorkflowProcess process, WorkflowWork work)
      throws WorkflowException;


  //上面都是基本方法，以下是需要扩充的方法
  /**
   * 远程封装提交路由 Route to Plugin submit <br>
   * 封装远程目标的组件，主要实现的功能是通过RPC远程调用，仅向指定的目标对象传送文件，
   * 当RPC远程通道断开后，默认会进行重新提交(通道恢复后)
   *
   * @param session WorkflowSession 当前工作流会话对象。
   * @param trans   WorkflowTransaction 逻辑操作的事务对象。
   * @param process WorkflowProcess 当前流程对象(定义对象)。
   * @param work    WorkflowWork 工作流工作定义。
   * @param parameters Map 案例中变量的接口参数，是一个Map类型，其key是参数名，
   *   当key对应的值是输入参数为"I"或是输出参数为"O"，则分别按照"I"和"O"的前提进行处理，
   *   当是输出参数为"U"，则是前端操作的格式，将不做任何处理。
   *
   * @return boolean 操作结果。
   *
   *
   * 此扩展功能基本在前的提交方式，即先实现变量的"I"和"O"的设置，然后才可以对
   * 后台的事务交互。
   */
  public boolean remoteR2PSubmit(WorkflowSession session,
                                 WorkflowTransaction trans,
                                 WorkflowProcess process, WorkflowWork work,
                                 Map parameters) throws WorkflowException;

  /**
   * 追加命令<br>
   * 当流程需要处理增加一个或多个任务项时，使用此方法。
   * 有两种可前提可以进行，即：（1）单任务提交型，开始就分好任务对象，此时分对象可用于操作创建
   * （2）动态型，当前活动有WorkFlow自理，，处理任务分配，并创建对象。
   * <br>
   *
   * @param session WorkflowSession 当前工作流会话对象。
   * @param trans   WorkflowTransaction 逻辑操作的事务对象。
   * @param process WorkflowProcess 当前流程对象(定义对象)。
   * @param workflowWork 工作流工作定义。
   * @param isWorkflowSentry 是否是 工作流单任务处理者 TRUE 是, FALSE 否。
   * @param parameters Map 案例中变量的接口参数，是一个Map类型，其key是参数名，
   *   当key对应的值是输入参数为"I"或是输出参数为"O"，则分别按照"I"和"O"的前提进行处理，
   *   当是输出参数为"U"，则是前端操作的格式，将不做任何处理。<br>
   *
   * 即先实现变量的"I"和"O"的设置，然后才可以对
   * 后台的事务交互。<br>
   *
   * @return boolean 操作结果。
   */
  public boolean appendWorkItem(WorkflowSession session, WorkflowTransaction trans,
                                 WorkflowProcess process, WorkflowWork workflowWork,boolean isWorkflowSentry,
                                 Map parameters)
      throws WorkflowException;

  /**
   * 转派工作项<br>
   * A ->B C ->D  <br>
   * 实现A、C任务 转移到 B D 中去，最终的路由为 <br>
   * 甲-> B <br>
   * 已-> D <br>
   * <br>
   *
   * @param session WorkflowSession 当前工作流会话对象。
   * @param trans   WorkflowTransaction 逻辑操作的事务对象。
   * @param process WorkflowProcess 当前流程对象(定义对象)。
   * @param workflowWork 工作流工作定义。
   * @param parameters Map 案例中变量的接口参数，是一个Map类型，其key是参数名，
   *   当key对应的值是输入参数为"I"或是输出参数为"O"，则分别按照"I"和"O"的前提进行处理，
   *   当是输出参数为"U"，则是前端操作的格式，将不做任何处理。<br>
   *
   * @return boolean 操作结果。
   */
  boolean transferWorkItem(WorkflowSession session,
                           WorkflowTransaction trans, WorkflowProcess process,
                           WorkflowWork workflowWork, Map parameters) throws
      WorkflowException;

  /**
   * 撤销流程实例 <br>
   * 在工作提交后，工作处于子项流程中，它也已经转为已提交状态，那么整过理予到了终点处，
   * 所谓的撤销操作就是指把所有的提交状态转成待接受状态<br>
   * @param session WorkflowSession 当前工作流会话对象。
   * @param trans   WorkflowTransaction 逻辑操作的事务对象。
   * @param process WorkflowProcess 当前流程对象(定义对象)。
   * @param workflowWork 工作流工作定义。
   * @param parameters Map 案例中变量的接口参数，是一个Map类型，其key是参数名，
   *   当key对应的值是输入参数为"I"或是输出参数为"O"，则分别按照"I"和"O"的前提进行处理，
   *   当是输出参数为"U"，则是前端操作的格式，将不做任何处理。<br>
   *
   * @return boolean 操作结果。
   */
  boolean cancelWorkItem(WorkflowSession session, WorkflowTransaction trans,
                         WorkflowProcess process, WorkflowWork workflowWork,
                         Map parameters) throws WorkflowException;

  /**
   * 当流程运行到当前任务的时候，可使用此方法跳过当前任务直接进入下一环节<br>
   * @param session WorkflowSession 当前工作流会话对象。
   * @param trans   WorkflowTransaction 逻辑操作的事务对象。
   * @param process WorkflowProcess 当前流程对象(定义对象)。
   * @param workflowWork 工作流工作定义。
   * @param parameters Map 案例中变量的接口参数，是一个Map类型，其key是参数名，
   *   当key对应的值是输入参数为"I"或是输出参数为"O"，则分别按照"I"和"O"的前提进行处理，
   *   当是输出参数为"U"，则是前端操作的格式，将不做任何处理。<br>
   *
   * @return boolean 操作结果。
   */
  boolean skipWorkItem(WorkflowSession session,
                                  WorkflowTransaction trans,
                                  WorkflowProcess process,
                                  WorkflowWork workflowWork,
                                  Map parameters) throws WorkflowException;
}
