/*
 * Error raised when a workflow invocation fails. Every constructor passes its message or cause to
 * WorkflowException, but the cause-only one passes on just its localized message.
 */
package org.lanrolin.workflow;


public class InvocationException extends WorkflowException {

    public InvocationException() {
    }

    public InvocationException(String message) {
        super(message);
    }

    public InvocationException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    public InvocationException(Throwable rootCause) {
        super(rootCause.getLocalizedMessage());
    }

}
