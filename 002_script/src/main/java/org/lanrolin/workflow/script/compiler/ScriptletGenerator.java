/*
 * Writes a scriptlet's text, after ScriptUtilities.removeQuotes, into the evaluation method;
 * EvaluteMethodPhase lets it pass the phase check.
 */
package org.lanrolin.workflow.script.compiler;

/** Generates code for Scriptlet */
public class ScriptletGenerator extends GeneratorBase 
  implements EvaluteMethodPhase {
    char[] chars;
    
    public ScriptletGenerator(char[] chars) {
	this.chars = chars;
    }

    public void generate(ScriptWriter writer, Class phase) {
	writer.printMultiLn(new String(ScriptUtilities.removeQuotes(chars)));
    }
}
