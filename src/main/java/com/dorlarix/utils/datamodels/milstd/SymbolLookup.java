/*
 * Keeps one shared SymbolTable of MilStdSymbol entries that a pluggable ISymbolInitializer loads,
 * and answers static lookups against it by id, name, function code, hierarchy code or 15-character
 * symbol id code, plus type filters and icon lookups. Callers must call setInitializer and then
 * initialize; the lookup, filter and listing methods call requireInitialized first and throw
 * IllegalStateException until the initializer reports it is done. Icon lookups resolve a symbol
 * first and then ask the initializer for its image. getNextSymbolUniqueId hands out ids from three
 * separate counters chosen by SymbolType.
 */
package com.dorlarix.utils.datamodels.milstd;

import com.dorlarix.utils.cache.CacheFilter;
import com.dorlarix.utils.collection.ArrayUtils;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class SymbolLookup 
{
	/**
	 * Supplies the initialized state, loads the table and renders images; null until
	 * setInitializer is called, and initialize throws while it is null.
	 */
	private static ISymbolInitializer initializer;
	
	/**
	 * Created on first use by getSymbolTable; initialize clears and refills this same instance.
	 */
	private static SymbolTable symbolTable;
	
	private static Log logger = LogFactory.getLog(SymbolLookup.class);
    
	/**
	 * The three counters start far apart, so each SymbolType group draws ids from its own range:
	 * 1000000 upward for force elements, 5000000 for tactical graphics and 9000000 for the rest.
	 */
	private static int nextForceElementIdCounter = 1000000;
    private static int nextTacticalElementIdCounter = 5000000;
    private static int nextUnknownElementIdCounter = 9000000;
		
    // static-only utility class, no instances
	private SymbolLookup()
	{
		super();
	}
	
	/**
	 * Double-checked creation under the class lock, so concurrent first callers all get the same
	 * table.
	 */
	private static SymbolTable getSymbolTable()
	{
		if (symbolTable == null)
		{
			synchronized (SymbolLookup.class) 
			{
				if (symbolTable == null) 
				{
					symbolTable = new SymbolTable();
				}
			}
		}
		return symbolTable;
	}
	
	
	// -------------------------------------------------------------------------------------

	
		
	public static boolean isInitialized()
	{
		// True only when an initializer is set and it reports loading finished; a null initializer
		// counts as not initialized.
		if (getInitializer() != null && getInitializer().isInitialized()) return true;
		
		return false;
	}
	
	public static boolean isInitializing()
	{
		if (getInitializer() != null && getInitializer().isInitializing()) return true;
		
		return false;
	}
	
	public static ISymbolInitializer getInitializer()
	{
		return initializer;
	}
	
	/**
	 * Swapping the initializer does not clear the table; later readiness checks and images follow
	 * the new initializer.
	 */
	public static void setInitializer(ISymbolInitializer symbolInitializer)
	{
		initializer = symbolInitializer;
	}
	
	// -------------------------------------------------------------------------------------

	
    public static ImageIcon findSymbolImageById(int id) {
    	
    	// A lookup miss returns null, and that null is then handed to the initializer's getImage.
    	return findSymbolImage(findSymbolById(id));
    }
	
    public static ImageIcon findSymbolImageByHierarchyCode(String hc) {
    	
    	return findSymbolImage(findSymbolByHierarchyCode(hc));
    }

    public static ImageIcon findSymbolImageByName(String name) {
    	
    	return findSymbolImage(findSymbolByName(name));
    }
    
    public static ImageIcon findSymbolImageByFunction(String function) {
    	
    	return findSymbolImage(findSymbolByFunction(function));
    }

    public static ImageIcon findSymbolImageBySIC(String symbolCode) {
    	
    	return findSymbolImage(findSymbolBySIC(symbolCode));
    }
	
   
    public static ImageIcon findSymbolImage(MilStdSymbol symbol) {
        
        requireInitialized();
        
        return getInitializer().getImage(symbol);
    }
	
    
	/**
	 * Checks the code's format first, then, only when lookup is ready, whether it resolves to a
	 * symbol. For example "SFGPUCI--------" passes every format test: S, F, G and P are allowed at
	 * indexes 0 to 3, and '-' is allowed at indexes 10 and 11.
	 */
	public static boolean isSymbolIdCodeValid(String sSIC)
	{
		        // Are we a best fit, well format checked symbol id
		        //  we know that we are exactly 15 characters
		        //  and the values do not exceed the scheme values listed in the tables
		        //  Scheme, Affiliation, Battle Dim
		        if( sSIC == null || sSIC.length() != 15){
		            return false;
		        }
		        char char1 = sSIC.charAt(0);
		        if( char1 != 'S'
		            && char1 != 'G'
		            && char1 != 'W'
		            && char1 != 'I'){
		            return false;
		        }
		        // For a 'W' code the '-' placeholder is accepted at index 2 instead of index 1.
		        int affCodeIdx = 1;
		        if( char1 == 'W' )
		            affCodeIdx = 2;
		        char char2 = sSIC.charAt(1);
		        if( (affCodeIdx == 1 && char2 == '-')
		            || char2 == 'A' || char2 == 'F' || char2 == 'H' 
		            || char2 == 'J' || char2 == 'K' || char2 == 'N' 
		            || char2 == 'P' || char2 == 'S' || char2 == 'U') {
		        }
		        else {
		            return false;
		        }
		        char char3 = sSIC.charAt(2);
		        if( (affCodeIdx == 2 && char3 == '-')
		            || char3 == 'A'
		            || char3 == 'C'
		            || char3 == 'F'
		            || char3 == 'G'
		            || char3 == 'M'
		            || char3 == 'O'
		            || char3 == 'P'
		            || char3 == 'S'
		            || char3 == 'T'
		            || char3 == 'U'
		            || char3 == 'X'){}
		        else{
		            return false;
		        }
		        char char4 = sSIC.charAt(3);
		        if( char4 != '-'
		            && char4 != 'A'
		            && char4 != 'P' ){
		            return false;
		        }
		        char char11 = sSIC.charAt(10);
		        // Index 10 must be '-' or a letter from A to M, and index 11 must be '-' or any
		        // capital letter.
		        if( char11 != '-' && (char11 < 'A' || char11 > 'M')){
		            return false;
		        }
		        char char12 = sSIC.charAt(11);
		        if( char12 != '-' && (char12 < 'A' || char12 > 'Z')){
		            return false;
		        }
		        
		        // Before initialization the format checks alone decide the result.
		        boolean isValid = true;
		        
		        // Check that symbol exists
		        if (SymbolLookup.isInitialized())
		        {
        	        // findSymbolBySIC falls back to masked codes and then to the function code at
        	        // indexes 4 to 9, so a code can be valid without an exact table entry.
        	        MilStdSymbol symbol = SymbolLookup.findSymbolBySIC(sSIC);
        	        isValid = symbol != null;
		        }
		        
		        return isValid;
    }
	
    public static MilStdSymbol findSymbolByName(String symbolName)
    {
		requireInitialized();
		
        // A null name throws NullPointerException. Matching ignores case.
        String upperSymbolName = symbolName.toUpperCase();
    	logger.trace("MilStdSymbol - searching for MilStdSymbol with name " + upperSymbolName);
        
    	// Matching ignores case, so the upper-casing above only changes the logged text.
    	MilStdSymbol symbol = findValueIgnoreCase("symbolName", upperSymbolName);
    	
    	boolean found = symbol != null;
        
        if (found && logger.isTraceEnabled())
        {
        	logger.trace("Found MilStdSymbol " + symbol.getSymbolName() + " code=" + symbol.getSymbolIdCode());
        }
        else if (!found)
        {
        	if (logger.isDebugEnabled()) {
        		logger.debug("Could not find MilStdSymbol " + upperSymbolName + "!! Returning null");
        	}
        	symbol = null;
        }

        return symbol;
    }

    /**
     * First symbol whose String property equals the value ignoring case, or null. MilStdSymbol
     * keeps names and codes as given.
     */
    private static MilStdSymbol findValueIgnoreCase(final String propertyName, final String value)
    {
    	// Scans the table through a filter and returns the first element of the result, or null
    	// when it is empty.
    	Collection<MilStdSymbol> found = getSymbolTable().filterValues(new CacheFilter<MilStdSymbol>() {

				@Override
				public boolean accept(MilStdSymbol o) {
					
					// The property is read reflectively by name; equalsIgnoreCase returns false
					// for a null property, so such symbols never match.
					return value.equalsIgnoreCase((String) ReflectionHelper.get(o, propertyName));
				}}, 1);
    	return found.isEmpty() ? null : found.iterator().next();
    }

    public static MilStdSymbol findSymbolByFunction(String functionCode)
    {
    	requireInitialized();
    	
        // A function code is exactly 6 characters, the slice that findSymbolBySIC takes from
        // indexes 4 to 9. Null is reported as length 0.
        if (functionCode == null || functionCode.length() != 6) 
        {
    		System.err.println("FindSymbolByFunction - bad function code length: " + (functionCode != null ? functionCode.length() : 0));
        	
        	return null;
        }
        
    	String ufc = functionCode.toUpperCase();
 
    	MilStdSymbol symbol = findValueIgnoreCase("functionCode", ufc);
        
        boolean found = symbol != null;
       
        if (!found)
        {
        	logger.error("Could not find MilStdSymbol for function code: " + ufc + 
        			"!! Returning null!");
        	symbol = null;
        }

        return symbol;
    }

    public static MilStdSymbol findSymbolByHierarchyCode(String hierarchyCode)
    {
    	requireInitialized();
    	
    	// A null hierarchy code throws NullPointerException here.
    	String uhc = hierarchyCode.toUpperCase();
    	MilStdSymbol symbol = null;
        boolean found = false;
    	
    	// Walks the values under the table's monitor and keeps the first case-insensitive match in
    	// iteration order.
    	synchronized(getSymbolTable())
    	{
        	for(MilStdSymbol s: getSymbolTable().values())
        	{
        		if (s.getHierarchyCode().equalsIgnoreCase(uhc))
        		{
        			found = true;
        			symbol = s;
        			break;
        		}
        	}    		
    	}
        
        if (!found)
        {
        	logger.error("Could not find MilStdSymbol for hierarchy code: " + uhc + 
        			"!! Returning null!");
        	
        	symbol = null;
        }
        
        return symbol;
    }
    
   
    /**
     * Normalizes the code according to the two mask flags and looks it up exactly. On a miss it
     * falls back to the function code.
     */
    private static MilStdSymbol findSymbolBySIC(String sSIC, boolean maskAffiliation, boolean maskWildcards)
    {
        requireInitialized();
        
    	if (StringUtils.isEmpty(sSIC) || sSIC.length() != 15)
    	{
    		System.out.println("FindSymbolBySIC - bad SIC length=" + (sSIC != null ? sSIC.length() : 0));
    		
        	return null;
        }
        
        char[] charSIC = sSIC.toUpperCase().toCharArray();

        // Blanks the affiliation at index 1. 'W' codes are skipped because their affiliation sits
        // at index 2.
        if (charSIC[0] != 'W' && maskAffiliation)
        {
        	charSIC[1] = '-';
        }
        
        // Blanks index 3 and indexes 10 to 14 so that codes differing only in those positions map
        // to the same key.
        if (maskWildcards)
        {
        	charSIC[3] = '-';
        	charSIC[10] = '-';
        	charSIC[11] = '-';
        	charSIC[12] = '-';
        	charSIC[13] = '-';
        	charSIC[14] = '-';
        }

        // Runs after masking, so 'G' and 'W' codes always end in 'X', even when index 14 was just
        // blanked. Example: "GFGPGAF-------X" with wildcards masked becomes "GFG-GAF-------X".
        if (charSIC[0] == 'G' || charSIC[0] == 'W') 
        {
        	charSIC[14] = 'X';
        }

        String searchSIC = new String(charSIC);
        
        MilStdSymbol symbol = getSymbolTable().findValue("symbolIdCode", searchSIC);
        
        boolean found = symbol != null;
        
        if( !found ) {
        	
            // Uses the original, unmasked input; findSymbolByFunction upper-cases it and logs an
            // error when it also misses.
            String ufc = sSIC.substring(4,10);
            symbol = findSymbolByFunction(ufc);
        }

        return symbol;
    }

    
    public static MilStdSymbol findSymbolBySIC(String sSIC)
    {
    	// Check for normal..
    	MilStdSymbol symbol = findSymbolBySIC(sSIC, false, false);
    	
    	// If symbol not found then try mask affiliation
    	if (symbol == null)
    	{
    		symbol = findSymbolBySIC(sSIC, true, false);
    	}

    	// If symbol not found then try mask affiliation and mask wildcards
    	if (symbol == null)
    	{
    		symbol = findSymbolBySIC(sSIC, true, true);
    	}
    	
    	// If symbol not found then try mask wildcards
    	if (symbol == null)
    	{
    		symbol = findSymbolBySIC(sSIC, false, true);
    	}
    	
    	if (symbol != null)
    	{
    		return symbol;
    	}
    	
        logger.error("Could not find MilStdSymbol for SIC:" + sSIC + "!! Returning null!!");
        
        return null;
    }
    
    
    /**
     * The int id is boxed and used directly as the table key; a miss is logged and null is
     * returned.
     */
    public static MilStdSymbol findSymbolById(int symbolId)
    {
    	requireInitialized();
    	
        MilStdSymbol symbol = getSymbolTable().get(symbolId);

        if (symbol == null) 
        {
            logger.error("Could not find MilStdSymbol " + symbolId + "!! Returning null");
        }
        
        return symbol;
    }

 
    public static List<MilStdSymbol> getAllSymbols() 
    {
        requireInitialized();
        
        return getSymbolTable().valueList();
    }

    
    public static Collection<MilStdSymbol> getUnitSymbols()
    {
    	requireInitialized();
    	
    	// Unit symbols are those of type ForceElementPoint.
    	return getSymbolTable().findValues("symbolType", SymbolType.ForceElementPoint);
    }
    
    public static Collection<MilStdSymbol> getTacticalSymbols() 
    {
    	requireInitialized();
    	
    	// Everything that is not ForceElementPoint, including UnknownSymbolType entries.
    	return getSymbolTable().findValuesNotEqual("symbolType", SymbolType.ForceElementPoint);
    }
    
    public static Collection<MilStdSymbol> getSymbolsByType(final SymbolType...types) 
    {
    	requireInitialized();
    	
    	// A null or empty argument list yields an empty list rather than every symbol.
    	if (ArrayUtils.isNotEmpty(types))
    	{
    		return getSymbolTable().filterValues(new CacheFilter<MilStdSymbol>() {

				@Override
				public boolean accept(MilStdSymbol o) {
					
					return ArrayUtils.contains(types, o.getSymbolType());
				}});
    	}
    	else
    	{
    		return Collections.emptyList();
    	}

    }

    
    public static void outputSymbolTable() {

    	requireInitialized();
    	
    	// Logs one info line per symbol, numbered from 1, with id, qualified name, symbol code,
    	// hierarchy code and type separated by colons.
    	List<MilStdSymbol> symbols = getSymbolTable().valueList();
    	
        for(int i = 0; i < symbols.size(); i++) 
        {
            MilStdSymbol symbol = symbols.get(i);
            if (symbol == null)
            {
            	logger.error("MilStdSymbol is unexpectedly null");
            } 
            else 
            {
                logger.info(" MilStdSymbol #" + (i + 1) + " : " + 
                		symbol.getSymbolUniqueId() + ":" +
                		symbol.getQualifiedSymbolName() + ":" +
                		symbol.getSymbolIdCode() + ":" +
                		symbol.getHierarchyCode() + ":" +
                		symbol.getSymbolType());
            }
        }
    }
    
    
    /**
     * Synchronized on the class, the same lock initialize holds. A check made while loading is in
     * progress waits until initialize returns.
     */
    protected static synchronized void requireInitialized() 
    {
    	if (!isInitialized())
    	{
    		throw new IllegalStateException("Symbol Lookup not initialized.  Set initializer and call initalize method.");
    	}
    }
    
    
    private static int nextForceElementId()
    {
    	// Post-increment returns the current value and then advances, so the first force id is
    	// 1000000 and the next is 1000001.
    	return nextForceElementIdCounter++;    	
    }

    private static int nextTacticalElementId()
    {
    	return nextTacticalElementIdCounter++;    	
    }
    
    private static int nextUnknownElementId()
    {
    	return nextUnknownElementIdCounter++; 
    }
    
    
    /**
     * A null type is treated as UnknownSymbolType. The three tactical graphic types share one
     * counter: a line and then an area get 5000000 and 5000001.
     */
    public static int getNextSymbolUniqueId(SymbolType type)
    {
    	if (type == null)
    	{
    		type = SymbolType.UnknownSymbolType;
    	}
    	
    	switch(type)
    	{
	    	case ForceElementPoint:
	    		return nextForceElementId();
	    		
	    	case TacticalGraphicArea:
	    		return nextTacticalElementId();
	    		
	    	case TacticalGraphicLine:
	    		return nextTacticalElementId();
	    		
	    	case TacticalGraphicPoint:
	    		return nextTacticalElementId();
	    		
	    	default:
	    		return nextUnknownElementId();
    	}
    }
    
    
    /**
     * Throws if no initializer is set, and does nothing if the initializer already reports it is
     * initialized. Otherwise it empties the table and lets the initializer fill it while the class
     * lock is held.
     */
    public synchronized static void initialize(boolean showProgressDialog) 
    {
    	// Only want to initialize once
    	if (initializer != null)
    	{
    		// Never want to load on two separate threads...
    		if (!initializer.isInitialized())
    		{
	    		// Clear existing symbol table if necessary
	    		if (getSymbolTable().size() > 0)
		        {
		            getSymbolTable().clear();
		        }
		        
	    		initializer.initialize(getSymbolTable(), showProgressDialog);        
    		}
    	}
    	else
    	{
    		throw new IllegalStateException("Must set initializer before calling initializer method");
    	}
    }
}
