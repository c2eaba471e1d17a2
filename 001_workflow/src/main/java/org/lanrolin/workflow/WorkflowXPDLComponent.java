/*
 * Implemented by types that correspond to an XPDL element; getTagName returns that element's tag
 * name.
 */
package org.lanrolin.workflow;

public interface WorkflowXPDLComponent {

    String getTagName();

}
