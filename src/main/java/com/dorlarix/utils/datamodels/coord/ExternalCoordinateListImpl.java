/*
 * Coordinate list that adds four external-system fields: sent-to flag, sourced flag, system name
 * and system ID. It fills them from child elements after the parent list has built itself from the
 * same node. "sentToExternalSystems" is added to the parent's XML exclusion list by the no-arg and
 * name constructors and by the setExclusions hook.
 */
package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.util.List;

import org.w3c.dom.Node;

/**
 * A coordinate list that tracks whether it was sent to or sourced from
 * external systems.
 */

public class ExternalCoordinateListImpl extends CoordinateListImpl implements ExternalCoordinateObj {
	
	private static final long serialVersionUID = 1L;

	private boolean sentToExternalSystems;
	
	private boolean externallySourced;
	
	private String externalSystemName;
	
	private Object externalSystemID;
	
	public ExternalCoordinateListImpl() {
		excludeFromXML.add("sentToExternalSystems");
	}
	
	public ExternalCoordinateListImpl(String name) {
		super(name);
		excludeFromXML.add("sentToExternalSystems");
	}
	
	public ExternalCoordinateListImpl(String name, List<? extends Coordinate> points) {
		super(name, points);
	}
	
	public ExternalCoordinateListImpl(CoordinateList coordList) {
		super(coordList);
	}
	
	public boolean isSentToExternalSystems() {
		return sentToExternalSystems;
	}

	public void setSentToExternalSystems(boolean sentToExternalSystems) {
		this.sentToExternalSystems = sentToExternalSystems;
	}

	/**
	 * Returns a clone of this ExternalCoordinateListImpl.
	 * 
	 * @return ExternalCoordinateListImpl
	 */
	public ExternalCoordinateListImpl clone() {
		return (ExternalCoordinateListImpl)super.clone();
	}
	
	/**
	 * The parent's exclusions are set first, and this list's one name is appended after them.
	 */
	protected void setExclusions() {
		super.setExclusions();
		excludeFromXML.add("sentToExternalSystems");
	}

	@Override
	public boolean isExternallySourced() {
		return externallySourced;
	}

	public void setExternallySourced( boolean externallySourced ) {
		this.externallySourced = externallySourced;
	}

	@Override
	public String getExternalSystemName() {
		return externalSystemName;
	}

	public void setExternalSystemName( String externalSystemName ) {
		this.externalSystemName = externalSystemName;
	}

	@Override
	public Object getExternalSystemID() {
		return externalSystemID;
	}

	public void setExternalSystemID( Object externalSystemID ) {
		this.externalSystemID = externalSystemID;
	}
	
	public void buildFromXML( Node startNode ) {
		if ( startNode == null )
			return;

		// A Document is unwrapped to its first child element; setDisablePCS(false) at the end
		// still runs after this recursive call.
		if ( startNode.getNodeType() == Node.DOCUMENT_NODE ) {
			buildFromXML( XMLUtils.getFirstChildElement( startNode ) );
		}
		else {
			super.buildFromXML( startNode );
			// Set only after the parent build, so PCS stays disabled while the external fields
			// below are assigned.
			setDisablePCS( true );

			Node node = XMLUtils.getFirstChildElementByName( startNode, "externallySourced" );

			if ( node != null ) {
				// Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1"
				// gives false; a missing element resets the flag to false.
				setExternallySourced( Boolean.valueOf( XMLUtils.getTextValueFromNode( node ) ) );
			}
			else {
				setExternallySourced( false );
			}

			node = XMLUtils.getFirstChildElementByName( startNode, "externalSystemName" );

			if ( node != null ) {
				// When this element is missing, the existing name is kept.
				setExternalSystemName( XMLUtils.getTextValueFromNode( node ) );
			}

			node = XMLUtils.getFirstChildElementByName( startNode, "externalSystemID" );

			if ( node != null ) {
				Node valueTypeNode = XMLUtils.getAttributeByName( node, "xmlObjectClassType" );

				// Without the xmlObjectClassType attribute the ID is left unchanged, and if that
				// class cannot be loaded the ID is set to null.
				if ( valueTypeNode != null ) {
					String valueTypeStr = XMLUtils.getTextValueFromNode( valueTypeNode );
					Class< ? > valueType = ReflectionHelper.loadClass( valueTypeStr );
					Object value = null;

					if ( valueType != null ) {
						// XMLable types rebuild themselves from the node that getXMLableBuildNode
						// selects, and any other type is converted from the element's text.
						if ( XMLable.class.isAssignableFrom( valueType ) ) {
							XMLable xmlObj = ReflectionHelper.initializeObject( XMLable.class, valueType, null);
							xmlObj.buildFromXML( XMLUtils.getXMLableBuildNode( valueType, node ) );
							value = xmlObj;
						}
						else {
							value = ReflectionHelper.getValueOf( valueType, XMLUtils.getTextValueFromNode( node ) );
						}
					}

					setExternalSystemID( value );
				}
			}
		}

		setDisablePCS( false );
	}

}
