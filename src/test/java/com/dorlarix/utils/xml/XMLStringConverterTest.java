package com.dorlarix.utils.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XMLStringConverterTest
{
	/** Fault 1: an escaped sequence in the text comes back as written. */
	@Test
	public void escapedSequenceComesBackUnchanged()
	{
		assertEquals("&lt;", XMLStringConverter.denormalize(XMLStringConverter.normalize("&lt;")));
	}

	/** Fault 2: "|" is written as its own character reference. */
	@Test
	public void pipeReadsBackAsPipe()
	{
		ParsedDocument doc = new ParsedDocument("<r>" + XMLUtils.dataTagNormalize("v", "x|y") + "</r>");
		assertEquals("x|y", doc.getString("v"));
	}
}
