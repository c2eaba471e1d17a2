/*
 * The tests expect it when a participant who is neither the creator nor an administrator tries to
 * delete, cancel or suspend a case.
 */
package org.lanrolin.workflow.store;

import org.lanrolin.workflow.WorkflowException;

/**
 * 校验失败时抛出的异常。
 */
public class ValidationException extends WorkflowException {

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

}
