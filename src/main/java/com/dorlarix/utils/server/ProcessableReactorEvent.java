/*
 * Event carrying its own work, run by a processing reactor thread.
 */
package com.dorlarix.utils.server;

public interface ProcessableReactorEvent extends ReactorEvent {
	void process();
}
