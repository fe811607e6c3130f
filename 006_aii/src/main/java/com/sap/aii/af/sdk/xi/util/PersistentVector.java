package com.sap.aii.af.sdk.xi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * A persistent, vector based, implementation of the List
 * interface. Functionality similar to java.util.LinkedList, but
 * stores objects
 */
public class PersistentVector extends Vector {

    private File file;
    private File tmpfile;
    /**
     * Each record is an int code, then a value object, then an int index. The index is -1 when it
     * is not used.
     */
    private ObjectOutputStream pout;
    private static final int CODE_ADD = 1;
    private static final int CODE_INSERT = 2;
    private static final int CODE_REMOVE = 3;
    private static final int CODE_SET = 4;
    private static final int CODE_MARK = 5;
    private static final int CODE_SHIFT = 6;
    private static final int CODE_RESIZE = 7;
    private int count;
    /**
     * Rewrite the log once more than 100 remove or set records have been written since the last
     * rewrite.
     */
    private static final int COUNT_LIMIT = 100;

    /**
     * Constructs a persistent vector
     * @param file the location to save the vector to
     * @param initialCapacity the initial capacity of the vector
     * @param capacityIncrement the amount by which the capacity is increased when the vector overflows.
     * @exception RuntimeException thrown if there is a problem reading or writting to the file
     * @see java.util.Vector#Vector
     */
    public PersistentVector(File file, int initialCapacity, int capacityIncrement)
            throws IOException {
        super(initialCapacity, capacityIncrement);
        this.file = file;
        tmpfile = new File(file.toString() + ".tmp");
        recover();
    }

    /**
     * Constructs a persistent vector
     * @param file the location to save the vector to
     * @param initialCapacity the initial capacity of the vector
     * @exception RuntimeException thrown if there is a problem reading or writting to the file
     * @see java.util.Vector#Vector
     */
    public PersistentVector(File file, int initialCapacity)
            throws IOException {
        this(file, initialCapacity, 0);
    }

    /**
     * Constructs a persistent vector with an initial capacity of 10
     * @param file the location to save the vector to
     * @exception RuntimeException thrown if there is a problem reading or writting to the file
     * @see java.util.Vector#Vector
     */
    public PersistentVector(File file)
            throws IOException {
        this(file, 10);
    }

    /**
     * set the element at the specified location
     * @param obj the element to set
     * @param index the location to set it at
     * @see java.util.Vector#setElementAt
     */
    public synchronized void setElementAt(Object obj, int index) {
        // The record is written after the in-memory change succeeds, so only applied changes reach
        // the log and a rewrite sees the current state.
        super.setElementAt(obj, index);
        updateFile(CODE_SET, obj, index);
    }

    /**
     * removes the element at the specified location
     * @param index the position to remove
     * @see java.util.Vector#removeElementAt
     */
    public synchronized void removeElementAt(int index) {
        super.removeElementAt(index);
        updateFile(CODE_REMOVE, null, index);
    }

    /**
     * inserts an element at the specified location
     * @param obj the object to insert
     * @param index the position to insert it at
     * @see java.util.Vector#insertElementAt
     */
    public synchronized void insertElementAt(Object obj, int index) {
        super.insertElementAt(obj, index);
        updateFile(CODE_INSERT, obj, index);
    }

    /**
     * add an element at the end of the vector
     * @param obj the object to add
     * @see java.util.Vector#addElement
     */
    public synchronized void addElement(Object obj) {
        updateFile(CODE_ADD, obj, -1);
        super.addElement(obj);
    }

    /**
     * Remove the first occurrence of the specified object from the vector
     * @param obj the object to remove
     * @see java.util.Vector#removeElement
     */
    public synchronized boolean removeElement(Object obj) {
        // The removal is recorded by removeElementAt, which the superclass calls
        return super.removeElement(obj);
    }

    /**
     * remove all elements from the vector
     * @see java.util.Vector#removeAllElements
     */
    public synchronized void removeAllElements() {
        super.removeAllElements();
        clearFile();
    }

    /**
     * append the specified object to the list
     * @param o the object to append
     * @see java.util.List#add
     */
    public boolean add(Object o) {
        this.addElement(o);
        return true;
    }

    /**
     * remove an element from the list
     * @param o the object to remove
     * @see java.util.List#remove
     */
    public boolean remove(Object o) {
        return this.removeElement(o);
    }

    /**
     * Insert an element at the specified index
     * @param index the position to insert the object at
     * @param element the lobect to insert
     * @see java.util.List#add
     */
    public void add(int index, Object element) {
        this.insertElementAt(element, index);
    }

    /**
     * remove an element from the list
     * @param index the position to remove
     * @see java.util.List#remove
     */
    public synchronized Object remove(int index) {
        // The record holds only the index. Replay removes whatever element is at that position.
        Object removed = super.remove(index);
        updateFile(CODE_REMOVE, null, index);
        return removed;
    }

    /**
     * Append all of the elements in the specified collection to the list
     * @param c the collection of objects to append
     * @see java.util.List#addAll
     */
    public synchronized boolean addAll(Collection c) {
        int numNew = c.size();
        Iterator i = c.iterator();

        // Grow elementData vector if necessary
        updateFile(CODE_RESIZE, null, (elementCount + numNew));
        ensureCapacity(elementCount + numNew);

        while (i.hasNext()) {
            addElement(i.next());
        }
        return numNew != 0;
    }

    /**
     * remove all the elements in the collection from the list
     * @param c the collection of objects to remove
     * @see java.util.List#removeAll
     */
    public synchronized boolean removeAll(Collection c) {
        Iterator i = c.iterator();
        boolean modified = false;

        while (i.hasNext()) {
            Object o = i.next();
            while (removeElement(o)) {
                modified = true;
            }
        }
        return modified;
    }

    /**
     * remove all elements from the list that are not in the specified colection
     * @param c the collection of objects to retain
     * @see java.util.List#retainAll
     */
    public synchronized boolean retainAll(Collection c) {
        int i;
        int numOld = size();
        boolean modified = false;
        Iterator e = iterator();

        // The loop runs exactly numOld steps, so each original element is visited once even as
        // elements are removed.
        for (i = 0; i < numOld; i++) {
            if (!c.contains(e.next())) {
                // The iterator removes through remove(int), which records the change
                e.remove();
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Insert al of the elements from the specified collection into the list at the specified index
     * @param index the position to insert the objects at
     * @param c the collection to insert
     * @see java.util.List#addAll
     */
    public synchronized boolean addAll(int index, Collection c) {
        int numNew = c.size();
        Iterator iter = c.iterator();

        // Grow elementData vector if necessary
        updateFile(CODE_RESIZE, null, (elementCount + numNew));
        ensureCapacity(elementCount + numNew);

        int numMoved = elementCount - index;
        if (numMoved >= 0) {
            // A mark record stores the start index and a shift record stores the distance.
            // recover() replays the pair as one arraycopy.
            updateFile(CODE_MARK, null, index);
            updateFile(CODE_SHIFT, null, numNew);

            System.arraycopy(elementData, index, elementData, index + numNew, numMoved);
            elementCount += numNew;
        }
        while (iter.hasNext()) {
            Object o = iter.next();
            // Each inserted element is also logged a second time through setElementAt, so every
            // element produces two set records. Both of them count toward COUNT_LIMIT.
            updateFile(CODE_SET, o, index);
            setElementAt(o, index++);
        }
        return numNew != 0;
    }

    /**
     * Update the disk after a change in state
     * @param code the type of change
     * @param value the value that was affected 
     * @param index the index affected by the change
     */
    private synchronized void updateFile(int code, Object value, int index) {
        try {
            pout.reset();
            pout.writeInt(code);
            pout.writeObject(value);
            pout.writeInt(index);
            pout.flush();
            // Only remove and set records count toward the limit. Add, insert, mark, shift and
            // resize records are never counted.
            if (code == CODE_REMOVE || code == CODE_SET) {
                count++;
            }
            if (count > COUNT_LIMIT) {
                pout.close();
                // The rewrite writes every live element as an add record with index -1. Replaying
                // those records rebuilds the vector in order.
                file.renameTo(tmpfile);
                pout = new ObjectOutputStream(new FileOutputStream(file));
                for (int i = 0; i < elementCount; i++) {
                    pout.writeInt(CODE_ADD);
                    pout.writeObject(elementData[i]);
                    pout.writeInt(-1);
                }
                pout.flush();
                tmpfile.delete();
                count = 0;
            }
        } catch (IOException e) {
            throw new RuntimeException("Error in updating the file: " + file + "; raised by " + e);
        }
    }

    /**
     * Clear the disk file after a reset and reopen for updates
     */
    private synchronized void clearFile() {
        try {
            pout.close();
            // Opening a new FileOutputStream truncates the log to an empty stream.
            pout = new ObjectOutputStream(new FileOutputStream(file));
        } catch (IOException e) {
            throw new RuntimeException("Error in updating the file: " + file + "; raise by " + e);
        }
        count = 0;
    }

    /**
     * recover from the disk file
     */
    private synchronized void recover() {
        try {
            // If tmpfile already exists, an earlier rewrite was interrupted, and that file is the
            // one replayed.
            if (!tmpfile.exists() && file.exists()) {
                file.renameTo(tmpfile);
            }
            pout = new ObjectOutputStream(new FileOutputStream(file));

            if (tmpfile.exists()) {
                ObjectInputStream pin = new ObjectInputStream(new FileInputStream(tmpfile));
                int markindex = -1;
                while (pin.available() > 0) {
                    int code = pin.readInt();
                    Object value = pin.readObject();
                    int index = pin.readInt();
                    switch (code) {
                        case CODE_ADD:
                            super.addElement(value);
                            break;
                        case CODE_INSERT:
                            super.insertElementAt(value, index);
                            break;
                        case CODE_REMOVE:
                            super.removeElementAt(index);
                            break;
                        case CODE_SET:
                            super.setElementAt(value, index);
                            break;
                        // The mark only sets the start point for the next shift. On its own it
                        // changes nothing.
                        case CODE_MARK:
                            markindex = index;
                            break;
                        case CODE_SHIFT:
                            // This mirrors the arraycopy done in addAll(int, Collection). The
                            // slots after it are then filled by the set records that follow.
                            System.arraycopy(elementData, markindex, elementData, markindex + index, (elementCount - markindex));
                            elementCount += index;
                            break;
                        case CODE_RESIZE:
                            super.ensureCapacity(index);
                            break;
                    }
                }
                pin.close();

                // Restore file
                for (int i = 0; i < elementCount; i++) {
                    pout.writeInt(CODE_ADD);
                    pout.writeObject(elementData[i]);
                    pout.writeInt(-1);
                }
                pout.flush();
                tmpfile.delete();
            }
        } catch (Exception e) {
            throw new RuntimeException("Error in recovering from the file: " + file + "; raised by " + e);
        }
    }

    /**
     * close the disk file
     */
    protected void finalize() throws Throwable {
        try {
            pout.close();
        } finally {
            super.finalize();
        }
    }
}
