/*
 * Immutable holder for one SQL parameter. JDBCInvoke uses its type to choose INTEGER or VARCHAR
 * binding and its value as text.
 */
package org.lanrolin.workflow.coreImpl.jdbc;

/**
 * 一个SQL参数:名称、类型(1 字符串,2 整数,值以十进制串给出)和值。
 */
public class ParameterObject {

	public static final int TYPE_STRING = 1;

	public static final int TYPE_INT = 2;

	private final String name;

	private final int type;

	private final String value;

	public ParameterObject(String name, int type, int scale, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	/**
	 * This name=value form is what JDBCInvoke's debug output prints for each bound parameter.
	 */
	public String toString() {
		return name + "=" + value;
	}

}
