/*
 * Marker type for every event passed through reactor event queues.
 */
package com.dorlarix.utils.server;

public interface ReactorEvent {
}
