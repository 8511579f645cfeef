package com.dorlarix.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class BaseXMLTypeTest
{
	/** A title with "&", a plain property, a list and a map going to XML and back. */
	@Test
	public void subclassGoesToXMLAndBack()
	{
		Recipe recipe = new Recipe();
		recipe.setTitle("Fish & Chips");
		recipe.addIngredient("fish");
		recipe.addIngredient("potatoes");
		recipe.addNote("oil", "sunflower");
		recipe.addNote("time", "20 min");
		String xml = recipe.toXML();
		assertTrue(xml, XMLStringUtils.isWellFormedXML(xml));

		Recipe back = new Recipe();
		back.buildFromXML(xml);
		assertEquals("Fish & Chips", back.getTitle());
		assertEquals(recipe.getIngredients(), back.getIngredients());
		assertEquals(recipe.getNotes(), back.getNotes());
	}

	/** Redefining a prefix replaces its xmlns attribute. */
	@Test
	public void redefinedNameSpacePrefixIsWrittenOnce()
	{
		Recipe recipe = new Recipe();
		recipe.setTitle("Soup");
		recipe.addNameSpaceDefinition("abc", "urn:one");
		recipe.addNameSpaceDefinition("abc", "urn:two");
		String xml = recipe.toXML();
		assertTrue(xml, XMLStringUtils.isWellFormedXML(xml));
		assertTrue(xml, xml.contains("xmlns:abc=\"urn:two\""));
	}

	/** Attributes named in a set sequence with an upper-case first letter are written. */
	@Test
	public void sequenceNamesInUpperCaseAreWritten()
	{
		Recipe recipe = new Recipe();
		recipe.setTitle("Soup");
		recipe.setSequence(new Vector<String>(Arrays.asList("Title")));
		assertTrue(recipe.toXML(), recipe.toXML().contains("<title>Soup</title>"));
	}
}
