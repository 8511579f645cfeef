/*
 * Enumerates the three logical operators, each with a word form and a symbol, and resolves strings
 * back to a constant. getValueOf tries the exact constant name first, then a case-insensitive word
 * match or an exact symbol match.
 */
package com.dorlarix.utils.operands;

import com.dorlarix.utils.string.StringUtils;

public enum ConditionalOperand implements IOperand
{
	OR("or", "|"),
	AND("and", "&"), 
	NOT("not", "!");
	
	private String text;
	private String symbol;
	
	private ConditionalOperand(String text, String symbol)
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
	 * Returns null for input StringUtils.isNotEmpty rejects or when nothing matches. "NOT", "Not"
	 * and "!" all give NOT, while "||" gives null because symbols must match exactly.
	 */
	public static ConditionalOperand getValueOf(String str)
	{
		ConditionalOperand op = null;
	
		if (StringUtils.isNotEmpty(str))
		{
			// Try the default approach
			try
			{
				op = ConditionalOperand.valueOf(str);
			}
			catch (Exception e)
			{
				// Fall back to matching text or symbol below
			}
			
			if (op == null)
			{
				for (ConditionalOperand test : ConditionalOperand.values())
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
