/*
 * Checks that FileCopy.copyFile, with its third argument true, puts exactly the source bytes into
 * an existing longer target and leaves the source writable, both after success and after an
 * IOException.
 */
package com.dorlarix.utils.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCopyTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copiesOverAnExistingFileAndRestoresWriting() throws Exception
	{
		byte[] data = new byte[3000];
		// Byte values wrap every 256, so the 3000 bytes form a repeating pattern that a shifted or
		// cut-off copy would not match.
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		File in = tmp.newFile("in.bin");
		Files.write(in.toPath(), data);
		File out = tmp.newFile("out.bin");
		// The target starts as 5000 zero bytes, longer than the source, so the equality below also
		// requires it to be truncated.
		Files.write(out.toPath(), new byte[5000]);
		FileCopy.copyFile(in, out, true);
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		assertTrue(in.canWrite());
	}

	@Test
	public void restoresWritingWhenTheCopyFails() throws Exception
	{
		File in = tmp.newFile("in.txt");
		try
		{
			// The folder "missing" does not exist, so the copy has to throw.
			FileCopy.copyFile(in, new File(tmp.getRoot(), "missing/out.txt"), true);
			fail("copied into a missing folder");
		}
		catch (IOException e)
		{
		}
		// Write permission is read through POSIX attributes, so this needs a file system that
		// supports them.
		assertTrue(Files.getPosixFilePermissions(in.toPath()).contains(PosixFilePermission.OWNER_WRITE));
	}
}
