/*
 * Tests DistanceUtils: the lines its main method prints, distances between latitude/longitude
 * points in several units, the length of a degree at the equator, moving a point by metres, and
 * the stepwise accurate distance along each axis and across longitude 180.
 */
package com.dorlarix.utils.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DistanceUtilsTest
{
    @Test
    public void mainPrintsMovedPointsAndDistances()
    {
        // main prints to System.out, so its output goes into a buffer, and finally restores the
        // original stream even if main throws.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            DistanceUtils.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String out = buf.toString();
        // contains leaves the other lines free, and passing the whole output as the message shows
        // it on failure.
        assertTrue(out, out.contains("Move ~ two degree North: new lat: 32.9998"));
        // south uses the degrees at 31, 30, 29, so it passes 28 (was 28.0005)
        assertTrue(out, out.contains("Move ~ three degree South: new lat: 27.9995"));
        assertTrue(out, out.contains("Move ~ one degree East: new lat: 31.0 new lon: 32.0"));
        assertTrue(out, out.contains("Move ~ one degree West: new lat: 31.0 new lon: 30.0"));
        // the labels name the arguments really used (was "(0,0,1,1)")
        assertTrue(out, out.contains("getDistance2d(31,31,32,32) = 146.118"));
        assertTrue(out, out.contains("getDistance2dAccurate(31,31,32,32,1)="));
    }

    @Test
    public void distancesMovesAndDegreeLengths()
    {
        assertEquals(1.0, DistanceUtils.getDistance2d(0, 0, 1, 0, 'D'), 1e-9);
        assertEquals(111.19, DistanceUtils.getDistance2d(0, 0, 1, 0), 0.01);
        // One degree of latitude comes out as 111.19 by default, 60.04 with 'N' and 69.09 with
        // 'M'; 111.19 divided by 60.04 is 1.852 and by 69.09 is 1.609. With 'D' the result is the
        // angle itself.
        assertEquals(60.04, DistanceUtils.getDistance2d(0, 0, 1, 0, 'N'), 0.01);
        assertEquals(69.09, DistanceUtils.getDistance2d(0, 0, 1, 0, 'M'), 0.01);
        // At latitude 0 the code gives whole metres, 110574 for a degree of latitude and 111319
        // for a degree of longitude, checked with delta 0.
        assertEquals(110574, DistanceUtils.calculateLengthOfDegreeOfLatitude(0), 0);
        assertEquals(111319, DistanceUtils.calculateLengthOfDegreeOfLongitude(0), 0);
        // The third distance is one degree of longitude and the fourth one degree of latitude, so
        // from (0,0) both coordinates move by exactly 1.
        double[] moved = DistanceUtils.calculateLatitudeLongitudeFromPoint(0, 0, 111319, 110574);
        assertEquals(1.0, moved[0], 1e-9);
        assertEquals(1.0, moved[1], 1e-9);
        // With 'K', 1 converts to 1000 metres.
        assertEquals(1000, DistanceUtils.convertToMeters(1, 'K'), 1e-9);
    }

    @Test
    public void accurateDistanceStepsEachAxisOverItsOwnSpan()
    {
        // was 156.90: a latitude and a longitude step for each step of the whole angle
        assertEquals(110.574, DistanceUtils.getDistance2dAccurate(0, 0, 1, 0, 0.01), 0.001);
        assertEquals(111.319, DistanceUtils.getDistance2dAccurate(0, 0, 0, 1, 0.01), 0.001);
    }

    @Test
    public void accurateDistanceCrosses180TheShortWay()
    {
        // Suva to Apia: was 37860.6, walking 350 degrees of longitude instead of 10
        assertEquals(1150, DistanceUtils.getDistance2dAccurate(-18.1248, 178.4501, -13.8333, -171.7667, 0.01), 50);
    }

    @Test
    public void identicalPointsAreZeroApart()
    {
        // the cosine rounded past 1 gave NaN
        assertEquals(0.0, DistanceUtils.getDistance2d(2.5, 5, 2.5, 5), 0);
    }
}
