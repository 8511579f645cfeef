/*
 * Enumerates six comparison operators, each with a word form and a symbol, and resolves strings
 * back to a constant. getValueOf first tries the exact constant name, then falls back to a
 * case-insensitive match on the word form or an exact match on the symbol.
 */
package com.dorlarix.utils.operands;

import com.dorlarix.utils.string.StringUtils;

public enum ComparisonOperand implements IOperand
{
	EQUALS("equals", "="), 
	NOT_EQUAL("notEqual", "!="), 
	GREATER_THAN("greaterThan", ">"), 
	LESS_THAN("lessThan", "<"), 
	GTE("greaterThanOrEqualTo", ">="), 
	LTE("lessThanOrEqualTo", "<=");
	
	private String text;
	private String symbol;
	
	private ComparisonOperand(String text, String symbol)
	{
		this.text = text;
		this.symbol = symbol;
	}
	
	@Override
	public String getText() 
	{
		return this.text;
	}

	@Override
	public String getSymbol() 
	{
		return this.symbol;
	}
	
	@Override
	public String toString()
	{
		return this.getText();
	}

	/**
	 * Returns null when StringUtils.isNotEmpty rejects the input or nothing matches. For example
	 * "GTE", "greaterthanorequalto" and ">=" all give GTE, but "gt" gives null.
	 */
	public static ComparisonOperand getValueOf(String str)
	{
		ComparisonOperand op = null;
	
		if (StringUtils.isNotEmpty(str))
		{
			// Try the default approach
			try
			{
				// valueOf throws for anything but an exact constant name, so the exception is
				// swallowed and the loop below gets its turn.
				op = ComparisonOperand.valueOf(str);
			}
			catch (Exception e)
			{
				// Do nothing
			}
			
			if (op == null)
			{
				for (ComparisonOperand test : ComparisonOperand.values())
				{
					if (str.equalsIgnoreCase(test.getText()) 
							|| str.equals(test.getSymbol()))
					{
						op = test;
						break;
					}
				}
			}
		}
		
		return op;
	}
}
