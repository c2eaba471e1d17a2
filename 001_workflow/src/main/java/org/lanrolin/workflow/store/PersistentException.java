package org.lanrolin.workflow.store;

import org.lanrolin.workflow.WorkflowException;

public class PersistentException extends WorkflowException {

    /**
     * 创建一个没有错误消息的 PersistentException.
     */
    public PersistentException() {

        super();
    }

    /**
     * 创建一个带指定错误消息的 PersistentException.
     * 
     * @param message
     *            可用 Throwable.getMessage() 方法检索到的错误消息.
     */
    public PersistentException(String message) {

        super(message);
    }

    /**
     * 创建一个带指定错误消息和根原因的 PersistentException.
     * 
     * @param message
     *            可用 Throwable.getMessage() 方法检索到的错误消息.
     * @param rootCause
     *            引起此异常的根原因.
     */
    public PersistentException(String message, Throwable rootCause) {

        super(message, rootCause);
    }

    /**
     * 创建一个带指定根原因的 PersistentException.
     * 
     * @param rootCause
     *            引起此异常的根原因.
     */
    public PersistentException(Throwable rootCause) {

        // Takes the cause's localized message as this exception's message, so a null rootCause
        // throws NullPointerException.
        super(rootCause.getLocalizedMessage(), rootCause);
    }

}
