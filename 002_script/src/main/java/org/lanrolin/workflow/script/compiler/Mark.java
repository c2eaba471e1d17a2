/*
 * Holds a ScriptReader position as a cursor offset, a line starting at 1 and a column, plus the
 * source array and file name. The copy constructor takes a snapshot of a position.
 */
package org.lanrolin.workflow.script.compiler;

/**
 * A position in the script source held by a ScriptReader.
 */
public class Mark {

    int cursor;
    int line = 1;
    int col;
    char[] stream;
    String fileName;

    Mark(ScriptReader reader, char[] stream, String fileName) {
        this.stream = stream;
        this.fileName = fileName;
    }

    Mark(Mark other) {
        this.cursor = other.cursor;
        this.line = other.line;
        this.col = other.col;
        this.stream = other.stream;
        this.fileName = other.fileName;
    }

    /** Same stream and same cursor. */
    public boolean equals(Object other) {
        // Compares the array by identity and ignores line and column, so a hashCode built on the
        // cursor alone stays consistent with equals.
        return other instanceof Mark && ((Mark) other).stream == stream
            && ((Mark) other).cursor == cursor;
    }

    public int hashCode() {
        return cursor;
    }

    public String toString() {
        return (fileName == null ? "script" : fileName) + "(" + line + "," + col + ")";
    }
}
