/*
 * Tests ConfigFileParser on the same XML read from a file path and from an in-memory string. It
 * checks element text, attribute values, a colour built from child elements, and how a section's
 * children are listed when a comment or an empty element sits among them.
 */
package com.dorlarix.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigFileParserTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Values, attributes and a colour from a file and from a buffer. */
	@Test
	public void readsConfigFromFileAndBuffer() throws Exception
	{
		String xml = "<config><host port=\"80\">localhost</host><color><red>255</red><green>128</green><blue>0</blue></color></config>";
		File file = tmp.newFile("config.xml");
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		// Both parsers run the same assertions, so reading from a file and reading from a string
		// must give the same results.
		for (ConfigFileParser parser : new ConfigFileParser[] { new ConfigFileParser(file.getPath()), new ConfigFileParser(xml, false) })
		{
			assertEquals("localhost", parser.getValueOf("host"));
			// getConfigElements2 returns an untyped list, so the cast is needed; the port
			// attribute comes from the first matching host element.
			assertEquals("80", ((ConfigFileElement) parser.getConfigElements2("host").get(0)).getAttributeValue("port"));
			// The colour is built from the red, green and blue children: 255, 128, 0.
			assertEquals(new Color(255, 128, 0), parser.parseColorFromXML("color"));
		}
	}

	/** Every element of a section is listed, also after a comment. */
	@Test
	public void configElementsListReadsEverySibling() throws Exception
	{
		// Section t holds one element, a comment and whitespace text, and only the element may be
		// counted.
		ConfigFileParser parser = new ConfigFileParser("<r><s><a>1</a><b>2</b></s><t><c>3</c><!-- end --> </t></r>", false);
		assertEquals(2, parser.getConfigElementsList("s").size());
		assertEquals("2", ((ConfigFileElement) parser.getConfigElementsList("s").get(1)).getValue());
		assertEquals(1, parser.getConfigElementsList("t").size());
	}

	/** An empty element gives an entry with no text. */
	@Test
	public void emptyElementIsListedWithoutText() throws Exception
	{
		// The self-closing logfile element still takes index 1 in the list, and its value is null
		// rather than an empty string.
		ConfigFileParser parser = new ConfigFileParser("<section><verbose>true</verbose><logfile/><level>3</level></section>", false);
		Vector list = parser.getConfigElementsList("section");
		assertEquals(3, list.size());
		assertNull(((ConfigFileElement) list.get(1)).getValue());
	}
}
