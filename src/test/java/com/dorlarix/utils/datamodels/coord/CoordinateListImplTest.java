/*
 * Exercises CoordinateListImpl and ExternalCoordinateListImpl through bounds and extreme points,
 * overlap and intersection, XML round trips, cloning, point replacement and parsing. Every list is
 * built from the square helper, so each expected bound follows from simple corner arithmetic. The
 * external-ID tests share one helper that writes a list to XML and reads it into a fresh instance.
 * The last test registers a tag name with CoordinateXMLUtil before parsing, so the parser builds
 * StrictGDC objects for that tag.
 */
package com.dorlarix.utils.datamodels.coord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Node;

public class CoordinateListImplTest
{
    /**
     * Corners run (lat,lon), (lat,lon+size), (lat+size,lon+size), (lat+size,lon), all at elevation
     * 0; square(10,20,2) spans latitudes 10 to 12 and longitudes 20 to 22.
     */
    private static List<Coordinate> square(double lat, double lon, double size)
    {
        return Arrays.<Coordinate>asList(new GDC(lat, lon, 0), new GDC(lat, lon + size, 0),
            new GDC(lat + size, lon + size, 0), new GDC(lat + size, lon, 0));
    }

    @Test
    public void pointsBoundsShapesOverlapIntersectionAndXml()
    {
        CoordinateListImpl a = new CoordinateListImpl("a", square(10, 20, 2));
        assertEquals(4, a.coordinateCount());
        assertEquals(12, a.getMaxLat(), 0);
        assertEquals(20, a.getMinLon(), 0);
        // Upper-left pairs the highest latitude 12 with the lowest longitude 20; lower-right pairs
        // the lowest latitude 10 with the highest longitude 22.
        assertEquals(new GDC(12, 20, 0), a.getUpperLeftBound());
        assertEquals(new GDC(10, 22, 0), a.getLowerRightBound());
        // Two corners share the eastmost longitude 22, (10,22) and (12,22); the one with the lower
        // latitude is expected, a tie rule tested on its own below.
        assertEquals(new GDC(10, 22, 0), a.getEastMostPoint());
        // Longitude comes first and latitude second here: 21 lies only in the longitude range and
        // 11 only in the latitude range, so this is the square's centre.
        assertTrue(a.asAreaGDC().contains(21, 11));
        assertEquals(4, a.convertToMGRSList().size());

        // b covers 11 to 13 by 21 to 23, sharing the quarter 11 to 12 by 21 to 22 with a; far, at
        // 50 to 51, touches neither.
        CoordinateListImpl b = new CoordinateListImpl("b", square(11, 21, 2));
        CoordinateListImpl far = new CoordinateListImpl("far", square(50, 50, 1));
        assertTrue(a.overlaps(b));
        assertFalse(a.overlaps(far));
        CoordinateList cut = a.computeIntersection(b);
        // The cut's lowest latitude 11 comes from b's bottom edge and its highest longitude 22
        // from a's right edge; the 1e-9 tolerance allows for rounding in the clipping.
        assertEquals(11, cut.convertToGDCList().stream().mapToDouble(GDC::getLatitude).min().getAsDouble(), 1e-9);
        assertEquals(22, cut.convertToGDCList().stream().mapToDouble(GDC::getLongitude).max().getAsDouble(), 1e-9);

        CoordinateListImpl copy = new CoordinateListImpl();
        // The copy starts empty from the no-argument constructor, so every point it ends up with
        // comes from the XML.
        copy.buildFromXML(a.toXML());
        assertTrue(copy.equalPoints(a));

        // The external subclass must carry its system name and sourced flag through the same XML
        // path as a plain list.
        ExternalCoordinateListImpl ext = new ExternalCoordinateListImpl("ext", square(1, 2, 1));
        ext.setExternalSystemName("radar");
        ext.setExternallySourced(true);
        ExternalCoordinateListImpl extCopy = new ExternalCoordinateListImpl();
        extCopy.buildFromXML(ext.toXML());
        assertTrue(extCopy.equalPoints(ext));
        assertEquals("radar", extCopy.getExternalSystemName());
        assertTrue(extCopy.isExternallySourced());
    }

    /**
     * Writes a one-square external list with the given ID and returns the ID as read back into a
     * new instance; callers compare with equals, so both the value and its runtime type must
     * survive.
     */
    private static Object externalIdAfterXml(Object id)
    {
        ExternalCoordinateListImpl ext = new ExternalCoordinateListImpl("ext", square(1, 2, 1));
        ext.setExternalSystemID(id);
        ExternalCoordinateListImpl copy = new ExternalCoordinateListImpl();
        copy.buildFromXML(ext.toXML());
        return copy.getExternalSystemID();
    }

    /**
     * Integer.equals is false for a String holding the same digits, so this holds only if the ID
     * comes back as an Integer.
     */
    @Test
    public void externalIdKeepsItsBoxedTypeInXml()
    {
        // was the String "42"
        assertEquals(Integer.valueOf(42), externalIdAfterXml(42));
    }

    /**
     * The ID here is itself a GDC, which must come back with all three values 1.5, 2.5 and 3.5
     * intact, not just with the right type.
     */
    @Test
    public void externalIdKeepsAnXmlableInXml()
    {
        // was 0,0,0: built from the wrapper element
        assertEquals(new GDC(1.5, 2.5, 3.5), externalIdAfterXml(new GDC(1.5, 2.5, 3.5)));
    }

    @Test
    public void elevationBoundsStayOutOfXml()
    {
        // The XML text is also the failure message, so a failing run shows what was written.
        String xml = new CoordinateListImpl("a", square(10, 20, 2)).toXML();
        assertFalse(xml, xml.contains("MinElevation"));
        assertFalse(xml, xml.contains("MaxElevation"));
    }

    @Test
    public void cloneHasItsOwnPoints()
    {
        CoordinateListImpl original = new CoordinateListImpl("a", square(10, 20, 2));
        CoordinateListImpl clone = original.clone();
        // Only the clone's count may grow, so the clone cannot share the original's point storage.
        clone.addPoint(new GDC(30, 30, 0));
        assertEquals(5, clone.coordinateCount());
        assertEquals(4, original.coordinateCount());
    }

    @Test
    public void setPointsReplacesBoundsAndCachedList()
    {
        CoordinateListImpl list = new CoordinateListImpl("a", square(10, 20, 2));
        assertEquals(12, list.getMaxLat(), 0);
        // Bounds must be recomputed from the new points alone: the 0 to 1 square brings the
        // highest latitude from 12 down to 1.
        list.setPoints(square(0, 0, 1));
        assertEquals(1, list.getMaxLat(), 0);
        assertEquals(1, list.getMaxLon(), 0);
        // An empty replacement must empty both the count and the list returned by getCoordinates.
        list.setPoints(new ArrayList<Coordinate>());
        assertEquals(0, list.coordinateCount());
        assertTrue(list.getCoordinates().isEmpty());
    }

    @Test
    public void eastMostTieGoesToLowestLatitudeIncludingFirstPoint()
    {
        // Both points sit at longitude 30; the first point, at latitude 2, must win, so the
        // starting candidate takes part in the tie comparison.
        CoordinateListImpl list = new CoordinateListImpl("a",
            Arrays.<Coordinate>asList(new GDC(2, 30, 0), new GDC(8, 30, 0)));
        assertEquals(new GDC(2, 30, 0), list.getEastMostPoint());
    }

    @Test
    public void eastMostOfAnEmptyListIsNull()
    {
        // threw ArrayIndexOutOfBoundsException
        assertNull(new CoordinateListImpl().getEastMostPoint());
    }

    @Test
    public void boundsAfterARemoveKeepTheRemainingPoints()
    {
        // Removing corner (10,20) leaves (10,22), (12,22) and (12,20), which still give highest
        // latitude 12 and lowest longitude 20; the added point (11,21) lies inside and must not
        // narrow them.
        CoordinateListImpl list = new CoordinateListImpl("a", square(10, 20, 2));
        list.removePoint(0);
        list.addPoint(new GDC(11, 21, 0));
        // were 11 and 21, from the added point alone
        assertEquals(12, list.getMaxLat(), 0);
        assertEquals(20, list.getMinLon(), 0);
    }

    /** Reads its latitude strictly, so malformed text makes its own parse throw. */
    public static class StrictGDC extends GDC
    {
        @Override
        public void buildFromXML(Node startNode)
        {
            // Double.parseDouble throws NumberFormatException on text such as "abc", so a
            // malformed element fails inside this method; only the latitude is set.
            setLatitude(Double.parseDouble(startNode.getTextContent()));
        }
    }

    @Test
    public void coordinateThatFailsToParseIsLeftOut()
    {
        // Maps the tag strictGDC to StrictGDC, so the parser builds one per element of that name.
        CoordinateXMLUtil.addCoordinateClassMapping("strictGDC", StrictGDC.class);
        CoordinateListImpl list = new CoordinateListImpl();
        // Of the two elements, "abc" fails and "5" parses, so one point is expected.
        list.buildFromXML("<CoordinateListImpl><coordinates><strictGDC>abc</strictGDC>"
            + "<strictGDC>5</strictGDC></coordinates></CoordinateListImpl>");
        // was 2: the failed parse came back as a point at 0,0
        assertEquals(1, list.coordinateCount());
    }
}
