package org.lanrolin.workflow.script.compiler;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.script.ScriptCompilationContext;

/** Base of the generators: subclasses write the code. */
public abstract class GeneratorBase implements Generator {

    /** The generators need nothing of the context. */
    public void init(ScriptCompilationContext ctxt) throws WorkflowException {
    }

    /** No source coordinates are written. */
    public boolean generateCoordinates(Class phase) {
        // Holds for every phase; a generator wanting coordinates overrides this.
        return false;
    }
}
