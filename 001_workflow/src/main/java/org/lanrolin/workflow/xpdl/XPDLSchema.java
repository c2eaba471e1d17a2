/*
 * Names the schema nodes, scopes and implementation kinds of the XPDL model as string constants.
 * Node names carry the prefix "WF_XPDL_" followed by the element name, for example
 * "WF_XPDL_DATAFIELD" for data fields. Scope values are bare element names such as "PROCESS",
 * which XPDLScope returns. The implementation values "TOOL" and "SUBFLOW" equal the tool and
 * subflow scope values, so the string alone does not show which of the two a value came from.
 */
package org.lanrolin.workflow.xpdl;

/**
 * Constants only; implementing this interface just brings the names into scope.
 */
public interface XPDLSchema {

	/** XPDL主节点 */
	public static final String SCHEMA_PACKAGE = "WF_XPDL_PACKAGE";

	/** XPDL打包文件头节点 */
	public static final String SCHEMA_PACKAGEHEADER = "WF_XPDL_PACKAGEHEADER";

	/** 应用节点 */
	public static final String SCHEMA_APPLICATION = "WF_XPDL_APPLICATION";

	/** 参数节点 */
	public static final String SCHEMA_DATAFIELD = "WF_XPDL_DATAFIELD";

	/** 脚本节点 */
	public static final String SCHEMA_SCRIPT = "WF_XPDL_SCRIPT";

	/** 流程节点 */
	public static final String SCHEMA_PROCESS = "WF_XPDL_PROCESS";

	/** 流程定义头节点 */
	public static final String SCHEMA_PROCESSHEADER = "WF_XPDL_PROCESSHEADER";

	/** 活动节点 */
	public static final String SCHEMA_ACTIVITY = "WF_XPDL_ACTIVITY";

	/** 转接关系节点 */
	public static final String SCHEMA_TRANSITION = "WF_XPDL_TRANSITION";

	/** 外部工具调用节点 */
	public static final String SCHEMA_TOOL = "WF_XPDL_TOOL";

	/** 子流程节点 */
	public static final String SCHEMA_SUBFLOW = "WF_XPDL_SUBFLOW";

	/** 实参数节点 */
	public static final String SCHEMA_ACTUALPARAMETER = "WF_XPDL_ACTUALPARAMETER";

	/** 形参数节点 */
	public static final String SCHEMA_FORMALPARAMETER = "WF_XPDL_FORMALPARAMETER";

	/** 扩展属性 */
	public static final String SCHEMA_EXTENDEDATTRIBUTE = "WF_XPDL_EXTENDEDATTRIBUTE";

	/** 包作用域 */
	public static final String SCOPE_PACKAGE = "PACKAGE";

	/** 流程作用域 */
	public static final String SCOPE_PROCESS = "PROCESS";

	/** 应用作用域 */
	public static final String SCOPE_APPLICATION = "APPLICATION";

	/** 活动作用域 */
	public static final String SCOPE_ACTIVITY = "ACTIVITY";

	/** 转接关系作用域 */
	public static final String SCOPE_TRANSITION = "TRANSITION";

	/** 子流程作用域 */
	public static final String SCOPE_SUBFLOW = "SUBFLOW";

	/** 工具作用域 */
	public static final String SCOPE_TOOL = "TOOL";

	/** 参数作用域 */
	public static final String SCOPE_DATAFIELD = "DATAFIELD";

	/** 无活动类型 */
	public static final String IMPLEMENTATION_NO = "NO";

	/** 工具活动类型 */
	public static final String IMPLEMENTATION_TOOL = "TOOL";

	/** 子流程活动类型 */
	public static final String IMPLEMENTATION_SUBFLOW = "SUBFLOW";

}
