package com.dorlarix.utils.cache;

import java.util.Collection;
import java.util.UUID;

/**
 * A object cache based on the key of UUID and by default a property named "ID" of UUID type on the object to be cached.
 *
 * @param <T> the type of the cached objects
 */
public class UUIDObjectCache<T> extends PropertyCache<UUID,T>
{
  /**
   * Serialization version id.
   */
  private static final long serialVersionUID = 1L;

  public UUIDObjectCache(Class<? extends T> clazz)
  {
    // Keys come from the property named "ID".
    this(clazz,"ID");
  }
  
  public UUIDObjectCache(Collection<? extends T> objs)
  {
    // The supported class comes from the first object.
    this(objs, "ID");
  }
  
  public UUIDObjectCache(Class<? extends T> clazz, String key)
  {
    super(clazz,key);
  }
  
  public UUIDObjectCache(Collection<? extends T> objs, String key)
  {
    super(objs, key);
  }
}
