/*
 * Process-wide static holder for engine settings: the background polling delay (kept as a string),
 * the deployment home, the work directory and a debug level. The values are plain static fields
 * with no locking, so all callers in the same class loader share whichever value was set last.
 */
package org.lanrolin.workflow.server;

/**
 * 定义RelflowConfig类。
 * <p>
 * relflow.properties配置项的支持类。包含一些和Relflow相关的配置信息。<br>
 * 
 */
public final class RelflowConfig {

    /**
     * 后台程序轮训间隔时间
     */
    private static String backgroundProcessorDelay = null;
    
    /**
     * Starts at 0, while the other settings stay null until their setters run.
     */
    private static int debug = 0;

    /**
     * 当前engine.war部署路径
     */
    private static String relflowHome = null;

    /**
     * 当前engine.war临时文件路径
     */
    private static String workDir = null;

    /**
     * 设置后台程序轮训间隔时间
     */
    public static void setBackgroundProcessorDelay(String delay) {
        backgroundProcessorDelay = delay;
    }

    /**
     *获得后台程序轮训间隔时间
     */
    public static String getBackgroundProcessorDelay() {
        return backgroundProcessorDelay;
    }

    /**
     * 设置当前engine.war部署路径
     */
    public static void setRelflowHome(String home) {
        relflowHome = home;
    }

    /**
     * 获得当前engine.war部署路径
     */
    public static String getRelflowHome() {
        return relflowHome;
    }

    /**
     * 设置当前engine.war临时文件路径
     */
    public static void setWorDir(String _workDir) {
        // Stores the work directory, which is read back through getWorDir.
        workDir = _workDir;
    }

    /**
     * 获得当前engine.war临时文件路径
     */
    public static String getWorDir() {
        return workDir;
    }
    
    public static void setDebug(int _debug) {
    	debug = _debug;
    }
    
    public static int getDebug() {
    	return debug;
    }
 

}
