/*
 * Contract for serializable objects that write themselves as XML text and rebuild their state from
 * a DOM node.
 */
package com.dorlarix.utils.xml;

import java.io.Serializable;

import org.w3c.dom.Node;

public interface XMLable extends Serializable{
	
	String toXML();
	
	void buildFromXML(Node node);
}
