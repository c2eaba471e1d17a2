/*
 * Signals failures raised while serializing XPDL packages, passing an optional message and root
 * cause on to WorkflowException.
 */
package org.lanrolin.workflow.xpdl.serializer;

import org.lanrolin.workflow.WorkflowException;

/**
 * The <code>XPDLSerializeException</code> class represents any
 * exceptions which occur in the XPDLSerializer.
 *
 */
public class XPDLSerializeException extends WorkflowException {

    public XPDLSerializeException() {
        super();
    }

    public XPDLSerializeException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the root cause so callers can inspect what the serializer
     * hit.
     */
    public XPDLSerializeException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    public XPDLSerializeException(Throwable rootCause) {
        super(rootCause);
    }

}
