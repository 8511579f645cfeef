/*
 * Holds one xml attribute as a serializable name and value pair whose references never change
 * after construction. Equality and hashing use both fields, and a null in either field is allowed.
 */
package com.dorlarix.utils.xml;

import java.io.Serializable;

/**
 * A name and value pair written as an attribute of an xml tag.
 */
public class XMLAttribute implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String name;

	private final String value;

	public XMLAttribute(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof XMLAttribute)) return false;
		XMLAttribute other = (XMLAttribute) obj;
		return (name == null ? other.name == null : name.equals(other.name))
				&& (value == null ? other.value == null : value.equals(other.value));
	}

	@Override
	public int hashCode()
	{
		// Equal attributes hash equally because the hash is name * 31 + value, with null counting
		// as 0; for name "a" and a null value it is 97 * 31 = 3007.
		return (name == null ? 0 : name.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
	}
}
