/*
 * Serialises SerializableWeakReference through Java object streams and checks what its referent
 * becomes on reading. A serializable referent is read as the copy shared with other objects in the
 * same stream. A non-serializable singleton comes back as the instance from getInstance. Any other
 * object comes back as the same instance within this JVM. A null referent stays null.
 */
package com.dorlarix.utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SerializableWeakReferenceTest
{
	/** A singleton that is not serializable. */
	public static class Registry
	{
		/**
		 * The one instance; Registry does not implement Serializable, so it cannot travel by
		 * value.
		 */
		private static final Registry INSTANCE = new Registry();

		public static Registry getInstance()
		{
			return INSTANCE;
		}
	}

	private static Object roundTrip(Object o) throws Exception
	{
		// Writes to memory and reads back from the same bytes, so every round trip stays inside
		// this JVM.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			out.writeObject(o);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
		{
			return in.readObject();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void survivesSerialisation() throws Exception
	{
		// A serializable referent travels by value; here the copy is held next to the reference
		List<String> value = new ArrayList<String>(List.of("a", "b"));
		// The list and the reference share one stream, so the reference read back must point at
		// the same copy as copy[0], not at a second one.
		Object[] copy = (Object[]) roundTrip(new Object[] { value, new SerializableWeakReference<List<String>>(value) });
		assertEquals(value, copy[0]);
		assertNotSame(value, copy[0]);
		assertSame(copy[0], ((SerializableWeakReference<List<String>>) copy[1]).get());

		// A singleton comes back through getInstance
		SerializableWeakReference<Registry> singleton = (SerializableWeakReference<Registry>) roundTrip(
				new SerializableWeakReference<Registry>(Registry.getInstance()));
		assertSame(Registry.getInstance(), singleton.get());

		// Any other referent resolves to the same instance in this JVM
		Object lock = new Object();
		// A plain Object is neither serializable nor a singleton, yet the very same lock must come
		// back.
		SerializableWeakReference<Object> same = (SerializableWeakReference<Object>) roundTrip(new SerializableWeakReference<Object>(lock));
		assertSame(lock, same.get());

		// A reference to null must still hold null after reading.
		assertNull(((SerializableWeakReference<Object>) roundTrip(new SerializableWeakReference<Object>(null))).get());
	}
}
