/*
 * Wraps a DOM element's name, text value and attribute map, all set by the constructor, so callers
 * can read attributes by name.
 */
package com.dorlarix.utils.xml;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A simple wrapper for DOM Node
 * 
 */
public class ConfigFileElement
{
    String elementName;
    String value;
    NamedNodeMap attributes;


    public String getAttributeValue(String name)
    {
        String val = null;
        // The attribute map passed to the constructor must not be null; an absent attribute name
        // returns null.
        Node node = attributes.getNamedItem(name);
        if (node != null)
        {
            val = node.getNodeValue();
        }
        return val;
    }
    public String getElementName()
    {
        return elementName;
    }
    public String getValue()
    {
        return value;
    }

    public ConfigFileElement(String elementName, String value, NamedNodeMap attrs)
    {
        this.elementName = elementName;
        this.value = value;
        this.attributes = attrs;

    }
}
