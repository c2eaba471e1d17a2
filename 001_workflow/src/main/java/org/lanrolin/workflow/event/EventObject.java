/*
 * Base of all events here: it keeps the component the event came from and refuses a null one.
 */
package org.lanrolin.workflow.event;

import org.lanrolin.workflow.WorkflowComponent;
import org.lanrolin.workflow.WorkflowSerializable;

/** 一个 WorkflowEvent 的根对象.
   所有的事件被继承它.
  * 
  * 
  */
public class EventObject implements WorkflowSerializable
{
    /**
     * Java serialization skips transient fields, so a deserialized event has a null source.
     */
    protected transient  WorkflowComponent source;

    public EventObject(WorkflowComponent source)
    {
        if (source == null) 
        	throw new IllegalArgumentException("null source");

        this.source = source;
    }

    public WorkflowComponent getSource()
    {
        return source;
    }

    public String toString()
    {
        return getClass().getName()  +"[source="+source+"]";
    }
}
