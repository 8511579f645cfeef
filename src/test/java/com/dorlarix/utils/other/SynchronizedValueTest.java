/*
 * Checks that SynchronizedValue and SynchronizedBoolean wake a waiting thread when another thread
 * sets a value; setLater supplies that other thread after a short delay. getAndSet must change the
 * value only when the current value matches the expected one.
 */
package com.dorlarix.utils.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SynchronizedValueTest
{
	/**
	 * Runs setter on a new thread after about 50 ms, so the caller is usually already waiting when
	 * the value changes; an interrupted sleep just runs setter sooner.
	 */
	private static void setLater(Runnable setter)
	{
		new Thread(() -> {
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
			setter.run();
		}).start();
	}

	@Test(timeout = 10000)
	public void waitsForValuesSetByAnotherThread() throws Exception
	{
		final SynchronizedValue<String> state = new SynchronizedValue<String>("idle");
		assertFalse(state.waitUntil("busy", 20));
		setLater(() -> state.setValue("busy"));
		state.waitUntil("busy");
		assertFalse(state.getAndSet("idle", "done"));
		assertTrue(state.getAndSet("busy", "done"));
		assertEquals("done", state.getValue());
		setLater(() -> state.setValue("idle"));
		assertTrue(state.waitUntil("idle", 5000));

		final SynchronizedBoolean flag = new SynchronizedBoolean();
		// The test expects a fresh SynchronizedBoolean to hold null, so waiting for null succeeds
		// at once even with a 0 ms limit.
		assertTrue(flag.waitUntil(null, 0));
		setLater(() -> flag.setValue(true));
		assertTrue(flag.waitUntil(Boolean.TRUE, 5000));
		assertTrue(flag.getAndSet(true, false));
		assertFalse(flag.booleanValue());
		setLater(() -> flag.setValue(true));
		flag.waitUntil(true);
		assertTrue(flag.booleanValue());
	}
}
