/*
 * Checks ConditionalOperand.getValueOf: mixed-case "Or" still finds OR, "!" finds NOT, and an
 * unknown word such as "xor" gives null.
 */
package com.dorlarix.utils.operands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConditionalOperandTest
{
	@Test
	public void looksUpByNameTextOrSymbol()
	{
		assertEquals(ConditionalOperand.AND, ConditionalOperand.getValueOf("AND"));
		assertEquals(ConditionalOperand.OR, ConditionalOperand.getValueOf("Or"));
		assertEquals(ConditionalOperand.NOT, ConditionalOperand.getValueOf("!"));
		assertNull(ConditionalOperand.getValueOf("xor"));
	}
}
