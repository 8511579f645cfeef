/*
 * Tests CoordinateObjUtil helpers on unit squares: the list vertex closest to a point, finding
 * neighbouring lists, the simple-rectangle check, and rounding a GDC to decimal places.
 */
package com.dorlarix.utils.datamodels.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorlarix.utils.datamodels.coord.Coordinate;
import com.dorlarix.utils.datamodels.coord.CoordinateListImpl;
import com.dorlarix.utils.datamodels.coord.GDC;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CoordinateObjUtilTest
{
    private static CoordinateListImpl square(String name, double lat, double lon)
    {
        // Spans lat to lat+1 and lon to lon+1, all at elevation 0.
        return new CoordinateListImpl(name, Arrays.<Coordinate>asList(new GDC(lat, lon, 0), new GDC(lat, lon + 1, 0),
            new GDC(lat + 1, lon + 1, 0), new GDC(lat + 1, lon, 0)));
    }

    @Test
    public void closestPointNeighboursAndRounding()
    {
        CoordinateListImpl a = square("a", 10, 20);
        // (11.2, 21.3) is nearest to a's corner (11,21).
        assertEquals(new GDC(11, 21, 0), CoordinateObjUtil.getClosestPoint(a, new GDC(11.2, 21.3, 0)));
        GDC onList = new GDC(10, 20, 0);
        // A point equal to a vertex comes back as the very object passed in, hence assertSame.
        assertSame(onList, CoordinateObjUtil.getClosestPoint(a, onList));

        CoordinateListImpl b = square("b", 10.5, 20.5);
        CoordinateListImpl far = square("far", 40, 40);
        // b shares the area 10.5 to 11 by 20.5 to 21 with a, while far is twenty degrees away, so
        // only b is returned.
        List<CoordinateListImpl> neighbours = CoordinateObjUtil.getNeighbors(Arrays.asList(b, far), a);
        assertEquals(Arrays.asList(b), neighbours);
        assertTrue(CoordinateObjUtil.isSimpleRectangle(a));

        // Three places turn 38.889512 into 38.890 and 77.035349 into 77.035; elevation 7 is left
        // as it is.
        GDC rounded = CoordinateObjUtil.roundCoordinateToPrecision(new GDC(38.889512, 77.035349, 7), 3);
        assertEquals(38.890, rounded.getLatitude(), 1e-9);
        assertEquals(77.035, rounded.getLongitude(), 1e-9);
        assertEquals(7, rounded.getElevation(), 0);
    }

    @Test
    public void closestPointKeepsAVertexAtZeroDistance()
    {
        // same latitude/longitude, other elevation: the distance was NaN and the vertex skipped
        CoordinateListImpl list = new CoordinateListImpl("l",
            Arrays.<Coordinate>asList(new GDC(2.5, 5, 0), new GDC(3, 5, 0)));
        // The target differs from the vertex (2.5,5) only in elevation, and that vertex must still
        // win over (3,5).
        assertEquals(new GDC(2.5, 5, 0), CoordinateObjUtil.getClosestPoint(list, new GDC(2.5, 5, 100)));
    }
}
