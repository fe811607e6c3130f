/*
 * Adapts a JDK logger to the xi logger of the same name: each overridden JDK logging call is
 * forwarded to the xi logger after its JDK level is translated, and level queries are answered by
 * the xi logger and translated back. convertLevel maps JDK to xi levels for output and filtering,
 * while convertLevel2 maps xi to JDK levels for getLevel. The two mappings are not exact inverses,
 * so a level can change on a round trip.
 */
package com.sap.aii.utilxi.log.sun;

import com.sap.aii.utilxi.log.api.Level;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Adapter for {@link java.util.logging.Logger java.util.logging.Logger}.
 */
class SunLogger extends Logger {
	private com.sap.aii.utilxi.log.api.Logger xiLogger;

	/**
	 * @see java.util.logging.Logger#Logger(java.lang.String, java.lang.String)
	 */
	protected SunLogger(String name, String resourceBundleName) {
		super(name, resourceBundleName);
		// Looked up once per instance under the same name; every overridden method writes to or
		// queries this logger.
		this.xiLogger = com.sap.aii.utilxi.log.api.Logger.getLogger(name);
	}

	/**
	 * Converts an sun log level to xi log level.
	 */
	private Level convertLevel(java.util.logging.Level sunLevel) {
		// Tests run in order, and Level.equals compares numeric level values, so any level whose
		// value equals a standard one matches it. SEVERE becomes FATAL and CONFIG becomes DEBUG,
		// and a level matching none of these, such as a custom level, falls through to DEFAULT.
		if (sunLevel.equals(java.util.logging.Level.INFO)) { 
			return Level.INFO; 
		}
		if (sunLevel.equals(java.util.logging.Level.SEVERE)) { 
			return Level.FATAL;
		}
		if (sunLevel.equals(java.util.logging.Level.WARNING)) { 
			return Level.WARNING;
		}
		if (sunLevel.equals(java.util.logging.Level.CONFIG)) { 
			return Level.DEBUG;
		}
		if (sunLevel.equals(java.util.logging.Level.FINE)) { 
			return Level.FINE; 
		}
		if (sunLevel.equals(java.util.logging.Level.FINER)) { 
			return Level.FINER; 
		}
		if (sunLevel.equals(java.util.logging.Level.FINEST)) { 
			return Level.FINEST; 
		}
		if (sunLevel.equals(java.util.logging.Level.ALL)) { 
			return Level.ALL; 
		}
		if (sunLevel.equals(java.util.logging.Level.OFF)) { 
			return Level.OFF;
		}
		return Level.DEFAULT;
	}

	/**
	 * Converts an xi log level to sun log level.
	 */
	private java.util.logging.Level convertLevel2(Level xiLevel) {
		// FATAL goes to SEVERE, and both DEBUG and PATH go to CONFIG, so PATH read back through
		// convertLevel comes out as DEBUG. Any xi level equal to none of these falls through to
		// INFO.
		if (xiLevel.equals(Level.INFO))    { 
			return java.util.logging.Level.INFO; 
		}
		if (xiLevel.equals(Level.FATAL))   { 
			return java.util.logging.Level.SEVERE;
		}
		if (xiLevel.equals(Level.WARNING)) { 
			return java.util.logging.Level.WARNING;
		}
		if (xiLevel.equals(Level.DEBUG))   {
			return java.util.logging.Level.CONFIG;
		}
		if (xiLevel.equals(Level.FINE))    {
			return java.util.logging.Level.FINE; 
		}
		if (xiLevel.equals(Level.FINER))   {  
			return java.util.logging.Level.FINER; 
		}
		if (xiLevel.equals(Level.FINEST))  {
			return java.util.logging.Level.FINEST; 
		}
		if (xiLevel.equals(Level.ALL))     { 
			return java.util.logging.Level.ALL; 
		}
		if (xiLevel.equals(Level.OFF))     {
			return java.util.logging.Level.OFF;
		}
		if (xiLevel.equals(Level.PATH))    {
			return java.util.logging.Level.CONFIG;
		}
		return java.util.logging.Level.INFO;
	}

	/**
	 * @see java.util.logging.Logger#log(LogRecord)
	 */
	public void log(LogRecord record) {
		// Only the level, message text and throwable are forwarded; the record's parameters and
		// source fields are not passed on, so the message goes over as stored in the record.
		xiLogger.log(convertLevel(record.getLevel()), record.getMessage(), record.getThrown());
	}

	/**
	 * @see java.util.logging.Logger#config(java.lang.String)
	 */
	public void config(String msg) {
		// CONFIG calls land at DEBUG, the same target convertLevel picks.
		xiLogger.log(Level.DEBUG, msg);
	}

	/**
	 * @see java.util.logging.Logger#fine(java.lang.String)
	 */
	public void fine(String msg) {
		xiLogger.log(Level.FINE, msg);
	}

	/**
	 * @see java.util.logging.Logger#finer(java.lang.String)
	 */
	public void finer(String msg) {
		xiLogger.log(Level.FINER, msg);
	}

	/**
	 * @see java.util.logging.Logger#finest(java.lang.String)
	 */
	public void finest(String msg) {
		xiLogger.log(Level.FINEST, msg);
	}

	/**
	 * @see java.util.logging.Logger#info(java.lang.String)
	 */
	public void info(String msg) {
		xiLogger.log(Level.INFO, msg);
	}

	/**
	 * @see java.util.logging.Logger#warning(java.lang.String)
	 */
	public void warning(String msg) {
		xiLogger.log(Level.WARNING, msg);
	}

	/**
	 * @see java.util.logging.Logger#severe(java.lang.String)
	 */
	public void severe(String msg) {
		// Uses FATAL, the same target convertLevel picks for SEVERE.
		xiLogger.log(Level.FATAL, msg);
	}

	/**
	 * @see java.util.logging.Logger#throwing(java.lang.String, java.lang.String, java.lang.Throwable)
	 */
	public void throwing(String sourceClass, String sourceMethod, Throwable thrown) {
		// The class and method names are joined into the text, e.g. "Exception thrown in A.run",
		// which is logged at ERROR together with the throwable.
		xiLogger.log(Level.ERROR, "Exception thrown in " + sourceClass + "." + sourceMethod, thrown);
	}

	/**
	 * @see java.util.logging.Logger#log(java.util.logging.Level, java.lang.String, java.lang.Throwable)
	 */
	public void log(java.util.logging.Level level, String msg, Throwable thrown) {
		xiLogger.log(convertLevel(level), msg, thrown);
	}

	/**
	 * @see java.util.logging.Logger#log(java.util.logging.Level, java.lang.String)
	 */
	public void log(java.util.logging.Level level, String msg) {
		xiLogger.log(convertLevel(level), msg);
	}

	/**
	 * @see java.util.logging.Logger#getLevel()
	 */
	public java.util.logging.Level getLevel() {
		// Read from the xi logger on every call rather than from the JDK side, then mapped back
		// through convertLevel2.
		return convertLevel2(xiLogger.getLevel());
	}

	/**
	 * @see java.util.logging.Logger#isLoggable(java.util.logging.Level)
	 */
	public boolean isLoggable(java.util.logging.Level level) {
		// The xi logger makes the filtering decision after the JDK level has been mapped with
		// convertLevel.
		return xiLogger.isLoggable(convertLevel(level));
	}
}
