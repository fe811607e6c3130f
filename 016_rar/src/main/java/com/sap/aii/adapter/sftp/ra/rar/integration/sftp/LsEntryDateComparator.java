/*
 * Orders directory listing entries by modification time, in a direction set at construction.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration.sftp;

import com.jcraft.jsch.ChannelSftp;

import java.util.Comparator;

public class LsEntryDateComparator implements Comparator<ChannelSftp.LsEntry> {
  private final SortDirection sortDirection;


  public LsEntryDateComparator(final SortDirection sortDirection) {
    this.sortDirection = sortDirection;
  }

  @Override
  public int compare(final ChannelSftp.LsEntry entry1, final ChannelSftp.LsEntry entry2) {
    final int time1 = entry1.getAttrs().getMTime();
    int time2 = entry2.getAttrs().getMTime();

    // Mtimes of 100 and 160 give -60, so entry1 sorts first unless a negative multiplier flips the
    // sign.
    final int compareResult = time1 - time2;

    return compareResult * this.sortDirection.getDirectionMultiplier();
  }
}
