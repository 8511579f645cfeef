package com.dorlarix.utils.datamodels.cache;

import com.dorlarix.utils.collection.ArrayUtils;
import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.resources.ResourceUtils;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.ParsedDocument;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;

/**
 * Default file system loader to load data model objects to a cache.
 *
 * @param <T>
 *           type of PercDataModel to load to the cache.
 */
public class DataModelXMLCacheLoader<T extends PercDataModel> implements ICacheLoader<T>
{
   /** Logger used to perform logging operations. */
   protected Log                                            logger                       = LogFactory.getLog(getClass());

   /** The file system cache location */
   private String                                           cacheLocation;

   /** Specifies types of elements to load to the cache */
   private Hashtable<String, Class<? extends PercDataModel>> typesRegistry;

   /** Whether the cache directory is created when it does not exist */
   private boolean                                          createCacheLocationIfNotExists = true;

   /** Whether objects are loaded from classpath resources instead of the file system */
   private boolean                                          loadFromResource;

   /*
    * (non-Javadoc)
    * 
    * @see com.dorlarix.utils.datamodels.cache.ICacheLoader#getCacheLocation()
    */
   public String getCacheLocation()
   {
      return cacheLocation;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.dorlarix.utils.datamodels.cache.ICacheLoader#setCacheLocation(java.lang.String)
    */
   public void setCacheLocation(String location)
   {
      this.cacheLocation = location;
   }

   public boolean isCreateCacheLocationIfNotExists()
   {
      return createCacheLocationIfNotExists;
   }

   public void setCreateCacheLocationIfNotExists(boolean createCacheLocationIfNotExists)
   {
      this.createCacheLocationIfNotExists = createCacheLocationIfNotExists;
   }

   public boolean isLoadFromResource()
   {
      return loadFromResource;
   }

   public void setLoadFromResource(boolean loadAsResource)
   {
      this.loadFromResource = loadAsResource;
   }

   /**
    * Identifies the directory to load data model objects from and returns the objects.
    * 
    * @return collection of PercDataModel objects which were created with the specified types loader that were found at the
    *         specified source location.
    * 
    * @throws IOException
    *            if an exception programmatically occurs when loading items to the cache.
    * 
    * @see com.dorlarix.utils.datamodels.cache.ICacheLoader#loadObjects()
    */
   public Collection<? extends T> loadObjects() throws IOException
   {
      // Validate the cache location and types
      if (StringUtils.isNotEmpty(getCacheLocation()) && getTypesRegistry().size() > 0)
      {
         // Reached only when a location is set and at least one type is registered; otherwise an
         // IOException is thrown below.
         Collection<T> collection = new ArrayList<T>();

         // Defaults to the file system, since loadFromResource starts false.
         if (!isLoadFromResource())
         {
            File file = new File(getCacheLocation());

            // Create location if it doesn't exist
            if (!file.exists() && isCreateCacheLocationIfNotExists())
            {
               // The result of mkdirs is not checked; the existence test below reports a failed
               // creation.
               file.mkdirs();
            }

            // Validate existence and type of cached content
            if (file.exists() && file.isDirectory())
            {
               ParsedDocument[] docs = ParsedDocument.loadXMLFiles(getCacheLocation());

               for (ParsedDocument doc : docs)
               {
                  PercDataModel model = buildFromParsedDoc(doc);

                  // Documents with no root element or an unregistered root tag yield null and are
                  // skipped rather than failing the load.
                  if (model != null)
                  {
                     // The cast is unchecked: the registry only guarantees a PercDataModel, so a
                     // class that is not T fails only where the caller uses the element.
                     collection.add((T) model);
                  }
               }
            }
            else
            {
               // Thrown when the location is absent and creation is disabled or failed, or when it
               // names a plain file.
               throw new IOException("Cached file location must be an existing directory.");
            }
         }
         else
         { // using resource

            // Failures outside the per-resource handler, such as listing the directory, are
            // rethrown wrapped in an IOException.
            try
            {
               // need to normalize the resource name, without a trailing separator
               String resourceDir = getCacheLocation().replaceAll("[\\\\.]", "/").replaceAll("/+$", "");

               // Get resource content
               String[] resources = ResourceUtils.getResourceListing(resourceDir);

               if (ArrayUtils.isNotEmpty(resources))
               {
                  for (String resource : resources)
                  {
                     InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceDir + "/" + resource);

                     // A resource that cannot be opened or parsed is logged at debug level and
                     // skipped, so the others still load.
                     try
                     {
                        // parse InputStream
                        ParsedDocument doc = new ParsedDocument(is);

                        // create the DataModel object from this
                        PercDataModel model = buildFromParsedDoc(doc);

                        if (model != null)
                        {
                           collection.add((T) model);
                        }
                     } // try
                     catch (Exception e)
                     {
                        logger.debug("Unable to open resource: " + resource);
                     }
                  } // for
               } // if
               else
               {
                  // An empty listing is not an error; the returned collection is then empty.
                  logger.debug("No elements found at resource: " + getCacheLocation());
               }
            }
            catch (Exception e)
            {
               // error
               throw new IOException(e);
            }
         } // else

         return collection;
      } // if
      else
      {
         throw new IOException("Cached file location must be set and types must be specified.");
      }
   }

   /**
    * Common method to create objects from parsed documents.
    * 
    * @param doc
    *           to create object from.
    * @return PercDataModel or null if an object could not be created.
    */
   protected PercDataModel buildFromParsedDoc(ParsedDocument doc)
   {
      // A null document returns null without logging.
      if (doc != null)
      {
         PercDataModel model = null;
         Document xmlDoc = doc.getDocument();

         if (xmlDoc != null && xmlDoc.getDocumentElement() != null)
         {
            // Root element names are normalized like registry keys, so matching ignores case and
            // surrounding whitespace.
            String type = normalizeTypeString(xmlDoc.getDocumentElement().getNodeName());
            Class<?> clazz = getTypesRegistry().get(type);

            if (clazz != null)
            {
               // Created reflectively; null means the class could not be instantiated.
               model = ReflectionHelper.initializeObject(PercDataModel.class, clazz, null);

               if (model != null)
               {
                  model.buildFromXML(xmlDoc);
                  return model;
               }
               else
               {
                  logger.debug("Unable to initialize type " + type);
               }

            }
            else
            {
               logger.debug("No class specified for type " + type);
            }
         }
         else
         {
            logger.error("Null object loaded from : " + getCacheLocation());
         }
      }

      return null;
   }

   /**
    * @return map containing registry of xml tag names to classes used to load and create objects
    */
   public Hashtable<String, Class<? extends PercDataModel>> getTypesRegistry()
   {
      // Created lazily, so callers never get null.
      if (this.typesRegistry == null)
      {
         this.typesRegistry = new Hashtable<String, Class<? extends PercDataModel>>();
      }

      return this.typesRegistry;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.dorlarix.utils.datamodels.cache.ICacheLoader#setTypesRegistry(java.lang.String)
    */
   public synchronized void setTypesRegistry(String registryString)
   {
      // A null or empty string leaves the current registry untouched; otherwise it is replaced,
      // not merged.
      if (StringUtils.isNotEmpty(registryString))
      {
         getTypesRegistry().clear();

         String[] registryArray = StringUtils.getTokens(registryString, ",");

         for (String typeRegistryString : registryArray)
         {
            // An entry needs a colon after at least one character; entries without a tag are
            // skipped.
            if (typeRegistryString.indexOf(':') > 0)
            {
               String[] typeArray = StringUtils.getTokens(typeRegistryString, ":");

               if ((typeArray.length != 2) && StringUtils.isNotEmptyAll(typeArray))
               {
                  // malformed substring
                  logger.debug("Skipping Malformed subString : " + typeRegistryString);
               }
               else
               {
                  // get values
                  String xmlType = normalizeTypeString(typeArray[0]);
                  String className = typeArray[1].trim();

                  // load class from the class name.
                  Class<? extends PercDataModel> clazz = (Class<? extends PercDataModel>) ReflectionHelper.loadClass(className);

                  // The cast above does not check the type, so this test keeps null results and
                  // non-model classes out of the registry.
                  if ((clazz != null) && PercDataModel.class.isAssignableFrom(clazz))
                  {
                     // A repeated tag replaces the earlier class.
                     getTypesRegistry().put(xmlType, clazz);
                  }
                  else
                  {
                     logger.debug("Class is not a PercDataModel " + className);
                  }
               }
            }
            else
            {
               logger.debug("Malformed subString : " + typeRegistryString);
            }
         }

         // The registry was cleared above, so an empty one here means every entry was rejected.
         if (getTypesRegistry().size() <= 0)
         {
            logger.debug("No types parsed from the string " + registryString);
         }
      }
   }

   /**
    * Adds a type/tag and class reference to list of types to parse to the registry.
    * 
    * @param xmlTag
    *           - tag for the type in the xml document.
    * @param typeClass
    *           - class object associated with the xml tag reference
    */
   public void addTypeToRegistry(String xmlTag, Class<? extends PercDataModel> typeClass)
   {
      // An empty tag or null class is ignored without logging; an existing tag is overwritten.
      if (StringUtils.isNotEmpty(xmlTag) && (typeClass != null))
      {
         xmlTag = normalizeTypeString(xmlTag);
         getTypesRegistry().put(xmlTag, typeClass);
      }
   }

   /**
    * Removes an available type from the loader.
    * 
    * @param xmlTag
    *           to remove from the registry
    */
   public void removeTypeFromRegistry(String xmlTag)
   {
      if (StringUtils.isNotEmpty(xmlTag))
      {
         xmlTag = normalizeTypeString(xmlTag);
         getTypesRegistry().remove(xmlTag);
      }
   }

   /**
    * String utility for normalizing tag names.
    * 
    * @param type
    *           tag name to normalize.
    * @return the trimmed, lower case tag name.
    */
   protected String normalizeTypeString(String type)
   {
      // Registration, removal and lookup all go through this, so tags match regardless of case and
      // surrounding whitespace.
      return StringUtils.trim(type).toLowerCase();
   }
}
