/*
 * Creates the XPDLSerializerFactory implementation named in an environment table, falling back to
 * a built-in implementation class; the chosen subclass then produces XPDLSerializer instances.
 */
package org.lanrolin.workflow.xpdl.serializer;

import javax.xml.parsers.FactoryConfigurationError;

import java.util.Hashtable;

import org.lanrolin.workflow.WorkflowException;

public abstract class XPDLSerializerFactory {

    protected XPDLSerializerFactory() {}

    public static XPDLSerializerFactory newInstance(Hashtable env)
    throws FactoryConfigurationError {
        try {
            // An absent or empty WORKFLOW_XPDL_SERIALIZER_FACTORY entry makes the finder use the
            // default class name.
            return (XPDLSerializerFactory)FactoryFinder.find(
                        // class name from the environment
                        (String)env.get("WORKFLOW_XPDL_SERIALIZER_FACTORY"),
                        // default class name
                        "org.lanrolin.workflow.coreImpl.xpdl.serializer.XPDLSerializerFactoryImpl");
        } catch (FactoryFinder.ConfigurationError e) {
            // Turns the finder's internal error into the standard JAXP configuration error,
            // keeping the cause.
            throw new FactoryConfigurationError(e.getException(),
                    e.getMessage());
        }
    }

    public abstract XPDLSerializer newXPDLSerializer()
            throws WorkflowException;;
}
