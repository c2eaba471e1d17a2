/*
 * Work item that adds a mutable double weight to WorkflowWorkImpl; the weight is 0.0 until
 * setWeight is called.
 */
package org.lanrolin.workflow.coreImpl.server;

import org.lanrolin.workflow.server.Weightable;

/**
 * 带权重的工作项。
 */
public class WeightableWorkImpl extends WorkflowWorkImpl implements Weightable {

    protected double weight;

    public WeightableWorkImpl() {
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

}
