/*
 * Tests SymbolLookup against a table filled with two symbols by an initializer installed once
 * before all tests through static calls. Lookups by SIC, name, function, hierarchy code and ID are
 * checked, along with the name, path, affiliation, dimension and echelon a MilStdSymbol gives,
 * including one read from XML. The initializer's image methods return null because no test draws a
 * symbol.
 */
package com.dorlarix.utils.datamodels.milstd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dorlarix.utils.xml.ParsedDocument;

import javax.swing.ImageIcon;

import org.junit.BeforeClass;
import org.junit.Test;

public class SymbolLookupTest
{
    /**
     * Arguments here are the ID, the slash path ending in the name, a function code, the SIC, a
     * hierarchy code and the symbol type; the name and path asserted below are split from the
     * second.
     */
    static final MilStdSymbol INFANTRY = new MilStdSymbol(1000001, "Warfighting/Ground/Unit/Infantry", "UCI---",
        "SFGPUCI----D---", "1.X.2.1.1.3", SymbolType.ForceElementPoint);
    /**
     * Written in lower case, yet its affiliation and dimension are still read as Hostile and Air
     * below.
     */
    static final MilStdSymbol AIR_TRACK = new MilStdSymbol(1000002, "Warfighting/Air/Track", "mf----",
        "shapmf---------", "1.x.1.1", SymbolType.ForceElementPoint);

    @BeforeClass
    public static void fillTable()
    {
        SymbolLookup.setInitializer(new ISymbolInitializer() {
            private boolean initialized;

            public boolean isInitialized() { return initialized; }
            public boolean isInitializing() { return false; }

            // Adds both symbols to the table it is given and then reports itself initialized; the
            // async flag is not used.
            public void initialize(SymbolTable st, boolean async)
            {
                st.add(INFANTRY);
                st.add(AIR_TRACK);
                initialized = true;
            }

            public ImageIcon getImage(MilStdSymbol symbol) { return null; }
            public ImageIcon getImage(String symbolIDCode) { return null; }
            public ImageIcon getImage(MilStdSymbol symbol, int w, int h) { return null; }
            public ImageIcon getImage(String symbolIDCode, int w, int h) { return null; }
        });
        SymbolLookup.initialize(false);
    }

    @Test
    public void lookupsAndSymbolParts()
    {
        assertSame(INFANTRY, SymbolLookup.findSymbolBySIC("SFGPUCI----D---"));
        // affiliation masked: a hostile code finds the friendly entry
        assertSame(INFANTRY, SymbolLookup.findSymbolBySIC("SHGPUCI----D---"));
        // Both symbols count as unit symbols.
        assertEquals(2, SymbolLookup.getUnitSymbols().size());
        assertEquals("Infantry", INFANTRY.getSymbolName());
        assertEquals("Warfighting/Ground/Unit", INFANTRY.getPath());
        assertEquals(Affiliation.Friend, INFANTRY.getAffiliation());
        assertEquals(Dimension.Ground, INFANTRY.getDimension());
        assertEquals(Echelon.Platoon, INFANTRY.getEchelon());
        assertEquals(Affiliation.Hostile, AIR_TRACK.getAffiliation());
        assertEquals(Dimension.Air, AIR_TRACK.getDimension());
        assertEquals(Echelon.None, AIR_TRACK.getEchelon());
    }

    @Test
    public void findsByNameFunctionAndHierarchyAsStored()
    {
        // the found symbol was dropped unless trace logging was on, and the query was upper-cased
        assertSame(INFANTRY, SymbolLookup.findSymbolByName("Infantry"));
        assertSame(AIR_TRACK, SymbolLookup.findSymbolByFunction("mf----"));
        assertSame(AIR_TRACK, SymbolLookup.findSymbolByHierarchyCode("1.x.1.1"));
        // An unknown name gives null.
        assertNull(SymbolLookup.findSymbolByName("Armor"));
    }

    @Test
    public void findsById()
    {
        assertSame(INFANTRY, SymbolLookup.findSymbolById(1000001));
        // An ID with no symbol gives null.
        assertNull(SymbolLookup.findSymbolById(42));
    }

    /** Fault: a symbol read from XML with only its ID code kept a null dimension and echelon. */
    @Test
    public void symbolFromXmlDerivesDimensionAndEchelon()
    {
        MilStdSymbol symbol = new MilStdSymbol();
        // The XML holds only the SIC and qualified name, and the derived values must match those
        // of the full constructor.
        symbol.buildFromXML(new ParsedDocument("<MilStdSymbol><symbolIdCode>SFGPUCI----D---</symbolIdCode>"
            + "<qualifiedName>Warfighting/Ground/Unit/Infantry</qualifiedName></MilStdSymbol>").getDocument());
        assertEquals(Affiliation.Friend, symbol.getAffiliation());
        assertEquals(Dimension.Ground, symbol.getDimension());
        assertEquals(Echelon.Platoon, symbol.getEchelon());
    }
}
