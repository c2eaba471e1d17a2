/*
 * The private constructor is called only for the four constants, so these are the only instances,
 * reached directly or through parse.
 */
package org.lanrolin.workflow.xpdl;

import org.lanrolin.workflow.WorkflowSerializable;

/**
 * The publication status of a package: UNDER_TEST, UNDER_REVISION or RELEASED.
 */
public class ReleaseType implements WorkflowSerializable {

	private String type;

	private ReleaseType(String type_) {
		this.type = type_;
	}

	public String getType() {
		return this.type;
	}

	public boolean equals(Object obj) {
		// Compares by type string rather than identity; getType cannot be null because every
		// constructor call passes a literal.
		return obj instanceof ReleaseType
				&& ((ReleaseType) obj).getType().equals(this.type);
	}

	public int hashCode() {
		return type.hashCode();
	}

	public String toString() {
		return "ReleaseType@" + this.type;
	}

	/**
	 * Unrecognized or null values yield <code>RELEASE_UNKNOWN</code>.
	 */
	public static ReleaseType parse(String type_) {
		// Matching is exact and case-sensitive: "released" or null gives RELEASE_UNKNOWN.
		if ("UNDER_TEST".equals(type_))
			return UNDER_TEST;
		else if ("UNDER_REVISION".equals(type_))
			return UNDER_REVISION;
		else if ("RELEASED".equals(type_))
			return RELEASED;
		return RELEASE_UNKNOWN;
	}

	public final static ReleaseType UNDER_TEST = new ReleaseType("UNDER_TEST");

	public final static ReleaseType UNDER_REVISION = new ReleaseType("UNDER_REVISION");

	public final static ReleaseType RELEASED = new ReleaseType("RELEASED");

	/**
	 * Its type is "UNKNOWN", which parse never matches, so parse("UNKNOWN") reaches it only
	 * through the fallback.
	 */
	public final static ReleaseType RELEASE_UNKNOWN = new ReleaseType("UNKNOWN");

}
