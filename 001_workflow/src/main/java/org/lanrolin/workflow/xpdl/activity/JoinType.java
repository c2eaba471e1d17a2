package org.lanrolin.workflow.xpdl.activity;

import org.lanrolin.workflow.WorkflowSerializable;

/**
 * <p>
 * The join conditions in the workflow definition been supported
 * including: <br>
 * AND <br>
 * OR <br>
 * XOR <br>
 * </p>
 * 
 */
public class JoinType implements WorkflowSerializable {

	private String type;

	/**
	 * Private constructor: the constants below are the only instances.
	 */
	private JoinType(String type_) {
		this.type = type_;
	}

	public String getType() {
		return this.type;
	}

	/**
	 * Compares type strings, so any two JoinType instances with the same string are equal even
	 * when one is not the shared constant.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj instanceof JoinType) {
			JoinType anotherJT = (JoinType) obj;
			if (anotherJT.getType().equals(this.type))
				return true;
		}

		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("JoinType@");
		sb.append(this.type);
		return sb.toString();
	}

	/**
	 * Parse the String representation of the join type to <code>JoinType</code>.
	 * Unrecognized values yield <code>JOIN_UNKNOWN</code>.
	 * 
	 * @param type_
	 *            String representation of the join type.
	 * @return the shared <code>JoinType</code> instance.
	 */
	public static JoinType parse(String type_) {
		// Exact, case-sensitive matches, so "and" or null gives JOIN_UNKNOWN; branch order does
		// not matter because no two strings overlap.
		if ("AND".equals(type_))
			return JOIN_AND;
		else if ("XOR".equals(type_))
			return JOIN_XOR;
		else if ("WEIGHT".equals(type_))
			return JOIN_WEIGHT;
		else if ("OR".equals(type_))
			return JOIN_OR;
		else if ("ROUTE".equals(type_))
			return JOIN_ROUTE;
		else if ("INSTANCE_AND".equals(type_))
			return JOIN_INSTANCE_AND;
		else if ("INSTANCE_XOR".equals(type_))
			return JOIN_INSTANCE_XOR;
		else if ("INSTANCE_WEIGHT".equals(type_))
			return JOIN_INSTANCE_WEIGHT;

		// Unlike ActivityType and PerformerType, an unrecognized value maps to an explicit unknown
		// constant rather than a working default.
		return JOIN_UNKNOWN;
	}

	/**
	 * AND relationship between coming transactions.
	 */
	public final static JoinType JOIN_AND = new JoinType("AND");

	/**
	 * XOR relationship between coming transactions.
	 */
	public final static JoinType JOIN_XOR = new JoinType("XOR");

	/**
	 * OR relationship between coming transactions.
	 */
	public final static JoinType JOIN_OR = new JoinType("OR");

	/**
	 * Weight
	 */
	public final static JoinType JOIN_WEIGHT = new JoinType("WEIGHT");

	/**
	 * Dynamic route
	 */
	public final static JoinType JOIN_ROUTE = new JoinType("ROUTE");

	/**
	 * Instance AND relationship between coming transactions.
	 */
	public final static JoinType JOIN_INSTANCE_AND = new JoinType("INSTANCE_AND");

	/**
	 * Instance XOR relationship between coming transactions.
	 */
	public final static JoinType JOIN_INSTANCE_XOR = new JoinType("INSTANCE_XOR");

	/**
	 * Instance weight relationship between coming transactions.
	 */
	public final static JoinType JOIN_INSTANCE_WEIGHT = new JoinType("INSTANCE_WEIGHT");

	/**
	 * Unknown join relationship between coming transactions.
	 */
	public final static JoinType JOIN_UNKNOWN = new JoinType("UNKNOWN");

}
