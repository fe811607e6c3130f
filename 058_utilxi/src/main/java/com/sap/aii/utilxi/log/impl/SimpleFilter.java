/*
 * Accepts a record only if it passes each criterion that was set: a level priority at least the
 * minimum, a logger accepted by the configured logger's contains check, and an exact thread name
 * match. A null criterion is skipped, so a filter built with all nulls accepts every record.
 */
package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * Filters log records by minimum level, logger and thread name.
 */

public class SimpleFilter implements Filter {

	private Logger logger;
	private Level level;
	private String thread;

	public SimpleFilter(Logger logger, Level level, String threadName) {
		this.logger = logger;
		this.level = level;
		this.thread = threadName;
	}

	public boolean isLoggable(LogRecord rec) {
		if (level != null && rec.getLevel().getPriority() < level.getPriority()) {
			return false;
		}
		if (logger != null && !logger.contains(rec.getLogger())) {
			return false;
		}
		if (thread != null && !rec.getThreadName().equals(thread)) {
			return false;
		}
		return true;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (logger != null) {
			sb.append("\"").append(logger.getName()).append("\"");
		}
		if (level != null) {
			sb.append(" [").append(level.getName()).append("]");
		}
		if (thread != null) {
			sb.append(", ").append(thread);
		}
		return sb.toString();
	}
}
