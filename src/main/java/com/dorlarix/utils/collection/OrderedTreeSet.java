package com.dorlarix.utils.collection;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * <p>
 * Tree Set storing entries by their key in an index order. The elements can be
 * moved to that index order using move methods.
 * </p>
 * 
 * <p>
 * <b>File:</b>OrderedTreeSet.java
 * </p>
 * 
 */
public class OrderedTreeSet<T> extends TreeSet<T> {
	
	private static final long serialVersionUID = 1L;

	/**
     * Key order index
     */
	protected Vector<T> indexTable = null;
	
	
    /**
     * initialCapacity sizes only the index order; the tree takes no capacity.
     */
    public OrderedTreeSet (int initialCapacity)
    {
        indexTable = new Vector<T>(initialCapacity);
    }
    
    public OrderedTreeSet ()
    {
        this(20);
    }

    public OrderedTreeSet (OrderedTreeSet<T> rhs)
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
    		// indexTable stays null while the superclass constructor copies rhs through add, so
    		// this check skips indexing then. The constructor sets the order from rhs afterwards.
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
        // The loop walks a copy because entries are removed from table itself. The caller's vector
        // becomes the order.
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
    
    /**
     * Returns the live order vector, so changes to it change this set's order.
     */
    public Vector<T> getOrderedByIndex() {
        return getOrderedByIndexModifiable();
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
    		// The order is updated first, so an index outside 0..size throws before the tree
    		// changes.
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
    
	/**
	 * Arrays follow the index order, while iteration follows the tree's sorted order.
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
		
		// A null infrontOf appends target at the end.
		if(infrontOf != null) {
			int i = indexTable.indexOf(infrontOf);
			indexTable.insertElementAt(target, i);
		}
		else {
			indexTable.add(target);
		}
	}
    
}
