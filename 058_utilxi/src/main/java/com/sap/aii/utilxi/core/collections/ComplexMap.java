/*
 * Maps each key to a chain of linked ListEntry nodes: add appends to a chain or starts one,
 * getObjects walks it, and remove_2 and removeAll unlink values matched by identity.
 */
package com.sap.aii.utilxi.core.collections;

import com.sap.aii.utilxi.xml.xdom7.ListEntriesIterator;
import com.sap.aii.utilxi.xml.xdom7.ListEntry;

import java.util.HashMap;
import java.util.Iterator;

public class ComplexMap
  extends HashMap
{
  private static final Iterator EMPTY_ITERATOR = new EmptyIterator();

  public Iterator getObjects(Object key)
  {
    ListEntry entry = getList(key);
    // An absent key gets the shared empty iterator, never null.
    if (entry == null) return EMPTY_ITERATOR;
    return new ListEntriesIterator(entry);
  }

  public void add(Object key, Object value)
  {
    ListEntry entry = getList(key);
    if (entry == null) {
      entry = new ListEntry(value);
      put(key, entry);
    } else {
      entry.addAtEnd(value);
    }
  }
  public void remove_2(Object key, Object value) {
    ListEntry entry = getList(key);
    if (entry == null) return;
    ListEntry prev;
    // Only the first identical (==) value is unlinked. Removing the head remaps the key to the
    // next node, possibly null, which getList then reports like an absent key.
    if (entry.getContent() == value) {
      prev = entry.getNext();
      put(key, prev);
    } else {
      prev = entry;
      for (ListEntry cur = entry.getNext(); 
        cur != null; 
        cur = cur.getNext())
      {
        if (cur.getContent() == value) {
          prev.setNext(cur.getNext());
          return;
        }
        prev = cur;
      }
    }
  }
  public synchronized void removeAll(Object value) {
    // remove_2 only calls put on keys already present, which is no structural change, so this
    // keySet iteration stays valid.
    Iterator iter = keySet().iterator();
    while (iter.hasNext()) {
      Object key = iter.next();
      remove_2(key, value);
    }
  }
  public ListEntry getList(Object key) {
    return (ListEntry)get(key);
  }

  private static final class EmptyIterator
    implements Iterator
  {
    public void remove()
    {
      throw new UnsupportedOperationException("remove is not supported");
    }

    public boolean hasNext() {
      return false;
    }

    public Object next() {
      return null;
    }
  }
}
