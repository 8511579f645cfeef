/*
 * Starts a named queue processor through QueueUtil, posts three strings, and checks that they are
 * handled in order on a thread named after the queue. After the processor is stopped, the queue
 * must reject new objects with IllegalArgumentException.
 */
package com.dorlarix.utils.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class QueueUtilTest
{
	@Test(timeout = 20000)
	public void processesPostedObjectsOnTheNamedQueueThread() throws Exception
	{
		final List<String> processed = Collections.synchronizedList(new ArrayList<String>());
		final List<String> threads = Collections.synchronizedList(new ArrayList<String>());
		// One count per posted object; the lists are read only after all three have been
		// processed.
		final CountDownLatch done = new CountDownLatch(3);
		QueueProcessor<String> processor = new QueueProcessor<String>()
		{
			@Override
			public void processQueueElement(String obj)
			{
				processed.add(obj);
				threads.add(Thread.currentThread().getName());
				done.countDown();
			}
		};

		QueueUtil.startProcessor("testQueue", processor);
		assertTrue(QueueUtil.isProcessorStarted("testQueue"));
		QueueUtil.processObject("testQueue", "a");
		QueueUtil.processObject("testQueue", "b");
		QueueUtil.processObject("testQueue", "c");
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("a", "b", "c"), processed);
		// Each element must have run on the thread named testQueue.
		assertEquals(List.of("testQueue", "testQueue", "testQueue"), threads);

		QueueUtil.stopProccesor("testQueue");
		assertFalse(QueueUtil.isProcessorStarted("testQueue"));
		try
		{
			// Posting to a stopped queue must throw; reaching fail means nothing was thrown.
			QueueUtil.processObject("testQueue", "d");
			fail("a stopped queue takes no objects");
		}
		catch (IllegalArgumentException expected)
		{
		}
	}
}
