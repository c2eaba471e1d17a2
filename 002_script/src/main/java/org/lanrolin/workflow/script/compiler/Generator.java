package org.lanrolin.workflow.script.compiler;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.script.ScriptCompilationContext;

/**
 * Writes the java code of one piece of a script.
 */
public interface Generator {

    /**
     * Called with the compilation context before generate.
     */
    public void init(ScriptCompilationContext ctxt) throws WorkflowException;

    /**
     * phase is the marker interface of the part of the class being written, such as
     * EvaluteMethodPhase.
     */
    public void generate(ScriptWriter out, Class phase) throws WorkflowException;

    /**
     * Whether source coordinates are written for the phase.
     */
    public boolean generateCoordinates(Class phase);
}
