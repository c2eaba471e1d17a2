/*
 * Factory whose only method builds a new XPDLSerializerImpl on each call, so callers never share
 * serializer instances.
 */
package org.lanrolin.workflow.coreImpl.xpdl.serializer;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.xpdl.serializer.XPDLSerializer;
import org.lanrolin.workflow.xpdl.serializer.XPDLSerializerFactory;

/**
 * 默认的XPDL序列化器工厂。
 */
public class XPDLSerializerFactoryImpl extends XPDLSerializerFactory {

	public XPDLSerializer newXPDLSerializer() throws WorkflowException {
		return new XPDLSerializerImpl();
	}

}
