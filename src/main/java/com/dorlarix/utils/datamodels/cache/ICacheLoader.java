package com.dorlarix.utils.datamodels.cache;

import java.io.IOException;
import java.util.Collection;

/**
 * Interface for loading elements to a cache.
 *
 * @param <T>
 *           type of object to load.
 */
public interface ICacheLoader<T>
{
   /**
    * @return location the cache is loaded from.
    */
   public String getCacheLocation();

   /**
    * @param location
    *           location the cache is loaded from.
    */
   public void setCacheLocation(String location);

   /**
    * loads objects from the cache source reference to a collection
    * 
    * @return list of objects loaded by the cache
    * 
    */
   public Collection<? extends T> loadObjects() throws IOException;

   /**
    * Sets String registry to instantiable object types used by the cache loader.
    * 
    * @param registryString
    *           format example: tag:pkg.classname,tag2:pkg2.classname2
    */
   public void setTypesRegistry(String registryString);
}
