package com.dorlarix.utils.cache;

import com.dorlarix.utils.collection.CollectionUtils;

/**
 * A filter that selects the values of a property cache.
 */
public interface CacheFilter<T> extends CollectionUtils.CollectionFilter<T>
{
}
