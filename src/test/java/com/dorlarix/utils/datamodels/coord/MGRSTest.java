/*
 * Checks MGRS text conversion around one fixed point whose text is 18SUJ2347806483: encoding and
 * decoding, band lookup, band minimum northings, accuracy reduction, zone hashing, XML and Java
 * serialization round trips, cross-type equality and case handling. Decoded positions are compared
 * within 1e-4 degrees. The round-trip helpers come from CoordinateConversionTest.
 */
package com.dorlarix.utils.datamodels.coord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class MGRSTest
{
    private static final GDC DC = new GDC(38.8895, -77.0353, 0);

    @Test
    public void textFromCoordinateAndBackAndBands() throws Exception
    {
        // The text reads as zone 18, band S, square UJ, then a five-digit easting 23478 and a
        // five-digit northing 06483.
        assertEquals("18SUJ2347806483", DC.convertToMGRS().getMGRSStr());
        MGRS decoded = new MGRS("18SUJ2347806483");
        GDC back = decoded.convertToGDC();
        assertEquals(38.8895, back.getLatitude(), 1e-4);
        assertEquals(-77.0353, back.getLongitude(), 1e-4);
        assertEquals('S', MGRSZone.getZone(38.8895).getZoneLetter());
        // Band letter S maps to the UTM letter N, and C maps to S.
        assertEquals('N', MGRSZone.convertMGRSZoneLetterToUTMZoneLetter('S'));
        assertEquals('S', MGRSZone.convertMGRSZoneLetterToUTMZoneLetter('C'));
    }

    @Test
    public void decodeUsesTheStandardBandMinimumNorthings() throws Exception
    {
        // was 6,306,483: band S sat at the minimum of band T
        assertEquals(4306483, new MGRS("18SUJ2347806483").getNorthing(), 0);
        // One expected minimum northing for each entry of getValidZones, in the order that method
        // returns them; Arrays.equals needs exact float equality, and the actual values are
        // printed on failure.
        float[] expected = {1100000, 2000000, 2800000, 3700000, 4600000, 5500000, 6400000, 7300000, 8200000, 9100000,
            0, 800000, 1700000, 2600000, 3500000, 4400000, 5300000, 6200000, 7000000, 7900000};
        float[] actual = new float[expected.length];
        for (int i = 0; i < actual.length; i++) {
            actual[i] = MGRSZone.getValidZones()[i].getMinNorthing();
        }
        assertTrue(Arrays.toString(actual), Arrays.equals(expected, actual));
    }

    @Test
    public void bandXReaches84() throws Exception
    {
        // Latitude 82 lies in band X, and longitude 10 falls in zone 32, so the text must start
        // with 32X and decode back to 82.
        assertEquals('X', MGRSZone.getZone(82).getZoneLetter());
        String text = new GDC(82, 10, 0).convertToMGRS().getMGRSStr();
        assertTrue(text, text.startsWith("32X"));
        assertEquals(82, new MGRS(text).convertToGDC().getLatitude(), 1e-4);
    }

    @Test
    public void decodedAndConstructedPointsKeepHemisphereAndElevation() throws Exception
    {
        assertTrue(new MGRS("18SUJ2347806483").isHemisphereNorth());
        // 4306483 is the northing that decoding gives for this point's text, so this built MGRS
        // must decode back to the same latitude and keep its elevation 12.5.
        MGRS built = new MGRS(4306483, 323478, 12.5, (byte) 18, 'S');
        assertTrue(built.isHemisphereNorth());
        assertEquals(12.5, built.getElevation(), 0);
        assertEquals(38.8895, built.convertToGDC().getLatitude(), 1e-4);
        // a southern band stays south
        MGRS south = new MGRS(new GDC(-33.9, 18.4, 0));
        assertEquals(-33.9, new MGRS(south.getMGRSStr()).convertToGDC().getLatitude(), 1e-4);
    }

    @Test
    public void lowerAccuracyKeepsTheLeadingDigitsOfASmallNorthing()
    {
        // a northing under 100 km lost its first digit below accuracy 5
        MGRS nearEquator = new GDC(0.3, -77.0353, 0).convertToMGRS();
        // With zone 18, the full text is 5 letters and digits of zone, band and square, then 5
        // easting and 5 northing digits; at 100 m accuracy each keeps 3 digits, so the expected
        // text is characters 0 to 7 plus the first three northing digits, 10 to 12.
        String full = nearEquator.getMGRSStr();
        nearEquator.setAccuracy(MGRS.ACCURACY_100_METER);
        assertEquals(full.substring(0, 8) + full.substring(10, 13), nearEquator.getMGRSStr());
    }

    @Test
    public void equalZonesHashAlike()
    {
        MGRSZone s = MGRSZone.getZone('S');
        // A zone built with letter S and S's own minimum northing must equal the looked-up zone
        // and hash alike, or HashSet.contains fails.
        assertTrue(new HashSet<MGRSZone>(Arrays.asList(s)).contains(new MGRSZone('S', 32, 40, s.getMinNorthing())));
    }

    @Test
    public void bandSurvivesXmlAndSerialisation() throws Exception
    {
        // Covers both XML and Java serialization; after deserialization, equals and hashCode must
        // still agree with the original.
        MGRS mgrs = DC.convertToMGRS();
        MGRS fromXml = (MGRS) CoordinateConversionTest.xmlRoundTrip(mgrs);
        assertEquals("18SUJ2347806483", fromXml.getMGRSStr());
        MGRS fromStream = (MGRS) CoordinateConversionTest.serialRoundTrip(mgrs);
        assertEquals("MGRS:[18SUJ2347806483]", fromStream.toString());
        assertEquals(mgrs, fromStream);
        assertEquals(mgrs.hashCode(), fromStream.hashCode());
    }

    @Test
    public void equalPointsAcceptsOtherCoordinateTypes()
    {
        // equalPoints compares positions across types in both directions, and the list finds DC
        // against the MGRS stored at index 0.
        MGRS mgrs = DC.convertToMGRS();
        assertTrue(mgrs.equalPoints(DC));
        assertTrue(DC.equalPoints(mgrs));
        CoordinateListImpl list = new CoordinateListImpl("l", Arrays.asList(mgrs, new GDC(40, -75, 0)));
        assertTrue(list.containsPoint(DC));
        assertEquals(0, list.indexOfPoint(DC));
    }

    @Test
    public void lowerCaseTextEqualsCapitals() throws Exception
    {
        // Lower-case input is stored in capitals and equals the capital form.
        MGRS lower = new MGRS("18suj2347806483");
        assertEquals("18SUJ2347806483", lower.getMGRSStr());
        assertEquals(new MGRS("18SUJ2347806483"), lower);
    }

    @Test
    public void pointOnCentralMeridianKeepsItsColumn() throws Exception
    {
        // easting 499999.99..., rounded up to 500000 by a float cast, took the next 100 km column
        GDC onMeridian = new GDC(38.8895, 87, 0);
        // Longitude 87 lies on the central meridian of zone 45; the point goes to text and back,
        // so the column letter chosen at encoding decides the decoded longitude.
        MGRS back = new MGRS(onMeridian.convertToMGRS().getMGRSStr());
        assertEquals(87, back.convertToGDC().getLongitude(), 1e-4);
    }
}
