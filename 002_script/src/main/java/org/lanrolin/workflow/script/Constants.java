/*
 * Shared constants for the script package: the resource bundle base that both StringManager
 * lookups in this package use, the base class and method names for generated scripts, a list of
 * package wildcards, workflow context attribute keys, the base package that
 * ScriptCompilationContext extends per process, a name prefix and a buffer size.
 */
package org.lanrolin.workflow.script;

public class Constants {
	/**
     * The base name of the resource bundle.
     */
    public static final String RESOURCE_BUNDLE_BASE =
            "org.lanrolin.workflow.script";
    

    /**
     * Name of the base class for generated scripts.
     */
    public static final String SCRIPT_BASE_CLASS =
            "org.lanrolin.workflow.script.runtime.SelectorScriptBase";
    
    public static final String EVALUTE_METHOD_NAME = "__scriptEvalute";
    
  
   
    /**
     * Each entry is a package wildcard of the form name.*, not a single class name.
     */
    public static final String[] STANDARD_IMPORTS = {
        "java.io.*",
    	"org.lanrolin.workflow.*",
    	"org.lanrolin.workflow.event.*",
    	"org.lanrolin.workflow.selector.*",
    	"org.lanrolin.workflow.server.*",
    	"org.lanrolin.workflow.store.*",
    	"org.lanrolin.workflow.usermodel.*",
    	"org.lanrolin.workflow.util.*",
    	"org.lanrolin.workflow.xpdl.*",
    	"org.lanrolin.workflow.xpdl.activity.*",
    	"org.lanrolin.workflow.xpdl.condition.*",
    	"org.lanrolin.workflow.xpdl.parameter.*",
    	"org.lanrolin.workflow.xpdl.parser.*",
    	"org.lanrolin.workflow.xpdl.serializer.*",
    	"org.lanrolin.workflow.xpdl.util.*"
    };

    public static final String SCRIPT_CLASS_PATH =
            "relflow.script_classpath";

    public static final String SCRIPT_CLASS_LOADER =
            "relflow.script_classloader";

    /**
     * The workflow context attribute under which the scratch
     * directory is stored.
     */
    public static final String SCRIPT_SCRATCH_DIR =
            "relflow.script_scratchdir";

    /**
     * ScriptCompilationContext starts its basePackageName from this value and appends the derived
     * per-process segment, so changing it moves every generated class and output directory.
     */
    public static final String SCRIPT_PACKAGE_NAME =
            "org.lanrolin.workflow.script";
    
    public static final String TEMP_VARIABLE_NAME_PREFIX = "_script_temp";

    /**
     * One kilobyte.
     */
    public static final int K = 1024;

    /**
     * Default buffer size.
     */
    public static final int DEFAULT_BUFFER_SIZE = 8*K;

}
