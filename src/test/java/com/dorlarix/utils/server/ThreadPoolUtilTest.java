/*
 * Tests ThreadPoolUtil's keyed executors, which are looked up or created by key and run tasks on
 * threads named after the key or a given name; synchronous keys run their tasks in order on one
 * thread. It also checks the helpers that move work onto or off the Swing event dispatch thread
 * and hand back any exception the work threw, and that executeLater and executeAndWait share one
 * thread. Each task records its thread name in a shared reference that is read only after the
 * task's Future completes.
 */
package com.dorlarix.utils.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ThreadPoolUtilTest
{
	/**
	 * Waits up to 5 s for the task, so the name it set is visible when it is read.
	 */
	private static String threadNameOf(Future<?> f, AtomicReference<String> name) throws Exception
	{
		f.get(5, TimeUnit.SECONDS);
		return name.get();
	}

	private static Runnable recordName(final AtomicReference<String> name)
	{
		return () -> name.set(Thread.currentThread().getName());
	}

	@Test(timeout = 20000)
	public void executesByKeyOnNamedThreads() throws Exception
	{
		AtomicReference<String> name = new AtomicReference<String>();
		// An unused key gets a new pool whose thread names start with the key and a dash.
		assertTrue(threadNameOf(ThreadPoolUtil.execute("poolKey", recordName(name)), name).startsWith("poolKey-"));

		// Tasks for one key run in order on one thread
		final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
		final List<String> names = Collections.synchronizedList(new ArrayList<String>());
		Future<?> last = null;
		for (int i = 0; i < 20; i++)
		{
			final int n = i;
			last = ThreadPoolUtil.executeSynchronously("syncKey", () -> {
				order.add(n);
				names.add(Thread.currentThread().getName());
			});
		}
		// Waiting on the last future is enough only because sync tasks run in order on one thread,
		// which the loop then checks.
		last.get(5, TimeUnit.SECONDS);
		for (int i = 0; i < 20; i++)
		{
			assertEquals(i, order.get(i).intValue());
			assertEquals(names.get(0), names.get(i));
		}
		assertTrue(names.get(0).startsWith("syncKey-"));

		final AtomicBoolean ran = new AtomicBoolean();
		// The call waits for the task, so ran must be true on return despite the 50 ms sleep,
		// after the earlier syncKey tasks.
		ThreadPoolUtil.invokeAndWaitSynchronously("syncKey", () -> {
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
			ran.set(true);
		});
		assertTrue(ran.get());
	}

	@Test(timeout = 20000)
	public void addsNamedServicesAndShutsThemDown() throws Exception
	{
		AtomicReference<String> name = new AtomicReference<String>();
		Object key = new Object();

		// A caller's executor is registered under a key and a name, and shutting the service down
		// must let that executor terminate.
		ExecutorService es = Executors.newFixedThreadPool(1);
		ThreadPoolUtil.addService(key, es, "Mine");
		assertTrue(threadNameOf(ThreadPoolUtil.execute(key, recordName(name)), name).startsWith("Mine-"));
		ThreadPoolUtil.shutdownService(key, false);
		assertTrue(es.awaitTermination(5, TimeUnit.SECONDS));

		// The same key is reused for a sync service after the first service was shut down.
		ThreadPoolUtil.addSyncService(key, "MySync");
		assertTrue(threadNameOf(ThreadPoolUtil.executeSynchronously(key, recordName(name)), name).startsWith("MySync-"));
		ThreadPoolUtil.shutdownSyncService(key, true);

		Object cached = new Object();
		ThreadPoolUtil.addCachedService(cached, "MyCached");
		assertTrue(threadNameOf(ThreadPoolUtil.execute(cached, recordName(name)), name).startsWith("MyCached-"));
		ThreadPoolUtil.shutdownService(cached, true);

		Object fixed = new Object();
		ThreadPoolUtil.addFixedCachedService(fixed, 2, "MyFixed");
		assertTrue(threadNameOf(ThreadPoolUtil.execute(fixed, recordName(name)), name).startsWith("MyFixed-"));
		ThreadPoolUtil.shutdownService(fixed, true);

		Object optimized = new Object();
		ThreadPoolUtil.addOptimizedFixedCachedService(optimized, "MyOptimized");
		assertTrue(threadNameOf(ThreadPoolUtil.execute(optimized, recordName(name)), name).startsWith("MyOptimized-"));
		ThreadPoolUtil.shutdownService(optimized, true);
	}

	@Test(timeout = 20000)
	public void defaultPoolsRunOnTheirNamedThreads() throws Exception
	{
		AtomicReference<String> name = new AtomicReference<String>();
		// Calls with no key go to default pools named DefaultCachedExecutor and
		// DefaultSyncExecutor.
		assertTrue(threadNameOf(ThreadPoolUtil.execute(recordName(name)), name).startsWith("DefaultCachedExecutor-"));
		assertTrue(threadNameOf(ThreadPoolUtil.executeSynchronously(recordName(name)), name).startsWith("DefaultSyncExecutor-"));
	}

	@Test(timeout = 20000)
	public void guaranteesDispatchAndNonDispatchThreads() throws Exception
	{
		final AtomicBoolean onDispatch = new AtomicBoolean();
		// From the test thread, the runner is run on the dispatch thread and awaited; null means
		// it threw nothing.
		assertNull(ThreadPoolUtil.guaranteeDispatchThread(() -> onDispatch.set(SwingUtilities.isEventDispatchThread()), false));
		assertTrue(onDispatch.get());
		RuntimeException thrown = new RuntimeException("boom");
		// An exception thrown by the runner is returned as the same object, not rethrown.
		assertSame(thrown, ThreadPoolUtil.guaranteeDispatchThread(() -> {
			throw thrown;
		}, false));

		// Off the dispatch thread the runner runs inline; on it, the runner goes to a pool thread and is awaited
		final List<Thread> ranOn = Collections.synchronizedList(new ArrayList<Thread>());
		assertNull(ThreadPoolUtil.guaranteeNonDispatchThread(() -> ranOn.add(Thread.currentThread()), false));
		assertSame(Thread.currentThread(), ranOn.get(0));
		final AtomicBoolean doneBeforeReturn = new AtomicBoolean();
		// Inside invokeAndWait the caller is the dispatch thread, so the runner moves to another
		// thread; a size of 2 shows it finished before guaranteeNonDispatchThread returned.
		SwingUtilities.invokeAndWait(() -> {
			ThreadPoolUtil.guaranteeNonDispatchThread(() -> {
				ranOn.add(Thread.currentThread());
			}, false);
			doneBeforeReturn.set(ranOn.size() == 2);
		});
		assertTrue(doneBeforeReturn.get());
		// Confirms the test itself is not on the dispatch thread, so the first call above took the
		// inline path.
		assertFalse(SwingUtilities.isEventDispatchThread());
		// AWT-EventQueue is the usual name prefix of the dispatch thread.
		assertFalse(ranOn.get(1).getName().startsWith("AWT-EventQueue"));
	}

	@Test(timeout = 20000)
	public void nonDispatchWaitReturnsTheRunnersException() throws Exception
	{
		RuntimeException thrown = new RuntimeException("boom");
		AtomicReference<Exception> returned = new AtomicReference<Exception>();
		// Run on the dispatch thread, so the runner goes to a pool thread, and its exception must
		// still reach the caller.
		SwingUtilities.invokeAndWait(() -> returned.set(ThreadPoolUtil.guaranteeNonDispatchThread(() -> {
			throw thrown;
		}, false)));
		assertSame(thrown, returned.get());
	}

	/** Fault: executeAndWait used a misspelled key, so it ran apart from executeLater. */
	@Test(timeout = 20000)
	public void executeLaterAndExecuteAndWaitShareOneThread() throws Exception
	{
		AtomicReference<Thread> later = new AtomicReference<Thread>(), waited = new AtomicReference<Thread>();
		// Both helpers must run their tasks on the same thread.
		ThreadPoolUtil.executeLater(() -> later.set(Thread.currentThread()));
		ThreadPoolUtil.executeAndWait(() -> waited.set(Thread.currentThread()));
		assertSame(later.get(), waited.get());
	}
}
