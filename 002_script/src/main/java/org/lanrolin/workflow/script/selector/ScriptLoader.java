package org.lanrolin.workflow.script.selector;

import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.PermissionCollection;

/**
 * Loads compiled scripts from the scratch directory, parent first, with the runtime context's
 * permissions.
 */
public class ScriptLoader extends URLClassLoader {

    private PermissionCollection permissionCollection;

    public ScriptLoader(URL[] urls, ClassLoader parent,
                        PermissionCollection permissionCollection, CodeSource codeSource) {
        // URLClassLoader asks the parent first, so a parent's class wins over a compiled script of
        // the same name.
        super(urls, parent);
        this.permissionCollection = permissionCollection;
    }

    /**
     * Every class defined here gets the runtime context's collection, whatever its code source;
     * nothing from the superclass is added.
     */
    protected PermissionCollection getPermissions(CodeSource codeSource) {
        return permissionCollection;
    }
}
