package com.dorlarix.utils.other;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class TextSeparatorTest
{
	@Test
	public void splitsAtSpacesWithoutBreakingWords()
	{
		assertEquals(List.of("the quick", "brown fox", "jumps"), TextSeparator.separateText(8, "the quick brown fox jumps"));
		assertEquals(List.of("extraordinary", "tale"), TextSeparator.separateText(10, "extraordinary tale"));
		assertEquals(List.of(), TextSeparator.separateText(5, ""));
	}

	/** Fault: long pieces left more than one empty piece at the end, and only one was dropped. */
	@Test
	public void dropsEveryTrailingEmptyPiece()
	{
		assertEquals(List.of("hello", "wonderful", "world"), TextSeparator.separateText(4, "hello wonderful world"));
	}
}
