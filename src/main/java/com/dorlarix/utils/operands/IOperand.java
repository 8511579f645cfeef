/*
 * Common contract for the operator enums: a word form and a symbol.
 */
package com.dorlarix.utils.operands;

import com.dorlarix.utils.enums.IPercEnum;

public interface IOperand extends IPercEnum
{
	public String getSymbol();
	
	@Override
	public String getText();
}
