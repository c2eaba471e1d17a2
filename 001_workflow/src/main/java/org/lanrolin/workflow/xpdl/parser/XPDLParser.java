/*
 * Defines a parser that builds a WorkflowPackage from several kinds of source. The File, String
 * and InputStream overloads all wrap their input and end in the abstract parse(Reader), while
 * parse(Store) is a separate abstract path. Subclasses also report their validation and namespace
 * settings and the errors they collected.
 */
package org.lanrolin.workflow.xpdl.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.xpdl.WorkflowPackage;

public abstract class XPDLParser
{

    protected XPDLParser()
    {
    }

    public WorkflowPackage parse(File f)
        throws XPDLParseException, IOException
    {
        // When no charset is given, the JVM's file.encoding system property is used.
        return parse(f, System.getProperty("file.encoding"));
    }

    public WorkflowPackage parse(String xpdlString)
        throws XPDLParseException, IOException
    {
        // A null xpdlString throws NullPointerException.
        return parse(new StringReader(xpdlString));
    }

    public abstract WorkflowPackage parse(Reader reader)
        throws XPDLParseException, IOException;
        
    public abstract WorkflowPackage parse(Store store)
            throws XPDLParseException, IOException;

    public WorkflowPackage parse(File f, String charsetName)
        throws XPDLParseException, IOException
    {
        // Opening the file throws FileNotFoundException, an IOException, if the file is missing or
        // unreadable.
        return parse(new FileInputStream(f), charsetName);
    }

    public WorkflowPackage parse(InputStream is)
        throws XPDLParseException, IOException
    {
        return parse(is, System.getProperty("file.encoding"));
    }

    public WorkflowPackage parse(InputStream is, String charsetName)
        throws XPDLParseException, IOException
    {
        // An unsupported charset name makes the InputStreamReader constructor throw
        // UnsupportedEncodingException, an IOException, before any parsing starts.
        return parse(new InputStreamReader(is, charsetName));
    }

    public abstract boolean isValidating();

    public abstract boolean isXPDLValidating();

    public abstract boolean isNamespaceAware();

    public abstract List getErrorList();
}
