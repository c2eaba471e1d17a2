package org.lanrolin.workflow.coreImpl.util;

/**
 * 字符串工具。
 */
public final class StringUtils {

    /**
     * Static helpers only, so the class cannot be instantiated.
     */
    private StringUtils() {
    }

    /**
     * "" for null, else the object's toString().
     */
    public static String nullToEmptyOfObject(Object obj) {
        // For example, null gives "" and Integer 5 gives "5".
        return obj == null ? "" : obj.toString();
    }

}
