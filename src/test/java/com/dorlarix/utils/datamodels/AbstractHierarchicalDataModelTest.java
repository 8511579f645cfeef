/*
 * Exercises the parent and child links of TestHierarchicalObject trees: linking from either side,
 * walking up to the root, collecting leaves, finding models by name or ID through
 * HierarchicalDataModelUtil, moving and detaching nodes, rebuilding a tree from XML, and refusing
 * links that would close a loop. Each test builds its own small tree, so no test depends on
 * another's state.
 */
package com.dorlarix.utils.datamodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorlarix.utils.datamodels.util.HierarchicalDataModelUtil;
import com.dorlarix.utils.xml.XMLUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class AbstractHierarchicalDataModelTest
{
	@Test
	public void buildsTreesAndFindsModelsInThem()
	{
		TestHierarchicalObject root = new TestHierarchicalObject("root");
		TestHierarchicalObject a = new TestHierarchicalObject("a");
		TestHierarchicalObject b = new TestHierarchicalObject("b");
		TestHierarchicalObject c = new TestHierarchicalObject("c");
		root.addChildDataModel(a);
		a.addChildDataModel(b);
		// setParentDataModel returns true when the link is made, so c joins root from the child
		// side while a and b were linked from the parent side.
		assertTrue(c.setParentDataModel(root));
		assertSame(root, b.getRootDataModel());
		assertTrue(root.isAncestorOf(b));
		// a has child b, so the nodes without children under root are b and c; root and a are left
		// out.
		assertEquals(new HashSet<TestHierarchicalObject>(Arrays.asList(b, c)), root.getDescendentsWithNoChildren());

		TestHierarchicalObject lone = new TestHierarchicalObject("lone");
		// The list is searched entry by entry and through each subtree; lone has no match, so b is
		// found under root by the String "b".
		assertSame(b, HierarchicalDataModelUtil.findModel(Arrays.asList(lone, root), "b"));
		assertSame(c, HierarchicalDataModelUtil.findModel(Arrays.asList(lone, root), c.getID()));
		// A node with no children counts as its own leaf, so lone is added to root's leaves b and
		// c.
		assertEquals(new HashSet<TestHierarchicalObject>(Arrays.asList(b, c, lone)), HierarchicalDataModelUtil.getLeaves(Arrays.asList(lone, root)));

		// Moving c under a also takes it out of root's children, leaving a alone there.
		c.setParentDataModel(a);
		assertEquals(Collections.singleton(a), root.getChildDataModels());
		// Removing a clears its parent link, and b, still under a, is then no longer below root.
		root.removeChildDataModel(a);
		assertNull(a.getParentDataModel());
		assertFalse(b.isDescendantOf(root));
	}

	@Test
	public void treeSurvivesXml()
	{
		TestHierarchicalObject root = new TestHierarchicalObject("root");
		TestHierarchicalObject a = new TestHierarchicalObject("a");
		TestHierarchicalObject b = new TestHierarchicalObject("b");
		root.addChildDataModel(a);
		a.addChildDataModel(b);

		// copy starts with its own name, which the read replaces with root's.
		TestHierarchicalObject copy = new TestHierarchicalObject("copy");
		// root's XML is wrapped in an element named "root" before copy reads it.
		copy.buildFromXML(XMLUtils.dataTag("root", root.toXML()));
		assertEquals(root, copy);
		assertEquals("root", copy.getName());
		// b is looked up by its original ID inside the rebuilt tree, so IDs survive the XML; its
		// parent equals the original a, but its root is copy itself.
		TestHierarchicalObject copyB = HierarchicalDataModelUtil.getSubModel(copy, b.getID());
		assertEquals("b", copyB.getName());
		assertEquals(a, copyB.getParentDataModel());
		assertSame(copy, copyB.getRootDataModel());
	}

	/** Fault: only the parent of a moved node forgot its cached leaves; the root kept them. */
	@Test
	public void ancestorsForgetTheirLeavesWhenANodeMoves()
	{
		TestHierarchicalObject root = new TestHierarchicalObject("root");
		TestHierarchicalObject a = new TestHierarchicalObject("a"), a1 = new TestHierarchicalObject("a1");
		TestHierarchicalObject a2 = new TestHierarchicalObject("a2"), b = new TestHierarchicalObject("b");
		root.addChildDataModel(a);
		root.addChildDataModel(b);
		a.addChildDataModel(a1);
		a.addChildDataModel(a2);
		// This call fills root's leaf result before the move, so the assertion below shows that
		// the move reaches the root and not only a.
		root.getDescendentsWithNoChildren();
		a2.setParentDataModel(b);
		// After the move a keeps a1 and b gains a2, so a and b both have children and the leaves
		// are a1 and a2.
		assertEquals(new HashSet<TestHierarchicalObject>(Arrays.asList(a1, a2)), root.getDescendentsWithNoChildren());
	}

	/** Fault: the name was written unescaped, so the XML did not read back. */
	@Test
	public void escapesItsTextInXml()
	{
		TestHierarchicalObject node = new TestHierarchicalObject("R&D <lab>");
		TestHierarchicalObject copy = new TestHierarchicalObject("copy");
		copy.buildFromXML(XMLUtils.dataTag("node", node.toXML()));
		assertEquals("R&D <lab>", copy.getName());
	}

	/** Fault: a model or its ancestor was taken as its child, and the loop recursed without end. */
	@Test
	public void refusesToMakeALoop()
	{
		TestHierarchicalObject root = new TestHierarchicalObject("root");
		TestHierarchicalObject a = new TestHierarchicalObject("a");
		root.addChildDataModel(a);
		// Each refused link returns false and changes nothing: a's root is still root and a is
		// still the only leaf.
		assertFalse(a.addChildDataModel(root));
		assertFalse(root.setParentDataModel(a));
		assertFalse(a.addChildDataModel(a));
		assertSame(root, a.getRootDataModel());
		assertEquals(Collections.singleton(a), root.getDescendentsWithNoChildren());
	}
}
