/*
 * Error raised by commit, rollback or release on a WorkflowTransaction. The cause-only constructor
 * passes on just the cause's localized message.
 */
package org.lanrolin.workflow;


public class TransactionException extends WorkflowException {

    public TransactionException() {
    }

    public TransactionException(String message) {
        super(message);
    }

    public TransactionException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    public TransactionException(Throwable rootCause) {
        super(rootCause.getLocalizedMessage());
    }

}
