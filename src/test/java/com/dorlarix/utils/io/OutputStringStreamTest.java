/*
 * Checks that OutputStringStream gathers written bytes as text, readable through toString and
 * indexOf, and that a list can find and remove it.
 */
package com.dorlarix.utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OutputStringStreamTest
{
	@Test
	public void collectsWrittenText() throws Exception
	{
		OutputStringStream out = new OutputStringStream();
		// ISO-8859-1 writes each character as one byte, so the bytes map back to the same
		// characters.
		PrintStream ps = new PrintStream(out, true, "ISO-8859-1");
		ps.print("abc ");
		ps.print(42);
		out.write('!');
		out.append('?');
		assertEquals("abc 42!?", out.toString());
		// "abc " fills positions 0 to 3, so "42" starts at 4.
		assertEquals(4, out.indexOf("42"));
	}

	@Test
	public void isRemovedFromACollection()
	{
		OutputStringStream out = new OutputStringStream();
		List<OutputStringStream> streams = new ArrayList<OutputStringStream>(Arrays.asList(out));
		// List.remove matches through equals, so the stream must equal itself.
		assertTrue(streams.remove(out));
	}
}
