package org.lanrolin.workflow.store;

import org.lanrolin.workflow.WorkflowComponent;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;

/**
 * 流程实例 Work 对象的验证接口。<br>
 * 包括创建、删除、修改、查找等操作。<br>
 * 各个方法的第一个参数都是工作流会话对象(WorkflowSession)，用来描述当前是谁提交的请求，
 * 第二个参数是 WorkflowWork，表示操作的对象。<br>
 * 验证的方法都符合如下规则：<br>
 * 当验证成功时返回 true，验证失败时返回 false 或抛出 ValidationException。
 * ValidationException 表明验证失败的具体原因，它是一个 WorkflowException 异常。
 */
public interface WorkflowWorkValidator extends WorkflowComponent {

  /**
   * 获得 WorkflowTemplate 对象。
   */
  public WorkflowTemplate getWorkflowTemplate();
  /**
   * 设置所属的 WorkflowTemplate 对象。 这里只能调用一次。
   */
  public void setWorkflowTemplate(WorkflowTemplate template);

  /**
   * 验证用户是否能在权限范围内对 WorkflowWork 进行 accept 操作。<br>
   * 即验证用户是否 "有权" 接受 WorkflowWork。<br>
   * 相当于:
   * WorkflowDispatcher.accept(session, ...)
   *
   * @param session 工作流会话对象。
   * @param workflowWork 流程的工作定义。
   */
  public boolean checkAccept(WorkflowSession session, WorkflowWork workflowWork) throws ValidationException;
  /**
   * 验证用户是否能在权限范围内对 WorkflowWork 进行 fetch(领取) 操作。<br>
   * 即验证用户是否 "有机会" 领取 WorkflowWork。
   * 相当于:
   * WorkflowDispatcher.fetch(session, ...)
   *
   * @param session 工作流会话对象。
   * @param workflowWork 流程的工作定义。
   */
  public boolean checkFetch(WorkflowSession session, WorkflowWork workflowWork) throws ValidationException;
  /**
   * 验证用户是否能在权限范围内对 WorkflowWork 进行 backtrack(回溯) 操作。<br>
   * 即验证用户是否 "有机会" 回溯 WorkflowWork。
   * 相当于:
   * WorkflowDispatcher.backtrack(session, ...)
   *
   * @param session 工作流会话对象。
   * @param workflowWork 流程的工作定义。
   */
  public boolean checkBacktrack(WorkflowSession session, WorkflowWork workflowWork) throws ValidationException;
  /**
   * 验证用户是否能在权限范围内对 WorkflowWork 进行 reverse(拒绝) 操作。<br>
   * 即验证用户是否 "有权" 拒绝 WorkflowWork。
   * 相当于:
   * WorkflowDispatcher.reverse(session, ...)
   *
   * @param session 工作流会话对象。
   * @param workflowWork 流程的工作定义。
   */
  public boolean checkReverse(WorkflowSession session, WorkflowWork workflowWork) throws ValidationException;
  /**
   * 验证用户是否能在权限范围内对 WorkflowWork 进行 submit(提交) 操作。<br>
   * 即验证用户是否 "有权" 提交 WorkflowWork。
   * 相当于:
   * WorkflowDispatcher.submit(session, ...)
   *
   * @param session 工作流会话对象。
   * @param workflowWork 流程的工作定义。
   */
  public boolean checkSubmit(WorkflowSession session, WorkflowWork workflowWork) throws ValidationException;
  /**
   * 验证用户是否能 "看到" WorkflowWork，相当于
   * WorkflowCaseDatabase.findWork(session, ...)
   * @param session 工作流会话对象。
   * @param workflowWork 流程的工作定义。
   */
  public boolean checkFind(WorkflowSession session, WorkflowWork workflowWork) throws ValidationException;

}
