/*
 * Wraps a stream so that each read counts its bytes in read_yet and, when BlobServices.debug is
 * set, also copies them to it. At end of data a stream without mark support closes itself, and
 * every later read then answers -1. setStream swaps in a byte array as the source, and finalize
 * closes a stream that is still open.
 */
package com.sap.aii.util.blob.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is a wrapper of InputStream that counts the bytes read and
 * closes itself at end of stream unless marks are supported.
 */
class InputStreamLoc extends FilterInputStream {
  int      read_yet = 0;
  private boolean closed = false;

  /**
   * The class object is looked up once through classForName and kept in inputStreamLocClass; a
   * missing class surfaces as NoClassDefFoundError.
   */
  private final static Logger logger = Logger.getLogger ((InputStreamLoc.inputStreamLocClass != null ? InputStreamLoc.inputStreamLocClass : (inputStreamLocClass=classForName ("com.sap.aii.util.blob.api.InputStreamLoc"))).getName());


  public InputStreamLoc (InputStream in) {
    super(in);
    logger.fine ("created InputStreamLoc " + this + "as wrapper for " + in);
  }


  public synchronized int read() throws IOException {
    if (closed)
      return -1;
    int c = super.read();
    if (testForOpen (c))
    {
      ++read_yet;
      if (BlobServices.debug != null) BlobServices.debug.write (c);
    }
    return c;
  }


  public synchronized int read (byte[] b) throws IOException {
    return read (b, 0, b.length);
  }


  public synchronized int read (byte[] b, int off, int len) throws IOException {
    if (closed)
      return -1;
    int n = super.read (b, off, len);
    // n is -1 at end of data; otherwise n bytes are added to the count, which is 0 bytes when len
    // is 0.
    if (testForOpen (n))
    {
      read_yet += n;
      if (BlobServices.debug != null) BlobServices.debug.write (b, off, n);
    }
    return n;
  }


  void setStream (byte[] b) {
    in = new ByteArrayInputStream (b);
    // ByteArrayInputStream supports marks, so after this swap testForOpen no longer closes the
    // stream at its end. A non-empty array also clears an earlier closed state.
    closed = b.length == 0; // an empty stream counts as closed
  }


  public void close() throws IOException {
    if (closed)
      return;
    super.close();
    closed = true;
  }


  protected void finalize()
    throws Throwable
  {
    if (!closed) {
      if (logger.isLoggable (Level.FINEST))
        logger.finest ("Stream " + this + " is closed in finalizer");
      try {
        close();
      }
      catch (Exception x) {
        logger.warning ("Closing failed", x);
      }
    }

    super.finalize();
  }


  private boolean testForOpen (int n) throws IOException {
    if (n != -1)
      return true;
    else
    {
      // no further read() calls are necessary
      if (!markSupported())
        close();
      return false;
    }
  }


  static Class classForName (String s) {
    Class cl = null;
    try {
      cl = Class.forName (s);
    }
    catch (ClassNotFoundException cx) {
      throw new NoClassDefFoundError (cx.getMessage());
    }
    return cl;
  }

  static Class inputStreamLocClass;
 }
