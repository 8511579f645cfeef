/*
 * Thread groups cached by name string, with new groups made by ThreadGroupCreator.
 */
package com.dorlarix.utils.server;

import com.dorlarix.utils.collection.HashCache;

class ThreadGroupCache extends HashCache<String, ThreadGroup> {
    private static final long serialVersionUID = 1L;
	
	public ThreadGroupCache() {
		super(new ThreadGroupCreator());
	}
}
