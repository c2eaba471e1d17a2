/*
 * Passes the factory's validating, XPDL-validating and namespace-aware switches to a new
 * XPDLParserImpl on each call, so every parser has its own error list.
 */
package org.lanrolin.workflow.coreImpl.xpdl.parser;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.xpdl.parser.XPDLParser;
import org.lanrolin.workflow.xpdl.parser.XPDLParserFactory;

/**
 * 默认的XPDL解析器工厂:按工厂的开关创建 DOM 解析器。
 */
public class XPDLParserFactoryImpl extends XPDLParserFactory {

	public XPDLParser newXPDLParser() throws WorkflowException {
		return new XPDLParserImpl(isValidating(), isXPDLValidating(), isNamespaceAware());
	}

}
