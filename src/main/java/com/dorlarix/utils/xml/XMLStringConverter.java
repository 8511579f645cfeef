package com.dorlarix.utils.xml;

/**
 * XML special characters and their equivlents
 */
public class XMLStringConverter {
    
    private static final String seqs[] = 
    {
    	"amp",
    	"lt",
    	"gt",
    	"#09",
		"#10",
		"#124",
		"quot",
		"quot",
		"quot",
		"apos",
		"apos",
		"apos"
    };
    
    
    private static final String chars[] = 
    {
    	"&",
		"<",
		">",
		"\t",
		"\n",
		"|",
		"\"",
		"\u201c",
		"\u201d",
		"\'",
		"\u2018",
		"\u2019"
    };
    
    public static String escapeOf(String seq)
    {
    	return "&"+seq+";";
    }
    
    /**
     * convert all known characters to their escape sequences
     * @param from
     * @return
     */
    public static String normalize(String from)
    {
    	// "&" goes first so the ampersands added by later escapes are not escaped again, e.g. "<"
    	// gives "&lt;" and not "&amp;lt;".
    	for(int i = 0; i < seqs.length; i++)
    	{
    		from = from.replace(chars[i], escapeOf(seqs[i]));
    	}
		return from;
    }
    
    /**
     * converts all escaped sequences to their characters
     * @param from
     * @return
     */
    public static String denormalize(String from)
    {
    	// "&amp;" goes last so an escaped sequence such as "&amp;lt;" gives "&lt;" and not "<".
    	for(int i = 1; i < seqs.length; i++)
    	{
    		// &quot; and &apos; restore the first matching character, so curly quotes come back as
    		// plain ones.
    		from = from.replace(escapeOf(seqs[i]), chars[i]);
    	}
		return from.replace(escapeOf(seqs[0]), chars[0]);
    }
}
