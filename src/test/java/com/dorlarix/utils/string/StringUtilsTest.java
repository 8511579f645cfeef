/*
 * Tests StringUtils in two ways: through its console main loop, and through direct calls to its
 * static helpers. runMain swaps System.in and System.out so that main reads the given lines and
 * its printed classification can be checked. The other tests check the helpers' results, the
 * conversion of integers to letter counts, and reading a UTF-8 file.
 */
package com.dorlarix.utils.string;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.NoSuchElementException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StringUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Feeds the input to main as UTF-8 and collects what it prints into a buffer with auto-flush.
	 * The finally block restores both streams even if main throws something other than the
	 * end-of-input exception, so later tests print normally.
	 */
	private static String runMain(String input) {
		InputStream oldIn = System.in;
		PrintStream oldOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(out, true));
			StringUtils.main(new String[0]);
		} catch (NoSuchElementException endOfInput) {
			// the loop ends at end of input
		} finally {
			System.setIn(oldIn);
			System.setOut(oldOut);
		}
		return out.toString();
	}

	@Test
	public void mainSaysFloatOrInteger() {
		// "42" must be reported both as a float (42.0) and as an integer, while "abc" must produce
		// no classification line.
		String out = runMain("2.5\n42\nabc\n");
		assertTrue(out.contains("2.5 is a float!  Float Value: 2.5"));
		assertTrue(out.contains("42 is a float!  Float Value: 42.0"));
		assertTrue(out.contains("42 is an integer!  Integer Value: 42"));
		assertFalse(out.contains("abc is"));
	}

	@Test
	public void stringHelpers() throws Exception {
		assertTrue(StringUtils.isEmpty("  ") && StringUtils.isNotEmptyAll("a", "b"));
		assertTrue(StringUtils.equals(null, "") && StringUtils.equalsIgnoreCase("Ab", "aB"));
		assertTrue(StringUtils.isNumber("4E-3") && StringUtils.isFloat("-1.5f") && StringUtils.isInteger("-12"));
		assertTrue(StringUtils.isHexString("#FFaa00") && StringUtils.isWord(" abc ") && !StringUtils.isWord("a1"));
		assertArrayEquals(new String[] { "a", "b" }, StringUtils.getTokens(" a , b ", ",", true));
		assertEquals("Foo-Bar Baz", StringUtils.capitalizeAllWords("foo-bar baz"));
		assertEquals("theQuickFox", StringUtils.camelCaseWords("The quick fox", " "));
		assertEquals("My_Var", StringUtils.uncamelCaseWords("myVar", "_"));
		assertEquals("Inner", StringUtils.parseFinalClassName("com.x.Outer$Inner"));
		// Counting runs A to Z, then AA: 27 = 1*26 + 1 gives "AA", and 702 = 26*26 + 26 gives
		// "ZZ".
		assertEquals("A", StringUtils.convertIntToAlphabeticCount(1));
		assertEquals("AA", StringUtils.convertIntToAlphabeticCount(27));
		assertEquals("ZZ", StringUtils.convertIntToAlphabeticCount(702));
		File f = folder.newFile("t.txt");
		// The file is written as UTF-8 bytes, where é takes two bytes, so readFileUTF has to
		// decode them as UTF-8 to get the same two-character string back.
		Files.write(f.toPath(), "h\u00e9".getBytes(StandardCharsets.UTF_8));
		assertEquals("h\u00e9", StringUtils.readFileUTF(f));
	}

	@Test
	public void floatRejectsSeveralDots() {
		// A second dot must make both checks fail, and main must then print no float line. A
		// leading dot with no integer part still counts as a float.
		assertFalse(StringUtils.isFloat("1.2.3"));
		assertFalse(StringUtils.isNumber("1.2.3"));
		assertTrue(StringUtils.isFloat(".532"));
		assertFalse(runMain("1.2.3\n").contains("is a float"));
	}

	@Test
	public void alphabeticCountKeepsSignBeyondZ() {
		// A negative number keeps its minus sign and converts its size: -30 becomes 26 + 4, giving
		// "-AD".
		assertEquals("-E", StringUtils.convertIntToAlphabeticCount(-5));
		assertEquals("-AD", StringUtils.convertIntToAlphabeticCount(-30));
	}
}
