/*
 * Creates XPDL parser factories by class name and holds three configuration flags for them.
 * newInstance reads the provider name from the given environment table and falls back to the
 * built-in implementation class. Lookup failures are turned into the standard
 * FactoryConfigurationError.
 */
package org.lanrolin.workflow.xpdl.parser;

import javax.xml.parsers.FactoryConfigurationError;

import java.util.Hashtable;

import org.lanrolin.workflow.WorkflowException;

public abstract class XPDLParserFactory
{

    protected XPDLParserFactory()
    {
        // By default, validating is off, and XPDL validating and namespace awareness are on.
        validating = false;
        xpdlValidating = true;
        namespaceAware = true;
    }

    public static XPDLParserFactory newInstance(Hashtable env)
        throws FactoryConfigurationError
    {
        try
        {
            // A null env throws NullPointerException. A loaded class that is not an
            // XPDLParserFactory throws ClassCastException, which is not caught here.
            return (XPDLParserFactory)FactoryFinder.find((String)env.get("WORKFLOW_XPDL_PARSER_FACTORY"), "org.lanrolin.workflow.coreImpl.xpdl.parser.XPDLParserFactoryImpl");
        }
        catch(FactoryFinder.ConfigurationError e)
        {
            // Keeps both the wrapped cause and the message from the finder's error.
            throw new FactoryConfigurationError(e.getException(), e.getMessage());
        }
    }

    public abstract XPDLParser newXPDLParser()
        throws WorkflowException;

    public void setValidating(boolean validating)
    {
        this.validating = validating;
    }

    public boolean isValidating()
    {
        return validating;
    }

    /**
     * Sets xpdlValidating, which backs the XPDL flag and is separate from validating.
     */
    public void setXPDLValidating(boolean validating)
    {
        xpdlValidating = validating;
    }

    public boolean isXPDLValidating()
    {
        return xpdlValidating;
    }

    public void setNamespaceAware(boolean awareness)
    {
        namespaceAware = awareness;
    }

    public boolean isNamespaceAware()
    {
        return namespaceAware;
    }

    protected boolean validating;
    protected boolean xpdlValidating;
    protected boolean namespaceAware;
}
