/*
 * Checks that GDC, GCC and UTM coordinates convert into one another and back within set
 * tolerances, and that each comes back from an XML round trip or Java serialization equal, with a
 * non-null ID and the same XML.
 */
package com.dorlarix.utils.datamodels.coord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorlarix.utils.xml.ParsedDocument;
import com.dorlarix.utils.xml.XMLable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class CoordinateConversionTest
{
    /**
     * Writes the object to a byte array with Java serialization and reads a new instance back, so
     * readObject is exercised.
     */
    static Object serialRoundTrip(Object o) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    static CoordinateObj xmlRoundTrip(XMLable c)
    {
        // Parses the coordinate's XML into a Document and rebuilds it with CoordinateXMLUtil.
        return CoordinateXMLUtil.buildFromXML(new ParsedDocument(c.toXML()).getDocument());
    }

    @Test
    public void gdcGccUtmConvertBothWaysAndRoundTrip() throws Exception
    {
        GDC dc = new GDC(38.8895, -77.0353, 10);
        UTM utm = dc.convertToUTM();
        // X and Y must match within 0.01, with zone 18 in the northern hemisphere.
        assertEquals(323478.06, utm.getX(), 0.01);
        assertEquals(4306483.24, utm.getY(), 0.01);
        assertEquals(18, utm.getZone());
        assertTrue(utm.isHemisphereNorth());
        GDC fromUtm = utm.convertToGDC();
        // Back from UTM, latitude and longitude must match within 1e-7.
        assertEquals(38.8895, fromUtm.getLatitude(), 1e-7);
        assertEquals(-77.0353, fromUtm.getLongitude(), 1e-7);

        GCC gcc = dc.convertToGCC();
        GDC fromGcc = gcc.convertToGDC();
        assertEquals(38.8895, fromGcc.getLatitude(), 1e-7);
        // Going through GCC keeps the elevation of 10 within 1e-3, and GCC to UTM gives the same Y
        // as the direct GDC conversion.
        assertEquals(10, fromGcc.getElevation(), 1e-3);
        assertEquals(utm.getY(), gcc.convertToUTM().getY(), 1e-3);

        assertEquals(dc, xmlRoundTrip(dc));
        assertEquals(utm, xmlRoundTrip(utm));
        assertEquals(gcc, xmlRoundTrip(gcc));
        assertEquals(dc, serialRoundTrip(dc));
        assertEquals(utm, serialRoundTrip(utm));
        assertEquals(gcc, serialRoundTrip(gcc));
    }

    @Test
    public void deserializedCoordinatesKeepIdAndXml() throws Exception
    {
        // readObject left the ID and the XML exclusion list null
        GDC dc = new GDC(38.8895, -77.0353, 10);
        // Each of the three coordinate types is checked in turn.
        for (BaseCoordinate c : new BaseCoordinate[] {dc, dc.convertToGCC(), dc.convertToUTM()}) {
            BaseCoordinate back = (BaseCoordinate) serialRoundTrip(c);
            assertNotNull(back.getID());
            // Identical XML before and after shows every written field survives deserialization.
            assertEquals(((XMLable) c).toXML(), ((XMLable) back).toXML());
        }
    }
}
