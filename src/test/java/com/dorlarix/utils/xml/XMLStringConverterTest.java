package com.dorlarix.utils.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XMLStringConverterTest
{
	/** An escaped sequence in the text comes back as written. */
	@Test
	public void escapedSequenceComesBackUnchanged()
	{
		assertEquals("&lt;", XMLStringConverter.denormalize(XMLStringConverter.normalize("&lt;")));
	}

	/** "|" is written as its own character reference. */
	@Test
	public void pipeReadsBackAsPipe()
	{
		ParsedDocument doc = new ParsedDocument("<r>" + XMLUtils.dataTagNormalize("v", "x|y") + "</r>");
		assertEquals("x|y", doc.getString("v"));
	}
}
