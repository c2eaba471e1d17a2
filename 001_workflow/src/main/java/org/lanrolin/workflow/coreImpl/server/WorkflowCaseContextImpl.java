/*
 * Per-case store of data fields keyed by their UUID, plus performer lists and weights keyed by
 * transition UUID. WorkflowCaseImpl creates one bound to itself.
 */
package org.lanrolin.workflow.coreImpl.server;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowCaseContext;
import org.lanrolin.workflow.xpdl.WorkflowParameter;
import org.lanrolin.workflow.xpdl.WorkflowTransition;

/**
 * 实例的数据字段(按 ID 排列的 WorkflowParameter)与每个转移选出的参与者和权重。
 * getParameterNames 给出字段的 ID。
 */
public class WorkflowCaseContextImpl implements WorkflowCaseContext {

    protected WorkflowCase workflowCase;
    /**
     * The LinkedHashMap keeps first-insertion order, so getParameterNames and the name scan follow
     * the order of addParameter calls. Replacing a field keeps its old position.
     */
    protected Map parameters = new LinkedHashMap();
    protected Map performers = new HashMap();
    protected Map weights = new HashMap();

    public WorkflowCaseContextImpl(WorkflowCase workflowCase) {
        this.workflowCase = workflowCase;
    }

    /**
     * Linear scan that returns the first field whose name matches, or null when none does.
     */
    public WorkflowParameter getParameterByName(String name) {
        Iterator values = parameters.values().iterator();
        while (values.hasNext()) {
            WorkflowParameter parameter = (WorkflowParameter) values.next();
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        return null;
    }

    public WorkflowParameter getParameterByID(String id) {
        return (WorkflowParameter) parameters.get(id);
    }

    public Enumeration getParameterNames() {
        return Collections.enumeration(parameters.keySet());
    }

    /**
     * 加入(或按 ID 替换)一个数据字段。
     */
    public void addParameter(WorkflowParameter parameter) {
        parameters.put(parameter.getUUID(), parameter);
    }

    public List getPerformersByTransition(WorkflowTransition transition) {
        // Returns null when no list was stored for the transition's UUID. The stored list is
        // returned as is, not copied.
        return (List) performers.get(transition.getUUID());
    }

    public void setPerformersByTransition(WorkflowTransition transition, List list) {
        performers.put(transition.getUUID(), list);
    }

    public double getWeightByTransition(WorkflowTransition transition) {
        Double weight = (Double) weights.get(transition.getUUID());
        // A transition with no stored weight reads as 0.
        return weight == null ? 0 : weight.doubleValue();
    }

    public void setWeightByTransition(WorkflowTransition transition, double weight) {
        weights.put(transition.getUUID(), Double.valueOf(weight));
    }

    public WorkflowCase getWorkflowCase() {
        return workflowCase;
    }

}
