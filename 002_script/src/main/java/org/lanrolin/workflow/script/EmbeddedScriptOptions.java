/*
 * Builds the script compilation settings once, in the constructor, from a WorkflowConfig and a
 * WorkflowContext, and then serves them through the Options getters. Every init parameter is first
 * copied into a Properties bag. Then specific keys are parsed into typed fields, which keep their
 * defaults when a key is absent; an unrecognized value also keeps the default and logs a warning.
 * The scratch directory is resolved from the config, then from a context attribute, then from the
 * system temp dir. The script directory is resolved from the config, then from the context's real
 * path, then from a literal path. After construction only the Properties bag can change, through
 * setProperty.
 */
package org.lanrolin.workflow.script;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lanrolin.workflow.server.WorkflowConfig;
import org.lanrolin.workflow.server.WorkflowContext;
import org.lanrolin.workflow.util.StringManager;

public class EmbeddedScriptOptions implements Options {

    private static Log log =
        LogFactory.getLog(EmbeddedScriptOptions.class);

    /**
     * Raw copy of every init parameter, read through getProperty; the typed fields below are
     * parsed separately and do not read from it.
     */
    private Properties settings = new Properties();

    private boolean keepGenerated = true;
	private boolean classDebugInfo = true;
	private int checkInterval = 300;
	private boolean development = true;

    private boolean reloading = true;
    private String classpath = null;
    private String  javaCompiler = null;
    private File scratchDir;

    private String scriptDir;

    private String javaEncoding = "UTF8";

    protected static StringManager sm =
        StringManager.getManager(Constants.RESOURCE_BUNDLE_BASE);




    // -------------------------------------------------------- Script Option

    public String getProperty(String name) {
        return settings.getProperty(name);
    }

    public void setProperty(String name, String value) {
        // Properties is a Hashtable and throws NullPointerException on null keys or values, so
        // such pairs are skipped without error.
        if (name != null && value != null)
            settings.setProperty(name, value);
    }

    /**
     * Are we keeping generated code around?
     */
    public boolean getKeepGenerated() {
        return this.keepGenerated;
    }

	public boolean getClassDebugInfo() {
		return this.classDebugInfo;
	}

	public int getCheckInterval() {
		return checkInterval;
	}

	public boolean getDevelopment() {
		return development;
	}

    /**
     * Is script reloading enabled?
     */
    public boolean getReloading() {
        return this.reloading;
    }

    /**
     * What is scratch dir we are using
     */
    public File getScratchDir() {
        return this.scratchDir;
    }

    public String getScriptDir() {
        return this.scriptDir;
    }

    public String getClassPath() {
        return this.classpath;
    }

    /**
     * The java compiler class name
     */
    public String getJavaCompiler() {
        return javaCompiler;
    }

    public String getJavaEncoding() {
        return javaEncoding;
    }

    public EmbeddedScriptOptions(
    		WorkflowConfig config,
            WorkflowContext context) {
        Enumeration enumeration = config.getInitParameterNames();
        // The enumeration may be null, so the loop guards against it before iterating.
        while (enumeration != null && enumeration.hasMoreElements()) {
            String k = (String)enumeration.nextElement();
            String v = config.getInitParameter(k);
            setProperty(k, v);
        }

        String keepgen = config.getInitParameter("keepgenerated");
        if (keepgen != null) {
            // Matching ignores case; any other value, such as "yes", leaves the default true and
            // only logs a warning.
            if (keepgen.equalsIgnoreCase("true"))
                this.keepGenerated = true;
            else if (keepgen.equalsIgnoreCase("false"))
                this.keepGenerated = false;
            else {
                log.warn(sm.getString("script.warning.keepgen"));
            }
        }

		String debugInfo = config.getInitParameter("classdebuginfo");
		if (debugInfo != null) {
			if (debugInfo.equalsIgnoreCase("true"))
				this.classDebugInfo = true;
			else if (debugInfo.equalsIgnoreCase("false"))
				this.classDebugInfo = false;
			else {
				log.warn(sm.getString("script.warning.classDebugInfo"));
			}
		}

		String checkInterval = config.getInitParameter("checkInterval");
		if (checkInterval != null) {
			try {
				// "0" is replaced by 300 with a warning, and "abc" fails to parse and keeps the
				// default 300; negative numbers are stored as given.
				this.checkInterval = Integer.parseInt(checkInterval);
				if (this.checkInterval == 0) {
					this.checkInterval = 300;
					log.warn(sm.getString("script.warning.checkInterval"));
				}
			} catch (NumberFormatException ex) {
				log.warn(sm.getString("script.warning.checkInterval"));
			}
		}

		String development = config.getInitParameter("development");
		if (development != null) {
			if (development.equalsIgnoreCase("true"))
				this.development = true;
			else if (development.equalsIgnoreCase("false"))
				this.development = false;
			else {
				if (log.isWarnEnabled())
					log.warn(sm.getString("script.warning.development"));
			}
		}

        String reloading = config.getInitParameter("reloading");
        if (reloading != null) {
            if (reloading.equalsIgnoreCase("true"))
                this.reloading = true;
            else if (reloading.equalsIgnoreCase("false"))
                this.reloading = false;
            else {
                log.warn(sm.getString("script.warning.reloading"));
            }
        }

        String classpath = config.getInitParameter("classpath");
        // A blank or whitespace-only value is ignored and classpath stays null; a non-blank value
        // is stored untrimmed.
        if (classpath != null && !"".equals(classpath.trim()))
            this.classpath = classpath;

        // Assigned without checks, so an absent parameter leaves null, which
        // ScriptCompilationContext.createCompiler treats as a request for SunJavaCompiler.
        javaCompiler = config.getInitParameter("javaCompiler");

        String scratchdir = config.getInitParameter("scratchdir");
        if (scratchdir != null && !"".equals(scratchdir.trim())) {
            this.scratchDir = new File(scratchdir);
        } else {
            // Fall back to the scratch directory stored in the context
            this.scratchDir = (File) context.getAttribute(Constants.SCRIPT_SCRATCH_DIR);

            // If it's still null use the system temporary directory
            if (this.scratchDir == null) {
                // Last fallback is the JVM's java.io.tmpdir property.
                scratchdir = System.getProperty("java.io.tmpdir");
                if (scratchdir != null)
                    this.scratchDir = new File(scratchdir);
            }
        }

        // Problems are only logged at fatal level and construction still completes, so
        // getScratchDir may return null or a directory that failed these checks.
        if (this.scratchDir == null) {
            log.fatal(sm.getString("script.error.no.scratch.dir"));
        } else if (!(scratchDir.exists() && scratchDir.canRead() &&
                     scratchDir.canWrite() && scratchDir.isDirectory())) {
            log.fatal(sm.getString("script.error.bad.scratch.dir", scratchDir.getAbsolutePath()));
        }

        String script_dir = config.getInitParameter("scriptdir");
        if (script_dir != null && !"".equals(script_dir.trim()))
            scriptDir = script_dir;
        if (scriptDir == null){
            // Used only when the scriptdir parameter is absent or blank.
            scriptDir = context.getRealPath("/WEB-INF/script/");
        }
        
        // After this fallback scriptDir is never null.
        if (scriptDir == null){
            scriptDir = "/WEB-INF/script/";
        }
        String javaEncoding = config.getInitParameter("javaEncoding");
        // A blank value keeps the default "UTF8".
        if ((javaEncoding != null) &&
            (!"".equals(javaEncoding.trim()))) {
            this.javaEncoding = javaEncoding;
        }

    }


  
}
