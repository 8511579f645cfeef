/*
 * Wraps an existing class path file so it can serve as a hash key and be compared against path or
 * name strings. Construction fails unless the file exists, and hashing uses the canonical path.
 */
package com.dorlarix.utils.resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Key used to lookup class path entry. 
 * The file name or full file path will find the associated file.
 * 
 */
class ClassPathCacheKey {

	private File file;

	/**
	 * The field is set before the checks. Null gives NullPointerException and a missing file gives
	 * FileNotFoundException.
	 */
	public ClassPathCacheKey(File f) throws FileNotFoundException {
		file = f;
		if(f == null)
			throw new NullPointerException();
		
		synchronized (f) {
			if(!f.exists())
				throw new FileNotFoundException(f.getPath());
		}
	}

	/**
	 * Besides identity, only a String can match: same existing file, same canonical file, or the
	 * bare name, e.g. "lib.jar" matches a key for "/opt/app/lib.jar". Any exception gives false.
	 */
	public synchronized boolean equals(Object o) {
		if(this == o)
			return true;
		
		if(o instanceof String) {
			String str = (String)o;
			
			File tester = new File(str);
			
			try {
				boolean canEquals = false;
				boolean testExists = tester.exists();
				canEquals = testExists && file.equals(tester)
		                          || file.getCanonicalFile().equals(
		                        		  tester.getCanonicalFile());
				canEquals = canEquals || file.getName().equals(str);
				return canEquals;
			} catch (Exception e) {
				return false;
			}
		}
		
		return false;
	}

	/**
	 * Two keys reaching one file by different paths hash alike. An IOException resolving the path
	 * is rethrown unchecked.
	 */
	public int hashCode() {
		try {
			synchronized (this) {
				return file.getCanonicalPath().hashCode();	
			}
			
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
