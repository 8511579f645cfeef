/*
 * Tests EnumUtils lookup by constant name or display text and its display-value lists, then the
 * parsing and display values of YesNoEnum, OnOffEnum and OnOffStatusEnum.
 */
package com.dorlarix.utils.enums;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnumUtilsTest
{
	/**
	 * With no display text of its own, this enum's display values are its constant names.
	 */
	enum Plain
	{
		ALPHA, BETA
	}

	@Test
	public void looksUpByNameOrTextAndListsDisplayValues()
	{
		// Lookup ignores case, and an unknown name gives null.
		assertEquals(Plain.BETA, EnumUtils.getValueOf(Plain.class, "beta"));
		assertNull(EnumUtils.getValueOf(Plain.class, "gamma"));
		assertArrayEquals(new String[] { "ALPHA", "BETA" }, EnumUtils.getDisplayValues(Plain.class));
		// Both the hyphenated title-case form and the run-together lower-case form find the same
		// constant.
		assertEquals(CompassPoint.EastNortheast, EnumUtils.getValueOf(CompassPoint.class, "East-Northeast"));
		assertEquals(CompassPoint.EastNortheast, EnumUtils.getValueOf(CompassPoint.class, "eastnortheast"));
	}

	@Test
	public void readsYesNoAndOnOff()
	{
		assertEquals(YesNoEnum.Yes, YesNoEnum.getValueOf("YES"));
		// "false" maps to No and boolean true to Yes; unmatched text gives null.
		assertEquals(YesNoEnum.No, YesNoEnum.getValueOf("false"));
		assertNull(YesNoEnum.getValueOf("maybe"));
		assertTrue(YesNoEnum.getValueOf(true).getBooleanValue());
		assertArrayEquals(new String[] { "Yes", "No" }, YesNoEnum.getDisplayValues());

		assertEquals(OnOffEnum.Off, OnOffEnum.getValueOf("off"));
		assertNull(OnOffEnum.getValueOf("dim"));
		assertArrayEquals(new String[] { "On", "Off" }, OnOffEnum.getDisplayValues());

		assertEquals(OnOffStatusEnum.ERROR, OnOffStatusEnum.getValueOf("Error"));
		// Unmatched text gives UNKNOWN here, where OnOffEnum gives null.
		assertEquals(OnOffStatusEnum.UNKNOWN, OnOffStatusEnum.getValueOf("dim"));
		assertArrayEquals(new String[] { "On", "Off", "Error", "Unknown" }, OnOffStatusEnum.getDisplayValues());
	}
}
