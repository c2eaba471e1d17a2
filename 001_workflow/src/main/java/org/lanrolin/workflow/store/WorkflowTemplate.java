package org.lanrolin.workflow.store;

import org.lanrolin.workflow.WorkflowComponent;
import org.lanrolin.workflow.server.WorkflowXPDL;

/**
 * 提供对工作流系模板的访问接口。<br>
 * 包括用户数据库 User Database、流程实例数据库 Case Database、<br>
 * 流程实例控制器 Program Dispatcher、UUID 生成器等。<br>
 * WorkflowTemplate 保证与 WorkflowXPDL 对象一一对应。<br>
 * 比如，当 WorkflowXPDL 更新后，WorkflowTemplate 将需要进行相关的改变。
 */
public interface WorkflowTemplate extends WorkflowComponent {

  /**
   * 获得所属的 WorkflowXPDL 对象。
   * @return WorkflowXPDL
   */
  public WorkflowXPDL getOwnerWorkflowXPDL();
  /**
   * 设置所属的 WorkflowXPDL 对象。<br>
   * 此方法只能调用一次。<br>
   * WorkflowTemplateFactory 会在构造的时候调用一次。
   * @param xpdl WorkflowXPDL
   */
  public void setOwnerWorkflowXPDL(WorkflowXPDL xpdl);

  /**
   * 获得 UUID 生成器, 如果在 WorkflowXPDL 中
   * 没有指定则使用 Default Template。<br>
   * 保证返回的 WorkflowUUIDGenerator 已经调用
   * WorkflowUUIDGenerator.setWorkflowTemplate 方法将
   * WorkflowTemplate 对象设置为 this。
   * @return WorkflowUUIDGenerator
   */
  public WorkflowUUIDGenerator getUUIDGenerator();

  /**
   * 获得流程实例管理器, 如果在 WorkflowXPDL 中
   * 没有指定则使用 Default Template。<br>
   * 保证返回的 WorkflowCaseDatabase 已经调用
   * WorkflowCaseDatabase.setWorkflowTemplate 方法将
   * WorkflowTemplate 对象设置为 this。
   * @return WorkflowCaseDatabase
   */
  public WorkflowCaseDatabase getCaseDatabase();
  /**
   * 获得用户数据库(User Database Manager), 如果在 WorkflowXPDL 中
   * 没有指定则使用 Default Template。<br>
   * 保证返回的 WorkflowUserDatabase 已经调用
   * WorkflowUserDatabase.setWorkflowTemplate 方法将
   * WorkflowTemplate 对象设置为 this。
   * @return WorkflowUserDatabase
   */
  public WorkflowUserDatabase getUserDatabase();
  /**
   * 获得流程实例控制器, 如果在 WorkflowXPDL 中
   * 没有指定则使用 Default Template。
   * @return WorkflowDispatcher
   */
  public WorkflowDispatcher getWorkflowDispatcher();

  /**
   * 获得对 WorkflowCase 操作时的验证器。<br>
   * 保证返回的 WorkflowCaseValidator 已经调用
   * WorkflowCaseValidator.setWorkflowTemplate 方法将
   * WorkflowTemplate 对象设置为 this。
   * @return WorkflowCaseValidator
   */
  public WorkflowCaseValidator getCaseValidator();
  /**
   * 获得对 WorkflowWork 操作时的验证器。<br>
   * 保证返回的 WorkflowWorkValidator 已经调用
   * WorkflowWorkValidator.setWorkflowTemplate 方法将
   * WorkflowTemplate 对象设置为 this。
   * @return WorkflowWorkValidator
   */
  public WorkflowWorkValidator getWorkValidator();

}
