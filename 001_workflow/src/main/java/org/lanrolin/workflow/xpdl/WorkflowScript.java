/*
 * Holds a plain description of a script language by type, version and grammar, serialized under
 * the tag "Script". The no-argument constructor leaves all three fields null. The one-argument
 * constructor sets only the type.
 */
package org.lanrolin.workflow.xpdl;

import org.lanrolin.workflow.WorkflowComponent;
import org.lanrolin.workflow.WorkflowXPDLComponent;

public class WorkflowScript implements WorkflowComponent, WorkflowXPDLComponent {
	protected String type;
	protected String version;
	protected String grammar;

	public WorkflowScript() {
	}

	public WorkflowScript(String type_) {
		this(type_, null, null);
	}

	/**
	 * Stores the three strings as given, with no validation.
	 */
	public WorkflowScript(String type_, String version_, String grammar_) {
		type = type_;
		version = version_;
		grammar = grammar_;
	}

	public String getType() {
		return type;
	}

	public void setType(String type_) {
		type = type_;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version_) {
		version = version_;
	}

	public String getGrammar() {
		return grammar;
	}

	public void setGrammar(String grammar_) {
		grammar = grammar_;
	}

	public String getTagName() {
		return "Script";
	}

}
