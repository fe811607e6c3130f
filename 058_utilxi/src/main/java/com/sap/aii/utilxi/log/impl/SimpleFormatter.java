package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.LogUtil;

/**
 * A formatter implementation which prints the level, the short logger name,
 * the message text and an optional throwable
 */

public class SimpleFormatter extends Formatter {

	/**
	 * Uses the platform line separator, unlike SAPHandler, which always uses "\n".
	 */
	private static String LINE_SEPARATOR = System.getProperty("line.separator");

	public String format(LogRecord rec) {
		StringBuffer sb = new StringBuffer();
		// Output looks like "LEVEL short: message", with the throwable on following lines.
		sb.append(rec.getLevel());
		sb.append(" ");
		sb.append(rec.getLogger().getShortName());
		sb.append(": ");
		sb.append(rec.getMessage());
		Throwable t = rec.getThrown();
		if (t != null) {
			sb.append(LINE_SEPARATOR).append(LogUtil.formatThrowable(t));
		}
		return sb.toString();
	}
}
