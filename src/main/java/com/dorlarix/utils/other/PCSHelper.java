package com.dorlarix.utils.other;

import com.dorlarix.utils.string.StringUtils;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.event.SwingPropertyChangeSupport;

/**
 * This class creates lazy propertyChangeSupports for objects when no normal SwingPropertyChangeSupport is available.
 * <br>
 * This class allows for property changes to be added to ZERO_FORM beans.
 * <br>
 */
public final class PCSHelper {
    /**
     * Only static members, so no instances.
     */
    private PCSHelper()
    {
    }

    /**
     * Holds a strong reference to each bean, keyed by identity, so a bean whose equals and hashCode
     * change keeps its listeners. An entry stays until disposeOfChangeSupport or
     * removeAllPropertyChangeListeners removes it.
     */
    private static final Map<Object, PropertyChangeSupport> pcsCache = Collections.synchronizedMap(new IdentityHashMap<>());

    /**
     * <li>This method lazily creates property change supports for objects.</li>
     * <li>This instance should have removeAllPropertyChangeListeners or disposeOfChangeSupport called to remove the
     * cached change support.</li>
     */
    protected static final PropertyChangeSupport getPCSForObj(Object obj, boolean autoCreate)
    {
        // A null bean gives null here, and the methods below check
        // for that before locking.
        if (obj == null)
        {
            return null;
        }
        PropertyChangeSupport pcs;
        // Checking and creating under one lock keeps two threads from each creating a support for
        // the same bean, where one would replace the other and lose its listeners.
        synchronized (pcsCache)
        { // should be a very quick block
            pcs = pcsCache.get(obj);
            if ((pcs == null) && autoCreate)
            {
                // The second argument is notifyOnEDT. For AWT components, events are delivered on
                // the event dispatch thread.
                pcs = new SwingPropertyChangeSupport(obj, (obj instanceof Component));
                pcsCache.put(obj, pcs);
            }
        }
        return pcs;
    }

    public static final PropertyChangeSupport getPCSForObj(Object obj)
    {
        // Always creates a support when one is missing. Returns null only when obj is null.
        return getPCSForObj(obj, true); // auto create
    }

    /**
     * Add a routine to be notified when any property changes. <br>
     *
     * @param obj  instance to add listener to
     * @param listener  PropertyChangeListener (do not call twice (dup) or causes duplicate calls).
     */
    public static final void addPropertyChangeListener(Object obj, PropertyChangeListener listener)
    {
        getPCSForObj(obj).addPropertyChangeListener(listener);
    }

    /**
     * Add a routine to be notified when a specific property changes. <br>
     *
     * @param obj The object to register the listener with
     * @param propertyName the name of the property to listen to.
     * @param listener  PropertyChangeListener (do not call twice (dup) or causes duplicate calls).
     */
    public static final void addPropertyChangeListener(Object obj, String propertyName, PropertyChangeListener listener)
    {
        getPCSForObj(obj).addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Remove a property change listener from ALL properties.<br>
     *
     * @param obj The object to remove the listener from
     * @param listener  PropertyChangeListener
     */
    public static final void removePropertyChangeListener(Object obj, PropertyChangeListener listener)
    {
        // A null property name makes the removal cover every property.
        removePropertyChangeListener(obj, null, listener);
    }

    /**
     * Remove a property change listener from a SPECIFIC property.<br>
     * @param obj The object to remove the listener from
     * @param propertyName The property name
     * @param listener  PropertyChangeListener
     */
    public static final void removePropertyChangeListener(Object obj, String propertyName, PropertyChangeListener listener)
    {
        if (obj != null)
        {
            // Lookup is done without creating, so removing from a bean that has no support does
            // nothing. The bean is locked before the support, the same order as the other methods.
            synchronized (obj)
            { // should be a very quick block
                removePropertyChangeListener(getPCSForObj(obj, false), propertyName, listener);
            }
        }
    }

    protected static final void removePropertyChangeListener(PropertyChangeSupport pcs, String propertyName,
                                                             PropertyChangeListener listener)
    {
        if (pcs != null)
        {
            synchronized (pcs)
            {
                // Listeners registered for a named property are listed by
                // getPropertyChangeListeners() wrapped in PropertyChangeListenerProxy. The loop
                // below finds them and removes them one name at a time.
                if (StringUtils.isEmpty(propertyName))
                { // remove for ALL properties, including listeners registered for individual properties
                    pcs.removePropertyChangeListener(listener); // this has no effect if listener is registered for
                                                                // individual properties
                    PropertyChangeListener pcls[] = pcs.getPropertyChangeListeners();
                    // pcls is a separate array, so removing entries while looping does not change
                    // what is iterated.
                    for (PropertyChangeListener pcl : pcls)
                    {
                        if (pcl instanceof PropertyChangeListenerProxy)
                        {
                            PropertyChangeListenerProxy proxy = (PropertyChangeListenerProxy) pcl;
                            // Matches by equals, so every named registration of this listener is
                            // removed, under any name.
                            if (proxy.getListener().equals(listener))
                            {
                                // PropertyChangeSupport unwraps the proxy and removes the listener
                                // from that proxy's property.
                                pcs.removePropertyChangeListener(proxy);
                            }
                        }
                    }
                }
                else
                { // remove for individual property
                    pcs.removePropertyChangeListener(propertyName, listener);
                }
            }
        }
    }

    /**
     * Cleanup listeners. This should be called before the object is destroyed.
     *
     * @param obj The object to remove all its listeners from
     */
    public static final void removeAllPropertyChangeListeners(Object obj)
    {
        if (obj != null)
        {
            synchronized (obj)
            {
                // Lookup is done without creating, so cleaning up a bean with no support adds no
                // cache entry.
                PropertyChangeSupport pcs = getPCSForObj(obj, false);
                PCSHelper.removeAllPropertyChangeListeners(pcs);
                // Drops the cache entry so the cache no longer holds the bean. Its second clearing
                // pass finds nothing left to remove.
                disposeOfChangeSupport(obj);
            }
        }
    }

    protected static final void removeAllPropertyChangeListeners(PropertyChangeSupport pcs)
    {
        if (pcs != null)
        {
            synchronized (pcs)
            {
                // Each entry, plain or proxy, goes through the all-properties removal, which
                // unwraps proxies.
                PropertyChangeListener pcls[] = pcs.getPropertyChangeListeners();
                if (pcls != null)
                {
                    for (int i = 0; i < pcls.length; i++)
                    {
                        PCSHelper.removePropertyChangeListener(pcs, null, pcls[i]);
                    }
                }
            }
        }
    }

    public static final void firePropertyChange(Object obj, PropertyChangeEvent pce)
    {
        // An event whose old and new values are both null is dropped. PropertyChangeSupport also
        // skips events whose old and new values are non-null and equal.
        if ((obj != null) && (pce != null) && ((pce.getOldValue() != null) || (pce.getNewValue() != null)))
        {
            // Firing creates and caches a support even when the bean has no listeners.
            PropertyChangeSupport pcs = getPCSForObj(obj);
            pcs.firePropertyChange(pce);
        }
    }

    public static final void firePropertyChange(Object obj, String attribute, Object oldValue, Object newValue)
    {
        if ((obj != null) && ((oldValue != null) || (newValue != null)))
        {
            PropertyChangeSupport pcs = getPCSForObj(obj);
            pcs.firePropertyChange(attribute, oldValue, newValue);
        }
    }

    /**
     * Boxed primitives are never null, so these overloads are never dropped by the null check.
     * Equal values are still skipped by PropertyChangeSupport.
     */
    public static final void firePropertyChange(Object obj, String attribute, boolean oldValue, boolean newValue)
    {
        PCSHelper.firePropertyChange(obj, attribute, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }
    public static final void firePropertyChange(Object obj, String attribute, int oldValue, int newValue)
    {
        PCSHelper.firePropertyChange(obj, attribute, Integer.valueOf(oldValue), Integer.valueOf(newValue));
    }
    public static final void firePropertyChange(Object obj, String attribute, float oldValue, float newValue)
    {
        PCSHelper.firePropertyChange(obj, attribute, Float.valueOf(oldValue), Float.valueOf(newValue));
    }
    public static final void firePropertyChange(Object obj, String attribute, long oldValue, long newValue)
    {
        PCSHelper.firePropertyChange(obj, attribute, Long.valueOf(oldValue), Long.valueOf(newValue));
    }
    public static final void firePropertyChange(Object obj, String attribute, double oldValue, double newValue)
    {
        PCSHelper.firePropertyChange(obj, attribute, Double.valueOf(oldValue), Double.valueOf(newValue));
    }
    public static final void firePropertyChange(Object obj, String attribute, byte oldValue, byte newValue)
    {
        PCSHelper.firePropertyChange(obj, attribute, Byte.valueOf(oldValue), Byte.valueOf(newValue));
    }
    public static final void firePropertyChange(Object obj, String attribute, short oldValue, short newValue)
    {
        PCSHelper.firePropertyChange(obj, attribute, Short.valueOf(oldValue), Short.valueOf(newValue));
    }

    public static final void fireIndexedPropertyChange(Object obj, String attribute, int index, Object oldValue,
                                                       Object newValue)
    {
        // Same null rule as firePropertyChange. The index is passed through unchanged.
        if ((obj != null) && ((oldValue != null) || (newValue != null)))
        {
            PropertyChangeSupport pcs = getPCSForObj(obj);
            pcs.fireIndexedPropertyChange(attribute, index, oldValue, newValue);
        }
    }

    public static final void fireIndexedPropertyChange(Object obj, String attribute, int index, boolean oldValue,
                                                       boolean newValue)
    {
        PCSHelper.fireIndexedPropertyChange(obj, attribute, index, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    public static final void fireIndexedPropertyChange(Object obj, String attribute, int index, int oldValue, int newValue)
    {
        PCSHelper.fireIndexedPropertyChange(obj, attribute, index, Integer.valueOf(oldValue), Integer.valueOf(newValue));
    }

    public static final void fireIndexedPropertyChange(Object obj, String attribute, int index, float oldValue, float newValue)
    {
        PCSHelper.fireIndexedPropertyChange(obj, attribute, index, Float.valueOf(oldValue), Float.valueOf(newValue));
    }

    public static final void fireIndexedPropertyChange(Object obj, String attribute, int index, long oldValue, long newValue)
    {
        PCSHelper.fireIndexedPropertyChange(obj, attribute, index, Long.valueOf(oldValue), Long.valueOf(newValue));
    }

    public static final void fireIndexedPropertyChange(Object obj, String attribute, int index, double oldValue, double newValue)
    {
        PCSHelper.fireIndexedPropertyChange(obj, attribute, index, Double.valueOf(oldValue), Double.valueOf(newValue));
    }

    public static final void fireIndexedPropertyChange(Object obj, String attribute, int index, byte oldValue, byte newValue)
    {
        PCSHelper.fireIndexedPropertyChange(obj, attribute, index, Byte.valueOf(oldValue), Byte.valueOf(newValue));
    }

    public static final void fireIndexedPropertyChange(Object obj, String attribute, int index, short oldValue, short newValue)
    {
        PCSHelper.fireIndexedPropertyChange(obj, attribute, index, Short.valueOf(oldValue), Short.valueOf(newValue));
    }

    /**
     * Returns the listeners registered on the object, creating its change support if needed.
     *
     * @param obj The object to get the listeners for
     * @return the array of listeners that are registered for all properties on the object
     * Never null. If there are no listeners, then an empty array is returned.
     */
    public static final PropertyChangeListener[] getListenersForObj(Object obj)
    {
        PropertyChangeListener ret[] = null;
        // Creates a support when none is cached. The else branch is reached only when obj is null.
        PropertyChangeSupport pcs = getPCSForObj(obj);
        if (pcs != null)
        {
            ret = pcs.getPropertyChangeListeners();
        }
        else
        {
            ret = new PropertyChangeListener[0];
        }

        return ret;
    }

    /**
     * Returns the listeners registered on the object for one property, creating its change support if needed.
     *
     * @param obj The object to get the listeners for
     * @param attribute the attribute name for which registered listeners should be returned
     * @return the array of listeners that are registered for the specified property on the object
     * Never null. If there are no listeners, then an empty array is returned.
     */
    public static final PropertyChangeListener[] getListenersForObj(Object obj, String attribute)
    {
        PropertyChangeListener ret[] = null;
        PropertyChangeSupport pcs = getPCSForObj(obj);
        if (pcs != null)
        {
            // Returns only listeners registered for this name, not those registered for all
            // properties.
            ret = pcs.getPropertyChangeListeners(attribute);
        }
        else
        {
            ret = new PropertyChangeListener[0];
        }
        return ret;
    }

    /**
     * Removes the cached change support for an object and clears its listeners. This is automatically called by
     * removeAllPropertyChangeListeners().
     * @param obj The object for which to remove the change support.
     */
    public static final void disposeOfChangeSupport(Object obj)
    {
        if (obj != null)
        {
            PropertyChangeSupport pcs = null;
            // Removal comes first, so a later add or fire creates a fresh, empty support. The old
            // support is then cleared.
            synchronized (obj)
            { // should be a very quick block
                pcs = pcsCache.remove(obj);
                if (pcs != null)
                {
                    PCSHelper.removeAllPropertyChangeListeners(pcs);
                }
            }
        }
    }
}
