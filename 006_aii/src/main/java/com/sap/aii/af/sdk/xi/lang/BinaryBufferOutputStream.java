package com.sap.aii.af.sdk.xi.lang;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Output stream that collects the written bytes in a {@link BinaryBuffer}, so they can be taken as
 * a {@link Binary} without another copy.
 */
public class BinaryBufferOutputStream extends OutputStream {

  protected BinaryBuffer buffer;

  public BinaryBufferOutputStream() {
    buffer = new BinaryBuffer();
  }

  public BinaryBufferOutputStream(int size) {
    // A negative size is rejected here before the buffer is created.
    if (size < 0) {
      throw new IllegalArgumentException("Negative initial size: " + size);
    }
    buffer = new BinaryBuffer(size);
  }

  public void write(int b) {
    buffer.append(b);
  }

  public void write(byte[] b, int off, int len) {
    buffer.append(b, off, len);
  }

  public void write(byte[] b) {
    buffer.append(b, 0, b.length);
  }

  /** Appends the bytes of a Binary. */
  public void write(Binary b) {
    buffer.append(b);
  }

  /** Appends bytes; the same as {@link #write(byte[], int, int)}. */
  public void append(byte[] b, int off, int len) {
    buffer.append(b, off, len);
  }

  public void append(byte[] b) {
    buffer.append(b, 0, b.length);
  }

  /** Writes all bytes collected so far to another stream. */
  public void writeTo(OutputStream out) throws IOException {
    byte[] bytes;
    int len;
    // Takes the array and length under the buffer's monitor and writes inside it. Only the first
    // len bytes of the array are written.
    synchronized (buffer) {
      bytes = buffer.getValue();
      len = buffer.length();
      out.write(bytes, 0, len);
    }
  }

  public void reset() {
    buffer.reset();
  }

  public int size() {
    return buffer.length();
  }

  public byte[] toByteArray() {
    return buffer.toByteArray();
  }

  /** The bytes written so far, sharing the buffer's array. */
  public Binary toBinary() {
    return buffer.toBinary();
  }

  public String toString() {
    return buffer.toString();
  }

  public String toString(String enc) throws UnsupportedEncodingException {
    // Decodes a copy of the bytes with the named charset; an unknown name throws
    // UnsupportedEncodingException.
    return new String(buffer.toByteArray(), enc);
  }

  /**
   * Nothing is released, so the stream can still be written and read after close.
   */
  public void close() {
  }
}
