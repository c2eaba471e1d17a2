/*
 * Immutable pair of a command id and its SQL text, built by SqlCommandLoader after table-name
 * substitution.
 */
package org.lanrolin.workflow.coreImpl.jdbc;

/**
 * 一条按编号装入的SQL命令,参数以 ? 占位。
 */
public class SqlCommand {

	private final String id;

	private final String command;

	public SqlCommand(String id, String command) {
		this.id = id;
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	public String toString() {
		return id + "=" + command;
	}

}
