package org.lanrolin.workflow;

/**
 * 工作流异常的基类。
 * <p>
 * The message-only constructor leaves the cause unset, so a caller may still call
 * initCause on it.
 */
public class WorkflowException extends Exception {

    public WorkflowException() {
        super();
    }

    public WorkflowException(String message) {
        super(message);
    }

    public WorkflowException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    public WorkflowException(Throwable rootCause) {
        super(rootCause);
    }

    /**
     * Same as getCause.
     */
    public Throwable getRootCause() {
        return getCause();
    }

    public void setRootCause(Throwable rootCause) {
        // initCause throws IllegalStateException if a cause is already set, as it is after either
        // constructor that takes one.
        initCause(rootCause);
    }

}
