package com.dorlarix.utils.datamodels.cache;

import com.dorlarix.utils.cache.PropertyCache;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.datamodels.export.IDataModelExporter;
import com.dorlarix.utils.events.EventListenerSupport;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.server.ThreadPoolUtil;
import com.dorlarix.utils.string.StringUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A property cache for {@link PercDataModel} objects that offers built in cache loading and export functionality.
 *
 * @param <K> Key value
 * @param <T> Object type to cache
 * @notes Should not have to manually remove files when removed from the cache as
 * it will be done automatically.
 * @notes You should also override hashcode and equals methods for the cache object
 * to ensure it functions properly.
 */
public class DataModelPropertyCache<K, T extends PercDataModel> {

    /**
     * Write-once; see setCachedObjectClass.
     */
    private Class<T> cachedObjectClass;
    private String keyName;
    private PropertyCache<K, T> primaryCache;
    private ICacheLoader<T> cacheLoader;
    private IDataModelExporter exporter;
    private String cacheLocation;
    private String exportLocation;
    private String loaderTypesRegistry;
    private String cacheName;
    private boolean alwaysRemoveExportedInstance=true;
    private boolean alwaysExportOnAdd=true;
    private boolean exportOnEveryUpdate=true;
    private boolean exportOnSystemExit=true;
    private boolean exportPeriodically=false;
    /**
     * Milliseconds, used as both the first delay and the repeat interval of the export timer.
     */
    private long exportPeriod=3000l;
    private Timer exportTimer;
    private boolean clearExportLocationOnFullExport=true;

    /**
     * Null means every non-null object is accepted.
     */
    private CollectionUtils.CollectionFilter<T> filter;
    /** Whether the cached object class supports property change listeners. */
    protected transient boolean hasPCS = false;
    protected transient boolean pcsErrorGiven=false;
    /**
     * True while a load task runs. It suppresses per-object export in addObject and causes a
     * second load to be rejected.
     */
    protected transient boolean loading;

    /** Listener to cached objects property changes. */
    protected transient PropertyChangeListener objectPCS = new PropertyChangeListener() {

        @SuppressWarnings("unchecked")
		public void propertyChange(PropertyChangeEvent evt) {
        	// Fires for changes on any object this listener was attached to in addObject. A change
        	// that makes the object fail the filter evicts it instead of exporting it.
        	T dm=(T)evt.getSource();
            if (isAccepted(dm)) {
                if (getExporter() != null && isExportOnEveryUpdate()) {
                    doAddUpdateExport(dm);
                }
                fireCacheEvent(dm, DataModelPropertyCacheEvent.DataModelPropertyCacheEventType.OBJECT_UPDATED);
            } else {
                removeExistingValue(dm);
            }
        }
    };
    /**
     * Logger
     */
    protected Log logger = null;
    /**
     * Event Listener Support for cache events.
     */
    private EventListenerSupport<DataModelPropertyCache<?, ?>, DataModelPropertyCacheEventListener> els;

    /**
     * Default constructor.
     */
    public DataModelPropertyCache() {
        // getClass() is the runtime class, so subclasses log under their own name.
        this.logger = LogFactory.getLog(getClass());
        // On system exit, exports the cached objects if isExportOnSystemExit, and waits for that
        // export task, queued under the same key, before the JVM halts.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

            public void run() {
                if (isExportOnSystemExit() && getExporter() != null) {
                    exportCachedObjects();
                    try {
                        ThreadPoolUtil.invokeAndWaitSynchronously(DataModelPropertyCache.this.getClass() + "Exporter", new Runnable() {

                            public void run() {
                            }
                        });
                    } catch (InterruptedException e) {
                    }
                }
            }
        }));
    }

    /**
     * Gets the cache name.
     *
     * @return the cache name
     */
    public String getCacheName() {
        return cacheName;
    }

    /**
     * Sets the cache name.
     *
     * @param cacheName the cacheName to set
     */
    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    /**
     * Gets the primary cache, creating it on first use.
     *
     * @return the primaryCache
     */
    public PropertyCache<K, T> getPrimaryCache() {
        // Double-checked creation under this object's monitor. The cache cannot be built until
        // both cachedObjectClass and keyName are set; until then every method that reaches here
        // throws NullPointerException.
        if (primaryCache == null) {
            synchronized (this) {
                if (primaryCache == null) {
                    if (!isCacheReady()) {
                        throw new NullPointerException("CachedObjectClass and keyName must be set before using the primaryCache.");
                    }
                    primaryCache = new PropertyCache<K, T>(getCachedObjectClass(), getKeyName());
                }
            }
        }
        return primaryCache;
    }

    /**
     * Determines if the cache is ready for use.
     *
     * @return true if ready, false if not
     */
    protected boolean isCacheReady() {
        if (getCachedObjectClass() != null && StringUtils.isNotEmpty(getKeyName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the total number of cached objects in the cache.
     *
     * @return the total number of objects
     */
    public int getCachedObjectCount() {
        // Checks readiness first, so counting on an unconfigured cache returns 0 instead of
        // throwing.
        return isCacheReady() ? getPrimaryCache().size() : 0;
    }

    /**
     * Attempts to return the cached object in the cache based on the key value.
     *
     * @param key the key for the cached object, based on the key field name.
     * @return the cached object, null if none found.
     */
    public T getCachedObject(Object key) {
        T obj = getPrimaryCache().get(key);
        // A missing key gives null, which isFiltered treats as filtered, so misses also go through
        // removeExistingValue. An object that no longer passes the filter is evicted on read.
        if (isAccepted(obj)) {
            return obj;
        } else {
            removeExistingValue(obj);
            return null;
        }
    }

    /**
     * Gets all the cached objects in the cache.
     *
     * @return all the cached objects in the cache. Will be an empty collection
     * if no objects are cached.
     */
    public Collection<T> getCachedObjects() {
        // Purges objects that no longer pass the filter, so the returned list holds accepted
        // objects only.
        removeFilteredObjects();
        return getPrimaryCache().valueList();
    }

    /**
     * Adds an object to the cache and calls {@link IDataModelExporter#exportModel(java.lang.Object)}
     * if {@link #isAlwaysExportOnAdd()} is true.
     *
     * @param value the object to add to the cache
     */
    public void addObject(T value) {
        // Posts an added event for new objects and exports according to isAlwaysExportOnAdd.
        addObject(value, true);
    }

    /**
     * Adds an object to the cache and calls {@link IDataModelExporter#exportModel(java.lang.Object)}
     * if {@link #isAlwaysExportOnAdd()} is true.
     *
     * @param value the object to add to the cache
     * @param postAddedEvent if true posts an added even if the object is not already in the cache, if false posts updated event
     */
    public void addObject(T value, boolean postAddedEvent) {
        addObject(value, postAddedEvent, isAlwaysExportOnAdd());
    }

    /**
     * Adds an object to the cache and calls {@link IDataModelExporter#exportModel(java.lang.Object)}
     * if the export parameter is true or {@link #isAlwaysExportOnAdd()} is true.
     *
     * @param export true if export should be called during add operation, false if not.
     * @param value the object to add to the cache
     * @notes Convenience method
     */
    public void addObject(boolean export, T value) {
        // isAlwaysExportOnAdd is or-ed in later, so false here does not prevent export while the
        // default is true.
        addObject(value, true, export);
    }

    /**
     * Adds an object to the cache.
     *
     * @param value the object to add to the cache
     * @param export true to export the instance of the added object
     * @param postAddedEvent if true posts an added even if the object is not already in the cache, if false posts updated event
     * @throws IllegalArgumentException if the object is not supported by the cache.
     */
    public void addObject(T value, boolean postAddedEvent, boolean export) {
        // Null values and values rejected by the filter are dropped silently: no exception and no
        // event.
        if (isFiltered(value)) {
            return;
        }
        if (getCachedObjectClass() != null && !supportsObject(value)) {
            throw new IllegalArgumentException(new StringBuilder("Unsupported object of type: ").append(value.getClass().getName()).append(" cache only supports ").append(getCachedObjectClass()).toString());
        }
        boolean existed = false;
        synchronized (getPrimaryCache()) {
            // Read under the same lock as the add, so it decides consistently between an updated
            // and an added event, and whether the listener must be attached.
            existed = containsValue(value);
            if (getCachedObjectClass() == null) {
                setCachedObjectClass((Class<T>) value.getClass());
            }
            getPrimaryCache().add(value);
            // While loading, objects come from the cache location itself, so they are not exported
            // again.
            if (!isLoading() && (export || isAlwaysExportOnAdd())) {
                doAddUpdateExport(value);
            }
            // Attached only for objects not yet present, so re-adding an equal object does not
            // register objectPCS twice. The method name must match the one checked in checkForPCS.
            if (hasPCS && !existed) {
                ReflectionHelper.callMethod(value, "addPropertyChangeListener", new Object[]{objectPCS});
            }
        }
        // An existing object always gets an updated event, even if postAddedEvent is false. A new
        // one gets no event when it is false. Events fire after the lock is released, except when
        // called from addObjects, which holds the lock for the whole batch.
        if (existed) {
            fireCacheEvent(value, DataModelPropertyCacheEvent.DataModelPropertyCacheEventType.OBJECT_UPDATED);
        } else if (postAddedEvent) {
            fireCacheEvent(value, DataModelPropertyCacheEvent.DataModelPropertyCacheEventType.OBJECT_ADDED);
        }
    }

    /**
     * Calls {@link IDataModelExporter#exportModel(java.lang.Object)} after an add or update occurs.
     *
     * @param value the data model to export.
     */
    protected void doAddUpdateExport(final PercDataModel value) {
        if (getExporter() != null && value != null) {
            // The task key is the runtime class followed by a suffix, e.g. "class
            // com.dorlarix.utils.datamodels.cache.DataModelPropertyCacheExporter/Importer". Each
            // subclass gets its own key, while export, delete and load of one cache share it.
            ThreadPoolUtil.executeSynchronously(getClass() + "Exporter/Importer", new Runnable() {

                public void run() {
                    // The exporter is read again inside the task because it may be replaced or set
                    // to null between queuing and running.
                    if (getExporter() != null) {
                        try {
                            // The location is pushed before every export, using the fallback from
                            // getExportLocation, so a changed or defaulted location is honoured.
                            getExporter().setExportLocation(getExportLocation());
                            getExporter().exportModel(value);
                        } catch (IOException e) {
                            StringBuilder builder = new StringBuilder("Error exporting data model: ");
                            builder.append(value.getClass().getName()).append("=[id=").append(value.getID()).append(",");
                            builder.append("name=").append(value.getName());
                            builder.append(",displayText=").append(value.getDisplayText());
                            builder.append("]");
                            logger.error(builder, e);
                        }
                    } else {
                        logger.error("Exporter removed before export occurred.");
                    }
                }
            });
        }
    }

    /**
     * Check if a value exists in the cached objects cache.
     *
     * @param value the object to check for
     * @return true if the the value already exists in the cache
     */
    public boolean containsValue(T value) {
        return getPrimaryCache().containsValue(value);
    }

    /**
     * Check if a key exists in the cached objects cache.
     *
     * @param key the key to check for
     * @return true if the the key already exists in the cache
     */
    public boolean containsKey(K key) {
        return getPrimaryCache().containsKey(key);
    }

    /**
     * Removes an object from the cache by key.
     *
     * @param key the key to remove, if found in the cache will be removed.
     */
    public void removeObjectByKey(K key) {
        removeObjectByKey(key, true);
    }

    /**
     * Removes an object from the cache by key.
     *
     * @param key the key to remove, if found in the cache will be removed.
     * @param removeExportedInstance if true the exported file instance will be removed based on the export location.
     */
    public void removeObjectByKey(boolean removeExportedInstance, K key) {
        // Removal events are always posted by this overload.
        removeObjectByKey(key, true, removeExportedInstance);
    }

    /**
     * Removes an object from the cache by key.
     *
     * @param key the key to remove, if found in the cache will be removed.
     * @param postRemovedEvent posts a removed event if the object is removed
     */
    public void removeObjectByKey(K key, boolean postRemovedEvent) {
        removeObjectByKey(key, postRemovedEvent, isAlwaysRemoveExportedInstance());
    }

    /**
     * Removes an object from the cache by key.
     *
     * @param key the key to remove, if found in the cache will be removed.
     * @param postRemovedEvent posts a removed event if the object is removed
     * @param removeExportedInstance if true the exported file instance will be removed based on the export location.
     * @note should attempt to delete the exported instance.
     */
    public void removeObjectByKey(K key, boolean postRemovedEvent, boolean removeExportedInstance) {
        PercDataModel removed = null;
        // Only the removal itself is under the lock. Listener detach, file deletion and events run
        // after it is released.
        synchronized (getPrimaryCache()) {
            removed = getPrimaryCache().remove(key);
        }
        processRemovedObject(removed, postRemovedEvent, removeExportedInstance);
    }

    /**
     * Removes an object from the cache if the value already exists.
     *
     * @param value the object to check for and remove.
     */
    public void removeExistingValue(T value) {
        removeExistingValue(value, true);
    }

    /**
     * Removes an object from the cache if the value already exists.
     *
     * @param value the object to check for and remove.
     * @param removeExportedInstance if true the exported file instance will be removed based on the export location.
     */
    public void removeExistingValue(boolean removeExportedInstance, T value) {
        removeExistingValue(value, true, removeExportedInstance);
    }

    /**
     * Removes an object from the cache if the value already exists.
     *
     * @param value the object to check for and remove.
     * @param postRemovedEvent posts a removed event if the object is removed
     */
    public void removeExistingValue(T value, boolean postRemovedEvent) {
        removeExistingValue(value, postRemovedEvent, isAlwaysRemoveExportedInstance());
    }

    /**
     * Removes an object from the cache if the value already exists.
     *
     * @param value the object to check for and remove.
     * @param postRemovedEvent posts a removed event if the object is removed
     * @param removeExportedInstance if true the exported file instance will be removed based on the export location.
     */
    public void removeExistingValue(T value, boolean postRemovedEvent, boolean removeExportedInstance) {
        PercDataModel removed = null;
        synchronized (getPrimaryCache()) {
            removed = getPrimaryCache().removeExisting(value);
        }
        processRemovedObject(removed, postRemovedEvent, removeExportedInstance);
    }

    /**
     * Called by the various remove methods to process the removed object.
     *
     * @param removed the model that has been removed from the cache
     * @param postRemovedEvent true to fire the event, false to not.
     * @param removeExportedInstance true to attempt to remove the exported instance of the object, false to not.
     */
    protected void processRemovedObject(final PercDataModel removed, boolean postRemovedEvent, final boolean removeExportedInstance) {
        // Null means nothing was removed: no listener removal, no file deletion and no event.
        if (removed != null) {
            if (hasPCS) {
                ReflectionHelper.callMethod(removed, "removePropertyChangeListener", new Object[]{objectPCS});
            }
            // The overloads without the argument pass isAlwaysRemoveExportedInstance. Nothing is
            // deleted when the export location, including its fallback to the cache location, is empty.
            if (getExporter() != null && removeExportedInstance && StringUtils.isNotEmpty(getExportLocation())) {
                ThreadPoolUtil.executeSynchronously(getClass() + "Exporter/Importer", new Runnable() {

                    @Override
                    public void run() {
                        if (getExporter() != null) {
                            try {
                                getExporter().deleteExportedModel(removed);
                            } catch (Exception e) {
                                StringBuilder builder = new StringBuilder("Error deleting exported data model: ");
                                builder.append(removed.getClass().getName()).append("=[id=").append(removed.getID()).append(",");
                                builder.append("name=").append(removed.getName());
                                builder.append(",displayText=").append(removed.getDisplayText());
                                builder.append("]");
                                logger.error(builder, e);
                            }
                        } else {
                            logger.error("Exporter removed before export opertation completed.");
                        }
                    }
                });
            }
            if (postRemovedEvent) {
                fireCacheEvent(removed, DataModelPropertyCacheEvent.DataModelPropertyCacheEventType.OBJECT_REMOVED);
            }
        }
    }

    /**
     * Adds a list of CachedFiles to the cache.
     *
     * @param objects the list of objects to add to the cache.
     * @notes Data models will be exported on add if {@link #isAlwaysExportOnAdd()} is true
     */
    public void addObject(Collection<? extends T> objects) {
        addObjects(objects, true);
    }

    /**
     * Adds a list of CachedFiles to the cache.
     *
     * @param objects the list of objects to add to the cache.
     * @param export true to export the instance of the added object
     */
    public void addObject(boolean export, Collection<? extends T> objects) {
        addObjects(objects, true, export);
    }

    /**
     * Adds a list of CachedFiles to the cache.
     *
     * @param objects the list of objects to add to the cache.
     * @param postAddedEvent if true posts an added even if the object is not already in the cache, if false posts updated event
     */
    public void addObjects(Collection<? extends T> objects, boolean postAddedEvent) {
        addObjects(objects, postAddedEvent, isAlwaysExportOnAdd());
    }

    /**
     * Adds a list of CachedFiles to the cache.
     *
     * @param objects the list of objects to add to the cache.
     * @param postAddedEvent if true posts an added even if the object is not already in the cache, if false posts updated event
     * @param export true to export the instance of the added object
     */
    public void addObjects(Collection<? extends T> objects, boolean postAddedEvent, boolean export) {
        // The whole batch holds the cache lock, and addObject re-enters the same monitor, so other
        // threads cannot add or remove mid-batch. A null or empty collection does nothing.
        synchronized (getPrimaryCache()) {
            if (CollectionUtils.isNotEmpty(objects)) {
                for (T model : objects) {
                    addObject(model, postAddedEvent, export);
                }
            }
        }
    }

    /**
     * Clears the cache.
     *
     * @note will also remove any property change listeners associated with the objects.
     */
    public void clearCache() {
        clearCache(true);
    }

    /**
     * Clears the cache.
     *
     * @note will also remove any property change listeners associated with the objects.
     * @param postRemovedEvent true to post the removed events, false to not.
     */
    public void clearCache(boolean postRemovedEvent) {
        clearCache(postRemovedEvent, isAlwaysRemoveExportedInstance());
    }

    /**
     * Clears the cache.
     *
     * @param postRemovedEvent true to post the removed events, false to not.
     * @param removeExportedObjects true to remove all of the exported instances of the objects, false to not.
     */
    public void clearCache(boolean postRemovedEvent, boolean removeExportedObjects) {
        synchronized (getPrimaryCache()) {
            // Iterates the keys taken before any removal and removes each through
            // removeObjectByKey. This detaches listeners, handles files and posts events per
            // object.
            List<K> keys = getPrimaryCache().keyList();
            for (K key : keys) {
                removeObjectByKey(key, postRemovedEvent, removeExportedObjects);
            }
        }
    }

    /**
     * Gets the type of objects to be cached.
     *
     * @return the type of object to cache
     */
    public Class<T> getCachedObjectClass() {
        return cachedObjectClass;
    }

    /**
     * Sets the type of objects to be cached.
     *
     * @param cachedObjectClass the cachedObjectClass to set
     */
    public void setCachedObjectClass(Class<T> cachedObjectClass) {
        // Write-once: a null argument is ignored, and any later change is logged and ignored.
        // checkForPCS therefore runs once, for the first class set.
        if (this.cachedObjectClass == null && cachedObjectClass != null) {
            this.cachedObjectClass = cachedObjectClass;
            checkForPCS();
        } else if (this.cachedObjectClass != null) {
            logger.error("Can not change cachedObjectClass once it is set.");
        }
    }

    /**
     * Overload that attempts to load the class by name.
     *
     * @param className the name of the class to set on this cached.
     */
    public void setCachedObjectClass(String className) {
        setCachedObjectClass((Class<T>) ReflectionHelper.loadClass(className));
    }

    /**
     * Gets the field name to use as the key for the cache.
     *
     * @return the name of the field to use as the key for cached objects.
     */
    public String getKeyName() {
        return keyName;
    }

    /**
     * Sets the field name to use as the key for the cache.
     *
     * @param keyName the keyName to set
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * Determines if a cache handles sub class types or not
     *
     * @return true if the cache handles sub class types, false if not
     */
    public boolean isHandleSubClasses() {
        // Reading or setting this creates the primary cache, so cachedObjectClass and keyName must
        // already be set.
        return getPrimaryCache().isHandleSubClasses();
    }

    /**
     * Sets whether a cache handles sub class types or not
     *
     * @param handleSubClasses true to handle subclasses when the cache class is set, false to not
     */
    public void setHandleSubClasses(boolean handleSubClasses) {
        getPrimaryCache().setHandleSubClasses(handleSubClasses);
    }

    /**
     * Overload of {@link #setHandleSubClasses(boolean)} taking a string.
     *
     * @param boolStr the string to convert to boolean.
     */
    public void setHandleSubClasses(String boolStr) {
        // Only "true" in any letter case gives true; null or any other text gives false.
        setHandleSubClasses(Boolean.valueOf(boolStr));
    }

    /**
     * Check if an object is supported by this cache, based on the type of the object for this cache.
     * Will use {@link #isHandleSubClasses()} to determine if this cache will handle sub classes of the cachedObjectClass.
     *
     * @param obj the object to check for.
     * @return true if the obj is supported by this cache, false if not
     * @see #supportsClass(java.lang.Class)
     */
    public boolean supportsObject(Object obj) {
        return getPrimaryCache().supportsObject(obj);
    }

    /**
     * Check if a class is supported by this cache, based on the type of the class for this cache.
     * Will use {@link #isHandleSubClasses()} to determine if this cache will handle sub classes of the cachedObjectClass.
     *
     * @param clazz the class to check for.
     * @return true if the class is supported by this cache, false if not
     * @see #supportsObject(java.lang.Object)
     */
    public boolean supportsClass(Class<?> clazz) {
        return getPrimaryCache().supportsClass(clazz);
    }

    /**
     * Loads the class of the name and checks if it is supported by calling {@link #supportsClass(java.lang.Class)}.
     *
     * @param className the class name to check for.
     * @return true if the class is supported by this cache, false if not
     */
    public boolean supportsClass(String className) {
        return supportsClass(ReflectionHelper.loadClass(className));
    }

    /**
     * Gets the cache file loader.
     *
     * @return the cacheFileLoader
     */
    public ICacheLoader<T> getCacheLoader() {
        return cacheLoader;
    }

    /**
     * Sets the cache file loader to use for loading cached files.
     *
     * @param loader the cache file loader to set.
     */
    public synchronized void setCacheLoader(ICacheLoader<T> loader) {
        this.cacheLoader = loader;
        // Empty registry or location values are not pushed, leaving the loader's own settings in
        // place.
        if (loader != null) {
            if (StringUtils.isNotEmpty(getLoaderTypesRegistry())) {
                loader.setTypesRegistry(getLoaderTypesRegistry());
            }
            if (StringUtils.isNotEmpty(getCacheLocation())) {
                loader.setCacheLocation(getCacheLocation());
            }
        }
    }

    /**
     * Convenience method that creates the cache file loader by class name.
     *
     * @param className the class name to use as the cache file loader, must support {@link ICacheLoader}.
     */
    public void setCacheLoader(String className) {
        // The loader class is built with this cache as its one constructor argument.
        setCacheLoader(ReflectionHelper.initializeObject(ICacheLoader.class, className, new Object[]{this}));
    }

    /**
     * Gets the location of the types registry, which identifies the object types that should be loaded.
     *
     * @return the typesRegistry
     */
    public String getLoaderTypesRegistry() {
        return loaderTypesRegistry;
    }

    /**
     * Sets the location of the types registry, which identifies the object types that should be loaded.
     *
     * @param typesRegistry the typesRegistry to set
     */
    public synchronized void setCacheLoaderTypesRegistry(String typesRegistry) {
        this.loaderTypesRegistry = typesRegistry;
        if (getCacheLoader() != null) {
            getCacheLoader().setTypesRegistry(typesRegistry);
        }
    }

    /**
     * Gets the primaryCache exporter.
     *
     * @return the exporter
     */
    public IDataModelExporter getExporter() {
        return exporter;
    }

    /**
     * Sets the primaryCache exporter.
     *
     * @param exporter the exporter to set
     */
    public synchronized void setExporter(IDataModelExporter exporter) {
        this.exporter = exporter;
        if (exporter != null) {
            // An empty location is not pushed here. The fallback to the cache location is applied
            // at export time instead.
            if (StringUtils.isNotEmpty(getExportLocation())) {
            	exporter.setExportLocation(getExportLocation());
            }
        }
    }

    /**
     * @return the clearExportLocationOnFullExport
     */
    public boolean isClearExportLocationOnFullExport() {
        return clearExportLocationOnFullExport;
    }

    /**
     * @param clearOnFullExport the clearExportLocationOnFullExport to set
     */
    public void setClearExportLocationOnFullExport(boolean clearOnFullExport) {
        this.clearExportLocationOnFullExport = clearOnFullExport;
    }

    /**
     * Convenience method that creates the exporter by class name.
     *
     * @param className the class name of the type to set as the exporter for the cache, must implement {@link IDataModelExporter}.
     */
    public void setExporter(String className) {
        // The exporter class is built with this cache as its one constructor argument.
        setExporter(ReflectionHelper.initializeObject(IDataModelExporter.class, className, new Object[]{this}));
    }

    /**
     * Gets the location to export cached objects to.
     * <p/>
     * If this value is not set it will default to the value returned from
     * {@link #getCacheLocation()}.
     *
     * @return the exportLocation
     */
    public String getExportLocation() {
        // An unset or empty export location falls back to the cache location, so by default files
        // are exported to where they are loaded from.
        if (StringUtils.isEmpty(exportLocation)) {
            return getCacheLocation();
        }
        return exportLocation;
    }

    /**
     * Sets the location to export cached objects to.
     *
     * @param exportLocation the exportLocation to set
     */
    public synchronized void setExportLocation(String exportLocation) {
        this.exportLocation = exportLocation;
        if (getExporter() != null) {
            // Pushes the raw value, even when empty, not the fallback from getExportLocation.
            // Export tasks reset the location before each export.
            getExporter().setExportLocation(exportLocation);
        }
    }

    /**
     * Gets the location cached objects get loaded from
     *
     * @return the cachedFileLocation
     */
    public String getCacheLocation() {
        return cacheLocation;
    }

    /**
     * Sets the location cached objects get loaded from
     *
     * @param cachedFileLocation the cachedFileLocation to set
     */
    public synchronized void setCacheLocation(String cachedFileLocation) {
        // Empty or unchanged values are ignored, so once set, the cache location cannot be cleared
        // through this setter.
        if (StringUtils.isNotEmpty(cachedFileLocation) && !cachedFileLocation.equals(cacheLocation)) {
            this.cacheLocation = cachedFileLocation;
            if (getCacheLoader() != null) {
                getCacheLoader().setCacheLocation(cachedFileLocation);
            }
        }
    }

    /**
     * Loads the files from the loader specified by {@link #getCacheLoader()} from the location {@link #getCacheLocation()}
     * and adds them to the cache via {@link #addObject(com.dorlarix.utils.datamodels.PercDataModel)}.
     *
     * @notes calls {@link #loadCache(boolean)} by default with the option to clear the cache set to true.
     */
    public synchronized void loadCache() {
        loadCache(true);
    }

    /**
     * Loads the files from the loader specified by {@link #getCacheLoader()} from the location {@link #getCacheLocation()}
     * and adds them to the cache via {@link #addObject(com.dorlarix.utils.datamodels.PercDataModel)}.
     *
     * @param clearOnLoad true to clear the existing cache before loading, false to add the cached objects to the
     * cache.
     */
    public synchronized void loadCache(boolean clearOnLoad) {
        loadCache(clearOnLoad, null);
    }

    /**
     * Loads the files from the loader specified by {@link #getCacheLoader()} from the location {@link #getCacheLocation()}
     * and adds them to the cache via {@link #addObject(com.dorlarix.utils.datamodels.PercDataModel)}.
     *
     * @param notifier the notifier to use to notify of loading events.
     * @notes calls {@link #loadCache(boolean, ICacheLoadNotifier)} by default with the option
     * to clear the cache set to true.
     */
    public synchronized void loadCache(ICacheLoadNotifier notifier) {
        loadCache(true, notifier);
    }

    /**
     * Loads the files from the loader specified by {@link #getCacheLoader()} from the location {@link #getCacheLocation()}
     * and adds them to the cache via {@link #addObject(com.dorlarix.utils.datamodels.PercDataModel)}.
     *
     * @param clearOnLoad true to clear the existing cache before loading, false to add the cached objects to the
     * cache.
     * @param notifier the notifier to use to notify of loading events.
     */
    public synchronized void loadCache(boolean clearOnLoad, ICacheLoadNotifier notifier) {
        loadCachedObjects(getCacheLocation(), clearOnLoad, notifier);
    }

    /**
     * Loads cached objects from the cache location provided.
     *
     * @param cacheLocation the location to load the cached objects from
     * @param clearOnLoad true to clear the existing cache before loading, false to add the cached objects to the
     * cache.
     * @param notifier the loader notifier to use for processing load events, can be null.
     */
    public synchronized void loadCachedObjects(final String cacheLocation, final boolean clearOnLoad, final ICacheLoadNotifier notifier) {
        // Each precondition failure is reported to the notifier before being thrown to the caller.
        // No loading state is changed.
        if (StringUtils.isEmpty(cacheLocation)) {
            IllegalArgumentException error = new IllegalArgumentException("cacheLocation can not be empty.");
            if (notifier != null) {
                notifier.cacheLoadErrored(this, error);
            }
            throw error;
        }
        if (isLoading()) {
            IllegalStateException error = new IllegalStateException("Cache already loading.");
            if (notifier != null) {
                notifier.cacheLoadErrored(this, error);
            }
            throw error;
        }
        // Set before the task is queued, so a second load is rejected above and addObject skips
        // the per-object export for everything added during the load.
        setLoading(true);
        // The primary cache is created here: the load task cannot take this object's monitor,
        // held while this method waits for it.
        if (isCacheReady()) {
            getPrimaryCache();
        }
        if (notifier != null) {
            try {
                notifier.cacheLoadStarted(this);
            } catch (RuntimeException e) {
                // No task is queued, so nothing else would clear the flag.
                setLoading(false);
                throw e;
            }
        }
        @SuppressWarnings("rawtypes")
        final DataModelPropertyCache cache = this;
        ThreadPoolUtil.executeSynchronously(getClass() + "Exporter/Importer", new Runnable() {

            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    // When the loader is missing or the cache is not ready, nothing is loaded, but the
                    // flag is still cleared and completion is still reported.
                    if (getCacheLoader() != null && isCacheReady()) {
                        // The loader is repointed only when its location differs from the requested
                        // one or either is empty.
                        if (!StringUtils.equalsNotEmpty(getCacheLoader().getCacheLocation(), cacheLocation)) {
                            getCacheLoader().setCacheLocation(cacheLocation);
                        }
                        if (clearOnLoad) {
                            // Removal events are posted but exported files are kept. The export
                            // location falls back to the cache location when unset, so deleting
                            // exported instances here could delete the very files about to be loaded.
                            clearCache(clearOnLoad, false);
                        }
                        try {
                            // Loaded objects get added events but are not exported.
                            addObjects(getCacheLoader().loadObjects(), true, false);
                        } catch (Exception e) {
                            logger.error(new StringBuilder("Error loading primaryCache ").append(getCacheName()).toString(), e);
                            if (notifier != null) {
                                notifier.cacheLoadErrored(cache, e);
                            }
                        }
                    } else {
                        logger.error("Attempted to load cached files but loader not or primaryCache not ready.");
                    }
                } finally {
                    // Runs whether loading succeeded or failed, also when clearing the cache or the
                    // notifier throws. cacheLoadComplete is sent even after cacheLoadErrored.
                    // Clearing the flag is what releases the wait loop below.
                    setLoading(false);
                }
                if (notifier != null) {
                    notifier.cacheLoadComplete(cache);
                }
            }
        });

        //ensure load has finished
        while (isLoading()) {
            // Polls every 50 ms until the load task clears the loading flag, so loadCachedObjects
            // returns only after the load has finished or failed. An interrupt is printed and the
            // wait continues.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Determines if the cache is loading.
     *
     * @return the loading
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Sets whether the cache is currently loading or not, mainly for internal state management, if
     * unsure, use {@link #loadCache(boolean, ICacheLoadNotifier)}.
     *
     * @param loading the loading to set
     */
    protected void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Default method so we can export cached objects using implementing classes.
     *
     * @notes you should call this method to export the cached objects if needed and not call
     * {@link IDataModelExporter#exportModels(java.util.Collection)} directly.
     * @notes no actions are taken when the cache is empty or the exporter or cache is not set.
     * @notes if object removal is allowed it should be accomplished at the local level in the
     * appropriate implementing class. The exporter can handle processing the object value if instance
     * is deleted.
     */
    public synchronized void exportCachedObjects() {
        if (getExporter() != null && isCacheReady()) {
            // The values are copied at call time. The task exports this snapshot even if the cache
            // changes before it runs.
            final Collection<T> values = getPrimaryCache().valuesCopy();
            // Uses a different task key from the per-object export, delete and load tasks.
            ThreadPoolUtil.executeSynchronously(getClass() + "Exporter", new Runnable() {

                public void run() {
                    if (getExporter() != null && isCacheReady()) {
                        // An empty cache exports nothing and leaves the export location untouched,
                        // so existing files are not cleared.
                        if (getCachedObjectCount() > 0) {
                            if (!StringUtils.equalsNotEmpty(getExporter().getExportLocation(), getExportLocation())) {
                                getExporter().setExportLocation(getExportLocation());
                            }
                            try {
                                // Clearing first means files of objects no longer cached do not
                                // survive a full export.
                                if (isClearExportLocationOnFullExport()) {
                                    getExporter().clearExportLocation();
                                }
                                getExporter().exportModels(values);
                            } catch (IOException e) {
                                logger.error("Unable to export primaryCache.", e);
                            }
                        }
                    } else {
                        logger.error("Exporter changed or cache modified before export occurred.");
                    }
                }
            });
        } else {
            logger.error("Attempted to export cached files but exporter not set or primaryCache not ready");
        }
    }

    /**
     * Gets the default setting to use for whether exported file instance should be removed
     * when an object is removed from the cache.
     *
     * @return the alwaysRemoveExportedInstance
     */
    public boolean isAlwaysRemoveExportedInstance() {
        return alwaysRemoveExportedInstance;
    }

    /**
     * Sets the default setting to use for whether exported file instance should be removed
     * when an object is removed from the cache.
     *
     * @param alwaysRemoveExportedInstance the alwaysRemoveExportedInstance to set
     */
    public void setAlwaysRemoveExportedInstance(boolean alwaysRemoveExportedInstance) {
        this.alwaysRemoveExportedInstance = alwaysRemoveExportedInstance;
    }

    /**
     * True if every add to the cache also should export the object, false
     * otherwise. Defaults to true.
     *
     * @return the alwaysExportOnAdd true to export object every time a cached
     * object is added, false to not always export on add
     */
    public boolean isAlwaysExportOnAdd() {
        return alwaysExportOnAdd;
    }

    /**
     * If set to true every add to the cache will also export
     * the object. Defaults to true.
     *
     * @param exportOnAdd the alwaysExportOnAdd to set
     */
    public void setAlwaysExportOnAdd(boolean exportOnAdd) {
        this.alwaysExportOnAdd = exportOnAdd;
    }

    /**
     * Gets the flag to indicate whether an export should occur whenever a
     * cached file is updated.
     *
     * @return the exportOnEveryUpdate
     */
    public boolean isExportOnEveryUpdate() {
        return exportOnEveryUpdate;
    }

    /**
     * Sets the flag to indicate whether an export should occur whenever a
     * cached file is updated.
     *
     * @param exportOnEveryUpdate the exportOnEveryUpdate to set
     */
    public void setExportOnEveryUpdate(boolean exportOnEveryUpdate) {
        this.exportOnEveryUpdate = exportOnEveryUpdate;
    }

    /**
     * @return the exportOnSystemExit
     */
    public boolean isExportOnSystemExit() {
        return exportOnSystemExit;
    }

    /**
     * @param exportOnSystemExit the exportOnSystemExit to set
     */
    public void setExportOnSystemExit(boolean exportOnSystemExit) {
        this.exportOnSystemExit = exportOnSystemExit;
    }

    /**
     * Gets the flag to determine whether the primaryCache manager should automatically
     * export the cached objects at certain intervals.
     *
     * @return the exportPeriodically
     */
    public boolean isExportPeriodically() {
        return exportPeriodically;
    }

    /**
     * Sets whether the manager should automatically export the cached objects at certain intervals.
     *
     * @param exportPeriodically true to export often, false to not.
     */
    public void setExportPeriodically(boolean exportPeriodically) {
        boolean oldValue = this.exportPeriodically;
        this.exportPeriodically = exportPeriodically;
        // Restarts or stops the timer only when the flag actually changes.
        if (oldValue != exportPeriodically) {
            startStopExportTimer();
        }
    }

    /**
     * Sets the timer state based on export period and properties.
     */
    protected void startStopExportTimer() {
        if (isExportPeriodically()) {
            // setExportTimer cancels any running timer before the new one is stored. The first
            // export runs one period after start, then every period; with the default 3000 ms that
            // is every 3 seconds. Timer rejects a period of zero or less with
            // IllegalArgumentException, and new Timer() runs on a non-daemon thread.
            setExportTimer(new Timer());
            getExportTimer().schedule(new TimerTask() {

                @Override
                public void run() {
                    exportCachedObjects();
                }
            }, getExportPeriod(), getExportPeriod());
        } else {
            setExportTimer(null);
        }
    }

    protected Timer getExportTimer() {
        // Never returns null; creates an unscheduled timer when none is set.
        if (exportTimer == null) {
            exportTimer = new Timer();
        }
        return exportTimer;
    }

    protected void setExportTimer(Timer timer) {
        // Cancels the previous timer so at most one schedule is active.
        if (exportTimer != null) {
            exportTimer.cancel();
        }
        exportTimer = timer;
    }

    /**
     * Gets the period for export operations.
     *
     * @return the exportPeriod
     */
    public long getExportPeriod() {
        return exportPeriod;
    }

    /**
     * Sets the period for export operations.
     *
     * @param exportPeriod the exportPeriod to set
     */
    public void setExportPeriod(long exportPeriod) {
        long old = this.exportPeriod;
        this.exportPeriod = exportPeriod;
        // A changed period restarts the timer so the new period applies. If periodic export is
        // off, this just cancels any timer.
        if (old != exportPeriod) {
            startStopExportTimer();
        }
    }

    /**
     * Getter for {@link #filter}, defaults to null.
     *
     * @return the filter
     */
    public CollectionUtils.CollectionFilter<T> getFilter() {
        return filter;
    }

    /**
     * Sets the collection filter to use to filter objects from being added or returned from this cache
     *
     * @param filter the filter to set
     */
    public void setFilter(CollectionUtils.CollectionFilter<T> filter) {
        // Setting an equal filter skips the purge. A null filter accepts every non-null object, so
        // clearing it removes nothing.
        if (this.filter == null || !this.filter.equals(filter)) {
            this.filter = filter;
            removeFilteredObjects();
        }
    }

    /**
     * Determines if an object is filtered from the cache or not.
     *
     * @param obj the object to check
     * @return true if the obj is filtered from the cache, false if not
     * @see #isAccepted(com.dorlarix.utils.datamodels.PercDataModel)
     */
    public boolean isFiltered(T obj) {
        // Null is always treated as filtered.
        if (obj == null || (getFilter() != null && !getFilter().accept(obj))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determines if an object is accepted by the cache or not. Convenience for {@link #isFiltered(com.dorlarix.utils.datamodels.PercDataModel)}.
     *
     * @param obj the object to check
     * @return true if the obj is accepted by the cache, false if not
     * @see #isFiltered(com.dorlarix.utils.datamodels.PercDataModel)
     */
    public boolean isAccepted(T obj) {
        return !isFiltered(obj);
    }

    /**
     * Called if the filter is changed. Removes any objects that do not
     * pass the filter.
     */
    protected void removeFilteredObjects() {
        // Uses size(), which returns 0 on an unconfigured cache, so no primary cache is created
        // just to purge.
        if (size() > 0 && getFilter() != null) {
            for (T obj : getPrimaryCache().valueList()) {
                if (isFiltered(obj)) {
                    removeExistingValue(obj);
                }
            }
        }
    }

    /**
     * Gets the size of the cache. Same as {@link #getCachedObjectCount()}.
     *
     * @return the number of objects in the cache
     */
    public int size() {
        return getCachedObjectCount();
    }

    /**
     * Gets the event listener support for the data model cache manager
     *
     * @return event listener support
     */
    protected EventListenerSupport<DataModelPropertyCache<?, ?>, DataModelPropertyCacheEventListener> getELS() {
        if (els == null) {
            els = new EventListenerSupport<DataModelPropertyCache<?, ?>, DataModelPropertyCacheEventListener>(this);
        }
        return els;
    }

    /**
     * Fires a cache event.
     *
     * @param model the data model
     * @param eventType the event type
     * @see {@link #fireCacheEvent(com.dorlarix.utils.datamodels.cache.DataModelPropertyCacheEvent) }
     */
    protected void fireCacheEvent(PercDataModel model, DataModelPropertyCacheEvent.DataModelPropertyCacheEventType eventType) {
        fireCacheEvent(new DataModelPropertyCacheEvent(this, eventType, model));
    }

    /**
     * Fires a cache event.
     *
     * @param event the event to fire.
     * @note Will fire against {@link DataModelPropertyCacheEventListener#cacheEventOccurred(com.dorlarix.utils.datamodels.cache.DataModelPropertyCacheEvent) }.
     */
    protected void fireCacheEvent(DataModelPropertyCacheEvent<?> event) {
        // Listeners are invoked by the method name "cacheEventOccurred"; renaming that interface
        // method breaks dispatch.
        getELS().fireEvent(DataModelPropertyCacheEventListener.class, "cacheEventOccurred", event);
    }

    /**
     * Adds a cache event listener for this cache to receive cache event updates from.
     *
     * @param l the event listener to add.
     * @see DataModelPropertyCacheEventListener
     */
    public void addCacheEventListener(DataModelPropertyCacheEventListener l) {
        getELS().addListener(DataModelPropertyCacheEventListener.class, l);
    }

    /**
     * Removes a cache event listener to prevent it from receiving future updates.
     *
     * @param l the cache event listener to remove.
     * @see DataModelPropertyCacheEventListener
     */
    public void removeCacheEventListener(DataModelPropertyCacheEventListener l) {
        getELS().removeListener(DataModelPropertyCacheEventListener.class, l);
    }

    /**
     * Checks if the cache object class has a PCS method.
     */
    protected void checkForPCS() {
        try {
            // Class.getMethod finds only public methods, including inherited ones, with exactly
            // this name and a single PropertyChangeListener parameter. The same name string is
            // used in addObject, and its remove counterpart in processRemovedObject.
            getCachedObjectClass().getMethod("addPropertyChangeListener", new Class[]{PropertyChangeListener.class});
            hasPCS = true;
        } catch (NoSuchMethodException e) {
            hasPCS = false;
        }
    }
}
