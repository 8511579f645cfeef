package com.dorlarix.utils.collection;

import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Static helpers only. Most of them treat a null collection or map like an empty one.
 */
public final class CollectionUtils 
{

    /**
     * Converts a collection of elements into a delimited string separated with a specified delimiter.
     * @param col - The collection to convert to a delmited string.
     * @param delimiter - The delimited separate each element in the collection.
     * @return - String The collection converted to a string.
     */
    public static final <T> String collectionToDelimitedString(Collection<T> col, String delimiter)
    {
        // A null collection yields an empty string, and null elements are skipped. ["a", "b", "c"]
        // with ", " gives "a, b, c".
        StringBuffer buf = new StringBuffer("");
        if(col!=null)
        {
            int i = 0;
            T obj=null;
            Iterator<T> it = col.iterator();
            while(it.hasNext())
            {
                obj =  it.next();
                if(obj!=null)
                {
                    if(i>0){buf.append(delimiter);}
                    buf.append(obj.toString());
                    i++;
                }
            }
        }
        return buf.toString();
    }

    /**
     * Creates a collection from the specified string and splits the parts of the string
     * into elements using the regular expression splitter specified.
     * @param string - The string to convert to the collection.
     * @param regex - The regular expression used to delimit the string.
     * @return - The collection generated from the string and delimiter specified.
     */
    public static final Collection<String> delmitedStringToCollection(String string, String regex) 
    {
        // A null or empty string yields an empty ArrayList without splitting. Null parts are
        // dropped by arrayToCollection.
        if(StringUtils.isNotEmpty(string))
        {
             String array[] = StringUtils.getSplit(string, regex);
             return arrayToCollection(array,new ArrayList<String>());
        }
        else {return new ArrayList<String>();}
    }
    
    /**
     * Creates an array list from the specified array.
     * @param <T> The Object type of the array and resulting array list.
     * @param array - The array to convert to an array lists.
     * @return - An array list from the specified array.
     */
    public static final <T> ArrayList<T> arrayToList(T[] array) 
    {
    	return arrayToCollection(array, new ArrayList<T>());
    }
    
    /**
     * Clears the specified collection and populates it with the non-null elements of the specified array.
     * @param <E> The collection to populate.
     * @param <T> The object type of the array and collection.
     * @param array - The array to convert to the collection.
     * @param col - The collection to populate.
     * @return - The populated collection.
     */
    public static final <E extends Collection<T>,T> E arrayToCollection(T[] array, E col)
    {
        // The target is cleared first, so whatever col held is discarded even when array is null.
        col.clear();
        if(array!=null)
        {
            for(int i = 0; i < array.length; i++)
            {
                if(array[i]!=null)
                {
                    col.add(array[i]);
                }
            }
            return col;
        }
        else {return col;}
    }

    /**
     * Returns true if the specified collection is not empty (null or size > 0).
     * @param col - The collection to check for being empty.
     * @return - boolean true if the specified collection is not empty (null or size > 0).
     */
    public static final boolean isNotEmpty(Collection<?> col) 
    {
        if(col!=null && col.size()>0){return true;}
        else {return false;}
    }

    /**
     * Returns true if the specified collection is empty (null or size > 0).
     * @param col - The collection to check for being empty.
     * @return - boolean true if the specified collection is empty (null or size = 0).
     */
    public static final boolean isEmpty(Collection<?> col) 
    {
        if(col!=null && col.size()>0){return false;}
        else {return true;}
    }

    /**
     * Returns true if all of the specified collections are not empty (null or size > 0).
     * @param cols - The collections to check for being empty.
     * @return - boolean true if all of the specified collections are not empty (null or size > 0).
     */
    public static final boolean isNotEmptyAll(Collection<?>... cols) 
    {
        boolean notEmpty = true;
        // Passing no arguments returns false here, whereas isEmptyAll treats no arguments as all
        // empty.
        if(cols!=null && cols.length>0)
        {
            // The scan stops at the first empty collection.
            for(int i = 0; i < cols.length && notEmpty; i++)
            {
                notEmpty = (notEmpty && isNotEmpty(cols[i]));
            }
        }
        else {notEmpty = false;}
        return notEmpty;
    }

    /**
     * Returns true if all of the specified collections are empty (null or size > 0).
     * @param cols - The collections to check for being empty.
     * @return - boolean true if all of the specified collections are empty (null or size > 0).
     */
    public static final boolean isEmptyAll(Collection<?>... cols) 
    {
        boolean empty = true;
        // Null or empty varargs return true, and the first non-empty collection ends the scan.
        if(cols!=null && cols.length>0)
        {
            for(int i = 0; i < cols.length && empty; i++)
            {
                empty = (empty && isEmpty(cols[i]));
                if(!empty){return empty;}
            }
            return empty;
        }
        else{return empty;}
    }

    /**
     * Returns true if both specified collections are not empty and are equal based upon the
     * equals method of the first collection.
     * @param col1 - The first collection to check for equality and for being empty.
     * @param col2 - The second collection to check for equality and for being empty.
     * @return - boolean true if both specified collections are not empty and are equal.
     */
    public static final <T> boolean equalsNotEmpty(Collection<? extends T> col1, Collection<? extends T> col2) 
    {
        // Equality follows col1's equals. By the List and Set contracts, a List never equals a Set
        // holding the same elements.
        if(isNotEmpty(col1) && isNotEmpty(col2) && col1.equals(col2)){return true;}
        else {return false;}
    }

    /**
     * Returns true if both specified collections are empty (null or size = 0), or if both are
     * not empty and equal.
     * @param col1 - The first collection to check for equality and for being empty.
     * @param col2 - The second collection to check for equality and for being empty.
     * @return - boolean true if both specified collections are empty, or both are not empty and equal.
     */
    public static final <T> boolean equalsOrEmpty(Collection<? extends T> col1, Collection<? extends T> col2) 
    {
        if((isEmpty(col1) && isEmpty(col2)) || equalsNotEmpty(col1,col2)){return true;}
        else {return false;}
    }

    /**
     * Returns true if the two specified Collections contain the same elements. Need
     * not be in the same order, but all both collection elements need to contain unique
     * elements and must be found in both collections.
     * @param col1 - The first collection to check for equal contents.
     * @param col2 - The second collection to check for equal contents.
     * @return - True if the collection contain equal elements, else false.
     */
    public static final boolean equalContents(Collection<?> col1, Collection<?> col2)
    {
        // containsAll in both directions ignores how often each element occurs, so [a, a, b] and
        // [a, b] count as equal contents.
        if(equalsOrEmpty(col1,col2) || (isNotEmpty(col1) && isNotEmpty(col2) && col1.containsAll(col2) && col2.containsAll(col1))){return true;}
        else {return false;}
    }

    /**
     * Returns true if the two specified Collections contain the same elements in the same order.
     * @param col1 - The first collection to check for equal contents.
     * @param col2 - The second collection to check for equal contents.
     * @return - True if the collection contain equal elements, else false.
     */
    public static final boolean equalContentsSameOrder(Collection<?> col1, Collection<?> col2)
    {
        boolean equal = true;
        // Different sizes return false, and two empty or null collections return true. A null
        // element matches only another null. For unordered sets the order is whatever each
        // iterator yields.
        if(isNotEmpty(col1) && isNotEmpty(col2) && col1.size() == col2.size())
        {
            Iterator<?> it1 = col1.iterator();
            Iterator<?> it2 = col2.iterator();
            Object obj1 = null;
            Object obj2 = null;
            while(equal && it1.hasNext() && it2.hasNext())
            {
                obj1 = it1.next();
                obj2 = it2.next();
                equal = ((obj1==null && obj2 == null) || (obj1 != null && obj2!= null && obj1.equals(obj2)));
            }
        }
        else if(isEmpty(col1) && isEmpty(col2)){}
        else {return false;}
        return equal;
    }

    /**
     * Determines if there is any intersection between the two collections.
     * @param col1 - The first collection to check for element intersection.
     * @param col2 - The second collection to check for element intersection.
     * @return - true if there is any element intersection.
     */
    public static final boolean containsAny(Collection<?> col1, Collection<?> col2) 
    {
        // The intersection is built in a HashSet, so elements need consistent equals and hashCode.
        if(isNotEmpty(col1) && isNotEmpty(col2) && (getIntersection(new ArrayList<Object>(col1), new ArrayList<Object>(col2)).size())>0)
        {return true;}
        else{return false;}
    }


    /**
     * Returns true if the specified map is not empty (null or size > 0).
     * @param map - The map to check for being empty.
     * @return - boolean true if the specified map is not empty (null or size > 0).
     */
    public static final boolean isNotEmpty(Map<?,?> map) 
    {
        if(map!=null && map.size()>0){return true;}
        else {return false;}
    }

    /**
     * Returns true if the specified map is empty (null or size > 0).
     * @param map - The map to check for being empty.
     * @return - boolean true if the specified map is empty (null or size = 0).
     */
    public static final boolean isEmpty(Map<?,?> map) 
    {
        if(map!=null && map.size()>0){return false;}
        else {return true;}
    }

    /**
     * Returns true if all of the specified maps are not empty (null or size > 0).
     * @param maps - The maps to check for being empty.
     * @return - boolean true if all of the specified maps are not empty (null or size > 0).
     */
    public static final boolean isNotEmptyAll(Map<?,?>... maps) 
    {
        boolean notEmpty = true;
        if(maps!=null && maps.length>0)
        {
            for(int i = 0; i < maps.length && notEmpty; i++)
            {
                notEmpty = (notEmpty && isNotEmpty(maps[i]));
            }
        }
        else {notEmpty = false;}
        return notEmpty;
    }

    /**
     * Returns true if all of the specified maps are empty (null or size > 0).
     * @param map - The maps to check for being empty.
     * @return - boolean true if all of the specified maps are empty (null or size > 0).
     */
    public static final boolean isEmptyAll(Map<?,?>... map) 
    {
        boolean empty = true;
        if(map!=null && map.length>0)
        {
            for(int i = 0; i < map.length && empty; i++)
            {
                empty = (empty && isEmpty(map[i]));
                if(!empty){return empty;}
            }
            return empty;
        }
        else {return empty;}
    }

    /**
     * Returns true if both specified maps are not empty and are equal based upon the
     * equals method of the first map.
     * @param map1 - The first map to check for equality and for being empty.
     * @param map2 - The second map to check for equality and for being empty.
     * @return - boolean true if both specified maps are not empty and are equal.
     */
    public static final boolean equalsNotEmpty(Map<?,?> map1, Map<?,?> map2) 
    {
        if(isNotEmpty(map1) && isNotEmpty(map2) && map1.equals(map2)){return true;}
        else {return false;}
    }

    /**
     * Returns true if both specified maps are empty (null or size = 0), or if both are
     * not empty and equal.
     * @param map1 - The first map to check for equality and for being empty.
     * @param map2 - The second map to check for equality and for being empty.
     * @return - boolean true if both specified maps are empty, or both are not empty and equal.
     */
    public static final boolean equalsOrEmpty(Map<?,?> map1, Map<?,?> map2) 
    {
        if((isEmpty(map1) && isEmpty(map2)) || equalsNotEmpty(map1,map2)){return true;}
        else {return false;}
    }

    /**
     * Returns true if the two specified Maps contain the same keys. Need
     * not be in the same order, but the keys must be found in both maps.
     * @param col1 - The first map to check for equal contents.
     * @param col2 - The second map to check for equal contents.
     * @return - True if the maps contain equal keys, else false.
     */
    public static final boolean equalContents(Map<?,?> col1, Map<?,?> col2)
    {
        // Only key sets are compared and values are ignored, so {a=1} and {a=2} count as equal
        // contents.
        if(equalsOrEmpty(col1,col2) || (isNotEmpty(col1) && isNotEmpty(col2) && col1.keySet().containsAll(col2.keySet()) && col2.keySet().containsAll(col1.keySet()))){return true;}
        else {return false;}
    }
    
    /**
     * Determines if there is any intersection between the two maps during key look up.
     * @param map1 - The first maps to check for element intersection.
     * @param map2 - The second maps to check for element intersection.
     * @return - true if there is any element intersection.
     */
    public static final boolean containsAny(Map<?,?> map1, Map<?,?> map2) 
    {
        // Only keys are intersected; values play no part.
        if(isNotEmpty(map1) && isNotEmpty(map2) && (getIntersection(new ArrayList<Object>(map1.keySet()), new ArrayList<Object>(map2.keySet())).size())>0)
        {return true;}
        else{return false;}
    }
    
    /**
     * Builds a new Collection attempting to  use the same collector class
     * as the one specified. If the new instance can not be created by the
     * collector type than the new collection returned will be an unmodifiable copy of the specified Collection.
     * @see #cloneCollection(Collection, boolean)
     * @param <T> The value type of the specified collection.
     * @param col - The collection to clone and populate the new collection.
     * @return A new populated Collection attempting to use the same collector class
     * as the one specified.
     */
    public static final <T extends Collection<O>, O> T cloneCollection(T col)
    {
    	return cloneCollection(col, true);
    }
    
	/**
     * Attempts to use the same collector class
     * as the one specified. If the new instance can not be created by the
     * collector type than the new collection returned will be an unmodifiable copy, or a synchronized
     * copy if unmodifiable clones are not wanted.
     * @param <T> The value type of the specified collection.
     * @param col - The collection to clone.
     * @param createUnmodifiableClones - Whether the fallback copy should be unmodifiable instead of synchronized.
     * @return Returns a clone of the Collection attempting to use the same collector class
     * as the one specified.
     */
    public static final <T extends Collection<O>, O> T cloneCollection(T col, boolean createUnmodifiableClones) 
    {
        T newCol = null;
        if(col!=null)
        {
            Constructor<?> cons = null;
            try
            {

                // A null argument list is treated as empty, so this looks up the public
                // no-argument constructor. Classes without one, such as the wrappers returned by
                // Collections, throw here and drop into the fallback copies below.
                cons = col.getClass().getConstructor(null);
                newCol = (T)cons.newInstance(null);
                // Holding the source's monitor only keeps out writers that lock the same object,
                // as the Collections.synchronized wrappers do on themselves. Any other concurrent
                // writer can still make addAll throw, and that is caught below like any other
                // failure.
                synchronized(col)
                {
                    newCol.addAll(col);
                }
            }
            catch(Exception e)
            {
            	// The casts to T below are unchecked and erased, so they never fail here. A caller
            	// that binds T to a concrete class such as ArrayList gets a ClassCastException at
            	// its own assignment when a wrapper is returned.
            	Collection<?> copy = null; 
                try
                {
                	if(!createUnmodifiableClones)
                	{
                		// Jumping to the outer catch skips the unmodifiable copies, so with
                		// createUnmodifiableClones false the fallback is always a mutable,
                		// synchronized copy.
                		throw new Exception();
                	}
                    // SortedSet is tested before Set because every SortedSet is also a Set.
                    // Swapping the tests would turn sorted sources into HashSet copies.
                    if(col instanceof SortedSet)
                    {
                    	synchronized(col)
                    	{
                    		// Each copy is taken under the source's monitor and only wrapped
                    		// afterwards. The wrapper therefore holds a private snapshot that
                    		// later changes to the source do not reach.
                    		copy = new TreeSet(col);
                    	}
                        newCol = (T)Collections.unmodifiableSortedSet((TreeSet)copy);
                    }
                    else if(col instanceof Set)
                    {
                    	synchronized(col)
                    	{
                    		copy = new HashSet(col);
                    	}
                        newCol = (T)Collections.unmodifiableSet((HashSet)copy);
                    }
                    else
                    {
                    	synchronized(col)
                    	{
                    		copy = new ArrayList(col);
                    	}
                        // Lists keep the List interface on the wrapper; other collections get a
                        // plain Collection view of the ArrayList copy.
                        if(col instanceof List)
                        {
                            newCol = (T)Collections.unmodifiableList((ArrayList)copy);
                        }
                        else
                        {
                            newCol = (T)Collections.unmodifiableCollection((ArrayList)copy);
                        }
                    }
                }
                catch(Exception e2)
                {
                    try
                    {
                        if(col instanceof SortedSet)
                        {
                        	synchronized(col)
                        	{
                        		copy = new TreeSet(col);
                        	}
                            newCol = (T)Collections.synchronizedSortedSet((TreeSet)copy);
                        }
                        else if(col instanceof Set)
                        {
                        	synchronized(col)
                        	{
                        		copy = new HashSet(col);
                        	}
                            newCol = (T)Collections.synchronizedSet((HashSet)copy);
                        }
                        else
                        {
                        	synchronized(col)
                        	{
                        		copy = new ArrayList(col);
                        	}
                            if(col instanceof List)
                            {
                                newCol = (T)Collections.synchronizedList((ArrayList)copy);
                            }
                            else
                            {
                                newCol = (T)Collections.synchronizedCollection((ArrayList)copy);
                            }
                        }
                    }
                    catch(Exception e3)
                    {
                        // Every strategy failed, and null is returned. Callers must handle a null
                        // result as well as a null input.
                        System.err.println(new StringBuilder("Unable to determine how to clone collection class : ").append(col.getClass()).toString());
                    }
                    
                }
            }
        }
        return newCol;
    }
    
    /**
     * Creates an unmodifiable clone of a Collection. Closes down thread concurrency issues by synchronizing on
     * the specified Collection during clone and unmodifiable collection creation.
     * @param <T> The type of the specified collection (i.e. List, Set, SortedSet).
     * @param <O> The specified Collection values.
     * @param col - The collection to create a unmodifiableClone of.
     * @return - The unmodifiable clone of the specified collection.
     */
    public static final <T extends Collection<O>, O> Collection<O> unmodifiableClonedCollection(T col)
    {
    	// List is tested first and SortedSet before Set, so each source gets the most specific
    	// wrapper. The order matters because a SortedSet is also a Set.
    	if(col instanceof List)
    	{
    		return unmodifiableClonedList((List)col);
    	}
    	else if(col instanceof SortedSet)
    	{
    		return unmodifiableClonedSortedSet((SortedSet)col);
    	}
    	else if(col instanceof Set)
    	{
    		return unmodifiableClonedSet((Set)col);
    	}
    	else
    	{
    		// col must not be null. A null clone, from a null input or from an uncloneable class,
    		// makes the Collections wrapper factory throw NullPointerException.
    		return Collections.unmodifiableCollection(cloneCollection(col));
    	}
    }
    
    /**
     * Creates an unmodifiable clone of a List. Closes down thread concurrency issues by synchronizing on
     * the specified list during clone and unmodifiable list creation.
     * @param <T> The type of the specified list.
     * @param <O> The specified list values.
     * @param col - The list to create a unmodifiableClone of.
     * @return - The unmodifiable clone of the specified list.
     */
    public static final <T extends List<O>, O> List<O> unmodifiableClonedList(T col)
    {
    	// If cloneCollection fell back to an unmodifiable copy, this wraps it a second time, which
    	// only adds another read-only layer.
    	return Collections.unmodifiableList(cloneCollection(col));
    }

    /**
     * Creates an unmodifiable clone of a SortedSet. Closes down thread concurrency issues by synchronizing on
     * the specified sorted set during clone and unmodifiable SortedSet creation.
     * @param <T> The type of the specified sortedSet.
     * @param <O> The specified sorted set values.
     * @param col - The sorted set to create a unmodifiableClone of.
     * @return - The unmodifiable clone of the specified sortedSet.
     */
    public static final <T extends SortedSet<O>, O> SortedSet<O> unmodifiableClonedSortedSet(T col)
    {
    	return Collections.unmodifiableSortedSet(cloneCollection(col));
    }
    
    /**
     * Creates an unmodifiable clone of a Set. Closes down thread concurrency issues by synchronizing on
     * the specified set during clone and unmodifiable Set creation.
     * @param <T> The type of the specified set.
     * @param <O> The specified set values.
     * @param col - The set to create a unmodifiableClone of.
     * @return - The unmodifiable clone of the specified set.
     */
    public static final <T extends Set<O>, O> Set<O> unmodifiableClonedSet(T col)
    {
    	return Collections.unmodifiableSet(cloneCollection(col));
    }

    /**
     * Attempts to use the same collector class
     * as the one specified. If the new instance can not be created by the
     * collector type an unmodifiable copy (TreeMap for sorted maps, else HashMap) will be returned,
     * or a synchronized copy if that fails.
     * @param <T> The value type of the specified map.
     * @param map - The map to clone.
     * @return Returns a clone of the Map attempting to use the same collector class
     * as the one specified. 
     */
    public static final <T extends Map<K,V>,K,V> T cloneMap(T map) 
    {
        T newMap = null;
        if(map!=null)
        {

            Constructor<?> cons = null;
            try
            {
                // This uses the same strategy as cloneCollection: the public no-argument
                // constructor first, then an unmodifiable TreeMap or HashMap copy, then a
                // synchronized copy if that also fails.
                cons = map.getClass().getConstructor(null);
                newMap = (T)cons.newInstance(null);
                synchronized(map)
                {
                    newMap.putAll(map);
                }
            }
            catch(Exception e)
            {
            	Map<K,V> copy = null;
            	try
            	{
            		// SortedMap is tested first so sorted sources are copied into a TreeMap and
            		// the result still implements SortedMap.
            		if(map instanceof SortedMap)
            		{
            			synchronized(map)
            			{
            				copy = new TreeMap<K,V>(map);
            			}
            			newMap = (T)Collections.unmodifiableSortedMap((SortedMap)copy);
            		}
            		else
            		{
            			synchronized(map)
            			{
            				copy = new HashMap<K,V>(map);
            			}
            			newMap = (T)Collections.unmodifiableMap((HashMap)copy);
            		}
            	}
            	catch(Exception e2)
            	{
            		try
            		{
	            		if(map instanceof SortedMap)
	            		{
	            			synchronized(map)
	            			{
	            				copy = new TreeMap<K,V>(map);
	            			}
	            			newMap = (T)Collections.synchronizedSortedMap((SortedMap)copy);
	            		}
	            		else
	            		{
	            			synchronized(map)
	            			{
	            				copy = new HashMap<K,V>(map);
	            			}
	            			newMap = (T)Collections.synchronizedMap((HashMap)copy);
	            		}
            		}
            		catch(Exception e3)
            		{
            			// All strategies failed, and null is returned.
            			System.err.println(new StringBuilder("Unable to determin how to clone map class : ").append(map.getClass()).toString());
            		}
            	}
            }
        }
        return newMap;
    }
    
    /**
     * Creates an unmodifiable clone of a Map. Closes down thread concurrency issues by synchronizing on
     * the specified map during clone and unmodifiable Map creation.
     * @param <T> The type of the specified map.
     * @param <K> The typed map keys.
     * @param <V> The typed map values.
     * @param map - The map to create a unmodifiableClone of.
     * @return - The unmodifiable clone of the specified map.
     */
    public static final <T extends Map<K,V>,K,V> T unmodifiableClonedMap(T map)
    {
    	if(map instanceof SortedMap)
    	{
    		// This branch keeps the SortedMap interface on the result. The cast to T is unchecked,
    		// so binding T to a concrete class such as TreeMap fails at the caller's assignment.
    		return (T)Collections.unmodifiableSortedMap((SortedMap)cloneMap(map));
    	}
    	else
    	{
    		return (T)Collections.unmodifiableMap(cloneMap(map));
    	}
    }
    
    /**
     * Creates and returns a new Collection of the same type as the one specified
     * with any duplicate and null values removed. Not that if the specified collection is
     * a instant of a Set that this method does not improve the collection. For List, Collection,
     * and other uses of Collection use this method to create a new Collection with no duplicates.
     * @param <T> Collection value type.
     * @param col - Collection of objects, it's type, and its elements are not changed at all.
     * @return - Returns a new populated Collection of the same type with duplicates removed.
     */
    public static final <T> Collection<T> removeDupes(Collection<T> col)
    {
        // Working from a clone means the loop below iterates a snapshot, and the caller's
        // collection is never modified.
        Collection<T> clone = cloneCollection(col);
        Collection<T> retCol = null;
        if(!(col instanceof Set))
        {
            try
            {
                // Class.newInstance needs an accessible no-argument constructor. A null col also
                // throws here, and both cases fall back to an ArrayList.
                retCol = col.getClass().newInstance();
            }
            catch(Exception e)
            {
                retCol = new ArrayList<T>();
            }
            if(isNotEmpty(clone))
            {
                for(T elem : clone)
                {
                    // Nulls are dropped and the first occurrence wins, so [a, null, b, a] becomes
                    // [a, b]. contains scans linearly, which makes this quadratic for list
                    // results.
                    if((elem!=null) && !retCol.contains(elem))
                    {
                        retCol.add(elem);
                    }
                }
            }
        }
        else
        {
            // A Set holds no duplicates, so its clone is returned as is, including any
            // unmodifiable fallback copy.
            retCol = clone;
        }
        // This is reached when cloning a Set returned null. An empty ArrayList keeps the result
        // non-null.
        if(retCol==null)
        {
            retCol = new ArrayList<T>();
        }
        return retCol;
    }

    /**
     * Returns any elements that appear in the specified collections.
     * @param <T> - The value type of the specified collections.
     * @param col1 - The first collection to compare.
     * @param col2 - The second collection to compare.
     * @return - Collection of object containing the elements of the specified collections.
     */
    public static final <T> Collection<T> mergeCollections(Collection<? extends T> col1, Collection<? extends T> col2)
    {
        // The union is backed by a HashSet, so duplicates and order are lost and consistent equals
        // and hashCode are needed. A null element is kept.
        Set<T> merge = new HashSet<T>();
        if(isNotEmpty(col1))
        {
            merge.addAll(col1);
        }
        if(isNotEmpty(col2))
        {
            merge.addAll(col2);
        }
        return merge;
    }

    /**
     * Returns a collection of objects which are found in both of the specified collections.
     * @param <T> - The value type of the specified collections.
     * @param col1 - The first collection to compare.
     * @param col2 - The second collection to compare.
     * @return - Collection of object containing the intersection of the specified collections.
     */
    public static final <T> Collection<T> getIntersection(Collection<? extends T> col1, Collection<? extends T> col2) 
    {
        Set<T> intersection = new HashSet<T>();
        // If either side is null or empty, the result is an empty set.
        if(isNotEmpty(col1) && isNotEmpty(col2))
        {
            intersection.addAll(col1);
            intersection.retainAll(col2);
        }
        return intersection;
    }

    /**
     * Returns a collection of objects which are found in the first specified collection
     * and not found in the second specified collection.
     * @param <T> - The value type of the specified collections.
     * @param col1 - The first collection to compare.
     * @param col2 - The second collection to compare.
     * @return - Collection of object containing the difference of the specified collections.
     */
    public static final <T> Collection<T> getDifference(Collection<? extends T> col1, Collection<? extends T> col2) 
	{
		Set<T> diff = new HashSet<T>();
        if(isNotEmpty(col1))
        {
            diff.addAll(col1);
        }
        // This step is skipped when nothing was added, since there is nothing to remove from.
        if(isNotEmpty(col2) && diff.size()>0)
        {
            diff.removeAll(col2);
        }
		return diff;
	}

    /**
     * Returns a collection of objects which contains all of the elements found in
     * the first collection and all of the elements in the second collection, but does not contain
     * any elements found in both of the specified collections.
     * @param <T> - The value type of the specified collections.
     * @param col1 - The first collection to compare.
     * @param col2 - The second collection to compare.
     * @return - Collection of objects containing the symetric difference of the specified collections.
     */
    public static final <T> Collection<T> getSymetricDifference(Collection<? extends T> col1, Collection<? extends T> col2) 
	{
		Set<T> diff = new HashSet<T>();
		boolean col1NotEmpty = isNotEmpty(col1);
		boolean col2NotEmpty = isNotEmpty(col2);
		if(col1NotEmpty)
		{
            diff.addAll(col1);
		}
		if(col2NotEmpty)
		{
			diff.addAll(col2);
		}
		// Worked example: {1, 2, 3} and {2, 3, 4} give the union {1, 2, 3, 4}, minus the
		// intersection {2, 3}, leaving {1, 4}.
		if((col1NotEmpty && col2NotEmpty))
		{
		    Set<T> intersection = new HashSet<T>(col1);
		    intersection.retainAll(col2);
		    diff.removeAll(intersection);
		}
		return diff;
	}

    /**
     * Returns a List of Maps which contains integer keys which reference removed, added,
     * and moved elements. If only the first collection is empty, the added map contains all elements
     * of the second collection; if only the second is empty, the removed map contains all elements of the first.
     * @param <T> - The value type of the specified collections.
     * @param col1 - The first collection to compare.
     * @param col2 - The second collection to compare.
     * @return - Returns an ArrayList of size 3 containing the removed, added, and moved elements of the first list to the second.
     * The first index (0) is the map of removed elements keyed by their index in the first collection, the second index (1)
     * is the map of added elements keyed by their index in the second collection, and the third index (2) is the map of
     * moved elements keyed by their index in the first collection.
     */
    public static final <T> ArrayList<HashMap<Integer, T>> diff(Collection<? extends T> col1, Collection<? extends T> col2)
    {
        HashMap<Integer, T> removedMap = new HashMap<Integer, T>();
        HashMap<Integer, T> addedMap = new HashMap<Integer, T>();
        HashMap<Integer, T> movedMap = new HashMap<Integer, T>();
        ArrayList<HashMap<Integer, T>> diff = new ArrayList<HashMap<Integer, T>>(3);
        diff.add(removedMap);
        diff.add(addedMap);
        diff.add(movedMap);
        boolean col1NotEmpty = isNotEmpty(col1);
        boolean col2NotEmpty = isNotEmpty(col2);
        if(col1NotEmpty && col2NotEmpty)
        {
            // Lists are read in place, so the indices are the caller's own, and changes made to
            // those lists during the call alter the result. Other collections are copied in
            // iteration order.
            List<? extends T> list1 = (col1 instanceof List) ? (List<? extends T>)col1 : new ArrayList<T>(col1);
            List<? extends T> list2 = (col2 instanceof List) ? (List<? extends T>)col2 : new ArrayList<T>(col2);
            T elem = null;
            // For [a, b, c] against [b, c, d], removed is {0=a}, moved is {1=b, 2=c} and added is
            // {2=d}. Moved keys are indices in the first list.
            for(int i = 0; i < list1.size(); i++)
            {
                elem = list1.get(i);
                // Null elements of the first list are never reported as removed or moved. The
                // second pass does report a null in the second list as added when the first list
                // has none.
                if(elem!=null)
                {
                    if(!(list2.contains(elem)))
                    {
                        removedMap.put(i, elem);
                    }
                    else
                    {
                        // indexOf returns the first match, so an element repeated in the second
                        // list is compared against its first position only.
                        int newIndex = list2.indexOf(elem);
                        if(i!=newIndex)
                        {
                            movedMap.put(i, elem);
                        }
                    }
                }
                // Yielding only lets other threads run during long comparisons; it has no effect
                // on the result.
                Thread.yield();
            }
            for(int i = 0; i < list2.size(); i++)
            {
                elem = list2.get(i);
                if(!(list1.contains(elem)))
                {
                    addedMap.put(i, elem);
                }
                Thread.yield();
            }
            return diff;
        }
        else if(!col1NotEmpty && col2NotEmpty)
        {
            // With one side empty, every element of the other side, nulls included, is keyed by
            // its iteration position.
            int i = 0;
            for(T elem : col2)
            {
                addedMap.put(i, elem);
                i++;
            	Thread.yield();
            }
            return diff;
        }
        else if(col1NotEmpty && !col2NotEmpty)
        {
            int i = 0;
            for(T elem : col1)
            {
                removedMap.put(i, elem);
                i++;
                Thread.yield();
            }
            return diff;
        }
        else
        {
            return diff;
        }
    }
    
    /**
     * Examines the specified collection and tests for duplicates. If the instance of the specified
     * collection is a Set, than the returned set will be empty because duplicates are not allowed in set,
     * and the specified collection is intact. Otherwise
     * duplicates will be tested. Duplicates will be stored inside of the return Set.
     * If the specified collection is empty, than the returned Set is empty.
     * @param <T> The value type of the specified collection.
     * @param col - The collection to be checked for duplicates.
     * @return - A Set of duplicated elements in the specified collection. The Collection is not changed.
     */
    public static final <T> Set<T> findDuplicates(Collection<T> col) 
    {
        // Collections.emptySet is immutable, so callers must not add to the result of this branch.
        if(col instanceof Set){return Collections.emptySet();}
        else
        {
            // col must not be null, since copying it throws NullPointerException. Each element
            // costs two linear scans, so this is quadratic. [a, b, a, c, b] gives {a, b}.
            ArrayList<T> list = new ArrayList<T>(col);
	        HashSet<T> set = new HashSet<T>();
	        for (Iterator<T> it=list.iterator(); it.hasNext();)
	        {
	            T obj = it.next();
	            if (list.lastIndexOf(obj) != list.indexOf(obj) && !set.contains(obj))
	            {
	                set.add(obj);
	            }
	        }
	        return set;
        }
    }

    /**
     * Creates a clone of the specified collection with duplicated elements removed, so that only one
     * occurrence of each element remains. If the specified collection is a Set, than a plain clone is returned.
     * The specified collection is not changed.
     * @param <E> The collection type. The clone uses the same collector class as the specified collection where possible.
     * @param <T> The value type of the specified collection.
     * @param col - The collection to be checked for duplicates.
     * @return - The clone of the specified collection without duplicates.
     */
    public static final <E extends Collection<T>,T> E removeDuplicates(E col)
    {
    	// Passing false makes the fallback copy synchronized instead of unmodifiable, so
    	// clone.remove below can succeed.
    	E clone = cloneCollection(col,false);
	    if (!(col instanceof Set))
	    {
	    	// col must not be null, since copying it throws NullPointerException.
	    	ArrayList<T> list = new ArrayList<T>(col);
	    	// Iterator.remove avoids a ConcurrentModificationException and shrinks list in step
	    	// with clone, so the index checks only see remaining elements. For [a, b, a] the first
	    	// a is removed from both and [b, a] remains, keeping the last occurrence.
	    	for (Iterator<T> it = list.iterator(); it.hasNext();)
	    	{
	    		T next = it.next();
	    		if (list.lastIndexOf(next) != list.indexOf(next))
	    		{
	    			it.remove();
	    			clone.remove(next);
	    		}
	    	}
	    	return clone;
	    }
	    else
	    {
	    	return clone;
	    }
    }

    /**
     * Filters a collection of a specific object type using a class which implements CollectionFilter. 
     * @param <E> The collection to populate and filter.
     * @param <T> The object type of the collection to filter.
     * @param col - The collection to filter. Not changed in anyway.
     * @param filter - The filter class which will filter out objects of the collection.
     * @return - The filtered collection. The specified collection is not changed.
     */
    public static final <E extends Collection<T>,T> E filterCollection(E col, CollectionFilter<T> filter)
    {
        // Passing -1 disables the size limit.
        return filterCollection(col, filter, -1);
    }

    /**
     * Filters a collection of a specific object type using a class which implements CollectionFilter and checks to see if the max number
     * of objects to return have been reached (if maxObjects is greater than 0).
     * @param <E> The collection to populate and filter.
     * @param <T> The object type of the collection to filter.
     * @param col - The collection to filter. Not changed in anyway.
     * @param filter - The filter class which will filter out objects of the collection.
     * @param maxObjects - THe maximum number of object to return or -1 if you do not want to test for max objects.
     * @return - The filtered collection. The specified collection is not changed.
     */
    public static final <E extends Collection<T>,T> E filterCollection(E col, CollectionFilter<T> filter, int maxObjects)
    {
    	// The result comes from the same class's no-argument constructor, or is a Vector if that
    	// fails. The cast to E is unchecked, so a Vector only surfaces as a ClassCastException
    	// where a caller expects a concrete class.
    	Collection<T> newCol = CollectionUtils.createNewCollection(col);
        // A null filter returns the new empty collection.
        if(filter!=null)
        {
        	for(T element : col)
        	{
        		if(filter.accept(element))
        		{
        			newCol.add(element);
        		}
        		// The limit is checked after every element, so with maxObjects 2 iteration stops
        		// as soon as the second accepted element is added. Zero or a negative value means
        		// no limit.
        		if(maxObjects>0 && newCol.size()==maxObjects)
        		{
        			return (E)newCol;
        		}
        	}
        }
        return (E)newCol;
    }

    /**
     * Sorts the specified collection in place by the value of the specified attribute of its elements.
     * @param col - The collection to sort.
     * @param attribute - The attribute to sort the collection by.
	 * @return - Returns the specified collection sorted by the specified attribute value.
     */
    public static final <E extends Collection<T>,T> E sortCollectionByAttribute(E col, String attribute)
    {
    	AttributeComparator<T> comparator = new AttributeComparator<T>(attribute);
    	// Sorting happens on an array copy because a Collection has no in-place sort. col must be
    	// modifiable, since it is cleared and refilled.
    	Object[] array = col.toArray();
    	Arrays.sort((T[])array,comparator);
    	// Only collections that keep insertion order, such as a List, retain the sorted order. A
    	// HashSet or TreeSet reorders the elements by its own rules when they are added back.
    	col.clear();
    	for(T o : (T[])array)
    	{
    		col.add(o);
    		Thread.yield();
    	}
    	return col;
    }

    /**
     * Builds a new empty Collection attempting to use the same collector class
     * as the one specified. If the new instance can not be created by the
     * collector type than the new collection returned will be a new instance of Vector.
     * @param <T> The value type of the specified collection.
     * @param col - The collection whose class is used for the new collection.
     * @return A new empty Collection attempting to use the same collector class
     * as the one specified.
     */
    protected static final <E extends Collection<T>, T> E createNewCollection(E col)
    {
    	Collection<T> newCol = null;
    	try
    	{
    		// This needs an accessible no-argument constructor. A null col also throws here; in
    		// that case null is returned after the message is printed.
    		newCol = (Collection<T>)col.getClass().newInstance();
    	}
    	catch(Exception e)
    	{
    		if(col!=null)
    		{
    			newCol = new Vector<T>();
    		}
    		else 
    		{
    			System.err.println(new StringBuilder("Unable to create new instance of ").append(col!=null ? col.getClass().toString() : "null").toString());
    			e.printStackTrace();
    		}
    	}
    	return (E)newCol;
	}
    
    /**
     * Used to filter a collection and the elements it contains. 
     */
    public static interface CollectionFilter<T>
    {
        /**
         * Should return true if you wish to have an element placed in a new filtered collection,
         * else return false.
         * @param element - Element to test.
         * @return - True if the element should be added to the collection.
         */
        boolean accept(T element);
    }

    /**
     * Class used by collections sort methods utilizing Arrays.sort(Object[] list, Comparator<Object> comp).
     */
	public static final class AttributeComparator<T> implements Comparator<T>
	{
		String attribute = null;
		
		public AttributeComparator(String attribute) 
		{
			// Rejecting null here means compare and equals never look up a null attribute name.
			if(attribute==null)
			{
				throw new NullPointerException("attribute can not be equal to null.");
			}
			this.attribute = attribute;
		}

		@Override
		public int compare(T o1, T o2) 
		{
			Object obj1 = ReflectionHelper.get(o1, attribute);
			Object obj2 = ReflectionHelper.get(o2, attribute);
			// Only obj1 has to be Comparable. A null obj2 goes to the rule below, since compareTo
			// would throw NullPointerException for it.
			if(obj1 instanceof Comparable && obj2 != null)
			{
				return ((Comparable)obj1).compareTo(obj2);
			}
			// This is used when the first value is not Comparable or the second is null. Equal
			// values give 0, a null first value sorts before a non-null second one, and a non-null
			// first value after a null second one.
			return equals(o1,o2) ? 0 : (obj1==null && obj2!=null) ? -1 : (obj1!=null && obj2==null) ? 1 : -1;
		}
		/**
		 * This overloads rather than overrides Object.equals, so Comparator.equals(Object) and
		 * hash-based collections never call it.
		 */
		public boolean equals(T o1, T o2) 
		{
			Object obj1 = ReflectionHelper.get(o1, attribute);
			Object obj2 = ReflectionHelper.get(o2, attribute);
			if(obj1 instanceof Comparable)
			{
				// equals on a Comparable need not agree with compareTo returning 0, as with
				// BigDecimal values of different scale.
				return ((Comparable)obj1).equals(obj2);
			}
			else if(obj1!=null)
			{
				return obj1.equals(obj2);
			}
			return (obj1==null && obj2==null);
		}
	}

	/** 
	 * Hidden constructor to force use for all methods as static.
	 */
	private CollectionUtils()
	{}

	/**
	 * <p>Returns a <code>Comparator</code> that <em>naturally</em> compares 
	 * both {@code Comparable} objects. Only compares objects which are 
	 * mutually <em>comparable</em>. Uses {@code Comparable.compareTo} 
	 * method.</p>
	 * 
	 * @param <T> Type of the objects compared
	 * @return a serializable <code>Comparator</code> for <em>naturally</em>  
	 * 		   comparing objects
	 */
	public static <T> Comparator<T> naturalOrder() {
	    // One shared stateless instance serves every type parameter. The unchecked raw conversion
	    // is what lets it be returned as Comparator<T>.
	    return NATURAL_ORDER;
	}
	
    /**
     * Static initialization completes before any call to naturalOrder, so this field, declared
     * below the method, is never read as null.
     */
    private static final Comparator NATURAL_ORDER = new NaturalComparator();

	/**
	 * <p>Serializable <code>Comparator</code> class for  the naturally ordering 
	 * of {@code Comparable} objects. Uses {@code Comparable.compareTo} 
	 * method for comparing both objects. Only compares objects which are 
	 * mutually <em>comparable</em>.</p>
	 *
	 * @param <T> Type of the objects compared
	 */
	private static class NaturalComparator<T> implements Comparator<Comparable<Object>>, Serializable {

		/** Serial version UID */
		private static final long serialVersionUID = 6990984240383627172L;

		/**
		 * Compare two objects using their natural order.
		 * @param c1 First object
		 * @param c2 Second object
		 * @return a negative integer, zero, or a positive integer 
		 * 		   as this object is less than, equal to, or greater than the specified object. 
		 */
		public int compare(Comparable<Object> c1, Comparable<Object> c2) {
			// A null c1 throws NullPointerException. Elements must be mutually comparable, or
			// compareTo throws ClassCastException.
			return c1.compareTo(c2);
		}

		/**
		 * Replace comparator by its natural order on deserialization.
		 * @return {@link CollectionUtils#naturalOrder()} comparator.
		 */
		@SuppressWarnings("unchecked")
		private Object readResolve()  {
			// Deserialization resolves to the shared instance, so copies do not multiply.
			return naturalOrder();
		}
	}
}
