/*
 * Copies a caller's environment map into a fresh Hashtable that the caller may then change without
 * touching the original map.
 */
package org.lanrolin.workflow.desktop.helpers;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.lanrolin.workflow.WorkflowException;

/**
 * 初始环境的管理。
 */
public final class ResourceManager {

	private ResourceManager() {
	}

	/**
	 * 返回一个新的可修改的环境,含有给出的条目;env 为 null 时返回空环境。
	 */
	public static Map getInitialEnvironment(Map env) throws WorkflowException {
		Hashtable result = new Hashtable();
		if (env != null) {
			for (Iterator it = env.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				// Hashtable rejects null keys and values, so such entries are dropped here instead
				// of making put throw NullPointerException.
				if (entry.getKey() != null && entry.getValue() != null) {
					result.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return result;
	}

}
