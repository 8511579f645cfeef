/*
 * Checks that a SimpleDataModel read from another's XML takes its name, ID and display text.
 */
package com.dorlarix.utils.datamodels;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SimpleDataModelTest
{
	@Test
	public void goesToXmlAndBackWithNameAndId()
	{
		// The second argument is the display text.
		SimpleDataModel model = new SimpleDataModel("Tank", "A tank");
		SimpleDataModel copy = new SimpleDataModel();
		copy.buildFromXML(model.toXML());
		assertEquals("Tank", copy.getName());
		assertEquals(model.getID(), copy.getID());
		assertEquals("A tank", copy.getDisplayText());
	}
}
