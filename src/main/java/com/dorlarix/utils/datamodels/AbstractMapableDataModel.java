package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.datamodels.coord.Coordinate;
import com.dorlarix.utils.datamodels.coord.CoordinateObj;
import com.dorlarix.utils.datamodels.coord.CoordinateXMLUtil;
import com.dorlarix.utils.xml.XMLUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An abstract implementation of a {@link MapablePercDataModel}
 */
public abstract class AbstractMapableDataModel extends AbstractPCSDataModel implements MapablePercDataModel {

	/** The serial version UID */
	private static final long serialVersionUID = 1L;

	/** The real world location */
	private Coordinate realWorldLocation;


	/**
	 * No Arg Constructor
	 */
	public AbstractMapableDataModel() {
		super();
	}

	/** Copy Constructor
	 * @param model The other model
	 * @param sameID True to use the same ID
	 */
	public AbstractMapableDataModel(AbstractPercDataModel model,
			boolean sameID) {
		super(model, sameID);
	}

	/** Copy Constructor
	 * @param model The other model
	 */
	public AbstractMapableDataModel(AbstractPercDataModel model) {
		super(model);
	}

	/** Constructor
	 * @param name The name for the object
	 * @param displayText The display text
	 */
	public AbstractMapableDataModel(String name, String displayText) {
		super(name, displayText);
	}

	/** Constructor
	 * @param name The name for the object
	 */
	public AbstractMapableDataModel(String name) {
		super(name);
	}

	/** {@inheritDoc} 
	 */
	public Coordinate getRealWorldLocation() {
		return realWorldLocation;
	}

	/** {@inheritDoc} 
	 */
	public void setRealWorldLocation(Coordinate realWorldLocation) {
		Object oldValue = this.realWorldLocation;
		this.realWorldLocation = realWorldLocation;
		firePropertyChange("realWorldLocation", oldValue, realWorldLocation);
	}

	/** {@inheritDoc} */
	public void buildFromXML(Node startNode){
		if (startNode == null){
			return;
		}
		// The superclass load re-enables events when it finishes, so they are disabled again here
		// for the location pass.
		super.buildFromXML(startNode);
		if (startNode.getNodeType() != Node.DOCUMENT_NODE){
			setDisablePCS(true);
			NodeList childNodes = startNode.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++){
				Node child = childNodes.item(i);
				String nodeName = child.getNodeName();
				// Only the first coordinate of the parsed object is used; a null result keeps the
				// current location.
				if (nodeName.equalsIgnoreCase("realWorldLocation")){
					CoordinateObj cobj = CoordinateXMLUtil.buildFromXML(child);
					if (cobj != null){
						// With events disabled this still marks the model modified.
						this.setRealWorldLocation(cobj.getCoordinate(0));
					}
				}
			}
		}
		else{
			buildFromXML(XMLUtils.getFirstChildElement(startNode));
		}
		// Runs on both branches; the flag ends false whatever it was before the load.
		setDisablePCS(false);
	}

	/** {@inheritDoc} */
	protected synchronized void doDispose(){
		super.doDispose();
		setRealWorldLocation(null);
	}

}
