package org.lanrolin.workflow.xpdl.activity;

import org.lanrolin.workflow.WorkflowSerializable;

/**
 * <p>
 * The split conditions in the workflow definition been supported
 * including: <br>
 * AND <br>
 * OR <br>
 * XOR <br>
 * </p>
 * 
 */
public class SplitType implements WorkflowSerializable {

	private String type;

	private SplitType(String type_) {
		this.type = type_;
	}

	public String getType() {
		return this.type;
	}

	/**
	 * Compares type strings, so equality holds between instances with the same string, not only
	 * identical objects.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj instanceof SplitType) {
			SplitType anotherST = (SplitType) obj;
			if (anotherST.getType().equals(this.type))
				return true;
		}

		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("SplitType@");
		sb.append(this.type);
		return sb.toString();
	}

	/**
	 * Parse the String representation of the split type to
	 * <code>SplitType</code>. Unrecognized values yield
	 * <code>SPLIT_UNKNOWN</code>.
	 * 
	 * @param type_
	 *            String representation of the split type.
	 * @return the shared <code>SplitType</code> instance.
	 */
	public static SplitType parse(String type_) {
		// Only the three basic kinds are split types; join-only strings such as "WEIGHT" or
		// "ROUTE" give SPLIT_UNKNOWN here.
		if ("AND".equals(type_))
			return SPLIT_AND;
		else if ("OR".equals(type_))
			return SPLIT_OR;
		else if ("XOR".equals(type_))
			return SPLIT_XOR;
		// Unrecognized, mis-cased or null input yields the explicit unknown constant.
		return SPLIT_UNKNOWN;
	}

	/**
	 * AND relationship between coming transactions.
	 */
	public final static SplitType SPLIT_AND = new SplitType("AND");

	/**
	 * OR relationship between coming transactions.
	 */
	public final static SplitType SPLIT_OR = new SplitType("OR");

	/**
	 * XOR relationship between coming transactions.
	 */
	public final static SplitType SPLIT_XOR = new SplitType("XOR");

	/**
	 * Unknown split relationship between coming transactions.
	 */
	public final static SplitType SPLIT_UNKNOWN = new SplitType("UNKNOWN");

}
