package com.sap.aii.utilxi.blob.api;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Java blob that is kept as byte array in main memory.
 */
class ByteArrayBlob extends AIIBlobMemory {

  private byte[] byteArray;
  private String mimeType;

  private static final long serialVersionUID = 42L;
  
  /**
   * Creates a new blob for a given byte array and a given MIME type.
   */
  public ByteArrayBlob (byte[] array, String mimeType) {
    // Stores the caller's array itself; getByteArray returns this same array.
    byteArray = array;
    this.mimeType = mimeType;
  }


  /**
   * Returns an <code>InputStream</code> object that contains the blob data.
   */
  public InputStream getBinaryStream() {
        // Each call returns a new stream over the same array, so several readers may run
        // independently.
        return new InputStreamLoc (new ByteArrayInputStream (byteArray));
  }


  /**
   * Returns the length of this blob in bytes.
   */
  public int length() {
    return byteArray.length;
  }


  /**
   * Returns the MIME type set for this <code>Blob</code> object.
   */
  public String getMimeType() {
    return mimeType;
  }


  public void close() {
  }


  /**
   * The blob data are returned in a byte array.
   * <p>
   * Please note: in-memory blobs return the underlying byte array.
   * You do not get a copy, so be careful with modifications.
   */
  byte[] getByteArray() {
    return byteArray;
  }
 }
