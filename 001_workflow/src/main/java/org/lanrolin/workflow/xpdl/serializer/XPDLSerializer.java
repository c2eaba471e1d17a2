package org.lanrolin.workflow.xpdl.serializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.SQLException;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.xpdl.WorkflowPackage;

/**
 * The <code>XPDLSerializer</code> interface defines generic
 * serialization handling methods for XPDL processes.
 */
public interface XPDLSerializer {

    /**
     * Serializes <code>WorkflowPackage</code> object into a
     * JDBC Store.
     *
     * @param wfpack <code>WorkflowPackage</code> implementation to be
     * serialized to a <code>Store</code>
     * @param store implementation of <code>Store</code> which is to
     * be used as the port of serialization
     *
     * @throws XPDLSerializeException
     */
    public void serialize(WorkflowPackage wfpack, Store store)
    throws XPDLSerializeException, IOException, SQLException;

    /**
     * Serializes <code>WorkflowPackage</code> object into an
     * OutputStream.
     *
     * @param wfpack <code>WorkflowPackage</code> implementation to be
     * serialized to an <code>OutputStream</code>
     * @param ostream <code>OutputStream</code> which is to
     * be used as the port of serialization
     *
     * @throws XPDLSerializeException
     */
    public void serialize(WorkflowPackage wfpack, OutputStream ostream)
            throws XPDLSerializeException, IOException;

    /**
     * Serializes <code>WorkflowPackage</code> object into an
     * OutputStream with a specific encoding
     *
     * @param wfpack <code>WorkflowPackage</code> implementation to be
     * serialized to an <code>OutputStream</code>
     * @param ostream <code>OutputStream</code> which is to
     * be used as the port of serialization
     *
     * @throws XPDLSerializeException
     */
    public void serialize(WorkflowPackage wfpack, OutputStream ostream,
                          String encoding)
            throws XPDLSerializeException, IOException;

    /**
     * Serializes <code>WorkflowPackage</code> object to a <code>Writer</code>.
     *
     * @param wfpack <code>WorkflowPackage</code> implementation to be
     * serialized to a <code>Writer</code>
     * @param writer <code>Writer</code> implementation which is to
     * be used as the port of serialization
     *
     * @throws XPDLSerializeException
     */
    public void serialize(WorkflowPackage wfpack, Writer writer)
            throws XPDLSerializeException, IOException;

}
