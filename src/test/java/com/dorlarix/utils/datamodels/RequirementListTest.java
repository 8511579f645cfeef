/*
 * Checks RequirementList, which holds entries by RequirementType: Required, Conditional, Unallowed
 * and Optional. checkRequirements passes only when every required entry is present, at least one
 * conditional entry is present if any are listed, and no unallowed entry is; clone gives lists
 * that can change apart from the original's.
 */
package com.dorlarix.utils.datamodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlarix.utils.datamodels.IRequirementList.RequirementType;

import java.util.Arrays;

import org.junit.Test;

public class RequirementListTest
{
	@Test
	public void checksEntriesAgainstItsCategories()
	{
		RequirementList<String> list = new RequirementList<String>();
		list.add(RequirementType.Required, "A");
		// set replaces the whole Conditional list with B and C.
		list.set(RequirementType.Conditional, Arrays.asList("B", "C"));
		list.addUnallowed("D");
		list.addOptional("E");
		assertEquals(Arrays.asList("A"), list.get(RequirementType.Required));
		// A meets Required and B meets Conditional; A alone meets no conditional entry, and adding
		// D brings in an unallowed entry, so those two fail.
		assertTrue(list.checkRequirements("A", "B"));
		assertFalse(list.checkRequirements("A"));
		assertFalse(list.checkRequirements("A", "B", "D"));
		assertTrue(list.checkOptionalRequirements("E"));

		// Only C is left as conditional, so A with B no longer passes.
		list.remove(RequirementType.Conditional, "B");
		assertFalse(list.checkRequirements("A", "B"));
		try
		{
			list.addRequired("D");
			// Reached only if no exception was thrown; D is unallowed, so adding it as required
			// must throw IllegalArgumentException, which the empty catch accepts.
			throw new AssertionError("an unallowed entry was added");
		}
		catch(IllegalArgumentException expected)
		{
		}
	}

	@Test
	public void cloneHasItsOwnEqualLists()
	{
		RequirementList<String> list = new RequirementList<String>();
		list.addRequired("A");
		list.addUnallowed("D");
		RequirementList<String> clone = (RequirementList<String>)list.clone();
		assertEquals(Arrays.asList("A"), list.getRequired());
		assertEquals(Arrays.asList("A"), clone.getRequired());
		// Adding B to the clone leaves the original's required list at A, so the two do not share
		// lists; the unallowed D is copied as well.
		clone.addRequired("B");
		assertEquals(Arrays.asList("A"), list.getRequired());
		assertEquals(Arrays.asList("D"), clone.getUnallowed());
	}

	/** Fault: with no conditional entries every check failed, even with all required entries present. */
	@Test
	public void passesWithoutConditionalEntries()
	{
		RequirementList<String> list = new RequirementList<String>();
		list.addRequired("A");
		list.addUnallowed("D");
		// With no conditional entries listed, A alone passes, while the unallowed D still fails
		// the check.
		assertTrue(list.checkRequirements("A"));
		assertFalse(list.checkRequirements("A", "D"));
	}
}
