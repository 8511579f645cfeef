/*
 * Keeps typed listeners for a parent object and notifies them by calling a named method on each
 * one through reflection. Listeners are filed by registration class in a Swing EventListenerList,
 * created on first use. fireEvent checks the method name and arguments on the caller's thread,
 * then hands a task to ThreadPoolUtil under this class's key. That task holds a per-instance lock
 * while it gathers the matching listeners and calls each one, giving each listener its own clones
 * of the arguments when every argument can be cloned. Equality and hashing depend only on the
 * parent object.
 */
package com.dorlarix.utils.events;

import com.dorlarix.utils.collection.ArrayUtils;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.server.ThreadPoolUtil;
import com.dorlarix.utils.string.StringUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.event.EventListenerList;

public class EventListenerSupport<E,T extends EventListener> {

	//registered event listeners
	private EventListenerList listenerList;

	//ref to parent, only used to verify the events parent for event comparisons
	private E parentObject = null;

	/**
	 * Starts true, and the one-argument constructor keeps it true; fireEvent reads it each time it
	 * runs, so a change affects later notifications.
	 */
	private boolean cloneEventsIfPossible = true;

	/**
	 * Held for a whole notification pass, so two passes on one instance never overlap; subclasses
	 * reach it through fireLock().
	 */
	private transient Object FIRE_LOCK;

	
	static{
		// Registers the single-thread service keyed by this class, which fireEvent hands its work to.
		ThreadPoolUtil.addSyncService(EventListenerSupport.class, "ELS-FireEventThread");
	}
	
	public EventListenerSupport(E parentObject,boolean cloneEventsIfPossible){
		this.parentObject=parentObject;
		this.cloneEventsIfPossible=cloneEventsIfPossible;
		FIRE_LOCK = new Object();
	}
	
	public EventListenerSupport(E parentObject){
		this(parentObject,true);
	}
	
	/**
	 * A null listener is ignored. Adding the same listener twice registers it twice, so it is then
	 * returned and notified twice.
	 */
	public <L extends EventListener> void addListener(Class<L> listenerClass,L listener){
		if(listener!=null){
			getListenerList().add(listenerClass, listener);
		}
	}

	/**
	 * Removes one registration of the listener under that class; a null listener is ignored.
	 */
	public <L extends EventListener> void removeListener(Class<L> listenerClass,L listener){
		if(listener!=null){
			getListenerList().remove(listenerClass, listener);
		}
	}

	/**
	 * The raw array alternates class and listener entries. Every entry that is an instance of
	 * listenerType is kept, so a listener filed under another class still matches if it implements
	 * this type; when nothing matches the result is an empty typed array.
	 */
	public <L extends EventListener> L[] getListeners(Class<L> listenerType) {
		Object[] listeners =  getListenerList().getListenerList();
		ArrayList<L> list=new ArrayList<L>();
		for(Object l:listeners){
			if(listenerType.isInstance(l)){
				list.add((L)l);
			}
		}
		return list.toArray((L[])Array.newInstance(listenerType,list.size()));
	}

	/**
	 * Counts class entries equal to listenerType, i.e. registrations made under exactly that
	 * class; registrations under a subtype are not counted, and a null type gives 0.
	 */
	public int getListenerCount(Class<?> listenerType) {
		int count=0;
		if(listenerType!=null){
			Object[] list = getListenerList().getListenerList();
			if(ArrayUtils.isNotEmpty(list)){
				for(Object o:list){
					if(listenerType.equals(o)){
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Creation happens under a lock on this instance; the second null check stops two threads that
	 * both saw null from each creating a list.
	 */
	protected EventListenerList getListenerList(){
		if(listenerList==null){
			synchronized (this) {
				if(listenerList==null){
					listenerList=new EventListenerList();
				}
			}
		}
		return listenerList;
	}

	public E getParentObject(){
		return parentObject;
	}


	/**
	 * Lets subclass code synchronize with notification passes by holding the same monitor.
	 */
	protected final Object fireLock(){
		return FIRE_LOCK;
	}

	/**
	 * A null event fires nothing; otherwise the event becomes the single argument.
	 */
	public <L extends EventListener,M extends EventObject> void fireEvent(Class<? extends L> listenerType,String methodName,M event){
		if(event!=null){
			fireEvent(listenerType, methodName, new Object[]{event});	
		}
	}
	
	/**
	 * Argument types come from the runtime values. A null type array for a non-empty args array is
	 * rejected, while null or empty args pass on unchanged to the four-argument form.
	 */
	public <L extends EventListener> void fireEvent(Class<L> listenerType,String methodName,Object[] args){
		Class[] argTypes = ReflectionHelper.determineTypes(args);
		if(ArrayUtils.isNotEmpty(args) && argTypes==null){
			throw new IllegalArgumentException("no args can be null unless the args array is null or empty");
		}
		fireEvent(listenerType, methodName, argTypes, args);
	}

	/**
	 * The checks run on the calling thread, so bad input throws here and not inside the task. When
	 * args are given, argTypes must match them in length; e.g. two args with one type throws.
	 */
	public <L extends EventListener> void fireEvent(final Class<L> listenerType,final String methodName,final Class<?>[] argTypes,final Object[] args){
		if(listenerType==null || StringUtils.isEmpty(methodName)){
			throw new IllegalArgumentException("listenerType or methodName can not be empty or Null");
		}
		if(ArrayUtils.isNotEmpty(args) && (argTypes==null || args.length!=argTypes.length)){
			throw new IllegalArgumentException("argTypes can not be empty if args supplied");
		}
		//listeners are notified synchronously through the shared thread pool
		ThreadPoolUtil.executeSynchronously(EventListenerSupport.class, new Runnable(){
			@Override
			public void run() {
				synchronized (fireLock()) {
					EventListener[] listeners = getListeners(listenerType);
					// Args are cloned only if there are any and every one is Cloneable and has a
					// clone method. One that is not means every listener gets the shared originals.
					boolean canClone = isCloneEventsIfPossible() && args != null;
					int i=0;
					if(canClone){
						for(Object o:args){
							canClone = canClone && o instanceof Cloneable && ReflectionHelper.objectHasMethod(o,"clone",null);
							i++;
						}
					}
					for(EventListener listener:listeners){
						//clone if possible
						//TODO: implement more generic cloning
						Object[] clonedArgs = null;
						// Each listener gets a fresh set of clones: with two listeners and one
						// cloneable event, clone is called twice.
						if(canClone){
							clonedArgs = new Object[args.length];
							i=0;
							for(Object o :args){
								clonedArgs[i++]=ReflectionHelper.callMethod(o, "clone", null);
							}
						}
						else{
							clonedArgs = args;
						}
						// When not cloning, every listener receives the same array and the same
						// argument objects.
						ReflectionHelper.callMethod(listener, methodName, clonedArgs, argTypes);
					}
				}
			}	
		});
	}

	public boolean isCloneEventsIfPossible(){
		return cloneEventsIfPossible;
	}

	public void setCloneEventsIfPossible(boolean cloneEventsIfPossible){
		this.cloneEventsIfPossible=cloneEventsIfPossible;
	}

	@Override
	public int hashCode(){
		final int prime = 31;
		int result = 1;
		result = prime * result + ((parentObject == null) ? 0 : parentObject.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EventListenerSupport<?,?> other = (EventListenerSupport<?,?>) obj;
		if (parentObject == null) {
			if (other.parentObject != null)
				return false;
		} else if (!parentObject.equals(other.parentObject))
			return false;
		return true;
	}
}
