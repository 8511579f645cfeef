/*
 * Tests MathUtils: rounding by significant digits, by decimal places and to a template step;
 * intersection, distance, angle and point finding on Point2D; clamp and between over Comparable
 * numbers; factorial; and the Euclidean distance of CartesianFloatValues.
 */
package com.dorlarix.utils.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.math.BigInteger;

import org.junit.Test;

public class MathUtilsTest {

	@Test
	public void roundingGeometryAndPoints() {
		// Five significant digits of 123.456 give 123.46, the same as two decimal places or a step
		// of 0.01.
		assertEquals(123.46, MathUtils.roundPrecision(123.456, 5), 0);
		assertEquals(123.46, MathUtils.roundToDecimalPlaces(123.456, 2), 0);
		assertEquals(123.46, MathUtils.roundToSamePrecision(123.456, 0.01), 0);
		// The float overload rounds 1.2549f to two places as 1.25.
		assertEquals(1.25f, MathUtils.roundToDecimalPlaces(1.2549f, 2), 0);

		Point2D.Double o = new Point2D.Double(0, 0);
		// The diagonals of the square from (0,0) to (2,2) cross; the horizontal segments at y 0
		// and y 1 never meet.
		assertTrue(MathUtils.intersects(o, new Point2D.Double(2, 2), new Point2D.Double(0, 2), new Point2D.Double(2, 0)));
		assertFalse(MathUtils.intersects(o, new Point2D.Double(1, 0), new Point2D.Double(0, 1), new Point2D.Double(1, 1)));
		assertEquals(5.0, MathUtils.distanceBetween(o, new Point2D.Double(3, 4)), 1e-12);
		assertEquals(Math.PI / 2, MathUtils.angleOf(o, new Point2D.Double(0, 1)), 1e-12);
		// (3,4) lies 5 from the origin in direction (0.6, 0.8); findPoint goes 5 the opposite way,
		// so the result is (-3,-4).
		Point2D.Double p = MathUtils.findPoint(o, new Point2D.Double(3, 4), 5);
		assertEquals(-3, p.x, 1e-12);
		assertEquals(-4, p.y, 1e-12);

		assertEquals(Integer.valueOf(10), MathUtils.clamp(12, 0, 10));
		assertTrue(MathUtils.between(5.0, 0.0, 10.0));
		assertEquals(BigInteger.valueOf(120), MathUtils.factorial(5));

		CartesianFloatValues a = new CartesianFloatValues(0, 0, 0);
		// From the origin to (1,2,2) the distance is sqrt(1 + 4 + 4) = 3.
		assertEquals(3.0, a.computeDistance(new CartesianFloatValues(new double[] { 1, 2, 2 })), 1e-12);
	}

	@Test
	public void decimalPlacesCountOnlyDigitsAfterThePoint() {
		// Places count from the decimal point whatever the size of the number: two places of
		// -12.345 give -12.35, and six places of 1.2345E-5 give 1.2E-5.
		assertEquals(0.12, MathUtils.roundToDecimalPlaces(0.123, 2), 0);
		assertEquals(-12.35, MathUtils.roundToDecimalPlaces(-12.345, 2), 0);
		assertEquals(-77.123, MathUtils.roundToDecimalPlaces(-77.123456, 3), 0);
		assertEquals(1.2E-5, MathUtils.roundToDecimalPlaces(1.2345E-5, 6), 0);
	}

	@Test
	public void clampAndBetweenForShortAndByte() {
		// compareTo of Short and Byte returns the difference, not -1 or 1
		assertEquals(Short.valueOf((short) 10), MathUtils.clamp((short) 5, (short) 10, (short) 20));
		assertEquals(Byte.valueOf((byte) 50), MathUtils.clamp((byte) 100, (byte) 0, (byte) 50));
		assertFalse(MathUtils.between((short) 5, (short) 10, (short) 20));
	}

	@Test
	public void samePrecisionAsScientificTemplate() {
		// The template 1.0E-4 prints in scientific notation, yet the result still keeps four
		// decimal places, so 0.12345678 becomes 0.1235.
		assertEquals(0.1235, MathUtils.roundToSamePrecision(0.12345678, 1.0E-4), 0);
	}
}
