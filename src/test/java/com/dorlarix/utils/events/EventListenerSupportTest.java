/*
 * Tests EventListenerSupport, which keeps listeners per listener interface and calls an interface
 * method, named as a string, on each of them. Delivery happens off the test thread, so each test
 * waits on a CountDownLatch that the listeners count down. An event passed in is cloned for each
 * listener, and delivery must run on threads named ELS-FireEventThread-.
 */
package com.dorlarix.utils.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventListenerSupportTest
{
	/**
	 * One method takes an event and one takes no arguments, so fireEvent is checked with both.
	 */
	public interface AlarmListener extends EventListener
	{
		void alarmRaised(AlarmEvent event);

		void alarmCleared();
	}

	public static class AlarmEvent extends EventObject implements Cloneable
	{
		private static final long serialVersionUID = 1L;

		public AlarmEvent(Object source)
		{
			super(source);
		}

		@Override
		public AlarmEvent clone()
		{
			// A new event with the same source, so each delivered copy is a distinct object
			// reporting "sensor".
			return new AlarmEvent(getSource());
		}
	}

	/** A listener of a non-public class, as a caller's anonymous listener is. */
	private static class Recorder implements AlarmListener
	{
		private final List<AlarmEvent> heard;

		private final CountDownLatch latch;

		/**
		 * Written on the delivery thread and read by the test thread, hence volatile.
		 */
		private volatile String thread;

		Recorder(List<AlarmEvent> heard, CountDownLatch latch)
		{
			this.heard = heard;
			this.latch = latch;
		}

		@Override
		public void alarmRaised(AlarmEvent event)
		{
			// The list may be shared by both recorders, which is why the first test passes a
			// synchronized list.
			heard.add(event);
			latch.countDown();
		}

		@Override
		public void alarmCleared()
		{
			thread = Thread.currentThread().getName();
			latch.countDown();
		}
	}

	@Test
	public void firesEventsByMethodNameToEachListener() throws Exception
	{
		EventListenerSupport<Object, AlarmListener> support = new EventListenerSupport<Object, AlarmListener>(this);
		// Counts 2, one per registered listener.
		CountDownLatch latch = new CountDownLatch(2);
		List<AlarmEvent> heard = Collections.synchronizedList(new ArrayList<AlarmEvent>());
		support.addListener(AlarmListener.class, new Recorder(heard, latch));
		support.addListener(AlarmListener.class, new Recorder(heard, latch));
		assertEquals(2, support.getListenerCount(AlarmListener.class));

		AlarmEvent event = new AlarmEvent("sensor");
		support.fireEvent(AlarmListener.class, "alarmRaised", event);
		assertTrue(latch.await(5, TimeUnit.SECONDS));
		assertEquals("sensor", heard.get(0).getSource());
		// Listeners receive clones: neither is the fired event, and the two differ from each
		// other.
		assertNotSame(event, heard.get(0));
		assertNotSame(heard.get(0), heard.get(1));
	}

	@Test
	public void firesEventsWithNoArgs() throws Exception
	{
		EventListenerSupport<Object, AlarmListener> support = new EventListenerSupport<Object, AlarmListener>(this);
		CountDownLatch latch = new CountDownLatch(1);
		support.addListener(AlarmListener.class, new Recorder(new ArrayList<AlarmEvent>(), latch));
		// The cast makes null the whole argument array, not a single null argument, matching the
		// no-argument method.
		support.fireEvent(AlarmListener.class, "alarmCleared", (Object[]) null);
		assertTrue(latch.await(5, TimeUnit.SECONDS));
	}

	/** Fault: events were delivered on an unnamed pool, not on the one registered for them. */
	@Test
	public void firesOnTheRegisteredThread() throws Exception
	{
		EventListenerSupport<Object, AlarmListener> support = new EventListenerSupport<Object, AlarmListener>(this);
		Recorder recorder = new Recorder(new ArrayList<AlarmEvent>(), new CountDownLatch(1));
		support.addListener(AlarmListener.class, recorder);
		support.fireEvent(AlarmListener.class, "alarmCleared", (Object[]) null);
		assertTrue(recorder.latch.await(5, TimeUnit.SECONDS));
		// The thread name also serves as the failure message.
		assertTrue(recorder.thread, recorder.thread.startsWith("ELS-FireEventThread-"));
	}
}
