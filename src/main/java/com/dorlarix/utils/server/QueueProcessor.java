package com.dorlarix.utils.server;

/**
 * Contract for processing Queue elements Objects.
 * 
 */
public interface QueueProcessor<E> {
	/**
	 * Called on the queue's thread for each element; an exception is logged and the loop goes on.
	 */
	void processQueueElement(E obj);
}
