package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.xml.XMLUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An implementation of a {@link HierarchicalDataModel}
 * Implements all of the necessary methods.
 * Supports XML source/write methods
 * @param <T> The implementing class
 */
public abstract class AbstractHierarchicalDataModel<T extends AbstractHierarchicalDataModel<T>> extends AbstractPercDataModel implements HierarchicalDataModel<T> {

	/** The serial version UID */
	private static final long serialVersionUID = -5421567359854069367L;

	/** A logger */
	protected Log logger = LogFactory.getLog(getClass());


	/**
	 * No Arg Constructor
	 */
	public AbstractHierarchicalDataModel(){
		super();
		parentDataModel = null;
		childDataModels = new HashSet<T>();
	}

	/** @return a new instance of the hierarchical data model
	 */
	protected abstract T newInstance();

	/** @return the tag for the child data models */
	protected abstract String getChildDataModelsTag();

	/** @return the tag for a child data model */
	protected abstract String getChildTag();

	/** The ID */
	public static final String ID = "uuid".intern();

	/** The name */
	public static final String NAME = "name".intern();

	/** The description */
	public static final String DESC = "description".intern();

	/** The display text or 'short' description */
	public static final String DISPLAY_TXT = "displayText".intern();

	/** The parent ID */
	public static final String PARENT_ID = "parentID".intern();

	/** The parent data model */
	private T parentDataModel;

	/** The child data models */
	private HashSet<T> childDataModels;

	/** A set of leaf data models */
	private transient Set<T> descendentsNoChildren;

	/** Tracks if the model has been changed */
	private transient boolean dirty;


	/** {@inheritDoc} */
	public T getParentDataModel() {
		return parentDataModel;
	}

	/** {@inheritDoc} */
	public T getRootDataModel(){
		if (isRootModel()){
			return (T)this;
		}
		else{
			return getParentDataModel().getRootDataModel();
		}
	}

	/** {@inheritDoc} */
	public boolean isRootModel(){
		if (getParentDataModel() == null){
			return true;
		}
		else{
			return false;
		}
	}

	/** {@inheritDoc}
	 */
	public boolean isChildless() {
		if (childDataModelCount() == 0){
			return true;
		}
		else{
			return false;
		}
	}

	/** {@inheritDoc}
	 * <br/><b>Warning:</b> The the parent is not the same class as the current
	 * object then the parent will not be changed
	 */
	@SuppressWarnings("unchecked")
	public boolean setParentDataModel(T parent) {
		synchronized (syncLock()){
			// Only an exact class match attaches; the parent's addChildDataModel sets the link
			// from both sides. If this model is already a direct child of parent, the call falls
			// through to false without logging.
			if (parent != null && ( parent.getClass().equals(getClass())) && !isDirectDescendantOf(parent)){
				return parent.addChildDataModel((T)this);
			}
			else if (parent == null){
				// Detaches from the old parent, then marks this model and all its descendants
				// dirty.
				changeParentDataModel(null);
				setDirty(true);
				return true;
			}
			else if (parent != null && !isDirectDescendantOf(parent)){
				logger.error(new StringBuilder("setParentDataModel called with an instance of a different class!  parent: ").append(parent.getClass().getSimpleName()).append(" me:").append(getClass()).toString());
			}
			return false;
		}
	}

	/** If the parent is actively changing this is true */
	private transient boolean parentChanging = false;

	/** @return True if the parent is currently in the processing of changing */
	protected boolean isParentChanging(){
		return parentChanging;
	}

	/** Sets whether or not the parent is changing */
	protected void setParentChanging(boolean changing){
		parentChanging = changing;
	}

	/**
	 * Replaces the parent, detaching this model from its old parent.
	 * Re-entrant calls made while the parent is changing are ignored.
	 * @param newParent The parent
	 */
	protected void changeParentDataModel(T newParent){
		synchronized(syncLock()){
			// The old parent's removeChildDataModel calls back into setParentDataModel(null) on
			// this model. The flag turns that nested call into a no-op, so the parent is not
			// cleared after newParent is assigned.
			if (!isParentChanging()){
				setParentChanging(true);
				// Re-setting the same parent leaves the child set and the dirty flag untouched.
				if (getParentDataModel() == null || !getParentDataModel().equals(newParent)){
					if (getParentDataModel() != null){
						getParentDataModel().removeChildDataModel((T)this);
					}
					parentDataModel = newParent;
					setDirty(true);
				}
				setParentChanging(false);
			}
		}
	}

	/** {@inheritDoc} 
	 */
	public boolean isDescendantOf(T ancestor) {
		synchronized(syncLock()){
			// Walks up the parent chain; a null ancestor is never matched.
			return ancestor != null && (isDirectDescendantOf(ancestor) || (getParentDataModel() != null && getParentDataModel().isDescendantOf(ancestor)));
		}
	}

	/** {@inheritDoc} 
	 */
	public boolean isDirectDescendantOf(T ancestor) {
		synchronized (syncLock()){
			if (getParentDataModel() != null){
				return getParentDataModel().equals(ancestor);
			}
			else{
				return false;
			}
		}
	}

	/** {@inheritDoc} 
	 */
	public Set<T> getChildDataModels() {
		synchronized(syncLock()){
			return CollectionUtils.unmodifiableClonedSet(getChildDataModelsModifiable());
		}
	}

	/** {@inheritDoc} 
	 */
	public Set<T> getDescendentsWithNoChildren() {
		// Built on first call and kept until clearLeaves resets it when the child set of this
		// model or of a descendant changes.
		if (this.descendentsNoChildren == null){
			synchronized(syncLock()){
				if (this.descendentsNoChildren == null){
					descendentsNoChildren = findLeaves();
				}
			}
		}
		return descendentsNoChildren;
	}

	/** Used by the 'getDescendentsWithNoChildren()' method
	 * 	This allows us to use lazy instantiation of the leaves
	 * @return all leaves of this node
	 */
	protected Set<T> findLeaves(){
		// A childless model yields an empty set, not itself. Example: A has children B and E, and
		// B has children C and D; A yields {C, D, E}.
		HashSet<T> set = new HashSet<T>();
		if (childDataModelCount() > 0){
			for (T child: getChildDataModels()){
				if (child.childDataModelCount() > 0){
					set.addAll(child.getDescendentsWithNoChildren());
				}
				else{
					set.add(child);
				}
			}
		}
		return Collections.unmodifiableSet(set);
	}

	/** Clears the leaves here and up the parent chain. Next time it is retrieved it will automatically
	 * be rebuilt
	 */
	protected void clearLeaves(){
		synchronized(syncLock()){
			descendentsNoChildren = null;
			if (getParentDataModel() != null){
				getParentDataModel().clearLeaves();
			}
		}
	}

	/** @return the child data models list. Allows for overriding */
	protected HashSet<T> getChildDataModelsModifiable(){
		// Recreated on demand so callers never see null.
		if (childDataModels == null){
			synchronized(this){
				if (childDataModels == null){
					childDataModels = new HashSet<T>();
				}
			}
		}
		return childDataModels;
	}

	/** {@inheritDoc}
	 */
	public boolean isDirectAncestorOf(T child) {
		synchronized(syncLock()){
			return getChildDataModelsModifiable().contains(child);
		}
	}

	/** {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public boolean isAncestorOf(T child) {
		synchronized(syncLock()){
			return isDirectAncestorOf(child) ||
			(child != null && child.isDescendantOf((T)this));
		}
	}


	/** {@inheritDoc} 
	 * <br/><b>Warning:</b> The the child is not the same class as the current
	 * object then the child will not be added
	 */
	@SuppressWarnings("unchecked")
	public boolean addChildDataModel(T child){
		// Accepts instances of this class or a subclass, unlike setParentDataModel, which needs an
		// exact class match.
		if (this.getClass().isInstance(child)){
			synchronized(syncLock()){
				// This model itself or one of its ancestors would close a loop in the tree.
				if (this.equals(child) || isDescendantOf(child)){
					return false;
				}
				// Setting the child's parent first removes it from any previous parent's child
				// set.
				if (!this.equals(child.getParentDataModel())){
					child.changeParentDataModel((T)this);
				}
				if (!isDirectAncestorOf(child)){
					getChildDataModelsModifiable().add(child);
					clearLeaves();
				}
				// changeParentDataModel marked the child dirty; an attached child and its
				// descendants are left clean.
				if (child.isDirty()){
					child.setDirty(false);
				}
			}
			return true;
		}
		else{
			logger.error(new StringBuilder("addChildDataModel called with an instance of a different class!  child: ").append(child.getClass().getSimpleName()).toString());
			return false;
		}
	}

	/** {@inheritDoc} */
	public void removeChildDataModel(T child) {
		synchronized(syncLock()){
			if (isDirectAncestorOf(child)){
				getChildDataModelsModifiable().remove(child);
				clearLeaves();
			}
			// Runs even when child was not in this set, so the child is detached from whatever
			// parent it has. When reached from changeParentDataModel, the nested call is ignored.
			child.setParentDataModel(null);
		}
	}


	/** {@inheritDoc} */
	public int childDataModelCount() {
		synchronized(syncLock()){
			return getChildDataModelsModifiable().size();
		}
	}


	/** {@inheritDoc} */
	public void setDirty(boolean dirty){
		synchronized(syncLock()){
			this.dirty = dirty;
			// The flag spreads to every descendant.
			for (T child: getChildDataModelsModifiable()){
				child.setDirty(dirty);
			}
		}
	}

	/** {@inheritDoc} */
	public boolean isDirty(){
		return dirty;
	}

	/** Populates data from an XML node
	 * @param child The node
	 */
	protected void buildFromXMLNode(Node child){
		if (child != null){
			String nodeName = child.getNodeName();
			if (ID.equalsIgnoreCase(nodeName)){
				// UUID.fromString throws IllegalArgumentException on malformed text.
				setID(UUID.fromString(child.getTextContent().trim()));
			}
			else if (NAME.equalsIgnoreCase(nodeName)){
				setName(child.getTextContent().trim());
			}
			else if (DESC.equalsIgnoreCase(nodeName)){
				setDescription(child.getTextContent().trim());
			}
			else if (DISPLAY_TXT.equalsIgnoreCase(nodeName)){
				setDisplayText(child.getTextContent().trim());
			}
			else if (getChildDataModelsTag().equalsIgnoreCase(nodeName)){
				// Replaces the current children with those in the XML. Each new child gets its
				// parent through addChildDataModel, so the parentID element written by toXML is
				// not read; the link comes from nesting.
				getChildDataModelsModifiable().clear();
				NodeList dmNodes = child.getChildNodes();
				for (int j = 0; j < dmNodes.getLength(); j++){
					Node dmNode = dmNodes.item(j);
					// Text nodes and elements with any other name are skipped.
					if (getChildTag().equalsIgnoreCase(dmNode.getNodeName())){
						T childModel = newInstance();
						childModel.buildFromXML(dmNode);
						addChildDataModel(childModel);
					}
				}
			}
		}
	}

	/** {@inheritDoc} 
	 */
	@Override
	public void buildFromXML(Node startNode) {
		if (startNode != null){
			// A Document is unwrapped to its root element first.
			if (startNode.getNodeType() != Node.DOCUMENT_NODE){
				NodeList childNodes = startNode.getChildNodes();
				for (int i = 0; i < childNodes.getLength(); i++){
					buildFromXMLNode(childNodes.item(i));
				}
			}
			else{
				buildFromXML(XMLUtils.getFirstChildElement(startNode));
			}
		}
	}

	/** {@inheritDoc} 
	 */
	public String toXML(){
		StringBuffer strBuf = new StringBuffer();
		// getID() must be non-null. The output has no enclosing element; the caller wraps it.
		strBuf.append(XMLUtils.dataTag(ID, getID().toString()));
		if (getParentDataModel() != null){
			strBuf.append(XMLUtils.dataTag(PARENT_ID, getParentDataModel().getID().toString()));
		}
		strBuf.append(XMLUtils.dataTagNormalize(NAME, getName()));
		strBuf.append(XMLUtils.dataTagNormalize(DESC, getDescription()));
		strBuf.append(XMLUtils.dataTagNormalize(DISPLAY_TXT, getDisplayText()));
		StringBuffer childBuf = new StringBuffer();
		for (T child: getChildDataModels()){
			childBuf.append(XMLUtils.dataTag(getChildTag(), child.toXML()));
		}
		// The children wrapper is written even when there are no children.
		strBuf.append(XMLUtils.dataTag(getChildDataModelsTag(), childBuf.toString()));
		return strBuf.toString();
	}
}
