/*
 * Extends PercDataModel with java.beans property change registration, so callers can listen to
 * every property or to one named property. The two getters return the listeners registered overall
 * or for a single name.
 */
package com.dorlarix.utils.datamodels;

import java.beans.PropertyChangeListener;

/**
 * A {@link PercDataModel} that fires property change events.
 */
public interface PCSPercDataModel extends PercDataModel
{
  public void addPropertyChangeListener(PropertyChangeListener listener);

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

  public void removePropertyChangeListener(PropertyChangeListener listener);

  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

  public PropertyChangeListener[] getPropertyChangeListeners();

  public PropertyChangeListener[] getPropertyChangeListeners(String propertyName);
}
