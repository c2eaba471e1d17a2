/*
 * Gathers shared string constants: two comma separators, and names used as keys for listener,
 * performer, selector, script, voting, condition and process or activity id settings. Each key
 * constant's value is the same text as its own name. For example, PERFORMER_MODE is
 * "PERFORMER_MODE", so a key can be matched by its literal spelling.
 */
package org.lanrolin.workflow.xpdl;

public interface XPDLGlobals {

	// -----------------------------------------------------------------------------------
	// 常量
	// -----------------------------------------------------------------------------------

	public static final String PERFORMER_SEPARATOR = ",";

	/**
	 * Uses the same comma as the performer separator, so a single split rule serves both kinds of
	 * list.
	 */
	public static final String LISTENER_SEPARATOR = ",";

	/**
	 * 监听类名常量
	 */
	public static final String LISTENER_QUALIFIED_CLASS_NAME = "LISTENER_QUALIFIED_CLASS_NAME";

	/**
	 * 页面URL
	 */
	public static final String PAGE_URL = "PAGE_URL";

	/**
	 * 执行人来源类型常量
	 */
	public static final String PERFORMER_TYPE = "PERFORMER_TYPE";

	/**
	 * 执行模式常量
	 */
	public static final String PERFORMER_MODE = "PERFORMER_MODE";

	/**
	 * 活动类型常量
	 */
	public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";

	/**
	 * 汇聚阈值
	 */
	public static final String JOIN_THRESHOLD = "JOIN_THRESHOLD";

	/**
	 * 活动分发活动转接关系ID
	 */
	public static final String ACTIVITY_DISPATCH_TRANSITION_ID = "ACTIVITY_DISPATCH_TRANSITION_ID";

	/**
	 * 执行者选择器类名常量
	 */
	public static final String PERFORMER_SELECTOR_QUALIFIED_CLASS_NAME = "PERFORMER_SELECTOR_QUALIFIED_CLASS_NAME";

	/**
	 * 转接关系选择器类名常量
	 */
	public static final String TRANSITION_SELECTOR_QUALIFIED_CLASS_NAME = "TRANSITION_SELECTOR_QUALIFIED_CLASS_NAME";

	/**
	 * 转接布尔值常量
	 */
	public static final String TRANSCRIPTION_BOOLEAN = "TRANSCRIPTION_BOOLEAN";

	/**
	 * 脚本类型常量
	 */
	public static final String SCRIPT_TYPE = "SCRIPT_TYPE";

	/**
	 * 投票值
	 */
	public static final String VOTING_RATE = "VOTING_RATE";

	/**
	 * 条件类型
	 */
	public static final String CONDITION_TYPE = "CONDITION_TYPE";

	/**
	 * 隐藏转接布尔值常量
	 */
	public static final String HIDDEN_BOOLEAN = "HIDDEN_BOOLEAN";

	/**
	 * 主流程ID
	 */
	public static final String ID_PROCESS_MAIN = "ID_PROCESS_MAIN";

	/**
	 * 开始节点ID
	 */
	public static final String ID_ACTIVITY_BEGIN = "ID_ACTIVITY_BEGIN";

	/**
	 * 结束节点ID
	 */
	public static final String ID_ACTIVITY_END = "ID_ACTIVITY_END";

	/**
	 * 父流程ID
	 */
	public static final String ID_PROCESS_PARENT = "ID_PROCESS_PARENT";

	/**
	 * 应用对应的类名
	 */
	public static final String APPLICATION_QUALIFIED_CLASS_NAME = "APPLICATION_QUALIFIED_CLASS_NAME";

}
