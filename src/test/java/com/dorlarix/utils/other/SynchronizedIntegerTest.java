/*
 * Exercises SynchronizedInteger from several threads and through Java serialization. Four workers
 * increment one shared counter while the test thread blocks until the expected total is reached,
 * then the test checks addition, compare-and-set and the plain value. The second test round-trips
 * a value that was updated once and checks that the copy still reads and compares correctly.
 */
package com.dorlarix.utils.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class SynchronizedIntegerTest
{
	@Test(timeout = 10000)
	public void countsAndWaitsForAValue() throws Exception
	{
		final SynchronizedInteger count = new SynchronizedInteger();
		Thread[] workers = new Thread[4];
		for (int i = 0; i < workers.length; i++)
		{
			workers[i] = new Thread(() -> {
				for (int j = 0; j < 1000; j++)
				{
					count.plusPlus();
				}
			});
			workers[i].start();
		}
		// Four workers times 1000 increments gives 4000; the two-argument form returns false if
		// that value is not reached within 5000 ms.
		assertTrue(count.waitUntil(4000, 5000));
		count.waitUntil(4000);
		// No worker is left to change the counter, so waiting for 4001 must time out after 20 ms
		// and return false.
		assertFalse(count.waitUntil(4001, 20));
		// 4000 plus 10 is 4010, so plusEquals returns the new value rather than the old one.
		assertEquals(4010, count.plusEquals(10));
		assertFalse(count.checkAndSet(0, 1));
		assertTrue(count.checkAndSet(4010, 1));
		assertEquals(1, count.intValue());
	}

	/** Fault: the lock object made by the first update was serialized with the value. */
	@Test(timeout = 10000)
	public void serializesAfterAnUpdate() throws Exception
	{
		SynchronizedInteger v = new SynchronizedInteger();
		v.setValue(5);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(v);
		SynchronizedInteger copy = (SynchronizedInteger) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(5, copy.getValue());
		assertTrue(copy.checkAndSet(5, 6));
	}
}
