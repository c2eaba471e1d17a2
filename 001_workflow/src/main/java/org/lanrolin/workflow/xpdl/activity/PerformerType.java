package org.lanrolin.workflow.xpdl.activity;

import org.lanrolin.workflow.WorkflowSerializable;

/**
 * <p>
 * The performer type used in workflow definition.
 * </p>
 * 
 */
public final class PerformerType implements WorkflowSerializable {

	/**
	 * The default automatic work without none participant.
	 */
	public final static PerformerType PERFORMER_AUTOMATION = new PerformerType(
			"AUTOMATION");

	/**
	 * The processing performer of activity is participants.
	 */
	public final static PerformerType PERFORMER_PARTICIPANT = new PerformerType(
			"PARTICIPANT");

	/**
	 * 处理人为组织
	 */
	public final static PerformerType PERFORMER_DEPARTMENT = new PerformerType(
			"DEPARTMENT");

	/**
	 * 处理人为职称
	 */
	public final static PerformerType PERFORMER_RANK = new PerformerType("RANK");

	/**
	 * 处理人为类别
	 */
	public final static PerformerType PERFORMER_CATEGORY = new PerformerType(
			"CATEGORY");

	/**
	 * 处理人为分组
	 */
	public final static PerformerType PERFORMER_GROUP = new PerformerType(
			"GROUP");

	/**
	 * 处理人为角色
	 */
	public final static PerformerType PERFORMER_ROLE = new PerformerType("ROLE");

	/**
	 * 处理人为选择器
	 */
	public final static PerformerType PERFORMER_SELECTOR = new PerformerType(
			"SELECTOR");

	/**
	 * Declared after the constants, but the constants are built by the constructor, which only
	 * assigns this field, so the order is harmless.
	 */
	private String type;

	private PerformerType(String type_) {
		this.type = type_;
	}

	public String getType() {
		return this.type;
	}

	/**
	 * Parse the String representation of the performer type to
	 * <code>PerformerType</code>. Unrecognized values yield
	 * <code>PERFORMER_AUTOMATION</code>.
	 * 
	 * @param type_
	 *            String representation of the performer type.
	 * @return the shared <code>PerformerType</code> instance.
	 */
	public static PerformerType parse(String type_) {
		// Exact, case-sensitive matches; "role" or null falls through to the default.
		if ("AUTOMATION".equals(type_))
			return PERFORMER_AUTOMATION;
		if ("PARTICIPANT".equals(type_))
			return PERFORMER_PARTICIPANT;
		if ("DEPARTMENT".equals(type_))
			return PERFORMER_DEPARTMENT;
		if ("RANK".equals(type_))
			return PERFORMER_RANK;
		if ("CATEGORY".equals(type_))
			return PERFORMER_CATEGORY;
		if ("GROUP".equals(type_))
			return PERFORMER_GROUP;
		if ("ROLE".equals(type_))
			return PERFORMER_ROLE;
		if ("SELECTOR".equals(type_))
			return PERFORMER_SELECTOR;
		// Any unrecognized string, including null, is treated as an automatic performer.
		return PERFORMER_AUTOMATION;
	}

	/**
	 * Equality is by type string, so the shared constants compare equal to any instance carrying
	 * the same string.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj instanceof PerformerType) {
			PerformerType anotherPT = (PerformerType) obj;
			if (anotherPT.getType().equals(this.type))
				return true;
		}

		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("PerformerType@");
		sb.append(this.type);
		return sb.toString();
	}
}
