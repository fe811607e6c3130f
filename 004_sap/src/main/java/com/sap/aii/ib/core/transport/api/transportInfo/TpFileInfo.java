/*
 * Holds the file-level facts of a transport: the export id, the original and transport file names,
 * the size in kilobytes and the number of objects in the file. All values are set once in the
 * constructor and are only read afterwards. toString lists them in a single line.
 */
package com.sap.aii.ib.core.transport.api.transportInfo;

import com.sap.guid.IGUID;

import java.io.Serializable;

public class TpFileInfo implements Serializable {
  private static final long serialVersionUID = 42;
  private String originalFileName;
  private String transportFileName;
  private int fileSizeInKb = -1;
  private int numObjInFile = -1;
  private IGUID exportId;


  /**
   * Parameter order differs from field order: exportId first, then the original name, transport
   * name, size and count. The two String and two int parameters can be swapped by a caller without
   * any compile error.
   */
  public TpFileInfo(final IGUID exportId, final String filename,
      final String transportFileName, final int filesizeInKb,
      final int numObjInFile) {
    this.exportId = exportId;
    this.originalFileName = filename;
    this.transportFileName = transportFileName;
    this.fileSizeInKb = filesizeInKb;
    this.numObjInFile = numObjInFile;
  }


  /**
   * @return Returns the fileSizeInKb.
   */
  public int getFileSizeInKb() {
    return this.fileSizeInKb;
  }


  /**
   * @return Returns the numObjInFile.
   */
  public int getNumObjInFile() {
    return this.numObjInFile;
  }


  /**
   * @return Returns the filename.
   */
  public String getOriginalFileName() {
    return this.originalFileName;
  }


  /**
   * @return Returns the exportId.
   */
  public IGUID getExportId() {
    return this.exportId;
  }


  /**
   * @return Returns the transportFileName.
   */
  public String getTransportFileName() {
    return this.transportFileName;
  }


  @Override
  public String toString() {
    StringBuilder masterFileInfo = new StringBuilder();
    // The exportId is printed under the label transportFileId rather than under its field name.
    masterFileInfo.append("TpFileInfo: ").append(" transportFileId = ").append(
        this.exportId).append(", ").append("originalFileName = ").append(
        this.originalFileName).append(", ").append("transportFileName  = ")
        .append(this.transportFileName).append(", ").append("fileSizeInKb = ")
        .append(this.fileSizeInKb).append(", ").append("numObjInFile = ")
        .append(this.numObjInFile);

    return masterFileInfo.toString();
  }
}
