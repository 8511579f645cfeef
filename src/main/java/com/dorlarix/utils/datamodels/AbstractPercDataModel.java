/*
 * Base for named data models that carry an identity, display attributes and timestamps, and that
 * write and read themselves as XML. Each setter that changes a value stamps lastModified through
 * markModified. toXML compares that stamp with the time of its last build to decide whether to
 * reuse a softly held cached string or rebuild it from getters, skipping the names in
 * excludeFromXML. buildFromXML reads child elements back through the same setters, so parsing also
 * marks the model modified. Mutations lock on a per-instance object from syncLock, which is
 * transient and recreated lazily after dispose or deserialization.
 */
package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.other.ImageUtils;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.ParsedDocument;
import com.dorlarix.utils.xml.XMLStringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.UUID;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractPercDataModel implements DisposablePercDataModel, Cloneable, Comparable<PercDataModel>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Created from the runtime class, so messages from a subclass appear under the subclass's log
	 * category.
	 */
	protected Log logger = LogFactory.getLog(getClass());

	/**
	 * Property names passed to the getter-based XML converter to be left out; filled by
	 * setExclusions while the base constructor runs.
	 */
	protected HashSet<String> excludeFromXML = new HashSet<String>();
	private String name;
	private String displayText;
	private String displayIconFileName;
	private ImageIcon displayIcon;
	private String description;
	private Color displayColor;
	private UUID id;

	/**
	 * Not serialized; syncLock and readObjectAsXML create a fresh lock when it is null.
	 */
	private transient Object SYNC_LOCK;
	/**
	 * Stamped at construction; replaced by a "created" XML element or by setCreated, which both
	 * set createdSet.
	 */
	private long created;

	private long lastModified;

	/**
	 * Held softly, so the garbage collector may drop the cached XML under memory pressure;
	 * getLastXMLGenerated then returns null and regenerateXML forces a rebuild.
	 */
	private transient SoftReference<String> lastXMLGenerated;

	/**
	 * Time of the last XML build, or -1 after the cache is cleared or the model is cloned.
	 */
	private long lastXMLGeneration;

	private boolean createdSet = false;

	/**
	 * While false, toXML rebuilds on every call and the cache is only written, never read.
	 */
	protected boolean supportsRegenerate;
	
	/**
	 * setExclusions runs here, before any subclass field initializer or constructor body, so an
	 * override may only use fields of this base class.
	 */
	public AbstractPercDataModel()
	{
		super();
		this.id = UUID.randomUUID();
		created = System.currentTimeMillis();
		
		setExclusions();
		
		this.SYNC_LOCK = new Object();
	}
	/**
	 * Subclasses extend the list by overriding and calling super first.
	 */
	protected void setExclusions()
	{
		excludeFromXML.add("LeastSignificantBits");
		excludeFromXML.add("MostSignificantBits");
		excludeFromXML.add("leastSignificantBits");
		excludeFromXML.add("mostSignificantBits");
		excludeFromXML.add("displayIcon");
		excludeFromXML.add("lastModified");
		excludeFromXML.add("lastXMLGenerated");
		excludeFromXML.add("lastXMLGeneration");
	}
	public AbstractPercDataModel(String name)
	{
		this();
		setName(name);
	}
	public AbstractPercDataModel(String name, String displayText)
	{
		this(name);
		setDisplayText(displayText);
	}
	/**
	 * Copies fields directly, without markModified, so lastModified stays 0; displayColor is not
	 * copied, created is now, and the source id is kept only when sameID is true.
	 */
	public AbstractPercDataModel(AbstractPercDataModel model, boolean sameID)
	{
		this();
		if(model != null)
		{
			this.description = model.description;
			this.displayText = model.displayText;
			this.name = model.name;

			this.displayIcon = model.displayIcon;
			this.displayIconFileName = model.displayIconFileName;
			
			if(sameID) this.id = model.id;
		}
	}
	public AbstractPercDataModel(AbstractPercDataModel model)
	{
		this(model, false);
	}
	/**
	 * Falls back to the name: an empty displayText with name "Alpha" yields "Alpha".
	 */
	public String getDisplayText()
	{
		if (StringUtils.isEmpty(this.displayText)) return getName();
		return this.displayText;
	}
	public void setDisplayText(String displayText)
	{
		// Assigns and stamps lastModified only when the text differs, so setting the same value
		// again keeps a cached XML string valid.
		synchronized(syncLock())
		{
			if (!StringUtils.equals(this.displayText, displayText))
			{
				this.displayText = displayText;
				markModified();
			}
		}
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String description)
	{
		synchronized(syncLock())
		{
			if (!StringUtils.equals(this.description, description))
			{
				this.description = description;
				markModified();
			}
		}
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		synchronized(syncLock())
		{
			if (!StringUtils.equals(this.name, name))
			{
				this.name = name;
				markModified();
			}
		}
	}

	public UUID getID()
	{
		return this.id;
	}
	/**
	 * A null id is replaced by a fresh random UUID; the model is marked modified even when the id
	 * is unchanged.
	 */
	public void setID(UUID id)
	{
		synchronized(syncLock())
		{
			if(id != null) this.id = id;
			else this.id = UUID.randomUUID();
			markModified();
		}
	}
	public String getDisplayIconFileName()
	{
		return this.displayIconFileName;
	}
	public void setDisplayIconFileName(String displayIconFileName)
	{
		synchronized(syncLock())
		{
			if (!StringUtils.equals(this.displayIconFileName, displayIconFileName))
			{
				this.displayIconFileName = displayIconFileName;
				// Drops the loaded icon so the next getDisplayIcon loads it from the new file
				// name.
				this.displayIcon = null;
				markModified();
			}
		}
	}
	/**
	 * Loads lazily under the lock; returns null while no file name is set.
	 */
	public ImageIcon getDisplayIcon()
	{
		ImageIcon icon;
		synchronized(syncLock())
		{
			if (this.displayIcon == null)
			{
				if(!isLoadingDisplayIcon())
				{
					loadDisplayIcon();
				}
			}
			icon = this.displayIcon;
		}
		return icon;
	}
	/**
	 * Does not mark the model modified; the icon is excluded from XML and is rebuilt from its file
	 * name.
	 */
	public void setDisplayIcon(ImageIcon displayIcon)
	{
		synchronized(syncLock())
		{
			this.displayIcon = displayIcon;
		}
	}

	public Color getDisplayColor()
	{
		return displayColor;
	}
	/**
	 * Unlocked; with red stored, passing null clears it and marks modified, while null over null
	 * changes nothing.
	 */
	public void setDisplayColor(Color displayColor)
	{
		if(	(displayColor != null && this.displayColor == null) ||
			(this.displayColor != null && !this.displayColor.equals(displayColor)) )
		{
			this.displayColor = displayColor;
			markModified();
		}
	}

	/**
	 * Guards against recursion: the lock is reentrant, so an override of doLoadDisplayIcon that
	 * calls getDisplayIcon on the same thread would otherwise start another load.
	 */
	private boolean loadingDisplayIcon = false;
	protected boolean isLoadingDisplayIcon()
	{
		return loadingDisplayIcon;
	}
	protected void setLoadingDisplayIcon(boolean loading)
	{
		loadingDisplayIcon = loading;
	}
	/**
	 * The flag is checked before and after taking the lock, so a thread that waited for another's
	 * load does not load a second time.
	 */
	public final void loadDisplayIcon()
	{
		if(!isLoadingDisplayIcon())
		{
			synchronized(syncLock())
			{
				if(!isLoadingDisplayIcon())
				{
					setLoadingDisplayIcon(true);
					doLoadDisplayIcon();
					setLoadingDisplayIcon(false);
				}
			}
		}
	}
	protected void doLoadDisplayIcon()
	{
		if (StringUtils.isNotEmpty(getDisplayIconFileName()))
		{
			setDisplayIcon(ImageUtils.loadImageIcon(getDisplayIconFileName(),false));
		}
	}

	/**
	 * Equal only for the same runtime class and the same non-null id; names and display text are
	 * ignored.
	 */
	public boolean equals(Object o)
	{
		if(o instanceof AbstractPercDataModel)
		{
			if (this == o) return true;
			AbstractPercDataModel test = (AbstractPercDataModel)o;

			if(!this.getClass().equals( test.getClass()))
			{
				return false;
			}
			else
			{
				if(this.getID() != null && test.getID() != null)
				{
					if(this.getID().equals(test.getID())) return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}

	/**
	 * A document node is unwrapped to its first child element; otherwise only direct children are
	 * read, matched case-insensitively, and unknown names are skipped.
	 */
	public synchronized void buildFromXML(Node startNode)
	{
		if (startNode == null) return;
		int type = startNode.getNodeType();
		if(type != Node.DOCUMENT_NODE)
		{
			NodeList childNodes = startNode.getChildNodes();
			for(int i=0; i<childNodes.getLength(); i++)
			{
				Node child = childNodes.item(i);
				String nodeName = child.getNodeName();
				if (nodeName.equalsIgnoreCase("name"))
				{
					setName(XMLUtils.getTextValueFromNode(child));
				}
				else if (nodeName.equalsIgnoreCase("displayText"))
				{
					setDisplayText(XMLUtils.getTextValueFromNode(child));
				}
				else if (nodeName.equalsIgnoreCase("id"))
				{
					if(StringUtils.isNotEmpty(XMLUtils.getTextValueFromNode(child)))
					{
						try
						{
							// Text that is not a UUID is logged at debug level and the current id
							// is kept.
							setID(UUID.fromString(XMLUtils.getTextValueFromNode(child)));
						}
						catch(IllegalArgumentException e)
						{
							logger.debug("Id not a UUID.");
						}
					}
				}
				else if (nodeName.equalsIgnoreCase("displayIconFileName"))
				{
					setDisplayIconFileName(XMLUtils.getTextValueFromNode(child));
				}
				else if (nodeName.equalsIgnoreCase("description"))
				{
					setDescription(XMLUtils.getTextValueFromNode(child));
				}
				else if (nodeName.equalsIgnoreCase("displayColor"))
				{
					Color dc = null;
					// An element without children yields a null color, which clears any current
					// color.
					if(child.hasChildNodes()) dc = XMLUtils.convertXMLToColor(child);
					setDisplayColor(dc);
				}
				else if (nodeName.equalsIgnoreCase("created"))
				{
					doBuildCreatedFromXML(child);
				}
			}
		}
		else
		{
			buildFromXML(XMLUtils.getFirstChildElement(startNode));
		}
	}
	/**
	 * Reads the creation time from a "created" node and marks it as set.
	 * @param startNode
	 */
	protected final void doBuildCreatedFromXML(Node startNode)
	{
		if(startNode != null)
		{
			String nodeName = startNode.getNodeName();
			String nodeText = XMLUtils.getTextValueFromNode(startNode);
			// Text that fails the integer check is ignored; unlike setCreated, this path neither
			// warns nor moves lastModified.
			if (nodeName.equalsIgnoreCase("created") && StringUtils.isInteger(nodeText))
			{
				this.createdSet = true;
				this.created = Long.valueOf(nodeText);
			}
		}
	}
	public synchronized void buildFromXML(String xmlStr)
	{
		if(StringUtils.isNotEmpty(xmlStr))
		{
			// Parses the whole string, then takes the document-node path of the other overload.
			ParsedDocument doc = new ParsedDocument(xmlStr);
			buildFromXML(doc.getDocument());
		}
	}
	/**
	 * Holding the lock keeps a concurrent setter from changing fields mid-build or between the
	 * build and caching its result.
	 */
	public String toXML()
	{
		synchronized(syncLock())
		{
			String xml = null;
			if(regenerateXML())
			{
				xml = XMLUtils.convertToXMLUsingGetters(this, this.excludeFromXML);
				setLastXMLGenerated(xml);
			}
			else
			{
				xml = getLastXMLGenerated();
			}
			return xml;
		}
	}
	protected boolean regenerateXML()
	{
		if(supportsRegenerate)
		{
			// Rebuild when a modification is as new as the last build or newer, or the cache is gone.
			// Example: lastModified 5000 and lastXMLGeneration 5000 or 4000 rebuilds, while lastModified 0
			// reuses a present cache. setDisplayIcon does not move lastModified.
			if((getLastModified() > 0 && getLastModified() >= getLastXMLGeneration()) || getLastXMLGenerated() == null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;
		}
	}
	public long getLastModified()
	{
		return lastModified;
	}
	protected void setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
	}
	/**
	 * All value-changing setters funnel through here, which is what invalidates the cached XML.
	 */
	protected void markModified()
	{
		setLastModified(System.currentTimeMillis());
	}
	public String getLastXMLGenerated()
	{
		return this.lastXMLGenerated != null ? this.lastXMLGenerated.get() : null;
	}
	protected void setLastXMLGenerated(String lastXML)
	{
		// Storing null also sets the generation time to -1.
		this.lastXMLGenerated = lastXML != null ? new SoftReference<String>(lastXML) : null;
		setLastXMLGeneration(lastXML != null ? System.currentTimeMillis() : -1);
	}
	public long getLastXMLGeneration()
	{
		return lastXMLGeneration;
	}
	protected void setLastXMLGeneration(long lastXMLGeneration)
	{
		this.lastXMLGeneration = lastXMLGeneration;
	}
	public long getCreated()
	{
		return this.created;
	}
	/**
	 * lastModified is set to the creation time rather than now: after a build at 9000,
	 * setCreated(5000) leaves lastModified 5000 below 9000, so a cached XML string is reused.
	 */
	public final void setCreated(long created)
	{
		synchronized(syncLock())
		{
			if(createdSet)
			{
				logger.warn("Modifying creation date of datamodel is not recommended!! id = " + this.getID() + ", type= " + getClass().getSimpleName() + ", name= " + this.getName());
			}
			this.created = created;
			this.createdSet = true;
			doCreatedSet(created);
			setLastModified(created);
		}
	}
	protected void doCreatedSet(long created)
	{
		//subclasses can hook into this
	}
	public int compareTo(PercDataModel o)
	{
		// An empty own display text sorts first, and two empty ones compare equal. Comparison
		// ignores case.
		return StringUtils.isEmpty(this.getDisplayText()) ? (o != null && StringUtils.isEmpty(o.getDisplayText()) ? 0 : -1) : (o == null || StringUtils.isEmpty(o.getDisplayText()) ? 1 : this.getDisplayText().compareToIgnoreCase(o.getDisplayText()));
	}
	/**
	 * Uses the id, so changing it through setID changes the hash of a model already stored in a
	 * hash-based collection.
	 */
	public int hashCode()
	{
		return getID().hashCode();
	}

	/**
	 * The lock is created under the instance monitor when it is null, as after dispose or default
	 * deserialization.
	 */
	public final Object syncLock()
	{
		if(SYNC_LOCK == null)
		{
			synchronized (this)
			{
				SYNC_LOCK = new Object();
			}
		}
		return SYNC_LOCK;
	}

	/**
	 * The setters run before disposeOfSyncLock so they can still lock, and setID(null) leaves a
	 * fresh random id rather than null. doDispose runs while the lock still exists.
	 */
	public synchronized void dispose()
	{
		logger = null;
		if(this.excludeFromXML != null)
		{
			excludeFromXML.clear();
		}
		excludeFromXML = null;
		/**
		 * Set all of the attributes to null.
		 */
		setName(null);
		setDisplayText(null);
		setDisplayIconFileName(null);
		setID(null);
		setDisplayIcon(null);

		doDispose();
		disposeOfSyncLock();
	}
	protected synchronized void doDispose()
	{
		//subclasses can hook into this method to dispose of resources.
	}
	protected synchronized void disposeOfSyncLock()
	{
		SYNC_LOCK = null;
	}
	/**
	 * Text without an XML declaration that fails the well-formed check is wrapped by
	 * XMLUtils.dataTag in an element named by ReflectionHelper.parseFinalClassName; the stream
	 * write happens outside the lock.
	 */
	protected void writeObjectAsXML(ObjectOutputStream out) throws IOException
	{
		String xml = null;
		synchronized(syncLock())
		{
			xml = this.toXML().trim();
			if(!xml.startsWith("<?xml"))
			{
				if(!XMLStringUtils.isWellFormedXML(xml))
				{
					xml = XMLUtils.dataTag(ReflectionHelper.parseFinalClassName(this.getClass()), xml);
				}
			}
		}
		if(out != null)out.writeObject(xml);
	}
	/**
	 * The lock is replaced first, because the transient field is null after deserialization and
	 * buildFromXML's setters lock on it.
	 */
	protected synchronized void readObjectAsXML(ObjectInputStream in) throws IOException
	{
		if(in != null)
		{
			this.SYNC_LOCK = new Object();
			Object ro;
			try
			{
				ro = in.readObject();
			}
			catch (ClassNotFoundException e)
			{
				throw new IOException(e);
			}

			if(!(ro instanceof String)) throw new IOException("Could not find string representation in stream.");
			String str = (String)ro;

			this.buildFromXML(str.trim());
		}
	}

	/**
	 * Object.clone copies fields shallowly; the copy then gets its own lock, id and timestamps,
	 * and updateMutableObjects lets subclasses replace fields the two instances would otherwise
	 * share.
	 */
	public AbstractPercDataModel clone()
	{
		try
		{
			AbstractPercDataModel dm = ((AbstractPercDataModel)super.clone());
			dm.SYNC_LOCK = new Object();
			dm.id = UUID.randomUUID();
			dm.created = System.currentTimeMillis();
			dm.createdSet = true;
			
			dm.lastModified = System.currentTimeMillis();
			dm.lastXMLGeneration = -1;
			
			updateMutableObjects(dm);
			return dm;
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		// Reached only if Object.clone refuses, which implementing Cloneable prevents.
		return null;
	}
	protected void updateMutableObjects(AbstractPercDataModel dm)
	{
		//classes should clone any mutablable fields if needed.
	}
	public String toString()
	{
		StringBuilder bldr = new StringBuilder();
		bldr.append(getClass().getSimpleName()).append(" = [");
		bldr.append("uuid=").append(getID());
		bldr.append(", ").append("name=").append(getName());
		bldr.append(", ").append("displayText=").append(getDisplayText());
		bldr.append("]");
		return bldr.toString();
	}

}
