/*
 * Maps each echelon (unit size) to display text, a one-character code and the marker string drawn
 * for it, and resolves an echelon from a code character, from a name or label, or from a full
 * symbol ID code. Lookups scan values() in declaration order and return NULL on no match, while
 * codes starting with 'W' always yield None.
 */
package com.dorlarix.utils.datamodels.milstd;

import com.dorlarix.utils.string.StringUtils;

public enum Echelon {
		/**
		 * None is a real echelon with code '-', unlike NULL, which only signals a failed lookup.
		 */
		None("None", '-', ""),
        /**
         * The third argument is the marker string returned by getSymbol.
         */
        Team("Team/Crew", 'A', "\u2300"),
		Squad("Squad", 'B',  "\u2022"),
		Section("Section", 'C',  "\u2022\u2022"),
		Platoon("Platoon/Detachment", 'D',  "\u2022\u2022\u2022"),
		Company("Company/Battery/Troop", 'E',  "|"),
		Battalion("Battalion/Squadron", 'F',  "||"),
		Regiment("Regiment/Group", 'G', "|||"),
		Brigade("Brigade", 'H',  "X"),
		Division("Division", 'I',  "XX"),
		Corps("Corps/MEF", 'J',  "XXX"),
		Army("Army", 'K',  "XXXX"),
		Front("Army Group/Front", 'L',  "XXXXX"),
        Region("Region", 'M',   "XXXXXX"),
        Command("Command", 'N', "++"),
		NULL("", ' ', "");
    
    // /////////////////////
    // Fields
    // /////////////////////
    private String text;
    private char code;
    private String symbol;

    // /////////////////////
    // Constructor
    // /////////////////////
    private Echelon(String text, char code, String symbol) {
        this.text = text;
        this.code = code;
        this.symbol = symbol;
    }
    
    //////////////////////////////////
    //  Public Methods
    //////////////////////////////////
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
    
    /**
     * Get Symbol
     * @return
     */
    public String getSymbol() { return symbol; }
     
    @Override
    public String toString() {
        return getText();
    }
    
    ///////////////////////////////////
    //  Static Methods
    ///////////////////////////////////
    /**
     * Get Echelon by Code
     * @param code
     * @return
     */
    public static Echelon getValueOfByCode(char code) {
        for(Echelon echelon : values()) {
            // The input is upper-cased first, so 'e' resolves to Company.
            if(echelon.getCode() == Character.toUpperCase(code)) {
                return echelon;
            }
        }
        return NULL;
    }
    
    public static Echelon getValueOf(String str) {
		for(Echelon v : values()) {
			if(StringUtils.equalsOneOf(str,true, v.name(), v.getText())) {
				return v;
			}
		}
		return NULL;
	}
    
    public static Echelon determineEchelon(String symbolIdCode) {
    	Echelon echelon;
    	// This branch returns None without reading the code, so a 'W' code needs no index-11
    	// character.
    	if (symbolIdCode.charAt(0) == 'W') { // Exercise symbols start with a W and get no echelon.
			echelon = None;
		} else {
			// Reads the twelfth character; if it is 'E', the result is Company with symbol "|".
			// Codes shorter than twelve characters throw StringIndexOutOfBoundsException.
			echelon = getValueOfByCode(symbolIdCode.charAt(11));
		}
    	return echelon;
    }

}
