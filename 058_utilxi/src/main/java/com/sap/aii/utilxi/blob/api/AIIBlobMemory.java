package com.sap.aii.utilxi.blob.api;

import java.io.InputStream;
import java.io.Serializable;

/**
 * This class extends AIIBlob by the functionality, that the binary content
 * is kept in main memory.
 */
public abstract class AIIBlobMemory extends AIIBlob
      implements Serializable
      {

  private static final long serialVersionUID = 42L;

  AIIBlobMemory() {
  }


  /**
   * Creates a new AIIBlobMemory that delegates to another AIIBlobMemory.
   */
  public AIIBlobMemory (AIIBlobMemory blob) {
    super (blob);
  }
   	  	


  /**
   * Returns an <code>InputStream</code> object that contains the blob data.
   */
  public InputStream getBinaryStream() {
    // The delegate must itself be an AIIBlobMemory, otherwise this cast fails.
    return ((AIIBlobMemory)blob).getBinaryStream();
  }


  /**
   * Returns the length of this <code>Blob</code> object in bytes.
   */
  public int length() {
    return ((AIIBlobMemory)blob).length();
  }
 } // end class AIIBlobMemory
