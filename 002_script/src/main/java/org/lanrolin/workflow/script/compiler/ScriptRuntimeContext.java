/*
 * Builds the class path used to compile scripts, and the loader parent, permissions and code
 * source used to load them. It also keeps a wrapper per condition until destroy() destroys them
 * all. The class path joins the file URLs of every URLClassLoader in the parent chain, then
 * java.class.path, then two optional extra entries.
 */
package org.lanrolin.workflow.script.compiler;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

import org.lanrolin.workflow.script.Constants;
import org.lanrolin.workflow.script.Options;
import org.lanrolin.workflow.script.selector.ScriptSelectorWrapper;
import org.lanrolin.workflow.selector.SelectorException;
import org.lanrolin.workflow.server.WorkflowContext;
import org.lanrolin.workflow.xpdl.WorkflowCondition;

/**
 * What the scripts of one ScriptSelector share: the class loader and class path they are
 * compiled and loaded with, and the wrapper of each condition.
 */
public class ScriptRuntimeContext {

    /**
     * Keyed by the condition object. A Hashtable rejects null keys and values, so addWrapper needs
     * both to be non-null.
     */
    private Hashtable wrappers = new Hashtable();
    private ClassLoader parentClassLoader;
    private String classpath;
    /**
     * Starts with no permissions; ScriptLoader returns this collection for every class it loads.
     */
    private PermissionCollection permissionCollection = new Permissions();
    private CodeSource codeSource;

    /**
     * The parent loader is the context attribute relflow.script_classloader, else the thread's
     * context loader. The class path is the file URLs of that loader chain, java.class.path, the
     * context attribute relflow.script_classpath and the classpath option.
     */
    public ScriptRuntimeContext(WorkflowContext context, Options options) throws SelectorException {
        parentClassLoader = (ClassLoader) context.getAttribute(Constants.SCRIPT_CLASS_LOADER);
        if (parentClassLoader == null)
            parentClassLoader = Thread.currentThread().getContextClassLoader();
        StringBuffer cp = new StringBuffer();
        // Walks up to the bootstrap loader, whose parent is null. Loaders other than
        // URLClassLoader add nothing, and only file: URLs are kept, each followed by the path
        // separator.
        for (ClassLoader loader = parentClassLoader; loader != null; loader = loader.getParent()) {
            URL[] urls = loader instanceof URLClassLoader ? ((URLClassLoader) loader).getURLs() : new URL[0];
            for (int i = 0; i < urls.length; i++)
                if ("file".equals(urls[i].getProtocol()))
                    cp.append(urls[i].getFile()).append(File.pathSeparator);
        }
        cp.append(System.getProperty("java.class.path"));
        // The two extras each get a leading separator, and nulls are skipped. Example on Unix: a
        // loader URL file:/lib/a.jar, java.class.path /x and classpath option /y give
        // /lib/a.jar:/x:/y.
        String[] more = {(String) context.getAttribute(Constants.SCRIPT_CLASS_PATH), options.getClassPath()};
        for (int i = 0; i < more.length; i++)
            if (more[i] != null)
                cp.append(File.pathSeparator).append(more[i]);
        classpath = cp.toString();
        try {
            // The scratch directory, as a URL without certificates, is the code source. A
            // malformed URL is rethrown as SelectorException.
            codeSource = new CodeSource(options.getScratchDir().toURI().toURL(), (Certificate[]) null);
        } catch (MalformedURLException e) {
            throw new SelectorException(e);
        }
    }

    public String getClassPath() {
        return classpath;
    }

    public ClassLoader getParentClassLoader() {
        return parentClassLoader;
    }

    public PermissionCollection getPermissionCollection() {
        return permissionCollection;
    }

    public CodeSource getCodeSource() {
        return codeSource;
    }

    public ScriptSelectorWrapper getWrapper(WorkflowCondition condition) {
        return (ScriptSelectorWrapper) wrappers.get(condition);
    }

    public void addWrapper(WorkflowCondition condition, ScriptSelectorWrapper wrapper) {
        wrappers.put(condition, wrapper);
    }

    public void removeWrapper(WorkflowCondition condition) {
        wrappers.remove(condition);
    }

    /** Destroys and forgets every wrapper. */
    public void destroy() {
        // Every wrapper is destroyed before the table is emptied, so getWrapper finds none
        // afterwards.
        for (Enumeration e = wrappers.elements(); e.hasMoreElements();)
            ((ScriptSelectorWrapper) e.nextElement()).destroy();
        wrappers.clear();
    }
}
