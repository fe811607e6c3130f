package com.sap.aii.mappingtool.tf3;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * This class uses a byte array holding the whole file content as source for the input stream.
 */
public class MemFileInputStream extends ByteArrayInputStream {
    /**
    * Trace
   */
   private static final Logger logger = Logger.getLogger(MemFileInputStream.class);
  /**
   * Reads the whole file into memory. If reading fails, the error is logged and the stream
   * is initialized with null.
   * @param fileName
   */
  public MemFileInputStream(String fileName) {
    super(readFile(fileName));
  }

  /**
   * Returns null on any failure; ByteArrayInputStream then gets a null buffer.
   */
  static byte[] readFile(String fileName) {
    try {
      File file = new File(fileName);
      // -1 passes no known length to BlobServices.
      AIIBlob blob = BlobServices.getBlob(new FileInputStream(file), -1, "any");
      return BlobServices.getByteArray(blob);
    } catch (Exception ex) {
     logger.log(ex);
    }
    return null;
  }
}
