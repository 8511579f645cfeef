package com.dorlarix.utils.io;

import static org.junit.Assert.assertEquals;

import java.io.PrintStream;

import org.junit.Test;

public class OutputStringStreamTest
{
	@Test
	public void collectsWrittenText() throws Exception
	{
		OutputStringStream out = new OutputStringStream();
		PrintStream ps = new PrintStream(out, true, "ISO-8859-1");
		ps.print("abc ");
		ps.print(42);
		out.write('!');
		out.append('?');
		assertEquals("abc 42!?", out.toString());
		assertEquals(4, out.indexOf("42"));
	}
}
