package com.sap.aii.utilxi.blob.api;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is the implementation of AIIBlob.
 */
class AIIBlobImpl extends AIIBlob {

  private int             length;
  private String          mimeType;
  private InputStreamLoc  is;
  private byte[]          b          = null;
  private boolean         mayReturn  = true;

  private static final Logger
      logger = Logger.getLogger ((AIIBlobImpl.aiiBlobImplClass != null ? AIIBlobImpl.aiiBlobImplClass : (aiiBlobImplClass=classForName ("com.sap.aii.utilxi.blob.api.AIIBlobImpl"))).getName());
  

  public AIIBlobImpl (InputStream is, int length, String mimeType) {
    if (is instanceof InputStreamLoc)
      this.is = (InputStreamLoc) is;
    else
      this.is = new InputStreamLoc (is);
    this.length = length;
    this.mimeType = mimeType;
  }


  /**
   * Returns an <code>InputStream</code> object that contains the blob data.
   *
   * @exception <code>ResourceException</code>
   */
  public InputStream getBinaryStream() throws ResourceException {
    // Locks on the stream so that handing it out and buffering it in length() do not interleave.
    synchronized (is) {
      if (mayReturn)
        if (b == null) {
          mayReturn = false;
          return is;
        }
        else
          return new InputStreamLoc (new ByteArrayInputStream (b));
     else
       throw new BlobResourceException ("CONCURRENT");
    }
  }


  /**
   * Returns the length of this <code>Blob</code> object in bytes.
   *
   * @exception <code>ResourceException</code>
   */
  public int length() throws ResourceException {
    synchronized (is) {
      // A negative length means unknown; the remaining stream is read fully into memory to find
      // it.
      if (length < 0) {
        // If some bytes were already consumed, the buffered copy is partial, so neither the stream
        // nor b may be handed out again.
        mayReturn = is.read_yet == 0;
        bufferStream();
        length = is.read_yet;
      }
    }
    return length;
  }


  /**
   * Copies the rest of the stream into b; the caller holds the lock on is.
   */
  private void bufferStream() throws ResourceException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try              { IOUtil.copyStream (is, baos); }
    catch (IOException iox) { throw new ResourceException (iox); }
    b = baos.toByteArray();
    // Replaces the drained source with the buffered bytes so the wrapped stream can still be
    // read.
    is.setStream (b);
  }


  /**
   * Returns the MIME type of the data in this <code>Blob</code> object.
   */
  public String getMimeType() {
    return mimeType;
  }


  public void close() {
    try                 { is.close(); }
    catch (IOException iox) {
      logger.warning ("Could not close stream " + is, iox); //$JL-EXC$
    }
  }
  
  
  /**
   * The blob data are read and returned in a byte array.
   * <p>
   * Please note: in-memory blobs return the underlying byte array.
   * You do not get a copy, so be careful with modifications.
   */
  byte[] getByteArray() throws ResourceException {
    length();
    synchronized (is) {
      // a known length skips buffering in length(); buffer here so the content can be read again
      if (b == null && mayReturn && is.read_yet == 0) {
        bufferStream();
      }
    }
    // Calls length() first so b is filled whenever the length was unknown.
    return b != null && mayReturn ? b : super.getByteArray();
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

  static Class aiiBlobImplClass;
 }
