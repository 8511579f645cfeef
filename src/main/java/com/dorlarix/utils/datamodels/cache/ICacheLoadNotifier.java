package com.dorlarix.utils.datamodels.cache;

/**
 * Interface for notifying listeners of loading status of the cache.
 *
 */
public interface ICacheLoadNotifier
{
   /**
    * Notified when cache loading starts
    * 
    * @param cache on which the operation was performed.
    */
   public void cacheLoadStarted(DataModelPropertyCache<?, ?> cache);

   /**
    * Notified when cache loading has completed.
    * 
    * @param cache on which the operation was performed.
    */
   public void cacheLoadComplete(DataModelPropertyCache<?, ?> cache);

   /**
    * Notified when cache loading has encountered an exception.
    * @param cache on which the operation was performed.
    * @param e exception encountered while loading.
    */
   public void cacheLoadErrored(DataModelPropertyCache<?, ?> cache, Exception e);
}
