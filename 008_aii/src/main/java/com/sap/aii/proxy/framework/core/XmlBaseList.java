/*
 * List of proxy values kept in an ArrayList, built from the element properties handed to the
 * constructor. The add and set methods first pass each value through checkType, which is inherited
 * from BaseList. The get method passes the stored value through checkType again. The contains and
 * containsAll methods turn a checkType failure into false. The removeAll and retainAll methods
 * hand the collection straight to the backing list without any check.
 */
package com.sap.aii.proxy.framework.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/** 
 * Internal base class for lists.
 */
class XmlBaseList extends BaseList {

   private static final long serialVersionUID = 2009092002;  

   /**
    * Backing storage. The size, isEmpty and toArray methods read it directly, and index bound
    * errors come from it.
    */
   private ArrayList list = new ArrayList();

   /**
    * Ctor
    * 
    * @param properties - The properties of this list
    */
   protected XmlBaseList(XsdlElementProperties properties) {
      super(properties);
   }

   /**
    * {@inheritDoc}
    */
   public void add(int index, Object element) {
      checkType(element);
      list.add(index, element);
   }

   /**
    * {@inheritDoc}
    */
   public boolean add(Object element) {
      checkType(element);
      return  list.add(element);
   }

   /**
    * {@inheritDoc}
    */
   public boolean contains(Object o) {
      // Only add and set insert into the private list, and both call checkType. A value that
      // checkType rejects can therefore never be stored, so it is reported absent without scanning
      // the list.
      try {
         checkType(o);
      } catch (RuntimeException e) {
         //own checkType fails = no contains
         return false;
      }
      return  list.contains(o);
   }

   /**
    * {@inheritDoc}
    */
   public boolean containsAll(Collection c) {
      // Stops at the first missing element, and an empty collection yields true.
      Iterator it = c.iterator();
      while (it.hasNext()) {
         Object elem = it.next();
         if (!contains(elem)) {
            return  false;
         }
      }
      return  true;
   }

   /**
    * {@inheritDoc}
    */
   public Object get(int index) {
      return  checkType(list.get(index));
   }

   /**
    * {@inheritDoc}
    */
   public int indexOf(Object o) {
      // An exception from checkType propagates here, unlike in contains, which turns it into
      // false.
      return  super.indexOf(checkType(o));
   }

   /**
    * {@inheritDoc}
    */
   public boolean isEmpty() {
      return  list.isEmpty();
   }

   /**
    * {@inheritDoc}
    */
   public int lastIndexOf(Object o) {
      return  super.lastIndexOf(checkType(o));
   }

   /**
    * {@inheritDoc}
    */
   public Object remove(int index) {
      modCount++;
      return  list.remove(index);
   }

   /**
    * {@inheritDoc}
    */
   public boolean remove(Object o) {
      checkType(o);
      modCount++;
      return  list.remove(o);
   }

   /**
    * {@inheritDoc}
    */
   public boolean removeAll(Collection c) {
      modCount++;
      return  list.removeAll(c);
   }

   /**
    * {@inheritDoc}
    */
   public boolean retainAll(Collection c) {
      modCount++;
      return  list.retainAll(c);
   }

   /**
    * {@inheritDoc}
    */
   public Object set(int index, Object element) {
      checkType(element);
      return  list.set(index, element);
   }

   /**
    * {@inheritDoc}
    */
   public int size() {
      return  list.size();
   }

   /**
    * {@inheritDoc}
    */
   public Object[] toArray() {
      return  list.toArray();
   }

   /**
    * {@inheritDoc}
    */
   public Object[] toArray(Object[] array) {
      return  list.toArray(array);
   }
}
