/*
 * Checks that a workflow package written to a database Store by the XPDL serializer parses back to
 * an equal model, even when it is written twice. It also checks that parsing a store holding
 * nothing fails with XPDLParseException.
 */
package org.lanrolin.workflow.coreImpl.xpdl;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.Test;
import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.parser.XPDLParseException;
import org.lanrolin.workflow.xpdl.serializer.XPDLSerializer;
import org.lanrolin.workflow.xpdl.serializer.XPDLSerializerFactory;

public class XPDLStoreTest {

	/**
	 * Each name gives its own H2 in-memory database. DB_CLOSE_DELAY=-1 keeps that database alive
	 * between connections, so what serialize writes is still there for parse. INIT runs schema.sql
	 * whenever a connection opens.
	 */
	static Store store(String name) {
		return new Store("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1;"
				+ "INIT=RUNSCRIPT FROM 'classpath:org/lanrolin/workflow/coreImpl/schema.sql'");
	}

	@Test
	public void packageStoredTwiceParsesBackToTheSameModel() throws Exception {
		WorkflowPackage pkg = XPDLParserTest.sample();
		Store store = store("xpdlstore");
		XPDLSerializer serializer = XPDLSerializerFactory.newInstance(new Hashtable()).newXPDLSerializer();
		serializer.serialize(pkg, store);
		serializer.serialize(pkg, store);
		WorkflowPackage back = XPDLParserTest.parser().parse(store);
		assertEquals(XPDLParserTest.describe(pkg), XPDLParserTest.describe(back));
		assertFalse(back.isExpired());
	}

	@Test(expected = XPDLParseException.class)
	public void emptyStoreIsReported() throws Exception {
		XPDLParserTest.parser().parse(store("xpdlempty"));
	}

}
