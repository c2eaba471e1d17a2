package org.lanrolin.workflow.store;

import org.lanrolin.workflow.TransactionException;
import org.lanrolin.workflow.WorkflowPersistent;
import org.lanrolin.workflow.WorkflowTransaction;

/**
 * 带有事务处理的持久性对象接口。
 * 没有事务操作的持久性对象应该实现 WorkflowPersistent 接口。
 */
public interface WorkflowTransactionPersistent extends WorkflowPersistent {

  /**
   * 持久化当前对象到事务中。
   * <p>
   * 该 WorkflowTransaction 是提交申请时的事务。<br>
   * 对实现该接口的持久性对象来说，由于持久性操作往往需要:<br>
   * 1.知道提交人(WorkflowSession); <br>
   * 2.能够取得对方提交是携带了何种参数(WorkflowTransaction.getParameters()),
   * 等参数，因此建议使用该持久对象的业务逻辑代码如下编写： <br>
   * <pre>
   * WorkflowTransaction trans = getWorkflowLoaderAndPersistenter()
   *                               .newWorkflowTransaction(...);
   * OrderObject order = new OrderObject(...);
   * trans.registerPersistent(order);  // 直接持久化 order
   * // ...
   * trans.accept(...);
   * // ...
   * if( trans.isRollbackOnly() ) throw ...;// 处理
   * </pre>
   * 当执行 trans.accept 时会间接调用此方法，注册的持久性对象 order 会被
   * 持久化到事务中。
   * <br>
   * 对于注册的非 WorkflowTransactionPersistent 持久性对象来说，比如
   * persistentObject 是一个普通的持久性对象，下列代码相当于:
   * <pre>
   * getWorkflowLoaderAndPersistenter()
   *   .persistentWorkflowSessionPersistentObject(session, persistentObject);
   * </pre>
   *
   * @param transaction WorkflowTransaction 用户申请(accept/submit)时的
   *   工作流事务对象。
   * @return boolean 如果持久化成功则返回 true 否则返回 false。
   * @throws PersistentException 如果持久化过程出错。
   * @throws TransactionException 当事务处理出错。
   */
  public boolean persist(WorkflowTransaction transaction)
    throws PersistentException, TransactionException;

}
