/*
 * Checks PercDataModelCache keys: by default a value is keyed by the model its getDataModel
 * returns, a cache built with a class and property name supports that class and not others, and a
 * subset keeps the key property the cache was built with.
 */
package com.dorlarix.utils.datamodels;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PercDataModelCacheTest
{
	@Test
	public void keysValuesByTheirDataModel()
	{
		SimpleDataModel model = new SimpleDataModel("tank");
		DirectDataModelReference<SimpleDataModel> ref = new DirectDataModelReference<SimpleDataModel>(model);
		PercDataModelCache<DirectDataModelReference<SimpleDataModel>> cache = new PercDataModelCache<DirectDataModelReference<SimpleDataModel>>();
		cache.add(ref);
		// ref's getDataModel returns model, so the model is the key that finds ref.
		assertSame(ref, cache.get(model));
	}

	@Test
	public void cacheWithPropertyNameKeepsItsSupportedClass()
	{
		// Built for TestHierarchicalObject with key property "parentDataModel"; supportsClass is
		// true for that class and false for SimpleDataModel.
		PercDataModelCache<TestHierarchicalObject> cache = new PercDataModelCache<TestHierarchicalObject>(TestHierarchicalObject.class, "parentDataModel");
		assertTrue(cache.supportsClass(TestHierarchicalObject.class));
		assertFalse(cache.supportsClass(SimpleDataModel.class));
	}

	/** A caller's class with a model of its own and an owner. */
	public static class Track
	{
		/**
		 * The model this cache's "owner" property returns, and so the key expected below.
		 */
		private final SimpleDataModel owner;

		public Track(SimpleDataModel owner)
		{
			this.owner = owner;
		}

		public SimpleDataModel getDataModel()
		{
			// A new model on each call, so a key taken from getDataModel would match no later
			// lookup and only the "owner" key can find the track.
			return new SimpleDataModel("track");
		}

		public SimpleDataModel getOwner()
		{
			return owner;
		}
	}

	/** Fault: a subset was keyed by "dataModel", whatever the cache's property was. */
	@Test
	public void subsetIsKeyedByTheCachesProperty()
	{
		SimpleDataModel owner = new SimpleDataModel("owner");
		Track track = new Track(owner);
		PercDataModelCache<Track> cache = new PercDataModelCache<Track>(Track.class, "owner");
		cache.add(track);
		// The filter accepts every entry, so the subset holds the track and must key it by owner
		// as the cache does.
		assertSame(track, cache.getCacheSubset(t -> true).get(owner));
	}
}
