/*
 * Formats byte counts and transfer rates with binary units: bytes below 1024, KiB below 1024 ×
 * 1024, otherwise MiB, with at most one decimal place.
 */
package com.sap.aii.adapter.as2.ra.integration;

import java.text.DecimalFormat;

public class FormatUtil
{
  private static DecimalFormat transferedFormatByte = new DecimalFormat("# Bytes");
  private static DecimalFormat transferedFormatKiByte = new DecimalFormat("#.# KiB");
  private static DecimalFormat transferedFormatMiByte = new DecimalFormat("#.# MiB");
  private static DecimalFormat transferedRateFormatByte = new DecimalFormat("#.# Bytes/s");
  private static DecimalFormat transferedRateFormatKiByte = new DecimalFormat("#.# KiB/s");
  private static DecimalFormat transferedRateFormatMiByte = new DecimalFormat("#.# MiB/s");

  public static String formatTransferSize(long byteCount) {
    if (byteCount < 1024L) {
      String ret = transferedFormatByte.format(byteCount);
      // Drops the trailing 's' so that a single byte reads "1 Byte".
      if (byteCount == 1L) ret = ret.substring(0, ret.length() - 1);
      return ret;
    }
    if (byteCount < 1048576L) {
      // 1536 gives "1.5 KiB", and 2048 gives "2 KiB" because "#.#" omits a zero fraction.
      return transferedFormatKiByte.format(byteCount / 1024.0D);
    }

    return transferedFormatMiByte.format(byteCount / 1048576.0D);
  }

  public static String formatTransferRate(long byteCount, long start, long end) {
    // start and end are in milliseconds. 2048 bytes over 2000 ms is 1024 bytes/s, which is not
    // below 1024, so it prints "1 KiB/s".
    double timeDiff = (end - start) / 1000.0D;
    double transferRate = byteCount / timeDiff;
    if (transferRate < 1024.0D) {
      return transferedRateFormatByte.format(transferRate);
    }
    if (transferRate < 1048576.0D) {
      return transferedRateFormatKiByte.format(transferRate / 1024.0D);
    }

    return transferedRateFormatMiByte.format(transferRate / 1048576.0D);
  }
}
