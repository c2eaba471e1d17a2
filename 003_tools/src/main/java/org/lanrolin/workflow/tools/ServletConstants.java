/*
 * Holds only string constants, with no methods or state: twenty command names, four keys sharing
 * the "workflow." prefix, and four more for the servlet command and append mode.
 */
package org.lanrolin.workflow.tools;

public interface ServletConstants {
    /**
     * PACKAGE repeats this interface's own package name as a plain string.
     */
    public static final String
        PACKAGE = "org.lanrolin.workflow.tools";

    /**
     * Some values differ from their constant names, such as COMMAND_SUBMIT_WORK being
     * "completeWorkItem" and COMMAND_BACKTRACK_WORK being "backWorkItem", so text must be matched
     * by value.
     */
    public static final String
        COMMAND_CREATE_CASE     = "createCase",
        COMMAND_OPEN_CASE       = "openCase",
        COMMAND_FIND_CASE       = "findCase",
        COMMAND_DELETE_CASE     = "deleteCase",
        COMMAND_ABORT_CASE      = "abortCase",

        COMMAND_START_PROCESS   = "startProcess",
        COMMAND_SKIP_PROCESS    = "skipProcess",
        COMMAND_SUSPEND_PROCESS = "suspendProcess",
        COMMAND_RESUME_PROCESS  = "resumeProcess",
        COMMAND_TERMINAL_PROCESS= "terminalProcess",

        COMMAND_ACCEPT_WORK     = "acceptWorkItem",
        COMMAND_OPEN_WORK       = "openWorkItem",
        COMMAND_SUBMIT_WORK     = "completeWorkItem",
        COMMAND_RESUBMIT_WORK   = "reSubmitWorkItem",
        COMMAND_BACKTRACK_WORK  = "backWorkItem",
        COMMAND_REVERSE_WORK    = "reverseWorkItem",
        COMMAND_FETCH_WORK      = "fetchWorkItem",

        COMMAND_TRANSFER_WORK   = "transferWorkItem",
        COMMAND_APPEND_WORK     = "appendWorkItem",
        COMMAND_CANCEL_WORK     = "cancelWorkItem",
        COMMAND_SKIP_WORK       = "skipWorkItem";

    /**
     * All four values begin with "workflow.".
     */
    public static final String
        WORKFLOW_PARTICIPANT_KEY= "workflow.participant",
        WORKFLOW_VARIABLES_KEY  = "workflow.variables",
        WORKFLOW_USERDATA_KEY   = "workflow.userdata",
        WORKFLOW_EXCEPTION_KEY  = "workflow.exception";

    /**
     * APPEND_FRONT and APPEND_BACK are declared next to APPEND_MODE_KEY and both begin with
     * "APPEND.".
     */
    public static final String
        SERVLET_COMMAND_KEY = "SERVLET_COMMAND",
        APPEND_MODE_KEY     = "APPEND_MODE",
        APPEND_FRONT        = "APPEND.FRONT",
        APPEND_BACK         = "APPEND.BACK";
}
