package com.dorlarix.utils.xml;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.string.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

/**
 * This is an XMLable object class that can automagically convert itself into XML.
 * To control the XML tag names, you must provide the proper getters associated with each attribute,
 * so that the attributes tag names are properly created.
 *  
 */
@SuppressWarnings("unchecked")
public class BaseXMLType implements XMLType, XMLable
{
	// ~ Static fields/initializers =============================================

	private static final long serialVersionUID = 1L;

	// ~ Instance fields ========================================================
	
	protected Log				logger				= LogFactory.getLog(getClass());

	/**
	 * These are name space definitions to add to any type in the heirarchy, using addNameSpaceDefinition()
	 * and collectNameSpaceDefinitions().
	 * These are definitions, or definitions for external name spaces to be used in self or sub XMLTypes.
	 * NameSpace entries begin with: xmlns:[namespaceShort] = [namespaceURI]
	 */
	private Vector<XMLAttribute>													nameSpaceDefinitions;

	/** Holds the instance attribute name sequence. */
	private Vector<String>																		sequence;

	/**
	 * Holds all the NON Sequenced attributes names, cached per class.
	 * * Most of the XMLable objects will just use this
	 */
	private static final Hashtable<Class<?>, Vector<String>>	nonSequencedAttributeNames	= new Hashtable<Class<?>, Vector<String>>();

	/** XML Tag attributes for this instance. */
	private Vector<XMLAttribute>															tagAttributes;

	/** List of private, or instance, attribute names. */
	private Vector<String>																		privateAttributes;

	/** The tag name to use for the instance XML. */
	private String																						tagName;

	/** If this instance is a subscribed list, whether to display the list tag. */
	private boolean																						displayList			= true;

	/** Hashtable of tag names overriding default names. */
	private Hashtable<String, String>													attributeTagNameMap;

	/** The tag name of the list tag. If none, then use default. */
	private String																						listTag					= "list";

	/** the tag name of the list value tag. If none, then asign to regular value tag. */
	private String																						listValueTag		= "value";

	/**
	 * The name space prefix for this XMLType. default is ""
	 */
	private String																						typeNameSpace		= "";

	// ~ Methods ================================================================

	/**
	 * @return the typeNameSpace
	 */
	@Override
	public String getTypeNameSpace()
	{
		return this.typeNameSpace;
	}

	/**
	 * // Set the XML namespace for the type. Not the same as name spaces added as
	 * attributes. To set name spacing, using addNameSpaceDefinition().
	 * Automatically handles the : seperator in the output. Never use the separator,
	 * or name space prefix for tag names. That's handled here.
	 * 
	 * @param typeNameSpace
	 *          the typeNameSpace to set
	 */
	public void setTypeNameSpace(String typeNameSpace)
	{
		this.typeNameSpace = typeNameSpace;
	}

	/**
	 * Private attributes will not be returned in the XML. They are the class
	 * instance internal attributes.
	 * 
	 * @return
	 */
	protected Vector<String> getPrivateAttributes()
	{
		// return list of attribute names that should NOt be consoidered data
		// attributes
		if (privateAttributes == null)
		{
			// Names are stored normalized, so "Class" is kept as "class". These names keep this
			// type's own getters out of the generated XML.
			privateAttributes = new Vector<String>();
			addPrivateAttribute("Class");
			addPrivateAttribute("Sequence");
			addPrivateAttribute("TagAttributes");
			addPrivateAttribute("PrivateAttributes");
			addPrivateAttribute("NameSpaceDefinitions");
			addPrivateAttribute("TypeNameSpace");
			addPrivateAttribute("TagName");
			addPrivateAttribute("displayList");
		}
		return privateAttributes;
	}

	@Override
	public Vector<XMLAttribute> getNameSpaceDefinitions()
	{
		// Created lazily, so this never returns null, even after dispose.
		if (nameSpaceDefinitions == null) nameSpaceDefinitions = new Vector<XMLAttribute>();
		return nameSpaceDefinitions;
	}

	/**
	 * Add a name space definition to this type.
	 * 
	 * @param ns
	 * @param location
	 */
	protected void addNameSpaceDefinition(String ns, String location)
	{
		// A null name or a blank location is ignored.
		if (ns == null || location == null || location.trim().equals("")) return;
		String base = "";
		String tmpNs = ns;
		// "abc" becomes "xmlns:abc". A name that already starts with "xmlns" is used as given.
		if (!ns.startsWith("xmlns"))
		{
			tmpNs = "xmlns:" + ns;
		}
		// remove existing to replace with new
		removeExistingAndClean(base + tmpNs, this.getNameSpaceDefinitions());
		// add new to end
		XMLAttribute nsAttr = new XMLAttribute(tmpNs, location);

		// Appended only when no equal attribute is already listed.
		if (!this.getNameSpaceDefinitions().contains(nsAttr))
		{
			this.getNameSpaceDefinitions().add(nsAttr);
		}
	}

	/**
	 * Add a name space definition to this type, unless an equal one is
	 * already present.
	 * 
	 * @param definition
	 *          XMLAttribute
	 */
	protected void addNameSpaceDefinition(XMLAttribute definition)
	{
		if (definition == null) return;
		if (!this.getNameSpaceDefinitions().contains(definition))
		{
			this.getNameSpaceDefinitions().add(definition);
		}
	}

	/**
	 * @return the tagAttributes
	 */
	@Override
	public synchronized Vector<XMLAttribute> getTagAttributes()
	{
		if (tagAttributes == null) tagAttributes = new Vector<XMLAttribute>();
		return this.tagAttributes;
	}

	/**
	 * Return the attribute for the tag name passed. If none found, then return
	 * a NEW attribute with passed name, and ""; same as
	 * attribute.setValue(String). If more than one, then returns first.
	 * 
	 * @param attributeName
	 * @return
	 */
	public XMLAttribute getTagAttribute(String attributeName)
	{
		XMLAttribute attr = null;
		for (int i = 0; i < this.getTagAttributes().size(); i++)
		{
			attr = getTagAttributes().get(i);
			if (attr == null || attr.getName() == null || attr.getName().equals(attributeName))
			{
				// return first found
				return attr;
			}
		}
		// if didn't find the attribute, then return a new one of the objects
		return new XMLAttribute(attributeName, "");
	}

	/**
	 * Add an attribute name:value pair to the list of tag attributes. If the name already
	 * exists, then it's removed. If the value is null, then it's set to "".
	 * 
	 * @param attributeName
	 * @param value
	 */
	protected synchronized void addTagAttribute(String attributeName, String value)
	{
		// Blank names are ignored, so no attribute ever has an empty name.
		if (attributeName == null || attributeName.trim().equals(""))
		{
			return;
		}
		// make sure there are either no existing, or only one
		removeExistingAndClean(attributeName, this.getTagAttributes());
		// add attribute in sequence order
		this.getTagAttributes().add(new XMLAttribute(attributeName, (value == null ? "" : value)));
	}

	/**
	 * Scan passed vector for attributes with the passed attribute name. If
	 * present, then remove.
	 * 
	 * @param attributeName
	 * @param attrVector
	 */
	protected synchronized void removeExistingAndClean(String attributeName, Vector<XMLAttribute> attrVector)
	{
		// make sure there are either no existing, or only one
		XMLAttribute attr;
		for (int i = 0; i < attrVector.size(); i++)
		{
			attr = attrVector.get(i);
			if (attr == null || attr.getName() == null || attr.getName().equals(attributeName))
			{
				attrVector.remove(attr);
			} // end if attribute already there
		}
	}

	/**
	 * The returned Vector is sequenced attribute names to expect in the XML.
	 * 
	 * @return the sequence
	 */
	protected Vector<String> getSequence()
	{
		if (sequence == null) sequence = new Vector<String>();
		return sequence;
	}

	/**
	 * The returned Vector is sequenced attribute names to expect in the XML.
	 * 
	 * @param sequence
	 *          the sequence to set
	 */
	protected void setSequence(Vector<String> sequence)
	{
		this.sequence = sequence;
	}

	/**
	 * Add the passed attribute name to the sequence. If it is already in there,
	 * then don't do anything
	 * 
	 * @param attributeName
	 */
	protected void addAttributeToSequence(String attributeName)
	{
		// Names are stored normalized, so "Name" and "name" count as one entry.
		String normalized = normalizeAttributeName(attributeName);
		if (!this.getSequence().contains(normalized))
		{
			this.getSequence().add(normalized);
		}
	}

	/**
	 * Insert the attribute within the sequence. The index starts with 0,
	 * so the first attribute will be BEFORE the current 0 attribute. The last
	 * element is inserted before the last.
	 * 
	 * @param attributeName
	 * @param index
	 */
	protected void insertAttributeInSequence(String attributeName, int index)
	{
		String normalized = normalizeAttributeName(attributeName);
		if (!this.getSequence().contains(normalized))
		{
			// insertElementAt throws ArrayIndexOutOfBoundsException when index is negative or
			// greater than the size. An index equal to the size appends.
			this.getSequence().insertElementAt(normalized, index);
		}
	}

	/**
	 * Insert the attribute within the sequence, before or after the other
	 * attribute. If the other attribute is not in the sequence, the attribute
	 * is added to the end.
	 * 
	 * @param attributeName
	 * @param otherAttribute
	 * @param before
	 */
	protected void insertAttributeInSequence(String attributeName, String otherAttribute, boolean before)
	{
		String normalizedOther = normalizeAttributeName(otherAttribute);
		String normalized = normalizeAttributeName(attributeName);
		if (this.getSequence().contains(normalized)) return;
		int otherIndex = this.getSequence().indexOf(normalizedOther);
		if (otherIndex < 0)
		{
			// can't be found, just add to end
			addAttributeToSequence(attributeName);
			return;
		}
		// Example with sequence [a, b, c] and other "b": before gives index 1, so [a, x, b, c];
		// after gives index 2, so [a, b, x, c].
		int adjust = before ? 0 : 1;
		int index = otherIndex + adjust;
		insertAttributeInSequence(normalized, index);
	}

	/**
	 * Remove the passed attribute name from the sequence.
	 * 
	 * @param attributeName
	 */
	protected void removeAttributeFromSequence(String attributeName)
	{
		this.getSequence().remove(normalizeAttributeName(attributeName));
	}

	/**
	 * Add a private attribute name to the private list. Does NOT look to see
	 * whether the attribute currently exists on the class.
	 * 
	 * @param attributeName
	 */
	protected void addPrivateAttribute(String attributeName)
	{
		String normalized = normalizeAttributeName(attributeName);
		if (!getPrivateAttributes().contains(normalized))
		{
			getPrivateAttributes().add(normalized);
		}
	}

	/**
	 * Remove a private attribute name from the private list.
	 * 
	 * @param attributeName
	 */
	protected void removePrivateAttribute(String attributeName)
	{
		getPrivateAttributes().remove(normalizeAttributeName(attributeName));
	}

	/**
	 * Convert the name such that the first character is lower cased. This is
	 * consistent with Java getter/setter conventions.
	 * 
	 * @param attributeName
	 * @return
	 */
	protected String normalizeAttributeName(String attributeName)
	{
		// Null, empty or blank names become "". Otherwise only the first letter is lowered, so
		// "FirstName" becomes "firstName" and "X" becomes "x".
		if (attributeName == null || attributeName.trim().equals("")) { return ""; }
		return attributeName.substring(0, 1).toLowerCase() + (attributeName.length() > 1 ? attributeName.substring(1) : "");
	}

	/**
	 * @return the tagName
	 */
	@Override
	public String getTagName()
	{
		// if the tag name has not been set explicitly, use the simple class name
		if (tagName == null)
		{
			// Simple class name, for example "com.dorlarix.Foo" gives "Foo". A nested class keeps its
			// "$" part, for example "Outer$Inner". The result is cached in tagName.
			String className = getClass().getName();
			int index = className.lastIndexOf(".") + 1;
			this.tagName = className.substring(index);
		}
		return this.tagName;
	}

	/**
	 * Return the tag name for the attribute name passed. If the attribute name
	 * is NOT in the attribute:tag Hashtable, then return the attribute name
	 * passed.
	 * 
	 * @param attributeName
	 * @return
	 */
	public String getAttributeTagName(String attributeName)
	{
		String normalized = normalizeAttributeName(attributeName);
		// get tag name from hashtable, or use default
		Object attr = this.getAttributeTagNameMap().get(normalized);
		if (attr != null && attr != null)
		{
			return attr.toString();
		}
		// else just return the attributes name
		return normalized;
	}

	/**
	 * Set the tag name for a particular attribute in the list.
	 * 
	 * @param attributeName
	 * @param tagName
	 */
	protected void addAttributeTagName(String attributeName, String tagName)
	{
		if (attributeName == null || attributeName.trim().equals("")) return;
		if (attributeName == null) return;
		String normalized = normalizeAttributeName(attributeName);
		// put the tag name in the hashtable of tagnames
		this.getAttributeTagNameMap().put(normalized, tagName);
	}

	/**
	 * @param overRideTagName
	 *          the tagName to set
	 */
	protected void setTagName(String overRideTagName)
	{
		this.tagName = overRideTagName;
	}

	/**
	 * @return the listTag
	 */
	protected String getListTag()
	{
		return this.listTag;
	}

	/**
	 * @param listTag
	 *          the listTag to set
	 */
	protected void setListTag(String listTag)
	{
		this.listTag = listTag;
	}

	/**
	 * Get tag for a single list element. Collection list members have tags that
	 * get set to the tag name of the collection. More than likely, there will be
	 * NO dataTag. ?
	 * 
	 * @return the listValueTag
	 */
	protected String getListValueTag()
	{
		return this.listValueTag;
	}

	/**
	 * @param listValueTag
	 *          the listValueTag to set
	 */
	protected void setListValueTag(String listValueTag)
	{
		this.listValueTag = listValueTag;
	}

	/**
	 * @return the displayList
	 */
	protected boolean isDisplayList()
	{
		return this.displayList;
	}

	/**
	 * @param dislpayList
	 *          the displayList to set
	 */
	protected void setDisplayList(boolean dislpayList)
	{
		this.displayList = dislpayList;
	}

	@Override
	public String toString()
	{
		// toXML() passes isEnclosed=false, so toString gives a full document with the XML header.
		return this.toXML();
	}

	/**
	 * @see com.dorlarix.utils.xml.XMLable#toXML()
	 */
	@Override
	public String toXML()
	{
		return toXML(false);
	}

	/**
	 * If this is embedded or not.
	 * 
	 * @param isEnclosed
	 * @return
	 */
	@Override
	public String toXML(boolean isEnclosed)
	{
		// Headers and enclosing are always opposite here: a top-level call gets a header, an
		// enclosed one gets neither header nor own tag.
		return toXML(!isEnclosed, isEnclosed);
	}

	/**
	 * If this is embedded or not.
	 * 
	 * @param addXMLHeaders
	 * @param isEnclosed
	 * @return
	 */
	public String toXML(boolean addXMLHeaders, boolean isEnclosed)
	{
		/*
		 * Go through each of the attributes found in the getter methods, or in
		 * the sequence when one is set. Private attributes are not shown.
		 * Be sure NOT to create the tag when this is a list member, as all
		 * attributes are put into a list. This way the output is consistent whether
		 * this is THE xml, or an substring from another xml.
		 */
		String tagStart = (this.getTypeNameSpace() != null && !this.getTypeNameSpace().trim().equals("") ? this.getTypeNameSpace() + ":" : "");

		StringBuffer buffer = new StringBuffer();
		// get all the sub ordinate objects and their values that we might find,
		// too, as we need to know the type of any sublists that may exist.
		Hashtable<String, Object> values = null;
		// A non-empty sequence sets the output order. Otherwise getNonSequencedValues rebuilds the
		// sequence from the getters that returned non-null values. From then on, later calls take
		// the sequenced path, so a getter that was null on the first call stays out of the output
		// until it is added to the sequence.
		if (this.getSequence() != null && this.getSequence().size() > 0)
		{
			values = getSequencedValues();
		}
		else
		{
			values = getNonSequencedValues();
		}
		// The sequence is read after any rebuild above, so tags come out in sequence order, not in
		// Hashtable order.
		Iterator<String> it = this.getSequence().iterator();
		while (it.hasNext())
		{
			String key = it.next().toString();
			Object value = values.get(normalizeAttributeName(key));
			// Null values produce no tag at all, not an empty tag.
			if (value == null)
			{
				// dont' bother displaying tags that have no values, as
				// displaying a tag identifies it as something being valued.
				continue;
			}
			buffer.append(convertToXML(value, getAttributeTagName(key), this.getTypeNameSpace(), addXMLHeaders));
		}

		String topTag = tagStart + this.getTagName();
		// When enclosed or tagless, only the child tags are returned, and the caller supplies the
		// wrapping tag.
		if (isEnclosed || StringUtils.isEmpty(getTagName()))
		{
			return buffer.toString();
		}
		// Without headers the top tag carries the tag attributes. With headers it carries the
		// namespace definitions instead, and the tag attributes are not written.
		if (!addXMLHeaders) { return XMLUtils.createTag(topTag, buffer.toString(), this.getTagAttributes()); }

		// Built after the loop on purpose: convertToXML adds child namespace definitions to this
		// object while the buffer is filled, so they are all present on the root tag here.
		return XMLUtils.xmlHeader + XMLUtils.startTag(topTag, this.getNameSpaceDefinitions()) + buffer.toString() + XMLUtils.endTag(topTag);
	}

	/**
	 * Return ALL of the gettor attributes. Use when there is no sequence or
	 * sequence != getter methods.
	 * <p>
	 * This also builds the sequence from the attributes, because if the
	 * sequence is out of whack, then sequence does not get built correctly.
	 * 
	 * @return
	 */
	protected Hashtable<String, Object> getNonSequencedValues()
	{
		Hashtable<String, Object> values = new Hashtable<String, Object>();
		// Cleared first so the rebuilt sequence holds only the attributes that currently have
		// values.
		this.getSequence().clear();
		Vector<String> nonSequencedAttributeNames = getNonSequencedAttributeNames();
		for (int i = 0; i < nonSequencedAttributeNames.size(); i++)
		{
			String attributeName = nonSequencedAttributeNames.get(i);
			if (attributeName == null)
			{
				continue;
			}
			Object value = getValue(attributeName);
			if (value != null)
			{
				// add value to hashtable
				values.put(attributeName, value);
				// then add to the sequence
				if (!getSequence().contains(attributeName))
				{
					this.getSequence().add(attributeName);
				}
			}
		}

		return values;
	}

	/**
	 * The method returns all of the attribute names for this class, as found
	 * by searching through all the methods of this class.  This is performed
	 * only the first time the type is found.  After that it's cached until
	 * the application is restarted.  To take control and change what is cached,
	 * or if the object for which this is calculated changes, then simply 
	 * remove the class from the hashtable.
	 * 
	 * @return
	 */
	protected Vector<String> getNonSequencedAttributeNames()
	{
		// get all of the attributes for this object. This is not the most
		// reliable way because of casting issues, but it's only done if there
		// is no sequence to relay upon
		synchronized(nonSequencedAttributeNames)
		{
			// Cached per concrete class and shared by all instances. The private attributes of
			// whichever instance builds the entry first decide its contents, so private attributes
			// added later by other instances have no effect on it.
			Vector<String> attrNames = nonSequencedAttributeNames.get(getClass());
			if (attrNames == null)
			{
				// getMethods returns only public methods, inherited ones included, so protected
				// getters such as getListTag are never picked up.
				Method[] methods = this.getClass().getMethods();
				attrNames = new Vector<String>();
				// this is so that only one synchronous object is getting locked while
				// this is built.
				synchronized(attrNames)
				{
					// Stored before it is filled, but the cache lock is held for the whole build
					// and the cache is only read inside that lock, so no caller gets a half-built
					// list.
					nonSequencedAttributeNames.put(getClass(), attrNames);
					for (int i = 0; i < methods.length; i++)
					{
						String methodName = methods[i].getName();
						// A bare "get" or "is" is skipped. For example, getFirstName gives
						// "firstName" and isActive gives "active"; getClass gives "class", which
						// is excluded as private.
						if (!((methodName.startsWith("get") && methodName.length() > 3) || (methodName.startsWith("is") && methodName.length() > 2)))
						{
							// not a standard get method
							continue;
						}
						String attributeName = normalizeAttributeName((methodName.startsWith("get") ? methodName.substring(3) : methodName.substring(2)));
						
						// getValue(String attributeName) automatically
						// returns null when not found on object.
				
						// don't show any methods that have arguments
						if (methods[i].getParameterTypes().length == 0 && !getPrivateAttributes().contains(attributeName) && !attrNames.contains(attributeName))
						{
							attrNames.add(attributeName);
						}
					}
				}
			}
			return attrNames;
		}
	}

	/**
	 * This method goes through the list of attributes as suppiled in the
	 * sequence list, retrieves their values in the form of Objects, and puts
	 * them into a Hashtable ready for use.
	 * 
	 * @return
	 */
	protected Hashtable<String, Object> getSequencedValues()
	{
		// get the sequential members of this object.
		Hashtable<String, Object> values = new Hashtable<String, Object>();

		if (getSequence() == null)
		{
			return values;
		}

		String attributeName;
		// This method just goes through the list of attributes, finds their
		// values, and returns it in the form of a hashtable to be consumed
		for (int i = 0; i < getSequence().size(); i++)
		{
			Object attr = getSequence().get(i);
			if (attr != null)
			{
				// Normalized again so names placed with setSequence in any first-letter case still
				// find their getter.
				attributeName = normalizeAttributeName(attr.toString());
				Object value = getValue(attributeName);
				if (value != null)
				{
					values.put(attributeName, value);
				}
			}
		}
		return values;
	}

	/**
	 * Get the value for the passed attribute name.
	 * @param attributeName
	 * @return
	 */
	protected Object getValue(String attributeName)
	{
		if (attributeName == null)
		{
			return null;
		}
		Method method = null;
		// follow convention of gettee first
		String methodName = "get" + attributeName.substring(0, 1).toUpperCase() + (attributeName.length() > 1 ? attributeName.substring(1) : "");
		Object value = null;

		// Any failure, including an exception thrown by the getter, is printed and gives null, so
		// that attribute is left out instead of the whole XML failing.
		try
		{
			// first try "get"
			method = this.getClass().getMethod(methodName);
			value = method.invoke(this, (Object[]) null);
		}
		catch (NoSuchMethodException e)
		{
			// then try "is"
			try
			{
				methodName = "is" + attributeName.substring(0, 1).toUpperCase() + (attributeName.length() > 1 ? attributeName.substring(1) : "");
				method = this.getClass().getMethod(methodName);
				value = method.invoke(this, (Object[]) null);
			}
			catch (Exception e2)
			{
				System.out.println(this.getClass().getName() + ": Unable to retrieve value for attribute : " + attributeName + " : " + "\r\n");
				return null;
			}
		}
		catch (Exception e)
		{
			System.out.println(this.getClass().getName() + ": Unable to retrieve value for attributeName : " + attributeName + " : " + "\r\n" + e);
			return null;
		}
		return value;
	}

	/**
	 * Convert the passed object in xml with naming scheme that takes account
	 * for parent object naming convention. The following is the order of the
	 * dtermination of the tag name to attach to the Object. The Object's tag
	 * name, if a Type, then the Parent object's ListValueTagName if a
	 * Collection, else the value for the normalized or aliased attribute name if
	 * a property.
	 * 
	 * @param value
	 * @param tagName
	 *          is the representation for the attribute
	 * @param ns
	 *          the name space prefix for the tag
	 * @return
	 */
	protected String convertToXML(Object value, String tagName, String ns, boolean addXMLHeaders)
	{
		// default the tag name for the value, as it must come from the parent
		// object.
		String tagStart = (ns != null && !ns.trim().equals("") ? ns + ":" : "");
		String valueStr = null;
		Vector<XMLAttribute> attributes = null;
		if (value != null)
		{
			if (value instanceof XMLType)
			{
				// Non standard way of getting xml attributes for these objects,
				// due to Collection List needs to be able to convert objects on the
				// fly, so this is the workaround for those type of objects that can
				// be sublists
				XMLType xmlType = (XMLType) value;
				attributes = xmlType.getTagAttributes();
				if (value instanceof BaseXMLType)
				{
					// The child is rendered enclosed, without its own tag or header. The
					// attribute's tag name wraps it, together with the child's tag attributes.
					valueStr = ((BaseXMLType) value).toXML(false, true);
				}
				else
				{
					valueStr = xmlType.toXML(true);
				}
				// A typed child uses its own namespace prefix, not the prefix passed in by the
				// parent.
				tagStart = (xmlType.getTypeNameSpace() != null && !xmlType.getTypeNameSpace().trim().equals("") ? xmlType.getTypeNameSpace() + ":" : "");
				// Child namespace definitions move up into this object only when headers are being
				// written, so they end up on the root tag.
				if (addXMLHeaders) collectNameSpaceDefinitions((XMLType) value);
			}
			else if (value instanceof XMLable)
			{
				XMLable xmlAble = (XMLable) value;
				valueStr = xmlAble.toXML();
			}
			else if (value instanceof Collection)
			{
				// if this is a List, set or collection type, then create internal
				// tags for each of it's members
				valueStr = convertCollectionToXML((Collection<?>) value, tagName, ns, addXMLHeaders);
			}
			else if (value instanceof Map)
			{
				// if this is a map, then create an entry for each of it's members
				valueStr = convertMapToXML((Map<?,?>) value, addXMLHeaders);
			}
			else if (value instanceof Class)
			{
				valueStr = ((Class<?>) value).getName();
			}
			else
			{
				valueStr = XMLUtils.normalize(value.toString());
			}
		}
		if (valueStr == null)
		{
			return "";
		}
		else if (StringUtils.isEmpty(tagName) || (value instanceof Collection && !isDisplayList()))
		{
			// return the value without a tag for lists when no list tag, or
			// not displaying lists
			return valueStr;
		}
		return XMLUtils.createTag(tagStart + tagName, valueStr, attributes);
	}

	/**
	 * Convert a list or set or other collection object to xml using the passed
	 * tag name
	 * 
	 * @param values
	 * @param tagName
	 * @return
	 */
	protected String convertCollectionToXML(Collection<?> values, String tagName, String ns, boolean addXMLHeaders)
	{
		String valueStr = null;
		// if this is a List, set or collection type, then create internal
		// tags for each of it's members
		StringBuffer tmpBuffer = new StringBuffer();
		Vector<XMLAttribute> attributes = null;
		if (values != null && values.size() > 0)
		{
			Object tmpValue;
			Iterator<?> it = values.iterator();
			while (it.hasNext())
			{
				tmpValue = it.next();
				if (tmpValue instanceof XMLType)
				{
					// always over ride the tag name for xml objects in a
					// collection. Whether or not to actually exhibit that tag
					// is independent of wrapping the collection.
					attributes = ((XMLType) tmpValue).getTagAttributes();
					if (isDisplayList())
					{
						// With displayList on, each member is wrapped in listValueTag ("value" by
						// default). With it off, each member gets the attribute tag name, repeated
						// once per member.
						tmpBuffer.append(XMLUtils.createTag(getListValueTag(), ((XMLType) tmpValue).toXML(true), attributes));
					}
					else
					{
						tmpBuffer.append(XMLUtils.createTag(tagName, ((XMLType) tmpValue).toXML(true), attributes));
					}
					if (addXMLHeaders) collectNameSpaceDefinitions((XMLType) tmpValue);
				}
				// no more? just display the object, set, or list
				else if (isDisplayList())
				{
					// Non-typed members get no namespace prefix and never collect headers.
					tmpBuffer.append(convertToXML(tmpValue, getListValueTag(), null, false));
				}
				else
				{
					tmpBuffer.append(convertToXML(tmpValue, tagName, null, false));
				}
			}

			// a list tag is used when displaying lists with the name of the list..
			// no
			// list attributes supported.
			if (isDisplayList() && !StringUtils.isEmpty(getListTag()))
			{
				valueStr = XMLUtils.dataTag(getListTag(), tmpBuffer.toString());
			}
			else
			{
				valueStr = tmpBuffer.toString();
			}
		}
		return valueStr;
	}

	/**
	 * Convent a map to xml as an enty in a collection of entries. Each entry
	 * tag is "entry".
	 * 
	 * @param valueMap
	 * @return
	 */
	protected String convertMapToXML(Map<?,?> valueMap, boolean addXMLHeaders)
	{
		String valueStr = null;
		// create an entry tag for each of the map's members
		StringBuffer tmpBuffer = new StringBuffer();
		Vector<XMLAttribute> attributes = null;
		// An empty map gives null, and so no tag in convertToXML.
		if (valueMap.size() > 0)
		{
			Object key, tmpValue;
			Iterator<?> it = valueMap.keySet().iterator();
			while (it.hasNext())
			{
				key = it.next();
				tmpValue = valueMap.get(key);
				// no sense dumping empties
				if (tmpValue == null || StringUtils.isEmpty(tmpValue.toString()))
				{
					continue;
				}
				if (tmpValue instanceof XMLType)
				{
					attributes = ((XMLType) tmpValue).getTagAttributes();
					// XMLType values are written enclosed inside a "value" tag that carries their
					// tag attributes.
					tmpBuffer.append(XMLUtils.dataTag("entry", convertToXML(key, "key", null, false) + XMLUtils.createTag("value", ((XMLType) tmpValue).toXML(true), attributes)));
					if (addXMLHeaders) collectNameSpaceDefinitions((XMLType) tmpValue);
				}
				else
				{
					tmpBuffer.append(XMLUtils.dataTag("entry", convertToXML(key, "key", null, false) + convertToXML(tmpValue, "value", null, false)));
				}
			}

			valueStr = tmpBuffer.toString();
		}
		return valueStr;
	}

	/**
	 * Collect any name space definitions from the xml for this xml. Add only if
	 * doesn't exist.
	 * 
	 * @param xml
	 */
	protected void collectNameSpaceDefinitions(XMLType xml)
	{
		if (xml == null) return;
		Vector<XMLAttribute> nsDefs = xml.getNameSpaceDefinitions();
		if (CollectionUtils.isNotEmpty(nsDefs))
		{
			Iterator<XMLAttribute> it = nsDefs.iterator();
			while (it.hasNext())
			{
				XMLAttribute nsObj = it.next();
				addNameSpaceDefinition(nsObj);
			}
		}
	}

	/**
	 * Compare the name of the node with the passed name, regardless if there
	 * is a : name space separator.
	 * 
	 * @param node
	 * @param name
	 * @return
	 */
	protected boolean nodeNameEquals(Node node, String name)
	{
		// For example, "ns:Name" matches "name". Case is ignored, and a null node gives false.
		String nodeName = (node != null ? node.getNodeName() : null);
		int index = (nodeName != null ? nodeName.indexOf(":") : -1);
		boolean hasTS = index >= 0;
		if (nodeName != null && (nodeName.equalsIgnoreCase(name) || (hasTS && nodeName.substring(index + 1).equalsIgnoreCase(name))))
		{
			return true;
		}
		return false;
	}

	/**
	 * Get the value from a node. The asummption is that it has a direct text child
	 * that is a text node.
	 * 
	 * @param node
	 * @return
	 */
	protected String getTextValueFromNode(Node node)
	{
		return XMLUtils.getTextValueFromNode(node);
	}

	/**
	 * Convert the node passed to an xml string.
	 * 
	 * @param node
	 * @return
	 */
	protected String convertNodeToText(Node node)
	{
		return XMLUtils.convertNodeToString(node);
	}
	
	/**
	 * Clear and release all instance collections and names.
	 */
	public synchronized void dispose()
	{
		// After dispose the lazy getters return new empty collections and the tag name is derived
		// from the class again. The null listTag drops the list wrapper. The shared per-class
		// cache is left untouched.
		if (nameSpaceDefinitions != null) nameSpaceDefinitions.clear();
		nameSpaceDefinitions = null;
		if (sequence != null) sequence.clear();
		sequence = null;
		if (tagAttributes != null) tagAttributes.clear();
		tagAttributes = null;
		if (privateAttributes != null) privateAttributes.clear();
		privateAttributes = null;
		tagName = null;
		if (attributeTagNameMap != null) attributeTagNameMap.clear();
		attributeTagNameMap = null;
		listTag = null;
		listValueTag = null;
		typeNameSpace = null;
	}

	/*
	 * @see com.dorlarix.utils.xml.XMLType#buildFromXML(org.w3c.dom.Node)
	 */
	@Override
	public void buildFromXML(Node startNode)
	{
		// do nothing. implemented by base sub classes
	}
	
	/**
	 * Build the object from the XML.
	 * 
	 * @param startNode
	 */
	protected void autoBuildFromXML(Node startNode)
	{
		XMLUtils.autoBuildFromXML(this, startNode);
	}
	
	/**
	 * Build this object from the xml string.
	 * 
	 * @param xmlStr
	 */
	protected void buildFromXML(String xmlStr)
	{
		if (StringUtils.isNotEmpty(xmlStr))
		{
			 // Nothing is parsed for an empty string.
			 ParsedDocument doc = new ParsedDocument(xmlStr);
			 buildFromXML(doc.getDocument());
		}
	}
	
	/**
	 * Find the attribute name based on the tag name.
	 * @param tagName
	 * @return
	 */
	protected String getTagAttributeName(String tagName)
	{
		String attributeName;
		// Returns the first key whose tag name matches. Hashtable order is unspecified, so if two
		// attributes share a tag name, either one may be returned.
		Iterator<String> it = getAttributeTagNameMap().keySet().iterator();
		while (it.hasNext())
		{
			attributeName = it.next();
			String mappingName = getAttributeTagNameMap().get(attributeName);
			if (StringUtils.equalsNotEmptyIgnoreCase(tagName, mappingName))
			{
				return attributeName;
			}
		}
		return null;
	}
	
	/**
	 * Get the Hashtable, from lazy loaded, that contains the attributeName=tagName map.
	 * @return
	 */
	protected Hashtable<String, String> getAttributeTagNameMap()
	{
		if (attributeTagNameMap == null)
		{
			attributeTagNameMap = new Hashtable<String, String>();
		}
		return attributeTagNameMap;
	}

	protected void writeObjectAsXML(ObjectOutputStream out) throws IOException
	{
		// writeUTF is limited to 65535 encoded bytes, so larger XML throws UTFDataFormatException.
		if (out != null) out.writeUTF(this.toXML());
	}
	
	protected void readObjectAsXML(ObjectInputStream in) throws IOException
	{
		// The base buildFromXML(Node) does nothing, so state is only restored when a subclass
		// overrides it.
		if (in != null) buildFromXML(in.readUTF());
	}

}
