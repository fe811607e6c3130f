package com.sap.mdi;

import java.util.Iterator;
import java.util.Map;

/**
 * The SmartCollectionSortedIterator provides sorted access to the
 * SmartCollection through an iterator.
 * 
 * @see SmartCollection
 */
 
 final class SmartCollectionSortedIterator implements Iterator{
	
	Iterator it;
    SmartCollection sc;
  
    private SmartCollectionSortedIterator() { }
    
    /**
     * SortedIterator constructor. Iterates over the key entries of the
     * collection.
     * 
     * @param smartCollection
     *            the SmartCollection on which this iterator is going to be
     *            performed
     */
    public SmartCollectionSortedIterator(SmartCollection smartCollection) {
      this.sc = smartCollection;
      // Order follows the iteration order of keys. Each entry's value is an index into the
      // collection, and next() turns it into the item.
      this.it = sc.keys.entrySet().iterator();
    }

    public boolean hasNext() {
      return it.hasNext();
    }
  
    public Object next() {
      return sc.getItem(((Integer)((Map.Entry)it.next()).getValue()).intValue());
    }

    /**
     * Removal is not supported, so the collection cannot change through this iterator.
     */
    public void remove() {
      throw new UnsupportedOperationException();
    }
 }
