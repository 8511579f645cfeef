/*
 * Lets a weak reference pass through Java serialization by writing a type tag and then a payload
 * chosen by the referent's kind. The writeObject and readObject methods must keep the same order:
 * the tag first, then the object itself, a class name, or a class-name@hash key. Referents that
 * are neither serializable nor found to have a static getInstance method are parked in the static
 * cache under that key. They come back only while the cache in the same JVM still holds them
 * alive; otherwise the reference comes back empty.
 */
package com.dorlarix.utils.io;

import com.dorlarix.utils.reflection.ReflectionHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

public final class SerializableWeakReference<T> implements java.io.Serializable
{
	private static enum SerializedType
	{
		NULL,
		SERIALIZABLE,
		SINGLETON,
		REFERENCE
	};
		
	// Referents that are neither serializable nor singletons are kept here, keyed by
	// class name and hash code, so that they can be resolved again when read back.
	private static final Hashtable<String, WeakReference<?>> referenceCache = new Hashtable<String, WeakReference<?>>();
							
	/**
	 * Transient because WeakReference is not serializable; writeObject and readObject carry its
	 * referent instead.
	 */
	private transient WeakReference<T> reference;
	
	@SuppressWarnings("unused")
	private SerializableWeakReference()
	{
		
	}
	
	public SerializableWeakReference(T referent)
	{
		this();
		reference = new WeakReference<T>(referent);
	}
		
	public T get()
	{
		// Returns null once the referent has been collected or was restored as empty.
		return reference.get();
	}
	
	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
	{
		final T referent = get();
		
		if(referent == null)
		{
			out.writeObject(SerializedType.NULL);
		} else
		if(referent instanceof Serializable)
		{
			out.writeObject(SerializedType.SERIALIZABLE);
			out.writeObject(referent);
		} else
		{
			boolean hasGetInstance = ReflectionHelper.objectHasStaticGetInstanceMethod(referent);
			String className = referent.getClass().getName();
			
			if(hasGetInstance)
			{
				out.writeObject(SerializedType.SINGLETON);
				out.writeUTF(className);
			} else
			{
				synchronized(referenceCache)
				{
					out.writeObject(SerializedType.REFERENCE);
					
					// For example, an object of class a.B with hash code 42 gets the key "a.B@42".
					// Two objects with the same class and hash code share a key, so the later
					// write replaces the earlier entry.
					String classHash = className + "@" + referent.hashCode();
					out.writeUTF(classHash);
					// The existing WeakReference itself is cached, so a reader gets this very
					// reference object back.
					referenceCache.put(classHash, reference);
				}
			}	
		}
	}
	
	@SuppressWarnings("unchecked")
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
	{
		Object typeObj = in.readObject();
		
		if(typeObj instanceof SerializedType)
		{
			SerializedType type = (SerializedType) typeObj;
			T value = null;
			WeakReference<T> reference = null;
			
			switch(type)
			{
				case SERIALIZABLE:
					value = (T) in.readObject();
					break;
					
				case SINGLETON:
				{
					String className = in.readUTF();
					Class<?> clazz = ReflectionHelper.loadClass(className);
					
					if(clazz == null)
						throw new ClassNotFoundException("Unable to load class: " + className);
					
					value = (T) ReflectionHelper.get(clazz, "instance");
					break;
				}
					
				case REFERENCE:
					synchronized(referenceCache)
					{
						String classHash = in.readUTF();
						WeakReference<?> cached = referenceCache.get(classHash);
						
						if(cached != null && cached.get() != null)
						{
							reference = (WeakReference<T>) cached;
						} else
						{
							// A stale entry is dropped, and the rebuilt wrapper then refers to
							// null.
							referenceCache.remove(classHash);
						}
						
						break;
					}
			}
			
			// The NULL tag and a missed REFERENCE lookup reach this point with value null, giving
			// an empty weak reference.
			if(reference == null)
				reference = new WeakReference<T>(value);
			
			this.reference = reference;
						
		} else
		{
			throw new java.io.IOException("Unable to determine serialized object type.");
		}
		
	}
}
