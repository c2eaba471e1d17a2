/*
 * Context backed by a directory, with every path argument resolved against root. Attributes live
 * in a Hashtable, and log calls go to Commons Logging. Init parameters are a map held by
 * reference.
 */
package org.lanrolin.workflow.coreImpl.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lanrolin.commons.util.Enumerator;
import org.lanrolin.workflow.server.WorkflowContext;

/**
 * 以一个目录为根的工作流上下文环境:路径 "/WEB-INF/script/" 即 根目录/WEB-INF/script。
 */
public class WorkflowContextImpl implements WorkflowContext {

    /**
     * One logger is shared by all instances.
     */
    private static Log log = LogFactory.getLog(WorkflowContextImpl.class);

    private String name;
    private File root;
    private Map initParameters;
    /**
     * Hashtable rejects null values, which is why setAttribute turns a null value into a removal.
     */
    private Hashtable attributes = new Hashtable();

    /**
     * @param initParams 上下文初始化参数(名称到字符串值),不可为 null
     */
    public WorkflowContextImpl(String name, File root, Map initParams) {
        this.name = name;
        this.root = root;
        this.initParameters = initParams;
    }

    public String getInitParameter(String name) {
        return (String) initParameters.get(name);
    }

    public Enumeration getInitParameterNames() {
        return new Enumerator(initParameters.keySet());
    }

    public String getRealPath(String path) {
        // This only builds a path string; the file need not exist.
        return new File(root, path).getPath();
    }

    /**
     * 目录下的各项,子目录以 "/" 结尾;不是目录时返回 null。
     */
    public Set getResourcePaths(String path) {
        File[] files = new File(root, path).listFiles();
        if (files == null)
            return null;
        Set paths = new HashSet();
        // For "/dir" holding a.txt and sub, the result is "/dir/a.txt" and "/dir/sub/". A path
        // that already ends in "/" gets no second slash.
        String dir = path.endsWith("/") ? path : path + "/";
        for (int i = 0; i < files.length; i++)
            paths.add(dir + files[i].getName() + (files[i].isDirectory() ? "/" : ""));
        return paths;
    }

    /**
     * 资源不存在时返回 null。
     */
    public URL getResource(String path) throws MalformedURLException {
        File file = new File(root, path);
        // Directories count as existing too. The URL comes from the file's URI, so it uses the
        // file: scheme.
        return file.exists() ? file.toURI().toURL() : null;
    }

    public InputStream getResourceAsStream(String path) {
        try {
            // The caller must close the returned stream. A missing file, or a directory, makes
            // FileInputStream throw FileNotFoundException, so this returns null.
            return new FileInputStream(new File(root, path));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public void log(String msg) {
        // Plain messages log at info level; messages with a throwable log at error level.
        log.info(msg);
    }

    public void log(String msg, Throwable t) {
        log.error(msg, t);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Enumeration getAttributeNames() {
        return attributes.keys();
    }

    /**
     * 值为 null 时删除该属性。
     */
    public void setAttribute(String name, Object value) {
        if (value == null)
            attributes.remove(name);
        else
            attributes.put(name, value);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public String getWorkflowContextName() {
        return name;
    }

}
