package org.lanrolin.workflow.store;

import org.lanrolin.workflow.WorkflowComponent;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * 流程实例 Case 对象的验证接口。<br>
 * 包括创建、删除、修改、查找等操作。<br>
 * 各个方法的第一个参数都是工作流会话对象(WorkflowSession)，用来描述当前是谁提交的请求，
 * 第二个参数是 WorkflowCase，表示操作的对象。<br>
 * 验证的方法都符合如下规则：<br>
 * 当验证成功时返回 true，验证失败时返回 false 或抛出 ValidationException。
 * ValidationException 表明验证失败的具体原因，它是一个 WorkflowException 异常。
 */
public interface WorkflowCaseValidator extends WorkflowComponent {

  /**
   * 获得 WorkflowTemplate 对象。
   */
  public WorkflowTemplate getWorkflowTemplate();
  /**
   * 设置所属的 WorkflowTemplate 对象。 这里只能调用一次。
   */
  public void setWorkflowTemplate(WorkflowTemplate template);

  /**
   * 验证用户是否能在权限范围内对 WorkflowCase 进行创建，相当于
   * WorkflowCaseDatabase.createCase(session, ...)
   * @param session 工作流会话对象。
   * @param process 工作流过程定义对象。
   */
  public boolean checkCreate(WorkflowSession session, WorkflowProcess process) throws ValidationException;
  /**
   * 验证用户是否能在权限范围内对 WorkflowCase 进行更新，相当于
   * WorkflowCaseDatabase.updateCase(session, case)
   * @param session 工作流会话对象。
   * @param workflowCase 流程实例。
   */
  public boolean checkUpdate(WorkflowSession session, WorkflowCase workflowCase) throws ValidationException;
  /**
   * 验证用户是否能在权限范围内对 WorkflowCase 进行删除，相当于
   * WorkflowCaseDatabase.deleteCase(session, case)
   * @param session 工作流会话对象。
   * @param workflowCase 流程实例。
   */
  public boolean checkDelete(WorkflowSession session, WorkflowCase workflowCase) throws ValidationException;
  /**
   * 验证用户是否能在权限范围内对 WorkflowCase 进行撤消，相当于
   * WorkflowCaseDatabase.cancelCase(session, case)
   * @param session 工作流会话对象。
   * @param workflowCase 流程实例。
   */
  public boolean checkCancel(WorkflowSession session, WorkflowCase workflowCase) throws ValidationException;
  /**
   * 验证用户是否能在权限范围内对 WorkflowCase 进行完结，相当于
   * WorkflowCaseDatabase.completeCase(session, case)
   * @param session 工作流会话对象。
   * @param workflowCase 流程实例。
   */
  public boolean checkComplete(WorkflowSession session, WorkflowCase workflowCase) throws ValidationException;
  /**
   * 验证用户是否能在权限范围内对 WorkflowCase 进行确认，相当于
   * WorkflowCaseDatabase.confirmCase(session, case)
   * @param session 工作流会话对象。
   * @param workflowCase 流程实例。
   */
  public boolean checkConfirm(WorkflowSession session, WorkflowCase workflowCase) throws ValidationException;
  /**
   * 验证用户是否能在权限范围内对 WorkflowCase 进行挂起，相当于
   * WorkflowCaseDatabase.suspendCase(session, case)
   * @param session 工作流会话对象。
   * @param workflowCase 流程实例。
   */
  public boolean checkSuspend(WorkflowSession session, WorkflowCase workflowCase) throws ValidationException;
  /**
   * 验证用户是否能在权限范围内对 WorkflowCase 进行触发，相当于
   * WorkflowCaseDatabase.resumeCase(session, case)
   * @param session 工作流会话对象。
   * @param workflowCase 流程实例。
   */
  public boolean checkResume(WorkflowSession session, WorkflowCase workflowCase) throws ValidationException;

  /**
   * 验证用户是否能 "看到" WorkflowCase，相当于
   * WorkflowCaseDatabase.findCase(session, ...)
   * @param session 工作流会话对象。
   * @param workflowCase 流程实例。
   */
  public boolean checkFind(WorkflowSession session, WorkflowCase workflowCase) throws ValidationException;

}
