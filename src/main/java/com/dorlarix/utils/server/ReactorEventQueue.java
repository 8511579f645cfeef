/*
 * Blocking queue of reactor events with a close step. Each closeQ call appends one end event, even
 * after the first, and once closed enqueueEvent silently drops new events. dequeueEvent blocks
 * until one arrives.
 */
package com.dorlarix.utils.server;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

class ReactorEventQueue extends LinkedBlockingQueue<ReactorEvent> {
	Semaphore available;
	boolean closedQ;


	public ReactorEventQueue() {
		closedQ = false;
	}

	public synchronized void closeQ() {
		closedQ = true;
		try {
			super.put(new EndEvent());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}      

	public void enqueueEvent(ReactorEvent o) {
		if(closedQ) return;
		try {
			super.put(o);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}    

	public ReactorEvent dequeueEvent() throws InterruptedException {
		return super.take(); 
	}
} // class
