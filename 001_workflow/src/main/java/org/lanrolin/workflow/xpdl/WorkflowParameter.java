/*
 * Represents one XPDL data field, serialized under the tag "DataField", that stores a Class type,
 * a value and the id of an owning component. The constructors store their arguments as given.
 * setValue instead checks or converts each incoming value against the current type, so call
 * setType before setValue when both change. clone builds a new parameter with the same id, name
 * and type. It then copies the value through copyValue and hands the result to setValue, so the
 * copy obeys the same coercion rules as the original.
 */
package org.lanrolin.workflow.xpdl;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.converters.ClassConverter;
import org.lanrolin.workflow.WorkflowCloneable;
import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.WorkflowXPDLComponent;

public class WorkflowParameter extends WorkflowComplexComponent implements
		WorkflowCloneable, WorkflowXPDLComponent {

	/**
	 * Controls how setValue treats a new value; it may be null when built with the no-argument
	 * constructor.
	 */
	protected Class type;
	protected Object value;
	protected String componentId;

	/**
	 * Lazily filled cache of String.class; only the constructor reads or writes it.
	 */
	static Class stringClass;
	/**
	 * Lazily filled cache of Class.class, set the first time setValue converts a String.
	 */
	static Class classClass;

	public WorkflowParameter() {
		this(null, null, null);
	}

	public WorkflowParameter(String uuid_, String name_, Class type_) {
		this(uuid_, name_, type_, null);
	}

	/**
	 * The value is stored as given here, bypassing the checks and conversion in setValue.
	 */
	public WorkflowParameter(String uuid_, String name_, Class type_,
			Object value_) {
		super(uuid_, name_);
		Class cls = stringClass;
		if (cls == null) {
			try {
				cls = Class.forName("java.lang.String");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			stringClass = cls;
		}
		type = cls;
		// type_ replaces the String class assigned just above, so a null type_ leaves type null.
		type = type_;
		value = value_;
	}

	public void setType(Class type_) {
		type = type_;
	}

	public Class getType() {
		return type;
	}

	public void setComponentId(String uuid_) {
		componentId = uuid_;
	}

	public String getComponentId() {
		return componentId;
	}

	/**
	 * A null argument returns at once, keeping the previous value. The match against type uses
	 * exact class equality, so a subclass instance does not count as a match. For example, an
	 * Integer offered to a Number type goes on to the later branches.
	 */
	public void setValue(Object value_) {
		if (value_ == null) {
			return;
		}
		if (type != null && value_.getClass().equals(type)) {
			value = value_;
		} else if (value_ instanceof String) {
			ClassConverter converter = new ClassConverter();
			Class cls = classClass;
			if (cls == null) {
				try {
					cls = Class.forName("java.lang.Class");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				classClass = cls;
			}
			// Registering the converter for java.lang.Class lets a String naming a class be
			// converted when type is Class. The registration is global to ConvertUtils, not local
			// to this parameter.
			ConvertUtils.register(converter, cls);
			value = ConvertUtils.convert((String) value_, type);
		} else if (type != null && type.isPrimitive()) {
			value = value_.toString();
		} else {
			throw new IllegalArgumentException(
					"WorkflowParameter#setValue");
		}
	}

	public Object getValue() {
		return value;
	}

	public WorkflowParameter copy() throws CloneNotSupportedException {
		return (WorkflowParameter) clone();
	}

	/**
	 * The copied value passes back through setValue, so a null value leaves the clone's value
	 * null, and a String value is converted again against the type.
	 */
	public Object clone() throws CloneNotSupportedException {
		WorkflowParameter cloned = new WorkflowParameter(getUUID(), getName(),
				getType());
		cloned.setValue(copyValue());
		cloned.setComponentId(componentId);
		return cloned;
	}

	public String getTagName() {
		return "DataField";
	}

	public String toString() {
		return (new StringBuffer()).append("[id=").append(getUUID())
				.append("] ").append("[name=").append(getName()).append("] ")
				.append("[type=").append(getType()).append("] ")
				.append("[value=").append(getValue()).append("]")
				.append("[description=").append(getDescription()).append("] ")
				.toString();
	}

	/**
	 * Strings and values of primitive-typed parameters are shared rather than copied. Any other
	 * value is copied by reflectively calling its clone method. Any failure, including a missing
	 * or inaccessible clone, becomes CloneNotSupportedException with the class and value in its
	 * message.
	 */
	private Object copyValue() throws CloneNotSupportedException {
		if (value == null) {
			return null;
		}
		if (value instanceof String) {
			return value;
		}
		if (type.isPrimitive()) {
			return value;
		}
		try {
			return MethodUtils.invokeMethod(value, "clone", null);
		} catch (Throwable ex) {
			throw new CloneNotSupportedException((new StringBuffer())
					.append("[class=").append(value.getClass()).append(",")
					.append("value=").append(value.toString()).append("]")
					.toString());
		}
	}

}
