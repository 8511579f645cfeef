/*
 * Checks that ReactorThreadPool.stopThreads ends every thread even while one is busy with an
 * event. Two reactor threads share one queue, and one of them blocks on a latch. stopThreads runs
 * on its own thread, so the test can watch the idle thread end before it releases the busy one.
 */
package com.dorlarix.utils.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ReactorThreadPoolTest
{
	/** A caller's reactor thread: runs each posted Runnable. */
	static class RunnableReactorThread extends ReactorThread
	{
		/**
		 * Daemon, so a thread left running after a failed test cannot keep the JVM alive.
		 */
		RunnableReactorThread(ReactorEventQueue queue)
		{
			super(queue);
			setDaemon(true);
		}

		/**
		 * Each event is cast to Runnable and run, so only events that also implement Runnable may
		 * be posted.
		 */
		@Override
		protected void processThreadEvent(ReactorEvent event)
		{
			((Runnable) event).run();
		}
	}

	/**
	 * Lets a lambda be posted as a ReactorEvent and run as a Runnable.
	 */
	interface RunnableEvent extends ReactorEvent, Runnable
	{
	}

	@Test(timeout = 20000)
	public void stopThreadsEndsEveryThreadWhileOneIsBusy() throws Exception
	{
		ReactorEventQueue queue = new ReactorEventQueue();
		ArrayList<ReactorThread> threads = new ArrayList<ReactorThread>();
		threads.add(new RunnableReactorThread(queue));
		threads.add(new RunnableReactorThread(queue));
		final ReactorThreadPool pool = new ReactorThreadPool(threads, queue);
		pool.startThreads();

		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final AtomicReference<Thread> busy = new AtomicReference<Thread>();
		pool.postEvent((RunnableEvent) () -> {
			busy.set(Thread.currentThread());
			started.countDown();
			try
			{
				// Keeps the thread busy until it is released, for at most 10 s.
				release.await(10, TimeUnit.SECONDS);
			}
			catch (InterruptedException e)
			{
			}
		});
		assertTrue(started.await(5, TimeUnit.SECONDS));
		// The busy thread is stopped first, so the idle one takes the first EndEvent.
		if (threads.get(0) != busy.get())
		{
			threads.add(threads.remove(0));
		}
		Thread idle = threads.get(1);

		Thread stopper = new Thread(pool::stopThreads);
		stopper.setDaemon(true);
		stopper.start();
		// The idle thread must end while the busy one is still blocked, and only then is the busy
		// one released.
		idle.join(5000);
		assertFalse(idle.isAlive());
		release.countDown();

		// stopThreads must return once the busy thread finishes its event, and that thread must
		// have ended too.
		stopper.join(5000);
		assertFalse("stopThreads did not return", stopper.isAlive());
		assertFalse(busy.get().isAlive());
	}
}
