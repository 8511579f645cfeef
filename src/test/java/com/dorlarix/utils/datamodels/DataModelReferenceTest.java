/*
 * Checks DataModelReference: a cache-backed subclass resolves its model only after a cache is
 * registered for the reference class and the model is added to it, and a reference rebuilt from
 * XML comes back as the class it was written from. A DirectDataModelReference carries its model's
 * fields through XML. Further tests cover escaping of the name, equal references in a HashSet and
 * equalModels on a reference with no ID.
 */
package com.dorlarix.utils.datamodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorlarix.utils.cache.UUIDObjectCache;
import com.dorlarix.utils.xml.ParsedDocument;
import com.dorlarix.utils.xml.XMLUtils;

import java.util.HashSet;
import java.util.UUID;

import org.junit.Test;

public class DataModelReferenceTest
{
	/** Stands in for a caller's reference type, nested as a caller may write it. */
	public static class TankReference extends DataModelReference<SimpleDataModel>
	{
		private static final long serialVersionUID = 1L;

		public TankReference()
		{
			super(SimpleDataModel.class);
		}

		public TankReference(UUID id)
		{
			super(SimpleDataModel.class, id);
		}
	}

	@Test
	public void resolvesThroughTheRegisteredCacheAndXml()
	{
		SimpleDataModel tank = new SimpleDataModel("tank");
		TankReference early = new TankReference(tank.getID());
		// No cache is registered for TankReference yet, so the reference resolves to null.
		assertNull(early.getDataModel());

		UUIDObjectCache<SimpleDataModel> cache = new UUIDObjectCache<SimpleDataModel>(SimpleDataModel.class);
		DataModelReference.registerCache(TankReference.class, cache);
		// addToReferenceCaches puts tank into the registered cache, and the same early reference
		// now resolves, so lookup happens when getDataModel is called, not when the reference is
		// built.
		DataModelReference.addToReferenceCaches(tank);
		assertSame(tank, cache.get(tank.getID()));
		assertSame(tank, early.getDataModel());

		// The reference's XML is wrapped in a "ref" element and parsed into the Document that
		// buildReferenceFromXML reads.
		String xml = XMLUtils.dataTag("ref", early.toXML());
		DataModelReference<?> built = DataModelReference.buildReferenceFromXML(new ParsedDocument(xml).getDocument());
		// The result is a TankReference, so the XML holds enough to rebuild the subclass, and its
		// name is the model's name "tank".
		assertTrue(built instanceof TankReference);
		assertSame(tank, built.getDataModel());
		assertEquals("tank", built.getReferenceName());
	}

	@Test
	public void directReferenceCarriesItsModelThroughXml()
	{
		SimpleDataModel tank = new SimpleDataModel("tank", "Tank 1");
		DirectDataModelReference<SimpleDataModel> ref = new DirectDataModelReference<SimpleDataModel>(tank);
		String xml = XMLUtils.dataTag("ref", ref.toXML());
		DataModelReference<?> built = DataModelReference.buildReferenceFromXML(new ParsedDocument(xml).getDocument());
		assertTrue(built instanceof DirectDataModelReference);
		// The display text "Tank 1" comes back from the XML, so the direct reference carries the
		// model's fields and not only its ID.
		PercDataModel model = built.getDataModel();
		assertEquals(tank, model);
		assertEquals("Tank 1", model.getDisplayText());
	}

	/** Fault: the name was written unescaped, so the XML did not parse. */
	@Test
	public void escapesTheNameInXml()
	{
		TankReference ref = new TankReference();
		// The model is set after construction, and its name holds an &.
		ref.setDataModel(new SimpleDataModel("Fuel & Water"));
		String xml = XMLUtils.dataTag("ref", ref.toXML());
		assertEquals("Fuel & Water", DataModelReference.buildReferenceFromXML(new ParsedDocument(xml).getDocument()).getReferenceName());
	}

	/** Fault: equal references hashed apart, and a reference without an id threw on equalModels. */
	@Test
	public void equalReferencesMeetInASetAndAnEmptyOneMatchesNoModel()
	{
		UUID id = UUID.randomUUID();
		HashSet<TankReference> set = new HashSet<TankReference>();
		set.add(new TankReference(id));
		// A second reference built with the same ID is found in the set, so equal references also
		// hash alike.
		assertTrue(set.contains(new TankReference(id)));
		// A reference with no ID returns false for any model instead of throwing.
		assertFalse(new TankReference().equalModels(new SimpleDataModel("tank")));
	}
}
