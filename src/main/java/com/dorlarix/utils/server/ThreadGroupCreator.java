/*
 * Makes a new thread group named by the key, under the calling thread's group.
 */
package com.dorlarix.utils.server;

import com.dorlarix.utils.collection.HashCache;

class ThreadGroupCreator implements HashCache.ObjectCreator<String, ThreadGroup> {
	@Override
	public ThreadGroup createInstance(String key) {
		return new ThreadGroup(key);
	}
}
