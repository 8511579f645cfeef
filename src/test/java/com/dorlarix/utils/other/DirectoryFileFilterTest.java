/*
 * Checks that DirectoryFileFilter, used with File.listFiles, keeps the one subfolder and drops a
 * plain file in the same folder.
 */
package com.dorlarix.utils.other;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryFileFilterTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listsOnlyDirectories() throws Exception
	{
		File sub = tmp.newFolder("sub");
		tmp.newFile("plain.txt");
		assertArrayEquals(new File[] { sub }, tmp.getRoot().listFiles(new DirectoryFileFilter()));
	}
}
