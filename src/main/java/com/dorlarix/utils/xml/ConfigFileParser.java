package com.dorlarix.utils.xml;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A simple xml config file parser
 */
public class ConfigFileParser {
	private Document configDoc;

	/**
	 * Default constructor
	 * 
	 * @param fileName
	 *            the name and path of the configuration file to open
	 */
	public ConfigFileParser(String fileName) throws IOException, SAXException, ParserConfigurationException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Features apply only to builders created after they are set, so this must come before
		// newDocumentBuilder; entity references to outside files or URLs are then not fetched.
		disableExternalEntities(factory);
		DocumentBuilder builder = factory.newDocumentBuilder();
		configDoc = builder.parse(new FileInputStream(fileName));// input file
	}

	/**
	 * Constructor when wan't to pass xml as buffer
	 * @param buffer
	 * @param file
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public ConfigFileParser(String buffer, boolean file) throws IOException, SAXException, ParserConfigurationException{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		DocumentBuilder builder = factory.newDocumentBuilder();
		configDoc = builder.parse(new InputSource(new StringReader(buffer)));

	}

	/**
	 * Keeps the parser from resolving external entities
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory) throws ParserConfigurationException {
		// setFeature throws ParserConfigurationException if the parser does not know the feature,
		// so construction fails instead of going on with entities enabled.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/**
	 * A function to return the value of a particular configuration element.
	 * 
	 * @param name
	 *            the name of the configuration element to return
	 * @return the string containing the value of this element or null if an
	 *         element by that name is not found
	 */
	public String getValueOf(String name) {
		// Takes the first text child of the first matching element, which may be plain whitespace,
		// e.g. " " for <a> <b/></a>.
		Vector results = getConfigElements(name);

		if (results.size() > 0) {
			return ((ConfigFileElement) results.get(0)).getValue();
		}

		return null;
	}

	/**
	 * Returns a vector of config file elements of a given name
	 * 
	 * @param name
	 *            the name of the element to return
	 * 
	 * @return a vector containing element matching the name, the vector will be
	 *         empty if none match
	 */
	public Vector<ConfigFileElement> getConfigElements(String name) {
		// Each text child becomes its own entry, so text split by child elements or comments gives
		// several entries. Text nodes have the name "#text" and null attributes, and an element
		// holding only elements gives nothing.
		Vector<ConfigFileElement> elements = new Vector<ConfigFileElement>();

		Node node, child;
		NodeList nodes = configDoc.getElementsByTagName(name);
		ConfigFileElement element;

		for (int i = 0; i < nodes.getLength(); i++) {
			node = nodes.item(i);

			if (node != null && node.hasChildNodes()) {
				child = node.getFirstChild();

				while (child != null) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						element = new ConfigFileElement(child.getNodeName(),
								child.getNodeValue(), child.getAttributes());
						elements.add(element);
					}

					child = child.getNextSibling();
				}
			}
		}

		return elements;
	}

	/**
	 * Looks up each tag in depth in turn and returns the nodes of the last one
	 * @param depth
	 * @return NodeList
	 */
	public NodeList getElement(Vector depth) {
		// Each pass replaces nodes, and each tag is searched over the whole document; an empty
		// vector returns null.
		NodeList nodes = null;
		
		for (int i = 0; i < depth.size(); i++) {
			String tag = (String) depth.get(i);
			nodes = configDoc.getElementsByTagName(tag);
		}
		
		return nodes;
	}

	public Vector getConfigElements2(String name) {
		Vector elements = new Vector();

		Node node;
		NodeList nodes = configDoc.getElementsByTagName(name);

		for (int i = 0; i < nodes.getLength(); i++) {
			node = nodes.item(i);

			// One entry per element, keeping its own name and attributes and the text of all its
			// descendants.
			elements.add(new ConfigFileElement(node.getNodeName(), node
					.getTextContent(), node.getAttributes()));
		}

		return elements;
	}

	public Vector getConfigElementsList(String name) {
		Vector elements = new Vector();
		ConfigFileElement element;
		Element section;
		Node title;

		NodeList sections = configDoc.getElementsByTagName(name);
		int numSections = sections.getLength();

		for (int i = 0; i < numSections; i++) {
			// getElementsByTagName only returns elements, so the cast holds.
			section = (Element) sections.item(i);
			title = section.getFirstChild();
			
			while (title != null) {
				// Skip over any whitespace
				while ( title != null && title.getNodeType() != Node.ELEMENT_NODE) {
					title = title.getNextSibling();
				}
				
				if (title != null) {
					element = new ConfigFileElement(title.getNodeName(),
							title.hasChildNodes() ? title.getFirstChild().getNodeValue() : null, title
									.getAttributes());
					
					elements.add(element);
					title = title.getNextSibling();
				}

			}
		}

		return elements;
	}

	public NodeList getXMLNodes(String name) {
		return configDoc.getElementsByTagName(name);
	}

	public Node getXMLNode(String name) {
		NodeList nodes = configDoc.getElementsByTagName(name);
		if (nodes.getLength() > 0)
			return nodes.item(0);		//return first found node called name
		return null;
	}

	public Color parseColorFromXML(String name) {
		// -1 marks a channel not yet seen, and all three must be found for a Color, e.g. red 255,
		// green 128, blue 0 gives Color(255, 128, 0). An explicit negative value counts as
		// missing, non-numeric text throws NumberFormatException, and values above 255 make Color
		// throw IllegalArgumentException.
		int blue = -1;
		int red = -1;
		int green = -1;
		Node colorRoot = getXMLNode(name);

		if (colorRoot == null)
			return null;

		NodeList colorNodes = colorRoot.getChildNodes();

		if (colorNodes == null)
			return null;

		Node n;
		for (int i = 0; i < colorNodes.getLength(); i++) {
			n = colorNodes.item(i);
			if (n.getNodeName().equals("red"))
				red = Integer.parseInt(n.getTextContent());
			else if (n.getNodeName().equals("blue"))
				blue = Integer.parseInt(n.getTextContent());
			else if (n.getNodeName().equals("green"))
				green = Integer.parseInt(n.getTextContent());
		}

		// make sure all vals were found
		if (blue > -1 && red > -1 && green > -1)
			return new Color(red, green, blue);
		else
			return null;
	}
}
