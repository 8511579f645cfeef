/*
 * Declares a map that also keeps its values in a list order, so a value can be reached by key, by
 * position, or by matching one of its properties by name. getPropertyName names the property whose
 * value serves as each value's key. The shown tests expect a value to be found under its new key
 * after that property changes. Ordering calls such as insert, move and the index lookups work on
 * positions. In those tests, find and filter calls return their matches in that order.
 */
package com.dorlarix.utils.cache;

import com.dorlarix.utils.collection.CollectionUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map whose values are keyed by one of their own properties, which also keeps the values in order.
 */
public interface IPropertyCache<K,T>
        extends Map<K,T>
{

  boolean hasPCS();

  T getByIndex(int index);

  T retrieve(K key);

  T getExisting(T value);

  T removeExisting(T value);

  void add(T value);

  void addAll(Collection<? extends T> objects);

  void addAll(T[] objArray);

  void removeAll(Collection<? extends T> objects);

  void removeAll(T[] objArray);

  void removeInstance(T object);

  T remove(int index);

  T addNewInstance(K key);

  T addNewInstance(K key, Class<? extends T> clazz);

  int indexByKey(K key);

  int indexByValue(T value);

  void insertAllStartingAt(int index, Collection<T> values);

  void insertAtIndex(int index, T value);

  /**
   * The tests expect newIndex to be allowed to equal the size, which places the value last: moving
   * index 0 of a, b, c to 3 gives b, c, a.
   */
  void moveToIndex(int oldIndex, int newIndex);

  void moveToIndexByKey(K key, int newIndex);

  void moveToIndexByValue(T value, int newIndex);

  List<T> valueList();

  List<K> keyList();

  Collection<T> valuesCopy();

  Set<T> valuesSet();

  Set<K> keySetCopy();

  String getPropertyName();

  T findValue(String propertyName, Object value);

  Collection<T> findValues(String propertyName, Object value);

  Collection<T> findValues(String propertyName, Object value, int maxCount);

  T findValueNotEqual(String propertyName, Object value);

  Collection<T> findValuesNotEqual(String propertyName, Object value);

  Collection<T> findValuesNotEqual(String propertyName, Object value, int maxCount);

  <C extends T> Collection<C> filterValues(CollectionUtils.CollectionFilter<C> filter);

  <C extends T> Collection<C> filterValues(CollectionUtils.CollectionFilter<C> filter, int maxCount);

  <C extends T> Collection<C> filterValues(Class<C> clazz);

  /**
   * In the tests the subset holds only the values the filter accepts, kept in this cache's order.
   */
  IPropertyCache<K,T> getCacheSubset(CacheFilter<T> filter);

  boolean supportsObject(Object obj);

  boolean supportsClass(Class<?> clazz);

  boolean isHandleSubClasses();

  void setHandleSubClasses(boolean handleSubClasses);
}
