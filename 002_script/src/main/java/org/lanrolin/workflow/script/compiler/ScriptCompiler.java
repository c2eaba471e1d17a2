package org.lanrolin.workflow.script.compiler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.script.Options;
import org.lanrolin.workflow.script.ScriptCompilationContext;
import org.lanrolin.workflow.xpdl.WorkflowCondition;
import org.lanrolin.workflow.xpdl.condition.ConditionType;

/**
 * Generates the java source of a condition's script (a JAVA_SCRIPT file in the script directory
 * or JAVA_XCDATA text), compiles it into the scratch directory and tells when to do it again.
 */
public class ScriptCompiler implements Compiler {

    private ScriptCompilationContext ctxt;
    private JavaCompiler javaCompiler;
    private boolean compiled = false;

    public ScriptCompiler(ScriptCompilationContext ctxt) {
        this.ctxt = ctxt;
    }

    public void setJavaCompiler(JavaCompiler javaCompiler) {
        this.javaCompiler = javaCompiler;
    }

    /**
     * JAVA_SCRIPT names a file; the other types carry the script text in the condition.
     */
    private boolean isScriptFile() {
        return ConditionType.JAVA_SCRIPT.equals(ctxt.getWorkflowCondition().getType());
    }

    /**
     * The file of a JAVA_SCRIPT condition; null for inline text and for a script that is read
     * through the context's /WEB-INF/script/.
     */
    private File getScriptFile() {
        String scriptDir = ctxt.getOptions().getScriptDir();
        // A directory under /WEB-INF/script/ is a path of the web context, not of the file system.
        // compile() reads it as a resource, and there is no File whose date can be checked.
        if (!isScriptFile() || scriptDir.startsWith("/WEB-INF/script/"))
            return null;
        return new File(scriptDir, ctxt.getWorkflowCondition().getContent());
    }

    /**
     * True when the class is missing or older than its script file; a script without a file is
     * compiled once by this compiler. A vanished script file counts towards its removal.
     */
    public boolean isOutDated() {
        File classFile = new File(ctxt.getScriptClassFileName());
        File scriptFile = getScriptFile();
        // With no file date to compare, the class is rebuilt only if this compiler has not
        // compiled it yet or the class file is gone.
        if (scriptFile == null)
            return !compiled || !classFile.exists();
        if (!scriptFile.exists()) {
            // Each call on a missing script counts once more towards its removal.
            ctxt.incrementRemoved();
            return true;
        }
        // Example: script modified at 1000, class written at 900, so it is outdated.
        return !classFile.exists() || scriptFile.lastModified() > classFile.lastModified();
    }

    public void compile() throws WorkflowException, IOException {
        Options options = ctxt.getOptions();
        WorkflowCondition condition = ctxt.getWorkflowCondition();
        File scriptFile = getScriptFile();
        ScriptReader reader;
        // Three sources: the inline text of the condition, the script file, or the web resource.
        if (!isScriptFile())
            reader = ScriptReader.createScriptReader(condition.getContent(), ctxt);
        else if (scriptFile != null)
            reader = ScriptReader.createScriptReader(scriptFile.getPath(), ctxt, options.getJavaEncoding());
        else
            reader = ScriptReader.createScriptReader(ctxt.getResourceAsStream("/WEB-INF/script/"
                + condition.getContent()), ctxt, options.getJavaEncoding());
        // The context hands reader and writer to the generators the parse listener drives.
        ctxt.setReader(reader);

        String javaFile = ctxt.getScriptJavaFileName();
        ScriptWriter writer = new ScriptWriter(new PrintWriter(new OutputStreamWriter(
            new FileOutputStream(javaFile), options.getJavaEncoding())));
        ctxt.setWriter(writer);
        // The writer is closed even when parsing fails, so the file is released; a half-written
        // file is left in place.
        try {
            ScriptParser.parse(reader, new ScriptParseEventListener(ctxt));
        } finally {
            writer.close();
        }

        // -d takes the scratch directory itself: javac adds the package directories.
        ByteArrayOutputStream messages = new ByteArrayOutputStream();
        javaCompiler.setClassPath(ctxt.getClassPath());
        javaCompiler.setOutputDir(options.getScratchDir().getPath());
        javaCompiler.setJavaEncoding(options.getJavaEncoding());
        javaCompiler.setClassDebugInfo(options.getClassDebugInfo());
        javaCompiler.setMsgOutput(messages);
        javaCompiler.setJavaFilePath(javaFile);
        boolean success = javaCompiler.compile();
        // Runs before the success check, so a failed compile also deletes the java file unless
        // keepGenerated is set.
        if (!ctxt.keepGenerated())
            new File(javaFile).delete();
        // The compiler's messages become the exception text.
        if (!success)
            throw new WorkflowException(messages.toString());
        // Set only on success, so after a failure a script without a file is still outdated.
        compiled = true;
    }

    public void removeGeneratedFiles() {
        new File(ctxt.getScriptJavaFileName()).delete();
        new File(ctxt.getScriptClassFileName()).delete();
    }
}
