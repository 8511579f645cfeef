/*
 * Holds reactor threads that share one queue, which postEvent feeds so any waiting thread may take
 * each event. Events posted after stopThreads are dropped, because the queue is then closed.
 */
package com.dorlarix.utils.server;

import java.util.ArrayList;

public class ReactorThreadPool {
	
	private ArrayList<ReactorThread> threadPool;
	private ReactorEventQueue eventQ;
	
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
	 * Posts one EndEvent per thread, then joins each thread.
	 */
	public void stopThreads() {
		for(int i = 0; i < threadPool.size(); i++) {
			eventQ.closeQ();
		}
		for(ReactorThread thread : threadPool) {
			try {
				thread.join();
			} catch (Exception e) {
			}
		}
	}
	
	public void postEvent(ReactorEvent event) {
		eventQ.enqueueEvent(event);
	}
}
