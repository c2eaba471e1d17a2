/*
 * Marks workflow types as Cloneable and declares clone on the interface, so callers can invoke it.
 */
package org.lanrolin.workflow;

public interface WorkflowCloneable extends Cloneable {

    Object clone() throws CloneNotSupportedException;

}
