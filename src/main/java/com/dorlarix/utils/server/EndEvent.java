/*
 * Marker event that ends the loop of the reactor thread taking it.
 */
package com.dorlarix.utils.server;

class EndEvent implements ReactorEvent {
}
