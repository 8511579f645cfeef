/*
 * PropertyCache whose key type is PercDataModel. Overloads without a property name default it to
 * "dataModel", while the others pass class, seed collection and property name straight to
 * PropertyCache.
 */
package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.cache.PropertyCache;

import java.util.Collection;

public class PercDataModelCache<T> extends PropertyCache<PercDataModel, T>
{
  public PercDataModelCache()
  {
    super("dataModel");
  }
  public PercDataModelCache(Class<? extends T> clazz)
  {
    super(clazz, "dataModel");
  }
  public PercDataModelCache(Collection<? extends T> objs)
  {
    super(objs, "dataModel");
  }
  public PercDataModelCache(Class<? extends T> clazz, String propertyName)
  {
    super(clazz, propertyName);
  }
  public PercDataModelCache(String propertyName)
  {
    super(propertyName);
  }
  public PercDataModelCache(Collection<? extends T> objs, String propertyName)
  {
    super(objs, propertyName);
  }
}
