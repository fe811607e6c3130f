package com.sap.aii.af.sdk.xi.util;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * PrimitiveVector implements a resizing array for values of one primitive type.
 * <p>
 * A client can add, remove and change values at a certain index to the array
 * like the Vector class does.
 * 
 */
public class PrimitiveVector  implements Cloneable, Serializable {

  /**
   * Holds one of the TYPE_ codes; every typed accessor checks it before casting data, so it must
   * never change after construction.
   */
  private int       type;
  /**
   * Always a primitive array whose component type matches type; its length is the capacity, and
   * only the first size slots are live.
   */
  private Object    data;
  /**
   * Number of live elements, always between 0 and the length of data; slots from size up to the
   * capacity are kept at zero or false.
   */
  private int       size;
  /**
   * When positive, growth adds this many slots; when zero or negative, growth doubles the
   * capacity.
   */
  private int       capacityIncrement;

  /**
   * The type codes are the JVM descriptor letters for each primitive, so (char)type prints a
   * readable letter in error messages.
   */
  public static final int TYPE_BYTE    = (byte)'B';
  public static final int TYPE_CHAR    = (byte)'C';
  public static final int TYPE_DOUBLE  = (byte)'D';
  public static final int TYPE_FLOAT   = (byte)'F';
  public static final int TYPE_INT     = (byte)'I';
  public static final int TYPE_LONG    = (byte)'J';
  public static final int TYPE_SHORT   = (byte)'S';
  public static final int TYPE_BOOLEAN = (byte)'Z';

  /**
   * Creates a resizing array of the given type with an
   * initial capacity of 10 and no capacity increment.
   * 
   * @param type  the primitive type
   * @throws IllegalArgumentException
   */

  public PrimitiveVector(int type) {
      this(type, 10);
  }

  /**
   * Creates a resizing array of the given type with the specified
   * initial capacity an no capacity increment.
   * 
   * @param type  the primitive type
   * @param initialCapacity  the initial capacity
   * @throws IllegalArgumentException
   */

  public PrimitiveVector(int type, int initialCapacity) {
    this(type, initialCapacity, 0);
  }

  /**
   * Creates a resizing array of the given type with the specified
   * initial capacity and specified capacity increment.
   * 
   * @param  type  the primitive type
   * @param  initialCapacity  the initial capacity
   * @param  capacityIncrement the increment
   * @throws IllegalArgumentException
   */

  public PrimitiveVector(int type, int initialCapacity, int capacityIncrement) {
    // type is stored before allocate runs; an unknown code makes allocate throw, so no instance
    // ever holds an unsupported type.
    this.type = type;
    if (initialCapacity < 0) {
      throw new IllegalArgumentException("Illegal Capacity: "+initialCapacity);
    }
    this.capacityIncrement = capacityIncrement;
    data = allocate(type, initialCapacity);
  }

  /**
   * Builds an array of the requested primitive type, zero-filled by the language; a negative
   * capacity or an unknown type code throws IllegalArgumentException.
   */
  private static Object allocate(int type, int capacity) {
    if (capacity < 0) throw new IllegalArgumentException("capacity: "+capacity);
    switch (type) {
      case TYPE_BYTE :    return new byte[capacity];
      case TYPE_CHAR :    return new char[capacity];
      case TYPE_DOUBLE :  return new double[capacity];
      case TYPE_FLOAT :   return new float[capacity];
      case TYPE_INT :     return new int[capacity];
      case TYPE_LONG :    return new long[capacity];
      case TYPE_SHORT :   return new short[capacity];
      case TYPE_BOOLEAN : return new boolean[capacity];
    }
    throw new IllegalArgumentException("type: "+(char)type);
  }

  /**
   * Clears the slots in [start, end) so removed elements do not linger past size; an empty range
   * does nothing, and the bounds check never tests start against end.
   */
  private void zeros(int start, int end) {
      if (start < 0 || end > Array.getLength(data)) {
          throw new IllegalArgumentException("range ("+start+", "+end+")");
      }
      switch (type) {
          case TYPE_BYTE :    for (int i=start; i < end; i++) ((byte[])data)[i] = 0; break;
          case TYPE_CHAR :    for (int i=start; i < end; i++) ((char[])data)[i] = 0; break;
          case TYPE_DOUBLE :  for (int i=start; i < end; i++) ((double[])data)[i] = 0; break;
          case TYPE_FLOAT :   for (int i=start; i < end; i++) ((float[])data)[i] = 0; break;
          case TYPE_INT :     for (int i=start; i < end; i++) ((int[])data)[i] = 0; break;
          case TYPE_LONG :    for (int i=start; i < end; i++) ((long[])data)[i] = 0; break;
          case TYPE_SHORT :   for (int i=start; i < end; i++) ((short[])data)[i] = 0; break;
          case TYPE_BOOLEAN : for (int i=start; i < end; i++) ((boolean[])data)[i] = false; break;
      }
  }

  /**
   * Returns the type.
   * 
   * @return the type
   */

  public int getType() { return type;}

  /**
   * Copies the components into the assumed to be compatible
   * array of the specified type.
   * 
   * @param anArray  the array the components get copied to
   * @see IllegalArgumentException
   */

  public void copyInto(Object anArray) {
    // The class must match exactly, so an int[] target for a long vector is rejected even though
    // arraycopy could widen; a null anArray throws NullPointerException here.
    if (!(anArray.getClass().equals(data.getClass()))) {
      throw new IllegalArgumentException("anArray incompatible with type: "+(char)type);
    }
    // Only size elements are copied; a target shorter than size makes arraycopy throw
    // IndexOutOfBoundsException.
    System.arraycopy(data, 0, anArray, 0, size);
  }

  /**
   * Reallocates the internal data array so that
   * it assumes the size of the internal array.
   */

  public void trimToSize() {
    // A vector that is already tight is left alone; trimming an empty vector leaves a zero-length
    // array.
    if (size < Array.getLength(data)) {
      Object olddata = data;
      data = allocate(type, size);
      System.arraycopy(olddata, 0, data, 0, size);
    }
  }

  /**
   * Reallocates the internal data array so that
   * it will fit at least the specified elements.
   * 
   * @param minCapacity the minimum capacity so
   *                    that there is no further
   *                    reallocation necessary
   */

  public void ensureCapacity(int minCapacity) {
    // Growth policy, for example: capacity 10 with no increment grows to 20, with increment 4 to
    // 14, and a minCapacity of 50 overrides both to 50.
    int oldCapacity = Array.getLength(data);
    if (minCapacity > oldCapacity) {
      Object olddata = data;
      int newCapacity = (capacityIncrement > 0) ?
                        (oldCapacity + capacityIncrement) : (oldCapacity * 2);
      // Doubling a zero-length array gives zero, so this floor is what lets a vector created with
      // capacity 0 ever grow.
      if (newCapacity < minCapacity) newCapacity = minCapacity;
      data = allocate(type, newCapacity);
      // Only the live prefix is copied; the new tail is already zero from allocation.
      System.arraycopy(olddata, 0, data, 0, size);
    }
  }

  /**
   * Changes the size of the PrimitiveVector data array. If the new size is
   * greater than the current size, new zero-valued items are added to the
   * end of the array. If the new size is less than the current size,
   * items in excess of newSize are discarded.
   * 
   * @param newSize The data array's new size.
   */
  public void setSize(int newSize)  {
      // Growing relies on the tail slots already being zero, which zeros keeps true on every
      // shrink and removal, so new elements read as zero without being written.
      if (newSize > size) ensureCapacity(newSize);
      else                zeros(newSize, size);
      size = newSize;
  }

  /**
   * Returns the capacity of the PrimitiveVector's data array.
   * 
   * @return the capacity of the PrimitiveVector's data array.
   */

  public int capacity() {
    return Array.getLength(data);
  }

  /**
   * Returns the number of elements stored in this PrimitiveVector.
   * 
   * @return the number of elements stored in this PrimitiveVector.
   */

  public int size() {
    return size;
  }

  /**
   * Tests if PrimitiveVector contains any elements.
   * 
   * @return true, if PrimitiveVector contains no elements;
   *         false, otherwise
   */

  public boolean isEmpty() {
    return size == 0;
  }

  /**
   * Returns the element of the specified object type
   * at the given index. *
   * 
   * @param index  index of element to return
   * @return element at specified index
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized byte elementByteAt(int index) {
    // The index is checked only against the array length, so a read between size and the capacity
    // returns a zero slot instead of throwing.
    if (type != TYPE_BYTE) throw new RuntimeException("incompatible type: "+(char)type);
    return ((byte[])data)[index];
  }

  /**
   * Returns the element of the specified object type
   * at the given index. *
   * 
   * @param index  index of element to return
   * @return element at specified index
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized char elementCharAt(int index) {
    if (type != TYPE_CHAR) throw new RuntimeException("incompatible type: "+(char)type);
    return ((char[])data)[index];
  }

  /**
   * Returns the element of the specified object type
   * at the given index. *
   * 
   * @param index  index of element to return
   * @return element at specified index
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized double elementDoubleAt(int index) {
    if (type != TYPE_DOUBLE) throw new RuntimeException("incompatible type: "+(char)type);
    return ((double[])data)[index];
  }

  /**
   * Returns the element of the specified object type
   * at the given index. *
   * 
   * @param index  index of element to return
   * @return element at specified index
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized float elementFloatAt(int index) {
    if (type != TYPE_FLOAT) throw new RuntimeException("incompatible type: "+(char)type);
    return ((float[])data)[index];
  }

  /**
   * Returns the element of the specified object type
   * at the given index. *
   * 
   * @param index  index of element to return
   * @return element at specified index
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized int elementIntAt(int index) {
    if (type != TYPE_INT) throw new RuntimeException("incompatible type: "+(char)type);
    return ((int[])data)[index];
  }

  /**
   * Returns the element of the specified object type
   * at the given index. *
   * 
   * @param index  index of element to return
   * @return element at specified index
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized long elementLongAt(int index) {
    if (type != TYPE_LONG) throw new RuntimeException("incompatible type: "+(char)type);
    return ((long[])data)[index];
  }

  /**
   * Returns the element of the specified object type
   * at the given index. *
   * 
   * @param index  index of element to return
   * @return element at specified index
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized short elementShortAt(int index) {
    if (type != TYPE_SHORT) throw new RuntimeException("incompatible type: "+(char)type);
    return ((short[])data)[index];
  }

  /**
   * Returns the element of the specified object type
   * at the given index. *
   * 
   * @param index  index of element to return
   * @return element at specified index
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized boolean elementBooleanAt(int index) {
    if (type != TYPE_BOOLEAN) throw new RuntimeException("incompatible type: "+(char)type);
    return ((boolean[])data)[index];
  }

  /**
   * Sets the element at the given index to the
   * specified object value.
   * 
   * @param obj  object to update element with
   * @param index  index of element to update
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void setElementByteAt(byte obj, int index) {
    if (type != TYPE_BYTE) throw new RuntimeException("incompatible type: "+(char)type);
    // Writes must fall within size; without this check a value could be put into a dead slot that
    // setSize would later expose.
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
    }
    ((byte[])data)[index] = obj;
  }

  /**
   * Sets the element at the given index to the
   * specified object value.
   * 
   * @param obj  object to update element with
   * @param index  index of element to update
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void setElementCharAt(char obj, int index) {
    if (type != TYPE_CHAR) throw new RuntimeException("incompatible type: "+(char)type);
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
    }
    ((char[])data)[index] = obj;
  }

  /**
   * Sets the element at the given index to the
   * specified object value.
   * 
   * @param obj  object to update element with
   * @param index  index of element to update
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void setElementDoubleAt(double obj, int index) {
    if (type != TYPE_DOUBLE) throw new RuntimeException("incompatible type: "+(char)type);
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
    }
    ((double[])data)[index] = obj;
  }

  /**
   * Sets the element at the given index to the
   * specified object value.
   * 
   * @param obj  object to update element with
   * @param index  index of element to update
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void setElementFloatAt(float obj, int index) {
    if (type != TYPE_FLOAT) throw new RuntimeException("incompatible type: "+(char)type);
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
    }
    ((float[])data)[index] = obj;
  }

  /**
   * Sets the element at the given index to the
   * specified object value.
   * 
   * @param obj  object to update element with
   * @param index  index of element to update
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void setElementIntAt(int obj, int index) {
    if (type != TYPE_INT) throw new RuntimeException("incompatible type: "+(char)type);
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
    }
    ((int[])data)[index] = obj;
  }

  /**
   * Sets the element at the given index to the
   * specified object value.
   * 
   * @param obj  object to update element with
   * @param index  index of element to update
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void setElementLongAt(long obj, int index) {
    if (type != TYPE_LONG) throw new RuntimeException("incompatible type: "+(char)type);
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
    }
    ((long[])data)[index] = obj;
  }

  /**
   * Sets the element at the given index to the
   * specified object value.
   * 
   * @param obj  object to update element with
   * @param index  index of element to update
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void setElementShortAt(short obj, int index) {
    if (type != TYPE_SHORT) throw new RuntimeException("incompatible type: "+(char)type);
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
    }
    ((short[])data)[index] = obj;
  }

  /**
   * Sets the element at the given index to the
   * specified object value.
   * 
   * @param obj  object to update element with
   * @param index  index of element to update
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void setElementBooleanAt(boolean obj, int index) {
    if (type != TYPE_BOOLEAN) throw new RuntimeException("incompatible type: "+(char)type);
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
    }
    ((boolean[])data)[index] = obj;
  }

  /**
   * Deletes an element at the given index. All elements above
   * the given index will be shifted by one index to the beginning.
   * 
   * @param index  index of element to delete
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void removeElementAt(int index) {
    // Both bounds are checked before anything moves, so a bad index leaves the vector unchanged.
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
    }
    if (index < 0) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    // j is the count of elements after index; removing the last element, for example index 4 with
    // size 5, gives j = 0 and nothing is copied.
    int j = size - index - 1;
    if (j > 0) System.arraycopy(data, index + 1, data, index, j);
    // Clears the now duplicated last slot so the zero-tail rule still holds after the shift.
    zeros(size-1, size);
    size--;
  }

  /**
   * Makes room for an element at the given index. All elements above
   * the given index will be shifted by one index to the end.
   * 
   * @param index  index of element position
   * @throws ArrayIndexOutOfBoundsException
   */

  private void insertElementPrepare(int index) {
    // index may equal size, which appends; a negative index is not checked here and makes
    // arraycopy throw after capacity may already have grown.
    if (index >= size + 1) {
      throw new ArrayIndexOutOfBoundsException(index + " > " + size);
    }
    // Capacity must exist before the shift, because arraycopy writes to index + 1 up to the new
    // size.
    ensureCapacity(size + 1);
    System.arraycopy(data, index, data, index + 1, size - index);
    // size goes up before the typed caller stores the value, so the slot at index is live once the
    // store runs.
    size++;
  }

  /**
   * Inserts an object value at the given index. All elements above
   * the given index will be shifted by one index to the end.
   * 
   * @param obj  object to insert
   * @param index  index of element position
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void insertElementByteAt(byte obj, int index) {
    if (type != TYPE_BYTE) throw new RuntimeException("incompatible type: "+(char)type);
    insertElementPrepare(index);
    ((byte[])data)[index] = obj;
  }

  /**
   * Inserts an object value at the given index. All elements above
   * the given index will be shifted by one index to the end.
   * 
   * @param obj  object to insert
   * @param index  index of element position
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void insertElementCharAt(char obj, int index) {
    if (type != TYPE_CHAR) throw new RuntimeException("incompatible type: "+(char)type);
    insertElementPrepare(index);
    ((char[])data)[index] = obj;
  }

  /**
   * Inserts an object value at the given index. All elements above
   * the given index will be shifted by one index to the end.
   * 
   * @param obj  object to insert
   * @param index  index of element position
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void insertElementDoubleAt(double obj, int index) {
    if (type != TYPE_DOUBLE) throw new RuntimeException("incompatible type: "+(char)type);
    insertElementPrepare(index);
    ((double[])data)[index] = obj;
  }

  /**
   * Inserts an object value at the given index. All elements above
   * the given index will be shifted by one index to the end.
   * 
   * @param obj  object to insert
   * @param index  index of element position
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void insertElementFloatAt(float obj, int index) {
    if (type != TYPE_FLOAT) throw new RuntimeException("incompatible type: "+(char)type);
    insertElementPrepare(index);
    ((float[])data)[index] = obj;
  }

  /**
   * Inserts an object value at the given index. All elements above
   * the given index will be shifted by one index to the end.
   * 
   * @param obj  object to insert
   * @param index  index of element position
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void insertElementIntAt(int obj, int index) {
    if (type != TYPE_INT) throw new RuntimeException("incompatible type: "+(char)type);
    insertElementPrepare(index);
    ((int[])data)[index] = obj;
  }

  /**
   * Inserts an object value at the given index. All elements above
   * the given index will be shifted by one index to the end.
   * 
   * @param obj  object to insert
   * @param index  index of element position
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void insertElementLongAt(long obj, int index) {
    if (type != TYPE_LONG) throw new RuntimeException("incompatible type: "+(char)type);
    insertElementPrepare(index);
    ((long[])data)[index] = obj;
  }

  /**
   * Inserts an object value at the given index. All elements above
   * the given index will be shifted by one index to the end.
   * 
   * @param obj  object to insert
   * @param index  index of element position
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void insertElementShortAt(short obj, int index) {
    if (type != TYPE_SHORT) throw new RuntimeException("incompatible type: "+(char)type);
    insertElementPrepare(index);
    ((short[])data)[index] = obj;
  }

  /**
   * Inserts an object value at the given index. All elements above
   * the given index will be shifted by one index to the end.
   * 
   * @param obj  object to insert
   * @param index  index of element position
   * @throws ArrayIndexOutOfBoundsException
   */

  public synchronized void insertElementBooleanAt(boolean obj, int index) {
    if (type != TYPE_BOOLEAN) throw new RuntimeException("incompatible type: "+(char)type);
    insertElementPrepare(index);
    ((boolean[])data)[index] = obj;
  }

  /**
   * Appends an element to the end of the PrimitiveVector.
   *
   * @param  obj the element to be appended
   */

  public synchronized void addElementByte(byte obj) {
    if (type != TYPE_BYTE) throw new RuntimeException("incompatible type: "+(char)type);
    // Growing first means the post-increment store below always lands inside the array.
    ensureCapacity(size + 1);
    ((byte[])data)[size++] = obj;
  }

  /**
   * Appends an element to the end of the PrimitiveVector.
   *
   * @param  obj the element to be appended
   */

  public synchronized void addElementChar(char obj) {
    if (type != TYPE_CHAR) throw new RuntimeException("incompatible type: "+(char)type);
    ensureCapacity(size + 1);
    ((char[])data)[size++] = obj;
  }

  /**
   * Appends an element to the end of the PrimitiveVector.
   *
   * @param  obj the element to be appended
   */

  public synchronized void addElementDouble(double obj) {
    if (type != TYPE_DOUBLE) throw new RuntimeException("incompatible type: "+(char)type);
    ensureCapacity(size + 1);
    ((double[])data)[size++] = obj;
  }

  /**
   * Appends an element to the end of the PrimitiveVector.
   *
   * @param  obj the element to be appended
   */

  public synchronized void addElementFloat(float obj) {
    if (type != TYPE_FLOAT) throw new RuntimeException("incompatible type: "+(char)type);
    ensureCapacity(size + 1);
    ((float[])data)[size++] = obj;
  }

  /**
   * Appends an element to the end of the PrimitiveVector.
   *
   * @param  obj the element to be appended
   */

  public synchronized void addElementInt(int obj) {
    if (type != TYPE_INT) throw new RuntimeException("incompatible type: "+(char)type);
    ensureCapacity(size + 1);
    ((int[])data)[size++] = obj;
  }

  /**
   * Appends an element to the end of the PrimitiveVector.
   *
   * @param  obj the element to be appended
   */

  public synchronized void addElementLong(long obj) {
    if (type != TYPE_LONG) throw new RuntimeException("incompatible type: "+(char)type);
    ensureCapacity(size + 1);
    ((long[])data)[size++] = obj;
  }

  /**
   * Appends an element to the end of the PrimitiveVector.
   *
   * @param  obj the element to be appended
   */

  public synchronized void addElementShort(short obj) {
    if (type != TYPE_SHORT) throw new RuntimeException("incompatible type: "+(char)type);
    ensureCapacity(size + 1);
    ((short[])data)[size++] = obj;
  }

  /**
   * Appends an element to the end of the PrimitiveVector.
   *
   * @param  obj the element to be appended
   */

  public synchronized void addElementBoolean(boolean obj) {
    if (type != TYPE_BOOLEAN) throw new RuntimeException("incompatible type: "+(char)type);
    ensureCapacity(size + 1);
    ((boolean[])data)[size++] = obj;
  }

  /**
   * Removes all elements from the PrimitiveVector.
   * After return, size equals zero. Note that this does not
   * reset the capacity (the max number of elements the
   * PrimitiveVector can store without having to grow).
   */

  public synchronized void removeAllElements() {
    // Clears the live slots so a later setSize or growth exposes zeros rather than old values; the
    // capacity stays the same.
    zeros(0, size);
    size = 0;
  }

  /**
   * Clone this PrimitiveVectors.
   * 
   * @return a clone of this PrimitiveVectors.
   */

  @Override
  public synchronized Object clone() {
    try {
      // super.clone shares data, so a private copy is made next; the copy is trimmed to size,
      // leaving the clone with capacity equal to size.
      PrimitiveVector v  = (PrimitiveVector)super.clone();
      v.data = allocate(type, size);
      System.arraycopy(data, 0, v.data, 0, size);
      v.size = size;
      return v;
    }
    catch (CloneNotSupportedException e) { 
      // this shouldn't happen, since we are Cloneable
      throw new InternalError();
    }
  }

  /** 
   * Convert this object into a primitive array.
   * 
   * @return this object as array
   */

  public synchronized Object toArray() {
      // The result length is exactly size, not the capacity, and it never shares storage with this
      // vector.
      Object result = allocate(type, size);
      System.arraycopy(data, 0, result, 0, size);
      return result;
  }

}
