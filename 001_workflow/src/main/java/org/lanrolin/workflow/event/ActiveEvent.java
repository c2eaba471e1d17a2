package org.lanrolin.workflow.event;

/** 一个包含抽象的dispatch()方法的接口.还有一些WorkflowEvent也许也必须实现这些事件方法.
  * 
  */
public interface ActiveEvent
{
    /** 当这个事件被派遣到它的目的地时,这个方法被调用.
      */
    public void dispatch();
}
