/*
 * Reports a failure while parsing into a WorkflowPackage, as declared by XPDLParser's parse
 * methods. Its constructors take a message, a root cause, both or neither.
 */
package org.lanrolin.workflow.xpdl.parser;

import org.lanrolin.workflow.WorkflowException;

public class XPDLParseException extends WorkflowException
{

    public XPDLParseException()
    {
    }

    public XPDLParseException(String message)
    {
        super(message);
    }

    public XPDLParseException(String message, Throwable rootCause)
    {
        super(message, rootCause);
    }

    public XPDLParseException(Throwable rootCause)
    {
        super(rootCause);
    }
}
