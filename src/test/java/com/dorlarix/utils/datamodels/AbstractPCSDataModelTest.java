/*
 * Checks property change events on TestObject: a listener bound to one property hears only that
 * property's real changes, a listener with no property hears all of them, and an ID change also
 * moves the model's key in a UUIDObjectCache that holds it.
 */
package com.dorlarix.utils.datamodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorlarix.utils.cache.UUIDObjectCache;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class AbstractPCSDataModelTest
{
	@Test
	public void firesChangesToListenersOfTheProperty()
	{
		TestObject model = new TestObject("first");
		List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		// This listener is bound to "name" alone.
		model.addPropertyChangeListener("name", events::add);
		model.setName("second");
		model.setProperty1("other");
		model.setName("second");
		// Of the three setter calls only the first is heard: setProperty1 is another property, and
		// the second setName repeats the current value "second".
		assertEquals(1, events.size());
		assertEquals("first", events.get(0).getOldValue());
		assertEquals("second", events.get(0).getNewValue());
	}

	@Test
	public void listenersAndIdCacheFollowAnIdChange()
	{
		TestObject model = new TestObject("first");
		List<String> heard = new ArrayList<String>();
		// With no property name given, the listener hears every property.
		model.addPropertyChangeListener(e -> heard.add(e.getPropertyName()));
		UUIDObjectCache<TestObject> cache = new UUIDObjectCache<TestObject>(TestObject.class);
		cache.add(model);
		UUID oldId = model.getID();
		UUID newId = UUID.randomUUID();

		// The cache held the model under oldId; after setID it returns the model under newId and
		// nothing under oldId, and the listener hears both "ID" and the later "name".
		model.setID(newId);
		model.setName("second");
		assertTrue(heard.contains("ID"));
		assertTrue(heard.contains("name"));
		assertSame(model, cache.get(newId));
		assertNull(cache.get(oldId));
	}
}
