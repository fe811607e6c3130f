/*
 * Window of values by position, read through RQPtr cursors from newPtr; slot i of array holds
 * position offset + i. Positions below the lowest cursor are dropped when the array grows or is
 * trimmed. getInt produces missing values through gainValue and counts reads, so that
 * reduceCapacity runs after nextCheck reads.
 */
package com.sap.aii.mappingtool.tf3;

import java.util.ArrayList;
import java.util.List;

/**
 * A buffer implementation for referencing objects during a mapping run
 */
public class RQBuffer {
  private static final int NEXT_CHECK_DENOM = 3;
  private static final int NEXT_CHECK_MIN = 50;

  private static final int RATIO_DENOM = 2;
  private static final int RATIO_MULT = 3;

  protected int index = -1;
  protected int offset = 0;

  private int nextCheck, reads, writes;
  private List ptrs;
  private Object[] array;

  public RQBuffer() {
    ptrs = new ArrayList();
    nextCheck = NEXT_CHECK_MIN;
    array = new Object[55];
  }

  /**
   * In contrast to <code>gainValue</code>, a produced Value <code>_v</code> will be added to the
   * queue.
   *
   * @param _v
   * @return true, if adding was possible
   */
  public boolean add(Object _v) {
    index++;
    writes++;
    int new_index = index;
    if (new_index - offset >= array.length) {
      ensureCapacity();
    }
    // After reset, offset can lie above the new positions, and such values are refused: with
    // offset 3, positions 0 to 2 are dropped and position 3 goes to slot 0.
    if (index - offset < 0) {
      return false;
    }
    array[index - offset] = _v;
    return true;
  }

  /**
   * Calls producer to obtain values
   */
  public void gainValue() {
    add("" + (index + 1));
  }

  /**
   * gets an object with a certain <code>_index</code>. It ensures, that th object in
   * <code>_index</code> has already been produces and contains a real value
   *
   * @param _index
   * @return the object at <code>_index</code>
   */
  public Object getInt(int _index) {
    if (_index < offset) {
      throw new IllegalStateException("Index " + _index + " is already dropped from buffer. Cur offset is " + offset);
    }
    while (_index > index) {
      gainValue();
    }
    Object val = array[_index - offset];
    reads++;
    if (reads > nextCheck) {
      reduceCapacity();
    }
    return val;
  }

  public Object getParameter(String string) {
    return null;
  }

  public RQPtr newPtr() {
    RQPtr ptr = createPtr();
    ptrs.add(ptr);
    return ptr;
  }

  public void reduceCapacity() {
    int min = getMin();
    int size = index - min + 1;
    // The trim target is 1.5 times the live span from the lowest cursor to index, at least 20.
    // Index 99 and lowest cursor 90 give span 10 and target 20, so a 55-slot array shrinks to 20
    // with offset 90.
    int rs = size * RATIO_MULT / RATIO_DENOM;
    if (rs < 20) {
      rs = 20;
    }

    if (array.length > rs) {
      int alSize;
      // With no writes since the last check, the array shrinks to the live span only, at least 5
      // slots.
      if (writes > 0) {
        alSize = rs;
      } else {
        alSize = size;
        if (alSize < 5) {
          alSize = 5;
        }
      }

      Object newArray[] = new Object[alSize];
      reportReduced(array.length - alSize);
      System.arraycopy(array, min - offset, newArray, 0, size);
      array = newArray;
      for (int i = size; i < array.length; i++) {
        array[i] = null;
      }
      offset = min;
    } else {
      int dropCount = min - offset;
      for (int i = 0; i < dropCount; i++) {
        array[i] = null;
      }
    }

    calcCheck(size);
  }

  public void reset() {
    offset = getMin();
    index = -1;

    reads = 0;
    writes = 0;
    nextCheck = NEXT_CHECK_MIN;

    array = new Object[5];
    reportReduced(array.length - 5);
  }

  protected RQPtr createPtr() {
    return new RQPtr(this);
  }

  protected void reportAdded(int _cnt) {}

  protected void reportReduced(int _cnt) {}

  private void calcCheck(int _size) {
    reads = 0;
    writes = 0;

    // The next trim check comes after a third of the span times the cursor count reads, at least
    // 50: span 299 with two cursors gives 200.
    nextCheck = (_size + 1) * ptrs.size() / NEXT_CHECK_DENOM;
    int third = (_size + 1) / NEXT_CHECK_DENOM;
    if (nextCheck < NEXT_CHECK_MIN) {
      nextCheck = NEXT_CHECK_MIN;
    }
  }

  private void ensureCapacity() {
    int min = getMin();
    int size = index - min;

    Object newArray[];
    // The new value's slot is not counted in size. If 1.5 times the span plus one fits, live
    // entries shift to the front of the same array instead of a new one being allocated.
    int newSize = size * RATIO_MULT / RATIO_DENOM + 1;
    if (newSize <= array.length) {
      newArray = array;
      System.arraycopy(array, min - offset, newArray, 0, size);
    } else {
      newArray = new Object[newSize];
      reportAdded(newSize - array.length);
      System.arraycopy(array, min - offset, newArray, 0, size);
      array = newArray;
    }

    offset = min;
    for (int i = size; i < array.length; i++) {
      array[i] = null;
    }

    calcCheck(size);
  }

  /**
   * Lowest position still needed, taken over index and every cursor; with no cursors it is index
   * itself.
   */
  private int getMin() {
    int min = index;
    for (int i = 0; i < ptrs.size(); i++) {
      RQPtr ptr = (RQPtr) ptrs.get(i);
      int ind = ptr.index();
      if (ind < min) {
        min = ind;
      }
    }
    return min;
  }
}
