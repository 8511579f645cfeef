/*
 * Drives DataModelPropertyCache end to end: objects are added, updated and removed with events to
 * listeners, written as XML files by XMLFileDataModelExporter, and read back through
 * DataModelXMLCacheLoader from a folder, a class path resource folder or a folder inside a jar.
 * newCache gives every test the same setup, tests wait for exported files by polling with waitFor,
 * and expect takes events one by one from a blocking queue. Other tests cover periodic export, a
 * loader and exporter built by class name, repeated loads, notifiers that throw, and export on
 * exit, which runs in a child JVM started with ExitExport.
 */
package com.dorlarix.utils.datamodels.cache;

import static com.dorlarix.utils.datamodels.cache.DataModelPropertyCacheEvent.DataModelPropertyCacheEventType.OBJECT_ADDED;
import static com.dorlarix.utils.datamodels.cache.DataModelPropertyCacheEvent.DataModelPropertyCacheEventType.OBJECT_REMOVED;
import static com.dorlarix.utils.datamodels.cache.DataModelPropertyCacheEvent.DataModelPropertyCacheEventType.OBJECT_UPDATED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorlarix.utils.datamodels.TestObject;
import com.dorlarix.utils.datamodels.export.XMLFileDataModelExporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataModelPropertyCacheTest
{
	/**
	 * JUnit gives each test a fresh temporary folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A cache of TestObjects keyed by ID that loads XML files from location. */
	static DataModelPropertyCache<UUID, TestObject> newCache(String location)
	{
		DataModelPropertyCache<UUID, TestObject> cache = new DataModelPropertyCache<UUID, TestObject>();
		// Off so that caches made in tests do not write files when the test JVM exits; ExitExport
		// turns it on.
		cache.setExportOnSystemExit(false);
		cache.setCachedObjectClass(TestObject.class);
		// Keys are the models' "ID" values, matching the UUID key type.
		cache.setKeyName("ID");
		cache.setCacheLocation(location);
		// Pairs the element name TestObject, the root tag of the saved XML, with the class to
		// build from it.
		cache.setCacheLoaderTypesRegistry("TestObject:" + TestObject.class.getName());
		cache.setCacheLoader(new DataModelXMLCacheLoader<TestObject>());
		return cache;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 20 ms and fails the test once 10 seconds have passed without the condition
		// holding.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static String read(File file)
	{
		try
		{
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		}
		catch (IOException e)
		{
			// A file that is missing or cannot be read gives "", so a waitFor on its content keeps
			// polling instead of failing at once.
			return "";
		}
	}

	static void expect(BlockingQueue<DataModelPropertyCacheEvent<?>> events, DataModelPropertyCacheEvent.DataModelPropertyCacheEventType type, TestObject model) throws InterruptedException
	{
		// Waits up to 10 seconds for the next event; null means none came.
		DataModelPropertyCacheEvent<?> event = events.poll(10, TimeUnit.SECONDS);
		assertNotNull("no event", event);
		assertEquals(type, event.getEventType());
		// assertSame requires the very object that was added or changed, not an equal copy.
		assertSame(model, event.getDataModel());
	}

	@Test
	public void addsUpdatesRemovesWithEventsExportsAndLoadsFromAFolder() throws Exception
	{
		File dir = tmp.getRoot();
		DataModelPropertyCache<UUID, TestObject> cache = newCache(dir.getPath());
		cache.setExporter(new XMLFileDataModelExporter());
		BlockingQueue<DataModelPropertyCacheEvent<?>> events = new LinkedBlockingQueue<DataModelPropertyCacheEvent<?>>();
		// Events are queued so that expect can take them in the order they were fired.
		cache.addCacheEventListener(events::add);
		TestObject a = new TestObject("alpha"), b = new TestObject("beta");
		cache.addObject(a);
		expect(events, OBJECT_ADDED, a);
		cache.addObject(b);
		expect(events, OBJECT_ADDED, b);
		// Each exported file is named after the model's name plus ".xml" in the cache location.
		File aFile = new File(dir, "alpha.xml"), bFile = new File(dir, "beta.xml");
		waitFor(() -> aFile.exists() && bFile.exists());
		a.setProperty1("changed");
		expect(events, OBJECT_UPDATED, a);
		expect(events, OBJECT_UPDATED, a); // for lastModified
		// The file is written again after the update, so its content must come to show the new
		// value.
		waitFor(() -> read(aFile).contains("changed"));

		// A second cache over the same folder reads both exported files back.
		DataModelPropertyCache<UUID, TestObject> loaded = newCache(dir.getPath());
		loaded.loadCache();
		assertEquals(2, loaded.size());
		assertEquals("beta", loaded.getCachedObject(b.getID()).getName());
		// After the add, only names starting with "a" are kept: beta is dropped and gamma is not
		// kept, leaving alpha alone.
		loaded.setFilter(m -> m.getName().startsWith("a"));
		loaded.addObject(new TestObject("gamma"));
		assertNull(loaded.getCachedObject(b.getID()));
		assertEquals(1, loaded.size());

		// Removal fires OBJECT_REMOVED and deletes the removed model's file; clearCache then fires
		// OBJECT_REMOVED for the remaining a.
		cache.removeExistingValue(b);
		expect(events, OBJECT_REMOVED, b);
		waitFor(() -> !bFile.exists());
		cache.clearCache();
		expect(events, OBJECT_REMOVED, a);
		assertEquals(0, cache.size());
	}

	@Test
	public void loadsFromAClassPathResourceFolder()
	{
		// With loading from resource turned on, "cachemodels" is looked up on the class path
		// instead of the file system.
		DataModelPropertyCache<UUID, TestObject> cache = newCache("cachemodels");
		((DataModelXMLCacheLoader<TestObject>) cache.getCacheLoader()).setLoadFromResource(true);
		cache.loadCache();
		assertEquals("fromResource", cache.getCachedObject(UUID.fromString("332e00e8-1119-4533-8523-47317f4fc4c0")).getName());
	}

	/** A jar whose folder jar/models holds one model, named "fromJar". */
	private File modelsJar() throws IOException
	{
		File jar = tmp.newFile("models.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
		{
			// The folder entry is written first, then one XML file inside it with a name and an
			// ID.
			out.putNextEntry(new JarEntry("jar/models/"));
			out.putNextEntry(new JarEntry("jar/models/a.xml"));
			out.write("<TestObject><Name>fromJar</Name><ID>0b4f3c52-5d0e-4a43-9a51-6f3b7b8f0a11</ID></TestObject>".getBytes("UTF-8"));
			out.closeEntry();
		}
		return jar;
	}

	@Test
	public void loadsFromAResourceFolderInAJar() throws Exception
	{
		File jar = modelsJar();
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// The context class loader is swapped for one that also sees the jar, with the old loader
		// as parent, and restored in finally so other tests run with the original.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { jar.toURI().toURL() }, old));
		try
		{
			// The location is written with dots, yet the model is found in the jar's jar/models
			// folder.
			DataModelPropertyCache<UUID, TestObject> cache = newCache("jar.models");
			((DataModelXMLCacheLoader<TestObject>) cache.getCacheLoader()).setLoadFromResource(true);
			cache.loadCache();
			assertEquals("fromJar", cache.getCachedObject(UUID.fromString("0b4f3c52-5d0e-4a43-9a51-6f3b7b8f0a11")).getName());
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	/** Fault: a folder name ending in "/" gave entry names with "//", which a jar does not find. */
	@Test
	public void loadsFromAJarFolderNamedWithATrailingSlash() throws Exception
	{
		DataModelXMLCacheLoader<TestObject> loader = new DataModelXMLCacheLoader<TestObject>();
		loader.setTypesRegistry("TestObject:" + TestObject.class.getName());
		// The folder name ends in "/", and the load must still find the one model in the jar.
		loader.setCacheLocation("jar/models/");
		loader.setLoadFromResource(true);
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { modelsJar().toURI().toURL() }, old));
		try
		{
			assertEquals(1, loader.loadObjects().size());
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	@Test
	public void exportsOnAnInterval() throws Exception
	{
		DataModelPropertyCache<UUID, TestObject> cache = newCache(tmp.getRoot().getPath());
		cache.setExporter(new XMLFileDataModelExporter());
		// With export on add off, only the periodic export, every 50 ms once enabled, can write
		// the file; it is turned off at the end so it stops exporting after the test.
		cache.setAlwaysExportOnAdd(false);
		cache.addObject(new TestObject("timed"));
		cache.setExportPeriod(50);
		cache.setExportPeriodically(true);
		waitFor(() -> new File(tmp.getRoot(), "timed.xml").exists());
		cache.setExportPeriodically(false);
	}

	/** Loader and exporter built by class name: neither has a constructor taking the cache. */
	@Test
	public void buildsTheLoaderAndExporterByClassName() throws Exception
	{
		DataModelPropertyCache<UUID, TestObject> cache = newCache(tmp.getRoot().getPath());
		// Both are built from class names; the add must then be written by the named exporter and
		// read back by the named loader.
		cache.setCacheLoader(DataModelXMLCacheLoader.class.getName());
		cache.setExporter(XMLFileDataModelExporter.class.getName());
		TestObject model = new TestObject("named");
		cache.addObject(model);
		waitFor(() -> new File(tmp.getRoot(), "named.xml").exists());
		cache.loadCache();
		assertEquals("named", cache.getCachedObject(model.getID()).getName());
	}

	/** Fault: each reload deleted the exported files it was reloading. */
	@Test
	public void reloadKeepsTheExportedFiles() throws Exception
	{
		DataModelPropertyCache<UUID, TestObject> cache = newCache(tmp.getRoot().getPath());
		cache.setExporter(new XMLFileDataModelExporter());
		File file = new File(tmp.getRoot(), "kept.xml");
		cache.addObject(new TestObject("kept"));
		waitFor(file::exists);
		// Two loads in a row keep one model and leave its file in place.
		cache.loadCache();
		cache.loadCache();
		assertEquals(1, cache.size());
		assertTrue(file.exists());
	}

	/** A notifier that throws when the load starts or, if not, when the load fails. */
	static ICacheLoadNotifier throwingNotifier(final boolean onStart)
	{
		return new ICacheLoadNotifier()
		{
			public void cacheLoadStarted(DataModelPropertyCache<?, ?> cache)
			{
				// Throws only when built with onStart set; cacheLoadErrored below always throws.
				if (onStart) throw new UnsupportedOperationException("started");
			}

			public void cacheLoadComplete(DataModelPropertyCache<?, ?> cache)
			{
			}

			public void cacheLoadErrored(DataModelPropertyCache<?, ?> cache, Exception e)
			{
				throw new UnsupportedOperationException("errored");
			}
		};
	}

	/** Fault: a notifier that threw left the cache loading, so the load never returned and later loads were refused. */
	@Test(timeout = 10000)
	public void aThrowingNotifierLeavesTheCacheFreeToLoadAgain() throws Exception
	{
		DataModelPropertyCache<UUID, TestObject> cache = newCache(tmp.newFolder().getPath());
		// A plain file, not a folder, is given as the load location.
		String plainFile = tmp.newFile().getPath();
		// This load, whose notifier throws only from cacheLoadErrored, must return without
		// throwing; the next one throws from cacheLoadStarted, and that exception must reach the
		// caller.
		cache.loadCachedObjects(plainFile, true, throwingNotifier(false));
		try
		{
			cache.loadCachedObjects(plainFile, true, throwingNotifier(true));
			fail();
		}
		catch (UnsupportedOperationException e)
		{
		}
		// Both loads above must have ended their loading state, or this load would not finish
		// within the 10 second timeout and isLoading would stay true.
		cache.loadCache();
		assertFalse(cache.isLoading());
	}

	/** Fault: nothing exported the cached objects on system exit. */
	@Test
	public void exportsOnSystemExit() throws Exception
	{
		List<String> command = new ArrayList<String>();
		// The child JVM uses this JVM's java binary and class path and passes on any --add-exports
		// options, then runs ExitExport with the temporary folder as its only argument.
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments())
		{
			if (arg.startsWith("--add-exports")) command.add(arg);
		}
		command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), ExitExport.class.getName(), tmp.getRoot().getPath()));
		Process process = new ProcessBuilder(command).inheritIO().start();
		// Waits up to 60 seconds; destroyForcibly then ends the child if it is still running,
		// whatever the outcome.
		boolean exited = process.waitFor(60, TimeUnit.SECONDS);
		process.destroyForcibly();
		assertTrue(exited);
		// The file can only come from the export on exit, since ExitExport never exports by
		// itself.
		assertTrue(new File(tmp.getRoot(), "atExit.xml").exists());
	}

	/** The child program: caches a model without exporting it, then exits. */
	public static class ExitExport
	{
		public static void main(String[] args)
		{
			DataModelPropertyCache<UUID, TestObject> cache = newCache(args[0]);
			cache.setExportOnSystemExit(true);
			// With export on add off and no export call, the model is written only if the cache
			// exports when System.exit ends the JVM.
			cache.setAlwaysExportOnAdd(false);
			cache.setExporter(new XMLFileDataModelExporter());
			cache.addObject(new TestObject("atExit"));
			System.exit(0);
		}
	}
}
