package com.sap.aii.alert.service.api.log;

import com.sap.aii.af.service.alerting.ErrorInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The alert processing log of this server node: the alerting runtime writes an entry for each alert
 * it sends, suppresses or fails to send; the monitoring reads the newest entries. It keeps the last
 * {@link #MAX_ENTRIES} entries in memory.
 */
public final class AlertProcessingLog {

	static final int MAX_ENTRIES = 1000;

	private static final AlertProcessingLog INSTANCE = new AlertProcessingLog();

	/** oldest first */
	private final LinkedList<AlertLogEntry> entries = new LinkedList<AlertLogEntry>();

	private AlertProcessingLog() {
	}

	public static AlertProcessingLog getInstance() {
		return INSTANCE;
	}

	/**
	 * Writes an entry stamped with the current time.
	 */
	public synchronized void log(String componentName, ErrorInfo alertData, String text, String... params) {
		entries.addLast(new AlertLogEntry(System.currentTimeMillis(), componentName, alertData, text, params));
		if (entries.size() > MAX_ENTRIES) {
			// Drops the oldest entry, so at most MAX_ENTRIES remain; the 1001st entry evicts the
			// first.
			entries.removeFirst();
		}
	}

	/**
	 * @param maximumEntries at most this many entries
	 * @param olderThan only entries written before this time
	 * @return the newest such entries, newest first
	 */
	public synchronized ArrayList<AlertLogEntry> getLogEntries(long maximumEntries, Timestamp olderThan) {
		ArrayList<AlertLogEntry> result = new ArrayList<AlertLogEntry>();
		// Walks from newest to oldest and stops once maximumEntries are taken; zero or less gives
		// an empty list.
		for (Iterator<AlertLogEntry> it = entries.descendingIterator(); it.hasNext() && result.size() < maximumEntries;) {
			AlertLogEntry entry = it.next();
			// Strictly before: an entry stamped exactly at olderThan is left out.
			if (entry.getTime() < olderThan.getTime()) {
				result.add(entry);
			}
		}
		return result;
	}
}
