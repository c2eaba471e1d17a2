package org.lanrolin.workflow.script.compiler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is used to pre-load classes so that static class invalidation
 * and class loading happens prior to a security constraint getting in the way.
 *
 */

final public class SecurityClassLoad {

    // Commons Logging instance
    private static Log log = LogFactory.getLog(SecurityClassLoad.class);

    // -------------------------------------------------------- Static Methods

    /**
     * Pre-load classes that will get into a security context so that static class
     * intialization and class loading doesn't get prevented by the Security
     * Manager.
     *
     * @param loader  class loader
     */
    public static void securityClassLoad(ClassLoader loader) {

        // Without a security manager, nothing can block class loading, so no preload is needed.
        if( System.getSecurityManager() == null ){
            return;
        }

        String basePackage = "org.lanrolin.workflow.rules.";

        try {

            // These names are under org.lanrolin.workflow.rules. A missing class is reported to
            // stdout and the log, not thrown, so callers continue.
            loader.loadClass(basePackage + "ScriptBase");
            loader.loadClass(basePackage + "ScriptContext");

        } catch( ClassNotFoundException ex ) {

            System.out.println("Rules SecurityClassLoad preload of class failed: " + ex.getMessage());
            log.error("SecurityClassLoad", ex);
        }
    }
}
