package com.dorlarix.utils.cache;

import com.dorlarix.utils.collection.ArrayUtils;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A Hashtable based cache that also keeps an ordered index list.  To use this cache, you must either: <li>1.  Provide a supported class. <li>2.  Add objects to the cache when it is created. <p> Objects can be
 * found by index, by value or by key. <p> This cache can handle changes to the key property as long as the instance to
 * be cached supports property change events. <p> This cache is synchronized, but iterating over the cache is not thread safe.
 */
public class PropertyCache<K,T>
        extends Hashtable<K,T>
        implements IPropertyCache<K,T>
{

  /**
   * Serialization version id.
   */
  private static final long serialVersionUID = 1L;

  // Perform basic logging.  
  protected Log logger = LogFactory.getLog(getClass());
  // Supported class.
  protected Class<? extends T> clazz;
  // If the supported class has property change support.
  private boolean hasPCS;
  // If the property change support has a method that takes the name of the property to listen to.
  private boolean hasPCSStringMethod;
  // May handle subclasses of the class for value.  
  // Default it to true.
  private boolean handleSubClasses = true;
  // What property we get the key from.
  private String propertyName;
  // The class of the property we are getting the key from.
  protected Class<K> propertyClazz;
  // The array which also determines the normal index of the cache.
  private ArrayList<T> indexList;
  // A clone of the index list which is unmodifiable.
  private transient List<T> clonedIndexList;
  // The unmodifiable set of the values of this cache.
  private transient Set<T> valuesSet;
  // The keySet clone of this cache.
  private transient Set<K> keySetClone;
  // The unmodifiable list of keys of this cache.
  private transient List<K> keyList;
  // The clone of the values.  Its values section.
  private transient Collection<T> valuesClone;
  // A lock for the array objects.
  protected static final Object arrayLock = new Object();
  // The listener for changes on an object.
  protected transient PropertyChangeListener objectListener;
  // Determines if the default HashTable containsKey is overwritten.
  protected boolean overrideDefaultHashContainsKey = true;

  /**
   * Create a new PropertyCache that takes objects of the class and keys them based on the property.
   * An IllegalArgumentException will be thrown if the class is null or does not have a getter for the property.
   * @param clazz the supported class
   * @param propertyName the property the key is read from
   */
  public PropertyCache(Class<? extends T> clazz, String propertyName)
  {
    // The property name is checked first, so an empty name fails even when the class is null.
    this(propertyName);
    if(clazz == null) {
      throw new IllegalArgumentException("Class can not be null");
    }
    setClazz(clazz);
  }

  /**
   * Will add all of the values to this cache. The supported class is determined by the first object added.
   * Adding objects this way will not create new instances.
   */
  public PropertyCache(Collection<? extends T> objs, String propertyName)
  {
    this(propertyName);
    this.propertyName = propertyName;
    // The first object fixes the supported class; an empty collection leaves it unset until
    // something is added.
    addAll(objs);
  }


  /**
   * Cache contructor that determines the supported class by the first object added to it.
   * @param propertyName The key
   */
  public PropertyCache(String propertyName)
  {
    // HashTable size points to a prime number 997 
    super(997, 0.75f);
    if(StringUtils.isEmpty(propertyName))
    {
      throw new IllegalArgumentException("propertyName can not be empty.");
    }
    this.propertyName = propertyName;
    // Same capacity as the hashtable.
    this.indexList = new ArrayList<T>(997);
    // The listener must exist before getValArray first caches it.
    createObjectListener();
  }

  protected ArrayList<T> getIndexList()
  {
    return indexList;
  }

  protected void setClazz(Class<? extends T> clazz)
  {
    this.clazz = clazz;
    try
    {
      // The getter must take no arguments. Its return type becomes the key class used by
      // supportsKey and by the setter lookup in addNewInstance.
      Method m = clazz.getMethod(ReflectionHelper.getterMethodName(getPropertyName()), null);
      this.propertyClazz = (Class<K>) m.getReturnType();
      // Needs clazz set first, since the check reflects on it.
      checkForPropertyChangeSupport();
    }
    catch(NoSuchMethodException e)
    {
      throw new IllegalArgumentException("Class must have a " + ReflectionHelper.getterMethodName(getPropertyName()) + " method.");
    }
  }

  protected void checkForPropertyMethod(String propertyName)
  {
    try
    {
      clazz.getMethod(ReflectionHelper.getterMethodName(propertyName), null);
    }
    catch(NoSuchMethodException e)
    {
      throw new IllegalArgumentException("Class must have a " + ReflectionHelper.getterMethodName(propertyName) + " method.");
    }
  }

  protected void checkForPropertyChangeSupport()
  {
    try
    {
      clazz.getMethod("addPropertyChangeListener", PropertyChangeListener.class);
      this.hasPCS = true;
      try
      {
        // The two-argument form is only looked for when the one-argument form exists.
        clazz.getMethod("addPropertyChangeListener", String.class, PropertyChangeListener.class);
        this.hasPCSStringMethod = true;
      }
      catch(NoSuchMethodException e)
      {
        this.hasPCSStringMethod = false;
      }
    }
    catch(NoSuchMethodException e)
    {
      this.hasPCS = false;
      // Logged once per class name across all caches, since the set is static.
      if(!isPcsErrorGiven())
      {
        logger.debug("PropertyChange support not on object.  If " + getPropertyName() + " of object changed, this may cause issues with the cache.  Class to cache : "
            + clazz.getName());
        setPcsErrorGiven(true);
      }
    }
  }

  // A static error list to only log error of the PCS support once per clazz.
  protected static final Set<String> pcsErrorsGiven = Collections.synchronizedSet( new HashSet<String>() );

  protected final boolean isPcsErrorGiven()
  {
    return pcsErrorsGiven.contains(clazz.getName());
  }

  protected final void setPcsErrorGiven(boolean given)
  {
    if(given)
    {
      pcsErrorsGiven.add(clazz.getName());
    }
    else
    {
      pcsErrorsGiven.remove(clazz.getName());
    }
  }

  @Override
  public boolean hasPCS()
  {
    return hasPCS;
  }

  protected boolean hasPCSStringMethod()
  {
    return hasPCSStringMethod;
  }


  //
  // IMPLEMENTED METHODS
  //

  /**
   * Gets the object at the index in the array list.
   * @param index
   * @return the appropriate object.  IndexOutOfBoundsException if the index is bad.
   */
  @Override
  public synchronized T getByIndex(int index)
  {
    // Locks this cache, then arrayLock. arrayLock is static, so the index operations of all caches
    // contend on it.
    synchronized (arrayLock)
    {
      return getIndexList().get(index);
    }
  }

  /**
   * Find the index of the value in the cache which matches key or -1.  Uses {@link #indexByKey(Object)}.
   * This syncs on get, insert and remove.
   * @param key
   * @return the index of the object
   */
  public synchronized int indexOfByKey(K key)
  {
    return indexByKey(key);
  }

  /**
   * Find the index of the value in the cache or -1.   Uses {@link #indexByValue(Object)}. This syncs on get, insert and remove.
   * @param value
   * @return the index of the object.
   */
  public synchronized int indexOf(T value)
  {
    return indexByValue(value);
  }

  /**
   * Find the index of the value in the cache which matches  parameter or -1.   Uses {@link #indexOf(Object)} and {@link #findValue(String, Object)}.
   * This syncs on get, insert and remove.
   * @param paramName
   * @param paramValue
   * @return the index of the object
   */
  public synchronized int indexOfByParameter(String paramName, Object paramValue)
  {
    T value = findValue(paramName, paramValue);
    // No match gives indexOf(null), which is -1 because null values are never indexed.
    return indexOf(value);
  }

  /**
   * Retrieve the instance based on the key or null if the key is not of the supported key type.
   * @param key
   * @return the instance based on the key or null.
   */
  @Override
  public synchronized T get(Object key)
  {
    // Keys of the wrong type give null instead of a ClassCastException.
    if(supportsKey(key))
    {
      return retrieve((K) key);
    }
    return null;
  }

  /**
   * Retrieve the object for the key.  This method will find the stored key that equals the given key.
   * <br>
   * Objects can only be retrieved if they were saved with a key that {@link #equals(Object)} the key of the object
   * being searched for.
   * @param key
   * @return the instance based on the key or null.
   */
  @Override
  public T retrieve(K key)
  {
    if(key == null)
    {
      throw new NullPointerException();
    }
    // The given key is swapped for the stored instance that equals it, so the lookup works even
    // when the two hash differently. The scan costs one equals call per stored key.
    if(isOverrideDefaultHashContainsKey())
    {
      K realKey = findRealKey(key);
      if(realKey == null)
      {
        return null;
      }
      key = realKey;
    }
    // utilize the base class behavior for get.
    return super.get(key);
  }

  /**
   * Synchronize the underlying data structures on an add.
   * @param key
   * @param value
   * @return the value replaced or null
   */
  @Override
  public synchronized T put(K key, T value)
  {
    return put(key, value, true);
  }

  @SuppressWarnings("unchecked")
  protected synchronized T put(K key, T value, boolean checkKey)
  {
    if(key == null)
    {
      throw new IllegalArgumentException("Null keys are not allowed.");
    }
    // Null passes this check and is then dropped without being stored.
    if(!supportsObject(value))
    {
      throw new IllegalArgumentException("Unsupported class type " + value.getClass());
    }

    if(value != null)
    {
      if(checkKey)
      {
        K keyValue = getKey(value);
        if(keyValue == null || !keyValue.equals(key))
        {
          // The key wins: the value's property is rewritten to match the key it is stored under.
          ReflectionHelper.set(value, getPropertyName(), key);
        }
      }
      // The old entry goes first so the index list never holds two values for one key. It also
      // means addPCL below no longer finds the value and registers the listener again. Re-putting
      // a value under its current key therefore moves it to the end of the index order.
      if(containsKey(key))
      {
        remove(key);
      }
      // addPCL skips values already stored under another key, so one object gets one listener.
      addPCL(value);
      synchronized (arrayLock)
      {
        // New values always go to the end of the index order.
        getIndexList().add(value);
      }
      // Cached views are rebuilt on next access.
      clearUnmodCols();
      return super.put(key, value);
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  protected K getKey(T value)
  {
    return (K) ReflectionHelper.get(value, getPropertyName());
  }

  private transient Object[] valArray = null;
  private static Class<?>[] paramArrayStringMethod = {String.class, PropertyChangeListener.class};
  private static Class<?>[] paramArrayNoStringMethod = {PropertyChangeListener.class};

  protected Object[] getValArray()
  {
    if(valArray == null)
    {
      if(hasPCSStringMethod())
      {
        valArray = new Object[] {getPropertyName(), objectListener};
      }
      else
      {
        valArray = new Object[] {objectListener};
      }
    }
    return valArray;
  }

  protected Class<?>[] getParamArray()
  {
    if(hasPCSStringMethod())
    {
      return paramArrayStringMethod;
    }
    else
    {
      return paramArrayNoStringMethod;
    }
  }

  protected void addPCL(T value)
  {
    if(hasPCS() && value != null)
    {
      boolean exists = containsValue(value);
      if(!exists)
      {
        // With the two-argument form, the listener hears only changes to the key property.
        ReflectionHelper.callMethod(value, "addPropertyChangeListener", getValArray(), getParamArray());
      }
    }
  }

  protected void removePCL(T obj)
  {
    if(hasPCS() && obj != null)
    {
      ReflectionHelper.callMethod(obj, "removePropertyChangeListener", getValArray(), getParamArray());
    }
  }

  /**
   * Use the value to get the key and retrieve the object instance.
   * @param value
   * @return the object represented by the value or null if it does not exist in this cache
   */
  @Override
  public synchronized T getExisting(T value)
  {
    // Looks up by hash with the value's key, without findRealKey. A null key property makes
    // Hashtable.get throw NullPointerException.
    return super.get(getKey(value));
  }

  /**
   * Will retrieve and remove the existing value based on its key.
   * @param value the instance to find and remove
   * @return the object or null if it did not exist
   */
  @Override
  public synchronized T removeExisting(T value)
  {
    // Membership is by equals on the index list; removal is then by the value's current key.
    if(contains(value))
    {
      return remove(getKey(value));
    }
    return null;
  }


  @Override
  public synchronized void add(T value)
  {
    // Null values are ignored.
    if(value != null)
    {
      if(!supportsObject(value))
      {
        throw new IllegalArgumentException("Unsupported class type " + value.getClass());
      }

      // The first added object fixes the supported class to its runtime class. Later objects must
      // match it or be subtypes.
      if(clazz == null)
      {
        setClazz((Class<? extends T>) value.getClass());
      }
      // the key is read from the value
      K key = getKey(value);
      // Values with a null key property are silently skipped.
      if(key != null)
      {
        // No key check is needed, because the key was just read from the value.
        put(key, value, false);
      }
    }
  }

  @Override
  public synchronized void addAll(Collection<? extends T> objects)
  {
    if(CollectionUtils.isNotEmpty(objects))
    {
      for(T obj : objects)
      {
        add(obj);
      }
    }
  }

  @Override
  public synchronized void addAll(T[] objArray)
  {
    if(ArrayUtils.isNotEmpty(objArray))
    {
      for(T obj : objArray)
      {
        add(obj);
      }
    }
  }

  @Override
  public synchronized void removeAll(Collection<? extends T> objects)
  {
    if(CollectionUtils.isNotEmpty(objects))
    {
      for(T obj : objects)
      {
        removeExisting(obj);
      }
    }
  }

  @Override
  public synchronized void removeAll(T[] objArray)
  {
    if(ArrayUtils.isNotEmpty(objArray))
    {
      for(T obj : objArray)
      {
        removeExisting(obj);
      }
    }
  }

  /**
   * The key referenced object is removed from this cache if it exists.
   * @return The value object based on the key or null.
   */
  @Override
  public synchronized T remove(Object key)
  {
    T obj = null;

    if(key == null)
    {
      throw new NullPointerException();
    }
    // find the stored key instance that equals the given key
    if(isOverrideDefaultHashContainsKey())
    {
      key = findRealKey(key);
      if(key == null)
      {
        // An unknown key removes nothing and returns null.
        return null;
      }
    }
    obj = super.remove(key);
    if(obj != null)
    {
      clearUnmodCols();
      synchronized (arrayLock)
      {
        // ArrayList.remove(Object) drops the first element equal to the removed value.
        getIndexList().remove(obj);
      }
    }
    // A null result is ignored by removePCL.
    removePCL(obj);
    return obj;
  }

  @Override
  public void removeInstance(T object)
  {
    removeExisting(object);
  }

  /**
   * Removes the value object from index.
   * @param index
   *          The index the value object is located at.
   * @return The value object at this index.
   */
  @Override
  public synchronized T remove(int index)
  {
    T obj;
    synchronized (arrayLock)
    {
      // An out-of-range index throws IndexOutOfBoundsException before anything is removed.
      obj = getIndexList().get(index);
      removeExisting(obj);
    }
    return obj;
  }

  /**
   * This cache is synchronized, and iterating over the key set is not thread safe.
   */
  @Override
  public synchronized void clear()
  {
    // iterate over a copy of the keys and use the remove from the class to synchronize the arrays
    for(K key : keySetCopy())
    {
      remove(key);
    }
  }

  @Override
  public synchronized boolean contains(Object value)
  {
    if(size() == 0 || value == null || !supportsObject(value))
    {
      return false;
    }
    return getIndexList().contains(value);
  }

  @Override
  public synchronized boolean containsKey(Object key)
  {
    // Null gives false rather than the NullPointerException Hashtable would throw.
    if(key == null)
    {
      return false;
    }
    if(isOverrideDefaultHashContainsKey())
    {
      K realKey = findRealKey(key);
      if(realKey != null)
      {
        return true;
      }
      return false;
    }
    return super.containsKey(key);
  }

  protected K findRealKey(Object key)
  {
    // A linear scan; a stored key matches by identity or by its own equals.
    for(K myKey : keySet())
    {
      if(myKey == key || myKey.equals(key))
      {
        return myKey;
      }
    }
    return null;
  }
  //
  // PropertyCache interface
  //

  /**
   * If the supported class was set, then this will add a new instance based on the supported class otherwise this will throw an error.
   * @param key
   * @return the value based on the key
   */
  @Override
  public T addNewInstance(K key)
  {
    if(clazz == null)
    {
      throw new NullPointerException("The supported class must be set before calling this method. Use appropriate constructor or add objects to "
          + "the cache or call addNewInstance(K,Class<? extends T>)");
    }
    return addNewInstance(key, clazz);
  }

  /**
   * Add a new instance based on the constructor of the class taking the key, or else the default constructor and the setter of the property.
   * The instance will be added to this cache and returned.
   * @param key
   * @return the obj created or null if it could not be created
   */
  @SuppressWarnings("unchecked")
  @Override
  public T addNewInstance(K key, Class<? extends T> clazz)
  {
    if(clazz == null)
    {
      throw new NullPointerException("clazz can not be null.");
    }
    if(this.clazz == null)
    {
      setClazz(clazz);
    }
    T newInstance = null;
    try
    {
      Constructor<? extends T> cons = null;
      try
      {
        // Only a constructor whose parameter is exactly the key's runtime class matches. A null
        // key throws here, and the outer catch returns null.
        cons = clazz.getConstructor(key.getClass());
      }
      catch(NoSuchMethodException e)
      {
        // fall back to the default constructor and the property setter
      }
      if(cons != null)
      {
        newInstance = cons.newInstance(key);
      }
      else
      {
        // A missing setter throws NoSuchMethodException, which the outer catch turns into a null
        // result.
        Method m = clazz.getMethod(ReflectionHelper.setterMethodName(getPropertyName()), propertyClazz);
        if(m != null)
        {
          // Requires a public no-argument constructor.
          newInstance = clazz.newInstance();
          m.invoke(newInstance, key);
        }
        else
        {

          throw new NoSuchMethodException("Unable to create a new instanceof of class " + clazz + " for key " + key);
        }

      }
      // put checks the key, so the created object's property is made to match it.
      put(key, newInstance);
    }
    catch(Exception e)
    {
    }
    // Every failure is swallowed. If put throws after construction, the instance is returned
    // without being stored.
    return newInstance;
  }

  @Override
  public int indexByKey(K key)
  {
    T value = get(key);
    // An unknown key gives null and therefore -1.
    return indexByValue(value);
  }

  @Override
  public int indexByValue(T value)
  {
    synchronized (arrayLock)
    {
      return getIndexList().indexOf(value);
    }
  }

  @Override
  public synchronized void insertAllStartingAt(int index, Collection<T> values)
  {
    if(CollectionUtils.isNotEmpty(values))
    {
      synchronized (arrayLock)
      {
        // Each value goes one slot after the previous one, so the collection keeps its order
        // starting at index.
        int i = index;
        for(T value : values)
        {
          insertAtIndex(i, value);
          i++;
        }
      }
    }
  }

  @Override
  public synchronized void insertAtIndex(int index, T value)
  {
    synchronized (arrayLock)
    {
      indexCheck(index);
      // add appends, first removing any entry with the same key, so the value lands at the end
      // before being moved. A value whose key property is null is not stored, and the move then
      // finds nothing.
      add(value);
      // add left the value at the last position, so no move is needed there.
      if(index != getIndexList().size() - 1)
      {
        moveToIndexByValue(value, index);
      }
    }
  }

  protected void indexCheck(int index)
  {
    // The index may equal the size, which is the append position used by insertAtIndex.
    if(index < 0 || index > getIndexList().size())
    {
      throw new ArrayIndexOutOfBoundsException("When inserting or moving, index must be less than or equal to size of cache and greater than or equal to zero.");
    }
  }


  @Override
  public void moveToIndex(int oldIndex, int newIndex)
  {
    if(oldIndex != newIndex)
    {
      synchronized (arrayLock)
      {
        indexCheck(oldIndex);
        indexCheck(newIndex);
        // newIndex counts positions after the removal: moving 0 to 2 in [a, b, c] gives [b, c, a].
        // A newIndex equal to the size, which indexCheck allows, moves the value to the end.
        T value = getIndexList().remove(oldIndex);
        getIndexList().add(Math.min(newIndex, getIndexList().size()), value);
        // Reordering leaves the hashtable untouched, so only the cached views need clearing.
        clearUnmodCols();
      }
    }
  }

  @Override
  public synchronized void moveToIndexByKey(K key, int newIndex)
  {
    if(key != null)
    {
      synchronized (arrayLock)
      {
        indexCheck(newIndex);
        // An unknown key leaves the order unchanged.
        int oldIndex = indexByKey(key);
        if(oldIndex >= 0)
        {
          moveToIndex(oldIndex, newIndex);
        }
      }
    }
  }

  @Override
  public void moveToIndexByValue(T value, int newIndex)
  {
    if(value != null)
    {
      synchronized (arrayLock)
      {
        indexCheck(newIndex);
        int oldIndex = indexByValue(value);
        if(oldIndex >= 0)
        {
          moveToIndex(oldIndex, newIndex);
        }
      }
    }
  }

  protected void clearUnmodCols()
  {
    this.valuesSet = null;
    this.valuesClone = null;
    this.clonedIndexList = null;
    this.keySetClone = null;
    this.keyList = null;
  }

  /**
   * The value list in index order. The value returned can not be modified. This cache is synchronized, and iterating over the value list is not thread safe.
   * @return Returned unmodifiable list, cached until the cache changes.
   */
  @Override
  public List<T> valueList()
  {
    if(clonedIndexList == null)
    {
      synchronized (arrayLock)
      {
        // Checked again under the lock so concurrent callers build the list once.
        if(clonedIndexList == null)
        {
          clonedIndexList = CollectionUtils.unmodifiableClonedList(getIndexList());
        }
      }
    }
    return clonedIndexList;
  }

  /**
   * A concrete list of keys that represent this cache. The list can not be modified.
   * @return Returned unmodifiable list, cached until the cache changes.
   */
  @Override
  public List<K> keyList()
  {
    if(keyList == null)
    {
      synchronized (this)
      {
        if(keyList == null)
        {
          // build the list from the value list so it keeps the index order
          keyList = new ArrayList<K>();
          List<T> valueList = valueList();
          for(T value : valueList)
          {
            keyList.add(getKey(value));
          }
          keyList = Collections.unmodifiableList(keyList);
        }
      }
    }
    return keyList;
  }

  /**
   * Return a clone of the currently-stored values.
   * This cache is synchronized, and iterating over the collection is not thread safe.
   * @return valuesClone
   */
  @Override
  public Collection<T> valuesCopy()
  {
    //any add/remove operation will clear the values clone object
    if(valuesClone == null)
    {
      synchronized (this)
      {
        if(valuesClone == null)
        {
          // Copies in Hashtable order, not index order.
          valuesClone = CollectionUtils.cloneCollection(values());
        }
      }
    }
    return valuesClone;
  }

  /**
   * Return a set of the values that represents this cache. The set can not be modified. This map is synchronized, and iterating over the set is not thread safe.
   */
  @Override
  public Set<T> valuesSet()
  {
    if(valuesSet == null)
    {
      synchronized (this)
      {
        if(valuesSet == null)
        {
          // Duplicates by equals collapse into one element.
          valuesSet = Collections.unmodifiableSet(new HashSet<T>(values()));
        }
      }
    }
    return valuesSet;
  }

  /**
   * Return a clone of the currently-stored keys.
   * This cache is synchronized, and iterating over the collection is not thread safe.
   */
  @Override
  public Set<K> keySetCopy()
  {
    if(keySetClone == null)
    {
      synchronized (this)
      {
        if(keySetClone == null)
        {
          keySetClone = CollectionUtils.cloneCollection(keySet());
        }
      }
    }
    return keySetClone;
  }

  @Override
  public String getPropertyName()
  {
    return propertyName;
  }

  protected void setSupportedClass(Class<? extends T> clazz)
  {
    this.clazz = clazz;
  }

  //
  // QUERYABLE
  //

  @Override
  public T findValue(String propertyName, Object value)
  {
    Collection<T> values = findValues(propertyName, value, 1);
    if(values.size() > 0)
    {
      return values.iterator().next();
    }
    return null;
  }

  @Override
  public Collection<T> findValues(String propertyName, Object value)
  {
    return findValues(propertyName, value, -1);
  }

  @Override
  public Collection<T> findValues(final String propertyName, final Object value, int maxCount)
  {
    Vector<T> filtered = new Vector<T>();
    // A query on the key property becomes a direct key lookup. An unknown key yields an empty
    // collection, and maxCount is ignored.
    if(getPropertyName() != null && getPropertyName().equals(propertyName))
    {
      T found = this.get(value);
      if(found != null)
      {
        filtered.add(found);
      }
      return filtered;
    }
    // An empty property name gives an empty result.
    if(StringUtils.isNotEmpty(propertyName))
    {
      // Throws IllegalArgumentException when the class has no getter for the property.
      checkForPropertyMethod(propertyName);
      return filterValues(
          new CacheFilter<T>()
          {
            @Override
            public boolean accept(T o)
            {
              if(o != null)
              {
                Object currentValue = ReflectionHelper.get(o, propertyName);
                // Two nulls count as equal.
                return (currentValue == null && value == null) || (currentValue != null && currentValue.equals(value));
              }
              return false;
            }
          }, maxCount);
    }
    return filtered;
  }

  @Override
  public T findValueNotEqual(String propertyName, Object value)
  {
    Collection<T> values = findValuesNotEqual(propertyName, value, 1);
    if(values.size() > 0)
    {
      return values.iterator().next();
    }
    return null;
  }

  @Override
  public Collection<T> findValuesNotEqual(String propertyName, Object value)
  {
    return findValuesNotEqual(propertyName, value, -1);
  }

  @Override
  public Collection<T> findValuesNotEqual(final String propertyName, final Object value, int maxCount)
  {
    checkForPropertyMethod(propertyName);
    return filterValues(new CacheFilter<T>()
    {
      @Override
      public boolean accept(T o)
      {
        if(o != null)
        {
          Object currentValue = ReflectionHelper.get(o, propertyName);
          // Null against non-null counts as not equal; two nulls do not.
          return (currentValue == null && value != null) || (currentValue != null && !currentValue.equals(value));
        }
        return false;
      }
    }, maxCount);
  }

  @Override
  public <C extends T> Collection<C> filterValues(CollectionUtils.CollectionFilter<C> filter)
  {
    return filterValues(filter, -1);
  }

  @Override
  public <C extends T> Collection<C> filterValues(CollectionUtils.CollectionFilter<C> filter, int maxCount)
  {
    Vector<C> filtered = new Vector<C>();
    if(CollectionUtils.isNotEmpty(values()) && filter != null)
    {
      int count = 0;
      // Iterates the index-ordered list, so matches come back in index order.
      for(Object cObj : valueList())
      {
        try
        {
          // The cast is unchecked and cannot fail here. A mismatched type surfaces inside accept,
          // and any exception there just skips that element.
          C value = (C) cObj;
          if(filter.accept(value))
          {
            filtered.add(value);
            // A maxCount of zero or less means no limit.
            if(maxCount > 0)
            {
              count++;
              if(maxCount == count)
              {// return if max count is set and it is met
                return filtered;
              }
            }
          }
        }
        catch(Exception e)
        {}
      }
    }
    return filtered;
  }

  @Override
  public <C extends T> Collection<C> filterValues(final Class<C>  clazz)
  {
    return filterValues(new CollectionUtils.CollectionFilter<C>()
    {
      @Override
      public boolean accept(C o)
      {
        if(clazz != null && clazz.isInstance(o))
        {
          return true;
        }
        return false;
      }
    });
  }

  @Override
  public IPropertyCache<K,T> getCacheSubset(CacheFilter<T> filter)
  {

    if(this.clazz == null || StringUtils.isEmpty(getPropertyName()))
    {
      throw new IllegalStateException("Property Cache has not been initialized with a supported class or a property name.");
    }
    IPropertyCache<K,T> subSet = null;
    try
    {
      // Only a public constructor taking a class and a property name qualifies; the subset keeps
      // this cache's type, class and key property.
      Constructor<?> cons = getClass().getConstructor(Class.class, String.class);
      if(cons != null)
      {
        subSet = (IPropertyCache<K,T>) cons.newInstance(clazz, getPropertyName());
      }
    }
    catch(Exception e)
    {}
    if(subSet == null)
    {
      // The fallback keeps this cache's class and key property.
      subSet = new PropertyCache<K,T>(clazz, getPropertyName());
    }
    subSet.addAll(filterValues(filter));
    return subSet;
  }

  private void createObjectListener()
  {
    this.objectListener = new PropertyChangeListener()
    {
      @Override
      @SuppressWarnings("unchecked")
      public void propertyChange(PropertyChangeEvent evt)
      {
        // If the listener was registered for the property only, or the change is for property name.
        if(hasPCSStringMethod() || evt.getPropertyName().equals(getPropertyName()))
        {
          T obj = (T) evt.getSource();
          if(evt.getOldValue() != null)
          {
            // Goes straight to the Hashtable, so the index list is untouched. The object keeps its
            // position while its entry moves from the old key to the new one.
            PropertyCache.super.remove(evt.getOldValue());
          }
          if(evt.getNewValue() != null)
          {
            PropertyCache.super.put((K) evt.getNewValue(), obj);
          }
          clearUnmodCols();
        }
      }
    };
  }

  @Override
  public boolean supportsObject(Object obj)
  {
    // Null counts as supported; put and add then ignore it.
    if(obj == null || supportsClass(obj.getClass()))
    {
      return true;
    }
    return false;
  }

  protected boolean supportsKey(Object key)
  {
    // False until a supported class is set, so get returns null for every key before then. The key
    // must be an instance of the getter's return type, or of its wrapper when that type is primitive.
    if(clazz != null && propertyClazz != null && (propertyClazz.isPrimitive()
        ? ReflectionHelper.convertPrimitiveToClass(propertyClazz) : propertyClazz).isInstance(key))
    {
      return true;
    }
    return false;
  }

  @Override
  public boolean supportsClass(Class<?> clazz)
  {
    // Before a class is set, every class is accepted. Afterwards only the exact class is accepted
    // or, when subclasses are handled, a subtype.
    if(this.clazz != null && !this.clazz.equals(clazz)
        && (!isHandleSubClasses() || !this.clazz.isAssignableFrom(clazz)))
    {
      return false;
    }
    return true;
  }

  /**
   * True if the supported type is an interface or abstract, or handleSubClasses has been set
   * {@link #setHandleSubClasses(boolean)}.
   */
  @Override
  public boolean isHandleSubClasses()
  {
    // Interfaces and abstract classes always accept subtypes whatever the flag says, since no
    // instance can have exactly that class.
    if((this.clazz != null && (this.clazz.isInterface() || Modifier.isAbstract(this.clazz.getModifiers())))
        || handleSubClasses)
    {
      return true;
    }
    return false;
  }

  @Override
  public void setHandleSubClasses(boolean handleSubClasses)
  {
    this.handleSubClasses = handleSubClasses;
  }

  @Override
  @SuppressWarnings("unchecked")
  public PropertyCache<K,T> clone()
  {
    PropertyCache<K,T> clone = (PropertyCache<K,T>) super.clone();
    // super.clone copies only the reference to indexList; without this, the clone and the original
    // would share and reorder one list.
    clone.indexList = (ArrayList<T>) this.indexList.clone();
    // The clone needs its own listener on each value; addPCL would skip values it already holds.
    clone.valArray = null;
    clone.createObjectListener();
    if(hasPCS())
    {
      for(T obj : indexList)
      {
        ReflectionHelper.callMethod(obj, "addPropertyChangeListener", clone.getValArray(), clone.getParamArray());
      }
    }
    return clone;
  }

  protected boolean isOverrideDefaultHashContainsKey()
  {
    return overrideDefaultHashContainsKey;
  }

  /**
   * When set, keys are looked up by comparing them with each stored key instead of using the hash lookup of the hashtable.
   *
   * @param overrideDefaultHashContainsKey the overrideDefaultHashContainsKey to set
   */
  protected void setOverrideDefaultHashContainsKey(boolean overrideDefaultHashContainsKey)
  {
    this.overrideDefaultHashContainsKey = overrideDefaultHashContainsKey;
  }
}
