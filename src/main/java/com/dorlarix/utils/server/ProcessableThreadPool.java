/*
 * Builds processing reactor threads that all take from one queue, so each posted event runs on
 * whichever thread dequeues it first. Events posted before startThreads wait in the queue;
 * stopThreads ends every thread and waits for it.
 */
package com.dorlarix.utils.server;

import java.util.ArrayList;

public class ProcessableThreadPool {

	ReactorThreadPool threadPool;
	
	public ProcessableThreadPool(int numThreads, ReactorEventQueue eventQ) {
		ArrayList<ReactorThread> threads = new ArrayList<ReactorThread>();
		for(int i = 0; i < numThreads; i++) {
			threads.add(new ProcessableReactorThread(eventQ));
		}
		
		threadPool = new ReactorThreadPool(threads, eventQ);
	}
	
	public ProcessableThreadPool(int numThreads) {
		this(numThreads, new ReactorEventQueue());
	}

	public void postEvent(ProcessableReactorEvent event) {
		threadPool.postEvent(event);
	}
	
	public void startThreads() {
		threadPool.startThreads();
	}
	
	public void stopThreads() {
		threadPool.stopThreads();
	}
}
