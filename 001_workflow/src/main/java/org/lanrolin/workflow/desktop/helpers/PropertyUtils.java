/*
 * Holds one shared instance, created when the class loads and handed out by getUtils.
 */
package org.lanrolin.workflow.desktop.helpers;

/**
 * NamingManager 使用的属性辅助类。
 */
final class PropertyUtils {

	private static final PropertyUtils utils = new PropertyUtils();

	private PropertyUtils() {
	}

	static PropertyUtils getUtils() {
		return utils;
	}

}
