/*
 * Combines java.rmi.Remote with WorkflowComponent for components reached through RMI.
 */
package org.lanrolin.workflow;

import java.rmi.Remote;

public interface WorkflowRemoteComponent
    extends Remote, WorkflowComponent {

}
