package com.sap.aii.utilxi.core.collections;

import java.util.AbstractSequentialList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A specialized implementation of a linked list where elements are kept in
 * order, by implementing Comparable. There is therefore no need to explicity
 * sort the list. There is no way to influence the sequence of the list other
 * than creating a different linked list.
 * 
 * The method contains(Object o) performs a hash lookup which determines if a
 * given object exists. The hashing criterion being the object's
 * <code>hashCode()</code> and <code>.equals()</code> methods.
 * 
 * Modification occurs in two places simultaneously (the linked list and a hash
 * map).
 * 
 * The underlying data structure, java.util.AbstractSequentialList, conforms to
 * interface java.util.List so it can be treated as such. However adding to the
 * list is restricted to the method add(Object) so there is no control of where
 * or at what index the object goes. <code>add(int index, Object element)</code>
 * achieves the same thing as <code>add(Object)</code> no matter what is
 * specified as <code>index</code>.
 */
public class SortedLinkedList extends AbstractSequentialList implements List
{
   /**
    * Constructor.
    */
   public SortedLinkedList()
   {
      //The header is initially tied to itself.
      this.header.next = this.header.previous = this.header;

      //This map tracks the Entry of the linked list a value is placed
      //into and is used primarily for the contains(Object) method.
      this.valueToEntryMap = new HashMap();

      //initial size of the list is zero
      this.size = 0;
   }

   /**
    * Adds the element in sorted order; the index is ignored.
    */
   public void add(int index, Object element)
   {
      // The position is fixed by ordering, so any index value, even an out-of-range one, is
      // accepted.
      this.add(element);
   }

   /**
    * Adds to the list in ascending order. The new item is inserted after the
    * last entry whose compareTo(...) does not rank it greater than the new
    * item.
    * 
    * @throws NullPointerException
    *            if the added element is null
    * @throws ClassCastException
    *            if the parameter does not implement interface Comparable.
    */
   public boolean add(Object element)
   {
      //Validate the parameter is not null.
      if (element == null)
      {
         // A null would fail in compareTo() during the walk, so it is rejected before anything is
         // linked or mapped.
         throw new NullPointerException("Parameter \"element\" is <null>");
      }

      //Validate the parameter is a Comparable
      if (!(element instanceof Comparable))
      {
         throw new ClassCastException(
               "New list entry must implement interface Comparable");
      }

      //The object passed can then be assumed to be a Comparable
      Comparable comparableElement = (Comparable) element;

      Entry currentEntry;

      if (this.size == 0)
      {
         //Build initial list with the first entry.
         addBefore(comparableElement, header);
      }
      else
      {
         //Initialise the entry to traverse the list from the end.
         currentEntry = this.header.previous;

         // Walking back from the largest entry stops at the first entry not greater than the new
         // one, so an element that compares equal lands after its existing equals. For example,
         // adding 3 to [1, 3, 5] passes 5 and stops at 3, giving [1, 3, 3, 5]. Reaching the header
         // means the new element is the smallest.
         while ((currentEntry != this.header)
               && (currentEntry.element.compareTo(comparableElement) > 0))
         {
            currentEntry = currentEntry.previous;
         }

         //The list now 'knows where the new element comes in order'
         //so create a new entry after the one found.
         addBefore(comparableElement, currentEntry.next);
      }

      return true;
   }

   /**
    * Inserts a new Entry into the list, at the location of the Entry parameter
    * e.
    * 
    * @param o
    *           a java.lang.Comparable object which will be the payload of the
    *           Entry to be inserted.
    * @param e
    *           the Entry which will follow the newly inserted Entry.
    * @return The newly inserted Entry.
    */
   private Entry addBefore(Comparable o, Entry e)
   {
      // The constructor takes next before previous. The new entry is wired between e.previous and
      // e.
      Entry newEntry = new Entry(o, e, e.previous);
      newEntry.previous.next = newEntry;
      newEntry.next.previous = newEntry;

      //Track the new Entry to allow quick validation of occurrences
      //by the method contains(Object o)
      this.valueToEntryMap.put(o, newEntry);

      this.size++;
      // Every structural change bumps modCount so that open iterators detect it.
      this.modCount++;
      return newEntry;
   }

   /**
    * Inherited from java.util.AbstractSequentialList
    * 
    * @return the size of the list.
    */
   public int size()
   {
      return this.size;
   }

   /**
    * Clears the list by unlinking all entries from the header and setting the
    * size to zero.
    */
   public void clear()
   {
      // Tying the header back to itself empties the list in one step. The old entries are simply
      // left unlinked.
      this.header.next = this.header.previous = this.header;
      this.size = 0;
      this.modCount++;

      //Be sure the object referenced by the HashMap are all eligible
      //for GC and any uniqueness check is reset.
      this.valueToEntryMap.clear();
   }

   /**
    * Inherited from java.util.AbstractSequentialList
    * 
    * @return <code>true</code> if the list is empty or <code>false</code> if
    *         it has entries.
    */
   public boolean isEmpty()
   {
      return this.size == 0;
   }

   /**
    * This asks if an object of having the same content as the parameter object
    * exists in the list, (where .equals() is true.)
    * 
    * @param o
    *           the Object to be searched for.
    * @return <code>true</code> if the HashMap has an Entry already with the
    *         same content as the parameter object.
    */
   public boolean contains(Object o)
   {
      // Lookup uses hashCode() and equals(), not compareTo(). An element that compares as 0 but is
      // not equal is not found.
      return this.valueToEntryMap.containsKey(o);
   }

   /**
    * Returns the stored element that equals the requested one.
    * 
    * @return The stored element like the one requested, or <code>null</code>
    *         if there is none.
    */
   public Comparable get(Comparable element)
   {
      //return the stored version
      Entry e = (Entry) this.valueToEntryMap.get(element);
      // This returns the stored instance, which may be a different object from the equal argument.
      return e == null ? null : e.element;

   }

   public boolean remove(Object o)
   {
      Entry e = (Entry) this.valueToEntryMap.remove(o);

      if (e != null)
      {
         this.remove(e);
         return true;
      }

      return false;
   }

   /**
    * Unlinks the given entry from the list and drops it from the map. The
    * header can never be removed.
    */
   private void remove(Entry e)
   {
      // This guard is the only empty-list check for removeFirst(), removeLast() and the iterator's
      // remove().
      if (e == this.header)
      {
         throw new NoSuchElementException();
      }

      e.previous.next = e.next;
      e.next.previous = e.previous;
      this.size--;
      this.modCount++;
      Object mapped = this.valueToEntryMap.get(e.element);
      if (mapped == null || mapped == e)
      {
         this.valueToEntryMap.remove(e.element);
         for (Entry r = this.header.next; r != this.header; r = r.next)
         {
            if (r.element.equals(e.element))
            {
               this.valueToEntryMap.put(r.element, r);
               break;
            }
         }
      }
   }

   /**
    * Removes the first element of the list which is also the smallest valued,
    * alphabetically or numerically.
    * 
    */
   public Comparable removeFirst()
   {
      // On an empty list header.next is the header itself, so the element read is null and the
      // removal below throws NoSuchElementException.
      Comparable element = this.header.next.element;
      this.remove(this.header.next);
      return element;
   }

   /**
    * Removes the last element of the list which is also the largest valued,
    * alphabetically or numerically.
    * 
    */
   public Comparable removeLast()
   {
      // As in removeFirst(), an empty list throws NoSuchElementException from the header guard.
      Comparable element = this.header.previous.element;
      this.remove(this.header.previous);
      return element;
   }

   /**
    * Gets the first element of the list which is also the smallest valued,
    * alphabetically or numerically.
    */
   public Comparable getFirst()
   {
      if (this.size == 0)
         throw new NoSuchElementException();

      return this.header.next.element;
   }

   /**
    * Gets the last element of the list which is also the largest valued,
    * alphabetically or numerically.
    */
   public Comparable getLast()
   {
      if (this.size == 0)
      {
         throw new NoSuchElementException();
      }

      return this.header.previous.element;
   }

   /**
    * Returns a list iterator starting at the given index. It supports removal
    * but neither adding nor setting elements.
    */
   public ListIterator listIterator(int index)
   {
      return new ListItr(index);
   }

   /**
    * Gets the head of this list without removing it, or null if the list has
    * no elements.
    */
   public Comparable peek()
   {
      if (this.size == 0)
         return null;

      return this.getFirst();
   }

   /**
    * Returns the first element of this list and removes it, or null if the list
    * has no elements.
    */
   public Comparable poll()
   {
      if (this.size == 0)
         return null;

      return this.removeFirst();
   }

   /**
    * Returns the object of the list that matches the object and removes it, or
    * null if there is none.
    */
   public Comparable getAndRemove(Object o)
   {
      Entry e = (Entry) this.valueToEntryMap.get(o);
      if (e != null)
      {
         this.remove(e);
         // The entry is already unlinked, but its element is still readable and is the stored
         // instance.
         return e.element;
      }

      return null;
   }

   /**
    * Returns the elements in list order.
    */
   @Override
   public Object[] toArray()
   {
      //Build an array to hold the objects
      Object[] result = new Object[this.size];
      int i = 0;
      //Cycle through each item, adding each to the array.
      for (Entry e = this.header.next; e != header; e = e.next)
      {
         result[i++] = e.element;
      }
      //return the array version
      return result;
   }

   /**
    * Header of the circular list; it holds no element. Its next entry is the
    * smallest element and its previous entry the largest. The first entry
    * therefore 'follows' the 'last' entry and vice versa.
    */
   private Entry header = new Entry(null, null, null);

   /**
    * The HashMap is used to track the additions of objects keyed to their
    * Entry's position in the list. This is used to optimize the <code>remove(Object o)</code>
    * method.
    */
   private HashMap valueToEntryMap;

   /**
    * Internal variable to track the size of the list.
    */
   private int size;

   /**
    * List iterator over the entries of this SortedLinkedList. Setting and
    * adding elements are not supported.
    */
   private class ListItr implements ListIterator
   {
      ListItr(int index)
      {

         if (index < 0 || index > SortedLinkedList.this.size)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
                  + SortedLinkedList.this.size);
         // The walk starts from the nearer end. With size 10 and index 7, it starts at the header
         // and steps back three times.
         if (index < (SortedLinkedList.this.size >> 1))
         {
            next = SortedLinkedList.this.header.next;
            for (nextIndex = 0; nextIndex < index; nextIndex++)
            {
               next = next.next;
            }

         }
         else
         {
            // A cursor whose next entry is the header is positioned after the last element, with
            // nextIndex equal to size.
            next = SortedLinkedList.this.header;
            for (nextIndex = SortedLinkedList.this.size; nextIndex > index; nextIndex--)
            {
               next = next.previous;
            }
         }
      }

      /**
       * Starting at the header makes remove() before any next() or previous() hit the header
       * guard. It also makes a second remove() in a row hit that guard.
       */
      private Entry lastReturned = SortedLinkedList.this.header;

      private Entry next;

      private int nextIndex;

      private int expectedModCount = SortedLinkedList.this.modCount;

      public boolean hasNext()
      {
         // Compared against the live size, so removals outside this iterator change the answer
         // without a check.
         return this.nextIndex != SortedLinkedList.this.size;
      }

      public Object next()
      {
         this.checkForComodification();
         // Guarding on nextIndex keeps next() from returning the header's null element.
         if (this.nextIndex == SortedLinkedList.this.size)
         {
            throw new NoSuchElementException();
         }

         this.lastReturned = this.next;
         this.next = this.next.next;
         this.nextIndex++;
         return this.lastReturned.element;
      }

      public boolean hasPrevious()
      {
         return this.nextIndex != 0;
      }

      public Object previous()
      {
         if (this.nextIndex == 0)
         {
            throw new NoSuchElementException();
         }

         this.lastReturned = this.next = this.next.previous;
         this.nextIndex--;
         this.checkForComodification();
         return this.lastReturned.element;
      }

      public int nextIndex()
      {
         return this.nextIndex;
      }

      public int previousIndex()
      {
         return this.nextIndex - 1;
      }

      public void remove()
      {
         this.checkForComodification();

         Entry lastNext = this.lastReturned.next;
         try
         {
            SortedLinkedList.this.remove(this.lastReturned);
         }
         catch (NoSuchElementException e)
         {
            // The header guard's NoSuchElementException becomes the IllegalStateException that
            // ListIterator.remove() specifies.
            throw new IllegalStateException();
         }

         // After previous(), the cursor sits on the removed entry, so it moves to the following
         // entry and the index stays. After next(), the removed entry lies before the cursor, so
         // nextIndex drops by one.
         if (this.next == this.lastReturned)
         {
            this.next = lastNext;
         }
         else
         {
            this.nextIndex--;
         }

         this.lastReturned = SortedLinkedList.this.header;
         // This matches the single modCount increment in remove(Entry), so this iterator stays
         // valid while other iterators fail on their next check.
         this.expectedModCount++;
      }

      public void set(Object o)
      {
         throw new UnsupportedOperationException();
      }

      public void add(Object o)
      {
         throw new UnsupportedOperationException();
      }

      final void checkForComodification()
      {
         if (SortedLinkedList.this.modCount != this.expectedModCount)
            throw new ConcurrentModificationException();
      }

   }

   /**
    * A node of the circular doubly linked list.
    */
   private static class Entry
   {

      Entry(Comparable element, Entry next, Entry previous)
      {
         this.element = element;
         this.next = next;
         this.previous = previous;
      }

      Comparable element;

      Entry next;

      Entry previous;

      public String toString()
      {
         if (element == null)
            return "<null>";

         return element.toString();
      }
   }
}
