package com.dorlarix.utils.server;

import java.util.ArrayList;

public class ReactorThreadPool {
	
	private ArrayList<ReactorThread> threadPool;
	private ReactorEventQueue eventQ;
	
	/**
	 * The list and queue are used as given; the threads should take from eventQueue.
	 */
	public ReactorThreadPool(ArrayList<ReactorThread> threads, ReactorEventQueue eventQueue) {
		threadPool = threads;
		eventQ = eventQueue;
	}
	
	public void startThreads() {
		for(ReactorThread thread : threadPool) {
			thread.start();
		}
	}
	
	/**
	 * Each end() posts one EndEvent and joins its thread before the next thread is ended.
	 */
	public void stopThreads() {
		for(ReactorThread thread : threadPool) {
			thread.end();
		}
	}
	
	public void postEvent(ReactorEvent event) {
		eventQ.enqueueEvent(event);
	}
}
