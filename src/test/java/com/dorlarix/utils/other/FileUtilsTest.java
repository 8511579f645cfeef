/*
 * Tests FileUtils. Copying must truncate the target, and on failure it must leave files as they
 * were. The tests also cover directory sizes with and without subfolders, picking a free name by
 * adding a number in parentheses, and creating a file with its parent folders. Locking a file and
 * emptying a directory are covered too.
 */
package com.dorlarix.utils.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(File f, String text) throws IOException
	{
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private String read(File f) throws IOException
	{
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void copiesPreparesNamesSizesClearsAndLocks() throws IOException
	{
		File dir = tmp.newFolder("d");
		File a = write(new File(dir, "a.txt"), "hello");
		File b = new File(dir, "sub/b.txt");
		b.getParentFile().mkdirs();
		assertTrue(FileUtils.copyFile(a, b));
		assertEquals("hello", read(b));
		// After the copy, dir holds a.txt and sub/b.txt, 5 bytes each: 10 counting subfolders, 5
		// without.
		assertEquals(10, FileUtils.sizeOf(dir, true));
		assertEquals(5, FileUtils.sizeOf(dir, false));
		// a.txt already exists and the last argument is true, so " (1)" goes in before the
		// extension.
		assertEquals(new File(dir, "a (1).txt").getAbsolutePath(), FileUtils.checkFileNameAndLocation(dir.getPath(), "a", "txt", true));
		// The folder "new" does not exist yet; prepareFile must create it along with the file.
		File prepared = FileUtils.prepareFile(new File(dir, "new/p.dat").getPath(), true);
		assertTrue(prepared.isFile());
		FileLock lock = FileUtils.tryLock(a);
		assertNotNull(lock);
		// Releasing the lock leaves its channel open, so the channel is closed separately before
		// the directory is cleared.
		lock.release();
		lock.channel().close();
		FileUtils.clearDirectory(dir.getPath(), null, true);
		// dir itself remains but must list no entries, subfolder included.
		assertEquals(0, dir.list().length);
	}

	@Test
	public void copyOverALongerFileTruncatesIt() throws IOException
	{
		File in = write(tmp.newFile("in.txt"), "abc");
		File out = write(tmp.newFile("out.txt"), "0123456789");
		assertTrue(FileUtils.copyFile(in, out));
		assertEquals("abc", read(out));
	}

	@Test
	public void copyFromAMissingSourceFailsAndCreatesNothing() throws IOException
	{
		File in = new File(tmp.getRoot(), "missing.txt");
		File out = new File(tmp.getRoot(), "out.txt");
		// A missing source gives false rather than an exception, and no target file appears.
		assertFalse(FileUtils.copyFile(in, out));
		assertFalse(in.exists());
		assertFalse(out.exists());
	}

	@Test
	public void copyOntoALockedTargetKeepsIt() throws IOException
	{
		File in = write(tmp.newFile("in.txt"), "abc");
		File out = write(tmp.newFile("out.txt"), "keep");
		// With the target locked the copy must fail and keep the old text; finally frees the lock
		// and its channel even if the assert fails.
		FileLock lock = FileUtils.tryLock(out);
		try
		{
			assertFalse(FileUtils.copyFile(in, out));
		}
		finally
		{
			lock.release();
			lock.channel().close();
		}
		assertEquals("keep", read(out));
	}

	@Test
	public void namesKeepOneExtensionAndNoTrailingDot() throws IOException
	{
		File dir = tmp.getRoot();
		// A name already ending in ".pdf" keeps a single extension, while "mypdf" ends in pdf
		// without a dot and still gets ".pdf" added.
		assertEquals(new File(dir, "report.pdf").getAbsolutePath(), FileUtils.checkFileNameAndLocation(dir.getPath(), "report.pdf", "pdf", false));
		assertEquals(new File(dir, "mypdf.pdf").getAbsolutePath(), FileUtils.checkFileNameAndLocation(dir.getPath(), "mypdf", "pdf", false));
		// With a null name, the first argument is the full path of the file.
		assertEquals(new File(dir, "mypdf.pdf").getAbsolutePath(), FileUtils.checkFileNameAndLocation(new File(dir, "mypdf").getPath(), null, "pdf", false));
		write(new File(dir, "noext"), "x");
		// With no extension the number is appended directly and no trailing dot is added.
		assertEquals(new File(dir, "noext (1)").getAbsolutePath(), FileUtils.checkFileNameAndLocation(new File(dir, "noext").getPath(), null, null, true));
	}

	@Test
	public void numberingSkipsACopyWhoseNameHasRegexCharacters() throws IOException
	{
		File dir = tmp.getRoot();
		write(new File(dir, "a+b.txt"), "x");
		write(new File(dir, "a+b (1).txt"), "x");
		// "+" is special in regular expressions; with a+b.txt and a+b (1).txt both present, the
		// next free number must still be 2.
		assertEquals(new File(dir, "a+b (2).txt").getAbsolutePath(), FileUtils.checkFileNameAndLocation(dir.getPath(), "a+b", "txt", true));
	}
}
