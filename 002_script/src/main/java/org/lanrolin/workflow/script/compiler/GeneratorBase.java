package org.lanrolin.workflow.script.compiler;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.script.ScriptCompilationContext;

/** Base of the generators: keeps the context; subclasses write the code. */
public abstract class GeneratorBase implements Generator {

    protected ScriptCompilationContext ctxt;

    public void init(ScriptCompilationContext ctxt) throws WorkflowException {
        this.ctxt = ctxt;
    }

    /** No source coordinates are written. */
    public boolean generateCoordinates(Class phase) {
        return false;
    }
}
