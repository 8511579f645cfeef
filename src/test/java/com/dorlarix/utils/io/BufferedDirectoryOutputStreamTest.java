/*
 * Checks a stream that writes into one file of a directory at a time, chosen by name through
 * switchFile, behind a 16-byte buffer. Bytes written before each switch must end up in the file
 * named at that time. Closing must leave no descriptor open on an earlier file. The directory
 * "out" is never created here, so the stream has to create it before the reads at the end can
 * succeed.
 */
package com.dorlarix.utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BufferedDirectoryOutputStreamTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String read(File f) throws Exception
	{
		// Decodes the whole file as UTF-8, the same charset the bytes were written with, so the
		// text compares equal.
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void writesEachFileIntoTheDirectory() throws Exception
	{
		File dir = new File(tmp.getRoot(), "out");
		BufferedDirectoryOutputStream out = new BufferedDirectoryOutputStream(dir, 16);
		out.switchFile("one.txt");
		out.write("first".getBytes("UTF-8"));
		out.switchFile("two.txt");
		// This text is 27 bytes, past the 16-byte buffer, so it must reach the file whole, and the
		// single byte written next must still follow it in order.
		out.write("a long text past the buffer".getBytes("UTF-8"));
		out.write('!');
		out.close();
		assertEquals("first", read(new File(dir, "one.txt")));
		assertEquals("a long text past the buffer!", read(new File(dir, "two.txt")));
	}

	@Test
	public void closeReleasesAFileSwitchedAwayFromAfterAFlush() throws Exception
	{
		File dir = new File(tmp.getRoot(), "out");
		BufferedDirectoryOutputStream out = new BufferedDirectoryOutputStream(dir, 16);
		out.switchFile("one.txt");
		out.write("first".getBytes("UTF-8"));
		out.flush();
		out.switchFile("two.txt");
		out.close();
		// toRealPath resolves links in the temporary path, so it compares equal with the link
		// targets read from /proc.
		Path one = new File(dir, "one.txt").toPath().toRealPath();
		// /proc/self/fd lists this process's open descriptors as symbolic links to their files, so
		// a link to one.txt means the file is still open; this needs a Linux /proc.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd")))
		{
			assertFalse(fds.anyMatch(fd -> {
				try
				{
					return Files.readSymbolicLink(fd).equals(one);
				}
				catch (IOException e)
				{
					// An entry that cannot be read as a link, for example one closed while
					// listing, counts as no match.
					return false;
				}
			}));
		}
	}
}
