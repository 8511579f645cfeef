package com.dorlarix.utils.datamodels.milstd;

import com.dorlarix.utils.datamodels.AbstractMapableDataModel;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import java.awt.Color;

import javax.swing.ImageIcon;

import org.w3c.dom.Node;

/**
 * Symbol whose affiliation, dimension and echelon come from its ID code, and whose name, path and
 * parents come from the slash-separated qualified name.
 */
public class MilStdSymbol extends AbstractMapableDataModel {
	private static final long serialVersionUID = 1L;
	
	// /////////////////////
	// Attributes
	// /////////////////////
	private int symbolUniqueId;
	private String symbolName;
	private String path;
	private String[] parents;
	private String qualifiedName = null;
	private String functionCode;
	private String symbolIdCode;
	private String hierarchyCode;
	private SymbolType symbolType;
	private Affiliation affiliation;
	private Dimension dimension;
	private Echelon echelon;
	
	// /////////////////////
	// Constructor(s)
	// /////////////////////
	public MilStdSymbol() {
		// Do nothing, everything should be in setters
	}
	
	public MilStdSymbol(
			int symbolUniqueId,
			String qualifiedName,
			String functionCode2525B,
			String symbolIdCode,
			String hierarchyCode,
			SymbolType symbolType
			) {
		
		// The ID code and qualified name must be set before the determine calls below, which read
		// them.
		setSymbolUniqueId(symbolUniqueId);
		setQualifiedName(qualifiedName);
		
		functionCode = functionCode2525B;
		// A null code throws here, because the setter upper-cases it.
		setSymbolIdCode(symbolIdCode);
		this.hierarchyCode = hierarchyCode;
		this.symbolType = symbolType;
		
		// Remaining Enums are based on other attributes
        determineAffiliation();
        determineDimension();
        determineEchelon();
        determineNamePathsAndParents();
	}
	
	// //////////////////////////////////////////////
	// Enum Determinors
	// //////////////////////////////////////////////
	protected void determineAffiliation() {
		// Only fills a missing value, so an affiliation already set is kept. NULL is still stored
		// after logging, which stops the lookup from repeating.
		if (getAffiliation() == null) {
			// Synchronize so multiple threads don't attempt to do this at the same time
			synchronized (this) {
				 if (getAffiliation() == null) { // Check one more time, in case we waited but another thread set it
					 	Affiliation value = Affiliation.determineAffiliation(symbolIdCode);
                        if (value == Affiliation.NULL) {
                            logger.error("Unable to find valid Affiliation for " + symbolIdCode);
                        }
				 		setAffiliation(value);
				 }
			}
		}
	}
	
	protected void determineDimension() {
		if (getDimension() == null) {
			// Synchronize so multiple threads don't attempt to do this at the same time
			synchronized (this) {
				 if (getDimension() == null) { // Check one more time, in case we waited but another thread set it
				 	Dimension value = Dimension.determineDimension(symbolIdCode);
				 	setDimension(value);
				 }
			}
		}
	}
	
	protected void determineEchelon() {
		if (getEchelon() == null) {
			// Synchronize so multiple threads don't attempt to do this at the same time
			synchronized (this) {
				 if (getEchelon() == null) { // Check one more time, in case we waited but another thread set it
					 Echelon value = Echelon.determineEchelon(symbolIdCode);
					 setEchelon(value);
				 }
			}
		}
	}
	
	/**
	 * Example: "A/B/C" gives name "C", path "A/B" and parents ["A","B"]. "C" alone gives path ""
	 * and an empty parents array. If no token comes back, paths[-1] throws.
	 */
	protected void determineNamePathsAndParents() {
		String qName = getQualifiedName();
		String[] paths = StringUtils.getTokens(qName, "/");
		String[] theParents;
		
		// -- Determine symbol Name
		int idx = paths.length - 1; // The last token is the symbol name
		setSymbolName(paths[idx]);
		// The array is stored before it is filled, and the arraycopy below writes into that same
		// stored array.
		theParents = new String[idx];
		setParents(theParents);
		
		// -- Determine path
		if (idx > 0) {
			// [0, lastIndex)
			setPath(qName.substring(0, qName.lastIndexOf('/')));
			System.arraycopy(paths, 0, theParents, 0, idx);
		} else {
			// No path or parents
			setPath("");
		}
	}
	
	
	// //////////////////////////////////////////////
	// Methods and Overrides
	// //////////////////////////////////////////////
	@Override
	protected void setExclusions() {
		// Name and display color are derived, so they are kept out of XML.
		super.setExclusions();
		excludeFromXML.add("name");
		excludeFromXML.add("displayColor");
	}
	
	@Override
	public String getName() {
		return getSymbolName();
	}
	
	@Override
    public void doLoadDisplayIcon() {
		 // An explicit icon file wins. Otherwise nothing happens while the lookup is initializing,
		 // so no second initialization starts.
		 if (!StringUtils.isEmpty(getDisplayIconFileName())) {
			 super.doLoadDisplayIcon();
		 } else if (!SymbolLookup.isInitializing()) {
		 	// Make sure symbol table is initialized
		 	if (!SymbolLookup.isInitialized()) {
		 		SymbolLookup.initialize(true);
		 	}
		 	// Proceed
		 	if (SymbolLookup.isInitialized()) {
		 		ImageIcon icon = SymbolLookup.findSymbolImage(this);
		 		setDisplayIcon(icon);
		 	}
		 }
    }
	
	/**
	 * Ignored, because the name always comes from symbolName.
	 */
	@Override
	public void setName(String name) {
		// Do nothing, derive from symbolName
	}
	
	@Override
	public String getDescription() {
		return getQualifiedSymbolName();
	}
	
	@Override
	public void setDescription(String desc) {
		// Do nothing, derive from qualifiedName
	}
	
	@Override
	public Color getDisplayColor() {
		// Falls back to the affiliation color, which requires the affiliation to be set.
		Color c =  super.getDisplayColor();
		if (c == null) {
			c = getAffiliation().getColor();
		}
		return c;
	}

	// //////////////////////////////////////////////
	// Object Methods
	// //////////////////////////////////////////////
	public int getSymbolUniqueId() {
		return symbolUniqueId;
	}

	public String getSymbolName() {
		return symbolName;
	}

	public String getQualifiedSymbolName() {
		// Throws if qualifiedName was never set.
		return qualifiedName.toString();
	}

	public String getPath() {
		return path;
	}

	public String[] getParents() {
		return parents;
	}

	public String getFunctionCode() {
		return functionCode;
	}

	public String getSymbolIdCode() {
		return symbolIdCode;
	}

	public Affiliation getAffiliation() {
		return affiliation;
	}

	public Dimension getDimension() {
		return dimension;
	}

	public Echelon getEchelon() {
		return echelon;
	}

	public String getHierarchyCode() {
		return hierarchyCode;
	}

	public SymbolType getSymbolType() {
		return symbolType;
	}

	public String getQualifiedName() {
		return qualifiedName;
	}

	public void setSymbolUniqueId(int symbolUniqueId) {
		this.symbolUniqueId = symbolUniqueId;
	}

	protected void setSymbolName(String symbolName) {
		this.symbolName = symbolName;
	}

	protected void setPath(String path) {
		this.path = path;
	}

	protected void setParents(String[] parents) {
		this.parents = parents;
	}

	public void setQualifiedName(String qualifiedName) {
		// The qualified name is trimmed, so surrounding spaces never reach the name, path or
		// parent tokens.
		this.qualifiedName = StringUtils.trim(qualifiedName);
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public void setSymbolIdCode(String symbolIdCode) {
		// Upper-cased so the 'W' exercise check and the code lookups see upper-case characters.
		symbolIdCode = symbolIdCode.toUpperCase();
		this.symbolIdCode = symbolIdCode;
	}

	public void setHierarchyCode(String hierarchyCode) {
		this.hierarchyCode = hierarchyCode;
	}

	public void setSymbolType(SymbolType symbolType) {
		this.symbolType = symbolType;
	}

	protected void setAffiliation(Affiliation affiliation) {
		this.affiliation = affiliation;
	}

	protected void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}

	protected void setEchelon(Echelon echelon) {
		this.echelon = echelon;
	}

	@Override
	public synchronized void buildFromXML(Node startNode) {
		XMLUtils.autoBuildFromXML(this, startNode);
		
		// Affiliation, dimension and echelon keep what the XML gave them, or are derived from
		// the ID code; the name parts always come from the qualified name.
		determineAffiliation();
		determineDimension();
		determineEchelon();
		determineNamePathsAndParents();
	}
	
}
