/*
 * Settings for compiling one generated java file. ScriptCompiler sets all six before each
 * compile(). When compile() returns false, it throws a WorkflowException carrying what was written
 * to the message stream.
 */
package org.lanrolin.workflow.script.compiler;

import java.io.OutputStream;

/**
 * The java compiler that compiles the generated script source.
 */
public interface JavaCompiler {

    public void setOutputDir(String outputDir);

    public void setClassDebugInfo(boolean classDebugInfo);

    public void setClassPath(String classPath);

    public void setJavaEncoding(String javaEncoding);

    public void setMsgOutput(OutputStream out);

    public void setJavaFilePath(String javaFilePath);

    public boolean compile();
}
