package org.lanrolin.workflow.store;

import org.lanrolin.workflow.WorkflowException;

/**
 * Thrown when dispatching a work item fails.
 */
public class ArbitraryDispatchException extends WorkflowException {

    /**
     * 创建一个没有错误消息的 ArbitraryDispatchException.
     */
    public ArbitraryDispatchException() {

        super();
    }

    /**
     * 创建一个带指定错误消息的 ArbitraryDispatchException.
     * 
     * @param message
     *            可用 Throwable.getMessage() 方法检索到的错误消息.
     */
    public ArbitraryDispatchException(String message) {

        super(message);
    }

    /**
     * 创建一个带指定错误消息和根原因的 ArbitraryDispatchException.
     * 
     * @param message
     *            可用 Throwable.getMessage() 方法检索到的错误消息.
     * @param rootCause
     *            引起此异常的根原因.
     */
    public ArbitraryDispatchException(String message, Throwable rootCause) {

        super(message, rootCause);
    }

    /**
     * 创建一个带指定根原因的 ArbitraryDispatchException.
     * 
     * @param rootCause
     *            引起此异常的根原因.
     */
    public ArbitraryDispatchException(Throwable rootCause) {

        super(rootCause);
    }

}
