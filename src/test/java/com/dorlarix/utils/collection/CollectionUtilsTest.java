/*
 * Checks the static helpers of CollectionUtils, ArrayUtils and ListUtils on small inputs. The
 * checks cover set operations, a three-part diff, delimited strings, filtering, and sorting by a
 * bean property named in a string. They also cover lookups by name, id or property, and the
 * component type of an array built from a collection. Bean supplies the name, rank and id getters
 * that the property-based helpers read by name.
 */
package com.dorlarix.utils.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class CollectionUtilsTest {

	public static class Bean {
		private final String name;
		private final int rank;
		/**
		 * Each Bean gets its own random id, which the id lookup below matches.
		 */
		private final UUID id = UUID.randomUUID();

		public Bean(String name, int rank) {
			this.name = name;
			this.rank = rank;
		}

		public String getName() {
			return name;
		}

		public Integer getRank() {
			return rank;
		}

		public UUID getId() {
			return id;
		}
	}

	private static <T> HashSet<T> set(T... t) {
		return new HashSet<T>(Arrays.asList(t));
	}

	@Test
	public void setAlgebraDiffAndDelimitedStrings() {
		List<Integer> a = Arrays.asList(1, 2, 3);
		List<Integer> b = Arrays.asList(2, 3, 4);
		assertEquals(set(1, 2, 3, 4), CollectionUtils.mergeCollections(a, b));
		assertEquals(set(2, 3), CollectionUtils.getIntersection(a, b));
		assertEquals(set(1), CollectionUtils.getDifference(a, b));
		assertEquals(set(1, 4), CollectionUtils.getSymetricDifference(a, b));
		// 1 and 2 each appear twice and 3 once, so the duplicates are {1, 2}.
		assertEquals(set(1, 2), CollectionUtils.findDuplicates(Arrays.asList(1, 2, 1, 3, 2)));

		// diff of a, b, c against b, c, d gives three maps from index to element. The first holds
		// what is only in the first list (a at 0), the second what is only in the second list (d
		// at 2), and the third what both share, at its indexes in the first list (b at 1, c at 2).
		List<HashMap<Integer, String>> diff = CollectionUtils.diff(Arrays.asList("a", "b", "c"), Arrays.asList("b", "c", "d"));
		assertEquals("{0=a}", diff.get(0).toString());
		assertEquals("{2=d}", diff.get(1).toString());
		assertEquals("{1=b, 2=c}", diff.get(2).toString());

		assertEquals("a, b, c", CollectionUtils.collectionToDelimitedString(Arrays.asList("a", "b", "c"), ", "));
		assertEquals(Arrays.asList("x", "y"), CollectionUtils.delmitedStringToCollection("x,y", ","));
		assertEquals("x|y", ArrayUtils.implode(new String[] { "x", "y" }, "|"));
		assertArrayEquals(new Integer[] { 3, 2, 1 }, ArrayUtils.copyAndFlip(new Integer[] { 1, 2, 3 }));
	}

	@Test
	public void filterSortAndFindByProperty() {
		Bean x = new Bean("x", 3), y = new Bean("y", 1), z = new Bean("z", 2);
		ArrayList<Bean> list = new ArrayList<Bean>(Arrays.asList(x, y, z));

		Collection<Bean> high = CollectionUtils.filterCollection(list, bean -> bean.getRank() > 1);
		assertEquals(Arrays.asList(x, z), high);

		// Sorting by rank gives y (1), z (2), x (3).
		CollectionUtils.sortCollectionByAttribute(list, "rank");
		assertEquals(Arrays.asList(y, z, x), list);
		Bean[] array = { x, y, z };
		ArrayUtils.sortArrayByAttribute(array, "name");
		assertArrayEquals(new Bean[] { x, y, z }, array);

		assertSame(z, ListUtils.getNamedObjectFromList("z", list));
		// After that sort x, with rank 3, sits at index 2.
		assertEquals(2, ListUtils.getObjectIndexFromListByProperty("rank", 3, list));
		assertSame(x, ListUtils.getObjectFromListById(x.getId(), list));
		Bean z2 = new Bean("z", 9);
		// setNamedObject puts z2 at index 1, where the element named z was, and returns the
		// element it replaced.
		assertSame(z, ListUtils.setNamedObject(z2, list));
		assertSame(z2, list.get(1));
	}

	@Test
	public void collectionToArrayWidensSiblingClasses() {
		// The list holds an Integer and a Long, so the array's component type is their common type
		// Number rather than the class of either element.
		Number[] array = ArrayUtils.collectionToArray(Arrays.<Number>asList(1, 2L));
		assertEquals(Number.class, array.getClass().getComponentType());
		assertArrayEquals(new Number[] { 1, 2L }, array);
	}

	@Test
	public void sortsNullAttributeValuesFirst() {
		Bean x = new Bean("x", 1), none = new Bean(null, 2), y = new Bean("y", 3);
		ArrayList<Bean> list = new ArrayList<Bean>(Arrays.asList(x, none, y));
		// A null name sorts before every non-null name.
		CollectionUtils.sortCollectionByAttribute(list, "name");
		assertEquals(Arrays.asList(none, x, y), list);
	}

	@Test
	public void delimitedStringWithTrailingNull() {
		// Null elements add neither text nor a delimiter, whether they come first, in the middle
		// or last.
		assertEquals("a", CollectionUtils.collectionToDelimitedString(Arrays.asList("a", null), ", "));
		assertEquals("a, b", CollectionUtils.collectionToDelimitedString(Arrays.asList(null, "a", null, "b"), ", "));
	}
}
