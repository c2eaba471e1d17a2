package org.lanrolin.workflow.script.compiler;

/** Generates code for the text outside scriptlets: the text is the java code itself. */
public class CharDataGenerator extends GeneratorBase
  implements EvaluteMethodPhase {
    char[] chars;

    public CharDataGenerator(char[] chars) {
        this.chars = chars;
    }

    /**
     * Whitespace-only text writes nothing. Otherwise each line is printed at the current
     * indentation. The phase is not consulted.
     */
    public void generate(ScriptWriter writer, Class phase) {
        String text = new String(chars);
        if (text.trim().length() > 0)
            writer.printMultiLn(text);
    }
}
