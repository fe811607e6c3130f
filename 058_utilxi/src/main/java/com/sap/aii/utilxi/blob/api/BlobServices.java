package com.sap.aii.utilxi.blob.api;

import com.sap.aii.utilxi.misc.api.Digest;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class comprises convenience methods for AIIBlob.
 */
public class BlobServices {

 /**
  * The empty blob instance.
  */
  public static final AIIBlobMemory EMPTY_BLOB = new ByteArrayBlob (new byte[0], AIIBlob.MIMETYPE_ANY);

  private BlobServices() { }

  /**
   * When non-null, every byte read through any InputStreamLoc is also copied here.
   */
  public static OutputStream debug = null;

  /**
   * Returns an AIIBlob that reads from the given stream. No content but meta data can thus be retrieved
   * before the stream is read and closed.
   */
  public static AIIBlob getBlob (InputStream is, int length, String mimeType) {
    // A negative length makes the blob read and buffer the whole stream when its length is first
    // asked for.
    return new AIIBlobImpl (is, length, mimeType);
  }


  /**
   * Returns an AIIBlobMemory that extracts its data from the given byte array.
   */
  public static AIIBlobMemory getBlobFromArray (byte[] array, String mimeType) {
    // The array is kept, not copied, so later changes to it change the blob.
    return new ByteArrayBlob (array, mimeType);
  }


  /**
   * If the given AIIBlob is of type AIIBlobMemory the argument is directly returned, otherwise
   * the data are read into a ByteArrayBlob.
   */
  public static AIIBlobMemory getBlobIntoMemory (AIIBlob blob) throws ResourceException {
    // Memory blobs are returned unchanged; any other blob is read fully into memory.
    return blob instanceof AIIBlobMemory ? (AIIBlobMemory) blob : new ByteArrayBlob (getByteArray (blob), blob.getMimeType());
  }


  /**
   * Helper method to get the data as byte array from an AIIBlob.
   * <p>
   * Please note: in-memory blobs return the underlying byte array.
   * You do not get a copy, so be careful with modifications.
   *
   * @exception   ResourceException if blob data can not be read
   */
  public static byte[] getByteArray (AIIBlob blob) throws ResourceException {
    return blob.getByteArray();
  }


  /**
   * Helper method to get a Digest object from the binary content of an AIIBlob.
   *
   * @exception   ResourceException if blob data can not be read
   */
  public static Digest getDigest (AIIBlob blob) throws ResourceException {
    // The digest covers the whole content, so stream blobs are read completely first.
    return new Digest (blob.getByteArray());
  }
 }
