package org.lanrolin.workflow.script;

import java.io.File;

/**
 * Read-only settings that drive script compilation and loading; EmbeddedScriptOptions fills them
 * from workflow init parameters.
 */
public interface Options {


    /**
     * Are we keeping generated code around?
     */
    public boolean getKeepGenerated();

	/**
	 * Should we include debugging information in compiled class?
	 */
	public boolean getClassDebugInfo();

    /**
     * What is our check interval?
     */
	public int getCheckInterval();

    /**
     * Are we in development mode?
     */
	public boolean getDevelopment();

    /**
     * Is script reloading enabled?
     */
    public boolean getReloading();

    /**
     * What is scratch dir we are using
     */
    public File getScratchDir();

    public String getScriptDir();

    public String getClassPath();

    /**
     * The java compiler class name
     */
    public String getJavaCompiler();

    public String getJavaEncoding();


}
