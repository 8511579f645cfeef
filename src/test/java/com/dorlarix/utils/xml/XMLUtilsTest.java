package com.dorlarix.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLUtilsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A bean whose collections are set through setters of interface types. */
	public static class Shelf
	{
		private SortedSet<String> sorted;

		private Collection<String> items;

		public SortedSet<String> getSorted()
		{
			return sorted;
		}

		public void setSorted(SortedSet<String> sorted)
		{
			this.sorted = sorted;
		}

		public Collection<String> getItems()
		{
			return items;
		}

		public void setItems(Collection<String> items)
		{
			this.items = items;
		}
	}

	/** A bean with a char property. */
	public static class Mark
	{
		private char grade;

		public char getGrade()
		{
			return grade;
		}

		public void setGrade(char grade)
		{
			this.grade = grade;
		}
	}

	/** main prints the sample normalised, then decoded back. */
	@Test
	public void mainPrintsSampleNormalisedThenDecoded()
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			XMLUtils.main(new String[0]);
		}
		finally
		{
			System.setOut(old);
		}
		String[] lines = out.toString().split("\r?\n");
		assertEquals("Normalized = &quot;This is a &lt;&apos; &amp;&amp; test&apos; ` &quot; balh &gt;", lines[0]);
		assertEquals("Decoded = \"This is a <' && test' ` \" balh >", lines[1]);
	}

	/** Tags with attributes, empty and indented tags, escaped data. */
	@Test
	public void tagBuildersAndEscaping()
	{
		XMLAttribute[] attrs = { new XMLAttribute("id", "7") };
		assertEquals("<a id=\"7\">x</a>", XMLUtils.createTag("a", "x", attrs));
		assertEquals("<a id=\"7\"/>", XMLUtils.createTag("a", " ", attrs));
		assertEquals("\t<a>", XMLUtils.startTag("a", 1));
		assertEquals("</a>", XMLUtils.endTag("a"));
		String tag = XMLUtils.dataTagNormalize("t", "Fish & <Chips>");
		assertEquals("<t>Fish &amp; &lt;Chips&gt;</t>", tag);
		assertEquals("Fish & <Chips>", new ParsedDocument("<r>" + tag + "</r>").getString("t"));
	}

	/** Text and attribute values are written escaped. */
	@Test
	public void nodeToStringEscapesTextAndAttributes()
	{
		String xml = "<r a=\"x &amp; y\"><v>a &amp; b</v></r>";
		assertEquals(xml, XMLUtils.convertNodeToString(new ParsedDocument(xml).getDocument()));
	}

	/** A saved Document keeps its attributes and comments. */
	@Test
	public void savedDocumentKeepsAttributesAndComments() throws Exception
	{
		String path = new File(tmp.getRoot(), "doc.xml").getPath();
		XMLUtils.saveToFile(path, new ParsedDocument("<r a=\"1\"><!-- note --><v>x</v></r>").getDocument());
		ParsedDocument back = new ParsedDocument(new File(path));
		assertFalse(back.wasErrorOnLoad());
		assertEquals("1", back.getString("a"));
		assertEquals("x", back.getString("v"));
	}

	/** An XMLType map value is written once, without a header. */
	@Test
	public void mapWritesXMLTypeValueOnce()
	{
		Recipe recipe = new Recipe();
		recipe.setTitle("Soup");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("k", recipe);
		String xml = XMLUtils.convertMapToXML("m", map);
		assertEquals("<m><entry><key xmlObjectClassType=\"java.lang.String\">k</key><value><title>Soup</title></value></entry></m>", xml);
	}

	/** Setters taking a SortedSet or a plain Collection are filled. */
	@Test
	public void settersOfSortedSetAndCollectionAreFilled()
	{
		Shelf shelf = new Shelf();
		shelf.setSorted(new TreeSet<String>(Arrays.asList("b", "a")));
		shelf.setItems(Arrays.asList("x", "y"));
		String xml = XMLUtils.convertToXMLUsingGetters(shelf, "shelf", null, null);

		Shelf back = new Shelf();
		XMLUtils.autoBuildFromXML(back, new ParsedDocument(xml).getDocument());
		assertEquals(shelf.getSorted(), back.getSorted());
		assertEquals(shelf.getItems(), new ArrayList<String>(back.getItems()));
	}

	/** A char property is read back. */
	@Test
	public void charPropertyIsReadBack()
	{
		Mark mark = new Mark();
		mark.setGrade('B');
		Mark back = new Mark();
		XMLUtils.autoBuildFromXML(back, new ParsedDocument(XMLUtils.convertToXMLUsingGetters(mark, "mark", null, null)).getDocument());
		assertEquals('B', back.getGrade());
	}

	/** Parsed text is not decoded a second time. */
	@Test
	public void escapedTextIsReadBackAsWritten()
	{
		Recipe recipe = new Recipe();
		recipe.setTitle("5 &lt; 6");
		Recipe back = new Recipe();
		back.buildFromXML(recipe.toXML());
		assertEquals("5 &lt; 6", back.getTitle());
	}

	/** A saved Document writes CDATA and processing instructions as such, and no DOCTYPE. */
	@Test
	public void savedDocumentKeepsCDataAndProcessingInstructions() throws Exception
	{
		File file = new File(tmp.getRoot(), "cdata.xml");
		XMLUtils.saveToFile(file.getPath(), new ParsedDocument("<!DOCTYPE r><r><?pi data?><v><![CDATA[a < b & c]]></v></r>").getDocument());
		assertEquals(XMLUtils.xmlHeader + "<r><?pi data?><v><![CDATA[a < b & c]]></v></r>", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	/** A refused save leaves the file as it was. */
	@Test
	public void refusedSaveKeepsFile() throws Exception
	{
		File file = tmp.newFile("keep.xml");
		Files.write(file.toPath(), "<keep>old</keep>".getBytes("UTF-8"));
		assertThrows(IOException.class, () -> XMLUtils.saveToFile(file.getPath(), "just words"));
		assertEquals("<keep>old</keep>", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	/** An XMLType value keeps its own tag attributes, also as a list or map member. */
	@Test
	public void xmlTypeKeepsItsTagAttributes()
	{
		Recipe recipe = new Recipe();
		recipe.setTitle("Soup");
		recipe.addTagAttribute("id", "7");
		String type = "xmlObjectClassType=\"" + Recipe.class.getName() + "\"";
		assertEquals("<dish id=\"7\" " + type + "><title>Soup</title></dish>", XMLUtils.convertToXML(recipe, "dish", null));
		assertEquals("<list><value id=\"7\" " + type + "><title>Soup</title></value></list>", XMLUtils.convertToXML(Arrays.asList(recipe), "list", null));
		assertEquals("<m><entry><key xmlObjectClassType=\"java.lang.String\">k</key><value id=\"7\"><title>Soup</title></value></entry></m>",
				XMLUtils.convertMapToXML("m", java.util.Collections.singletonMap("k", recipe)));
	}

	/** An array is written in its tag once, as a list is. */
	@Test
	public void arrayIsWrappedOnceLikeAList()
	{
		assertEquals(XMLUtils.convertToXML(Arrays.asList("a", "b"), "names", null), XMLUtils.convertToXML(new String[] { "a", "b" }, "names", null));
	}
}
