/*
 * Tests ColorUtils: the colour cache, hex parsing, contrast, complement, transparency and dimming,
 * and conversions between RGB, LAB, LCH and XYZ.
 */
package com.dorlarix.utils.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;

import org.junit.Test;

public class ColorUtilsTest
{
	@Test
	public void cachesConvertsAndDerivesColours()
	{
		// assertSame shows getColor returns a cached instance, and the three-argument form means
		// alpha 255.
		assertSame(ColorUtils.getColor(1, 2, 3), ColorUtils.getColor(1, 2, 3, 255));
		// The first hex pair after 0x is alpha, then red, green and blue.
		assertEquals(new Color(0x12, 0x34, 0x56, 0x78), ColorUtils.colorFromHex("0x78123456"));
		assertEquals(Color.BLACK, ColorUtils.getContrastColorFrom(Color.YELLOW));
		assertEquals(Color.CYAN, ColorUtils.getComplementaryColor(Color.RED));
		assertEquals(64, ColorUtils.getTransparentColorFrom(Color.RED, 64).getAlpha());
		// Dimming white gives 191 for each channel, about three quarters of 255.
		assertEquals(new Color(191, 191, 191), ColorUtils.getDimVersionOf(Color.WHITE));
		double[] lab = ColorUtils.rgbToLAB(255, 255, 255);
		assertArrayEquals(new double[] { 100, 0, 0 }, lab, 0.05);
		double[] lch = ColorUtils.rgbToLCH(255, 0, 0);
		// Red goes through LCH and comes back as 254, not 255, so the round trip is not exact.
		assertArrayEquals(new int[] { 254, 0, 0 }, ColorUtils.lchToRGB(lch[0], lch[1], lch[2]));
	}

	@Test
	public void complementKeepsAlpha()
	{
		assertEquals(new Color(0, 255, 255, 128), ColorUtils.getComplementaryColor(new Color(255, 0, 0, 128)));
	}

	@Test
	public void labHasItsOffsetBelowTheThreshold()
	{
		// Black in LAB, and LAB zeros back in XYZ, fall below the threshold where the conversion
		// switches to its linear part, so exact zeros here check that part's offset.
		assertArrayEquals(new double[] { 0, 0, 0 }, ColorUtils.rgbToLAB(0, 0, 0), 1e-9);
		assertArrayEquals(new double[] { 0, 0, 0 }, ColorUtils.labToXYZ(0, 0, 0), 1e-9);
	}
}
