/*
 * A component that saves itself; persist reports a boolean outcome or throws PersistentException.
 */
package org.lanrolin.workflow;

import org.lanrolin.workflow.store.PersistentException;

public interface WorkflowPersistent extends WorkflowComponent {

    boolean persist() throws PersistentException;
    
}
