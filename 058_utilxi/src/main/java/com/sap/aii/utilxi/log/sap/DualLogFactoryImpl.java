/*
 * Builds loggers that pass each call to two backends, an AII logger and an SAP logger of the same
 * name, taken from two factories created once when the class loads. Each getLogger or
 * getRootLogger call returns a new wrapper around the backend loggers. Log calls reach both
 * backends, and a level is loggable if either backend accepts it. Level reads come from the SAP
 * side or from the lower of the two active levels. The logger listing comes from the AII factory
 * alone.
 */
package com.sap.aii.utilxi.log.sap;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.LogFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.api.SimpleLog;
import com.sap.aii.utilxi.log.impl.AIILogFactoryImpl;
import com.sap.aii.utilxi.log.impl.LoggerImpl;

public class DualLogFactoryImpl implements LogFactory {

	public static final String implName = "Dual SAP/AII Logging";
	public static final String implVersion = "1.0";

	private static AIILogFactoryImpl aiiFactory;
	private static SAPLogFactoryImpl sapFactory;

	static {
		// SAPLogFactoryImpl throws ClassNotFoundException when com.sap.tc.logging.Location cannot
		// be loaded; the error is reported through SimpleLog instead of failing class
		// initialization.
		try {
			aiiFactory = new AIILogFactoryImpl();
			sapFactory = new SAPLogFactoryImpl();
		}
		catch (ClassNotFoundException e) {
			SimpleLog.error("could not init SAPLogging", e);
		}
	}

	public String getImplementationName() {
		return implName;
	}

	public String getImplementationVersion() {
		return implVersion;
	}

	public void setActive(boolean active) {
	}

	public Logger getRootLogger() {
		return new DualLoggerImpl("");
	}

	public Logger getLogger(String name) {
		return DualLoggerImpl.getLogger(name);
	}

	public Logger[] getAllLoggers() {
		return aiiFactory.getAllLoggers();
	}

	public void initConfiguration() {
	}

	public void clearConfiguration() {
	}

	private static class DualLoggerImpl extends Logger {

		private Level level;
		private SAPLoggerImpl sapLogger;
		private LoggerImpl aiiLogger;

		private DualLoggerImpl(String name) {
			// An empty name or "ROOT" selects both root loggers; the casts rely on each factory
			// returning its own logger class.
			if (name.length() == 0 || name.equals("ROOT")) {
				this.aiiLogger = (LoggerImpl) aiiFactory.getRootLogger();
				this.sapLogger = (SAPLoggerImpl) sapFactory.getRootLogger();
			} else {
				this.aiiLogger = (LoggerImpl) aiiFactory.getLogger(name);
				this.sapLogger = (SAPLoggerImpl) sapFactory.getLogger(name);
			}
		}

		static public Logger getLogger(String name) {
			return new DualLoggerImpl(name);
		}

		public boolean isLoggable(Level level) {
			return (aiiLogger.isLoggable(level) || sapLogger.isLoggable(level));
		}

		public void log(Level level, Category category, String message, Throwable t) {
			aiiLogger.log(level, category, message, t);
			sapLogger.log(level, category, message, t);
		}

		public void setLevel(Level level) {
			aiiLogger.setLevel(level);
			sapLogger.setLevel(level);
		}

		public Level getLevel() {
			return sapLogger.getLevel();
		}

		public Level getActiveLevel() {
			Level aiiLevel = aiiLogger.getActiveLevel();
			Level sapLevel = sapLogger.getActiveLevel();
			// Returns whichever active level compares lower; on a tie the SAP level is returned.
			return (aiiLevel.compareTo(sapLevel) < 0) ? aiiLevel : sapLevel;
		}

		public String toString() {
			return new StringBuffer().append(getName()).append('(').append(level).append(')').toString();
		}

		public String getName() {
			return sapLogger.getName();
		}

		public void setUseParentHandlers(boolean flag) {
			aiiLogger.setUseParentHandlers(flag);
		}
	}
}
