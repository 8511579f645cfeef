package com.dorlarix.utils.string;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Simple Utility Class for performing operations on Strings.
 */
public final class StringUtils {

	// -------------------------------------------------------------------------
	// VISIBLE STATIC CONSTANTS
	// -------------------------------------------------------------------------

	public static final String FLOAT_REGEX = "-?\\d*\\.?\\d+((E|e)-?\\d+)?(F|f|D|d)?";

	public static final String INTEGER_REGEX = "-?\\d+";

	public static final String BINARY_REGEX = "[0-1]+";

	public static final String HEX_REGEX = "-?((0x)|(0X)|#)[0-9a-fA-F]+";

	public static final String WORD_REGEX = "[a-zA-Z]+";

	public static final String EMPTY_STRING = "";

	public static final String BLANK_SPACE = " ";

	public static final String COMMA = ",";

	public static final String DOT = ".";

	public static final String NULL = "null";
	
	public static final String WHITE_SPACE_REGEX = "\\s";

	public static String lineSeparator;
	
	

	// -------------------------------------------------------------------------
	// STATIC INITIALIZATION BLOCKS
	// -------------------------------------------------------------------------

	static {
		String ls = System.getProperty("line.separator");
		// An absent or empty property falls back to "\n", so lineSeparator is never empty.
		if (ls == null || ls.isEmpty())
			lineSeparator = "\n";
		else
			lineSeparator = ls;
	}
	
	
	
	// -------------------------------------------------------------------------
	// CONSTRUCTOR
	// -------------------------------------------------------------------------

	private StringUtils() {
		// Utility Class:  no need to instantiate
	}
	
	
	
	// -------------------------------------------------------------------------
	// PUBLIC STATIC METHODS
	// -------------------------------------------------------------------------

	/**
	 * Returns true only if all the given Strings are not empty (see {@link #isEmpty(String)}).  False otherwise, 
	 * including when no Strings are given.  Is essentially the same as calling !isEmptyAny(...).
	 * 
	 * @param str = strings to test
	 * @return true only if all the given Strings are not empty.  False otherwise.
	 */
	public static final boolean isNotEmptyAll(String...str) {
		boolean notEmpty = true;
		// No arguments or a null array yields false here, while isEmptyAll yields true for the
		// same input. So isEmptyAny() with no arguments is true and isNotEmptyAny() is false.
		if (str == null || str.length <= 0)
			notEmpty = false;
		else {
			// Stops at the first empty element.
			for (int i = 0 ; i < str.length && notEmpty ; i++)
				notEmpty = (notEmpty && isNotEmpty(str[i]));
		}
		return notEmpty;
	}

	/**
	 * Returns true only if any of the given Strings is not empty.  False if all of the Strings are empty.  
	 * Is the logical reverse of calling isEmptyAll(...).
	 *  
	 * @param str = strings to test
	 * @return true only if any of the given Strings is not empty.  False if all of the Strings are empty.
	 */
	public static final boolean isNotEmptyAny(String...str) {
		return (!isEmptyAll(str));
	}

	/**
	 * Returns true only if all the given Strings are empty, or if no Strings are given.  False if any of the 
	 * Strings is not empty.  Is the logical reverse of calling isNotEmptyAny(...).
	 * 
	 * @param str = strings to test
	 * @return true only if all the given Strings are empty.  False if any of the Strings is not empty.
	 */
	public static final boolean isEmptyAll(String...str) {
		boolean empty = true;
		// A null or zero-length array counts as all empty.
		if (str == null || str.length <= 0)
			empty = true;
		else {
			for (int i = 0 ; i < str.length && empty ; i++) {
				empty = (empty && isEmpty(str[i]));
				if (!empty)
					break;
			}
		}
		return empty;
	}

	/**
	 * Returns true if any of the given Strings is empty, or if no Strings are given.  False if all of the 
	 * strings are not empty.  Is the logical reverse of calling isNotEmptyAll(...).
	 * 
	 * @param str = strings to test
	 * @return true if any of the given Strings is empty.  False if all of the strings are not empty.
	 */
	public static final boolean isEmptyAny(String...str) {
		return !(isNotEmptyAll(str));
	}

	/**
	 * Returns true only if the given string is not null and not blank.  Is the logical reverse of calling 
	 * isEmpty(String).
	 * 
	 * @param str = string to test
	 * @return true only if the given string is not null and not blank.
	 */
	public static final boolean isNotEmpty(String str) {
		return (!isEmpty(str));
	}

	/**
	 * Returns true only if the given string is null or has a <b>Length == 0</b> after trimming.  False otherwise. 
	 * Is the logical reverse of calling isNotEmpty(String).
	 *  
	 * @param str = string to test
	 * @return true only if the given string is null or blank.  False otherwise.
	 */
	public static final boolean isEmpty(String str) {
		// trim() strips only characters up to U+0020. So a string made only of such characters
		// counts as empty, while other Unicode spaces do not.
		if (str == null || str.trim().equals(""))
			return true;
		else
			return false;
	}

	/**
	 * Capitalizes the first letter of the String.  Returns the empty string ( i.e. "" ) if the String (str) is empty and/or null.
	 * 
	 * @param str = string to capitalize the first letter of
	 * @return the String with the first letter capitalized.
	 */
	public static final String capitalizeFirstLetter(String str) {
		if (isEmpty(str))
			return EMPTY_STRING;
		StringBuilder builder = new StringBuilder();
		boolean capitalizeDone = false;
		// The first letter anywhere is uppercased, not necessarily character 0: "1st" becomes
		// "1St". Leading blanks are kept.
		for (char c : str.toCharArray()) {
			if (!capitalizeDone && Character.isLetter(c)) {
				builder.append(Character.toUpperCase(c));
				capitalizeDone = true;
			} else
				builder.append(c);
		}
		return builder.toString();
	}

	/**
	 * Capitalizes every first letter of all the words found in the given String (strn).  Note that this method will also <b>camel case</b> 
	 * the string, as it capitalizes the word but does not change the case of the other letters in the word.
	 * <p>
	 * If none of the word seperators is found in the String, only the first letter of the String is uppercased.
	 * 
	 * @param strn = string to have all first letters in all words capitalized
	 * @param wordSeperators = any String the given string may use to delimit one word in the string and another.  Each 
	 * seperator is matched against single characters of the String.
	 * @return the String with the first letter of every word capitalized, or "" if the String is empty.
	 */
	public static final String capitalizeAllWords(String strn, String... wordSeperators) {
		if (isNotEmpty(strn)) {
			// Mode 1 is a contains test. If no separator occurs anywhere, the per-character loop
			// is skipped and only the first letter is capitalized. A null wordSeperators array
			// throws NullPointerException inside containsOneOf.
			String seperator = containsOneOf(strn, 1, false, wordSeperators);
			if (seperator != null) {
				StringBuilder builder = new StringBuilder();
				boolean wordStarted = false;
				// Starts false, so the first letter of the string is capitalized as well.
				boolean capitalizeDone = false;
				for (char c : strn.toCharArray()) {
					String strg = Character.toString(c);
					// Mode 4 compares the single character for equality. So only one-character
					// separators take effect here, even though the presence check above accepts
					// longer ones.
					String foundSeperator = containsOneOf(strg, 4, false, wordSeperators);
					if (foundSeperator != null) {
						wordStarted = true;
						capitalizeDone = false;
					} else
						wordStarted = false;
					// A separator re-arms capitalizeDone, so the next letter after it is
					// uppercased even if digits come between. The separator itself is never
					// changed, since wordStarted is true on it. For "foo-bar 2baz" this gives
					// "Foo-Bar 2Baz".
					if (!wordStarted && !capitalizeDone && Character.isLetter(c)) {
						builder.append(Character.toUpperCase(c));
						capitalizeDone = true;
					} else
						builder.append(c);
				}
				return builder.toString();
			} else
				return capitalizeFirstLetter(strn);
		} else
			return EMPTY_STRING;
	}
	
	/**
	 * Capitalizes every first letter of all the words found in the given String (strn).  Every word seperated 
	 * by a blank space, a dash "-", or an underscore "_" will be capitalized.
	 *  
	 * @param strn = string to have all first letters in all words capitalized
	 * @return the String with the first letter of every word capitalized
	 */
	public static final String capitalizeAllWords(String strn) {
		return capitalizeAllWords(strn, " ", "-", "_");
	}

	/**
	 * Lowercases the first letter of the String.  Returns the empty string ( i.e. "" ) if the String (str) is empty and/or null.
	 * 
	 * @param str = string to Lowercase the first letter of
	 * @return the String with the first letter Lowercased.
	 */
	public static final String lowercaseFirstLetter(String str) {
		if (isEmpty(str))
			return EMPTY_STRING;
		// Unlike capitalizeFirstLetter, this acts on character 0 whatever it is, and nothing is
		// trimmed. So " Abc" is returned unchanged.
		return new StringBuilder(str.substring(0, 1).toLowerCase()).append((str.length() > 1) ? str.substring(1) : "").toString();
	}

	/**
	 * Returns true if the given String, (str), is not empty and only contains a word made of letters -- [a-zA-Z].  
	 * Returns false otherwise.
	 * 
	 * @param str = String to test
	 * @return true if the given String, (str), is not empty and only contains a word made of letters -- [a-zA-Z].  
	 * Returns false otherwise.
	 */
	public static final boolean isWord(String str) {
		// The trimmed copy is matched, so surrounding blanks are allowed. Only ASCII letters pass.
		if (isNotEmpty(str) && str.trim().matches(WORD_REGEX))
			return true;
		return false;
	}

	/**
	 * Returns true only if the given String, (str), is not empty, and is a valid hex-decimal String.  False otherwise.
	 * Valid Hex-Decimal Strings match the Regular Expression pattern of: <b>"-?((0x)|(0X)|#)[0-9a-fA-F]+"</b>.  For example, 
	 * <b>0xFF</b>, <b>-0XF03</b>, <b>0xaf</b> and <b>#FFFFFF</b> are all valid.  Both Upper-Case and lower-case hex digits are valid.
	 * 
	 * @param str = String to test if valid Hex-Decimal String
	 * @return true only if the given String, (str), is not empty, and is a valid hex-decimal String.  
	 * Returns false otherwise.
	 */
	public static final boolean isHexString(String str) {
		// Nothing is trimmed and a leading + is not accepted. The minus must come before the 0x,
		// 0X or # prefix, as in "-0XF03".
		if (isNotEmpty(str) && str.matches(HEX_REGEX))
			return true;
		return false;
	}

	/**
	 * All Numbers include Integers and Floating point numbers.
	 * <p>
	 * For example:  <b>4E-3</b>, <b>.532</b> and <b>-654329763</b> are all numbers, but <b>5/4</b> is 
	 * not counted as a number in this method.
	 * 
	 * @param str = string to test
	 * @return true only if the given String is an Integer or a Float.  False otherwise.
	 */
	public static final boolean isNumber(String str) {
		if (isInteger(str) || isFloat(str))
			return true;
		else
			return false;
	}

	/**
	 * Returns true if the given String matches the Regular Expression Pattern {@link #FLOAT_REGEX}.  For 
	 * example <b>4E-3</b>, <b>.532</b>, <b>12</b> and <b>-1.5f</b> are valid.
	 * 
	 * @param str = String to test
	 * @return true only if str is a Float.  False otherwise.
	 */
	public static final boolean isFloat(String str) {
		// matches() must cover the whole string and nothing is trimmed, so " 1.5" passes
		// isNotEmpty but fails here; isWord, by contrast, trims first. Plain integers such as "12"
		// match too. A leading + is not accepted, and the exponent takes only a - sign.
		if (isNotEmpty(str) && str.matches(FLOAT_REGEX))
			return true;
		else
			return false;
	}

	/**
	 * Returns true if the given String, (str), matches the following Regular Expression Pattern: <b>"-?\d+"</b>.
	 * 
	 * @param str  = String to test if valid Integer
	 * @return Returns true if the given String matches the 
	 * 		following Regular Expression Pattern: "-?\d+".  Returns false otherwise.
	 */
	public static final boolean isInteger(String str) {
		// There is no range limit: "99999999999" matches although it doesn't fit an int.
		if (isNotEmpty(str) && str.matches(INTEGER_REGEX))
			return true;
		else
			return false;
	}

	/**
	 * Returns true if the given String, (str), matches the following Regular Expression Pattern: 
	 * <b>"[0-1]+"</b>.
	 * 
	 * @param str = the String to test if it is a binary number 
	 * @return Returns true if the given String matches the following Regular Expression Pattern: 
	 * 		"[0-1]+".  Returns false otherwise.
	 */
	public static final boolean isBinary(String str) {
		if (isNotEmpty(str) && str.matches(BINARY_REGEX))
			return true;
		else
			return false;
	}

	/**
	 * Returns true only if all the given Strings are Numbers.  False otherwise.
	 * 
	 * @param str = Strings to test
	 * @return true only if all the given Strings are Numbers.  False otherwise.
	 */
	public static final boolean isAllNumbers(String...str) {
		boolean allNumbers = true;
		if (str == null || str.length <= 0)
			allNumbers = false;
		else {
			for (int i = 0 ; i < str.length && allNumbers ; i++)
				allNumbers = (allNumbers && isNumber(str[i]));
		}
		return allNumbers;
	}
	
	/**
	 * Returns true only if all the given Strings are <b>Integers</b> (no floating points).  False otherwise.
	 * 
	 * @param str = Strings to test
	 * @return true only if all the given Strings are <b>Integers</b> (no floating points).  False otherwise.
	 */
	public static final boolean isAllIntegers(String...str) {
		boolean allInts = true;
		if (str == null || str.length <= 0)
			allInts = false;
		else {
			for (int i = 0 ; i < str.length && allInts ; i++)
				allInts = (allInts && isInteger(str[i]));
		}
		return allInts;
	}

	/**
	 * Returns true only if all the given Strings are <b>Floating points</b> (includes integers).  False otherwise.
	 * 
	 * @param str = Strings to test
	 * @return true only if all the given Strings are <b>Floating points</b> (includes integers).  False otherwise.
	 */
	public static final boolean isAllFloats(String...str) {
		boolean allFloats = true;
		if (str == null || str.length <= 0)
			allFloats = false;
		else {
			for (int i = 0 ; i < str.length && allFloats ; i++)
				allFloats = (allFloats && isFloat(str[i]));
		}
		return allFloats;
	}

	/**
	 * Trims the passed in String, (str), and removes every match of the given pattern, (regex), from it.
	 * Returns an empty String if the String passed in is null or empty.
	 * 
	 * @param str = String to trim and remove pattern from
	 * @param regex = String containing the pattern to remove
	 * @return a trimmed copy of the passed in String, (str), with all matches of the given pattern removed.
	 */
	public static final String trimAndRemoveAll(String str, String regex) {
		return trimAndReplaceAll(str, regex, EMPTY_STRING);
	}
	
	/**
	 * Trims the passed in String, (str), and replaces every match of the given pattern, (regex), with 
	 * the given String, (replacement).  Returns an empty String if the String passed in is null or empty.
	 * 
	 * @param str = String to trim and remove/replace pattern from
	 * @param regex = String containing the pattern to replace
	 * @param replacement = String to replace all matches
	 * @return a trimmed copy of the passed in String, (str), with all matches replaced with the given String, 
	 * (replacement)
	 */
	public static final String trimAndReplaceAll(String str, String regex, String replacement) {
		// Trimming happens before the replacement, so a pattern anchored with ^ or $ sees the
		// trimmed ends. The replacement follows String.replaceAll rules, where $ and \ are
		// special.
		return (isNotEmpty(str))?str.trim().replaceAll(regex, replacement):"";
	}
	
	/**
	 * Trims the passed in String, (str), and replaces the first match of the given pattern, (regex), with 
	 * the given String, (replacement).  Returns an empty String if the String passed in is null or empty.
	 * 
	 * @param str = String to trim and remove/replace pattern from
	 * @param regex = String containing the pattern to replace
	 * @param replacement = String to replace first pattern match
	 * @return a trimmed copy of the passed in String, (str), with the first match replaced with the given String, 
	 * (replacement)
	 */
	public static final String trimAndReplaceFirst(String str, String regex, String replacement) {
		// Only the first match in the trimmed string is replaced. The same $ and \ rules as
		// replaceAll apply.
		return (isNotEmpty(str))?str.trim().replaceFirst(regex, replacement):"";
	}
	
	/**
	 * Returns a trimmed string using Java's typical trim() method.
	 * <p>
	 * Returns an empty String if the String passed in is null or empty.
	 * 
	 * @param str = String to trim
	 * @return a trimmed string using Java's typical trim() method
	 */
	public static final String trim(String str) {
		return isNotEmpty(str)?str.trim():EMPTY_STRING;
	}
	
	/**
	 * Returns a String with all {@link #WHITE_SPACE_REGEX} matched characters 
	 * replaced with an empty String.  <i>Note that this is will be true if 
	 * found anywhere in the given String!</i>
	 * 
	 * @param str = original String which contains WHITE_SPACE_REGEX matched 
	 * characters
	 * @return String with all {@link #WHITE_SPACE_REGEX} matched characters 
	 * replaced with an empty String
	 */
	public static final String removeAllWhiteSpace(String str) {
		// \s without flags matches only ASCII whitespace, and every such character is removed,
		// inner ones too: " a b\t" gives "ab".
		return trimAndReplaceAll(str, WHITE_SPACE_REGEX, EMPTY_STRING);
	}

	/**
	 * Returns true if both given Strings ( str1, str2 ) are not empty and equal.  This method is <b>Case Sensitive</b>.  
	 * If you want to check if two Strings are the same, while being case in-sensitive, 
	 * see {@link StringUtils#equalsNotEmptyIgnoreCase(String, String)} instead.
	 * 
	 * @param str1 = First String to compare against
	 * @param str2 = Second String to be compared
	 * @return true if both given Strings ( str1, str2 ) are not empty and equal.  False otherwise.
	 */
	public static final boolean equalsNotEmpty(String str1, String str2) {
		if (isNotEmpty(str1) && isNotEmpty(str2) && str1.equals(str2))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns true if both given Strings ( str1, str2 ) are not empty and equal, ignoring case.  If you want a 
	 * <b>case sensitive</b> check, see {@link StringUtils#equalsNotEmpty(String, String)} instead.
	 * 
	 * @param str1 = First String to compare against
	 * @param str2 = Second String to be compared
	 * @return true if both given Strings ( str1, str2 ) are not empty and equal ignoring case.  False otherwise.
	 */
	public static final boolean equalsNotEmptyIgnoreCase(String str1, String str2) {
		if (isNotEmpty(str1) && isNotEmpty(str2) && str1.equalsIgnoreCase(str2))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns true if at least one of the two Strings is empty (null or blank), or if both are equal.  Returns 
	 * false only if both Strings are not empty and not equal.
	 * 
	 * @param str1 = first string to test
	 * @param str2 = string to compare with str1
	 * @return <b>false</b> only if both Strings are not empty and str1 != str2.  True otherwise.
	 */
	public static final boolean equalsOrEmpty(String str1, String str2) {
		// One empty side is enough for true, so equalsOrEmpty("a", null) is true.
		if (!isEmpty(str1) && !isEmpty(str2) && !str1.equals(str2))
			return false;
		else
			return true;
	}
	
	/**
	 * Returns true if both given Strings ( str1, str2 ) are empty (null or blank), or if both are not empty and 
	 * equal.  This method is Case Sensitive.  If you want to check if two Strings are the same, while being 
	 * <b>case in-sensitive</b>, see {@link StringUtils#equalsIgnoreCase(String, String)} instead.
	 *	
	 * @param str1 = First String to compare against
	 * @param str2 = Second String to be compared
	 * @return true if both given Strings are empty or equal.  False otherwise.
	 */
	public static final boolean equals(String str1, String str2) {
		// Blank and null compare equal here, so equals(null, "  ") is true. Non-empty values are
		// compared untrimmed, so " a" and "a" differ.
		if ((isEmpty(str1) && isEmpty(str2)) || equalsNotEmpty(str1, str2))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns true if {@link StringUtils#equals(String, String)} is true, or if 
	 * {@link StringUtils#equalsNotEmptyIgnoreCase(String, String)} is true.
	 * 
	 * @param str1 = First String to compare against
	 * @param str2 = Second String to be compared
	 * @return true if both given Strings ( str1, str2 ) are empty, or equal ignoring case.  False otherwise.
	 */
	public static final boolean equalsIgnoreCase(String str1, String str2) {
		// equals already covers the both-empty case, so the case-insensitive test only decides
		// between two non-empty values.
		if (equals(str1, str2) || equalsNotEmptyIgnoreCase(str1, str2))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns true if at least one of the two Strings is empty (null or blank), or if both are equal ignoring 
	 * case.  Returns false only if both Strings are not empty and not equal ignoring case.
	 * 	
	 * @param str1 = first string to test
	 * @param str2 = string to compare with str1
	 * @return <b>false</b> only if both Strings are not empty and case in-sensitive str1 != case in-sensitive str2.  
	 * True otherwise.
	 */
	public static final boolean equalsOrEmptyIgnoreCase(String str1, String str2) {
		if (!isEmpty(str1) && !isEmpty(str2) && !str1.equalsIgnoreCase(str2))
			return false;
		else
			return true;
	}
	
	/**
	 * If the given String ( str ) <b>ends with, equals, starts with, or contains</b> one of the passed in substrings (strings) based on the 
	 * <b>testMode</b>, then the first matching substring is returned.  Otherwise NULL is returned.  Null is also returned if str is null.
	 * <p>
	 * Possible test modes include:
	 * <li>2 - ends with
	 * <li>3 - starts with
	 * <li>4 - equals
	 * <li>any other value - contains
	 * <p> 
	 * Substrings that are null or longer than str are skipped.
	 * 
	 * @param str = String to test
	 * @param testMode = What is being tested while comparing with the given substrings
	 * @param ignoreCase = if true, tests when disregarding upper and lower case
	 * @param strings = substrings to compare with str to 
	 * @return NULL if NO substrings are matched, or if the string (str) passed in was also null.  Otherwise returns the first substring which 
	 * matched the given test mode.
	 */
	public static final String containsOneOf(String str, int testMode, boolean ignoreCase, String... strings) {
		if (str != null) {
			// With ignoreCase both sides go through String.toLowerCase, so the comparison follows
			// that mapping rather than equalsIgnoreCase.
			if (ignoreCase)
				str = str.toLowerCase();
			int strLen = str.length();				
			// A null strings array throws NullPointerException here. Null elements, and elements
			// longer than str, are skipped. The first match in argument order wins, and the
			// caller's original spelling is returned, not the lowercased copy.
			for (String string : strings) {
				if (string != null && (strLen >= string.length())) {
					String testerString = null;
					if (ignoreCase)
						testerString = string.toLowerCase();
					else
						testerString = string;
					boolean contains = false;
					switch (testMode) {
						case 4:
							contains = str.equals(testerString);
							break;
						case 2:
							contains = str.endsWith(testerString);
							break;
						case 3:
							contains = str.startsWith(testerString);
							break;
						default:
							// Any mode other than 2, 3 and 4 falls through to a contains test;
							// callers pass 1 for it. An empty substring matches under contains,
							// startsWith and endsWith.
							contains = str.contains(testerString);
							break;
					}
					if (contains)
						return string;
				}
			}
			return null;
		} else
			return null;
	}
	
	/**
	 * Determines if str equals one of the given strings (strs).  strings (strs) are tested from 
	 * first to last (i.e. in their respective order).
	 * 
	 * @param str = String to test
	 * @param ignoreCase = if true, tests when disregarding upper and lower case
	 * @param strs = strings to compare str with
	 * @return true if str equals one of the given strings (strs).  False otherwise.
	 */
	public static boolean equalsOneOf(String str, boolean ignoreCase, String...strs) {
		if (containsOneOf(str, 4, ignoreCase, strs) != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Determines if str contains one of the given substrings (strs).  substrings (strs) are tested from 
	 * first to last (i.e. in their respective order).
	 * 
	 * @param str = String to test
	 * @param ignoreCase = if true, tests when disregarding upper and lower case
	 * @param strs = substrings to determine if str contains
	 * @return true if str contains one of the given substrings (strs).  False otherwise.
	 */
	public static boolean containsOneOf(String str, boolean ignoreCase, String...strs) {
		if (containsOneOf(str, 1, ignoreCase, strs) != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Determines if str ends with one of the given substrings (strs).  substrings (strs) are tested 
	 * from first to last (i.e. in their respective order).
	 * 
	 * @param str = String to test
	 * @param ignoreCase = if true, tests when disregarding upper and lower case
	 * @param strs = substrings to determine if str ends with
	 * @return true if str ends with one of the given substrings (strs).  False otherwise.
	 */
	public static boolean endsWithOneOf(String str, boolean ignoreCase, String...strs) {
		if (containsOneOf(str, 2, ignoreCase, strs) != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Determines if str starts with one of the given substrings (strs).  substrings (strs) are tested 
	 * from first to last (i.e. in their respective order).
	 * 
	 * @param str = String to test
	 * @param ignoreCase = if true, tests when disregarding upper and lower case
	 * @param strs = substrings to determine if str starts with
	 * @return true if str starts with one of the given substrings (strs).  False otherwise.
	 */
	public static boolean startsWithOneOf(String str, boolean ignoreCase, String...strs) {
		if (containsOneOf(str, 3, ignoreCase, strs) != null)
			return true;
		else
			return false;
	}

	/**
	 * Returns a String that contains the "final" class name, without the extended package names.
	 * 
	 * @param clazz = the class to retrieve the name of
	 * @return final class name (i.e. "StringUtils") of the given Class, (clazz), or "null class" if it is null.
	 */
	public static final String parseFinalClassName(Class<?> clazz) {
		if (clazz == null)
			return "null class";
		else
			return parseFinalClassName(clazz.getName());
	}

	/**
	 * Returns  a String that contains the "final" class name, without the extended package names, from 
	 * the given object, (obj).  If the given object is null, then "null object" is returned instead.  
	 * <p>
	 * <i>If the object is a Class, then parseFinalClassName(Class) will be called instead</i>.
	 * 
	 * @param obj = Object to retrieve the name (i.e. type) of and return 
	 * @return = a String that contains the "final" class name of the given object, (obj) 
	 */
	public static final String parseFileClassName(Object obj) {
		if (obj instanceof Class)
			return parseFinalClassName((Class<?>) obj);
		else {
			// obj.getClass() is a Class, so the recursive call always takes the first branch and
			// ends there.
			if (obj != null)
				return parseFileClassName(obj.getClass());
			else
				return "null object";
		}
	}

	/**
	 * Returns true if <i>str2</i> is within <i>str1</i>.  False if either String is null.
	 * 
	 * @param str1 = first string to test if the second string is contained within
	 * @param str2 = second string to test if it is contained within the first string
	 * @return true if <i>str2</i> is within <i>str1</i>.  False otherwise.
	 */
	public static final boolean contains(String str1, String str2) {
		if (containsOneOf(str1, 1, false, str2) != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns true if <i>str2</i> is within <i>str1</i>, ignoring case.  False if either String is null.
	 * 
	 * @param str1 = first string to test if the second string is contained within
	 * @param str2 = second string to test if it is contained within the first string
	 * @return true if <i>str2</i> is within <i>str1</i> ignoring case.  False otherwise.
	 */
	public static final boolean containsIgnoreCase(String str1, String str2) {
		if (containsOneOf(str1, 1, true, str2) != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns a String that contains the "final" class name, without the extended package names and without 
	 * any enclosing class names, from the given String representing the entire class path (e.g. com.dorlarix.io.MyClass 
	 * vs. MyClass).
	 * <p>
	 * If the class path that is parsed does not have any periods or '$', then the original string passed in is 
	 * returned.
	 * 
	 * @param className = the full class name to parse
	 * @return final class name (i.e. "StringUtils") of the given classPath, (className)
	 */
	public static final String parseFinalClassName(String className) {
		// The package is cut first, then enclosing classes. "com.dorlarix.io.Outer$Inner" gives
		// "Inner", an anonymous "Outer$1" gives "1", and an array name such as
		// "[Ljava.lang.String;" gives "String;".
		if (isEmpty(className))
			return EMPTY_STRING;
		// cut off the package ('.')
		int index = className.lastIndexOf('.');
		if (index >= 0)
			className = className.substring(index + 1);
		// cut off enclosing classes ('$')
		index = className.lastIndexOf('$');
		if (index >= 0)
			className = className.substring(index + 1);
		return className;
	}

	/**
	 * Uses all the passed in words and concatenates them, however, the first word is "uncapitalized", and every word 
	 * thereafter is capitalized.  For instance,
	 * <p>
	 * <i>"The quick brown fox jumped over the sky"</i> would be translated into 
	 * <b>"theQuickBrownFoxJumpedOverTheSky"</b>
	 * 
	 * @param strn = String to concatenate and camelCase
	 * @param delim = String to use to separate, or "delimit" the words in strn with
	 * @return a camelCase string of the words passed in
	 */
	public static final String camelCaseWords(String strn, String delim) {
		// delim is a set of single characters for StringTokenizer, and a run of them counts as
		// one: "the  quick fox" with " " gives "theQuickFox". A null or empty delim returns strn
		// untrimmed.
		if (isNotEmpty(strn)) {
			if (delim != null && delim.length() > 0) {
				strn = strn.trim();
				String[] tokens = getTokens(strn, delim);
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < tokens.length; i++)
					if (i == 0)
						buf.append(lowercaseFirstLetter(tokens[i]));
					else
						buf.append(capitalizeFirstLetter(tokens[i]));
				return buf.toString();
			} else
				return strn;
		} else
			return EMPTY_STRING;
	}
	
	/**
	 * "Uncamel-cases" the specified camel-cased String.  For the complement or opposite method of this, see {@link StringUtils#camelCaseWords(String, String)}.
	 * <p>
	 * All white space is removed first.  Then the first character is uppercased if it is a letter, and the passed in delimiter is 
	 * inserted before every further Upper Case letter.
	 * 
	 * @param strn = String that is a camel cased word
	 * @param delim = delimeter to insert between the words
	 * @return a String with the delimiter inserted before each Upper Case letter
	 */
	public static final String uncamelCaseWords(String strn, String delim) {
		if (isNotEmpty(strn)) {
			if (delim != null && delim.length() > 0) {
				// All whitespace is removed before scanning, interior whitespace too, so "my Var"
				// and "myVar" give the same result.
				strn = removeAllWhiteSpace(strn);
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < strn.length(); i++) {
					char c = strn.charAt(i);
					if (Character.isLetter(c)) {
						// Only a letter at index 0 is uppercased, and it gets no delimiter. Each
						// later uppercase letter gets one, so "myVarName" with "_" becomes
						// "My_Var_Name" and "XMLFile" becomes "X_M_L_File".
						if (i == 0)
							c = Character.toUpperCase(c);
						else if (Character.isUpperCase(c))
							buf.append(delim);
					}
					buf.append(c);
				}
				return buf.toString();
			} else
				return strn;
		} else
			return EMPTY_STRING;
	}

	/**
	 * Converts any given number into a series of upper case letters, similar to converting a base 10 
	 * integer to base 26 ( i.e. with letters ).
	 * <p>
	 * Thus, the following conversion is what should occur:
	 * 
	 * 	1 -> A
	 * 	2 -> B
	 * 	26 -> Z
	 * 	27 -> AA
	 * <hr>
	 * 	 Note, you may want to use this method to create column names such as in an excel spreadsheet. 
	 * <hr>
	 * 
	 * @param count = number to convert to alphabetic letters
	 * @return a string representing the number count as a series of alphabetic characters ( i.e. [A-Z] ).  
	 * An empty String for zero.
	 */
	public static final String convertIntToAlphabeticCount(int count) {
		boolean neg = false;
		if (count < 0) {
			neg = true;
			// Math.abs(Integer.MIN_VALUE) is still negative, so for that input neither branch
			// below runs and the empty string is returned.
			count = Math.abs(count);
		}
		String letterString = EMPTY_STRING;
		if (count > 26) {
			int rem = (count % 26);
			// count / 26 is integer division before Math.ceil sees it, so ceil is just the
			// quotient. When count is an exact multiple of 26 the last letter must be Z and the
			// prefix drops by one. For 27: rem 1, prefix 1, giving "AA". For 52: rem 0, prefix 1,
			// giving "AZ". For 702: rem 0, prefix 26, giving "ZZ". For 703: rem 1, prefix 27,
			// giving "AAA".
			int ceil = (rem == 0) ? ((count / 26) - 1) : ((int) Math.ceil(count / 26));
			// The prefix is converted recursively and rem supplies the last letter, so every count
			// above 26 ends as a chain of 1..26 letters.
			letterString = convertIntToAlphabeticCount(ceil) + ((rem == 0) ? "Z" : convertIntToAlphabeticCount(count % 26));
		} else if (count > 0) {
			// 1..26 maps onto the ASCII codes of 'A'..'Z'
			String hex = Integer.toHexString(count + 64);
			// count + 64 lies in 65..90, which is always two hex digits, so exactly one byte is
			// built and parseByte stays inside the byte range.
			byte[] txtInByte = new byte[hex.length() / 2];
			int j = 0;
			for (int i = 0; i < hex.length(); i += 2)
				txtInByte[j++] = Byte.parseByte(hex.substring(i, i + 2), 16);
			// The byte is decoded with the platform default charset.
			letterString = new String(txtInByte);
		}
		if (neg && count > 0)
			letterString = "-" + letterString;
		return letterString;
	}

	/**
	 * Reads the entire contents of the file passed in, using the UTF-8 codec/charset encoding.  <b>So 
	 * it is a good idea to truncate files that are very large!</b>
	 * 
	 * @param fil = File to read
	 * @return a string representing all the data in the file.
	 * @throws Exception if the file can not be opened or read
	 */
	public static final String readFileUTF(File fil) throws Exception {
		// "UTF8" is an accepted name for UTF-8. The whole file is held in memory, read one char at
		// a time. A character outside the BMP arrives as two chars and is appended as such.
		InputStreamReader reader = new InputStreamReader(new FileInputStream(fil), "UTF8");
		int c = 0;
		StringBuffer sb = new StringBuffer();
		while ((c = reader.read()) != -1)
			sb.append((char) c);
		reader.close();
		return sb.toString();
	}

	/**
	 * Truncates the given string to the length maximum specified chars and removes all line feeds.
	 * 
	 * <p>
	 * If <code>len</code> is 0, then a default length of 80 will be used. If the given string is longer than
	 * <code>len</code> then the truncated message will end with "..."
	 * 
	 * 
	 * @param str
	 *            String to truncate
	 * @param len
	 *            Max chars the string can contain
	 * @return truncated string else the unmodified string, or null if str is null.
	 */
	public static final String truncate(String str, int len) {
		if (len == 0)
			len = 80;
		String ret = str;
		if (ret == null)
			return null;
		// Truncation happens before line feeds are removed, so the result can be shorter than len
		// plus the three dots; "\r" is kept. A negative len makes substring throw
		// StringIndexOutOfBoundsException. For "abcdef" and 3 the result is "abc...".
		if (ret.length() > len)
			ret = ret.substring(0, len) + "...";
		ret = ret.replaceAll("\n", "");
		return ret;
	}

	/**
	 * Returns a "well-formed" String made from the given name, truncated to 80 chars and trimmed, in which every 
	 * character that is not a letter or digit is replaced with an underscore "_".
	 * @param name = String to convert
	 * @return the well-formed String made from the original name that was given
	 */
	public static final String getWellFormedString(String name) {
		// name must not be null: truncate returns null for it and trim() then throws. Truncation
		// can append "...", which the loop turns into "___", so an 81-character name gives 80
		// characters plus "___", 83 in all.
		name = truncate(name, 80).trim();
		String ret = EMPTY_STRING;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isDigit(c) || Character.isLetter(c))
				ret += c;
			else
				ret += "_";
		}
		return ret;
	}

	/**
	 * Replaces the following characters, reserved in Windows file names, with an underscore "_": 
	 * / \ : * ? > &lt; |
	 * 
	 * @param origName = file name to convert
	 * @return the file name with the reserved characters replaced
	 */
	public static final String getWindowsFriendlyFileName(String origName) {
		char invalidChars[] = { '/', '\\', ':', '*', '?', '>', '<', '|' };
		// origName must not be null. Each reserved character is swapped one for one, so the length
		// never changes.
		for (char c : invalidChars)
			origName = origName.replace(c, '_');
		return origName;
		
	}

	/**
	 * Returns a String array that results from using the given regular expression 
	 * to split the given, trimmed String.  If the given String is null or empty, a 
	 * String array of size ZERO will be returned.
	 * <p>
	 * <b>Note</b> that the resulting parts are not trimmed, so if the String array is 
	 * not meant to contain whitespace characters, a user should trim the String 
	 * array as needed.
	 * 
	 * @param str = String to split and return
	 * @param regex = String containing the Regular Expression used to split the 
	 * given String
	 * @return a String array that results from using the given regular expression 
	 * to split the given String
	 */
	public static final String[] getSplit(String str, String regex) {
		String[] sa = null;
		if (isNotEmpty(str)) {
			Pattern p = Pattern.compile(regex);
			// Pattern.split drops trailing empty strings, so "a,b,," split on "," gives two parts.
			sa = p.split(str.trim());
		} else
			sa = new String[0];
		return sa;
	}

	/**
	 * The given String is tokenized with a {@link StringTokenizer} on the given delimiter characters, (delim).  
	 * Tokens are not trimmed.
	 * <p> 
	 * If the given String is null or empty, the String [] returned is of size <b>ZERO</b>.  Multiple delimiters 
	 * appearing in a row are treated as one, so no empty tokens are returned.
	 * 
	 * @param str = String to tokenize
	 * @param delim = delimiter characters that should cause tokenizing when found
	 * @return String array containing the tokens of the given String, (str).  If the given String is null or empty, the String 
	 * [] returned is of size ZERO.
	 */
	public static final String[] getTokens(String str, String delim) {
		return getTokens(str, delim, false);
	}

	/**
	 * The given String is tokenized with a {@link StringTokenizer} on the given delimiter characters, (delim).
	 * <p> 
	 * If the given String is null or empty, the String [] returned is of size <b>ZERO</b>.  Multiple delimiters 
	 * appearing in a row are treated as one, so no empty tokens are returned.
	 * 
	 * @param str = String to tokenize
	 * @param delim = delimiter characters that should cause tokenizing when found
	 * @param trimOn = trim tokens parsed
	 * @return the tokens of String, (str) split by a certain value, (delim).  Never null.
	 */
	public static final String[] getTokens(String str, String delim, boolean trimOn) {
		String[] sa = null;
		if (isNotEmpty(str))
			try {
				StringTokenizer st = new StringTokenizer(str, delim);
				// countTokens and nextToken use the same delimiters, so exactly numTokens tokens
				// follow. The catch returns an empty array should that ever fail.
				int numTokens = st.countTokens();
				sa = new String[numTokens];
				for (int i = 0; i < numTokens; i++) {
					// With trimOn, a token made only of blanks becomes "". Without it, tokens keep
					// their spaces.
					if(trimOn)
						sa[i] = st.nextToken().trim();
					else
						sa[i] = st.nextToken();
				}
			}catch(NoSuchElementException e) {
				e.printStackTrace();
				sa = new String[0];
			}
		else
			sa = new String[0];
		return sa;
	}
	
	/**
	 * Uses {@link StringUtils#getTokens(String, String)} to tokenize the given String (str) and returns the 
	 * last token.  If there are no tokens, or the String that was passed in was null or empty, then an empty 
	 * string, "", is returned.
	 *
	 * @param str = String to tokenize
	 * @param delim = delimiter characters to match against str
	 * @return the last token of the given String
	 */
	public static final String getFinalSplit(String str, String delim)	{
		// Runs of delimiters are skipped, so a trailing delimiter is ignored: "a/b/" with "/"
		// gives "b".
		String[] split = StringUtils.getTokens(str, delim);
		if (split != null && split.length > 0)
			return split[split.length - 1];
		else
			return EMPTY_STRING;
	}
	
	/**
	 * Uses {@link StringUtils#getTokens(String, String)} to tokenize the given String (str) and returns the 
	 * last token.  If there are no tokens, or the String that was passed in was null or empty, then an empty 
	 * string, "", is returned.
	 * 
	 * @param str = String to tokenize
	 * @param delim = delimiter characters to match against str
	 * @return the last token based on the return value of {@link StringUtils#getTokens(String, String)}
	 */
	public static final String getFinalToken(String str, String delim) {
		// Same result as getFinalSplit for every input.
		String[] split = StringUtils.getTokens(str, delim);
		if (split != null && split.length > 0)
			return split[split.length - 1];
		else
			return EMPTY_STRING;
	}

	/**
	 * Returns the given String with its characters in reverse order.  Returns an empty String if the 
	 * given String is null or empty.
	 * 
	 * @param str = String to reverse
	 * @return the given String, (str), reversed
	 */
	public static final String reverse(String str) {
		// Blank input returns "", not the blanks. Other input is reversed untrimmed, and
		// StringBuffer.reverse keeps surrogate pairs in order.
		if (isNotEmpty(str))
			if (str.length() > 1)
				return (new StringBuffer(str)).reverse().toString();
			else
				return str;
		else
			return EMPTY_STRING;
	}

	public static final String random() {
		// Length is 0..254, since Math.random() is below 1.
		return random((int) (Math.random() * 255D));
	}
	
	public static final String random(int len) {
		StringBuilder buf = new StringBuilder();
		boolean nextCharUpper = true;
		for (int i = 0; i < len; i++) {
			// rand is 0..34. Values 1..26 give a letter. 0 gives the empty string and adds
			// nothing. 27..30 add a space, and 31..34 add ". ".
			int rand = (int) (Math.random() * 35D);
			if (rand > 26) {
				if (rand > 30) {
					buf.append(".");
					nextCharUpper = true;
					// The extra increment makes the two-character ". " use up two iterations. So
					// the result is only roughly len characters long: a rand of 0 adds nothing,
					// and a ". " on the last iteration ends one past len.
					i++;
				}
				buf.append(" ");
			} else {
				String randStr = convertIntToAlphabeticCount(rand);
				// Only the first letter at the start or after a period stays upper case. Later
				// letters are lowered, which gives sentence-like text.
				if (!nextCharUpper) {
					buf.append(randStr.toLowerCase());
				} else {
					buf.append(randStr);
					nextCharUpper = false;
				}
			}
		}
		return buf.toString();
	}

	public static final void main(String[] args) {
		Scanner in = new Scanner(System.in);
		// The loop never exits by itself. It ends only when an exception escapes, such as
		// nextLine's NoSuchElementException at end of input.
		do {
			System.out.print("Enter a string to test: ");
			String inStr = in.nextLine();
			// Float.valueOf also accepts the f, F, d and D suffixes the regex allows.
			if (isFloat(inStr))
				System.out.println(inStr + " is a float!  Float Value: " + Float.valueOf(inStr));
			// Integer.valueOf throws NumberFormatException for integer strings outside int range,
			// and that ends the loop.
			if (isInteger(inStr))
				System.out.println(inStr + " is an integer!  Integer Value: " + Integer.valueOf(inStr));
		} while (true);
	}
}
