/*
 * Runs each event as a self-processing event; exceptions, including a failed cast, are printed and
 * the thread continues.
 */
package com.dorlarix.utils.server;

class ProcessableReactorThread extends ReactorThread {

	public ProcessableReactorThread(ReactorEventQueue eventQ) {
		super(eventQ);
	}

	@Override
	protected void processThreadEvent(ReactorEvent event) {
		try {
		  ProcessableReactorEvent pre = (ProcessableReactorEvent)event;
		  pre.process();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
