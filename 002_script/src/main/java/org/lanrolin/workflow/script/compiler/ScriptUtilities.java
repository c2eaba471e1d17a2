package org.lanrolin.workflow.script.compiler;

/** Helpers of the script compiler. */
public class ScriptUtilities {

    /**
     * Undoes the scriptlet escape: "%\>" becomes "%>".
     */
    public static char[] removeQuotes(char[] chars) {
        // Only this exact sequence changes; any other backslash stays as written.
        return new String(chars).replace("%\\>", "%>").toCharArray();
    }
}
