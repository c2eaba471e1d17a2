package org.lanrolin.workflow.event;

/** EventQueueItem is an internal private class used to maintain
 *  a list of internal (private) Events.
 */
class EventQueueItem
{
    /**
     * The id is copied from the event when the item is created, so later changes to the event's id
     * are not seen.
     */
    WorkflowEvent event;
    int id;
    EventQueueItem next;

    EventQueueItem(WorkflowEvent evt)
    {
        this.event = evt;
        this.id = evt.getID();
    }
}
