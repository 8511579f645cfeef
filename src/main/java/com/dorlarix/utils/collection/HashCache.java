package com.dorlarix.utils.collection;

import java.util.Hashtable;
import java.util.Map;

/**Small class used for running a Hashtable<K,V> sized cache. This way you don't have to contrinually look up some data once
 it is cached into the Hashtable.
This should be used only for small methods in an application where you do not want to create a large-enterprize level cache.
*/
public class HashCache<K,V> extends Hashtable<K,V>
{
	private static final long serialVersionUID = 4333904049621207237L;
	private ObjectCreator<K,V> creator = null;
	private boolean autoCreate = true;
	/**Creates a simple Hashtable cache with a custom ObjectCreator. This class will auto-create objects based upon
	 * a Key type by passsing it to the ObjectCreator if the key does not ethe exist (autoCreate flag default = true);
	 */
	public HashCache(ObjectCreator<K,V> creator)
	{
		this.creator = creator;
	}
	/**Creates a simple Hashtable cache with a custom ObjectCreator. This class will auto-create objects based upon
	 * a Key type by passsing it to the ObjectCreator if the key does not ethe exist (autoCreate flag default = true);
	 */
	public HashCache(ObjectCreator<K,V> creator, Map<? extends K,? extends V> t)
	{
		super(t);
		this.creator = creator;
	}
	@Override
	public synchronized V get(Object key) 
	{
		// Hashtable stores no null values, so null here always means the key is absent. A null key
		// throws NullPointerException.
		V obj = super.get(key);
		// The creator runs while this table's lock is held, so a slow creator blocks all other
		// access.
		if(obj==null && isAutoCreate()){obj = create((K)key);}
		return obj;
	}
	public synchronized V create(K key)
	{
		return create(key,true);
	}
	/**Creates a new object based upon your custom ObjectCreator. This does not check if the
	 * object exist already in your cache, so it's a good idea to first run get(key) and check
	 * to see if you need to call this method.
	 * @param key - The key to assign the object to if it is not null.
	 * @param put - the flag used to put the object created into the hashtable using the key object specified.
	 * @return - The created object, or null if the ObjectCreator returned none.
	 */
	public synchronized V create(K key, boolean put)
	{
		// create needs a creator; with none set, this throws NullPointerException.
		V obj = getCreator().createInstance(key);	
		// A null result is not stored, so the creator is called again on the next get for that
		// key.
		if(obj!=null && put)
		{	
			put(key,obj);
		}
		return obj;
	}
	
	public boolean isAutoCreate() 
	{
		// Without a creator, get behaves like a plain Hashtable lookup.
		if(getCreator()!=null && autoCreate){return true;}
		else{return false;}
	}
	public void setAutoCreate(boolean autoCreate) 
	{
		this.autoCreate = autoCreate;
	}
	public ObjectCreator<K, V> getCreator() 
	{
		return creator;
	}

	public static interface ObjectCreator<K,V> 
	{
		V createInstance(K key);
	}
}
