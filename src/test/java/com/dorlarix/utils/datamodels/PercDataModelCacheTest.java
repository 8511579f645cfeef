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
		assertSame(ref, cache.get(model));
	}

	@Test
	public void cacheWithPropertyNameKeepsItsSupportedClass()
	{
		PercDataModelCache<TestHierarchicalObject> cache = new PercDataModelCache<TestHierarchicalObject>(TestHierarchicalObject.class, "parentDataModel");
		assertTrue(cache.supportsClass(TestHierarchicalObject.class));
		assertFalse(cache.supportsClass(SimpleDataModel.class));
	}
}
