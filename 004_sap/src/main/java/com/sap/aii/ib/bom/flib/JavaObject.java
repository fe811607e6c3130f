/*
 * Accessors for a jar and for zipped metadata, both held as AIIBlob values.
 */
package com.sap.aii.ib.bom.flib;

import com.sap.aii.utilxi.blob.api.AIIBlob;

public interface JavaObject {
  public AIIBlob getJar();
  public void setJar(AIIBlob _jar);
  public AIIBlob getZippedMetaData();
  public void setZippedMetaData(AIIBlob _zippedMetaData);
}
