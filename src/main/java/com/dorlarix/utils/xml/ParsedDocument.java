package com.dorlarix.utils.xml;

import com.dorlarix.utils.resources.ResourceUtils;
import com.dorlarix.utils.string.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jdom.JDOMException;
import org.jdom.output.DOMOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A ParsedDocument is an XML document implementation.
 * From the ParsedDocument class you can get any value. You can get a NodeList matching
 * directly from the XML. You can get a Vectors with Nodes Matching directly
 * from the XML You can get as static objects String, long, int, float, Vector
 * 
 */
public class ParsedDocument

{

	/**
	 * The document.
	 */
	private Document doc;

	/**
	 * A cache of sub-documents, keyed by the startTag being looked up
	 */
	// Sub-documents are cached because this could be done a lot when
	// searching out xml.
	private Hashtable<String, ParsedDocument[]> sdCache = new Hashtable<String, ParsedDocument[]>();

	/**
	 * Whether or not we had bad xml
	 */
	private boolean errorOnLoad = false;
	
	
	/**
	 * Leaves doc null until the calling constructor sets it.
	 */
	protected ParsedDocument() {
		super();
		
	}	
	
	

	/**
	 * Constructs a ParsedDocument from the given stream.
	 * 
	 * @param ins
	 *            The InputStream to parse the XML from.
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public ParsedDocument(InputStream ins) throws ParserConfigurationException, IOException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(false);
		disableExternalEntities(factory);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(null);
		doc = builder.parse(ins);
	}


	
	public ParsedDocument(String XML) 
	{
		this(XML, null);
	}
	
	
	/**
	 * Constructs a ParsedDocument from the given string.
	 * @param XML
	 * @param encoding -> Such as UTF8
	 */
	public ParsedDocument(String XML, String encoding)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(false);
		DocumentBuilder builder = null;
		
		try
		{
			// Trimmed first because the parser rejects anything before an XML declaration, and the
			// startsWith test would miss it too.
			if(XML != null) XML	= XML.trim();
			// Text starting with a declaration skips the well-formedness check. This exception is
			// caught below like any parse error, so callers see wasErrorOnLoad() rather than an
			// exception, and with builder still null doc stays null.
			if(
				StringUtils.isEmpty(XML) ||
				!(XML.startsWith("<?xml") || XMLStringUtils.isWellFormedXML(XML))
			)	throw new IllegalArgumentException("ParsedDocument(String,String): String is NOT Parseable XML. : " + XML);
					
			disableExternalEntities(factory);
			builder = factory.newDocumentBuilder();
			builder.setErrorHandler(null);
			
			// Without an encoding the string is turned into bytes with the platform default
			// charset; an unknown encoding name is caught below as a load error.
			if(StringUtils.isEmpty(encoding))
				doc = builder.parse(new ByteArrayInputStream(XML.getBytes()));
			else
				doc = builder.parse(new ByteArrayInputStream(XML.getBytes(encoding)));
	
		}
		catch(Exception e)
		{
			errorOnLoad = true;
			System.out.println("Error while parsing: " + e);
		}		
		
		// When parsing failed after the builder was made, doc becomes an empty <nothing> root so
		// lookups find nothing instead of failing on a null document; errorOnLoad stays true.
		if(doc == null && builder != null)
		{
			try
			{
				doc = builder.parse(new ByteArrayInputStream("<nothing></nothing>".getBytes()));
			}
			catch(Exception e)
			{
				errorOnLoad = true;
			}
		}
	}


	/**
	 * Failures are caught and reported through wasErrorOnLoad(); doc then stays null.
	 */
	public ParsedDocument(File file)
	{
		this();
		try {
			DocumentBuilderFactory factory = null;
			factory = DocumentBuilderFactory.newInstance();
			factory
					.setValidating(false);
			factory.setNamespaceAware(false);
			disableExternalEntities(factory);

			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();
			builder.setErrorHandler(null);
			doc = builder.parse(file);
		}
		catch(Exception e)
		{
			errorOnLoad = true;
			System.out.println("Error while parsing xml: " + e);
			System.out.println("Attempted to parse : "+file);
			e.printStackTrace();
		}
	}

	/**
	 * Constructor from a Document
	 * (just casts document to Node and calls ParsedDocument(Node startNode)
	 * @param doc
	 */
	public ParsedDocument(Document doc)
	{
		this((Node)doc);
	}
	
	/**
	 * Constructor for a JDOM document 
	 * (Be sure to verify that wasErrorOnLoad() is false if you think there might be a problem)
	 * @param jDomDoc
	 */
	public ParsedDocument(org.jdom.Document jDomDoc)
	{
		this();
		DOMOutputter dOut = new DOMOutputter();
		try
		{
			doc = dOut.output(jDomDoc);
		}
		catch(JDOMException e)
		{
			errorOnLoad = true;
			System.out.println("Error while converting jdom: " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Constructor for objects being created from an already parsed document
	 * @param startNode -> This can be the Document from a ParsedDocument, or the Element from a ParsedDocument.getNodes()
	 */
	public ParsedDocument(Node startNode)
	{
		this();
		
		if(startNode instanceof Document)
		{
			// Deep copy, so this instance never shares nodes with the source document.
			this.doc = (Document)startNode.cloneNode(true);
		}
		else if(startNode.getNodeType() == Node.ELEMENT_NODE)
		{
			DocumentBuilderFactory factory = null;
			try
			{
				factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(false);
				factory.setNamespaceAware(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				builder.setErrorHandler(null);
				
				
				// The clone is adopted into the new empty document before being appended as its
				// root; appending a node owned by another document is not allowed in DOM.
				Element clone = (Element)startNode.cloneNode(true);
				doc = builder.newDocument();
				doc.adoptNode(clone);
				doc.appendChild(clone);	
			}
			catch (ParserConfigurationException e)
			{
				errorOnLoad = true;
				e.printStackTrace();
			}
		}
		else
		{
			// Text, attribute and other node types are rejected.
			throw new IllegalArgumentException("startNode must be either a document node or an element node.");
		}
	}
	
	/**
	 * Constructor from a resource name/path
	 * @param url
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public ParsedDocument(URL url) throws ParserConfigurationException, IOException, SAXException
	{
		this(url.openStream());
	}
	
	/**
	 * Constructor from a resource name/path
	 * @param uri
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public ParsedDocument(URI uri) throws ParserConfigurationException, IOException, SAXException
	{
		this(uri.toURL());
	}

	/**
	 * Keeps the parser from resolving external entities
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory) throws ParserConfigurationException
	{
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}
	
	/**
	 * Check to see if there was an error during the load method for this DOM
	 * @return
	 */
	public boolean wasErrorOnLoad()
	{
		return errorOnLoad;
	}

	/**
	 * Gets all of the elements anywhere in the document with a certain
	 * (lower-cased) tag name.
	 * 
	 * @param name
	 *            The XML Tag to be searching for
	 * @return NodeList containing all nodes in the XML document with name as their
	 *         name, or null if name is empty.
	 */
	public NodeList getNodeList(String name)
	{
		// A missing document gives an empty list and an empty name gives null. The name is
		// lower-cased and the DOM match is case-sensitive, so tags with upper-case letters are
		// never found here.
		if (getDocument() == null) { return new NodeList()
		{

			@Override
			public int getLength()
			{
				return 0;
			}

			@Override
			public Node item(int index)
			{
				return null;
			}
		}; }

		if (name == null || name.equals(""))
			return null;

		return getDocument().getElementsByTagName(name.toLowerCase());
	}
	
	/**
	 * Gets all of the items from the xml with a certain tag name. It will only
	 * look for top-level elements or attributes, so you can't do foo/bar/blah.
	 * For nested foo/bar stuff, you'll need to do foo, then make a new
	 * ParsedDocument from the first foo node.
	 * 
	 * @param name
	 *            The XML Tag to be searching for
	 * @return Vector containing all nodes in the XML document with name as
	 *         their name.
	 */
	public Vector<Node> getNodes(String name)
	{
		// A root attribute with the name wins: only that attribute is returned, never the child
		// elements. Otherwise only direct children of the root match, ignoring case. For <a
		// id="1"><id>2</id></a>, "id" gives just the attribute.
		if (name == null || name.equals("")) return null;

		Vector<Node> retVector = new Vector<Node>();

		// Check to see if it's an attribute first
		Node attrNode = null;
		boolean isAttribute = false;
		attrNode = getAttributeNode(name);

		if (attrNode != null)
		{
			retVector.add(attrNode);
			isAttribute = true;
		}

		if (!isAttribute && getDocument().getDocumentElement() != null)
		{
			NodeList values = getDocument().getDocumentElement().getChildNodes();

			for (int i = 0; i < values.getLength(); i++)
			{
				Node node = values.item(i);

				{
					if (node.getNodeName().equalsIgnoreCase(name))
					{
						retVector.add(node);
					}
				}
			}

		}

		return retVector;
	}

	/**
	 * Gets an attribute node by name. Only looks at the top element of the document
	 * @param name
	 * @return The attributed named name or null
	 */
	public Node getAttributeNode(String name)
	{
		Node attr = null;
		if (getDocument().getDocumentElement() != null)
		{
			NamedNodeMap attrMap = getDocument().getDocumentElement().getAttributes();

			if (attrMap != null)
			{
				// Stops at the first name matching without regard to case; DOM gives no order for
				// attributes.
				for (int i = 0; i < attrMap.getLength() && attr == null; i++)
				{
					Node node = attrMap.item(i);

					if (node.getNodeName().equalsIgnoreCase(name))
					{
						attr = node;
					}
				}
			}
		}
		return attr;
	}
	
	
	
	/**
	 * Get the node's value. Looks at first text node type child of the node.
	 * If the node is of type Text, then looks at itself.
	 * @param node
	 * @return
	 */
	public static String getTextValueFromNode(Node node)
	{
		return XMLUtils.getTextValueFromNode(node);
	} 
	
	

	/**
	 * Gets a String from a given type. 
	 * It will only look for top-level elements or attributes, so you can't do foo/bar/blah.
	 * 
	 * @param name the name of the element or attribute to look for
	 * @return a String containing the first incidence of the look-up or 
	 * the empty string "" if the look-up fails.
	 */
	public String getString(String name)
	{
		// Returns "" on no match or on any exception; a null name ends here through the caught
		// NullPointerException.
		String returner = "";

		try
		{
			// may have multiple values so using a vector
			Vector<Node> nodes = getNodes(name);

			if (nodes.size() <= 0)
				return returner;

			// Use the first one
			Node node = nodes.get(0);
			returner = getTextValueFromNode(node);
		}
		catch(Exception e)
		{
			System.out.println("Error retrieving "+name+": "+e);
		}

		return returner;
	}

	/**
	 * Gets a long from a given type
	 * 
	 * @param name
	 *            the name of the element or attribute to look for
	 * @return a long from the first incidence of the look-up
	 */
	public long getLong(String name)
	{
		// Narrowing truncates toward zero, turns NaN into 0 and clamps to the long range, e.g.
		// "2.9" gives 2 and a missing value gives 0.
		return (long) getDouble(name);
	}

	/**
	 * Gets an int from a given type
	 * 
	 * @param name
	 *            the name of the element or attribute to look for
	 * @return an int from the first incidence of the look-up
	 */
	public int getInt(String name)
	{
		// Same narrowing to the int range, e.g. "-3.7" gives -3.
		return (int) getDouble(name);
	}

	/**
	 * Gets a float from a given type
	 * 
	 * @param name
	 *            the name of the element or attribute to look for
	 * @return a float from the first incidence of the look-up
	 */
	public float getFloat(String name)
	{
		return (float) getDouble(name);
	}

	/**
	 * Gets a double from a given type
	 * 
	 * @param name
	 *            the name of the element or attribute to look for
	 * @return a double from the first incidence of the look-up, or NaN if it is not a number
	 */
	public double getDouble(String name)
	{
		String str = getString(name);
		// Only text StringUtils.isNumber accepts is parsed; missing or other text gives NaN.
		if (StringUtils.isNumber(str)) { return Double.parseDouble(getString(name)); }
		return Double.NaN;
	}

	/** 
	 * Get a list from xml. Lists must be in the format of
	 * <list>
	 * 	<value>data</value>
	 * </list>
	 * 
	 * This will get all of the "value"s that are under "list".
	 * 
	 * @param name -> The name of the tag for the list.
	 * @return A vector of objects from the list. (would return <value>data</value> as data)
	 */
	public List<String> getList(String name)
	{
		// Each level looks only at direct children of the root, e.g.
		// <name><list><value>a</value><value>b</value></list></name> gives [a, b]. For a non-empty
		// tag getSubDocuments returns an array, so no match gives an empty list.
		List<String> list = null;
		ParsedDocument[] subDocs = getSubDocuments(name);
		if(subDocs != null)
		{
			list = new Vector<String>();
			for(int i = 0; i < subDocs.length; i++)
			{
				ParsedDocument listDocs[] = subDocs[i].getSubDocuments("list");
				if(listDocs != null)
				{
					for(int j = 0; j < listDocs.length; j++)
					{
						list.addAll(listDocs[j].getStringList("value"));
					}
				}
			}
		}
		return list;
	}

	/**
	 * Get a list of ParsedDocuments with the specified item tag
	 * @param listTag  - Ex: "list"
	 * @param listValueTag - Ex: "value"
	 * @return
	 */
	public List<ParsedDocument> getList(String listTag, String listValueTag)
	{
		List<ParsedDocument> list = null;
		ParsedDocument[] subDocs = getSubDocuments(listTag);
		if(subDocs != null)
		{
			list = new Vector<ParsedDocument>();
			for(int i = 0; i < subDocs.length; i++)
			{
				ParsedDocument listDocs[] = subDocs[i].getSubDocuments(listValueTag);
				if(listDocs != null)
				{
					for(int j = 0; j < listDocs.length; j++)
					{
						list.add(listDocs[j]);
					}
				}
			}
		}
		return list;
	}

	/** 
	 * Get a map from xml, as XMLUtils and BaseXMLType write it. Maps must be in the format of
	 * <name>
	 * 	<entry>
	 * 		<key>data1key</key>
	 * 		<value>data1value</value>
	 * 	</entry>
	 *  <entry>
	 * 		<key>data2key</key>
	 * 		<value>data2value</value>
	 * 	</entry>
	 * </name>
	 * 
	 * This will get all of the "entry"s that are under "name".
	 * 
	 * @param name -> The name of the tag for the map.
	 * @return A Hashtable of the key/value pairs from the map.
	 */
	public Map<String, String> getMap(String name)
	{
		// getString gives "" for a missing key or value, so such entries are stored under or as
		// ""; a repeated key keeps the last value.
		Map<String, String> map = null;
		ParsedDocument[] subDocs = getSubDocuments(name);
		if(subDocs != null)
		{
			map = new Hashtable<String, String>();
			for(int i = 0; i < subDocs.length; i++)
			{
				ParsedDocument entryDocs[] = subDocs[i].getSubDocuments("entry");
				if(entryDocs != null)
				{
					for(int k = 0; k < entryDocs.length; k++)
					{
						map.put(entryDocs[k].getString("key"), entryDocs[k].getString("value"));
					}
				}
			}
		}
		return map;
	}
	
	/**
	 * Gets a Vector of Strings from a given type....for lists.
	 * For example...
	 * <pre>
	 * 	<locpartner>
	 * 		<partner_name>Partner 1</partner_name>
	 * 		<partner_name>Partner 2</partner_name>
	 * 	</locpartner>
	 * </pre>
	 * 
	 * or
	 * 
	 * <pre>
	 * 	<locpartner>
	 * 		Partner 1
	 * 		Partner 2
	 * 	</locpartner>
	 * </pre>
	 * And the separators between the values can be anything.
	 * 
	 * @param name
	 *            the name of the element or attribute to look for
	 * @return a Vector<String> containing the value of the elements 
	 */
	public Vector<String> getStringList(String name)
	{
		// For each match the node's own text is added when not blank, then each element child is
		// added as converted by convertNodeToString, not as its text.
		Vector<String> strings = new Vector<String>();

		// will have multiple values so using a vector
		Vector<Node> values = getNodes(name);

		for (int i = 0; i < values.size(); i++)
		{
			Node node = values.get(i);

			String text = getTextValueFromNode(node);
			if(text != null && !text.trim().equals(""))
			{
				strings.add(text);
			}
				
			
			if (node.hasChildNodes())
			{
				Node child = node.getFirstChild();

				child = node.getFirstChild();

				while (child != null)
				{
					if (child.getNodeType() == Node.ELEMENT_NODE)
					{
						strings.add(convertNodeToString(child));
					}

					child = child.getNextSibling();
				}
			}
		}
		
		return strings;
	}

	/**
	 * Gets a Vector of Ints from a given type....for lists.
	 * For example...
	 * <br>
	 * <pre>
	 * 	<locpartner>
	 * 		<partner_name>1</partner_name>
	 * 		<partner_name>2</partner_name>
	 * 	</locpartner>
	 * </pre>
	 * 
	 * or
	 * 
	 * <pre>
	 * 	<locpartner>
	 * 		1
	 * 		2
	 * 	</locpartner>
	 * </pre>
	 * 
	 * @param name
	 *            the name of the element or attribute to look for
	 * @return a Vector containing Integers from the document
	 */
	public Vector<Integer> getIntegerList(String name)
	{
		Vector<Integer> ints = new Vector<Integer>();

		// Unlike the other lookups this searches the whole document, not just root children. Text
		// is trimmed, so " 42 " gives 42, while blank or non-integer text throws
		// NumberFormatException.
		NodeList values = getDocument().getElementsByTagName(name.toLowerCase());
		for (int i = 0; i < values.getLength(); i++)
		{
			ints.add(new Integer(values.item(i).getTextContent().trim()));
		}

		return ints;
	}

	/**
	 * Gets a boolean from a given type
	 * 
	 * @param name
	 *            the name of the element or attribute to look for
	 * @return a boolean from the first incidence of the look-up
	 */
	public boolean getBoolean(String name)
	{
		String str = getString(name);
		boolean val = false;
		// Only exact lower-case "true" is true; "TRUE" or "yes" give false.
		if( str != null && str.equals("true"))
		{
			val = true;
		}
		return val;
	}

	/**
	 * Reads the "x", "y" and "z" values as cartesian coordinates.
	 * 
	 * @return
	 */
	public double[] getCartesian()
	{
		double[] coords = new double[3];
		
		// A missing coordinate gives "", which makes parseDouble throw NumberFormatException.
		coords[0] = Double.parseDouble(getString("x"));
		coords[1] = Double.parseDouble(getString("y"));
		coords[2] = Double.parseDouble(getString("z"));
		
		return coords;
	}
	
	
	/**
	 * Will get the child nodes of the root_tag_name node
	 * @param utf_xml -> The SRC xml data
	 * @param root_tag_name -> The root tag name from which we will lift the child nodes as a NodeList.
	 * @param encoding
	 * @return
	 * @throws Exception
	 */
	public static NodeList getChildNodeList(File utf_xml, String root_tag_name, String encoding) throws Exception
	{
		String xml = StringUtils.readFileUTF(utf_xml);//XML
		ParsedDocument pd = new ParsedDocument(xml, encoding);	//XML
		NodeList nl = pd.getNodeList(root_tag_name);
		// Returns the children of the first match only; with no match the empty list is returned
		// as is, and null for an empty tag name.
		if(nl != null && nl.getLength() > 0)
		{
			Node node = nl.item(0);
			return node.getChildNodes();
		}
		return nl;
	}
	
	/**
	 * Will get the child nodes of the root_tag_name node
	 * @param utf_xml -> The SRC xml data
	 * @param root_tag_name -> The root tag name from which we will lift the child nodes as a NodeList.
	 * @return
	 * @throws Exception
	 */
	public static NodeList getChildNodeList(File utf_xml, String root_tag_name) throws Exception
	{
		return getChildNodeList(utf_xml, root_tag_name, null);
	}
	


	/**
	 * Will get the child nodes of the root_tag_name node
	 * @param xml -> The SRC xml data
	 * @param root_tag_name -> The root tag name from which we will lift the child nodes as a NodeList.
	 * @param encoding
	 * @return
	 * @throws Exception
	 */
	public static NodeList getChildNodeList(String xml, String root_tag_name, String encoding) throws Exception
	{
		ParsedDocument pd = new ParsedDocument(xml, encoding);	//XML
		NodeList nl = pd.getNodeList(root_tag_name);
		
		if(nl != null && nl.getLength() > 0)
		{
			Node node = nl.item(0);
			return node.getChildNodes();
		}
		return nl;
	}
	
	/**
	 * Will get the child nodes of the root_tag_name node
	 * @param xml -> The SRC xml data
	 * @param root_tag_name -> The root tag name from which we will lift the child nodes as a NodeList.
	 * @return
	 * @throws Exception
	 */
	public static NodeList getChildNodeList(String xml, String root_tag_name) throws Exception
	{
		return getChildNodeList(xml, root_tag_name, null);
	}

	/**
	 * Returns the inner xml of the ParsedDocument (just prints out what is inside the
	 * root element in the file)
	 * Call convertNodeToString(Node node) for other nodes
	 * @return String of inner contents of start tag or null if none 
	 *
	 */
	@Override
	public String toString()
	{
		// Serializes the root element; equals compares these strings.
		return convertNodeToString(getDocument().getDocumentElement());
	}
	
	/**
	 * Gets just the first document of the tree
	 * If you wanted more internal documents, use getSubDocuments (plural) 
	 * @param startTag
	 * @return A sub ParsedDocument of elements from the start tag or null if none found
	 */
	public ParsedDocument getSubDocument(String startTag)
	{
		ParsedDocument [] docs = getSubDocuments(startTag);
		if(docs != null && docs.length > 0)
		{
			return docs[0];
		}
		return null;		
	}
	
	
	/**
	 * Get a set of ParsedDocument from an internal location in the XML
	 * @param startTag
	 * @return The sub documents, empty if none found
	 */
	public ParsedDocument[] getSubDocuments(String startTag)
	{
		// Will have multiple values so use a vector
		Vector<Node> nodes = getNodes(startTag);

		// A cached array is reused whenever its length equals the current number of matches; empty
		// results are never cached. Each entry is a deep copy, so edits to a sub-document do not
		// reach this document.
		ParsedDocument[] docs = sdCache.get(startTag);
		if (docs == null || docs.length != nodes.size())
		{
			if (nodes != null && nodes.size() > 0)
			{
				docs = new ParsedDocument[nodes.size()];
			}
			else
			{
				docs = new ParsedDocument[0];
			}

			for (int i = 0; i < nodes.size(); i++)
			{
				Node node = nodes.get(i);
				if(node != null)
				{
					docs[i] = new ParsedDocument(node);
				}
			}
			if (docs != null && docs.length > 0)
			{
				sdCache.put(startTag, docs);
			}

			return docs;
		}
		return docs;
	}
	
	/**
	 * Get a vector of ParsedDocument from an internal location in the XML
	 * @param startTag
	 * @return A vector containing the documents or empty no documents were found
	 */
	public Vector<ParsedDocument> getSubDocumentsVector(String startTag)
	{
		Vector<ParsedDocument> vector = new Vector<ParsedDocument>();
		ParsedDocument docs[] = getSubDocuments(startTag);
		if(docs == null) return vector;
		for(int i = 0; i < docs.length; i++)
		{
			if(docs[i] != null) vector.add(docs[i]);
		}
		return vector;
	}
	
	/**
	 * Converts an XML Node to a string for output.
	 * Does not add a new line character at the end.
	 * 
	 * @param node -> The Node to convert to a string.
	 * @return The string value of the node. (Such as all children)
	 */
	public static String convertNodeToString(Node node)
	{
		return XMLUtils.convertNodeToString(node, false);
	}	
	
	/**
	 * Converts an XML Node to a string for output
	 * 
	 * @param node -> The Node to convert to a string.
	 * @return The string value of the node. (Such as all children)
	 */
	public static String convertNodeToString(Node node, boolean addEOL)
	{
		return XMLUtils.convertNodeToString(node, addEOL);
	}

	/**
	 * Gets the name of the document type
	 * @return The name of the XML rootelement
	 */
	public String getXMLType()
	{
		return getDocument().getDocumentElement().getNodeName();
	}
	
	/**
	 * Gets the document associated with this ParsedDocument
	 * @return the document
	 */
	public Document getDocument()
	{
		return doc;
	}


	/**
	 * Saves the ParsedDocument to the path variable as a file
	 * 
	 * @param path -> The path to save the file as... (does not have to end in .xml)
	 *            (The path will auto generate dirs if need be)
	 */
	public void saveToFile(String path)
	{
        String fileName = path;
        
        // ".xml" anywhere in the path counts, so "a.xml.bak" is kept as is while "report" becomes
        // "report.xml".
        if(fileName.indexOf(".xml")< 0)
        {
        	fileName = path.concat(".xml");
        }
        try
        {
        	//Open the file
			File file = new File(fileName);
			
			//If file doesn't exist
			if(!file.exists())
			{
				//If the path isn't found, create it
				if(file.getParentFile() != null && !file.getParentFile().exists())
				{
					// The file is created before the content is checked, so an empty file is left
					// when there is nothing to write.
					file.getParentFile().mkdirs();
				}
				
				//Create the file
				file.createNewFile();
			}
			
			if(getDocument() != null && getDocument().getDocumentElement() != null)
			{
				String docStr = convertNodeToString(getDocument().getDocumentElement(), true);
				
				if(StringUtils.isNotEmpty(docStr))
				{
					FileOutputStream fos = new FileOutputStream(file);
					// Bytes use the platform default charset.
					fos.write(docStr.getBytes());
					fos.flush();
					fos.close();
				}
				else
				{
					System.err.println("ParsedDocument.saveToFile: Document is not null, but no text found, saving file "+fileName);
				}
			}
			else
			{
				System.err.println("ParsedDocument.saveToFile: Document is somehow null, saving file "+fileName);
			}
			
		} catch (IOException e)
		{
			System.err.println("ParsedDocument.saveToFile: Unable to save file + "+fileName);
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the XML into the document
	 * 
	 * @param fileName
	 */
	public void loadFromXML(String fileName)
	{
		File file = new File(fileName);
		if(!file.exists())
		{
			// A resolved resource is turned into a File, which only a file: URI allows.
			URL url = ResourceUtils.resolveURL(fileName);
			try {
				file = new File(url.toURI());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		if(file.exists())
		{
			DocumentBuilderFactory factory = null;
			factory = DocumentBuilderFactory.newInstance();
			factory
					.setValidating(false);
			factory.setNamespaceAware(false);
			DocumentBuilder builder;
			try {
				disableExternalEntities(factory);
				builder = factory.newDocumentBuilder();
				// On failure the previous document is kept and errorOnLoad is left unchanged.
				this.doc = builder.parse(file);
				sdCache.clear();
			} catch (Exception e) {
				System.err.println("Unable to load from file "+fileName);
				e.printStackTrace();
			}
		}
	}
	
	public static void saveToFile(String path, ParsedDocument doc)
	{
		if(doc != null)
			doc.saveToFile(path);
	}

	public static void saveToFile(String path, String xml)
	{
		if(StringUtils.isNotEmpty(xml))
			new ParsedDocument(xml).saveToFile(path);
	}
	
	/**
	 * Returns an array of ParsedDocuments from the directory path.
	 * 
	 * @param path -> Can be a directory or file name. (if it's a file name and it's not a xml file, it'll fail and blow exceptions)
	 *                Recursive search not supported.
	 *                
	 * @return ParsedDocument[] -> Can be null or empty if nothing was found. (Or if everything failed)
	 */
	public static ParsedDocument[] loadXMLFiles(String path)
	{
		ParsedDocument[] docs = null;
		
		try
		{
			File file = new File(path);
			
			File[] xmlArray = null;
			
			//If it's a directory, load all the XML files from the specified path
			if(file.isDirectory())
			{
				
				xmlArray = file.listFiles(new FilenameFilter()
				{
		
					@Override
					public boolean accept(File dir, String name)
					{
						if(StringUtils.isNotEmpty(name))
						{
							// lastIndexOf gives -1 without a dot, so index is 0 and the name is
							// rejected; "a.XML" passes, "a.xml.bak" does not.
							int index = name.lastIndexOf(".")+1;
							if(index > 0)
							{
								String fileType = name.substring(index);
								return fileType.equalsIgnoreCase("xml");
							}
						}
						return false;
					}
				});
			}
			else if(file.isFile())
			{
				xmlArray = new File[1];
				xmlArray[0] = file;
			}
			
			
			if(xmlArray != null)
			{
				// One slot per file; files that fail to load stay null, so callers must skip null
				// entries. A path that is neither file nor directory ends in the catch below and
				// returns null.
				docs = new ParsedDocument[xmlArray.length];
				for(int i = 0; i < xmlArray.length; i++)
				{
					try
					{
						ParsedDocument doc = new ParsedDocument(xmlArray[i]);
						if(!doc.wasErrorOnLoad())
						{
							docs[i] = doc;
						}
					}
					catch(Exception e)
					{
						System.err.println("Error loading file: "+xmlArray[i]);
					}
					
				}
			}
			else
			{
				throw new FileNotFoundException(path);
			}
			
			return docs;
		}
		catch(Exception e)
		{
			System.out.println("Could not load files.");
			e.printStackTrace();
		}
		
		return docs;
	}

	/**
	 * Returns a PD based on the file. (shortcut method for constructor)
	 * @param file
	 * @return ParsedDocument
	 */
	public static ParsedDocument loadXMLFile(File file)
	{
		return new ParsedDocument(file);
	}
	
	
	/**
	 * Load an XML file from the string.  Looks for the XML file as a normal file
	 * and then as a resource.
	 * 
	 * @param fileName
	 * @return ParsedDocument or null if the file can't be found
	 */
	public static ParsedDocument loadXMLFile(String fileName)
	{
		File file = new File(fileName);
		if(!file.exists())
		{
			try
			{
				// Any failure to resolve the name gives null; a file that exists but is not XML
				// still returns a ParsedDocument with wasErrorOnLoad() true.
				URL loc = ResourceUtils.resolveURL(fileName);
				file = new File(loc.toURI());
			}catch(Exception e){file = null;}
		}
		
		if(file != null)
		{
			return loadXMLFile(file);
		}
		else
		{
			new FileNotFoundException(fileName+" (The system cannot find the path specified)").printStackTrace();
		}
		
		return null;
	}
	
	
	
	
	/**
	 * ParsedDocuments can be said to be equal if their toString values are the same
	 */
	@Override
	public boolean equals(Object o)
	{
		if(this == o) return true;
		
		if(o instanceof ParsedDocument)
			return StringUtils.equalsNotEmpty(this.toString(), o.toString());
		else return false;
	} 
	
	
	
	
	
}
