/*
 * A name/value pair; each instance gets a fresh random id from UUID, so two attributes with equal
 * name and value still differ by id.
 */
package org.lanrolin.workflow.xpdl;

import org.lanrolin.workflow.WorkflowSimpleComponent;
import org.lanrolin.workflow.WorkflowXPDLComponent;
import org.lanrolin.workflow.util.UUID;

/**
 * 扩展属性:名称和值。
 */
public class ExtendedAttribute extends WorkflowSimpleComponent implements
		WorkflowXPDLComponent {

	protected String value;

	public ExtendedAttribute(String name_, String value_) {
		super(new UUID().toString(), name_);
		value = value_;
	}

	public String getValue() {
		return value;
	}

	public String getTagName() {
		return "ExtendedAttribute";
	}

}
