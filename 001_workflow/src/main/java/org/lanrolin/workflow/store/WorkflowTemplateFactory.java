package org.lanrolin.workflow.store;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowComponent;
import org.lanrolin.workflow.WorkflowException;

/**
 * 提供根据资源创建 WorkflowTemplate 的接口。
 * 使用此接口前首先调用 acceptsStore 验证资源是否可以转换成
 * WorkflowTemplate。
 */
public interface WorkflowTemplateFactory extends WorkflowComponent {

  /**
   * 检测资源(Store)是否可转换成 WorkflowTemplate.<br>
   * 可转换到同一个 WorkflowTemplate 的 Store 对象必须同时满足以下条件：<br>
   * 1. store.equals 比较一致。<br>
   * 2. tableStore 与 store 的 url 须一致。<br>
   * @param store 保存业务数据的 jdbc 资源。
   * @param tableStore 工作流数据 WFStore 的 jdbc 资源
   * @return boolean 如果 true 则可转换成 WorkflowTemplate。
   * @throws WorkflowException
   */
  public boolean acceptsStore(Store store, Store tableStore)
    throws WorkflowException;

  /**
   * 根据 Store 创建 WorkflowTemplate。
   * @param store 保存业务数据的 jdbc 资源。
   * @param tableStore 工作流数据 WFStore 的 jdbc 资源
   * @param schemaContext 数据库 schema 信息
   * @return WorkflowTemplate
   * @throws WorkflowException
   */
  public WorkflowTemplate create(Store store, Store tableStore,
                                 SchemaContext schemaContext)
    throws WorkflowException;

  /**
   * 获得创建/使用的 WorkflowTemplate 的主版本号(MajorVersion)。
   * @return int
   */
  public int getMajorVersion();
  /**
   * 获得创建/使用的 WorkflowTemplate 的次级版本号(MinorVersion)。
   * @return int
   */
  public int getMinorVersion();

}
