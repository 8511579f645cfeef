/*
 * Checks that a properties map model keeps its timed positions in time order, whatever the order
 * they are added, and that getPositionAt interpolates between stored times and returns the last
 * position after the final time.
 */
package com.dorlarix.utils.datamodels;

import static org.junit.Assert.assertEquals;

import com.dorlarix.utils.datamodels.coord.GDC;

import org.junit.Test;

public class AbstractPropertiesMapDataModelPositionTest
{
    @Test
    public void positionHistoryIsOrderedByTime()
    {
        // An anonymous subclass with only a serialVersionUID, so the behavior checked is the
        // model's own.
        AbstractPropertiesMapDataModel model = new AbstractPropertiesMapDataModel("unit") {
            private static final long serialVersionUID = 1L;
        };
        model.setPosition(new GDC(1, 1, 0));
        // With a single position stored, the lookup at 500 returns it unchanged.
        assertEquals(new GDC(1, 1, 0), model.getPositionAt(500).getLocation());
        // added out of order; the set ordered them by display text, not by time
        model.addOrUpdatePositionAt(3000, new GDC(30, 30, 0));
        model.addOrUpdatePositionAt(1000, new GDC(10, 10, 0));
        model.addOrUpdatePositionAt(2000, new GDC(20, 20, 0));
        // A second entry at time 2000 replaces 20,20 with 22,22 rather than adding another point.
        model.addOrUpdatePositionAt(2000, new GDC(22, 22, 0));
        // 1500 is halfway from 1000 (10,10) to 2000 (22,22): 10 + 0.5 × 12 = 16.
        assertEquals(new GDC(16, 16, 0), model.getPositionAt(1500).getLocation());
        // 2500 is halfway from 2000 (22) to 3000 (30): 22 + 0.5 × 8 = 26.
        assertEquals(new GDC(26, 26, 0), model.getPositionAt(2500).getLocation());
        assertEquals(new GDC(22, 22, 0), model.getPositionAt(2000).getLocation());
        // 9000 is past the last time, 3000, so the last position comes back unchanged.
        assertEquals(new GDC(30, 30, 0), model.getPositionAt(9000).getLocation());
    }
}
