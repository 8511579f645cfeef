/*
 * Maps each battle dimension to display text and a one-character code, and resolves a dimension
 * from a code character, from a name or label, or from a full symbol ID code. Lookups scan
 * values() in declaration order and return NULL on no match.
 */
package com.dorlarix.utils.datamodels.milstd;

import com.dorlarix.utils.string.StringUtils;

public enum Dimension {
		Unknown("Unknown", '-'),
		Space("Space", 'P'),
		Air("Air", 'A'),
		Ground("Ground", 'G'),
		SeaSurface("Sea Surface", 'S'),
		SeaSubsurface("Sea Subsurface", 'U'),
		SOF("SOF", 'F'),  
		NULL("",' ');
		
	// /////////////////////
	// Fields
	// /////////////////////
	private String text;
	private char code;

	// /////////////////////
	// Constructor
	// /////////////////////
	private Dimension(String text, char code) {
		this.text = text;
		this.code = code;
	}
	
	///////////////////////////////////
	//  Public Methods
	///////////////////////////////////
	/**
	 * Get Full Text
	 * @return
	 */
	public String getText() { return text; }
	
	/**
	 * Get Code
	 * @return
	 */
	public char getCode() { return code; }

	
	@Override
	public String toString() {
		return getText();
	}
	
	///////////////////////////////////
	//  Static Methods
	///////////////////////////////////
	/**
	 * Get Dimension by Code
	 * @param code
	 * @return
	 */
	public static Dimension getValueOfByCode(char code) {
		for(Dimension dimension : values()) {
			// The input is upper-cased first, so 'g' resolves to Ground.
			if(dimension.getCode() == Character.toUpperCase(code)) {
				return dimension;
			}
		}
		return NULL;
	}
	
	public static Dimension getValueOf(String str) {
		for(Dimension v : values()) {
			// Accepts either the constant name or its text, e.g. "SeaSurface" or "Sea Surface".
			if(StringUtils.equalsOneOf(str,true,v.name(), v.getText())) {
				return v;
			}
		}
		return NULL;
	}
	
	public static Dimension determineDimension(String symbolIdCode) {
    	Dimension dimension;
    	// For "SFGP", index 2 is 'G', giving Ground; a shorter code throws
    	// StringIndexOutOfBoundsException.
    	if (symbolIdCode.charAt(0) == 'W') { // Exercise symbols started with a W, so position 3 not 2.
			dimension = getValueOfByCode(symbolIdCode.charAt(3));
		} else {
			dimension = getValueOfByCode(symbolIdCode.charAt(2));
		}
    	return dimension;
    }
}
