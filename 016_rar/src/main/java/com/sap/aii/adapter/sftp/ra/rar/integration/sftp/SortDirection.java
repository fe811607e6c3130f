/*
 * Sort order; ascending maps to multiplier 1, descending to -1.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration.sftp;

public enum SortDirection {
  ASCENDING, DESCENDING;

  public int getDirectionMultiplier() {
    if (this == ASCENDING)
      return 1;
    else
      return -1;
  }
}
