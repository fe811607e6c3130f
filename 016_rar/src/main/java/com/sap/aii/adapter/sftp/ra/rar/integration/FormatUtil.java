/*
 * Turns byte counts and transfer durations into readable strings, choosing bytes, KiB or MiB by
 * size and showing at most one decimal place.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration;

import java.text.DecimalFormat;

public class FormatUtil {

	private static DecimalFormat transferedFormatByte = new DecimalFormat(
			"# Bytes");
	private static DecimalFormat transferedFormatKiByte = new DecimalFormat(
			"#.# KiB");
	private static DecimalFormat transferedFormatMiByte = new DecimalFormat(
			"#.# MiB");
	private static DecimalFormat transferedRateFormatByte = new DecimalFormat(
			"#.# Bytes/s");
	private static DecimalFormat transferedRateFormatKiByte = new DecimalFormat(
			"#.# KiB/s");
	private static DecimalFormat transferedRateFormatMiByte = new DecimalFormat(
			"#.# MiB/s");

	/**
	 * The thresholds are powers of 1024, so 1536 gives "1.5 KiB" and 1023 gives "1023 Bytes".
	 */
	public static String formatTransferSize(long byteCount) {
		if (byteCount < 1024) {
			return transferedFormatByte.format(byteCount);
		} else if (byteCount < 1048576) { // 1024*1024
			return transferedFormatKiByte.format(byteCount / 1024d);
		} else {
			return transferedFormatMiByte.format(byteCount / 1048576d);
		}
	}

	public static String formatTransferRate(long byteCount, long start, long end) {

		long timeDiffMilliseconds = end - start;
		// A zero or negative duration is treated as one millisecond and marked with "≥". For
		// example, 2048 bytes then gives 2,048,000 B/s, shown as "≥2 MiB/s".
		if (timeDiffMilliseconds <= 0) {
			return "≥" + formatTransferRate(byteCount, 0, 1);

		} else {
			double timeDiffSeconds = timeDiffMilliseconds / 1000d;
			double transferRate = byteCount / timeDiffSeconds;
			if (transferRate < 1024) {
				return transferedRateFormatByte.format(transferRate);
			} else if (transferRate < 1048576) {
				return transferedRateFormatKiByte.format(transferRate / 1024d);
			} else {
				return transferedRateFormatMiByte
						.format(transferRate / 1048576d);
			}
		}
	}

}
