/*
 * Wraps a cache change as an AWT event that carries a non-null data model, the kind of change
 * (added, removed or updated) and a millisecond timestamp.
 */
package com.dorlarix.utils.datamodels.cache;

import com.dorlarix.utils.datamodels.PercDataModel;

import java.awt.AWTEvent;

/**
 * Event emitted when a cache update occurs.
 * 
 */
public class DataModelPropertyCacheEvent<T extends PercDataModel> extends AWTEvent {

	public enum DataModelPropertyCacheEventType {
		OBJECT_ADDED, OBJECT_REMOVED, OBJECT_UPDATED
	}

	private DataModelPropertyCacheEventType eventType;
	private T dataModel;
	private long when;

	public DataModelPropertyCacheEvent(Object source, DataModelPropertyCacheEventType eventType, T dataModel, long when) {
		// The kind's ordinal becomes the AWT event id, so OBJECT_ADDED gives 0 and OBJECT_UPDATED
		// gives 2; a null eventType throws NullPointerException here.
		super(source, eventType.ordinal());
		this.eventType = eventType;
		if (dataModel == null) {
			throw new IllegalArgumentException("dataModel can not be null.");
		}
		this.dataModel = dataModel;
		this.when = when;
	}

	public DataModelPropertyCacheEvent(Object source, DataModelPropertyCacheEventType eventType, T dataModel) {
		// Stamps the event with the current system time in milliseconds.
		this(source, eventType, dataModel, System.currentTimeMillis());
	}

	public DataModelPropertyCacheEventType getEventType() {
		return eventType;
	}

	public T getDataModel() {
		return dataModel;
	}

	public long getWhen() {
		return when;
	}
}
