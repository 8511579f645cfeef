package com.dorlarix.utils.xml;

import java.util.ArrayList;

/**
 * List of XMLAttributes.
 */
class AttributeList extends ArrayList<XMLAttribute>
{
	/**
	 * Constructor that takes an array of XMLAttributes and put theme in the list.
	 * 
	 * @param attribs
	 */
	public AttributeList(XMLAttribute[] attribs)
	{
		// Adds in array order and keeps null entries; a null array throws NullPointerException.
		for (XMLAttribute attribute : attribs)
		{
			this.add(attribute);
		}
	}
}
