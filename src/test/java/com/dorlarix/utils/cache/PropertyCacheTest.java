/*
 * Exercises PropertyCache, which keys each value by a named bean property and keeps the values in
 * order. The tests check lookup, ordering, property searches and subsets. They also check that
 * changing a value's key property re-keys it, in key views read earlier and in clones, and that
 * removed values stop following such changes. One test uses thread states to show that
 * insertAtIndex, while it waits for the cache's monitor, does not block a lookup on the value
 * order. Another test keys values by a primitive int property.
 */
package com.dorlarix.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dorlarix.utils.datamodels.TestObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class PropertyCacheTest
{
	/**
	 * The lookups below show that the key lands in property1 and the group in property2.
	 */
	private static TestObject item(String key, String group)
	{
		return new TestObject("item " + key, key, group, "p3");
	}

	@Test
	public void keysValuesByPropertyWithOrderFindsSubsetsAndReKeying()
	{
		TestObject a = item("k1", "x"), b = item("k2", "y"), c = item("k3", "x");
		PropertyCache<String, TestObject> cache = new PropertyCache<String, TestObject>(TestObject.class, "property1");
		cache.addAll(Arrays.asList(a, b, c));
		assertSame(b, cache.get("k2"));
		assertEquals(Arrays.asList("k1", "k2", "k3"), cache.keyList());

		// After k3 moves to the front the order is c, a, b, and findValues returns matches in that
		// order, so group x comes back as c then a.
		cache.moveToIndexByKey("k3", 0);
		assertEquals(Arrays.asList(c, a, b), cache.valueList());
		assertEquals(Arrays.asList(c, a), new ArrayList<TestObject>(cache.findValues("property2", "x")));
		// Only b has a property2 other than x, so it is the one value findValueNotEqual can
		// return.
		assertSame(b, cache.findValueNotEqual("property2", "x"));
		assertEquals(0, cache.findValues("property1", "k0").size());

		IPropertyCache<String, TestObject> subset = cache.getCacheSubset(o -> "y".equals(o.getProperty2()));
		assertEquals(Collections.singletonList(b), subset.valueList());

		// Changing the key property re-keys the cached value: k9 now finds a, and the old key k1
		// finds nothing.
		a.setProperty1("k9");
		assertSame(a, cache.get("k9"));
		assertNull(cache.get("k1"));
	}

	@Test
	public void reKeyedValueShowsInKeyViewsAndIsCleared()
	{
		TestObject a = item("old", "x");
		PropertyCache<String, TestObject> cache = new PropertyCache<String, TestObject>(TestObject.class, "property1");
		cache.add(a);
		// Both key views are read once before the re-key, so the asserts below check that a later
		// read shows the new key.
		cache.keyList();
		cache.keySetCopy();
		a.setProperty1("new");
		assertEquals(Collections.singletonList("new"), cache.keyList());
		assertEquals(Collections.singleton("new"), cache.keySetCopy());
		cache.clear();
		assertEquals(0, cache.size());
	}

	@Test
	public void cloneFollowsKeyChangesOfItsValues()
	{
		TestObject a = item("old", "x");
		PropertyCache<String, TestObject> cache = new PropertyCache<String, TestObject>(TestObject.class, "property1");
		cache.add(a);
		// The clone holds the same value a, and after the change both the clone and the original
		// find a under its new key only.
		PropertyCache<String, TestObject> clone = cache.clone();
		a.setProperty1("new");
		assertSame(a, clone.get("new"));
		assertNull(clone.get("old"));
		assertSame(a, cache.get("new"));
	}

	/** A bean with a plain PropertyChangeSupport, as a caller writes one. */
	public static class Bean
	{
		private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

		private String code;

		public Bean(String code)
		{
			this.code = code;
		}

		public String getCode()
		{
			return code;
		}

		public void setCode(String code)
		{
			String old = this.code;
			this.code = code;
			// The event fires after the field is set, so a listener that calls getCode sees the
			// new key.
			pcs.firePropertyChange("code", old, code);
		}

		public void addPropertyChangeListener(PropertyChangeListener l)
		{
			pcs.addPropertyChangeListener(l);
		}

		public void addPropertyChangeListener(String name, PropertyChangeListener l)
		{
			pcs.addPropertyChangeListener(name, l);
		}

		public void removePropertyChangeListener(PropertyChangeListener l)
		{
			pcs.removePropertyChangeListener(l);
		}

		public void removePropertyChangeListener(String name, PropertyChangeListener l)
		{
			pcs.removePropertyChangeListener(name, l);
		}
	}

	/** Fault: a removed value was still listened to and came back when its key changed. */
	@Test
	public void removedValueStaysOutWhenItsKeyChanges()
	{
		Bean a = new Bean("A1");
		PropertyCache<String, Bean> cache = new PropertyCache<String, Bean>(Bean.class, "code");
		cache.add(a);
		// Once the value is removed, changing its code must not bring it back under the new key
		// Q5.
		cache.remove("A1");
		a.setCode("Q5");
		assertNull(cache.get("Q5"));
	}

	/** Fault: moving to the index equal to the size, which the index check allows, dropped the value from the order. */
	@Test
	public void movesToTheEndAtAnIndexEqualToTheSize()
	{
		TestObject a = item("k1", "x"), b = item("k2", "y"), c = item("k3", "x");
		PropertyCache<String, TestObject> cache = new PropertyCache<String, TestObject>(TestObject.class, "property1");
		cache.addAll(Arrays.asList(a, b, c));
		// Index 3 equals the size, so the value at index 0 must end up last, giving b, c, a.
		cache.moveToIndex(0, 3);
		assertEquals(Arrays.asList(b, c, a), cache.valueList());
	}

	/**
	 * Fault: insertAtIndex held the shared array lock while it waited for the cache, the opposite
	 * order of getByIndex and put, so the two deadlocked. Here a lookup that takes the array lock
	 * alone shows whether the waiting insert holds it.
	 */
	@Test
	public void insertAtIndexWaitingForTheCacheHoldsNoArrayLock() throws Exception
	{
		TestObject a = item("k1", "x");
		PropertyCache<String, TestObject> cache = new PropertyCache<String, TestObject>(TestObject.class, "property1");
		cache.add(a);
		Thread inserter = new Thread(() -> cache.insertAtIndex(0, item("k0", "x")));
		Thread reader = new Thread(() -> cache.indexByValue(a));
		// While the test holds the cache's monitor, the inserter blocks as soon as it needs that
		// monitor; the loop waits until its state is BLOCKED.
		synchronized (cache)
		{
			inserter.start();
			while (inserter.getState() != Thread.State.BLOCKED)
			{
				Thread.sleep(5);
			}
			reader.start();
			// If the reader is still alive after two seconds, it is stuck on a lock held by the
			// blocked inserter.
			reader.join(2000);
			assertFalse(reader.isAlive());
		}
		// Releasing the monitor lets the insert finish, putting k0 before k1.
		inserter.join();
		assertEquals(Arrays.asList("k0", "k1"), cache.keyList());
	}

	/** A bean keyed by a primitive int. */
	public static class Numbered
	{
		private int number;

		public int getNumber()
		{
			return number;
		}

		public void setNumber(int number)
		{
			this.number = number;
		}
	}

	@Test
	public void findsValuesKeyedByAPrimitiveProperty()
	{
		Numbered n = new Numbered();
		n.setNumber(7);
		PropertyCache<Integer, Numbered> cache = new PropertyCache<Integer, Numbered>(Numbered.class, "number");
		cache.add(n);
		// get(7) passes an autoboxed Integer, which must equal the key read from the int getter.
		assertSame(n, cache.get(7));
	}
}
