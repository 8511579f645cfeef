package com.dorlarix.utils.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesUtilsTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File dir;

	/** loc/i8.properties; saveProperties rewrites it with the merged view. */
	private static final List<String> I8 = Arrays.asList("i8.shared=file", "i8.name=fromFile",
			"i8.greeting=hello ${i8.name}", "i8.count=42", "i8.ratio=2.5", "i8.flag=TRUE", "i8.type=java.lang.String",
			"i8.list=a,b,c", "com.x.Widget.size=9", "com.x.Widget.colour=255,0,0", "i8.brace=a}b", "i8.size=7", "i8.b=2");

	@BeforeClass
	public static void init() throws IOException
	{
		dir = tmp.newFolder("loc");
		File config = tmp.newFolder("config");
		Files.write(new File(dir, "i8.properties").toPath(), I8);
		Files.write(new File(config, "i8.properties").toPath(), Arrays.asList("i8.shared=config", "i8.fromConfig=yes"));
		System.setProperty("PERC_CONFIG_DIR", config.getPath());
		try
		{
			PropertiesUtils.initProperties("i8.properties", dir.getPath());
		}
		finally
		{
			System.clearProperty("PERC_CONFIG_DIR");
		}
	}

	@Test
	public void looksUpInLayersAndExpands()
	{
		assertEquals("file", PropertiesUtils.getProperty("i8.shared"));
		assertEquals("yes", PropertiesUtils.getProperty("i8.fromConfig"));
		assertEquals("hello fromFile", PropertiesUtils.getProperty("i8.greeting"));
		System.setProperty("i8.sysValue", "s");
		assertEquals("s", PropertiesUtils.getProperty("sys.i8.sysValue"));
		System.clearProperty("i8.sysValue");
		PropertiesUtils.setProperty("i8.layered", "added");
		assertEquals("added", PropertiesUtils.getProperty("i8.layered", "dflt"));
		assertEquals("dflt", PropertiesUtils.getProperty("i8.none", "dflt"));
	}

	@Test
	public void readsTypedValues()
	{
		assertEquals(42, PropertiesUtils.getPropertyInteger("i8.count", 0));
		assertEquals(2.5, PropertiesUtils.getPropertyDouble("i8.ratio", 0), 0);
		assertTrue(PropertiesUtils.getPropertyBoolean("i8.flag"));
		assertEquals(String.class, PropertiesUtils.getPropertyClass("i8.type"));
		assertEquals(Arrays.asList("a", "b", "c"), PropertiesUtils.getPropertyCollection("i8.list"));
		assertEquals(9, PropertiesUtils.getPropertyInteger("com.x.Widget", "size", 0));
		assertEquals(Color.RED, PropertiesUtils.getPropertyColor("com.x.Widget", "colour", null));
		assertEquals(new Color(0xff, 0xcc, 0x00), PropertiesUtils.parseColor("GOLD", null));
	}

	@Test
	public void setFiresChangeAndSaveWritesIt() throws IOException
	{
		final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		PropertiesUtils.addPropertyChangeListener(e -> events.add(e));
		PropertiesUtils.setProperty("i8.saved", "v");
		assertEquals(1, events.size());
		assertEquals("i8.saved", events.get(0).getPropertyName());
		assertEquals("v", events.get(0).getNewValue());
		PropertiesUtils.saveProperties();
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, "i8.properties")))
		{
			saved.load(in);
		}
		assertEquals("v", saved.getProperty("i8.saved"));
	}

	@Test
	public void defaultReplacesOnlyAnUnresolvedPlaceholder()
	{
		assertEquals("a}b", PropertiesUtils.getProperty("i8.brace", "dflt"));
	}

	@Test
	public void classQualifiedLookUpFallsBackToPlainName()
	{
		assertEquals("7", PropertiesUtils.getProperty("com.x.Widget", "i8.size", "1"));
	}

	@Test(timeout = 5000)
	public void resolvesPastAnUnresolvedPlaceholder()
	{
		assertEquals("${i8.missing}-2", PropertiesUtils.resolveProperty("${i8.missing}-${i8.b}"));
	}

	@Test(timeout = 5000)
	public void unclosedOrUnresolvedNestedPlaceholdersStayAsWritten()
	{
		assertEquals("2 and ${oops", PropertiesUtils.resolveProperty("${i8.b} and ${oops"));
		assertEquals("${i8.p${i8.none}}", PropertiesUtils.resolveProperty("${i8.p${i8.none}}"));
		assertEquals("${i8.none} ${i8.p2}", PropertiesUtils.resolveProperty("${i8.none} ${i8.p${i8.b}}"));
	}

	@Test
	public void aMissingCollectionGivesItsDefault()
	{
		assertEquals(Arrays.asList("x", "y"), PropertiesUtils.getPropertyCollection("i8.noList", Arrays.asList("x", "y")));
	}

	@Test
	public void anotherFileComesFirstOnceInitialized() throws IOException
	{
		Files.write(new File(dir, "other.properties").toPath(), Arrays.asList("i8.shared=other"));
		try
		{
			PropertiesUtils.initProperties("other.properties", dir.getPath());
			assertEquals("other", PropertiesUtils.getProperty("i8.shared"));
		}
		finally
		{
			Files.write(new File(dir, "i8.properties").toPath(), I8);
			System.setProperty("PERC_CONFIG_DIR", new File(tmp.getRoot(), "config").getPath());
			PropertiesUtils.initProperties("i8.properties", dir.getPath());
			System.clearProperty("PERC_CONFIG_DIR");
		}
	}

	@Test
	public void aLocationGivenAfterTheFirstInitIsRead() throws IOException
	{
		Files.write(new File(dir, "later.properties").toPath(), Arrays.asList("i8.shared=later"));
		try
		{
			PropertiesUtils.initProperties("later.properties", null);
			PropertiesUtils.initProperties("later.properties", dir.getPath());
			assertEquals("later", PropertiesUtils.getProperty("i8.shared"));
		}
		finally
		{
			System.setProperty("PERC_CONFIG_DIR", new File(tmp.getRoot(), "config").getPath());
			PropertiesUtils.initProperties("i8.properties", dir.getPath());
			System.clearProperty("PERC_CONFIG_DIR");
		}
	}

	@Test
	public void mergedViewKeepsTheLookUpOrder()
	{
		assertEquals("file", PropertiesUtils.getAllProperties().getProperty("i8.shared"));
		assertEquals("file", PropertiesUtils.getProperties("i8\\.shared").getProperty("i8.shared"));
	}

	@Test
	public void removingASysPropertyClearsIt()
	{
		PropertiesUtils.setProperty("sys.i8.gone", "v");
		PropertiesUtils.setProperty("sys.i8.gone", null);
		assertEquals(null, PropertiesUtils.getProperty("sys.i8.gone"));
	}

	@Test
	public void fileStringIsItsPath() throws IOException
	{
		File f = new File(tmp.getRoot(), "t/a.txt");
		assertEquals(f.getCanonicalPath(), PropertiesUtils.getPropertyString(f));
	}

	@Test
	public void parsesThreePartFloatColour()
	{
		assertEquals(new Color(0.5f, 0.5f, 0.5f), PropertiesUtils.parseColor("0.5,0.5,0.5", null));
	}

	@Test
	public void parsesHexColoursAndTheirOwnString()
	{
		assertEquals(Color.RED, PropertiesUtils.parseColor("FF0000", null));
		assertEquals(Color.RED, PropertiesUtils.parseColor("#FF0000", null));
		Color c = new Color(1, 2, 3, 4);
		assertEquals(c, PropertiesUtils.parseColor(PropertiesUtils.getPropertyString(c), null));
	}
}
