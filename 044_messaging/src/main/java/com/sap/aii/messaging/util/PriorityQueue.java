/*
 * Keeps Comparable elements in a binary min-heap inside a growable array, so firstElement and
 * dequeue give the smallest element by the comparator, or by natural order when no comparator is
 * set. enqueue sifts a new element up, and dequeue moves the last element to the root and sifts it
 * down, both through compare. Heap positions are counted from 1, with position k stored at data[k
 * - 1], so a node's parent is k >> 1 and its children are 2k and 2k + 1. values drains a clone, so
 * it lists elements in ascending order and leaves this queue untouched.
 */
package com.sap.aii.messaging.util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class PriorityQueue
  implements Cloneable, Serializable
{
    /**
     * Each nextElement call removes the head of its own queue, so enumerating consumes that queue.
     */
    private static class ItemEnumerator
      implements Enumeration
    {

        PriorityQueue queue;

        public boolean hasMoreElements()
        {
            return !queue.isEmpty();
        }

        public Object nextElement()
        {
            return queue.dequeue();
        }

        ItemEnumerator(PriorityQueue queue)
        {
            this.queue = queue;
        }
    }

    /**
     * Pairs a value with a key and orders pairs by key alone, which lets any value be queued under
     * a priority.
     */
    public static class ComparableItem
      implements Comparable, Serializable
    {

        Comparable key;
        Object value;

        public int compareTo(Object o)
        {
            return compareTo((ComparableItem)o);
        }

        public int compareTo(ComparableItem o)
        {
            return key.compareTo(o.key);
        }

        public Comparable getKey()
        {
            return key;
        }

        public Object getValue()
        {
            return value;
        }

        public String toString()
        {
            return new StringBuffer().append(key.toString()).append(':').append(value.toString()).toString();
        }

        public ComparableItem(Comparable key, Object value)
        {
            this.key = key;
            this.value = value;
        }
    }


    private Comparable data[];
    private int size;
    private int capacityIncrement;
    private Comparator comparator;

    public PriorityQueue(int initialcap, int capacityIncrement, Comparator comparator)
    {
        data = new Comparable[initialcap];
        this.capacityIncrement = capacityIncrement;
        this.comparator = comparator;
    }

    /**
     * These convenience constructors use a growth step of 10 and, where none is given, an initial
     * capacity of 10.
     */
    public PriorityQueue(int initcap, int capacityIncrement)
    {
        this(initcap, capacityIncrement, null);
    }

    public PriorityQueue(int initcap, Comparator comparator)
    {
        this(initcap, 10, comparator);
    }

    public PriorityQueue(int initcap)
    {
        this(initcap, 10, null);
    }

    public PriorityQueue(Comparator comparator)
    {
        this(10, 10, comparator);
    }

    public PriorityQueue()
    {
        this(10, 10, null);
    }

    public int size()
    {
        return size;
    }

    public int capacity()
    {
        return data.length;
    }

    public Comparator comparator()
    {
        return comparator;
    }

    public boolean isEmpty()
    {
        return size == 0;
    }

    public synchronized void trimToSize()
    {
        int oldcap = data.length;
        if (size < oldcap)
        {
            Comparable old[] = data;
            data = new Comparable[size];
            System.arraycopy(old, 0, data, 0, size);
        }
    }

    public synchronized void ensureCapacity(int cap)
    {
        int oldcap = data.length;
        if (cap > oldcap)
        {
            Comparable old[] = data;
            // A positive increment grows linearly, e.g. 10 to 20 with the default step; zero or
            // less doubles.
            int newcap = capacityIncrement <= 0 ? oldcap * 2 : oldcap + capacityIncrement;
            if (newcap < cap)
            {
                newcap = cap;
            }
            data = new Comparable[newcap];
            System.arraycopy(old, 0, data, 0, size);
        }
    }

    public synchronized Comparable firstElement()
    {
        if (size == 0)
        {
            throw new NoSuchElementException("Empty queue");
        } else
        {
            return data[0];
        }
    }

    public synchronized void enqueue(Comparable key, Object value)
    {
        enqueue(new ComparableItem(key, value));
    }

    /**
     * Worked example: with 3 elements, the new one goes to position 4 (data[3]), whose parent is
     * position 2. While the parent is not smaller, the parent moves down and k climbs. The loop
     * stops at the root or below a strictly smaller parent, and obj is then written into the final
     * slot.
     */
    public synchronized void enqueue(Comparable obj)
    {
        if (size == data.length)
        {
            ensureCapacity(size + 1);
        }
        data[size] = obj;
        size++;
        // sift the new element up towards the root
        int k = size;
        do
        {
            if (k <= 1)
            {
                break;
            }
            int kn = k >> 1;
            if (compare(data[kn - 1], obj) < 0)
            {
                break;
            }
            data[k - 1] = data[kn - 1];
            k = kn;
        } while (true);
        data[k - 1] = obj;
    }

    /**
     * Compares with the comparator when one was given, otherwise with compareTo.
     */
    private int compare(Comparable a, Comparable b)
    {
        return comparator != null ? comparator.compare(a, b) : a.compareTo(b);
    }

    /**
     * Removes and returns the root. The former last element is placed at the root and moved down:
     * at each level the smaller child is picked (the right one when the left compares greater),
     * and that child moves up unless it is greater than tmp. The loop stops once k passes size >>
     * 1, where a position has no children.
     */
    public synchronized Comparable dequeue()
    {
        if (size == 0)
        {
            throw new NoSuchElementException("Empty queue");
        }
        Comparable obj = data[0];
        Comparable tmp = data[0] = data[size - 1];
        // sift the former last element down from the root
        int k = 1;
        do
        {
            if (k > size >> 1)
            {
                break;
            }
            int kn = k << 1;
            if (kn < size && compare(data[kn - 1], data[kn]) > 0)
            {
                kn++;
            }
            if (compare(data[kn - 1], tmp) > 0)
            {
                break;
            }
            data[k - 1] = data[kn - 1];
            k = kn;
        } while (true);
        data[k - 1] = tmp;
        size--;
        return obj;
    }

    /**
     * Nulls the used slots so the queue holds no references to removed elements; the capacity is
     * unchanged.
     */
    public synchronized void clear()
    {
        for (int i = 0; i < size; i++)
        {
            data[i] = null;
        }

        size = 0;
    }

    public synchronized Object clone()
    {
        PriorityQueue q = null;
        try
        {
            q = (PriorityQueue)super.clone();
            q.data = new Comparable[size];
            System.arraycopy(data, 0, q.data, 0, size);
        }
        catch (CloneNotSupportedException e) { }
        return q;
    }

    /**
     * Enumerates a copy, so elements come out in ascending order while this queue keeps all of
     * them.
     */
    public Enumeration values()
    {
        return new ItemEnumerator((PriorityQueue)clone());
    }


}
