/*
 * Reads a Binary as an InputStream by index, without copying it first; pos is the next byte to
 * read, mark is the position reset returns to, and a null Binary reads as empty.
 */
package com.sap.aii.af.sdk.xi.lang;

import java.io.InputStream;

/**
 * Input stream that reads the bytes of a {@link Binary} without copying them first.
 */
public class BinaryBufferInputStream extends InputStream {

  protected Binary binary;
  protected int pos;
  protected int mark;

  public BinaryBufferInputStream(Binary binary) {
    this.binary = binary == null ? new Binary() : binary;
  }

  public synchronized int read() {
    // Masking with 0xff turns signed bytes into 0..255, so a byte of -1 reads as 255 and only the
    // end of data returns -1.
    return pos < binary.length() ? (binary.byteAt(pos++) & 0xff) : -1;
  }

  public synchronized int read(byte[] b, int off, int len) {
    if (off < 0 || len < 0 || len > b.length - off) {
      throw new IndexOutOfBoundsException();
    }
    int avail = binary.length() - pos;
    if (avail <= 0) {
      // A zero-length read at the end returns 0, not -1.
      return len == 0 ? 0 : -1;
    }
    int n = Math.min(len, avail);
    binary.getBytes(pos, pos + n, b, off);
    pos += n;
    return n;
  }

  public synchronized long skip(long n) {
    // Clamps n to between 0 and the bytes left; with length 10, pos 8 and n 5 it skips 2.
    long k = Math.min(Math.max(n, 0), (long) binary.length() - pos);
    pos += (int) k;
    return k;
  }

  public synchronized int available() {
    return binary.length() - pos;
  }

  public boolean markSupported() {
    return true;
  }

  /**
   * readlimit is ignored, because every byte stays in the Binary.
   */
  public synchronized void mark(int readlimit) {
    mark = pos;
  }

  public synchronized void reset() {
    pos = mark;
  }

  public void close() throws java.io.IOException {
  }
}
