package org.lanrolin.workflow.store;

import org.lanrolin.workflow.WorkflowComponent;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * 流程实例 Work, Case, Path 等对象的 UUID 生成接口。 描述如何根据定义对象生成实例对象的 UUID
 * 定义。
 * <p>
 * 实现该接口时尽量采用线程安全的方法。
 */
public interface WorkflowUUIDGenerator extends WorkflowComponent {

  /**
   * Kind codes for the four UUID sequences: case, work, path and batch. They are distinct
   * compile-time constants, so any value matched elsewhere must stay in step with them. The four
   * next* methods below each produce one kind.
   */
  public static final int CASE_UUID = 1;
  public static final int WORK_UUID = 2;
  public static final int PATH_UUID = 3;
  public static final int BATCH_UUID = 4;

  /**
   * 获得 WorkflowTemplate 对象。
   */
  public WorkflowTemplate getWorkflowTemplate();

  /**
   * 设置所属的 WorkflowTemplate 对象。 这里只能调用一次。
   */
  public void setWorkflowTemplate(WorkflowTemplate template);

  /**
   * 获得下一个流程示例的 UUID。
   *
   * @param process WorkflowProcess 流程示例的定义对象
   * @return String 返回下一个 UUID。
   */
  public String nextCaseUUID(WorkflowProcess process)
      throws WorkflowException;

  /**
   * 获得下一个 Work 示例的 UUID。
   *
   * @param workflowCase WorkflowCase Work 所属的 WorkflowCase。
   * @return String 返回下一个 UUID。
   */
  public String nextWorkUUID(WorkflowCase workflowCase)
      throws WorkflowException;

  /**
   * 获得下一个 WorkflowPath 对象实例的 UUID。<br>
   * 最后，append logId 表示为路径ID
   * 作为表 WF_CASE_PATH 递增
   *
   * @return String 返回一个UUID。
   */
  public String nextPathUUID(WorkflowCase workflowCase)
      throws WorkflowException;

  /**
   * 获得下一个批量的UUID
   * 作为表 WF_CASE_WORK 的字段 WORK_BATCH 递增,即单列的二级递增
   *
   * @return String 返回一个UUID。
   */
  public String nextBatchUUID(WorkflowWork workflowWork)
      throws WorkflowException;
}
