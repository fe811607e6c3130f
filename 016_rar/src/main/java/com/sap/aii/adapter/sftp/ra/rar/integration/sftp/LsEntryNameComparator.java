/*
 * Orders directory listing entries by file name, in a sort direction fixed at construction.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration.sftp;

import com.jcraft.jsch.ChannelSftp;

import java.util.Comparator;

public class LsEntryNameComparator implements Comparator<ChannelSftp.LsEntry> {
  private final SortDirection sortDirection;


  public LsEntryNameComparator(final SortDirection sortDirection) {
    this.sortDirection = sortDirection;
  }

  @Override
  public int compare(ChannelSftp.LsEntry entry1, ChannelSftp.LsEntry entry2) {
    final String filename1 = entry1.getFilename();
    final String filename2 = entry2.getFilename();

    // String.compareTo is case-sensitive and compares char values, so "B" sorts before "a"; a
    // negative multiplier reverses this order.
    final int compareResult = filename1.compareTo(filename2);

    return compareResult * this.sortDirection.getDirectionMultiplier();
  }
}
