package com.dorlarix.utils.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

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
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		File in = tmp.newFile("in.bin");
		Files.write(in.toPath(), data);
		File out = tmp.newFile("out.bin");
		Files.write(out.toPath(), new byte[5000]);
		FileCopy.copyFile(in, out, true);
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		assertTrue(in.canWrite());
	}
}
