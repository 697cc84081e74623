package com.zenreren.practice.utily;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update check (J1) asks for an update only when the server's version is newer. */
@RunWith(RobolectricTestRunner.class)
public class CompareVersionUtilTest {

	@Test
	public void comparesSegmentsAsNumbers() {
		assertEquals(1, CompareVersionUtil.compareValue("1.10", "1.9"));
		assertEquals(-1, CompareVersionUtil.compareValue("2.0", "2.0.1"));
		assertEquals(0, CompareVersionUtil.compareValue("2.0.0", "2.0"));
	}

	@Test
	public void emptyVersionAsksForNothing() {
		assertEquals(0, CompareVersionUtil.compareValue("", "1.0"));
		assertEquals(0, CompareVersionUtil.compareValue("3.0", null));
	}
}
