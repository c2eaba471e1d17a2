/*
 * Fixes a random value of 32 hex characters at construction, so one instance always prints the
 * same string.
 */
package org.lanrolin.workflow.util;

/**
 * 唯一标识:每个实例的 toString() 给出一个新的唯一串。
 */
public class UUID {

	private final String value = java.util.UUID.randomUUID().toString().replace("-", "");

	public String toString() {
		return value;
	}

}
