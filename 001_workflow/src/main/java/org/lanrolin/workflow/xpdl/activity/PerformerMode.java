/*
 * Holds a fixed set of shared performer-mode constants, each keyed by a mode string. parse turns a
 * string into one of those constants, equals compares the mode strings, and toString prefixes the
 * mode with the class name.
 */
package org.lanrolin.workflow.xpdl.activity;

import org.lanrolin.workflow.WorkflowSerializable;

/**
 * <p>
 * The performer mode used in workflow definition.
 * </p>
 * 
 */
public class PerformerMode implements WorkflowSerializable {

	/**
	 * Set only by the private constructor, so it is always one of the constant strings below.
	 */
	private String mode;

	/**
	 * Private, so the static constants are the only instances built here, and parse can hand them
	 * out as shared values.
	 */
	private PerformerMode(String mode_) {
		this.mode = mode_;
	}

	public String getMode() {
		return this.mode;
	}
	
	/**
	 * Parse the String representation of the performer mode to
	 * <code>PerformerMode</code>. Unrecognized values yield
	 * <code>SHARE_MODE</code>.
	 * 
	 * @param mode_ String representation of the performer mode.
	 * @return the shared <code>PerformerMode</code> instance.
	 */
	public static PerformerMode parse(String mode_){
		// Calling equals on the literal makes a null argument fall through to the default instead
		// of throwing. Four keys omit the constant's "_MODE" suffix: "VOTING" yields VOTING_MODE,
		// but "VOTING_MODE" matches nothing and yields SHARE_MODE.
		if("SHARE".equals(mode_))
			return SHARE_MODE;
		else if("SIMULTANEOUS".equals(mode_))
			return SIMULTANEOUS_MODE;
		else if("SEQUENCE".equals(mode_))
			return SEQUENCE_MODE;
		else if("VOTING".equals(mode_))
			return VOTING_MODE;
		else if("SINGLE_SELECTION".equals(mode_))
			return SINGLE_SELECTION;
		else if("MULTIPLE_SELECTION".equals(mode_))
			return MULTIPLE_SELECTION;
		else if("WHOLE_SELECTION".equals(mode_))
			return WHOLE_SELECTION;
		// Null, empty and unrecognized strings all map to the share mode.
		return SHARE_MODE;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj instanceof PerformerMode) {
			PerformerMode anotherPM = (PerformerMode) obj;
			// Compares mode strings, so a distinct instance with the same mode string counts as
			// equal.
			if (anotherPM.getMode().equals(this.mode))
				return true;
		}

		return false;
	}

	public String toString() {
		// For example, SHARE_MODE renders as "PerformerMode@SHARE".
		StringBuffer sb = new StringBuffer("PerformerMode@");
		sb.append(this.mode);
		return sb.toString();
	}

	/**
	 * 单一选择。在任务指派环节，用户选择多个处理人，并选择其中之一做为处理人，流程仅发送到这一位处理人的待处理列表。
	 */
	public final static PerformerMode SINGLE_SELECTION = new PerformerMode("SINGLE_SELECTION");
	/**
	 * 多重选择。在任务指派环节，用户选择多个处理人，并选择其中之一或多个做为处理人，流程仅发送到所选的处理人的待处理列表。		
	 */
	public final static PerformerMode MULTIPLE_SELECTION = new PerformerMode("MULTIPLE_SELECTION");
	/**
	 * 将所选择用户/组织/角色中的所有用户做为流程的处理人，配置为此模式后，用户在流程设计时可选择处理人的数量变为三个（主处理人和前两位协办处理人）
	 */
	public final static PerformerMode WHOLE_SELECTION = new PerformerMode("WHOLE_SELECTION");
	/**
	 *共用模式。所有被选中的处理人都有同等权限处理、终结待办项目。任何一个处理人终结后，待办项目即被删除，其他流程处理人的待办列表中相应的待办项目也被删除。
	 */
	public final static PerformerMode SHARE_MODE = new PerformerMode("SHARE");
	/**
	 * 并列模式。所有被选中的处理人都必须处理、终结自己待办列表中的待办项目后，设计工时甚至回退等）任务才能被发送到下一个处理人的待办列表中。
	 */
	public final static PerformerMode SIMULTANEOUS_MODE = new PerformerMode("SIMULTANEOUS");
	/**
	 * 顺序模式。所有被选中的处理人将按照用户/组织/角色选择的先后顺序依次进行处理。
	 */
	public final static PerformerMode SEQUENCE_MODE = new PerformerMode("SEQUENCE");
	/**
	 * 投票模式。适用于流程设计人员需根据流程处理用户处理结果选择走向的情况。配置为此工作模式后，用户在流程设计时需为回退、返回、直送等动作选择对应的处理人，并设置处理动作发生时需通过投票成立的人员比例，在流程执行期间，只有当通过的投票数达到设置的比例时，系统才会执行相应的流程动作。如设置为50%，则必须有一半以上的处理人同意执行指定动作时，流程才会按照设计者的要求进行流转。
	 */
	public final static PerformerMode VOTING_MODE = new PerformerMode("VOTING");
}
