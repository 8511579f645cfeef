/*
 * Thread that takes events from its queue and passes each to the subclass's processThreadEvent
 * until it takes an end event or is interrupted. When several threads share a queue, each end
 * event stops only the one thread that takes it. start raises the active flag before launching, so
 * calling it again while running does nothing. end closes the queue and waits for the thread.
 */
package com.dorlarix.utils.server;

public abstract class ReactorThread extends Thread {
	private static int threadInitNumber = 0;

	private boolean threadActive;
	private ReactorEventQueue    eventQ;

	protected abstract void processThreadEvent(ReactorEvent event);

	protected static synchronized int nextThreadNum() {
		return threadInitNumber++;
	}

	public final void run() {
		System.out.println("Event Thread started...");
		while (threadActive) {
			try {
				ReactorEvent event = eventQ.dequeueEvent();

				if(event instanceof EndEvent) {
					threadActive = false;
					continue;
				}

				// A runtime exception thrown here is not caught, so it ends the loop and the
				// thread.
				processThreadEvent(event);

			} catch (InterruptedException e) {
				System.out.println("Event thread interrupted.");
				threadActive = false;
			}
		}
		System.out.println("Event thread ended.");
	}

	public void end() {
		eventQ.closeQ();
		try {
			join();
		} catch (Exception e) {
		}
	}

	public synchronized void start() {
		if (!threadActive) {
			threadActive = true;
			super.start();
			try {
				Thread.yield();
			} catch (Exception e) {
			}
		}
	} 

	public ReactorThread() {
		this(new ReactorEventQueue());
	}

	public ReactorThread(ReactorEventQueue queue) {
		this(null, queue);
	}

	public void postThreadEvent(ReactorEvent event) {
		eventQ.enqueueEvent(event);
	}

	public ReactorThread(ThreadGroup tg, ReactorEventQueue queue) {
		this(tg, queue, null);
	}

	public ReactorThread(ThreadGroup tg, ReactorEventQueue queue, String name) {
		super(tg,  
				(name != null && !name.trim().equals("") ? name : "ReactorThread-" + nextThreadNum())); 

		if(queue == null)
			queue = new ReactorEventQueue();

		eventQ    = queue;
	}

	public ReactorThread(ThreadGroup tg) {
		this(tg, new ReactorEventQueue());
	}

}
