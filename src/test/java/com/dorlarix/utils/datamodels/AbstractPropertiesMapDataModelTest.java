/*
 * Checks the property map of a bare subclass: typed getters over values stored with setValue,
 * per-property attributes, listeners for one property or one attribute of it, and XML round trips
 * that keep the name, values with XML-special characters and the display color.
 */
package com.dorlarix.utils.datamodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AbstractPropertiesMapDataModelTest
{
	/** Stands in for a caller's model. */
	public static class Vehicle extends AbstractPropertiesMapDataModel
	{
		private static final long serialVersionUID = 1L;
	}

	@Test
	public void keepsPropertyValuesAndAttributesWithEvents()
	{
		Vehicle vehicle = new Vehicle();
		List<String> heard = new ArrayList<String>();
		// This listener hears only value changes of "speed"; the next one hears only the "unit"
		// attribute of "speed".
		vehicle.addPropertyChangeListener("speed", e -> heard.add("speed=" + e.getNewValue()));
		vehicle.addPropertyAttributeChangeListener("speed", "unit", e -> heard.add("unit=" + e.getNewValue()));

		vehicle.setValue("speed", 42);
		vehicle.setPropertyAttribute("speed", "unit", "km/h");
		// "armed" is stored as the String "true", yet getValueBoolean reads it as true; neither
		// listener hears it.
		vehicle.setValue("armed", "true");
		assertEquals(42, vehicle.getValueInt("speed"));
		assertEquals("km/h", vehicle.getPropertyAttributeString("speed", "unit"));
		assertTrue(vehicle.getValueBoolean("armed"));

		// Setting null clears the value, and the listener still gets an event whose new value is
		// null.
		vehicle.setValue("speed", null);
		assertNull(vehicle.getValue("speed"));
		// The heard entries follow the order of the setValue and setPropertyAttribute calls.
		assertEquals(Arrays.asList("speed=42", "unit=km/h", "speed=null"), heard);
	}

	@Test
	public void propertyValuesSurviveXml()
	{
		Vehicle vehicle = new Vehicle();
		vehicle.setName("truck");
		vehicle.setValue("speed", 42);
		// The callsign holds < and &, which must be escaped in XML to read back intact.
		vehicle.setValue("callsign", "a<b & c");
		vehicle.setDisplayColor(Color.red);
		Vehicle copy = new Vehicle();
		copy.buildFromXML(vehicle.toXML());
		assertEquals("truck", copy.getName());
		assertEquals(42, copy.getValueInt("speed"));
		assertEquals("a<b & c", copy.getValue("callsign"));

		// A second round trip starts from the copy's XML, so what was read must be written again
		// unchanged, including the display color.
		Vehicle again = new Vehicle();
		again.buildFromXML(copy.toXML());
		assertEquals(Color.red, again.getDisplayColor());
		assertEquals("a<b & c", again.getValue("callsign"));
	}
}
