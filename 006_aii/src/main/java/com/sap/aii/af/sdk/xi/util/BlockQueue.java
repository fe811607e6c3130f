package com.sap.aii.af.sdk.xi.util;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * The Class <CODE>BlockQueue</CODE> implements a synchronized 'growing' queue. The synchronization is done by using
 * the <code>Object</code> lock locks in the different operations. As known from the {@link StringBuffer}, the queue
 * can be enlarged if necessary. The curce is organized in the following way:
 * <pre>
 * HHHHHHHHHTTTTTTTTTTTTT
 * </pre>
 * <ul>
 * <li><code>H<code>: head (elements are gotten from this point) </li>
 * <li><code>T<code>: tail (elements are saved to this point) </li>
 * <li><code> :<code>: unused space </li>
 * </ul>
 * To simplify the algorithm, the array has always an additional element in the end. Due to this fact, the internal
 * buffer size is always one larger than the queue size. On the other hand many unnessary checks for 'head =tail'
 * are saved:
 * <pre>
 * HHHHHTTTTTTTTTTTTTTTT
 * </pre>
 * The new element is queued at index <code>tail</code> and the next successor is <code>tail+1</code>, excep the <code>tail=datalength</code>, then
 * the next successor is <code>tail=0</code>. <p>
 * An element is returned at position <code>head</code>. The next successor position is <code>head+1</code> with the
 * exception when <code>head=datalength</code>, then <code>head=0</code>. Since there is no flag whether the data buffer
 * is empty or full, one element is always kept open, so <code>head == tail</code> always means an empty queue.
 */
public class BlockQueue implements Cloneable, Serializable {
    
    private static final long serialVersionUID = -2260417852208403454L;

    /**
     * List.
     */
    protected Object[] data;

    /**
     * Head of the index structure. <code>head</code> is the index in <code>data</code> whichless than all indexes in
     * <code>data</code> which contain the head element.
     */
    protected int head;

    /**
     * Tail of the index structure. <code>tail</code> is the index in <code>data</code> which is higher than all indexes
     * in <code>data</code> which contain the tail element. <code>head == tail</code> is an empty queue.
     */
    protected int tail;

    /**
     * The intended increment by which the array size should grow. If the value is <code>0</code>, the arraysize
     * itself is doubled.
     */
    protected int increment;

    /**
     * The instance variable lock is used to synchronize the access to the queue.
     */
    private Object lock = new Object[0];

    /**
     * Counter to identify the of waiting processes blocked at the lock. (not reliable, set and test are not an atom)
     */
    private int waitonlock;

    ////////////////////////////////////////////////////////////////////////
    // Konstructoren
    ////////////////////////////////////////////////////////////////////////

    /**
     * Constructs a predefined sized queue with a defined enlarging increment.
     * 
     * @param initialCapacity
     *            the size of the queue
     * @param increment
     *            the increment which is used to enlarge the size (0=double the size)
     * @exception IllegalArgumentException
     *                If the specified initial capacity is negative
     */
    public BlockQueue(int initialCapacity, int increment) {
        super();

        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        }

        this.data = new Object[initialCapacity];
        // Any increment of 0 or less makes ensureCapacity double the capacity.
        this.increment = increment;
    } // BlockQueue

    /**
     * Constructs a predefined sized queue. The default increment is 0.
     * 
     * @param initialCapacity
     *            the size of the queue
     * @exception IllegalArgumentException
     *                If the specified initial capacity is negative
     */
    public BlockQueue(int initialCapacity) {
        this(initialCapacity, 0);
    } // BlockQueue

    /**
     * Constructs an empty queue with an initial capcacity of 10.
     */
    public BlockQueue() {
        // One slot is always kept free, so the default array of 10 holds 9 elements before the
        // first growth.
        this(10);
    } // BlockQueue

    /**
     * Returns the number of elements actually in the collection.
     * 
     * @return the number of elements in this collection
     */
    public int size() {
        synchronized (lock) {
            // Wrapped example: data.length 10, head 7, tail 2 gives 2 - 7 + 10 = 5 elements.
            if (head <= tail) {
                return (tail - head);
            } else {
                return (tail - head + data.length);
            }
        }
    }

    /**
     * Removes all of the elements from this collection (optional operation).
     */
    public void clear() {
        synchronized (lock) {
            tail = head = 0;
        }
    }

    /**
     * Returns true if this collection contains no elements. <br>
     * <code>return tail == head</code> but with a synchronized access
     */
    public boolean isEmpty() {
        synchronized (lock) {
            return tail == head;
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // protected & privat Methoden
    ////////////////////////////////////////////////////////////////////////

    /**
     * Copies the queue into a larger queue if it cannot hold <code>minCapacity</code> elements. The new size is
     * grown by <code>increment</code> or doubled, but at least <code>minCapacity</code>. After growing,
     * <code>head</code> is <code>0</code> and tail the size of the queue.
     */
    private void ensureCapacity(int minCapacity) {
        // With initialCapacity 0 this is -1, and the first queue call grows the array to 2 slots.
        int oldCapacity = data.length - 1; // We require a reserve of one element

        if (minCapacity > oldCapacity) {
            Object oldData[] = data;
            int newCapacity = ((increment > 0) ? (oldCapacity + increment) : (oldCapacity * 2));

            // Doubling can fall short, for example when the capacity is 0, so minCapacity is the
            // lower bound.
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }

            data = new Object[newCapacity + 1];

            if (head <= tail) {
                System.arraycopy(oldData, head, data, 0, tail - head);
                tail -= head;
                head = 0;
            } else {
                // Lower part
                System.arraycopy(oldData, head, data, 0, oldData.length - head);

                // Upper part
                System.arraycopy(oldData, 0, data, oldData.length - head, tail);
                // Unwrapping example: length 10, head 7, tail 2. Slots 7-9 move to 0-2, slots 0-1
                // move to 3-4, and tail becomes 5.
                tail = tail - head + oldData.length;
                head = 0;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // Public methods    
    ////////////////////////////////////////////////////////////////////////

    /**
     * Appends the specified element to the tail of this queue.
     * 
     * @param obj
     *            The element which should be queued.
     */
    public void queue(Object obj) {
        synchronized (lock) {
            // Runs with lock held; size() takes the same monitor again, which Java allows. Growing
            // first guarantees that tail+1 never reaches head.
            ensureCapacity(size() + 1);
            data[tail++] = obj;

            if (tail == data.length) {
                tail = 0;
            }

            // One element was added, so waking one waiter is enough. waitonlock is changed only
            // while lock is held.
            if (waitonlock > 0) {
                lock.notify(); //notify() one process from the waiting pool
            }
        }
    }

    /**
     * Removes and returns the head element of this queue, or <code>null</code> if the queue is empty.
     */
    public Object dequeue() {
        return dequeue(false);
    }

    /**
     * Removes and returns the head element of this queue. If the queue is empty then if <code>wait</code> is
     * <code>true</code>, waits until an element is available for dequeue - else, <code>null</code> is returned.
     */
    public Object dequeue(boolean wait) {
        synchronized (lock) {
            if (wait) {
                // The condition is checked again after every wake-up. An interrupt does not end
                // the wait: its status is cleared and the thread waits again.
                while (head == tail) {
                    waitonlock++;

                    try {
                        lock.wait(); // wait for notifying the semaphore
                    } catch (InterruptedException e) {
                        // ignored, the loop checks the queue again
                    } // try - catch

                    waitonlock--;
                } // while
            } else {
                if (head == tail) {
                    return null;
                }
            }

            Object obj = data[head++];

            if (head == data.length) {
                head = 0;
            }

            return obj;
        } // synchron
    } // dequeue

    ////////////////////////////////////////////////////////////////////////
    // Array conversion
    ////////////////////////////////////////////////////////////////////////

    /**
     * Returns an array containing all of the elements in this collection; the runtime type of the returned array is that
     * of the specified array. If the collection fits in the specified array, it is returned therein. Otherwise, a new
     * array is allocated, which refers the (normal) runtime type of the specified array and the size of this collection.
     * 
     * @param a
     *            . The array into which the elements of this collection are to be stored, if it is big enough; otherwise,
     *            a new array of the same runtime type is allocated for this purpose.
     * @return an array containing the elements of this collection.
     * @exception ArrayStoreException
     *                The runtime type of a is not a supertype of the runtime type of every element in this collection.
     */
    public Object[] toArray(Object a[]) {
        synchronized (lock) {
            int size = size();

            // A larger array is created through reflection so it keeps the component type of a.
            if (a.length < size) {
                a = (Object[]) Array.newInstance(a.getClass().getComponentType(), size);
            }

            // Block head to tail
            if (head <= tail) {
                // Copying from head to tail keeps FIFO order, so index 0 holds the next element to
                // be dequeued.
                System.arraycopy(data, head, a, 0, tail - head);
            } // if

            else {
                // Lower part
                System.arraycopy(data, head, a, 0, data.length - head);

                // Upper part
                System.arraycopy(data, 0, a, data.length - head, tail);
            } // else

            // As with Collection.toArray, a null after the last element marks the end when a is
            // larger than the queue.
            if (a.length > size) {
                a[size] = null;
            }

            return a;
        } // synchron
    } // toArray

} // class BlockQueue
