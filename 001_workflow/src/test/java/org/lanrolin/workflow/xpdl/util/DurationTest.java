/*
 * Checks how Duration turns text into milliseconds: a bare number uses the unit passed in,
 * lettered parts use their own units, and an unknown letter throws IllegalArgumentException.
 */
package org.lanrolin.workflow.xpdl.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class DurationTest {

	@Test
	public void bareNumberTakesTheGivenUnitAndPartsTheirOwn() {
		assertEquals(30L * 86400000L, new Duration("30").getDurationInMilliseconds(DurationUnit.DAY));
		assertEquals(129600000L, new Duration("1D12h").getDurationInMilliseconds(DurationUnit.SECOND));
		// 1m5 is one minute plus a bare 5 read in the given unit, seconds, which gives 65000.
		assertEquals(60000L + 5000L, new Duration("1m5").getDurationInMilliseconds(DurationUnit.SECOND));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownLetterIsRefused() {
		new Duration("3x").getDurationInMilliseconds(DurationUnit.DAY);
	}

}
