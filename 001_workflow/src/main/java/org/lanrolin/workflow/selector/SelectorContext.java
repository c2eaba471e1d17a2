/*
 * Holds the state for one evaluation and is handed to selectors and route evaluators. It keeps a
 * parameter map keyed by each WorkflowParameter's name and an attribute map guarded by its own
 * lock. Single attribute names can be frozen read-only, and any write to a frozen name, removal
 * included, is silently ignored instead of failing.
 */
package org.lanrolin.workflow.selector;

import java.util.Enumeration;
import java.util.HashMap;

import org.lanrolin.commons.util.Enumerator;
import org.lanrolin.workflow.util.StringManager;
import org.lanrolin.workflow.xpdl.WorkflowParameter;

/**
 * 定义SelectorContext类。
 * <p>
 * SelectorContext类是工作流上下文环境。</br> 包含参与者对象信息并传递到flow中。<br>
 * 
 */
public class SelectorContext {

    // 国际化字符串管理器
    private static final StringManager sm =
            StringManager.getManager(Constants.PACKAGE);

    // 字段映射表
    private HashMap parameters = new HashMap();

    // 属性映射表
    private HashMap attributes = new HashMap();

    // 属性只读映射表
    private HashMap readOnlyAttributes = new HashMap();

    /**
     * 构造方法
     */
    public SelectorContext() {
    }

    /**
     * 获得字段对象
     */
    public WorkflowParameter getDataField(String name) {
        // Alias of getParameter, because data fields and parameters share one map.
        return getParameter(name);
    }

    /**
     * 获得字段对象
     */
    public WorkflowParameter getParameter(String name) {
        return (WorkflowParameter) parameters.get(name);
    }

    /**
     * 添加字段对象
     */
    public void addParameter(WorkflowParameter parameter) {
        // Keys by getName(), so a second parameter with the same name replaces the first; unlike
        // the attribute map, this map is never locked.
        parameters.put(parameter.getName(), parameter);
    }

    /**
     * 获得字段对象的枚举
     */
    public Enumeration getParameterNames() {
        return new Enumerator(parameters.keySet());
    }

    /**
     * 获得上下文环境属性
     */
    public Object getAttribute(String name) {
        Object attr = null;
        synchronized (attributes) {
            attr = attributes.get(name);
        }
        return (attr);
    }

    /**
     * 获得上下文环境属性的枚举
     */
    public Enumeration getAttributeNames() {
        Enumeration names = null;
        synchronized (attributes) {
            // The enumeration is built inside the lock so the key set cannot change while it is
            // created.
            names = new Enumerator(attributes.keySet(), true);
        }
        return (names);
    }

    /**
     * 设置上下文环境属性
     */
    public void setAttribute(String name, Object value) {
        if (name == null)
            throw new IllegalArgumentException(sm.getString("selectorContext.setAttribute.namenull"));
        // A null value means removal, so it follows the same read-only rule as removeAttribute.
        if (value == null) {
            removeAttribute(name);
            return;
        }
        synchronized (attributes) {
            // Example: after setAttribute("a", x) and setAttributeReadOnly("a"), a call to
            // setAttribute("a", y) returns here and "a" still maps to x.
            if (readOnlyAttributes.containsKey(name)) {
                return;
            }
            attributes.put(name, value);
        }
    }

    /**
     * Set the attribute to read only. This operation can't be reverted.
     */
    void setAttributeReadOnly(String name) {
        synchronized (attributes) {
            // Only names already present can be frozen; freezing an absent name does nothing, so a
            // later set of that name still succeeds.
            if (attributes.containsKey(name))
                readOnlyAttributes.put(name, name);
        }
    }

    /**
     * 删除上下文环境属性
     */
    public void removeAttribute(String name) {
        boolean found = false;
        synchronized (attributes) {
            // Read-only names and absent names both leave the method without any error.
            if (readOnlyAttributes.containsKey(name)) {
                return;
            }
            found = attributes.containsKey(name);
            if (found) {
                attributes.remove(name);
            } else {
                return;
            }
        }
    }

}
