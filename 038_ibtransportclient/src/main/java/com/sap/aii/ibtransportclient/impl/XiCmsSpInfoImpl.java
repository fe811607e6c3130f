package com.sap.aii.ibtransportclient.impl;

import com.sap.aii.ibtransportclient.XiCmsSpInfo;

/**
 * This class represents the basic details about the SP currently stored
 * 
 */

public class XiCmsSpInfoImpl implements XiCmsSpInfo {

  /**
   * Fixed value so that serialized instances stay compatible across builds of this class.
   */
  private static final long serialVersionUID = 42;

  private int spNumber;

  private String snapshotId;

  private String caption;

  /**
   * Constructor for the class.
   * 
   * @param spNumber
   *          The number of this SP
   * @param snapshotId
   *          The unique caption of this snapshot
   * @param caption
   *          The user-visible caption of this software component release
   */
  public XiCmsSpInfoImpl(int spNumber, String snapshotId, String caption) {
    this.spNumber = spNumber;
    this.snapshotId = snapshotId;
    this.caption = caption;
  }

  /**
   * @return the user-visible caption of this software component release
   */
  public String getCaption() {
    return caption;
  }

  /**
   * @return the unique caption of the snapshot within this software component
   *         version
   */
  public String getSnapshotId() {
    return snapshotId;
  }

  /**
   * @return the number of the support package within the software component
   *         version
   */
  public int getSpNumber() {
    // Sent as decimal text and parsed back with Integer.parseInt.
    return spNumber;
  }

  public String toString() {
    return new StringBuffer("support package ").append("with caption = ").append(caption).append(
        ", snapshotId = ").append(snapshotId).append(", sp number = ").append(spNumber).toString();
  }
}
