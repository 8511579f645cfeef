package com.dorlarix.utils.collection;

import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;

import java.util.List;
import java.util.UUID;

/**
 * A collection of static utilities for java.util.List and related objects, such as
 * finding a object in the list by using an attribute of the object and returning the
 * matching object.
 * <p><b>Details:</b>The idea behind these methods is that some collections have contained
 * certain kinds of objects. Those objects may have a property, and that property may
 * be unique within that collection. This allows us to search a collection for an object
 * that has the property value we are looking for.
 * <p><b>Notes:</b>
 * <BR>1. Uses ReflectionHelper to retrieve properties.
 * 
 * <p><b>File:</b>ListUtils.java
 */
public final class ListUtils {

	/**
	 * ListUtils has only static methods, so it is never instantiated.
	 */
	private ListUtils() {
	}
	
	/**
	 * Finds and returns a model in a list where model.getName equals name.  
	 * If no name found it will return null.
	 * @param name of object
	 * @param objectList the list of objects
	 * @return the found object or null if not found.
	 */
	public static <T> T getNamedObjectFromList(String name, List<T> objectList) {
		int index = getNamedObjectIndexFromList(name, objectList);
		if(index >= 0) {
			return objectList.get(index);
		}		
		return null;
	}

	/**
	 * Finds the index of a model model where model.getName equals name.  
	 * @param name Name to find in list
	 * @param objectList list of objects
	 * @return If found the given models index in the list is returned.  
	 * If no name found it will return -1.
	 */
	public static <T> int getNamedObjectIndexFromList(String name, List<T> objectList) {
		return getObjectIndexFromListByProperty("name", name, objectList);
	}

	
	/**
	 * Finds the index of an object in a list, if that object has a property
	 * of the given property name, and that property is equal to propertyValue.
	 * @param propertyName The name of the property in objectList objects
	 * @param propertyValue Value to find in list
	 * @param objectList list of objects
	 * @return If found the given models index in the list is returned.  
	 * If no matching is found it will return -1.
	 */
	public static <T> int getObjectIndexFromListByProperty(String propertyName, Object propertyValue, List<T> objectList) {
		// An empty property name or a null list returns -1 without scanning. Locking on the list
		// itself keeps other code that locks the same list from changing it during the scan.
		if(StringUtils.isNotEmpty(propertyName) && objectList != null) {
			synchronized(objectList) {
				for (int i = 0; i < objectList.size(); i++) {
					T model = objectList.get(i);
					Object value = ReflectionHelper.get(model, propertyName);
					// A null propertyValue matches the first element whose property is null.
					// Otherwise equals decides, so among duplicates the first one wins.
					if(propertyValue == null && value == null || 
							(propertyValue != null && propertyValue.equals(value))) {
						return i;
					}
				}
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * Finds a model in the list where model.propertyValue is equal to propertyValue.  
	 * If no object is found matching propertyValue, it will return null.
	 * @param propertyName
	 * @param propertyValue
	 * @param objectList
	 * @return the found object or null if not found.
	 */
	public static <T> T getObjectFromListByProperty(String propertyName, Object propertyValue, List<T> objectList) {
		if(StringUtils.isNotEmpty(propertyName) && objectList != null) {
			synchronized(objectList) {
				for (int i = 0; i < objectList.size(); i++) {
					T model = objectList.get(i);
					Object value = ReflectionHelper.get(model, propertyName);
					if(propertyValue == null && value == null || 
							(propertyValue != null && propertyValue.equals(value))) {
						return model;
					}
				}
				return null;
			}
		}
		return null;
	}
	
	/**
	 * <p><b>Details:</b> Finds the index of the object by the given property and value.
	 * If found it removes the object and inserts the given model in its place.  If any 
	 * objects exist prior to that index they are left alone.  If the given object is
	 * null the old object is only removed.  If no object is found a non null model is
	 * added at the end of the list.
	 * @param model
	 * @param propertyName
	 * @param propertyValue
	 * @param objectList
	 * @return The old object that was replaced.
	 */
	public static <T> T setObjectByProperty(T model, String propertyName, 
			Object propertyValue, List<T> objectList) {

		int index = getObjectIndexFromListByProperty(propertyName, 
				propertyValue, objectList);
		
		return setObjectAtIndex(model, objectList, index);
	}
	
	/**
	 * <p><b>Details:</b> Finds the named object (model.getName()) in the list and
	 * replaces it with the given model.  If model is null, the existing model having 
	 * the given model.getName() is removed.
	 * @param model
	 * @param objectList 
	 * @return The old object that was replaced.
	 */
	public static <T> T setNamedObject(T model, List<T> objectList) {
		Object name = ReflectionHelper.get(model, "name");
		
		// The name property must be a String or null, otherwise this cast throws
		// ClassCastException.
		int index = getNamedObjectIndexFromList((String)name, objectList);
		
		return setObjectAtIndex(model, objectList, index);
	}
	
	/**
	 * <p><b>Details:</b> Removes object at the given index and stores it.  If
	 * model is non null, insert the model in the object list.  If the index is
	 * out of range or negative it will be inserted at the end of the list.
	 * @param model
	 * @param objectList
	 * @param index
	 * @return The removed object or null.
	 */
	public static <T> T setObjectAtIndex(T model, List<T> objectList, int index) {
		T oldModel = null;
		if(objectList == null)
			return null;
		
		// Removing and then adding at the same index keeps the replacement in the old slot.
		// Example: with 3 elements and index 2, the removal leaves 2, so index 2 is no longer
		// below size and add appends, which is again position 2.
		synchronized (objectList) {
			if(index >= 0 && index < objectList.size()) {
				oldModel = objectList.remove(index);
			}
			
			// A null model makes the call a removal only. A negative or out-of-range index removes
			// nothing and appends the model.
			if(model != null) {
				try {
					if(index >= 0 && index < objectList.size()) {
						objectList.add(index, model);
					}
					else {
						objectList.add(model);
					}
				}
				catch (UnsupportedOperationException ex) {
					System.err.println("ListUtils.setObjectAtIndex: List is unmodifiable");
					ex.printStackTrace();
				}
			}
		}
		return oldModel;
	}

	
	/**
	 * Finds and returns an object that has an Id attribute equal to id.  
	 * If no id is found the method will return null.  Objects having the
	 * attribute <b>ID</b> work also.
	 * @param id object's id
	 * @param objectList the list of objects
	 * @return the found object or null if not found.
	 */
	public static synchronized <T> T getObjectFromListById(UUID id, List<T> objectList) {
		// This method locks ListUtils.class, not the list; the list itself is locked inside the
		// index search.
		int index = getObjectIndexFromListById(id, objectList);
		if(index >= 0) {
			return objectList.get(index);
		}		
		return null;
	}
	
	/**
	 * Finds the index of an object in the given list where the object 
	 * has an UUID attribute called Id or ID having a UUID represented by id.
	 * @param id object's id
	 * @param objectList list of objects
	 * @return If found the given models index in the list is returned.  
	 * If no matches are found it will return -1.
	 */
	public static <T> int getObjectIndexFromListById(UUID id, List<T> objectList) {
		
		// assumes list contains just one type of object.
		if(objectList.size() > 0) {

			// The first non-null element decides which property name is searched for the whole
			// list; null entries before it are skipped.
			T obj = null;
			for (int i = 0; obj == null; i++) {
				// get first valid object
				obj = objectList.get(i);
			}
			
			if(isSmallID(obj)) {
				return getObjectIndexFromListByProperty("id", id, objectList);
				
			}
			else {
				return getObjectIndexFromListByProperty("ID", id, objectList);
			}
		}
		return -1;
	}
	
	/**
	 * Chooses between the "id" and "ID" property names, for both lookup and update.
	 */
	protected static boolean isSmallID(Object obj) {
		return ReflectionHelper.objectHasGetterMethod(obj, "id");
	}
	
	/**
	 * <p><b>Details:</b> Finds the object having the model's id, remove it, insert model 
	 * in its place.
	 * @param model to inserted
	 * @param objectList list to insert model
	 * @return The old object that was replaced or null.
	 */
	public static <T> T setObjectById(T model, List<T> objectList) {
		Object objId = null;		
		if(isSmallID(model)) {
			objId = ReflectionHelper.get(model, "id");
		}
		else {
			objId = ReflectionHelper.get(model, "ID");
		}
		
		// A null or non-UUID id leaves the list unchanged and returns null.
		if(objId instanceof UUID) {
			int index = getObjectIndexFromListById((UUID)objId, objectList);
			return setObjectAtIndex(model, objectList, index);
		}
		return null;
	}
}
