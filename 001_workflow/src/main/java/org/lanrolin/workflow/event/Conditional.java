/*
 * Declares a single boolean check for use inside this package.
 */
package org.lanrolin.workflow.event;

/**这是一个用来分配一个要被接受的事件之后,一个<i>condition</i> 布尔值规则的接口.
  */
interface Conditional
{
    boolean evaluate();
}
