/*
 * Posts ten events to a three-thread ProcessableThreadPool, checks that each one is processed
 * exactly once, and then stops the threads.
 */
package com.dorlarix.utils.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ProcessableThreadPoolTest
{
	@Test(timeout = 20000)
	public void processesEachPostedEventOnceAndStops() throws Exception
	{
		final Set<Integer> processed = ConcurrentHashMap.newKeySet();
		final CountDownLatch done = new CountDownLatch(10);
		ProcessableThreadPool pool = new ProcessableThreadPool(3);
		pool.startThreads();
		for (int i = 0; i < 10; i++)
		{
			final int n = i;
			pool.postEvent(new ProcessableReactorEvent()
			{
				@Override
				public void process()
				{
					// A repeat makes add return false; the assertion error then skips countDown on
					// the pool thread, so the await below fails instead.
					assertTrue(processed.add(n));
					done.countDown();
				}
			});
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(10, processed.size());
		pool.stopThreads();
	}
}
