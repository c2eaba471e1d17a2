/*
 * Contract for turning a value into the Java class it denotes.
 */
package org.lanrolin.workflow.xpdl.util;

interface BasicTypeMapper {
    public Class map(Object o);
}
