/*
 * Tests the ordered collections. OrderedHashMap keeps insertion order and also allows inserting at
 * a position, moving a key and removing by index. OrderedHashSet and OrderedTreeSet keep an index
 * order of their own. HashCache computes a missing value through a function and stores it.
 */
package com.dorlarix.utils.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OrderedHashMapTest {

	private static OrderedHashMap<String, Integer> abc() {
		OrderedHashMap<String, Integer> map = new OrderedHashMap<String, Integer>();
		map.put("a", 1);
		map.put("b", 2);
		map.put("c", 3);
		return map;
	}

	@Test
	public void orderedMapsSetsAndCache() {
		OrderedHashMap<String, Integer> map = abc();
		// Inserting x with value 0 at index 1 turns a, b, c into a, x, b, c; moving c to the front
		// then gives c, a, x, b.
		map.insert("x", 0, 1);
		map.moveKeyTo("c", 0);
		assertEquals(Arrays.asList("c", "a", "x", "b"), map.orderedKeyList());
		assertEquals(Arrays.asList(3, 1, 0, 2), map.orderedValueList());
		// Index 1 holds a, so its value 1 is returned, and x moves up to index 1.
		assertEquals(Integer.valueOf(1), map.removeByIndex(1));
		assertEquals(Integer.valueOf(0), map.getValueAt(1));

		OrderedHashSet<String> hs = new OrderedHashSet<String>();
		hs.addAll(Arrays.asList("q", "r", "s"));
		// Moving q to index 2 of q, r, s gives r, s, q, and inserting p at 0 puts it first.
		hs.moveToIndex("q", 2);
		hs.insertAtIndex(0, "p");
		assertEquals(Arrays.asList("p", "r", "s", "q"), hs.getOrderedByIndex());

		OrderedTreeSet<String> ts = new OrderedTreeSet<String>();
		ts.addAll(Arrays.asList("s", "q", "r"));
		// Here reorder puts r right before s, turning s, q, r into r, s, q. first() still reports
		// q, the smallest element in sorted order, and a copy into OrderedHashSet keeps the index
		// order.
		ts.reorder("r", "s");
		assertEquals(Arrays.asList("r", "s", "q"), ts.getOrderedByIndex());
		assertEquals("q", ts.first());
		assertEquals(Arrays.asList("r", "s", "q"), new OrderedHashSet<String>(ts).getOrderedByIndex());

		HashCache<Integer, String> cache = new HashCache<Integer, String>(key -> "v" + key);
		// The first get computes "v7" and stores it, so the cache then holds one entry.
		assertEquals("v7", cache.get(7));
		assertEquals(1, cache.size());
	}

	@Test
	public void orderedSetsRetainAllDropsFromTheOrder() {
		List<String> fruit = Arrays.asList("apple", "lime", "fig", "pear");
		OrderedHashSet<String> hs = new OrderedHashSet<String>();
		hs.addAll(fruit);
		OrderedTreeSet<String> ts = new OrderedTreeSet<String>();
		ts.addAll(fruit);
		// retainAll also removes lime and fig from the index order, leaving apple then pear in
		// their original order.
		assertTrue(hs.retainAll(Arrays.asList("pear", "apple")));
		assertTrue(ts.retainAll(Arrays.asList("pear", "apple")));
		assertEquals(Arrays.asList("apple", "pear"), hs.getOrderedByIndex());
		assertEquals(Arrays.asList("apple", "pear"), ts.getOrderedByIndex());
	}

	@Test
	public void insertExistingKeyMovesThatKey() {
		OrderedHashMap<String, Integer> map = abc();
		// Inserting an existing key at index 1 moves that key and replaces its value, with no
		// second entry.
		map.insert("a", 9, 1);
		assertEquals(Arrays.asList("b", "a", "c"), map.orderedKeyList());
		assertEquals(Integer.valueOf(9), map.get("a"));
	}

	@Test
	public void removeKeyHoldingNull() {
		OrderedHashMap<String, Integer> map = abc();
		// A key mapped to null still takes a place in the order. Removing it returns null and also
		// removes it from the order, so c stays at index 2.
		map.put("n", null);
		assertEquals(Arrays.asList("a", "b", "c", "n"), map.orderedKeyList());
		assertNull(map.remove("n"));
		assertEquals(Arrays.asList("a", "b", "c"), map.orderedKeyList());
		assertEquals(Integer.valueOf(3), map.getValueAt(2));

		map.put("n", null);
		// The key list is read just before removeByIndex, so the next read must show the
		// null-valued key at index 3 removed.
		map.orderedKeyList();
		assertNull(map.removeByIndex(3));
		assertEquals(Arrays.asList("a", "b", "c"), map.orderedKeyList());
	}
}
