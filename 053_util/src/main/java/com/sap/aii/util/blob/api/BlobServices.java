package com.sap.aii.util.blob.api;

import com.sap.aii.util.misc.api.Digest;
import com.sap.aii.util.misc.api.IOUtil;
import com.sap.aii.util.misc.api.ResourceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class for handling of AIIBlob instances.
 */

public class BlobServices {

  /**
   * One shared instance; its array has length zero, so length() is 0 and every stream is empty at
   * once.
   */
  public static final AIIBlobMemory EMPTY_BLOB = new ByteArrayBlob(new byte[0], "any");

  private BlobServices() {
  }

    
  /**
   * Create an AIIBlob from given InputStream
   */
  public static AIIBlob getBlob(InputStream is, int length, String mimeType) {
    return new AIIBlobImpl(is, length, mimeType);
  }

  
  /**
   * Create an AIIBlob from given byte-array
   */
  public static AIIBlobMemory getBlobFromArray(byte[] byteArray, String mimeType) {
    return new ByteArrayBlob(byteArray, mimeType);
  }

  
  /**
   * Return an AIIBlob whose content is stored entirely in memory (e.g. byte array). 
   */
  public static AIIBlobMemory getBlobIntoMemory(AIIBlob blob) throws ResourceException {
    // Already in memory: returned as is, with no copy of the bytes.
    if (blob instanceof AIIBlobMemory) {
      return (AIIBlobMemory) blob;
    }
    return new ByteArrayBlob(getByteArray(blob), blob.getMimeType());
  }

  
  /**
   * Return a byte array whose content is identical to the content returned by getBinaryStream()
   */ 
  public static byte[] getByteArray(AIIBlob blob) throws ResourceException {
    return blob.getByteArray();
  }
  

  /**
   *  Return a digest of the blob's content
   */
  public static Digest getDigest(AIIBlob blob) throws ResourceException {
    return new Digest(blob.getByteArray());
  }

  /**
   * When set, every byte read through an InputStreamLoc is also written here; this is a static
   * field shared by all streams.
   */
  public static OutputStream debug = null;

// ------------------------------------------------------------------------------------


  /**
   * The interface is "resettable" in the sense,
   * that setStream() allows to compensate 'read'
   * and 'reset' operations on the wrapped InputStream.
   */
  private static class InputStreamLoc extends FilterInputStream {


    //----------------------------------- NON SYNCED ---------------------------

    int read_yet = 0;


    public InputStreamLoc(InputStream is) {
      super(is);
    }




    public synchronized int read() throws IOException {
      int c = super.read();

      // End of stream (-1) is neither counted nor echoed, so read_yet equals the bytes actually
      // delivered.
      if (c!=-1) {
        read_yet += 1;
        if (debug!=null) 
          debug.write(c);
      }

      return c;
    }



    public synchronized int read(byte[] b) throws IOException {
      return read(b, 0, b.length);
    }



    public synchronized int read(byte[] b, int off, int len) 
    throws IOException {
      int read = super.read(b, off, len);

      // A read of 0 bytes adds nothing; only -1 is excluded from the count.
      if (read!=-1) {
        read_yet += read;
        if (debug!=null) 
          debug.write(b, off, read);
      }

      return read;
    }




   /** The stream is replaced by afresh constructed
    *  ByteArrayInputStream.
    *  <p>
    *  Can be used to wrap the source stream
    *  in case, the source does not support reset().
    */
    public void setStream(byte b[]) {
      in = new ByteArrayInputStream(b);
    }


  } // private static class InputStreamLoc 



  //------------------------------------------------------------------------------------

   
  private static class AIIBlobImpl extends AIIBlob { 


    //----------------------------------- SYNCHRONIZED ON 'is' ---------------------------
    private InputStreamLoc is;      // orignially supplied
    //----------------------------------- synced ---------------------------

    private int length;          // if -1 yet uninitialized
    private String mimeType;
    private boolean mayReturn = true; // is automatically reset as soon as cachedBytes is != null
    private byte[] cachedBytes = null;



    /** create the blob of length l (if known yet) else -1,
     *  origins from some stream is.
     */
    public AIIBlobImpl(InputStream is, int length, String mimeType) {

      // Reuse an existing wrapper so read_yet keeps counting across nested blobs rather than
      // restarting at zero.
      if (is instanceof InputStreamLoc) {
        this.is = (InputStreamLoc) is;
      } else {
        this.is = new InputStreamLoc(is);
      }

      this.length   = length;
      this.mimeType = mimeType;
    }




    /** return the binary data
     * @return not null
     * @exception if it has already been called and not length() has been called
     */
    public InputStream getBinaryStream() throws ResourceException {

      // The stream may be handed out only once until length() has cached the bytes; a second call
      // before then throws "CONCURRENT".
      synchronized (is) {
      
        if (false == mayReturn) {
          throw new BlobResourceException("CONCURRENT");
        } else if ( null == cachedBytes) {
          mayReturn = false;
          return is;
        } else
          return new InputStreamLoc( new java.io.ByteArrayInputStream(cachedBytes));
      }
    }




    /** get the length of the blob or
     *  if not known, the length of the subsequent stream is determined
     *  using caching onto a byte array.
     *  @return >= 0
     *  @exception ResourceException if input operation not successful
     */
    public int length() throws ResourceException {
           
      synchronized (is) {

        // Only an unknown length (negative) triggers buffering; a known length is trusted and
        // nothing is cached.
        if (length < 0) {

          // If the caller already read from the stream, the cache holds only the remaining bytes,
          // so whole-content access stays disallowed.
          mayReturn = (0 == is.read_yet);
        
          cacheStream();
          // read_yet counts bytes consumed before this call as well, so length covers the full
          // content, not just the copied tail.
          length = is.read_yet; // after copying the are-yet-read is the length!
        }

      } // synchronized

      return length;
    }


    /** Copies the rest of the stream into cachedBytes; the caller holds the lock on is.
     */
    private void cacheStream() throws ResourceException {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try {
        IOUtil.copyStream(is, baos);
      } catch (IOException ioe) {
        throw new ResourceException(ioe);
      }
      cachedBytes = baos.toByteArray();
      // The wrapper now reads from the cached array, so a stream already handed out continues
      // over the cached bytes.
      is.setStream(cachedBytes);
    }




    public String getMimeType() {
      return mimeType;
    }




    /** cut the data flow. Do nothing if blob already closed.
     */
    public void close() {
      try {
        is.close();
      } catch (IOException ioe) {
        // nothing, cached-bytes stay
      }
    }
          

    /**
     * Calling length() first makes sure a stream of unknown length is buffered before the decision
     * below.
     */
    byte[] getByteArray() throws ResourceException {

      length(); //  ensure cachedBytes have been prepared

      synchronized (is) {
        // a known length skips caching in length(); cache here so the content can be read again
        if ((null == cachedBytes) && mayReturn && (0 == is.read_yet)) {
          cacheStream();
        }
      }

      // The cache is returned only when it holds the full content, i.e. nothing was read before
      // buffering; otherwise the superclass path is used.
      if ((null != cachedBytes) && mayReturn) {
        return cachedBytes;
      }
        
      //  use stream as fallback
      return super.getByteArray();
    }



  } // class AIIBlobImpl

  //------------------------------------------------------------------------


  /**
   *  Byte array implementation of an AIIBlob
   */
  private static class ByteArrayBlob extends AIIBlobMemory {

    private static final long serialVersionUID = 42l;

    private byte[] byteArray;
    private String mimeType;


    /**
     * The array is kept, not copied; later changes by the caller show in the blob and in
     * getByteArray().
     */
    public ByteArrayBlob(byte[] byteArray, String mimeType) {
      this.byteArray = byteArray;
      this.mimeType = mimeType;
    }


    public InputStream getBinaryStream() {
      return new InputStreamLoc(new java.io.ByteArrayInputStream(byteArray));
    }


    public int length() {
      return byteArray.length;
    }


    public String getMimeType() {
      return mimeType;
    }


    byte[] getByteArray() {
      return byteArray;
    }

  }

}
