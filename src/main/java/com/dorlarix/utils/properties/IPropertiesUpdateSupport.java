/*
 * Lets an implementing object store and expose a listener for property updates.
 */
package com.dorlarix.utils.properties;

public interface IPropertiesUpdateSupport {

	public void setPropertiesUpdatedListener(PropertiesUpdatedListener pul);

	public PropertiesUpdatedListener getPropertiesUpdatedListener();

}
