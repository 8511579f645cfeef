/*
 * Posts two events straight to one reactor thread that was built with null arguments, then checks
 * that it recorded them in order and had finished by the time end returned.
 */
package com.dorlarix.utils.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReactorThreadTest
{
	/** A caller's reactor thread that records the events it processes. */
	static class RecordingReactorThread extends ReactorThread
	{
		/**
		 * Written only on the reactor thread and read by the test after that thread has ended.
		 */
		final List<ReactorEvent> events = new ArrayList<ReactorEvent>();

		RecordingReactorThread()
		{
			super(null, null, "recorder");
		}

		@Override
		protected void processThreadEvent(ReactorEvent event)
		{
			events.add(event);
		}
	}

	@Test(timeout = 20000)
	public void processesPostedEventsInOrderUntilEnded() throws Exception
	{
		RecordingReactorThread thread = new RecordingReactorThread();
		thread.setDaemon(true);
		thread.start();
		ReactorEvent first = new ReactorEvent() {};
		ReactorEvent second = new ReactorEvent() {};
		thread.postThreadEvent(first);
		thread.postThreadEvent(second);
		// end is expected to wait for the thread to finish, because isAlive is checked right after
		// it with no join.
		thread.end();

		assertFalse(thread.isAlive());
		assertEquals(List.of(first, second), thread.events);
	}
}
