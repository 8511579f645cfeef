/*
 * Tests TemporalCoordinate: linear interpolation of a GDC location between a floor and a ceiling
 * time, the cases of a time past the ceiling, no ceiling and a zero time span, and value-based
 * hashing.
 */
package com.dorlarix.utils.datamodels.coord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

public class TemporalCoordinateTest
{
    @Test
    public void interpolatesLinearlyBetweenFloorAndCeiling()
    {
        TemporalCoordinate floor = new TemporalCoordinate(1000, new GDC(10, 20, 100));
        TemporalCoordinate ceiling = new TemporalCoordinate(2000, new GDC(20, 40, 200));
        // 1250 is a quarter of the way from 1000 to 2000, so each value moves a quarter of its
        // span: latitude 10+2.5=12.5, longitude 20+5=25, elevation 100+25=125.
        TemporalCoordinate mid = TemporalCoordinate.interpolate(floor, ceiling, 1250);
        assertEquals(1250, mid.getTime());
        assertEquals(new GDC(12.5, 25, 125), mid.getLocation());
        // A time past the ceiling gives null, while a null ceiling returns the floor's location
        // whatever the time.
        assertNull(TemporalCoordinate.interpolate(floor, ceiling, 3000));
        assertEquals(new GDC(10, 20, 100), TemporalCoordinate.interpolate(floor, null, 5000).getLocation());
    }

    @Test
    public void equalTimesGiveTheFloorLocation()
    {
        TemporalCoordinate floor = new TemporalCoordinate(1000, new GDC(10, 20, 100));
        // Equal times make the span zero, and the floor's location is expected rather than a
        // divided result.
        TemporalCoordinate ceiling = new TemporalCoordinate(1000, new GDC(10, 20, 100));
        // 0/0 made the location (0,0,0)
        assertEquals(new GDC(10, 20, 100), TemporalCoordinate.interpolate(floor, ceiling, 1000).getLocation());
    }

    @Test
    public void equalTimesFindEachOtherInAHashSet()
    {
        HashSet<TemporalCoordinate> set = new HashSet<TemporalCoordinate>();
        // A second, separately built coordinate with the same time and location must be found, so
        // hashCode must come from the values.
        set.add(new TemporalCoordinate(1000, new GDC(10, 20, 100)));
        // was false: the hash came from each object's own ID
        assertTrue(set.contains(new TemporalCoordinate(1000, new GDC(10, 20, 100))));
    }
}
