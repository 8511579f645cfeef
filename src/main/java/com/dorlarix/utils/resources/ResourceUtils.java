package com.dorlarix.utils.resources;

import com.dorlarix.utils.reflection.ReflectionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ResourceUtils {

	/**
	 * Created on first use by buildClassPathCache and never rebuilt afterwards.
	 */
	private static ClassPathCache classPathCache;
	
	
	private ResourceUtils() {
	}
	
	
	/**
     *  List the resources found under the given path. A path ending in ".jar" lists
     *  the matching class path jar, "/" or "." lists all class path entries.
     *  @param path the resource path to list
     *  @return the resource names found
	 * @throws IOException 
	 * @throws URISyntaxException 
     */
	public static String[] getResourceListing (String path) throws URISyntaxException, IOException {
		// "/" and "." mean the whole class path; a ".jar" suffix means one class path jar, found
		// by name or path.
		boolean rootPath = path.equals("/") || path.equals(".");
		boolean jarFile = !rootPath && path.endsWith(".jar");
		URL dirURL = null;
		if(!rootPath && !jarFile) {
			/* First, try to find the path as a file */
			path = path.replaceAll("[\\\\.]", "/");
			dirURL = Thread.currentThread().getContextClassLoader().getResource(path);
			// Only a directory on disk is listed here; a jar URL falls through to the jar branch
			// below.
			if (dirURL != null && dirURL.getProtocol().equals("file")) {
				/* A file path: easy enough */
				File dir = new File(dirURL.toURI());
				return dir.list();
			} 
		}
		
		// A plain path that no class loader finds gives an empty array, not an exception.
		if(dirURL == null) {
			if(rootPath || jarFile) {
				/* Resolve jar files and the root path through the class path entries */
				buildClassPathCache();
				if(jarFile) {
					File f = getClassPathEntry(path);
					if(f != null) {
						// "." lists every entry of the jar, cut to its top-level name.
						return getResourceListing(new JarFile(f), ".");
					}
					throw new FileNotFoundException(path);
				}
				
				// A set, so names found in several class path entries appear once.
				Set<String> result = new HashSet<String>();
				for(File f : classPathCache.values()) {
					if(f.isDirectory()) {
						result.addAll(Arrays.asList(f.list()));
					} else {
						addResourceListings(new JarFile(f), ".", result);
					}
				}
				
				return result.toArray(new String[result.size()]);
			}
			
			return new String[0];
		} else if (dirURL.getProtocol().equals("jar")) {
            /* A JAR path */
            String jarPath = dirURL.getPath().substring(5, dirURL.getPath().indexOf("!")); //strip out only the JAR file
            // The URL path is percent-encoded, so "%20" must be decoded back to a space before
            // opening the jar; a "+" is escaped first, as URLDecoder would make it a space.
            JarFile jar = new JarFile(URLDecoder.decode(jarPath.replace("+", "%2B"), "UTF-8"));
            return getResourceListing(jar, path);
		} 

		
		// Reached only for protocols other than file and jar.
		throw new UnsupportedOperationException("Cannot list files for URL "+dirURL);
	}
	
	/**
	 * Returns the distinct top-level names under path; see addResourceListings.
	 */
	public static String[] getResourceListing(JarFile jar, String path) {
		Set<String> result = new HashSet<String>();
		addResourceListings(jar, path, result);
		
		return result.toArray(new String[result.size()]);
	}
	
	/**
	 * For each entry under path, adds the rest of its name up to the first "/". Example: path
	 * "conf/" and entry "conf/a/b.xml" add "a". A null, "." or "/" path uses the whole name.
	 * A path without a trailing slash ("conf") is read as "conf/"; the directory entry itself adds nothing.
	 */
	public static void addResourceListings(JarFile jar, String path, Collection<String> result) {
		Enumeration<JarEntry> entries = jar.entries(); //gives ALL entries in jar
		if (path != null && !path.equals(".") && !path.endsWith("/")) path += "/";
		while(entries.hasMoreElements()) {
			String name = entries.nextElement().getName();
			boolean isRoot = path == null || path.equals(".") || path.equals("/");
			if (isRoot || name.startsWith(path)) { //filter according to the path
				String entry = isRoot ? name:name.substring(path.length());
				int checkSubdir = entry.indexOf("/");
				if (checkSubdir >= 0) {
					// if it is a subdirectory, we just return the directory name
					entry = entry.substring(0, checkSubdir);
				}
				
				if (entry.length() > 0) result.add(entry);
			}
		}
	}
	
	/**
	 * Returns the class path files that filter accepts, or all of them when filter is null; order
	 * follows the hash table.
	 */
	public static List<File> getClassPathEntries(FilenameFilter filter) {
		buildClassPathCache();
		
		List<File> entries = new ArrayList<File>();
		
		boolean filtered = filter != null;
		/* Loop through files in classpath */
		for(File f : classPathCache.values()) {
			boolean add = !filtered || (filtered && filter.accept(f.getParentFile(), f.getName()));
			if(add) {
				entries.add(f);
			}
		}
		
		return entries;
	}
	
	/**
	 * Returns null when no class path entry matches.
	 */
	public static File getClassPathEntry(String entryPathName) {
		buildClassPathCache();
		
		// Hashtable compares this String's hash with the key's canonical-path hash, so this only
		// hits when the string is exactly a canonical path.
		File f = classPathCache.get(entryPathName);
		
		if (f == null) {
			/* Loop through files in classpath */
			for(ClassPathCacheKey key : classPathCache.keySet()) {
				if(key.equals(entryPathName)) {
					f = classPathCache.get(key);
					break;
				}
			}
		}
	
		return f;
	}
	
	public void test() {
        String cp = System.getProperty("java.class.path");
        StringTokenizer tokens = 
            new StringTokenizer(cp, File.pathSeparator);
        
        while (tokens.hasMoreTokens()) {
            String item = tokens.nextToken();
            File f = new File(item);
    
            f.isDirectory();
        }
	}
	
	
	/**
	 * Resolve the given resource to a url. Iterate through the stack trace to try to locate
	 * the url from resources contained in user created jar files.
	 * 
	 * @param loc the resource to locate.
	 * @return the URL.
	 */
	public static URL resolveURL(String loc) {
		// Tries each class on the call stack other than this one, then this class, then the
		// context class loader.
		URL url = null;
		
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		
		for(int i =0; i < stackTrace.length-1 && url == null; i++) {
			String callingClassName = stackTrace[i].getClassName();
			if(!callingClassName.equals(ResourceUtils.class.getName())) {
				/* Frames run from this call outward; each caller's class is loaded by name */
				Class<?> callingClass = ReflectionHelper.loadClass(callingClassName);
				if(callingClass != null) {
					url = callingClass.getResource(loc);
				}
			}
		}
		
		if(url == null) {
			/* Try normal resource resolution */
			url = ResourceUtils.class.getResource(loc);
			/* Try context resource resolution */
			if(url == null)
				url = Thread.currentThread().getContextClassLoader().getResource(loc);
			
			// Retries a relative path that contains a separator with a leading "/". The retried
			// path starts with "/", so this recursion goes only one level deep; paths starting
			// with "\" are not retried.
			if(url == null && !loc.startsWith("/") && (loc.contains("/") || loc.contains("\\"))) {
				if(!loc.startsWith("\\")) {
					loc = "/" + loc;
					url = resolveURL(loc);
				}
			}
		}
		
		return url;
	}
	
    /**
     * Synchronized so only one thread fills the cache. Entries that do not exist are printed and
     * left out. Keys only equal themselves or strings, so a repeated class path entry is stored
     * twice.
     */
    protected static synchronized void buildClassPathCache() {
    	if(classPathCache == null) {
    		classPathCache = new ClassPathCache();
        
    		String cp = System.getProperty("java.class.path");
    	
    		StringTokenizer tokens = new StringTokenizer(cp, File.pathSeparator);
    		while (tokens.hasMoreTokens()) {
    			String entry = tokens.nextToken();
    			File f = new File(entry);
            
    			try {
    				classPathCache.put(new ClassPathCacheKey(f), f);
    			} catch(Exception e) {
    				e.printStackTrace();
    			}
    			
    	    }
    	}
    }
}
