/*
 * Drives SynchronizedLong past the int range. One worker adds 3 a thousand times to a start of
 * five billion while the test thread waits for the total, and then compare-and-set is checked.
 * Separately, a value that was updated once must survive a serialization round trip.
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

public class SynchronizedLongTest
{
	@Test(timeout = 10000)
	public void countsAndWaitsForAValue() throws Exception
	{
		// The start exceeds Integer.MAX_VALUE, so any narrowing to int would break the later
		// comparisons.
		final SynchronizedLong total = new SynchronizedLong(5000000000L);
		new Thread(() -> {
			for (int j = 0; j < 1000; j++)
			{
				total.plusEquals(3);
			}
		}).start();
		// 5000000000 + 1000 * 3 = 5000003000, reached only after every addition has run.
		assertTrue(total.waitUntil(5000003000L, 5000));
		total.waitUntil(5000003000L);
		// The total never returns to 0, so this wait times out and gives false.
		assertFalse(total.waitUntil(0, 20));
		assertFalse(total.checkAndSet(0, 1));
		assertTrue(total.checkAndSet(5000003000L, 7));
		assertEquals(7L, total.getValue());
	}

	/** Fault: the lock object made by the first update was serialized with the value. */
	@Test(timeout = 10000)
	public void serializesAfterAnUpdate() throws Exception
	{
		SynchronizedLong v = new SynchronizedLong();
		v.setValue(5L);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(v);
		SynchronizedLong copy = (SynchronizedLong) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(5L, copy.getValue());
		assertTrue(copy.checkAndSet(5L, 6));
	}
}
