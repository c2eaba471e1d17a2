/*
 * Holds the per-script state needed to turn one WorkflowJavaScript into a loaded class: names and
 * paths, the compiler, class loaders and a removal counter. Names are derived from UUIDs, with '-'
 * replaced by '_'. The package is the base package plus "_<packageUUID>._<processUUID>", and the
 * class is "_script_<scriptUUID>". The output directory is the package path under the scratch dir
 * and is created the first time it is needed. Callers run compile before load; a successful build
 * sets the reload flag on the ScriptSelectorWrapper, and load creates a fresh ScriptLoader and
 * resets the removal counter.
 */
package org.lanrolin.workflow.script;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.script.compiler.Compiler;
import org.lanrolin.workflow.script.compiler.JavaCompiler;
import org.lanrolin.workflow.script.compiler.ScriptCompiler;
import org.lanrolin.workflow.script.compiler.ScriptReader;
import org.lanrolin.workflow.script.compiler.ScriptRuntimeContext;
import org.lanrolin.workflow.script.compiler.ScriptWriter;
import org.lanrolin.workflow.script.compiler.SunJavaCompiler;
import org.lanrolin.workflow.script.selector.ScriptLoader;
import org.lanrolin.workflow.script.selector.ScriptSelectorWrapper;
import org.lanrolin.workflow.selector.SelectorException;
import org.lanrolin.workflow.server.WorkflowContext;
import org.lanrolin.workflow.util.StringManager;
import org.lanrolin.workflow.xpdl.WorkflowCondition;
import org.lanrolin.workflow.xpdl.WorkflowJavaScript;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/*
 * 이 클래스는 모든 스크립트의 컴파일 및 로딩에 필요한 정보를 유지한다.
 * 이 클래스의 compile 메소드를 사용하여서 스크립트를 컴파일하고, load 메소드를 사용하여서 컴파일된 스크립트를 로딩한다.
 * */

public class ScriptCompilationContext {
	
	protected static StringManager sm =
        StringManager.getManager(Constants.RESOURCE_BUNDLE_BASE);
    /**
     * Cached by getScriptClassName, or set through setScriptClassName, which takes precedence.
     */
    private String className;
    private String basePackageName;
    private String derivedPackageName;
    private String scriptJavaFileName;
    private String classFileName;
    
    private ScriptWriter writer;
    private ScriptReader reader;
    private Options options;
    private ScriptSelectorWrapper ssw;
    private Compiler scriptCompiler;
    private String classPath;
    private String outputDir;
    private WorkflowContext workflowContext;
    private URLClassLoader loader;
    private ScriptRuntimeContext rctxt;
    /**
     * Incremented by incrementRemoved; a value above 1 means removed, and load resets it to 0.
     */
    private int removed = 0;
    private URLClassLoader selectorClassLoader;
    private URL baseUrl;
    private Class selectorClass;
    
    private WorkflowJavaScript workflowJavaScript;
    private WorkflowCondition workflowCondition;
    

    public ScriptCompilationContext(WorkflowJavaScript workflowJavaScript,
    						WorkflowCondition workflowCondition,
                            Options options,
                            WorkflowContext workflowContext,
                            ScriptSelectorWrapper ssw,
                            ScriptRuntimeContext rctxt) {
    	this.workflowJavaScript = workflowJavaScript;
    	this.workflowCondition = workflowCondition;
        this.options = options;
        this.workflowContext = workflowContext;
        this.ssw = ssw;
        this.rctxt = rctxt;
        this.basePackageName = Constants.SCRIPT_PACKAGE_NAME;
    }

 

    /**
     * An explicitly set classpath overrides the runtime context's.
     */
    public String getClassPath() {
        if (classPath != null)
            return classPath;

        return rctxt.getClassPath();
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    /**
     * Falls back to the runtime context's parent loader when no URLClassLoader has been set.
     */
    public ClassLoader getClassLoader() {
        if (loader != null)
            return loader;

        return rctxt.getParentClassLoader();
    }

    public void setClassLoader(URLClassLoader loader) {
        this.loader = loader;
    }
    
    public String getOutputDir() {
        // The first call computes the path and creates the directory; later calls return the
        // cached string.
        if (outputDir == null)
            createOutputDir();
        return outputDir;
    }

    public Compiler createCompiler() throws SelectorException {
    	
        // The compiler is cached, so options.getJavaCompiler is consulted only on the first call.
        if (scriptCompiler != null )
            return scriptCompiler;
        
        JavaCompiler javac = null;
        String javaCompilerClass = options.getJavaCompiler();
        
        if ( javaCompilerClass != null ) {
        	ClassLoader loader = Thread.currentThread().getContextClassLoader();
        	// Any failure to load, instantiate or cast the configured class is printed and
        	// swallowed; javac stays null and SunJavaCompiler is used instead.
        	try {
				javac = (JavaCompiler)loader.loadClass(javaCompilerClass).newInstance();
			} catch (Throwable e) {
				e.printStackTrace();
			}
        }
        
        if ( javac == null ) {
        	javac = new SunJavaCompiler();
        }
        
        // ScriptCompiler gets this context, giving it the names, paths and options computed here.
        scriptCompiler = new ScriptCompiler( this );
        scriptCompiler.setJavaCompiler(javac);
        
        return scriptCompiler;
    }

    public Compiler getCompiler() {
        return scriptCompiler;
    }

    public InputStream getResourceAsStream( String res ) {
        // The resource path is normalized by canonicalURI before the context looks it up.
        return workflowContext.getResourceAsStream(canonicalURI(res));
    }

    public String getRealPath(String path) {
        if (workflowContext != null) {
            // With no context the path is returned unchanged.
            return workflowContext.getRealPath(path);
        }

        return path;
    }
    
    public String getScriptClassName() {
    	
    	 if (className != null){
             return className;
         }
         
         // A script UUID "ab-12" gives the class name "_script_ab_12".
         className = formatJavaID( new StringBuffer("_script_")
        				.append(workflowJavaScript.getUUID()).toString() );

         return className;
    }

    public void setScriptClassName(String className) {
        // An explicit name gets the same hyphen conversion.
        this.className = formatJavaID(className);
    }
    
 
    public WorkflowCondition getWorkflowCondition(){
    	return workflowCondition;
    }
    
    /**
     * Full package of the generated class, e.g. org.lanrolin.workflow.script._1_a._2; the class
     * name is appended to it in load.
     */
    public String getScriptPackageName() {
        String dPackageName = getDerivedPackageName();
        
        // An empty derived segment yields the base package alone, with no trailing dot.
        if( dPackageName.length() == 0 )
        	return basePackageName;
        
        return new StringBuffer(String.valueOf(basePackageName))
        				.append('.')
        				.append(getDerivedPackageName()).toString();
    }
    
    private String getDerivedPackageName() {
        if (derivedPackageName != null)
            return derivedPackageName;
        
        // Requires the script to have a process and the process to have a package; the result is
        // cached after the first call.
        WorkflowProcess workflowProcess = workflowJavaScript.getWorkflowProcess();
        
        WorkflowPackage workflowPackage = workflowProcess.getWorkflowPackage();
        
        // Package UUID "p-1" and process UUID "q-2" give "_p_1._q_2", so the full package is
        // "org.lanrolin.workflow.script._p_1._q_2"; only hyphens are replaced.
        derivedPackageName = formatJavaID(
        		new StringBuffer("_")
        		.append(workflowPackage.getUUID())
        		.append("._")
        		.append(workflowProcess.getUUID()).toString()
        	);

        return derivedPackageName;
    }
    public void setScriptPackageName(String scriptPackageName) {
        // Replaces only the base; the derived segment is still appended by getScriptPackageName.
        this.basePackageName = formatJavaID(scriptPackageName);
    }

    public String getScriptJavaFileName() {
        if (scriptJavaFileName == null) {
            // Built from getOutputDir, which also creates the directory on its first call.
            scriptJavaFileName =
                new StringBuffer(String.valueOf(getOutputDir()))
                        .append(File.separator)
                        .append(getScriptClassName())
                        .append(".java")
                        .toString();
        } else {
            // Later calls still run mkdirs on the cached output directory, so the directory exists
            // whenever the path is returned.
            makeOutputDir();
        }

        return scriptJavaFileName;
    }

    public void setScriptJavaFileName(String scriptJavaFileName) {
        this.scriptJavaFileName = scriptJavaFileName;
    }

    public Options getOptions() {
        return options;
    }

    public WorkflowContext getTemplateContext() {
        return this.workflowContext;
    }

    public ScriptRuntimeContext getRuntimeContext() {
        return this.rctxt;
    }
    public String getScriptClassFileName() {
        // Same scheme as the .java name, but with a ".class" suffix.
        if (classFileName == null) {
            classFileName =
                new StringBuffer(String.valueOf(getOutputDir()))
                        .append(File.separator)
                        .append( getScriptClassName())
                        .append(".class")
                        .toString();
        } else {
            makeOutputDir();
        }

        return classFileName;
    }

    public ScriptWriter getWriter() {
        return writer;
    }

    public void setWriter(ScriptWriter writer) {
        this.writer = writer;
    }

    public ScriptReader getReader() {
        return reader;
    }

    public void setReader(ScriptReader reader) {
        this.reader = reader;
    }

    /**
     * Determine if we should have a .java and .class file throughout the 
     * entire installation period
     */
    public boolean keepGenerated() {
        return getOptions().getKeepGenerated();
    }

    public void incrementRemoved() {
        // Requires createCompiler to have run. Calls 1 and 2 only count (0→1, 1→2); from the third
        // call on, the generated files are deleted and the wrapper is dropped from the runtime
        // context.
        if (removed > 1) {
            scriptCompiler.removeGeneratedFiles();
            if (rctxt != null) {
                rctxt.removeWrapper(workflowCondition);
            }
        }
        removed++;
    }

    public boolean isRemoved() {
        // True once incrementRemoved has run at least twice since construction or the last load.
        if (removed > 1 )
            return true;
        return false;
    }
    
    public void compile() throws FileNotFoundException, SelectorException {
        // Makes sure scriptCompiler exists before isOutDated is called on it.
        createCompiler();
        if (scriptCompiler.isOutDated()) {
            try {
                scriptCompiler.compile();
                // Runs only after a successful compile; when nothing is outdated, the reload flag
                // is left untouched.
                ssw.setReload(true);
            } catch (Exception ex) {
            	ex.printStackTrace();
                // Any exception from the build is printed and wrapped in a SelectorException.
                throw new SelectorException(sm.getString("script.error.unable.compile"), ex);
            }
        }
    }

    public Class load()
            throws WorkflowException, FileNotFoundException {
        try {
            // The loader's root is the scratch dir, not the output dir, so the class is found
            // through its package subdirectories.
            URL baseUrl = options.getScratchDir().toURL();
            // Each call builds a new ScriptLoader parented on the runtime context's loader, with
            // that context's permissions and code source.
            this.selectorClassLoader = new ScriptLoader
                (new URL[] {baseUrl},
                 rctxt.getParentClassLoader(),
                 rctxt.getPermissionCollection(),
                 rctxt.getCodeSource());

            String name = new StringBuffer(String.valueOf(getScriptPackageName()))
	        .append(".")
	        .append(getScriptClassName()).toString();
            selectorClass = selectorClassLoader.loadClass(name);
        } catch (Exception ex) {
            // A WorkflowException is rethrown as is; every other exception, including I/O and
            // ClassNotFoundException, is wrapped.
            if (ex instanceof WorkflowException) {
                throw (WorkflowException) ex;
            } else {
                throw new WorkflowException(sm.getString("script.error.unable.load"), ex);
            }
        }

        // A successful load resets the removal counter, so isRemoved returns false again.
        removed = 0;
        return selectorClass;
    }

    // ------------------------------------------------------ Private methods
    static Object outputDirLock = new Object();
    private void makeOutputDir() {
        // The lock is static, so mkdirs calls from every instance are serialized.
        synchronized(outputDirLock) {
            File outDirFile = new File(outputDir);
            outDirFile.mkdirs();
        }
    }

    private void createOutputDir() {
        // "org.lanrolin.workflow.script._p_1._q_2" becomes
        // "org/lanrolin/workflow/script/_p_1/_q_2".
        String path = getScriptPackageName().replace('.','/');

        try {
        	baseUrl = options.getScratchDir().toURL();
            String outUrlString = new StringBuffer(String.valueOf(baseUrl.toString()))
                    .append('/').append(path).toString();
            URL outUrl = new URL(outUrlString);
            // Stored with a trailing separator, so callers append only the file name.
            outputDir = new StringBuffer(String.valueOf(outUrl.getFile())) .append(File.separator).toString();
            makeOutputDir();
        } catch (Throwable e) {
            // Any failure, including a null scratch dir, surfaces as an IllegalStateException.
            throw new IllegalStateException("no output directory: " + e.getMessage());
        }
    }

    private static final boolean isPathSeparator(char c) {
        return (c == '/' || c == '\\');
    }

    private static final String formatJavaID(String s) {
        if (s == null) {
            return null;
        }
        // Only '-' is replaced; null is passed through unchanged.
        return (s.replace('-', '_'));
    }

    /**
     * Collapses runs of separators, drops "/./" segments and resolves "/../" by cutting the result
     * back to its last separator. "a//b/../c" traces to "a/", then "a/b", then cut to "a", then
     * "a/c".
     */
    private static final String canonicalURI(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        final int len = s.length();
        int pos = 0;
        while (pos < len) {
            char c = s.charAt(pos);
            if ( isPathSeparator(c) ) {
                /*
                 * multiple path separators.
                 * 'foo///bar' -> 'foo/bar'
                 */
                while (pos+1 < len && isPathSeparator(s.charAt(pos+1))) {
                    ++pos;
                }

                if (pos+1 < len && s.charAt(pos+1) == '.') {
                    /*
                     * a single dot at the end of the path - we are done.
                     */
                    if (pos+2 >= len) break;

                    switch (s.charAt(pos+2)) {
                        /*
                         * self directory in path
                         * foo/./bar -> foo/bar
                         */
                        case '/':
                        case '\\':
                            pos += 2;
                            continue;

                        /*
                         * two dots in a path: go back one hop.
                         * foo/bar/../baz -> foo/baz
                         */
                        case '.':
							// only if we have exactly _two_ dots.
                            if (pos+3 < len && isPathSeparator(s.charAt(pos+3))) {
                                pos += 3;
                                int separatorPos = result.length()-1;
                                while (separatorPos >= 0
                                       && ! isPathSeparator(result.charAt(separatorPos)))
                                    --separatorPos;
                                // When the result holds no separator, nothing is removed, so
                                // "a/../b" gives "a/b".
                                if (separatorPos >= 0)
								    result.setLength(separatorPos);
								continue;
                            }
                    }
                }
            }
            result.append(c);
            ++pos;
        }
        return result.toString();
    }
}
