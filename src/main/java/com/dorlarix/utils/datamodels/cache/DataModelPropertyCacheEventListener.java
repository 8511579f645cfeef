package com.dorlarix.utils.datamodels.cache;

import java.util.EventListener;

/**
 * Listener interface that notifies listeners of a cache change event.
 *
 */
public interface DataModelPropertyCacheEventListener extends EventListener
{
   /** 
    * Handles a DataModelPropertyCacheEvent.
    *  
    * @param event DataModelPropertyCacheEvent received.
    * 
    */
   public void cacheEventOccurred(DataModelPropertyCacheEvent<?> event);
}
