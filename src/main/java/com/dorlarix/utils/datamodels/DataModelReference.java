/*
 * Typed, lazily resolved reference to a data model by UUID, with a static registry that routes
 * models into caches. A reference keeps the id, a transient model and copies of the model's name
 * and description; getDataModel resolves the model through the cache registered for the
 * reference's exact runtime class. registerCache binds a reference subclass to a cache and a
 * prototype instance. addToReferenceCaches sends each model to every cache whose prototype's
 * supported class matches it, and parks models that match none until a matching cache is
 * registered. toXML and buildReferenceFromXML round-trip the class name, id, name and description.
 */
package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.cache.IPropertyCache;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class DataModelReference<T extends PercDataModel> implements XMLable
{
  private static final long serialVersionUID = -5427930967460677386L;
  public static final String REF_CLASS = "referenceClass".intern();
  public static final String ID = "id".intern();

  /**
   * Per-instance logger named after the concrete subclass, so trace and warn output identifies
   * which reference type produced it.
   */
  protected Log logger = LogFactory.getLog(this.getClass());
  protected static Log staticLogger = LogFactory.getLog(DataModelReference.class);

  /**
   * Transient, so after deserialization the model is null, isStale reports true, and the next
   * getDataModel looks it up again by id.
   */
  protected transient T dm;
  protected UUID id;
  /**
   * Must be non-null and assignable to PercDataModel; the registered prototype's value decides
   * which models getSupportedReferenceTypes routes to this reference type's cache.
   */
  private Class<? extends PercDataModel> supportedClass;

  // The point of these fields is to cache the name and description of the data model
  // so that in the event that the model is not found we still have some valuable
  // information about the missing model reference.
  private String referenceName;
  private String referenceDescription;

  /**
   * Keyed by the concrete reference class, because lookups use getClass(); a subclass of a
   * registered reference class finds no cache unless it is registered itself.
   */
  static Hashtable<Class<? extends DataModelReference<?>>, IPropertyCache<UUID, ?>> cacheTable;
  /**
   * One prototype per registered reference class, created in registerCache, whose supported class
   * is tested against each model being routed.
   */
  static Hashtable<Class<? extends DataModelReference<?>>, DataModelReference<?>> refInstanceTable;
  /**
   * Models that matched no registered reference class, keyed by id; weak keys let the collector
   * drop an entry once its UUID key is otherwise unreachable.
   */
  static WeakHashMap<UUID, PercDataModel> unFoundDataModels;


  /**
   * Private, so every public constructor must pass a supported class and run checkSupportedClass.
   */
  private DataModelReference()
  {
    super();
  }

  public DataModelReference(Class<? extends PercDataModel> supportedClass)
  {
    this();
    this.supportedClass = supportedClass;
    checkSupportedClass();
  }

  public DataModelReference(Class<? extends PercDataModel> supportedClass, T dm)
  {
    this(supportedClass);
    setDataModel(dm);
  }

  /**
   * Goes through setId, which leaves the model null so the first getDataModel fetches it from the
   * cache.
   */
  public DataModelReference(Class<? extends PercDataModel> supportedClass, UUID dmID)
  {
    this(supportedClass);
    setId(dmID);
  }

  protected void checkSupportedClass()
  {
    if (getSupportedClass() != null && PercDataModel.class.isAssignableFrom(getSupportedClass()))
      return;
    throw new IllegalArgumentException("supportedClass must implement the com.dorlarix.utils.datamodels.PercDataModel interface");
  }

  public void setId(UUID id)
  {
    setID(id);
  }
  /**
   * Clearing the model forces the next getDataModel to resolve the new id, rather than returning a
   * model with a different id.
   */
  public void setID(UUID id)
  {
    this.id = id;
    this.dm = null;
  }

  public UUID getId()
  {
    return getID();
  }
  public UUID getID()
  {
    return this.id;
  }

  public Class<? extends PercDataModel> getSupportedClass()
  {
    return this.supportedClass;
  }

  protected void setSupportedClass(Class<? extends PercDataModel> supportedClass)
  {
    this.supportedClass = supportedClass;
  }

  /**
   * Copies id, name and description from the model. The model is added to this class's cache only
   * when the cache lacks its id, so an instance already cached under that id is not replaced. A
   * null model clears the id but keeps the previously stored name and description.
   */
  public void setDataModel(T dm)
  {
    checkSupportedClass();
    this.dm = dm;
    if (dm != null)
    {
      this.id = dm.getID();
      this.setReferenceName(dm.getName());
      this.setReferenceDescription(dm.getDescription());
      @SuppressWarnings("unchecked")
      IPropertyCache<UUID, T> cache = (IPropertyCache<UUID, T>) getCache(this.getClass());
      if (cache != null)
      {
        if (!cache.containsKey(id))
          cache.add(dm);
      }
    }
    else
    {
      this.id = null;
    }
  }

  /**
   * While the model stays unresolved, every call repeats the cache lookup and the trace log in
   * refresh.
   */
  public T getDataModel()
  {
    if (isStale())
    {
      refresh();
    }
    return this.dm;
  }

  public String getReferenceName()
  {
    // A resolved model's live name wins and is stored; otherwise the value from setDataModel or
    // buildFromXML is returned.
    if (this.getDataModel() != null)
    {
      this.referenceName = this.getDataModel().getName();
    }
    return this.referenceName;
  }

  public String getReferenceDescription()
  {
    if (this.getDataModel() != null)
    {
      this.referenceDescription = this.getDataModel().getDescription();
    }
    return this.referenceDescription;
  }

  protected void setReferenceName(String referenceName)
  {
    this.referenceName = referenceName;
  }

  protected void setReferenceDescription(String referenceDescription)
  {
    this.referenceDescription = referenceDescription;
  }

  /**
   * Replaces the model even when the lookup returns null, so calling this directly with no cache
   * entry drops a model already held. Name and description are overwritten only on a hit.
   */
  public void refresh()
  {
    this.dm = fetchDataModelFromCache(id);
    if (dm != null)
    {
      this.setReferenceDescription(dm.getDescription());
      this.setReferenceName(dm.getName());
    }
    
    if (id != null && dm == null)
    {
      logger.trace(getClass().getSimpleName() + ".refresh: Unable to find the datamodel with UUID: " + id.toString() + "!");
    }
  }

  /**
   * True when the id or supported class is null, no cache is registered for this exact class, or
   * that cache lacks the id. The held model is not consulted.
   */
  public boolean isInvalid()
  {
    if (this.getID() == null || this.getSupportedClass() == null ||
        ((this.getID() != null && this.getSupportedClass() != null) &&
        (getCache(getClass()) == null || !getCache(getClass()).containsKey(this.getID()))))
    {
      return true;
    }
    return false;
  }

  public boolean isStale()
  {
    if (dm == null) return true;
    return false;
  }

  /**
   * Overridable lookup hook used by refresh; null id or no registered cache gives null.
   */
  protected T fetchDataModelFromCache(UUID id)
  {
    if (id == null)
      return null;
    @SuppressWarnings("unchecked")
    IPropertyCache<UUID, T> cache = (IPropertyCache<UUID, T>) getCache(this.getClass());
    if (cache != null)
      return cache.get(id);
    return null;
  }

  @Override
  public String toXML()
  {
    StringBuilder strBld = new StringBuilder();
    strBld.append(XMLUtils.dataTag(REF_CLASS, this.getClass().getName()));
    if (id == null)
    {
      strBld.append(XMLUtils.dataTag(ID, ""));
    }
    else
    {
      strBld.append(XMLUtils.dataTag(ID, id.toString()));
    }
    strBld.append(XMLUtils.dataTagNormalize("Name", this.getReferenceName()));
    strBld.append(XMLUtils.dataTagNormalize("Description", this.getReferenceDescription()));
    return strBld.toString();
  }

  /**
   * A document node is replaced by its first child element. Tag names are matched
   * case-insensitively, and if several class tags appear, the last one that constructs wins. A
   * reference is populated only when both class and a parseable id were read. When the id is
   * missing or malformed, the reference is returned without an id; when no class tag works, null
   * is returned.
   */
  public static DataModelReference<?> buildReferenceFromXML(Node startNode)
  {
    if (startNode != null)
    {
      if (startNode.getNodeType() == Node.DOCUMENT_NODE)
      {
        return buildReferenceFromXML(XMLUtils.getFirstChildElement(startNode));
      }
      else
      {
        NodeList nl = startNode.getChildNodes();
        UUID refId = null;
        DataModelReference<?> ref = null;
        for (int i = 0; i < nl.getLength(); i++)
        {
          Node node = nl.item(i);
          String nodeName = node.getNodeName();
          if (REF_CLASS.equalsIgnoreCase(nodeName))
          {
            String refClassName = node.getTextContent().trim();
            Class<?> refClass = ReflectionHelper.loadClass(refClassName);
            if (refClass != null && !DataModelReference.class.isAssignableFrom(refClass))
            {
              staticLogger.error(node.getTextContent() + " is not a DataModelReference, but someone is trying to load the surrounding node " + startNode.getNodeName() + " as one!");
              continue;
            }
            // A class that failed to load yields a null object here and is logged as not
            // constructable.
            Object refObj = (refClass == null ? null : ReflectionHelper.constructObject(refClassName));
            if (refObj == null)
            {
              staticLogger.error("Unable to construct an instance of: " + node.getTextContent() + "!");
              continue;
            }
            if (!(refObj instanceof DataModelReference))
            {
              staticLogger.error(node.getTextContent() + " is not a DataModelReference, but someone is trying to load the surrounding node " + startNode.getNodeName() + " as one!");
              continue;
            }
            ref = (DataModelReference<?>) refObj;
          }
          else if (ID.equalsIgnoreCase(nodeName))
          {
            try
            {
              // A malformed UUID is ignored, leaving refId null, so the reference is returned
              // unpopulated.
              refId = UUID.fromString(node.getTextContent().trim());
            }
            catch (IllegalArgumentException iae)
            {
            }
          }
        }
        if (ref != null && refId != null)
        {
          // buildFromXML runs first; setID then applies the parsed id again and clears any model.
          ref.buildFromXML(startNode);
          ref.setID(refId);
        }
        return ref;
      }
    }
    return null;
  }

  @Override
  public void buildFromXML(Node startNode)
  {
    if (startNode != null)
    {
      if (startNode.getNodeType() != Node.DOCUMENT_NODE)
      {
        NodeList nl = startNode.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
        {
          Node node = nl.item(i);
          if (ID.equalsIgnoreCase(node.getNodeName()))
          {
            try
            {
              String nodeText = XMLUtils.getTextValueFromNode(node);
              if (StringUtils.isNotEmpty(nodeText))
              {
                setId(UUID.fromString(nodeText));
              }
              else if (logger.isTraceEnabled())
              {
                logger.trace("No UUID associated with data model reference!!!");
              }
            }
            catch (Exception e)
            {
              logger.warn("The XML: " + startNode.getTextContent() + " is not a valid UUID! " + getClass().getSimpleName());
              setId(null);
            }
          }
          else if ("name".equalsIgnoreCase(node.getNodeName()))
          {
            this.setReferenceName(node.getTextContent().trim());
          }
          else if ("description".equalsIgnoreCase(node.getNodeName()))
          {
            this.setReferenceDescription(node.getTextContent().trim());
          }
        }
      }
      else
      {
        // Run build from XML using the first child of startNode as the startNode.
        this.buildFromXML(XMLUtils.getFirstChildElement(startNode));
      }
    }
  }

  @Override
  public boolean equals(Object rhs)
  {
    if (rhs instanceof DataModelReference<?>)
    {
      if (rhs == this)
        return true;
      return this.getID() != null && this.getID().equals(((DataModelReference<?>) rhs).getID());
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    return this.getID() != null ? this.getID().hashCode() : 0;
  }

  @SuppressWarnings("unchecked")
  public boolean equalModels(PercDataModel rhs)
  {
    if (rhs != null)
    {
      return this.getID() != null && this.getID().equals(rhs.getID());
    }
    return false;
  }

  public static <T extends PercDataModel, C extends DataModelReference<T>> void registerCache(Class<C> clazz, IPropertyCache<UUID, T> cache)
  {
    if (cache == null)
    {
      return;
    }

    IPropertyCache<UUID, T> existing = getCache(clazz);
    if (cache.equals(existing))
    {
      return;
    }

    if (existing == null || existing.getClass().equals(cache.getClass()) || existing.equals(cache))
    {
      if (existing != null && existing.getClass().equals(cache.getClass()))
      {
        throw new IllegalArgumentException("Cache for object reference type  (" + clazz + ") already exists.  cache type =  " + existing.getClass());
      }
    }
    else
    {
      cache.addAll(existing.valuesCopy());
    }
    getCacheTable().put(clazz, cache);
    try
    {
      getRefInstanceTable().put(clazz, clazz.newInstance());
    }
    catch (Exception e)
    {
    }
    if (getUnfoundDataModels().size() > 0)
    {
      // Iterates over a copy because addToReferenceCaches removes entries from the parked map.
      for (PercDataModel dm : new ArrayList<PercDataModel>(getUnfoundDataModels().values()))
      {
        addToReferenceCaches(dm);
      }
    }
  }

  /**
   * Exact-class lookup with an unchecked cast; the caller must pair the reference class with the
   * model type its cache holds.
   */
  public static <T extends PercDataModel, C extends DataModelReference<T>> IPropertyCache<UUID, T> getCache(Class<C> clazz)
  {
    @SuppressWarnings("unchecked")
    IPropertyCache<UUID, T> cache = (IPropertyCache<UUID, T>) getCacheTable().get(clazz);
    return cache;
  }

  public static ReferenceClassList getSupportedReferenceTypes(PercDataModel dm)
  {
    ReferenceClassList refList = new ReferenceClassList();
    for (Class<? extends DataModelReference<?>> clazz : CollectionUtils.cloneCollection(getRefInstanceTable().keySet()))
    {
      DataModelReference<?> instance = getRefInstanceTable().get(clazz);
      if (instance.getSupportedClass().isInstance(dm))
      {
        refList.add(clazz);
      }
    }
    return refList;
  }

  public static class ReferenceClassList extends ArrayList<Class<? extends DataModelReference<?>>>
  {
    private static final long serialVersionUID = 1L;}

  /**
   * Every class returned has a cache entry, because registerCache stores the cache before the
   * prototype. With no match the result is an immutable empty list.
   */
  public static List<IPropertyCache<UUID, ?>> getSupportedCaches(PercDataModel dm)
  {
    ReferenceClassList classList = getSupportedReferenceTypes(dm);
    List<IPropertyCache<UUID, ?>> caches = Collections.emptyList();
    if (CollectionUtils.isNotEmpty(classList))
    {
      caches = new ArrayList<IPropertyCache<UUID, ?>>();
      for (Class<? extends DataModelReference<?>> clazz : classList)
      {
        caches.add(getCacheTable().get(clazz));
      }
      return caches;
    }
    return caches;
  }

  /**
   * Adds the model to every matching cache without checking for an existing id, then unparks it.
   * With no matching cache, it is parked by id until registerCache finds a home for it.
   */
  public static void addToReferenceCaches(PercDataModel dm)
  {
    if (dm == null)
      return;
    List<IPropertyCache<UUID, ?>> caches = getSupportedCaches(dm);
    if (CollectionUtils.isNotEmpty(caches))
    {
      for (IPropertyCache<UUID, ?> cache : caches)
      {
        @SuppressWarnings("unchecked")
        IPropertyCache<UUID, PercDataModel> pdmc = (IPropertyCache<UUID, PercDataModel>) cache;
        pdmc.add(dm);
      }
      if (getUnfoundDataModels().containsKey(dm.getID()))
        getUnfoundDataModels().remove(dm.getID());
      return;
    }
    getUnfoundDataModels().put(dm.getID(), dm);
  }

  /**
   * Removes by id from every matching cache; a model with no matching cache is removed from the
   * parked map instead.
   */
  public static void removeFromReferenceCaches(PercDataModel dm)
  {
    if (dm == null)
      return;
    List<IPropertyCache<UUID, ?>> caches = getSupportedCaches(dm);
    if (CollectionUtils.isNotEmpty(caches))
    {
      for (IPropertyCache<UUID, ?> cache : caches)
      {
        cache.remove(dm.getID());
      }
      return;
    }
    if (getUnfoundDataModels().containsKey(dm.getID()))
      getUnfoundDataModels().remove(dm.getID());
  }

  /**
   * The static tables are created lazily on first access by these getters.
   */
  private static WeakHashMap<UUID, PercDataModel> getUnfoundDataModels()
  {
    if (unFoundDataModels == null)
      unFoundDataModels = new WeakHashMap<UUID, PercDataModel>();
    return unFoundDataModels;
  }

  private static Hashtable<Class<? extends DataModelReference<?>>, IPropertyCache<UUID, ?>> getCacheTable()
  {
    if (cacheTable == null)
      cacheTable = new Hashtable<Class<? extends DataModelReference<?>>, IPropertyCache<UUID, ?>>();
    return cacheTable;
  }

  private static Hashtable<Class<? extends DataModelReference<?>>, DataModelReference<?>> getRefInstanceTable()
  {
    if (refInstanceTable == null)
      refInstanceTable = new Hashtable<Class<? extends DataModelReference<?>>, DataModelReference<?>>();
    return refInstanceTable;
  }

}
