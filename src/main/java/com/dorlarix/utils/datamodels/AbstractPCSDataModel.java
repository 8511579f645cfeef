package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.other.PCSHelper;
import com.dorlarix.utils.xml.XMLUtils;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Abstract implementation of {@link PCSPercDataModel}.
 * Includes methods to handle property change listeners
 */
public abstract class AbstractPCSDataModel extends AbstractPercDataModel implements PCSPercDataModel {

	/** The serial version UID */
	private static final long serialVersionUID = 1L;

	/**
	 * No Arg Constructor
	 */
	public AbstractPCSDataModel() {
		super();
	}

	/** Constructor
	 * @param name The name for the object
	 */
	public AbstractPCSDataModel(String name) {
		super(name);
	}
	
	/** Constructor
	 * @param name The name for the object
	 * @param displayText The display text for the object
	 */
	public AbstractPCSDataModel(String name,  String displayText){
		super(name, displayText);
	}

	/** Copy Constructor
	 * @param model The other model
	 * @param sameID True to use the same ID
	 */
	public AbstractPCSDataModel(AbstractPercDataModel model, boolean sameID) {
		super(model, sameID);
	}

	/** Copy Constructor
	 * @param model The other model
	 */
	public AbstractPCSDataModel(AbstractPercDataModel model){
		super(model);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void setExclusions() {
		super.setExclusions();
		// Keeps the listener list out of the XML output.
		excludeFromXML.add("propertyChangeListeners");
	}
	
	/** {@inheritDoc} */
	public void setDisplayText(String displayText) {
		String oldDisplayText = getDisplayText();
		super.setDisplayText(displayText);
		firePropertyChange("displayText", oldDisplayText, displayText);
	}
	
	/** {@inheritDoc} */
	public void setDisplayColor(Color c){
		Color oldColor = getDisplayColor();
		super.setDisplayColor(c);
		firePropertyChange("displayColor", oldColor, c);
	}
	
	/** {@inheritDoc} */
	public void setName(String name) {
		String oldName = getName();
		super.setName(name);
		firePropertyChange("name", oldName, name);
	}
	
	/** {@inheritDoc} */
	public void setID(UUID id) {
		UUID oldValue = getID();
		super.setID(id);
		// The new value is read back through getID(), so the event carries what the superclass
		// stored rather than the argument.
		firePropertyChange("ID", oldValue, getID());
	}
	

	/** {@inheritDoc} */
	public void setDisplayIcon(ImageIcon displayIcon){
		Icon oldValue = null;
		// Read and write share the lock so the reported old icon is the one replaced; the event is
		// fired outside it.
		synchronized (syncLock()) {
			oldValue = super.getDisplayIcon();
			super.setDisplayIcon(displayIcon);
		}
		firePropertyChange("displayIcon", oldValue, displayIcon);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void setLastModified(long lastModified){
		long oldValue = this.getLastModified();
		super.setLastModified(lastModified);
		// Goes straight to PCSHelper, skipping this class's equal-value check, markModified and
		// the disablePCS flag.
		PCSHelper.firePropertyChange(this, "lastModified", oldValue, lastModified);
	}
	


	/** {@inheritDoc} */
	public void setDisplayIconFileName(String displayIconFileName){
		String oldValue = getDisplayIconFileName();
		super.setDisplayIconFileName(displayIconFileName);
		firePropertyChange("displayIconFileName", oldValue, displayIconFileName);
	}

	/** {@inheritDoc} */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		PCSHelper.addPropertyChangeListener(this, listener);
	}

	/** {@inheritDoc} */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		PCSHelper.addPropertyChangeListener(this, propertyName, listener);
	}

	/** {@inheritDoc} */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		PCSHelper.removePropertyChangeListener(this, listener);
	}

	/** {@inheritDoc} */
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		PCSHelper.removePropertyChangeListener(this, propertyName, listener);
	}

	/** {@inheritDoc} */
	public PropertyChangeListener[] getPropertyChangeListeners() {
		return PCSHelper.getListenersForObj(this);
	}

	/** {@inheritDoc} */
	public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
		return PCSHelper.getListenersForObj(this, propertyName);
	}

	/** Fires a property change event
	 * @param pce The property change event
	 */
	protected void firePropertyChagne(PropertyChangeEvent pce) {
		// Fires whenever either value is non-null, with no equality test, unlike
		// firePropertyChange.
		if (pce != null && (pce.getOldValue() != null || pce.getNewValue() != null)){
			this.markModified();
			if (!isDisablePCS()){
				PCSHelper.firePropertyChange(this, pce);
			}
		}
	}

	/** Fires a property change event
	 * @param attribute The attribute
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void firePropertyChange(String attribute, Object oldValue, Object newValue){
		// Equal or both-null values do nothing, not even markModified. Otherwise the model is
		// marked modified even while events are disabled, as during an XML load.
		if (oldValue != null && newValue != null && oldValue.equals(newValue)){
			return;
		}
		if (oldValue == null && newValue == null){
			return;
		}
		this.markModified();
		if (!isDisablePCS()){
			PCSHelper.firePropertyChange(this, attribute, oldValue, newValue);
		}
	}

	/** Fires a property change event
	 * @param attribute The attribute
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void firePropertyChange(String attribute, boolean oldValue, boolean newValue){
		firePropertyChange(attribute, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
	}

	/** Fires a property change event
	 * @param attribute The attribute
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void firePropertyChange(String attribute, int oldValue, int newValue){
		// Boxing lets the equality test apply to primitives: 3 to 3 fires nothing.
		firePropertyChange(attribute, Integer.valueOf(oldValue), Integer.valueOf(newValue));
	}

	/** Fires a property change event
	 * @param attribute The attribute
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void firePropertyChange(String attribute, float oldValue, float newValue){
		// Float.equals compares bit patterns, so NaN to NaN fires nothing while 0.0f to -0.0f
		// fires.
		firePropertyChange(attribute, Float.valueOf(oldValue), Float.valueOf(newValue));
	}

	/** Fires a property change event
	 * @param attribute The attribute
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void firePropertyChange(String attribute, long oldValue, long newValue){
		firePropertyChange(attribute, Long.valueOf(oldValue), Long.valueOf(newValue));
	}

	/** Fires a property change event
	 * @param attribute The attribute
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void firePropertyChange(String attribute, double oldValue, double newValue){
		// As with float: NaN to NaN counts as equal, 0.0 to -0.0 does not.
		firePropertyChange(attribute, Double.valueOf(oldValue), Double.valueOf(newValue));
	}

	/** Fires a property change event
	 * @param attribute The attribute
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void firePropertyChange(String attribute, byte oldValue, byte newValue){
		firePropertyChange(attribute, Byte.valueOf(oldValue), Byte.valueOf(newValue));
	}

	/** Fires a property change event
	 * @param attribute The attribute
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void firePropertyChange(String attribute, short oldValue, short newValue){
		firePropertyChange(attribute, Short.valueOf(oldValue), Short.valueOf(newValue));
	}

	/** Fires an indexed property change event
	 * @param attribute The attribute
	 * @param index The index of the object to update
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void fireIndexedPropertyChange(String attribute, int index, Object oldValue, Object newValue){
		// Same rules as firePropertyChange: no effect for equal or both-null values, and
		// modification is recorded even with events disabled.
		if (oldValue != null && newValue != null && oldValue.equals(newValue)){
			return;
		}
		if (oldValue == null && newValue == null){
			return;
		}
		this.markModified();
		if (!isDisablePCS()){
			PCSHelper.fireIndexedPropertyChange(this, attribute,  index, oldValue,  newValue);
		}
	}

	/** Fires an indexed property change event
	 * @param attribute The attribute
	 * @param index The index of the object to update
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void fireIndexedPropertyChange(String attribute, int index, boolean oldValue, boolean newValue){
		fireIndexedPropertyChange(attribute, index, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
	}

	/** Fires an indexed property change event
	 * @param attribute The attribute
	 * @param index The index of the object to update
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void fireIndexedPropertyChange(String attribute, int index, int oldValue, int newValue){
		fireIndexedPropertyChange(attribute, index, Integer.valueOf(oldValue), Integer.valueOf(newValue));
	}

	/** Fires an indexed property change event
	 * @param attribute The attribute
	 * @param index The index of the object to update
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void fireIndexedPropertyChange(String attribute, int index, float oldValue, float newValue){
		fireIndexedPropertyChange(attribute, index, Float.valueOf(oldValue), Float.valueOf(newValue));
	}

	/** Fires an indexed property change event
	 * @param attribute The attribute
	 * @param index The index of the object to update
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void fireIndexedPropertyChange(String attribute, int index, long oldValue, long newValue){
		fireIndexedPropertyChange(attribute, index, Long.valueOf(oldValue), Long.valueOf(newValue));
	}

	/** Fires an indexed property change event
	 * @param attribute The attribute
	 * @param index The index of the object to update
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void fireIndexedPropertyChange(String attribute, int index, double oldValue, double newValue){
		fireIndexedPropertyChange(attribute, index, Double.valueOf(oldValue), Double.valueOf(newValue));
	}

	/** Fires an indexed property change event
	 * @param attribute The attribute
	 * @param index The index of the object to update
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void fireIndexedPropertyChange(String attribute, int index, byte oldValue, byte newValue){
		fireIndexedPropertyChange(attribute, index, Byte.valueOf(oldValue), Byte.valueOf(newValue));
	}

	/** Fires an indexed property change event
	 * @param attribute The attribute
	 * @param index The index of the object to update
	 * @param oldValue The old value of the attribute
	 * @param newValue The new value of the attribute
	 */
	protected void fireIndexedPropertyChange(String attribute, int index, short oldValue, short newValue){
		fireIndexedPropertyChange(attribute, index, Short.valueOf(oldValue), Short.valueOf(newValue));
	}

	/** If this is true then no events will be fired
	 */
	private boolean disablePCS = false;

	/** @return Returns true if property change events are disabled
	 */
	protected boolean isDisablePCS(){
		return disablePCS;
	}

	/** Sets whether the models should fire property change events or not. Sub classes should use this
	 * for setting attributes from XML
	 * @param tempDisablePCS Set this to true to disable change events
	 */
	protected void setDisablePCS(boolean tempDisablePCS){
		// A plain flag, not a counter: a nested caller that passes false re-enables events for the
		// outer caller too.
		this.disablePCS = tempDisablePCS;
	}



	/** {@inheritDoc}
	 */
	public synchronized void dispose(){
		// Disabled first so property changes made during teardown reach no listener; the change
		// support is dropped before the superclass disposes.
		setDisablePCS(true);
		PCSHelper.disposeOfChangeSupport(this);
		super.dispose();
	}

	/** {@inheritDoc} 
	 */
	@Override
	public synchronized void buildFromXML(Node startNode) {
		if (startNode == null){
			return;
		}
		// A Document is unwrapped to its root element before loading.
		if (startNode instanceof Document){
			buildFromXML(XMLUtils.getFirstChildElement(startNode));
		}
		else{
			// Events are off for the load; the flag ends false whatever it was before.
			setDisablePCS(true);
			super.buildFromXML(startNode);
			setDisablePCS(false);
		}
	}
}
