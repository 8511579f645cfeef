package com.dorlarix.utils.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMap storing entries by their key in an index order.
 * The elements can be moved to that index order using move methods.
 *
 * <p><b>File:</b>OrderedHashMap.java
 */
public class OrderedHashMap<K,V> extends HashMap<K, V> {
	
	/**
	 * The key order list is serialized with the map. The two caches are transient and come back
	 * null, so they are rebuilt on first use.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Key order index 
	 */
	private ArrayList<K> orderedKeyList = null;
	
	/**
	 *  Cached copy of orderedKeyList<br>
	 *  Make transient to serialize classes using OrderedHashMap as correctly as possible
	 */
	private transient List<K> orderedKeyListCopy = null;
	/**
	 *  Cached copy of value index order<br>
	 *  Make transient to serialize classes using OrderedHashMap as correctly as possible
	 */
	private transient List<V> orderedValueList = null;
	
	/**
	 * @see java.util.HashMap#clear()
	 */
	@Override
	public void clear() {
		// An empty map is left untouched. The caches are dropped before the order list is cleared.
		if(size() > 0) {
			super.clear();
			
			clearGeneratedLists();
			
			getOrderedKeyListModifiable().clear();
		}
	}
	
	/**
	 * @see java.util.HashMap#get(java.lang.Object)
	 */
	@Override
	public V get(Object key) {
		// Null keys are never stored because put, add and insert reject them, so a null lookup
		// returns null directly.
		if(key == null)
			return null;
		
		return super.get(key);
	}
	

	/**
	 * Add value in key order index
	 * @see java.util.HashMap#put(java.lang.Object, java.lang.Object)
	 */
	@Override
	public V put(K key, V value) {
		checkKey(key);
		
		// HashMap.put returns the previous value, or null for a new key. A replaced key keeps its
		// position in the order.
		value = super.put(key, value);
			
		if(!getOrderedKeyListModifiable().contains(key)) {
			
			getOrderedKeyListModifiable().add(key);
		}
		
		clearGeneratedLists();
		
		return value;
	}
	
	/**
	 * Add a key/value to the map at the end.
	 * Same as put() but returns boolean
	 * @param key
	 * @param value
	 * @return success
	 */
	public boolean add(K key, V value) {
		checkKey(key);
		
		value = super.put(key, value);
			
		if(!getOrderedKeyListModifiable().contains(key)) {
			
			getOrderedKeyListModifiable().add(key);
		}
		
		clearGeneratedLists();
		
		return true;
	}
	
	/**
	 * <p><b>Details:</b> Inserts a key/value into the map at the given index.
	 * @param key
	 * @param value
	 * @param atIndex
	 * @return 
	 */
	public boolean insert(K key, V value, int atIndex) {
		checkKey(key);
		checkIndex(atIndex, true, 0);
		
		// A new key is appended first and then moved. Example: with 3 keys, inserting at 1 puts
		// the key at index 3, then moveKeyTo(3, 1) makes it second. An atIndex of -1, or one equal
		// to the new last index, leaves it at the end. An existing key is moved from its own index.
		if(add(key, value)) {
			if(atIndex < size() && atIndex != -1) {
				// moveKeyTo only changes the order if the key actually moves.
				moveKeyTo(keyIndex(key), atIndex);
			}
			
			// even if no move is done return true.
			return true;
		}
		return false;
	}
	
	/**
	 * Raises NullPointerException if key is null.
	 * @param key
	 */
	protected void checkKey(K key) {
		if(key == null)
			throw new NullPointerException("key can not be null.");		
	}
	
	/**
	 * Raises IndexOutOfBoundsException if index < 0 or > size() + sizeAdjust
	 * <br>Unless allowNegative1 == true, in which -1 is allowed.
	 * @param index
	 * @param allowNegative1
	 */
	protected void checkIndex(int index, boolean allowNegative1, int sizeAdjust) {
		// The valid range is 0 to size() + sizeAdjust, plus -1 when allowNegative1 is set.
		// Example: with 3 entries, sizeAdjust -1 allows 0..2 for existing positions, and
		// sizeAdjust 0 allows 0..3 so an insert can go at the end.
		if((index < -1 && allowNegative1) || (index < 0 && !allowNegative1)
				|| index > size() + sizeAdjust)
		{
			throw new IndexOutOfBoundsException(
					"index is invalid. maxIndex =  " + 
					(size() + sizeAdjust) + " index = " + 
					index + ", negative 1 allowed for operation = " + 
					allowNegative1);
		}
	}

	
	/**
	 * If keys are not already in the list they are added to the key order index.
	 * @see java.util.HashMap#putAll(java.util.Map)
	 */
	@Override
	public void putAll(Map<? extends K, ? extends V> m) {
		super.putAll(m);
		
		// HashMap.putAll does not go through put, so index the keys here.
		for(K key : m.keySet()) {
			if(!getOrderedKeyListModifiable().contains(key)) {
				getOrderedKeyListModifiable().add(key);
			}
		}
		
		clearGeneratedLists();
	}

	/**
	 * <b>Details:</b> Removes the entry where the key matches key.  If key exists in the
	 * HashMap, it will be removed and no longer in the key order index.
	 * @see java.util.HashMap#remove(java.lang.Object)
	 */
	@Override
	public V remove(Object key) {
		V value = super.remove(key);
		// The order list and caches change whenever the key was in the order.
		if(getOrderedKeyListModifiable().remove(key)) {
			clearGeneratedLists();
		}
		return value;
	}
	
	/**
	 * Clears the cached key and value order lists.
	 */
	protected void clearGeneratedLists() {
		// Every change to keys or order must call this, so the next orderedKeyList or
		// orderedValueList call rebuilds from the current order.
		orderedKeyListCopy = null;
		
		orderedValueList = null;
	}
		
	/**
	 * Returns a copy of the key index order list.
	 * @return
	 */
	public List<K> orderedKeyList() {
		// The same cached list is returned until the next change clears it.
		if(orderedKeyListCopy == null) {
			orderedKeyListCopy = new ArrayList<K>(getOrderedKeyListModifiable());
		}
		return orderedKeyListCopy;
	}
	
	/**
	 * Returns a list of values in the same order as orderedKeyList.
	 * @return
	 */
	public List<V> orderedValueList() {
		if(orderedValueList == null) {
			orderedValueList = new ArrayList<V>();
			for(K key : getOrderedKeyListModifiable()) {
				orderedValueList.add(get(key));
			}
		}
		return orderedValueList;
	}
	
	/**
	 * <b>Details:</b> Returns the index order modifiable list
	 * @return
	 */
	protected ArrayList<K> getOrderedKeyListModifiable() {
		if(orderedKeyList == null) {
			// synch to list if first time access
			synchronized(this) {
				orderedKeyList = new ArrayList<K>();
			}
		}
		return orderedKeyList;
	}
	
	/**
	 * <p><b>Details:</b> Returns the value at the given key index.
	 * @param index of key
	 * @return Value at that index
	 */
	public V getValueAt(int index) {
		checkIndex(index, false, -1);
		
		K key = getKeyAt(index);
		return get(key);
	}
		
	/**
	 * <p><b>Details:</b> Returns the key at the given index
	 * @param index
	 * @return Key at index
	 */
	public K getKeyAt(int index) {
		return getOrderedKeyListModifiable().get(index);
	}
	

	/**
	 * Returns the index of key in key index order
	 * @param key
	 * @return -1 if key not found in index
	 */
	public int keyIndex(K key) {
		return getOrderedKeyListModifiable().indexOf(key);
	}
	
	/**
	 * <p><b>Details:</b> Moves a key to a new index position.
	 * @param key
	 * @param newIndex
	 * @return true if move was made.  
	 */
	public boolean moveKeyTo(K key, int newIndex) {
		checkIndex(newIndex, false, -1);
		
		int oldIndex = keyIndex(key);
		
		if(oldIndex >= 0 && oldIndex != newIndex) {
			return moveKeyTo(oldIndex, newIndex);
		}

		return false;
	}
		
	/**
	 * <p><b>Details:</b> Moves an index to a new index position
	 * @param oldKeyIndex Old index of key
	 * @param newKeyIndex New index of key
	 * @return true if key made a move.
	 */
	public boolean moveKeyTo(int oldKeyIndex, int newKeyIndex)
	{
		checkIndex(oldKeyIndex, false, -1);
		checkIndex(newKeyIndex, false, -1);
		
		if(oldKeyIndex != newKeyIndex) {
			// The new index applies after the removal. Example: keys [a, b, c, d], moving 3 to 1
			// gives [a, d, b, c].
			K key = getOrderedKeyListModifiable().remove(oldKeyIndex);
			
			getOrderedKeyListModifiable().add(newKeyIndex, key);
			
			clearGeneratedLists();
			return true;
		}
		
		return false;
	}
	
	/**
	 * <p><b>Details:</b> Removes the key/value at the given index.
	 * @param keyIndex
	 * @return the object at that index being removed or null.
	 */
	public V removeByIndex(int keyIndex) {
		checkIndex(keyIndex, false, -1);
		
		K key = getKeyAt(keyIndex);
		
		return remove(key);
	}
	
}
