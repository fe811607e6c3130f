/*
 * Forwards log records to com.sap.tc.logging Locations named after each record's logger. It turns
 * the record level into a numeric severity and appends the formatted throwable, if any, to the
 * message. Each logger name's Location is fetched once and cached in locationMap. Plain string
 * messages go to one shared default location at severity 300.
 */
package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.Map;

public class SAPHandler extends Handler {

	private static final String DEFAULT_LOCATION = "default";
	private static final Location defaultLoc = Location.getLocation(DEFAULT_LOCATION);
	private static final String EOL = "\n";

	private Map locationMap = new HashMap();

	public SAPHandler(String name) {
		super(name);
	}

	public SAPHandler() {
		this(null);
	}

	private static final int PRIO_ALL = Level.ALL.getPriority();
	private static final int PRIO_DEBUG = Level.DEBUG.getPriority();
	private static final int PRIO_PATH = Level.PATH.getPriority();
	private static final int PRIO_INFO = Level.INFO.getPriority();
	private static final int PRIO_WARNING = Level.WARNING.getPriority();
	private static final int PRIO_ERROR = Level.ERROR.getPriority();
	private static final int PRIO_FATAL = Level.FATAL.getPriority();

	// maps a level priority to an SAP logging severity
	private static int getSeverity(Level level) {
		int prio = level.getPriority();
		// Thresholds are checked in ascending order and the first one at or above the priority
		// wins. For example, a priority above INFO but not above WARNING gives 400, and anything
		// above FATAL gives 701.
		if (prio <= PRIO_ALL) return 0;
		if (prio <= PRIO_DEBUG) return 100;
		if (prio <= PRIO_PATH) return 200;
		if (prio <= PRIO_INFO) return 300;
		if (prio <= PRIO_WARNING) return 400;
		if (prio <= PRIO_ERROR) return 500;
		if (prio <= PRIO_FATAL) return 600;
		return 701;
	}

	public void publish(LogRecord rec) {
		String name = rec.getLoggerName();
		// The first record for a logger name creates and caches its Location, and later records
		// with that name reuse it.
		Location loc = (Location) locationMap.get(name);
		if (loc == null) {
			loc = Location.getLocation(name);
			locationMap.put(name, loc);
		}

		String message = rec.getMessage();
		if (rec.getThrown() != null) {
			message = new StringBuffer()
				.append(message).append(EOL)
				.append(LogUtil.formatThrowable(rec.getThrown()))
				.toString();
		}
		loc.logT(getSeverity(rec.getLevel()), message);
	}

	public void publish(String message) {
		defaultLoc.logT(300, message);
	}

	public void close() {
	}
}
