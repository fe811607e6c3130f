package com.sap.aii.util.misc.api;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

/**
 * A simple work queue.  Elements are added by pushing them onto the
 * stack.  If the <code>allowDuplicates</code> parameter is set to
 * <code>false</code>, each element can only be populated to the queue once.
 */  
public class WorkQueue {

   private Stack stack = new Stack();
   /**
    * objects remembers everything ever pushed, even after a pop, so without duplicates an element
    * can be queued only once for the life of the queue.
    */
   private Set objects = new HashSet();
   private boolean allowDuplicates;

   public WorkQueue(boolean allowDuplicates) {
      this.allowDuplicates = allowDuplicates;
   }

   /**
    * Without duplicates each element goes through push so the seen check applies. The order is
    * LIFO, so the last element of c is popped first.
    */
   synchronized public void addAll(Collection c) {
      if (!allowDuplicates) {
         for (Iterator i = c.iterator(); i.hasNext();) {
            push(i.next());
         }
      }
      else {
         objects.addAll(c);
         stack.addAll(c);
      }
   }

   synchronized public void push(Object obj) {
      if (allowDuplicates || !objects.contains(obj)) {
         objects.add(obj);
         stack.push(obj);
      }
   }

   synchronized public Object pop() {
      // Popping an empty queue throws EmptyStackException.
      return stack.pop();
   }


   synchronized public int size() {
      return stack.size();
   }
   
   synchronized public boolean isEmpty() {
      return stack.isEmpty();
   }
}
