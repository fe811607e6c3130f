package com.sap.aii.messaging.lang;

import java.io.Serializable;

/**
 * Growable byte buffer that hands its contents to a {@link Binary} without copying.
 * <p>
 * {@link Binary#Binary(BinaryBuffer)} calls {@link #setShared()} under the buffer's lock before it
 * takes the array from {@link #getValue()}; once shared, the next change to the buffer first copies
 * the array, so the Binary keeps seeing the bytes it was made from.
 */
public final class BinaryBuffer implements Serializable {

  private byte[] value;
  private int count;
  private boolean shared;

  public BinaryBuffer() {
    this(256);
  }

  public BinaryBuffer(int capacity) {
    // A negative capacity is clamped to 0; the first append then grows the array to max(minimum,
    // 2).
    value = new byte[capacity < 0 ? 0 : capacity];
  }

  /** Number of bytes held. */
  public synchronized int length() {
    return count;
  }

  /** Marks the array as handed out; the next change works on a copy. */
  synchronized void setShared() {
    shared = true;
  }

  /** The backing array; only the first {@link #length()} bytes are valid. */
  synchronized byte[] getValue() {
    return value;
  }

  private void ensureCapacity(int minimum) {
    // A shared array is replaced even when it still has room, so an append never writes into an
    // array that a Binary holds.
    if (shared || minimum > value.length) {
      int newCapacity = value.length;
      if (minimum > newCapacity) {
        // Growth is double plus two, e.g. 256 bytes grow to 514, or to the requested minimum if
        // that is larger.
        newCapacity = Math.max(minimum, newCapacity * 2 + 2);
      }
      byte[] newValue = new byte[newCapacity];
      System.arraycopy(value, 0, newValue, 0, count);
      value = newValue;
      shared = false;
    }
  }

  public synchronized BinaryBuffer append(int b) {
    ensureCapacity(count + 1);
    value[count++] = (byte) b;
    return this;
  }

  public BinaryBuffer append(byte[] b) {
    return append(b, 0, b.length);
  }

  public synchronized BinaryBuffer append(byte[] b, int off, int len) {
    // Written as off > b.length - len rather than off + len > b.length, so a large off plus len
    // cannot overflow int and slip past the check.
    if (off < 0 || len < 0 || off > b.length - len) {
      throw new BinaryIndexOutOfBoundsException(off + len);
    }
    ensureCapacity(count + len);
    System.arraycopy(b, off, value, count, len);
    count += len;
    return this;
  }

  public synchronized BinaryBuffer append(Binary b) {
    int len = b.length();
    ensureCapacity(count + len);
    b.getBytes(0, len, value, count);
    count += len;
    return this;
  }

  /** Empties the buffer; a shared array is left to its Binary. */
  public synchronized void reset() {
    if (shared) {
      // A new array of the same capacity, so the Binary keeps its bytes and the buffer keeps its
      // size.
      value = new byte[value.length];
      shared = false;
    }
    count = 0;
  }

  public synchronized byte[] toByteArray() {
    byte[] result = new byte[count];
    System.arraycopy(value, 0, result, 0, count);
    return result;
  }

  /** The contents as a Binary sharing this buffer's array. */
  public Binary toBinary() {
    return new Binary(this);
  }

  public synchronized String toString() {
    // Decodes with the platform default charset.
    return new String(value, 0, count);
  }
}
