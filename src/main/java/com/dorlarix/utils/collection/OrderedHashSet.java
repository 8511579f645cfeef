package com.dorlarix.utils.collection;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * HashSet storing entries by their key in an index order. The elements can be
 * moved to that index order using move methods.
 * </p>
 * 
 * <p>
 * <b>File:</b>OrderedHashSet.java
 * </p>
 * 
 */
public class OrderedHashSet<T> extends HashSet<T> {
	
	private static final long serialVersionUID = 1L;

	/**
     * Key order index
     */
	protected Vector<T> indexTable = null;
	
	
    public OrderedHashSet (int initialCapacity)
    {
        super(initialCapacity);
        indexTable = new Vector<T>(initialCapacity);
    }
    
    public OrderedHashSet ()
    {
        this(20);
    }

    public OrderedHashSet (OrderedTreeSet<T> rhs)
    {
        super(rhs);
        indexTable = new Vector<T>(rhs.getOrderedByIndex());
    }    
    
    
    @Override
	public boolean add(T t) {
    	if(t == null) {
    		return false;
    	}
    	
    	if(super.add(t)) {
    		// indexTable stays null until the superclass constructor has finished, so this check
    		// lets add run while that constructor copies elements. The constructor then sets the
    		// order from rhs.
    		if(indexTable != null) {
    			indexTable.add(t);
    		}
    		return true;
    	}
    	return false;
	}
    
    @Override
	public boolean remove(Object o) {
    	if(super.remove(o)) {
    		indexTable.remove(o);
			return true;
		}
		return false;
	}
    
    @Override
	public void clear() {
    	indexTable.clear();
    	super.clear();
	}
    
    @Override
	public boolean removeAll(Collection<?> c) {
		if(super.removeAll(c)) {
			indexTable.removeAll(c);
			return true;
		}
		return false;
	}
    
    @Override
	public boolean retainAll(Collection<?> c) {
		if(super.retainAll(c)) {
			indexTable.retainAll(c);
			return true;
		}
		return false;
	}
    
    @Override
	public boolean addAll(Collection<? extends T> c) {
    	if(c != null) {
	    	for(T t : c) {
	    		add(t);
	    	}
	    	return true;
    	}
    	return false;
	}
    
    
    

	/**
     * Replaces the index order to match the given table.<br>
     * The given table must have the total size of the list.<br>
     * However, if they contain objects not found in the list
     * they are removed.
     */
    public void setIndexOrder(Vector<T> table)
    {
        // The loop walks a copy because elements are removed from table itself. The caller's
        // vector becomes the order, so later changes to it change this set's order. Set members
        // missing from table are not added.
        Vector<T> tempTable = new Vector<T>(table);
        for(Iterator<T> it = tempTable.iterator(); it.hasNext() ;) {
            T item = it.next();
            if(!contains(item)) {
                table.remove(item);
            }
        }
        
        indexTable = table;
    }
   
    private Vector<T> getOrderedByIndexModifiable() {
    	if(indexTable == null) {
    		indexTable = new Vector<T>();
    	}
    	return indexTable;
    }
    
    public List<T> getOrderedByIndex() {
        return CollectionUtils.unmodifiableClonedList(
        		getOrderedByIndexModifiable());
    }
    
    public T getByIndex(int index) {
    	return getOrderedByIndexModifiable().get(index);
    }
    
    /**
     * Returns the index of the object t in the key index order
     * @param t
     * @return -1 if key not found in index
     */
    public int indexOf(T t)
    {
        return getOrderedByIndexModifiable().indexOf(t);
    }
    
    public T removeByIndex(int index) {
    	T obj = getByIndex(index);
    	if(remove(obj)) {
    		return obj;
    	}
    	return null;
    }
    
    public boolean insertAtIndex(int index, T t) {
    	if(t != null && !contains(t)) {
    		// The order is updated before the set, so an index outside 0..size makes
    		// insertElementAt throw before the set changes. An element already present is moved
    		// instead.
    		getOrderedByIndexModifiable().insertElementAt(t, index);
    		super.add(t);
    		return true;
    	}
    	else if(contains(t)) {
    	
    		moveToIndex(t, index);
    		return true;
    	}
    	return false;
    }
    
    public T[] toTypedArray() {
    	return ArrayUtils.collectionToArray(this);
    }
    
	/**
	 * Arrays follow the index order. Iteration is not overridden and follows HashSet order.
	 */
	@Override
	public <T> T[] toArray(T[] a) {
		return getOrderedByIndexModifiable().toArray(a);
	}
    
	@Override
	public Object[] toArray() {
		return getOrderedByIndexModifiable().toArray();
	}
	
	
	/**
	 * The index counts positions after the removal. Example: [a, b, c] with a moved to 2 gives [b,
	 * c, a].
	 */
	public void moveToIndex(T a, int i)
	{
		if(contains(a))
	    {
	    	indexTable.remove(a);
	    	indexTable.insertElementAt(a, i);
	    }
	}
	
	public void reorder(T target, T infrontOf)
	{
		if(target.equals(infrontOf))
			return;
		
		indexTable.remove(target);
		
		// target goes directly in front of infrontOf; a null infrontOf appends it at the end.
		if(infrontOf != null) {
			int i = indexTable.indexOf(infrontOf);
			indexTable.insertElementAt(target, i);
		}
		else {
			indexTable.add(target);
		}
	}
    
}
