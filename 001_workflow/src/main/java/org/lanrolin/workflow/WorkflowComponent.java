/*
 * Marker for workflow parts; it adds nothing beyond WorkflowSerializable, so every component is
 * Serializable.
 */
package org.lanrolin.workflow;

public interface WorkflowComponent extends WorkflowSerializable {

}
