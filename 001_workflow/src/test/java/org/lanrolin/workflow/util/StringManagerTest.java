/*
 * Checks that getManager returns one manager per package name and formats a message from that
 * package's bundle. For a missing key or an unknown package it returns the key itself, and any
 * arguments are ignored.
 */
package org.lanrolin.workflow.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringManagerTest {

	@Test
	public void formatsFromThePackageBundleAndFallsBackToTheKey() {
		StringManager sm = StringManager.getManager("org.lanrolin.workflow.tools");
		assertSame(sm, StringManager.getManager("org.lanrolin.workflow.tools"));
		assertEquals("Servlet s1: invalid command [bad]", sm.getString("servlet.invalidCommand", "s1", "bad"));
		assertEquals("no.such.key", sm.getString("no.such.key"));
		assertEquals("some.key", StringManager.getManager("no.such.pkg").getString("some.key", "x"));
	}

}
