/*
 * Common Serializable supertype for workflow types; it declares no methods of its own.
 */
package org.lanrolin.workflow;

import java.io.Serializable;

public interface WorkflowSerializable extends Serializable {

}
