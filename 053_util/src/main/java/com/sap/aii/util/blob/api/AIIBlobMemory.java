package com.sap.aii.util.blob.api;

import java.io.InputStream;
import java.io.Serializable;

/**
 *  common aspects of in-memory blob implementations such as ByteArrayBlob
 */
public abstract class AIIBlobMemory extends AIIBlob implements Serializable 
{
  private static final long serialVersionUID = 42l;

  AIIBlobMemory() {
  }

  public AIIBlobMemory(AIIBlobMemory blob) {
    super(blob);
  }

  /**
   * The copy constructor only accepts another AIIBlobMemory, so this cast holds for blobs created
   * through it.
   */
  public InputStream getBinaryStream() {
    // blob is a AIIBlobMemory too
    return ((AIIBlobMemory) blob).getBinaryStream();
  }

  public int length() {
    return ((AIIBlobMemory) blob).length();
  }

}
