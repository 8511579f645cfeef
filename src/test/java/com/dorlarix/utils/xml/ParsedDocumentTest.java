/*
 * Tests ParsedDocument built from a string, a stream, a file, a URL and a JDOM document. It checks
 * the typed getters, lists, sub-documents, a save and reload round trip, reading maps written by
 * XMLUtils, and that reloading drops sub-documents looked up earlier.
 */
package com.dorlarix.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParsedDocumentTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Parse from string, stream, file and URL; typed values, lists, sub-documents; save and load. */
	@Test
	public void parsesQueriesSavesAndLoads() throws Exception
	{
		// The root carries an id attribute, so getString must find root attributes as well as
		// child element text.
		String xml = "<config id=\"c1\"><count>42</count><ratio>0.5</ratio><on>true</on>"
				+ "<names><list><value>a</value><value>b</value></list></names>"
				+ "<part><name>p1</name></part><part><name>p2</name></part></config>";
		File file = tmp.newFile("config.xml");
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		ParsedDocument[] docs = { new ParsedDocument(xml), new ParsedDocument(new ByteArrayInputStream(xml.getBytes("UTF-8"))),
				new ParsedDocument(file), new ParsedDocument(file.toURI().toURL()) };
		for (ParsedDocument doc : docs)
		{
			assertEquals("c1", doc.getString("id"));
			assertEquals(42, doc.getInt("count"));
			assertEquals(0.5, doc.getDouble("ratio"), 0.0);
			assertTrue(doc.getBoolean("on"));
			// The names element wraps a list of value elements, which are returned as strings in
			// document order.
			assertEquals(Arrays.asList("a", "b"), doc.getList("names"));
			// Both part elements are returned, while getSubDocument gives only the first one, p1.
			assertEquals(2, doc.getSubDocuments("part").length);
			assertEquals("p1", doc.getSubDocument("part").getString("name"));
		}

		String path = new File(tmp.getRoot(), "saved").getPath();
		// The path has no extension, and the test reloads path + ".xml", so saving adds the
		// extension. The comparison depends on ParsedDocument equality.
		docs[0].saveToFile(path);
		assertEquals(docs[0], ParsedDocument.loadXMLFile(path + ".xml"));
	}

	/** getMap reads the maps the library writes. */
	@Test
	public void mapWrittenByXMLUtilsIsRead()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("colour", "red");
		// The map XML is wrapped in a root element so that settings is a child that getMap can
		// look up.
		ParsedDocument doc = new ParsedDocument("<r>" + XMLUtils.convertMapToXML("settings", map) + "</r>");
		assertEquals(Collections.singletonMap("colour", "red"), doc.getMap("settings"));
	}

	/** A JDOM document is converted on JDK 17. */
	@Test
	public void jdomDocumentIsConverted()
	{
		org.jdom.Element root = new org.jdom.Element("r").addContent(new org.jdom.Element("n").setText("7"));
		assertEquals(7, new ParsedDocument(new org.jdom.Document(root)).getInt("n"));
	}

	/** Sub-documents looked up before loadFromXML come from the new file afterwards. */
	@Test
	public void loadFromXMLReplacesCachedSubDocuments() throws Exception
	{
		File first = tmp.newFile("first.xml");
		Files.write(first.toPath(), "<r><part><name>p1</name></part></r>".getBytes("UTF-8"));
		File second = tmp.newFile("second.xml");
		Files.write(second.toPath(), "<r><part><name>p2</name></part></r>".getBytes("UTF-8"));
		ParsedDocument doc = new ParsedDocument(first);
		// This first lookup reads p1 from the first file. After loadFromXML the same lookup must
		// return p2, which fails if the earlier sub-document is kept.
		assertEquals("p1", doc.getSubDocument("part").getString("name"));
		doc.loadFromXML(second.getPath());
		assertEquals("p2", doc.getSubDocument("part").getString("name"));
	}
}
