package org.lanrolin.workflow.script.compiler;

import java.util.Hashtable;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.util.StringManager;

/**
 * Reads a script through its ScriptReader and hands what it finds to the listener:
 * "&lt;%@ name attrs %&gt;" is a directive, "&lt;% ... %&gt;" a scriptlet, any other text char data.
 */
class ScriptParser {

    private static StringManager sm = StringManager.getManager("org.lanrolin.workflow.script");

    static void parse(ScriptReader reader, ParseEventListener listener) throws WorkflowException {
        listener.beginScriptProcessing();
        while (reader.hasMoreInput()) {
            Mark start = reader.mark();
            // "<%@" must be tested before "<%", which is its prefix.
            if (reader.matches("<%@")) {
                reader.advance(3);
                String directive = reader.parseToken(false);
                Hashtable attrs = reader.parseTagAttributes();
                reader.skipUntil("%>");
                listener.handleDirective(directive, start, reader.mark(), attrs);
            } else if (reader.matches("<%")) {
                reader.advance(2);
                // The scriptlet mark starts after "<%", so the listener gets only the code.
                start = reader.mark();
                Mark stop = reader.skipUntil("%>");
                // skipUntil gives null when the input ends before "%>".
                if (stop == null)
                    throw new WorkflowException(start + " " + sm.getString("script.error.unterminated", "<%"));
                listener.handleScriptlet(start, stop, null);
            } else {
                // Text runs up to the next "<%" or the end, whatever '<' it holds.
                do {
                    // At least one character is consumed each pass. A '<' not followed by '%'
                    // therefore cannot stall the loop.
                    reader.nextContent();
                } while (reader.hasMoreInput() && !reader.matches("<%"));
                Mark stop = reader.mark();
                listener.handleCharData(start, stop, reader.getChars(start, stop));
            }
        }
        listener.endScriptProcessing();
    }
}
