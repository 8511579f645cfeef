package com.dorlarix.utils.server;

import com.dorlarix.utils.other.SynchronizedInteger;
import com.dorlarix.utils.string.StringUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class NamedThreadFactory implements ThreadFactory {
	   final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
	   /**
	    * Static, so thread numbers are unique across all factories, not per name.
	    */
	   private static SynchronizedInteger threadCount = new SynchronizedInteger(0);
	    
	   private String name;
	   
	   private ThreadGroup group = null;

	   private boolean createAsDaemon = false;

	   private int threadPriority = Thread.NORM_PRIORITY;
	   
	   /**
	    * Shared by all factories, so the same name and type always give the same ThreadGroup.
	    */
	   private static ThreadGroupCache tgCache = new ThreadGroupCache();
	   
	   /**
	    * Default create a Named ThreadFactory.  This thread factory will create
	    * threads in its own ThreadGroup thus seperating it from other threads
	    * factories.
	    * 
	    * The group name will contain the same name as defualtThreadName.
	    * 
	    * @param defualtThreadName
	    */
	   public NamedThreadFactory(String defualtThreadName, String type) {
		   if(StringUtils.isEmpty(defualtThreadName))
			   throw new NullPointerException("default Thread name can not be null.");
		   
		   name = defualtThreadName;

		   // create own thread group for these threads
		   group = tgCache.get(defualtThreadName + type + " Group");    
	   }
	   
	   @Override
	   public Thread newThread(Runnable r) {
	   
	     // Stack size 0 leaves the size to the JVM. Example thread name: "Worker-3".
	     Thread t = new Thread(group, r, name + "-" + threadCount.plusPlus(), 0);
		  
		 // Nothing in this class changes these fields, so threads are always non-daemon at
		 // priority 5, Thread.NORM_PRIORITY.
		 t.setDaemon(createAsDaemon);
		 t.setPriority(threadPriority);
	     
		 return t;
	   }
	}
