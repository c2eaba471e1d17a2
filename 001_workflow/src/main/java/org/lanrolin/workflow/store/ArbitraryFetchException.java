package org.lanrolin.workflow.store;

import org.lanrolin.workflow.WorkflowException;

/**
 * Thrown when fetching a work item fails.
 */
public class ArbitraryFetchException extends WorkflowException {

    /**
     * 创建一个没有错误消息的 ArbitraryFetchException.
     */
    public ArbitraryFetchException() {

        super();
    }

    /**
     * 创建一个带指定错误消息的 ArbitraryFetchException.
     * 
     * @param message
     *            可用 Throwable.getMessage() 方法检索到的错误消息.
     */
    public ArbitraryFetchException(String message) {

        super(message);
    }

    /**
     * 创建一个带指定错误消息和根原因的 ArbitraryFetchException.
     * 
     * @param message
     *            可用 Throwable.getMessage() 方法检索到的错误消息.
     * @param rootCause
     *            引起此异常的根原因.
     */
    public ArbitraryFetchException(String message, Throwable rootCause) {

        super(message, rootCause);
    }

    /**
     * 创建一个带指定根原因的 ArbitraryFetchException.
     * 
     * @param rootCause
     *            引起此异常的根原因.
     */
    public ArbitraryFetchException(Throwable rootCause) {

        super(rootCause);
    }

}
