package org.lanrolin.workflow.script.compiler;

import java.io.IOException;

import org.lanrolin.workflow.WorkflowException;

/**
 * Turns the script of one condition into a loadable class.
 */
public interface Compiler {

    /**
     * The compiler must be set before compile().
     */
    public void setJavaCompiler(JavaCompiler javaCompiler);

    /**
     * True when the class must be (re)generated before it is loaded.
     */
    public boolean isOutDated();

    /**
     * Generates the java source of the script and compiles it into a class.
     */
    public void compile() throws WorkflowException, IOException;

    /**
     * Deletes the generated java and class files.
     */
    public void removeGeneratedFiles();
}
