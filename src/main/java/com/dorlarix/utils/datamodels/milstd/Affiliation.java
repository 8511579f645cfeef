/*
 * Maps each affiliation to display text, a one-character code and a display color, and resolves an
 * affiliation from a code character, from a name or label, or from a full symbol ID code. Each
 * lookup scans values() in declaration order and returns NULL rather than null when nothing
 * matches. determineAffiliation picks the code character and delegates to getValueOfByCode.
 */
package com.dorlarix.utils.datamodels.milstd;

import com.dorlarix.utils.string.StringUtils;

import java.awt.Color;

public enum Affiliation {

	Pending("Pending", 'P', Color.yellow),
	Unknown("Unknown", 'U', Color.yellow),
	Friend("Friend", 'F', Color.cyan),
	Neutral("Neutral", 'N', Color.green),
	Hostile("Hostile", 'H', Color.red),
	AssumedFriend("Assumed Friend", 'A', Color.cyan),
	Suspect("Suspect", 'S', Color.red),
	ExercisePending("Exercise Pending", 'G', Color.yellow),
	ExerciseUnknown("Exercise Unknown", 'W', Color.yellow),
	ExerciseFriend("Exercise Friend", 'D', Color.cyan),
	ExerciseNeutral("Exercise Neutral", 'L', Color.green),
	ExerciseAssumedFriend("Exercise Assumed Friend", 'M', Color.cyan),
	Joker("Joker", 'J', Color.red),
	Faker("Faker", 'K', Color.red),
	NotKnown("Not Known", '-', Color.yellow),
	/**
	 * Fallback returned by every lookup on no match; its blank code also matches a space.
	 */
	NULL("", ' ', Color.lightGray);

	// /////////////////////
	// Fields
	// /////////////////////
	private String text;
	private char code;
	private Color color;

	// /////////////////////
	// Constructor
	// /////////////////////
	private Affiliation(String text, char code, Color color) {
		this.text = text;
		this.code = code;
		this.color = color;
	}

	// //////////////////////////////////
	// Public Methods
	// //////////////////////////////////
	/**
	 * Get Full Text
	 * 
	 * @return
	 */
	public String getText() {
		return text;
	}

	/**
	 * Get Code
	 * 
	 * @return
	 */
	public char getCode() {
		return code;
	}

	public Color getColor() {
		return color;
	}

	@Override
	public String toString() {
		return getText();
	}

	// //////////////////////////////////
	// Static Methods
	// //////////////////////////////////
	/**
	 * Get Affiliation by Code
	 * 
	 * @param code
	 * @return
	 */
	public static Affiliation getValueOfByCode(char code) {
		for (Affiliation affiliation : values()) {
			// The input is upper-cased before comparing, so 'h' resolves to Hostile just as 'H'
			// does.
			if (affiliation.getCode() == Character.toUpperCase(code)) {
				return affiliation;
			}
		}
		return NULL;
	}

	public static Affiliation getValueOf(String str) {
		for (Affiliation v : values()) {
			// Each constant is tried against both name() and its text, so either form of a label
			// can resolve it; the first match in declaration order wins.
			if (StringUtils.equalsOneOf(str, true, v.name(), v.getText())) {
				return v;
			}
		}
		return NULL;
	}
	
	public static Affiliation determineAffiliation(String symbolIdCode) {
    	Affiliation affiliation;
    	// For "SHGP", index 1 is 'H', giving Hostile; a code too short for the index read throws
    	// StringIndexOutOfBoundsException, and a null code throws NullPointerException.
    	if (symbolIdCode.charAt(0) == 'W') { // Exercise symbols started with a W, so position 2 not 1.
			affiliation = getValueOfByCode(symbolIdCode.charAt(2));
		} else {
			affiliation = getValueOfByCode(symbolIdCode.charAt(1));
		}
    	return affiliation;
    }
	
	public static Affiliation[] basicValues() {
		// Built on first call; every later call returns that same array, in the order Unknown,
		// Neutral, Friend, Hostile, NotKnown.
		if (basicValues == null) {
			synchronized (Affiliation.class) {
				basicValues = new Affiliation[] { Unknown, 
						Neutral, 
						Friend, 
						Hostile, 
						NotKnown
				};
			}
		}
		return basicValues;
	}
	
	private static Affiliation[] basicValues;
}
