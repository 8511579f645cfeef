/*
 * A cache of MilStdSymbol objects whose key is read from each symbol's symbolUniqueId property.
 */
package com.dorlarix.utils.datamodels.milstd;

import com.dorlarix.utils.cache.PropertyCache;

public class SymbolTable extends PropertyCache<String, MilStdSymbol> 
{
	
	private static final long serialVersionUID = 1L;

	
	public SymbolTable()
	{
		// Gives the parent cache the value class and the property name it reads each entry's key
		// from.
		super(MilStdSymbol.class, "symbolUniqueId");
	}
}
