package com.dorlarix.utils.datamodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AbstractPercDataModelTest
{
	@Test
	public void identityDisplayFieldsAndClone()
	{
		SimpleDataModel model = new SimpleDataModel("tank");
		assertEquals("tank", model.getDisplayText());
		model.setDisplayText("Tank 1");
		model.setDescription("heavy");

		SimpleDataModel sameId = new SimpleDataModel(model, true);
		assertEquals(model, sameId);
		assertEquals(model.hashCode(), sameId.hashCode());
		assertNotEquals(model, new SimpleDataModel(model));

		SimpleDataModel clone = model.clone();
		assertNotEquals(model.getID(), clone.getID());
		assertEquals("Tank 1", clone.getDisplayText());
		assertEquals("heavy", clone.getDescription());
		assertTrue(model.compareTo(new SimpleDataModel("zebra")) < 0);
	}
}
