package org.lanrolin.workflow.tools;

import java.util.Map;

import org.lanrolin.workflow.xpdl.WorkflowInvocation;

/**
 * The Tool application of the sample package WEB-INF/xpdl/approval.xpdl: records the
 * request it is handed on standard output and returns what it recorded.
 */
public class RecordTool implements WorkflowInvocation {

    public Object invoke(Map parameters) {
        // Without wf_piid the text holds "null". The whole map is printed by its toString.
        String record = "recorded case " + parameters.get("wf_piid") + ": " + parameters;
        System.out.println(record);
        return record;
    }

}
