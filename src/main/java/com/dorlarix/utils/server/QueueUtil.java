/*
 * Runs one background thread per named queue, polling elements and handing each to a processor,
 * with a static registry mapping each queue name to its running instance. startProcessor creates
 * and registers the instance, starts a daemon thread and waits until run has raised the processing
 * flag. processObject then adds elements, and stopProccesor lowers the flag, empties and drops the
 * queue and unregisters the name. Exceptions from the processor are logged and skipped; an Error
 * stops processing and is rethrown.
 */
package com.dorlarix.utils.server;

import com.dorlarix.utils.string.StringUtils;

import java.util.Hashtable;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility to process a queue of objects 
 * Processor will process until stop called.
 * 
 * 
 */
public class QueueUtil<E> implements Runnable {
	private Queue<E> queue;
	
	private QueueProcessor<E> processor;
	
	private String name;
	
	private boolean processing;
	
	private Log logger = LogFactory.getLog(getClass());

	private int myProcessorNumber;
	
	/**
	 * Numbers instances from 1 upward; only constructors advance it, through nextProcessorNum.
	 */
	private static int processorCount = 0;
	
	/**
	 * Filled by startProcessor and cleared per name by stopProccesor.
	 */
	private static Hashtable<String, QueueUtil<?>> utils;
	
	/**
	 * Every thread started by startProcessor is placed in this group.
	 */
	static ThreadGroup threadGroup;
	
	static {
		ThreadPoolUtil.addCachedService(QueueUtil.class);
		
		utils = new Hashtable<String, QueueUtil<?>>(); 
		
		threadGroup = new ThreadGroup("QueueProcessors");
	}
	
	private static int nextProcessorNum() {
		return ++processorCount;
	}


	protected QueueUtil(QueueProcessor<E> processor) {
		this((String)null, processor);
	}

	protected QueueUtil(Queue<E> queue, QueueProcessor<E> processor) {
		this(queue, null, processor);
	}
	
	protected QueueUtil(String name, QueueProcessor<E> processor) {
		this(new LinkedBlockingQueue<E>(), name, processor);
	}
	
	/**
	 * The processor is set before the name because the default name reads the processor's class.
	 */
	protected QueueUtil(Queue<E> queue, String name, QueueProcessor<E> processor) {
		if(processor != null)
			setProcessor(processor);
		
		if(queue == null)
			throw new IllegalArgumentException("Queue can not be null.");
		
		this.queue = queue;
		
		this.setMyProcessorNumber(nextProcessorNum());

		if(StringUtils.isEmpty(name)) {
			// Example: the third instance with a processor of class Printer is named
			// "QueueProcessor-3(Printer)".
			name = "QueueProcessor-" + getMyProcessorNumber() + "(" + getProcessor().getClass().getSimpleName() + ")";
		}

		setName(name);
		
		this.processor = processor;
	}

	public final void run() {
		// startProcessor spins until this flag is true, so it must be set before any polling.
		this.setProcessing(true);
		
		while(isProcessing()) {
			
			E elem = null;
			// Keeps polling while the queue yields nothing; after a stop the queue is null,
			// polling returns null at once and both loops exit.
			while(elem == null && isProcessing()) {
				elem = pollNextElement();
				Thread.yield();
			}
				
			// The processor is read on every element, so one replaced by chaneQueueProcessor
			// applies from the next element on.
			if(elem != null && getProcessor() != null) {
				try {
					getProcessor().processQueueElement(elem);
				} catch(Exception e) {
					logger.error("Exception processing last element. " + elem);
				} catch(Error err) {
					stopProcessing();
					throw err;
				}
			}
		}
	}
	
	/**
	 * Poll next element off the queue.
	 * 
	 * @return The next element or null.
	 */
	@SuppressWarnings("unchecked")
	protected E pollNextElement() {
		E elem = null;
		// A blocking queue waits up to 15 ms for an element; any other queue is polled once, then
		// the thread sleeps 15 ms, so an idle loop does not spin.
		if(getQueue() instanceof BlockingQueue<?>) {
			try {
				elem = ((BlockingQueue<E>)getQueue()).poll(15, TimeUnit.MILLISECONDS);
			} catch(Exception e) {
				//swallow
			}
		} else if(getQueue() != null) {
			elem = getQueue().poll();
			try {
				Thread.sleep(15);
			} catch(Exception e) {}
		}
		
		return elem;
	}

	
	public void addObjectToQueue(E obj) {
		getQueue().add(obj);
	}
	
	public boolean isProcessing() {
		return processing;
	}
	
	protected synchronized void setProcessing(boolean processing) {
		this.processing = processing;
	}
	
	public synchronized void stopProcessing() {
		// The flag is lowered first so the loop exits; elements still queued are discarded
		// unprocessed.
		setProcessing(false);
		
		if(getQueue() != null) {
			getQueue().clear();
		}
		
		setQueue(null);
	}

	public Queue<E> getQueue() {
		return queue;
	}

	protected void setQueue(Queue<E> queue) {
		this.queue = queue;
	}


	public String getName() {
		return name;
	}


	protected void setName(String name) {
		this.name = name;
	}


	public int getMyProcessorNumber() {
		return myProcessorNumber;
	}


	private void setMyProcessorNumber(int myProcessorNumber) {
		this.myProcessorNumber = myProcessorNumber;
	}
	
	public QueueProcessor<E> getProcessor() {
		return processor;
	}


	protected synchronized void setProcessor(QueueProcessor<E> processor) {
		if(processor == null)
			throw new IllegalArgumentException("QueueProcessor can not be null.");
		
		this.processor = processor;
	}
	
	@Override
	public int hashCode() {
		// Hash and equality both rest on name plus instance number, and equality also needs the
		// same runtime class.
		return getName().hashCode() + getMyProcessorNumber();
	}
	
	@Override
	public boolean equals(Object o) {
		if(o != null) {
			if(this ==/*Identity*/ o)
				return true;
			
			if(o.getClass().equals(getClass())) { /*Equality*/
				if(  getName().equals(((QueueUtil<?>)o).getName()) && 
						(getMyProcessorNumber() == ((QueueUtil<?>)o).getMyProcessorNumber()))
					return true;
			}
		}
		
		return false;
	}


	public String toString() {
		return getName();
	}
	
	
	protected static QueueUtil<?> getQueueUtil(String name) {
		return utils.get(name);
	}
	
	protected static void setQueueUtil(String name, QueueUtil<?> queueUtil) {
		utils.put(name, queueUtil);
	}
	
	protected static void  removeQueueUtil(String name) {
		utils.remove(name);
	}
	
	public static synchronized boolean isProcessorStarted(String queueName) {
		QueueUtil<?> util = getQueueUtil(queueName);
		if(util != null && util.isProcessing())
			return true;
		
		return false;
	}
	
	public static synchronized <E> void startProcessor(String queueName, QueueProcessor<E> processor) {
		startProcessor(queueName, null, processor);
	}
	
	/**
	 * A name may be reused only once its earlier instance has stopped. A given queue is used as
	 * is; otherwise a new LinkedBlockingQueue is created.
	 */
	public static synchronized <E> void startProcessor(String queueName, Queue<E> queue, QueueProcessor<E> processor) {
		if(StringUtils.isEmpty(queueName))
			throw new IllegalArgumentException("name can not be empty or null.");
		
		if(processor == null)
			throw new IllegalArgumentException("processor can not be null.");
		
		QueueUtil<?> existing = getQueueUtil(queueName);
		if(existing != null && existing.isProcessing())
			throw new IllegalArgumentException("There is already a processor named  " + queueName + " that is running.  Stop processor " + queueName + " before starting a new processor of the same name.");
		
		QueueUtil<E> util = queue == null ? new QueueUtil<E>(queueName, processor) : new QueueUtil<E>(queue, queueName, processor);
		
		setQueueUtil(queueName, util);
		
        Thread thread = new Thread(threadGroup, util, util.getName());
        // Daemon threads do not keep the JVM running after other threads end.
        thread.setDaemon(true); 
        thread.start();

        // Waits, while holding the class lock, until run raises the flag, so a processObject call
        // made after this returns finds the processor running.
        while (util.isProcessing() != true) {
        	try {
        		Thread.sleep(15);
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        	}
        }
	}
	
	/**
	 * Unknown names are ignored; a null processor makes setProcessor throw
	 * IllegalArgumentException.
	 */
	public static synchronized <E> void chaneQueueProcessor(String queueName, QueueProcessor<E> processor) {
		QueueUtil<?> existing = getQueueUtil(queueName);
		if(existing != null)
			((QueueUtil<E>)existing).setProcessor(processor);
	}
	
	@SuppressWarnings("unchecked")
	public static synchronized <E> void processObject(String queueName, E obj) {
		if(StringUtils.isEmpty(queueName))
			throw new IllegalArgumentException("name can not be empty or null.");
		
		QueueUtil<?> existing = getQueueUtil(queueName);
		// Objects cannot be queued before startProcessor or after stopProccesor; both cases throw.
		if(existing == null || !existing.isProcessing()) {
			throw new IllegalArgumentException("Queueprocessor for queue " + queueName + " does not exist or has stopped processing.");
		}
		
		((QueueUtil<E>)existing).addObjectToQueue(obj);
	}
	

	public static synchronized void stopProccesor(String queueName) {
		QueueUtil<?> existing = getQueueUtil(queueName);
		// Unknown names are ignored; once removed, the name can be started again.
		if(existing != null) {
			existing.stopProcessing();
			removeQueueUtil(queueName);
		}
	}
}
