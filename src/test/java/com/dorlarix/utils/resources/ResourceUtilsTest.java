/*
 * Tests how ResourceUtils lists and finds resources, using a small tree of conf and config entries
 * built both as a jar and as a plain folder so listings can be compared. list makes a class loader
 * that sees only the given root the thread's context loader, and the tests rely on ResourceUtils
 * reading through it. The previous loader is put back in a finally block.
 */
package com.dorlarix.utils.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceUtilsTest
{
	/**
	 * Directory names end in /; config sits beside conf, so a listing of conf must not pick up
	 * entries that merely share its prefix.
	 */
	private static final String[] ENTRIES = { "conf/", "conf/a.xml", "conf/b.xml", "conf/sub/", "conf/sub/c.xml", "config/", "config/x.xml" };

	/**
	 * Only the direct children of conf: sub appears as a name, but its c.xml does not.
	 */
	private static final String[] CONF = { "a.xml", "b.xml", "sub" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File buildJar() throws Exception
	{
		File jar = tmp.newFile("res.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
		{
			for (String entry : ENTRIES)
			{
				out.putNextEntry(new JarEntry(entry));
				// Directory entries carry no data, while file entries get a small body.
				if (!entry.endsWith("/")) out.write("<r/>".getBytes("UTF-8"));
				out.closeEntry();
			}
		}
		return jar;
	}

	private File buildDir() throws Exception
	{
		File dir = tmp.newFolder("res");
		for (String entry : ENTRIES)
		{
			File f = new File(dir, entry);
			if (entry.endsWith("/")) f.mkdirs();
			else Files.write(f.toPath(), "<r/>".getBytes("UTF-8"));
		}
		return dir;
	}

	/** Lists path with root as the context class loader's only class path entry. */
	private String[] list(File root, String path) throws Exception
	{
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// With a null parent, only the bootstrap loader sits above this one, so the test run's own
		// class path is not seen.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { root.toURI().toURL() }, null))
		{
			Thread.currentThread().setContextClassLoader(loader);
			String[] names = ResourceUtils.getResourceListing(path);
			// Sorted so the comparison does not depend on listing order; CONF is already in sorted
			// order.
			Arrays.sort(names);
			return names;
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	/** A directory of a jar is listed, a resource in it resolved, class path entries found by name. */
	@Test
	public void listsResolvesAndFindsClassPathEntries() throws Exception
	{
		File jar = buildJar();
		assertArrayEquals(CONF, list(jar, "conf/"));

		ClassLoader old = Thread.currentThread().getContextClassLoader();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null))
		{
			Thread.currentThread().setContextClassLoader(loader);
			URL url = ResourceUtils.resolveURL("conf/sub/c.xml");
			assertNotNull(url);
			// The resolved URL must point inside the jar built above.
			assertTrue(url.toString(), url.toString().startsWith("jar:" + jar.toURI()));
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(old);
		}

		// These calls use the test run's real class path, which is expected to hold exactly one
		// entry whose name starts with junit.
		List<File> junit = ResourceUtils.getClassPathEntries((dir, name) -> name.startsWith("junit"));
		assertEquals(1, junit.size());
		assertEquals(junit.get(0), ResourceUtils.getClassPathEntry(junit.get(0).getName()));
		// The jar's file name also works as a listing path, and its top-level junit package must
		// be listed.
		assertTrue(Arrays.asList(ResourceUtils.getResourceListing(junit.get(0).getName())).contains("junit"));
	}

	/** Backslashes and dots in a path become "/". */
	@Test
	public void backslashesAndDotsAreSeparators() throws Exception
	{
		File dir = buildDir();
		// Both spellings must be read as conf/sub.
		assertArrayEquals(new String[] { "c.xml" }, list(dir, "conf\\sub"));
		assertArrayEquals(new String[] { "c.xml" }, list(dir, "conf.sub"));
	}

	/** The whole class path is listed, directories included. */
	@Test
	public void rootListingIncludesDirectoryEntries() throws Exception
	{
		// No custom loader is used here, so the root of the real class path is listed, and both
		// com and junit must appear.
		List<String> names = Arrays.asList(ResourceUtils.getResourceListing("/"));
		assertTrue(names.contains("com"));
		assertTrue(names.contains("junit"));
	}

	/** A directory without a trailing "/" is listed in a jar as on disk. */
	@Test
	public void jarDirectoryListedAsOnDisk() throws Exception
	{
		assertArrayEquals(CONF, list(buildDir(), "conf"));
		// Without a trailing /, the jar listing must match the folder listing.
		assertArrayEquals(CONF, list(buildJar(), "conf"));
	}

	/** A jar under a folder whose name holds "+" is listed. */
	@Test
	public void jarUnderPlusFolderIsListed() throws Exception
	{
		// A + in the folder name must survive the conversion from the jar's URL back to a file
		// path.
		File jar = new File(tmp.newFolder("plus+sign"), "res.jar");
		Files.move(buildJar().toPath(), jar.toPath());
		assertArrayEquals(CONF, list(jar, "conf/"));
	}
}
