package com.dorlarix.utils.xml;

import java.util.Vector;

/**
 * Common interface for handling objects that need to convert
 * themselves into xml.
 * 
 * This is really just to make sure that one object can acknowledge
 * that it takes in other xml objects, such as for serializing.
 */
public interface XMLType {

	/**
	 * @param addEOL -> Whether or not to add an End-Of-Line 
	 */
	public abstract String toXML(boolean addEOL);

	/**
	 * Just calls toXML(false)
	 */
	public abstract String toXML();

	/**
	 * Implementations give the namespace prefix or name used with getTagName when writing the tag.
	 */
	public abstract String getTypeNameSpace();

	/**
	 * @return the attributes of this object's tag
	 */
	public abstract Vector<XMLAttribute> getTagAttributes();

	public abstract Vector<XMLAttribute> getNameSpaceDefinitions();

	/**
	 * @return the name of this object's tag
	 */
	public abstract String getTagName();

}
