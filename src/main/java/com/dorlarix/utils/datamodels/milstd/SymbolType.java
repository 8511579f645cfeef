/*
 * Categories of symbols that select the id counter and drive the type filters.
 */
package com.dorlarix.utils.datamodels.milstd;

public enum SymbolType 
{
	UnknownSymbolType,
	TacticalGraphicPoint,
    TacticalGraphicLine,
    TacticalGraphicArea,
    ForceElementPoint
}
