package org.lanrolin.workflow.script.compiler;

import java.io.PrintWriter;

/**
 * Writes the generated java source with indentation.
 */
public class ScriptWriter {

    private PrintWriter writer;
    private int indent = 0;

    public ScriptWriter(PrintWriter writer) {
        this.writer = writer;
    }

    public void close() {
        writer.close();
    }

    public void pushIndent() {
        indent++;
    }

    /** Never goes below no indentation: the footer pops more than the header pushed. */
    public void popIndent() {
        if (indent > 0)
            indent--;
    }

    public void println() {
        writer.println();
    }

    public void println(String line) {
        // Four spaces per level.
        for (int i = 0; i < indent; i++)
            writer.print("    ");
        writer.println(line);
    }

    /**
     * No indentation and no line end.
     */
    public void print(String s) {
        writer.print(s);
    }

    /** Prints every line of the text indented. */
    public void printMultiLn(String text) {
        // Splits on both \n and \r\n. Limit -1 keeps trailing empty strings, so "a\nb\n" prints
        // "a", "b" and an empty line.
        String[] lines = text.split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++)
            println(lines[i]);
    }
}
