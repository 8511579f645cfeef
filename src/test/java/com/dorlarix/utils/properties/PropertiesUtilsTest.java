/*
 * Tests PropertiesUtils against a sample file in a temporary loc folder and a second file in a
 * config folder, which is found through the PERC_CONFIG_DIR system property at initialization. The
 * class setup initializes the shared static state once, and every test reads from it. Tests that
 * re-initialize with other files restore the sample file and config folder in a finally block, so
 * test order does not matter. The checks cover layer order, placeholder expansion, typed
 * conversion, change events, saving and colour parsing.
 */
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
	/**
	 * A class rule, because the static setup and every test use the same files for the whole
	 * class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The loc folder, kept so that tests can rewrite sample.properties or read it back.
	 */
	private static File dir;

	/** loc/sample.properties; saveProperties rewrites it with the merged view. */
	private static final List<String> SAMPLE = Arrays.asList("sample.shared=file", "sample.name=fromFile",
			"sample.greeting=hello ${sample.name}", "sample.count=42", "sample.ratio=2.5", "sample.flag=TRUE", "sample.type=java.lang.String",
			"sample.list=a,b,c", "com.x.Widget.size=9", "com.x.Widget.colour=255,0,0", "sample.brace=a}b", "sample.size=7", "sample.b=2");

	@BeforeClass
	public static void init() throws IOException
	{
		dir = tmp.newFolder("loc");
		File config = tmp.newFolder("config");
		Files.write(new File(dir, "sample.properties").toPath(), SAMPLE);
		Files.write(new File(config, "sample.properties").toPath(), Arrays.asList("sample.shared=config", "sample.fromConfig=yes"));
		// PERC_CONFIG_DIR is set only around initProperties, so the config folder is read at that
		// moment; clearing it in finally keeps it from reaching other test classes.
		System.setProperty("PERC_CONFIG_DIR", config.getPath());
		try
		{
			PropertiesUtils.initProperties("sample.properties", dir.getPath());
		}
		finally
		{
			System.clearProperty("PERC_CONFIG_DIR");
		}
	}

	@Test
	public void looksUpInLayersAndExpands()
	{
		// sample.shared is in both files and the loc file wins, while a key that is only in the
		// config file is still found.
		assertEquals("file", PropertiesUtils.getProperty("sample.shared"));
		assertEquals("yes", PropertiesUtils.getProperty("sample.fromConfig"));
		// ${sample.name} is expanded from the same layers, giving fromFile.
		assertEquals("hello fromFile", PropertiesUtils.getProperty("sample.greeting"));
		System.setProperty("sample.sysValue", "s");
		// The sys. prefix reads the JVM system property named by the rest of the key.
		assertEquals("s", PropertiesUtils.getProperty("sys.sample.sysValue"));
		System.clearProperty("sample.sysValue");
		// A value set at run time is returned by the two-argument lookup in place of its default.
		PropertiesUtils.setProperty("sample.layered", "added");
		assertEquals("added", PropertiesUtils.getProperty("sample.layered", "dflt"));
		assertEquals("dflt", PropertiesUtils.getProperty("sample.none", "dflt"));
	}

	@Test
	public void readsTypedValues()
	{
		// The raw strings are parsed: 42, 2.5, TRUE as true, a class name to its Class, and a
		// comma list to three items.
		assertEquals(42, PropertiesUtils.getPropertyInteger("sample.count", 0));
		assertEquals(2.5, PropertiesUtils.getPropertyDouble("sample.ratio", 0), 0);
		assertTrue(PropertiesUtils.getPropertyBoolean("sample.flag"));
		assertEquals(String.class, PropertiesUtils.getPropertyClass("sample.type"));
		assertEquals(Arrays.asList("a", "b", "c"), PropertiesUtils.getPropertyCollection("sample.list"));
		// The class-qualified form joins class name and key, reading com.x.Widget.size.
		assertEquals(9, PropertiesUtils.getPropertyInteger("com.x.Widget", "size", 0));
		// 255,0,0 read as three integer parts is pure red.
		assertEquals(Color.RED, PropertiesUtils.getPropertyColor("com.x.Widget", "colour", null));
		// A colour name is accepted too; GOLD gives ff, cc, 00.
		assertEquals(new Color(0xff, 0xcc, 0x00), PropertiesUtils.parseColor("GOLD", null));
	}

	@Test
	public void setFiresChangeAndSaveWritesIt() throws IOException
	{
		final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		PropertiesUtils.addPropertyChangeListener(e -> events.add(e));
		PropertiesUtils.setProperty("sample.saved", "v");
		// The one set must give exactly one event, with the key as its property name and the value
		// as its new value.
		assertEquals(1, events.size());
		assertEquals("sample.saved", events.get(0).getPropertyName());
		assertEquals("v", events.get(0).getNewValue());
		// saveProperties writes loc/sample.properties, which is read back raw with
		// java.util.Properties to find the stored key.
		PropertiesUtils.saveProperties();
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, "sample.properties")))
		{
			saved.load(in);
		}
		assertEquals("v", saved.getProperty("sample.saved"));
	}

	@Test
	public void defaultReplacesOnlyAnUnresolvedPlaceholder()
	{
		// a}b has a closing brace but no ${, so it is returned as written and not swapped for the
		// default.
		assertEquals("a}b", PropertiesUtils.getProperty("sample.brace", "dflt"));
	}

	@Test
	public void classQualifiedLookUpFallsBackToPlainName()
	{
		// com.x.Widget.sample.size is not defined, so the lookup falls back to sample.size, which
		// is 7, before reaching the default 1.
		assertEquals("7", PropertiesUtils.getProperty("com.x.Widget", "sample.size", "1"));
	}

	@Test(timeout = 5000)
	public void resolvesPastAnUnresolvedPlaceholder()
	{
		// An unknown placeholder stays literal and expansion goes on past it, giving 2 for
		// ${sample.b}; the timeout turns a lookup that never ends into a failure.
		assertEquals("${sample.missing}-2", PropertiesUtils.resolveProperty("${sample.missing}-${sample.b}"));
	}

	@Test(timeout = 5000)
	public void unclosedOrUnresolvedNestedPlaceholdersStayAsWritten()
	{
		// ${oops has no closing brace and is kept as written.
		assertEquals("2 and ${oops", PropertiesUtils.resolveProperty("${sample.b} and ${oops"));
		// The inner ${sample.none} is unresolved, so the whole outer placeholder is left
		// unchanged.
		assertEquals("${sample.p${sample.none}}", PropertiesUtils.resolveProperty("${sample.p${sample.none}}"));
		// The inner ${sample.b} resolves to 2, which leaves ${sample.p2}; that key is not defined,
		// so it is kept, as is ${sample.none}.
		assertEquals("${sample.none} ${sample.p2}", PropertiesUtils.resolveProperty("${sample.none} ${sample.p${sample.b}}"));
	}

	@Test
	public void aMissingCollectionGivesItsDefault()
	{
		// sample.noList is absent, so the given default list is returned.
		assertEquals(Arrays.asList("x", "y"), PropertiesUtils.getPropertyCollection("sample.noList", Arrays.asList("x", "y")));
	}

	@Test
	public void anotherFileComesFirstOnceInitialized() throws IOException
	{
		// other.properties is initialized after sample.properties, and its value must be found
		// first.
		Files.write(new File(dir, "other.properties").toPath(), Arrays.asList("sample.shared=other"));
		try
		{
			PropertiesUtils.initProperties("other.properties", dir.getPath());
			assertEquals("other", PropertiesUtils.getProperty("sample.shared"));
		}
		finally
		{
			// Restores the sample file, which saveProperties may have rewritten, and
			// re-initializes with the config folder, returning the shared state to what init set
			// up.
			Files.write(new File(dir, "sample.properties").toPath(), SAMPLE);
			System.setProperty("PERC_CONFIG_DIR", new File(tmp.getRoot(), "config").getPath());
			PropertiesUtils.initProperties("sample.properties", dir.getPath());
			System.clearProperty("PERC_CONFIG_DIR");
		}
	}

	@Test
	public void aLocationGivenAfterTheFirstInitIsRead() throws IOException
	{
		Files.write(new File(dir, "later.properties").toPath(), Arrays.asList("sample.shared=later"));
		try
		{
			// The first call gives no location; the second names the folder, and its value must be
			// seen even though the same file name was already initialized once.
			PropertiesUtils.initProperties("later.properties", null);
			PropertiesUtils.initProperties("later.properties", dir.getPath());
			assertEquals("later", PropertiesUtils.getProperty("sample.shared"));
		}
		finally
		{
			System.setProperty("PERC_CONFIG_DIR", new File(tmp.getRoot(), "config").getPath());
			PropertiesUtils.initProperties("sample.properties", dir.getPath());
			System.clearProperty("PERC_CONFIG_DIR");
		}
	}

	@Test
	public void mergedViewKeepsTheLookUpOrder()
	{
		// The merged view keeps the lookup order, so the loc file's value wins over the one from
		// config.
		assertEquals("file", PropertiesUtils.getAllProperties().getProperty("sample.shared"));
		// getProperties takes a regular expression, hence the escaped dot.
		assertEquals("file", PropertiesUtils.getProperties("sample\\.shared").getProperty("sample.shared"));
	}

	@Test
	public void removingASysPropertyClearsIt()
	{
		// Setting a sys. key to null removes the system property, so the lookup then gives null.
		PropertiesUtils.setProperty("sys.sample.gone", "v");
		PropertiesUtils.setProperty("sys.sample.gone", null);
		assertEquals(null, PropertiesUtils.getProperty("sys.sample.gone"));
	}

	@Test
	public void fileStringIsItsPath() throws IOException
	{
		File f = new File(tmp.getRoot(), "t/a.txt");
		// A File is written as its canonical path.
		assertEquals(f.getCanonicalPath(), PropertiesUtils.getPropertyString(f));
	}

	@Test
	public void parsesThreePartFloatColour()
	{
		// Three float parts from 0 to 1 are read as float components.
		assertEquals(new Color(0.5f, 0.5f, 0.5f), PropertiesUtils.parseColor("0.5,0.5,0.5", null));
	}

	@Test
	public void parsesHexColoursAndTheirOwnString()
	{
		// Six hex digits, with or without #, are read as RGB.
		assertEquals(Color.RED, PropertiesUtils.parseColor("FF0000", null));
		assertEquals(Color.RED, PropertiesUtils.parseColor("#FF0000", null));
		Color c = new Color(1, 2, 3, 4);
		// An alpha of 4 must survive the trip from getPropertyString back through parseColor.
		assertEquals(c, PropertiesUtils.parseColor(PropertiesUtils.getPropertyString(c), null));
	}
}
