package com.dorlarix.utils.server;

/**
 * Three ways to hand a ReactorEvent to a dispatch thread. They differ only in how long the caller
 * waits.
 */
public interface IEventDispatcher {
	/**
	 * Dispatch synchronously.  Will cause any calling thread to block until 
	 * the event has been handled.
	 * 
	 * @param re the ReactorEvent to process.
	 */
	void postEventSynch(ReactorEvent re);
	/**
	 * Dispatch statement asynchronously.  Will cause any calling thread to not block.
	 * 
	 * @param re the ReactorEvent to process.
	 */
	void postEventAsynch(ReactorEvent re);
	
	/**
	 * Dispatch the ReactorEvent to the EventDispatch thread.
	 * Post the event and wait until all ReactorEvents posted prior to this 
	 * ReactorEvent are processed.  Do not block until the ReactorEvent is processed.
	 * 
	 * @param re the ReactorEvent to process.
	 */
	void postEventSynchNonBlocking(ReactorEvent re);
}
