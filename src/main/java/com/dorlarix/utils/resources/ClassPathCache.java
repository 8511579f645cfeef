/*
 * Hashtable from class path keys to the files those keys wrap.
 */
package com.dorlarix.utils.resources;

import java.io.File;
import java.util.Hashtable;

class ClassPathCache extends Hashtable<ClassPathCacheKey, File> {

	private static final long serialVersionUID = 1L;

}
