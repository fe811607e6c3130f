/*
 * Collects text in a StringBuffer and writes it to the stream as bytes in the chosen encoding,
 * defaulting to UTF-8 when none is given. Buffered text goes out when the buffer passes FLUSH_SIZE
 * characters, on every print if autoflush is set, and before raw bytes are written or the stream
 * is closed, so output keeps its order.
 */
package com.sap.aii.mappingtool.tf3;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffers strings and writes them encoded (UTF-8 by default) to an output stream.
 * Errors are not thrown but recorded and can be queried with <code>isError</code>
 * and <code>getException</code>.
 */
public class PWriter {
  private static final int FLUSH_SIZE = 2000;
  private OutputStream stream;
  private String enc;
  private boolean trouble = false;
  private Exception exc;
  private StringBuffer sb;
  public boolean autoflush = false;

  public PWriter(OutputStream stream) {
    this(stream, null);
  }

  public PWriter(OutputStream ous, String encoding) {
    if (ous == null) {
      throw new NullPointerException("Stream is null");
    }
    stream = ous;
    enc = encoding;
    sb = new StringBuffer();
    if (enc == null) {
      enc = "UTF-8";
    }
  }

  public void println(String s) {
    print(s + '\n');
  }

  public void print(String s) {
    sb.append(s);
    // With 2000 as the limit, the buffer is written once it holds 2001 or more characters, not on
    // reaching exactly 2000.
    if (autoflush || sb.length() > FLUSH_SIZE) {
      flush();
    }
  }
  
  public void flush() {
    try {
      if (sb.length() > 0) {
        // An unknown charset name lands in the catch below together with write failures and is
        // recorded, not thrown.
        byte[] bytes = sb.toString().getBytes(enc);
        sb.setLength(0);// retain capacity
        stream.write(bytes, 0, bytes.length);
      }
    } catch (Exception ex) {
      trouble = true;
      exc = ex;
    }
  }

  public boolean isError() {
    return trouble;
  }

  public Exception getException() {
    return exc;
  }

  public OutputStream getStream() {
    return stream;
  }

  public void write(byte[] array) {
      try {
         // Pending text goes out first so the raw bytes follow it in the stream.
         flush();
        stream.write(array);
      } catch (IOException ex) {
        trouble = true;
        exc = ex;
      }
  }

  public void setAutoflush(boolean autoflush) {
    this.autoflush = autoflush;
  }

  public void close() {
    try {
      flush();
      stream.close();
    } catch (IOException e) {
      trouble = true;
      exc = e;
    }
  }
}
