/*
 * Hands out identifiers for cases, works, paths and batches by building a fresh UUID on each call
 * and returning its string form. The template reference is only stored. No generator method reads
 * it, nor the process, case or work argument it is given.
 */
package org.lanrolin.workflow.coreImpl.store;

import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.store.WorkflowUUIDGenerator;
import org.lanrolin.workflow.util.UUID;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * 每次给出一个新的唯一串;一次派发创建的工作共用一个 nextBatchUUID。
 */
public class WorkflowUUIDGeneratorImpl implements WorkflowUUIDGenerator {

    protected WorkflowTemplate workflowTemplate;

    public WorkflowTemplate getWorkflowTemplate() {
        return workflowTemplate;
    }

    public void setWorkflowTemplate(WorkflowTemplate template) {
        workflowTemplate = template;
    }

    /**
     * Each call yields a new value. A batch ID meant to be shared by several works must therefore
     * be fetched once by the caller and reused, not requested per work.
     */
    public String nextCaseUUID(WorkflowProcess process) {
        return new UUID().toString();
    }

    public String nextWorkUUID(WorkflowCase workflowCase) {
        return new UUID().toString();
    }

    public String nextPathUUID(WorkflowCase workflowCase) {
        return new UUID().toString();
    }

    public String nextBatchUUID(WorkflowWork workflowWork) {
        return new UUID().toString();
    }

}
