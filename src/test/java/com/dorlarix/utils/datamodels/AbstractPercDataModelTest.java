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

	/** Fault: setDisplayText and setDescription left lastModified alone, or moved it within the millisecond of the last build, so the cached XML was returned. */
	@Test
	public void regeneratedXmlCarriesNewDisplayTextAndDescription()
	{
		for (int i = 0; i < 20; i++)
		{
			SimpleDataModel model = new SimpleDataModel("tank") { { supportsRegenerate = true; } };
			model.toXML();
			model.setDisplayText("Tank " + i);
			assertTrue(model.toXML().contains("Tank " + i));
			model.setDescription("heavy");
			assertTrue(model.toXML().contains("heavy"));
		}
	}

	/** Fault: two models with no display text each sorted before the other. */
	@Test
	public void modelsWithoutDisplayTextCompareEqual()
	{
		SimpleDataModel a = new SimpleDataModel(), b = new SimpleDataModel();
		assertEquals(0, a.compareTo(b));
		assertEquals(0, b.compareTo(a));
	}
}
