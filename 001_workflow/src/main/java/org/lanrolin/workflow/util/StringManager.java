/*
 * Caches one manager per package name in a synchronized static table, so each package's
 * LocalStrings bundle is loaded once. getString looks the key up and formats the found pattern
 * with MessageFormat only when arguments are given. A bundle that fails to load is kept as null,
 * and every lookup then falls back to the key.
 */
package org.lanrolin.workflow.util;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 国际化字符串管理器,每个包一个实例,读取 &lt;package&gt;.LocalStrings 资源。
 * 资源或键不存在时返回键本身。
 */
public class StringManager {

	private static Hashtable managers = new Hashtable();

	private ResourceBundle bundle;

	private StringManager(String packageName) {
		try {
			bundle = ResourceBundle.getBundle(packageName + ".LocalStrings");
		} catch (MissingResourceException e) {
			bundle = null;
		}
	}

	public static synchronized StringManager getManager(String packageName) {
		StringManager mgr = (StringManager) managers.get(packageName);
		if (mgr == null) {
			mgr = new StringManager(packageName);
			managers.put(packageName, mgr);
		}
		return mgr;
	}

	public String getString(String key, Object... args) {
		String pattern = key;
		if (bundle != null && key != null) {
			try {
				pattern = bundle.getString(key);
			} catch (MissingResourceException e) {
				pattern = key;
			}
		}
		// Without arguments the pattern is returned raw, so quotes and braces in it are not
		// processed by MessageFormat.
		if (args == null || args.length == 0) {
			return pattern;
		}
		return MessageFormat.format(pattern, args);
	}

}
