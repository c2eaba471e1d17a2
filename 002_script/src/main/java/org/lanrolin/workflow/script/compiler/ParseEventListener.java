/*
 * Callback interface for ScriptParser. It calls beginScriptProcessing once, then one handler per
 * directive, scriptlet or text run in source order, then endScriptProcessing. The scriptlet
 * handler receives its attribute table as null.
 */
package org.lanrolin.workflow.script.compiler;

import java.util.Hashtable;

import org.lanrolin.workflow.WorkflowException;

/**
 * Receives what the parser sees in a script.
 */
public interface ParseEventListener {

    public void beginScriptProcessing() throws WorkflowException;

    public void endScriptProcessing() throws WorkflowException;

    public void handleDirective(String directive, Mark start, Mark stop,
                                Hashtable attrs) throws WorkflowException;

    public void handleScriptlet(Mark start, Mark stop, Hashtable attrs)
        throws WorkflowException;

    public void handleCharData(Mark start, Mark stop, char[] chars)
        throws WorkflowException;
}
