/*
 * Checked failure type declared by selectors, route evaluators, and transition and performer
 * selectors.
 */
package org.lanrolin.workflow.selector;

import org.lanrolin.workflow.WorkflowException;

public class SelectorException extends WorkflowException {

    public SelectorException() {
        super();
    }

    public SelectorException(String message) {
        super(message);
    }

    public SelectorException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    /**
     * Keeps only rootCause.getLocalizedMessage() as the message; a null rootCause throws
     * NullPointerException.
     */
    public SelectorException(Throwable rootCause) {
        super(rootCause.getLocalizedMessage());
    }

}
