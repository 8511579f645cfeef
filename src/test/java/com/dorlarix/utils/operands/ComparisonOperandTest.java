/*
 * Checks that ComparisonOperand.getValueOf finds a constant by its name, by text such as NOTEQUAL
 * or by its symbol, and gives null for text it does not know, such as "=>" or the empty string.
 */
package com.dorlarix.utils.operands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ComparisonOperandTest
{
	@Test
	public void looksUpByNameTextOrSymbol()
	{
		assertEquals(ComparisonOperand.GTE, ComparisonOperand.getValueOf("GTE"));
		assertEquals(ComparisonOperand.NOT_EQUAL, ComparisonOperand.getValueOf("NOTEQUAL"));
		assertEquals(ComparisonOperand.LTE, ComparisonOperand.getValueOf("<="));
		assertNull(ComparisonOperand.getValueOf("=>"));
		assertNull(ComparisonOperand.getValueOf(""));
	}
}
