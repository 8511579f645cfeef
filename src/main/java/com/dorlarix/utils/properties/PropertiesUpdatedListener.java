package com.dorlarix.utils.properties;

import java.util.EventListener;

/**
 * Marker EventListener subtype whose only callback is propertiesUpdated.
 */
public interface PropertiesUpdatedListener extends EventListener {
	
	/**
	 * Called whenever properties might have changed.
	 * @param newProperties this can be of any type that can be used to update and apply any needed changes
	 * that need to be made as a result of the property change.
	 */
	public void propertiesUpdated(Object newProperties);

}
