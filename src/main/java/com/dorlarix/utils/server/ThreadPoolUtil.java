package com.dorlarix.utils.server;

import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;

import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

import javax.swing.SwingUtilities;

/**
 * <i><pre>
 * <p>
 * <b>Description:</b>
 * A static singleton utility class that handles thread pooling.
 * </p></pre></i>
 */
public final class ThreadPoolUtil
{
	//Table of associated ExecutorServices to objects
	private static WeakHashMap<Object, ExecutorService>			serviceTable			= new WeakHashMap<Object, ExecutorService>();
	
	//Table of associated SynchronizedExecutorServices to objects
	private static WeakHashMap<Object, ScheduledExecutorService>	syncServiceTable 		= new WeakHashMap<Object, ScheduledExecutorService>();
	
	//Locks guarding the service tables
	protected static Object											serviceLock				= new Object();
	protected static Object											syncServiceLock			= new Object();	
	
	/**
	 * <i><pre>
	 * Description:
	 * A constructor marked as private to prevent instantiation
	 * </pre></i>
	 */
	private ThreadPoolUtil()
	{
	}
	
	/**
	 * <i><pre>
	 * Description:
	 * Fetches an ExecutorService based off the supplied Object.
	 * </pre></i>
	 * @param obj An object to associate the pool with, or null to use the default pool.
	 * @param create If true, a new service will be created and added if one is not found.
	 * @return The ExecutorService to be used by the supplied object, or the default
	 * ExecutorService if null is supplied.
	 */
	protected static ExecutorService getService(Object obj, boolean create)
	{
		ExecutorService es = null;
		
		synchronized (serviceLock)
		{
			if(obj == null)
			{
				// Null maps to ThreadPoolUtil.class, the same key the no-object overloads and the
				// static block use, so all of them share one default pool.
				obj = ThreadPoolUtil.class;
			}
			
			es = serviceTable.get(obj);
			
			if(es == null && create)
			{
				es = Executors.newCachedThreadPool();
				
				// addService takes serviceLock again; Java monitors are reentrant, so the thread
				// already holding it does not block. It also renames the new pool's threads after
				// obj.
				addService(obj, es);
			}
		}

		return es;
	}

	/**
	 * <i><pre>
	 * Description:
	 * Fetches an SynchronizedExecutorService based off the supplied Object.
	 * </pre></i>
	 * @param obj An object to associate the pool with, or null to use the default pool.
	 * @param create If true, a new service will be created and added if one is not found.
	 * @return The SynchronizedExecutorService to be used by the supplied object, or the default
	 * ExecutorService if null is supplied.
	 */
	protected synchronized static ScheduledExecutorService getSynchronizedService(Object obj, boolean create)
	{
		ScheduledExecutorService es = null;
		
		synchronized (syncServiceLock)
		{
			if(obj == null)
			{
				// Null shares the default key here as well, as in getService.
				obj = ThreadPoolUtil.class;
			}
			
			es = syncServiceTable.get(obj);
			
			if(es == null && create)
			{
				// One thread means tasks for the same key run one at a time in submission order.
				es = new ScheduledThreadPoolExecutor(1);
				
				addSyncService(obj, es);
			}
		}

		return es;
	}

	/**
	 * <i><pre>
	 * Description:
	 * Adds a Runnable to be executed by the default pool, and a Future is returned which can be used to check status
	 * on the execution.
	 * </pre></i>
	 * @param runner Runnable to execute.
	 * @return A Future object which can be used to check status of the supplied Runnable's execution.
	 */
	public static Future<?> execute(Runnable runner)
	{			
		return execute(ThreadPoolUtil.class, runner);
	}

	/**
	 * <i><pre>
	 * Description:
	 * Executes the supplied Runnable, using the ExecutorService associated with the supplied object.
	 * Use null to reference the default executor.
	 * </pre></i>
	 * @param obj Object to associate with a ExecutorService.
	 * @param runner Runnable to execute.
	 * @return A Future that may be checked for the completion status of the supplied Runnable.
	 */
	public static Future<?> execute(Object obj, Runnable runner)
	{
		return getService(obj, true).submit(runner);
	}
	
	/**
	 * <i><pre>
	 * Description:
	 * Adds a Runnable to be executed by the default pool, and a Future is returned which can be used to check status
	 * on the execution.
	 * The execution order is guaranteed by a single thread.
	 * </pre></i>
	 * @param runner Runnable to execute.
	 * @return A Future object which can be used to check status of the supplied Runnable's execution.
	 */
	public static Future<?> executeSynchronously(Runnable runner)
	{
		return executeSynchronously(ThreadPoolUtil.class, runner);
	}


	/**
	 * <i><pre>
	 * Description:
	 * Executes the supplied Runnable, using the ScheduledExecutorService associated with the supplied object.
	 * The execution order is guaranteed by a single thread.
	 * </pre></i>
	 * @param obj An object to associate with a ScheduledExecutorService.
	 * @param runner Runnable to execute.
	 * @return A Future that may be checked for the completion status of the supplied Runnable.
	 */
	public static Future<?> executeSynchronously(Object obj, Runnable runner)
	{
		return getSynchronizedService(obj, true).submit(runner);
	}
	
	/**
	 * <i><pre>
	 * <b>Description:</b>
	 * Executes the supplied Runnable, using the default ScheduledExecutorService.
	 * The execution order is guaranteed by a single thread.
	 * This method will block the calling thread until the Runnable's process is completed.
	 * </pre></i>
	 * @param runner Runnable to execute.
	 */
	public static void invokeAndWaitSynchronously( Runnable runner ) throws InterruptedException
	{
		invokeAndWaitSynchronously( ThreadPoolUtil.class, runner );
	}

	/**
	 * <i><pre>
	 * <b>Description:</b>
	 * Executes the supplied Runnable, using the ScheduledExecutorService associated with the supplied object.
	 * The execution order is guaranteed by a single thread.
	 * This method will block the calling thread until the Runnable's process is completed.
	 * </pre></i>
	 * @param obj An object to associate with a ScheduledExecutorService.
	 * @param runner Runnable to execute.
	 */
	public static void invokeAndWaitSynchronously( Object obj, Runnable runner ) throws InterruptedException
	{
		Future<?> future = executeSynchronously( obj, runner );
		
		// This polls every 5 ms; isDone is also true after failure or cancellation, and get()
		// then rethrows what runner threw, as if it had run on this thread. An interrupt during
		// the sleep ends the wait but leaves the task queued or running.
		while( !future.isDone() )
		{
			//Take a breather...
			Thread.sleep( 5 );
		}
		try
		{
			future.get();
		}
		catch( ExecutionException e )
		{
			if( e.getCause() instanceof Error )
			{
				throw ( Error )e.getCause();
			}
			throw ( RuntimeException )e.getCause();
		}
	}
	
	/**
	 * <i><pre>
	 * Description:
	 * Adds an ExecutorService to be used by the supplied object.
	 * </pre></i>
	 * @param obj Object to associate with an ExecutorService.
	 * @param es An ExecutorService that a Runnable may be supplied to.
	 */
	public static void addService(Object obj, ExecutorService es)
	{
		addService(obj, es, getDefaultThreadNameFromObject(obj));
	}
	
	/**
	 * <i><pre>
	 * Description:
	 * Adds an ExecutorService to be used by the supplied object.
	 * </pre></i>
	 * @param obj Object to associate with an ExecutorService.
	 * @param es An ExecutorService that a Runnable may be supplied to.
	 */
	public static void addService(Object obj, ExecutorService es, String defaultThreadName) 
	{
		// A null key or service is silently ignored. An entry under an equal key is replaced, and
		// the replaced service is left running.
		if(obj != null && es != null)
		{
			synchronized(serviceLock)
			{
				// Only services exposing setThreadFactory(ThreadFactory), such as
				// ThreadPoolExecutor, are renamed. The new factory affects threads created
				// afterwards; threads already running keep their names.
				if(StringUtils.isNotEmpty(defaultThreadName) && ReflectionHelper.objectHasSetterMethod(es, "threadFactory", new Class[]{ThreadFactory.class}))
				{
					ReflectionHelper.set(es, "threadFactory", new NamedThreadFactory(defaultThreadName, ""));//Force the name to be set for the service
				}
				
				serviceTable.put(obj, es);
			}
		}
	}
	
	/**
	 * <i><pre>
	 * Description:
	 * Shuts down the ExecutorService associated with the supplied object.
	 * </pre></i>
	 * @param obj The object associated with an ExecutorService.
	 * @param now If true, interrupts tasks that are in progress.
	 */
	public static void shutdownService(Object obj, boolean now)
	{
		if(obj != null)
		{
			synchronized (serviceLock)
			{
				// Removing before shutting down means the next getService(obj, true) builds a
				// fresh pool. A null obj does nothing, because the default pool is stored under
				// ThreadPoolUtil.class, not null.
				ExecutorService es = serviceTable.remove(obj);
				
				if(es != null)
				{
					if(now)
					{
						es.shutdownNow();
					}
					else
					{
						es.shutdown();
					}
				}
			}
		}
	}
	
	/**
	 * <i><pre>
	 * Description:
	 * Adds a single-thread ScheduledExecutorService to the list using the supplied 
	 * object as a key.
	 * </pre></i>
	 * @param obj The object to associate with a single-thread ScheduledExecutorService.
	 */
	public static void addSyncService(Object obj)
	{
		addSyncService(obj, getDefaultThreadNameFromObject(obj));
	}
	
	/**
	 * <i><pre>
	 * Description:
	 * Adds a single-thread ScheduledExecutorService to the list using the supplied 
	 * object as a key.
	 * </pre></i>
	 * @param obj The object to associate with a single-thread ScheduledExecutorService.
	 */
	public static void addSyncService(Object obj, String defaultThreadName)
	{
		if(StringUtils.isNotEmpty(defaultThreadName))
		{
			addSyncService(obj, Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(defaultThreadName, "Sync"))); 
		}
		else
		{
			addSyncService(obj, Executors.newSingleThreadScheduledExecutor()); 
		}
	}

	/**
	 * <i><pre>
	 * Description:
	 * Shuts down the ScheduledExecutorService associated with the supplied object.
	 * </pre></i>
	 * @param obj The object associated with a ScheduledExecutorService.
	 * @param now If true, interrupts tasks that are in progress.
	 */
	public static void shutdownSyncService(Object obj, boolean now)
	{
		if(obj != null)
		{
			synchronized (syncServiceLock)
			{
				// As in shutdownService, a later getSynchronizedService(obj, true) creates a fresh
				// single-thread service.
				ExecutorService es = syncServiceTable.remove(obj);
				
				if(es != null)
				{
					if(now)
					{
						es.shutdownNow();
					}
					else
					{
						es.shutdown();
					}
				}
			}
		}
	}
	
	/**
	 * <i><pre>
	 * Description:
	 * Adds the supplied ScheduledExecutorService to the list using the supplied 
	 * object as a key.
	 * </pre></i>
	 * @param obj The object to associate with a ScheduledExecutorService.
	 * @param es A ScheduledExecutorService that a Runnable is to be executed by.
	 */
	public static void addSyncService( Object obj, ScheduledExecutorService es )
	{
		addSyncService( obj, es, getDefaultThreadNameFromObject( obj ) );
	}
	
	/**
	 * <i><pre>
	 * Description:
	 * Adds the supplied ScheduledExecutorService to the list using the supplied 
	 * object as a key.
	 * </pre></i>
	 * @param obj The object to associate with a ScheduledExecutorService.
	 * @param es A ScheduledExecutorService that a Runnable is to be executed by.
	 */
	public static void addSyncService( Object obj, ScheduledExecutorService es, String defaultThreadName )
	{
		if( obj != null && es != null )
		{
			synchronized( syncServiceLock )
			{
				if( StringUtils.isNotEmpty( defaultThreadName ) && ReflectionHelper.objectHasSetterMethod(es, "threadFactory", new Class[]{ThreadFactory.class}))
				{
					ReflectionHelper.set(es, "threadFactory", new NamedThreadFactory( defaultThreadName, "Sync" ) );//Force the name to be set for the service
				}

				syncServiceTable.put( obj, es );
			}
		}
	}

	/**
	 * <i><pre>
	 * <b>Description:</b>
	 * Adds a NamedThreadFactory to the ThreadPoolExecutor service associated with the object
	 * </pre></i>
	 * @param obj
	 */
	public static void addCachedService( Object obj )
	{
		addCachedService( obj, getDefaultThreadNameFromObject( obj ) );
	}
	
	/**
	 * <i><pre>
	 * <b>Description:</b>
	 * Adds a NamedThreadFactory to the ThreadPoolExecutor service associated with the object
	 * </pre></i>
	 * @param obj
	 * @param defaultThreadName
	 */
	public static void addCachedService( Object obj, String defaultThreadName )
	{
		synchronized( serviceLock )
		{
			// The cast holds for pools created here by newCachedThreadPool; a service of another
			// type registered earlier under obj throws ClassCastException. The lock is held across
			// lookup and rename so no other caller can register in between.
			ThreadPoolExecutor ex = ( ThreadPoolExecutor )getService( obj, true );

			if( StringUtils.isNotEmpty( defaultThreadName ) )
			{
				// This replaces the factory addService installed, giving threads the "Cached"
				// suffix.
				ex.setThreadFactory( new NamedThreadFactory( defaultThreadName, "Cached" ) );
			}
		}
	}
	
	public static void addFixedCachedService( Object obj, int maxThreadCount )
	{
		addFixedCachedService( obj, maxThreadCount, getDefaultThreadNameFromObject( obj ) );
	}
	
	public static void addFixedCachedService( Object obj, int maxThreadCount, String defaultThreadName )
	{
		if( obj == null )
		{
			throw new NullPointerException( "obj can not be null when adding a fixed cache service" );
		}
		
		synchronized( serviceLock )
		{
			// If obj already has a service, that service is kept and maxThreadCount is ignored.
			// newFixedThreadPool throws IllegalArgumentException when maxThreadCount is zero or
			// negative.
			ThreadPoolExecutor es = ( ThreadPoolExecutor )getService( obj, false );
			
			if( es == null )
			{
				es = ( ThreadPoolExecutor )Executors.newFixedThreadPool( maxThreadCount );
				
				addService( obj, es );
				
				if( StringUtils.isNotEmpty( defaultThreadName ) )
				{
					es.setThreadFactory( new NamedThreadFactory( defaultThreadName, "FixedCached" ) );
				}
			}
		}
	}
	
	public static void addOptimizedFixedCachedService( Object obj )
	{
		addOptimizedFixedCachedService( obj, getDefaultThreadNameFromObject( obj ) );
	}
	
	public static void addOptimizedFixedCachedService( Object obj, String defaultThreadName )
	{
		int count = Runtime.getRuntime().availableProcessors();
		
		// For example, 8 processors give 8 threads, and a single processor still gets 2.
		if( count == 1 )
		{
			count = 2;
		}
		
		addFixedCachedService( obj, count, defaultThreadName );
	}
	
	//serves as the default thread name in the method to get the a service
	protected static String getDefaultThreadNameFromObject( Object o )
	{
		String defaultThreadName = null;
		
		// CharSequence keys give their own text, Class keys their name, and other objects their
		// class name, so two instances of one class get equal thread names but separate pools. o
		// must not be null.
		if( o instanceof CharSequence )
		{
			defaultThreadName = o.toString();
		}
		else if( o instanceof Class )
		{
			defaultThreadName = ( ( Class )o ).getName();
		}
		else
		{
			defaultThreadName = o.getClass().getName();
		}
		
		return defaultThreadName;
	}
	
	//Runs the Runnable directly off the dispatch thread; on the dispatch thread it is queued, or queued and awaited
	public static Exception guaranteeNonDispatchThread( Runnable runner, boolean invokeLater )
	{
		try
		{
			// A null runner returns null without doing anything.
			if( runner != null )
			{
				if( !SwingUtilities.isEventDispatchThread() )
				{
					// Off the dispatch thread the runner runs inline, on the caller's thread.
					runner.run();
				}
				else
				{
					if( invokeLater )
					{
						// executeLater returns once the task is queued; exceptions thrown later by
						// runner stay in its Future and are not returned.
						executeLater( runner );
					}
					else
					{
						executeAndWait( runner );
					}
				}
			}
		}
		catch( Exception e )
		{
			// Exceptions are printed and returned rather than thrown; null means no exception
			// reached this point.
			e.printStackTrace();
			
			return e;
		}
		
		return null;
	}
	
	
	public static void executeLater( Runnable runner )
	{
		// Queues on the single-thread service keyed by this string, which the static block adds.
		executeSynchronously( "NonDispatchSyncExecutor", runner );
	}
	
	public static void executeAndWait( Runnable runner ) throws InterruptedException
	{
		// The same single-thread service as executeLater, so their tasks run in submission order.
		invokeAndWaitSynchronously( "NonDispatchSyncExecutor", runner );
	}
	
	/**
	 * Static initializers run in text order, so this block must stay below the table and lock
	 * fields; placed above them it would run while those fields are still null.
	 */
	static
	{
		addCachedService( ThreadPoolUtil.class, "DefaultCachedExecutor" );
		addSyncService( ThreadPoolUtil.class, "DefaultSyncExecutor" );
		addSyncService( "NonDispatchSyncExecutor" );
	}
	
	public static Exception guaranteeDispatchThread( Runnable runner, boolean invokeLater )
	{
		try
		{
			if( runner == null )
			{
				return null;
			}
			
			//Wrap the runner to catch the exception that is generated and optionally stored
			RunnableWrapper wrapper = new RunnableWrapper( runner, invokeLater );
			
			// On the dispatch thread the wrapper runs inline, since SwingUtilities.invokeAndWait
			// throws an Error when called there.
			if( SwingUtilities.isEventDispatchThread() )
			{
				wrapper.run();
			}
			else
			{
				if( invokeLater )
				{
					SwingUtilities.invokeLater( wrapper );
				}
				else
				{
					// invokeAndWait blocks until the wrapper finishes; its InterruptedException
					// and InvocationTargetException are caught below and returned.
					SwingUtilities.invokeAndWait( wrapper );
				}
			}
			
			return wrapper.getException();
		}
		catch( Exception e )
		{
			e.printStackTrace();
			
			return e;
		}
	}
}
