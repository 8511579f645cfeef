/*
 * Tests CompassPoint mapping headings in degrees to the nearest of its points, refusing headings
 * above 360, and looking a point up by its full name.
 */
package com.dorlarix.utils.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CompassPointTest
{
	@Test
	public void mapsHeadingsToTheNearestPoint()
	{
		assertEquals(CompassPoint.North, CompassPoint.getCompassPoint(0));
		// 5.625 is half of 11.25, the width of each point; 5.6 still maps to North and 5.625
		// already maps to NorthByEast, so a boundary value goes to the next point.
		assertEquals(CompassPoint.North, CompassPoint.getCompassPoint(5.6));
		assertEquals(CompassPoint.NorthByEast, CompassPoint.getCompassPoint(5.625));
		assertEquals(CompassPoint.EastBySouth, CompassPoint.getCompassPoint(100));
		assertEquals(CompassPoint.South, CompassPoint.getCompassPoint(180));
		assertEquals(CompassPoint.NorthByWest, CompassPoint.getCompassPoint(350));
		// 355 and 360 both come back to North.
		assertEquals(CompassPoint.North, CompassPoint.getCompassPoint(355));
		assertEquals(CompassPoint.North, CompassPoint.getCompassPoint(360));
		try
		{
			CompassPoint.getCompassPoint(361);
			fail("headings above 360 are refused");
		}
		catch (IllegalArgumentException expected)
		{
		}
		// Full-name lookup finds the point whose abbreviation is NNE.
		assertEquals("NNE", CompassPoint.getValueOf("North-northeast").getAbbreviation());
	}
}
