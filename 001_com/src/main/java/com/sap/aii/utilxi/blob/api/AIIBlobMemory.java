package com.sap.aii.utilxi.blob.api;

import java.io.InputStream;
import java.io.Serializable;

/**
 *  Usage of non BLOBs, where the data is loaded into memory and is not
 * dependent on other resources.
 *
 */
public abstract class AIIBlobMemory extends AIIBlob implements Serializable {

  /**
   * The nested ByteArrayBlob uses the same value. The casts in getBinaryStream and length hold
   * because the wrapping constructor only accepts an AIIBlobMemory; internalize is final and
   * always reports 0 bytes.
   */
  private static final long serialVersionUID = 42;

  /**
   *  Default constructor for actual instance generation. For these
   * classes external resources do not need any closing or handling.
   */
  AIIBlobMemory() {}

  /**
   * Wrapping constructor for memory based wrappers.
   * Those blobs never have any resources to be closed.
   * @param blob the wrapped memory blob.
   */
      public AIIBlobMemory(AIIBlobMemory blob) { super(blob); }

  /**
   * Return the <code>InputStream</code>, from which the data can be read.
   * @return the stream for reading.
   */
  public InputStream getBinaryStream() { return ((AIIBlobMemory) blob).getBinaryStream(); }

  /**
   * Returns the length of the wrapped blob.
   * @return byte length of content
   */
  public int length() { return ((AIIBlobMemory) blob).length(); }

  /**
   * Memory based blobs are already internalized.
   */
  public final int internalize() { return 0; }

}
