package com.sap.aii.util.misc.api;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A SubIterator for an Iterator, it filters and
 * maps objects.
 */
public abstract
class SubIterator implements Iterator {

   /**
    * it is read lazily; the filter and mapping run only when hasNext or next is called.
    */
   Iterator it;

   Object next = null;
   boolean foundNext = false;
   
   /**
    * Create a new SubIterator.
    */
   protected SubIterator(Iterator it) {
      this.it = it;
   }

   /**
    * Return true if should map <tt>element</tt>.
    */
   protected boolean accept(Object element) {
      return true;
   }

   /**
    * Map object.
    */
   protected Object map(Object element) {
      return element;
   }

   /**
    * Return true if the Iterator has more elements.
    */
   final public boolean hasNext() {
      // The look-ahead element is kept in next, so repeated hasNext calls consume nothing more
      // from the underlying iterator.
      while (!foundNext && it.hasNext()) {
         Object n = it.next();
         if (accept(n)) {
            next = map(n);
            foundNext = true;
         }
      }
      return foundNext;
   }

   /**
    * Return the next element from the Iterator.
    */
   final public Object next() {
      if (hasNext()) {
         // Clearing the flag lets the next hasNext call fetch a new element.
         foundNext = false;
         return next;
      } else {
         throw new NoSuchElementException();
      }
   }

   /**
    * Remove is not supported
    */
   final public void remove() throws UnsupportedOperationException {
      throw new UnsupportedOperationException();
   }

}
