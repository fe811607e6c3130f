/*
 * Adapts the Logger API to com.sap.tc.logging: each logger wraps a Location and registers itself
 * by name in a shared map. getLogger returns the registered instance, or creates one whose
 * Location name carries the current application prefix. Levels become numeric severities through
 * priority thresholds and are read back from exact severity values. Log output goes to the given
 * categories, to the XI application category for error-level messages without a category, or else
 * to the Location itself.
 */
package com.sap.aii.utilxi.log.sap;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.LogManager;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.PropertiesConfigurator;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

/**
 * Class SAPLoggerImpl is a SAPLogging implementation of the abstract
 * log class <code>Logger</code>.
 *
 */

class SAPLoggerImpl extends Logger {

	/**
	 * The map is keyed by the unprefixed logger name and filled by the constructor, so creating a
	 * second instance with the same name replaces the first.
	 */
	private static Map categoryMap = new Hashtable();

	final static String ROOT_NAME = "";
	/**
	 * The root is registered under the empty name, so getLogger("") returns this instance, which
	 * wraps the root Location.
	 */
	final static SAPLoggerImpl ROOT = new SAPLoggerImpl(ROOT_NAME, Location.getRoot());

	private String name;
	private Level level;
	private Location location;
	private boolean useParentHandlers = true;

	SAPLoggerImpl(String name, Location location) {
		this.name = name;
		this.location = location;
		SAPLoggerImpl.categoryMap.put(name, this);
	}

	SAPLoggerImpl(String name) {
		// Example: with prefix "app" and name "x.y" the Location is "app.x.y", while the map key
		// stays "x.y".
		this(name, Location.getLocation(new StringBuffer().append(getPrefix()).append(name).toString()));
	}

	private static String getPrefix() {
		String prefix = LogManager.getLogContext().getApplicationPrefix();
		if (prefix == null || prefix.length() == 0) {
			return "";
		}
		return new StringBuffer().append(prefix).append('.').toString();
	}

	public static Logger getLogger(String name) {
		Logger result;
		if (SAPLoggerImpl.categoryMap.containsKey(name)) {
			result = (Logger) SAPLoggerImpl.categoryMap.get(name);
		} else {
			result = new SAPLoggerImpl(name);
		}
		return result;
	}

	private static final int PRIO_ALL =     Level.ALL.getPriority();
	private static final int PRIO_DEBUG =   Level.DEBUG.getPriority();
	private static final int PRIO_PATH =    Level.PATH.getPriority();
	private static final int PRIO_INFO =    Level.INFO.getPriority();
	private static final int PRIO_WARNING = Level.WARNING.getPriority();
	private static final int PRIO_ERROR =   Level.ERROR.getPriority();
	private static final int PRIO_FATAL =   Level.FATAL.getPriority();

	private static int level2severity(Level level) {
		// Thresholds are checked in ascending order and the first match wins: a priority above
		// PATH but not above INFO gives 300, and anything above FATAL gives 701.
		int prio = level.getPriority();
		if (prio <= PRIO_ALL) return 0;
		if (prio <= PRIO_DEBUG) return 100;
		if (prio <= PRIO_PATH) return 200;
		if (prio <= PRIO_INFO) return 300;
		if (prio <= PRIO_WARNING) return 400;
		if (prio <= PRIO_ERROR) return 500;
		if (prio <= PRIO_FATAL) return 600;
		return 701;
	}

	private static Level severity2level(int severity) {
		// Only exact severities map back: 600 and 700 both give FATAL, 0 gives FINEST, and any
		// other value, such as 250, gives DEFAULT.
		if (severity == 701) return Level.OFF;
		if (severity == 700) return Level.FATAL;
		if (severity == 600) return Level.FATAL;
		if (severity == 500) return Level.ERROR;
		if (severity == 400) return Level.WARNING;
		if (severity == 200) return Level.PATH;
		if (severity == 300) return Level.INFO;
		if (severity == 100) return Level.DEBUG;
		if (severity == 0) return Level.FINEST;
		if (severity == 0) return Level.ALL;
		return Level.DEFAULT;
	}

	public boolean isLoggable(Level level) {
		return ((LogController) this.location).beLogged(level2severity(level));
	}

	public void log(Level level, Category category, String message, Throwable t) {
		if (t != null) {
			message = new StringBuffer()
				.append(message).append("\n")
				.append(LogUtil.formatThrowable(t))
				.toString();
		}

		if (category != null) {
			String[] names = category.getNames();
			int severity = level2severity(level);
			// The message is written once to each named category, each tied to this Location; an
			// empty name array writes nothing.
			if (names.length > 0) {
				com.sap.tc.logging.Category.getCategory(names[0]).logT(severity, location, message);
			}
			for (int i = 1; i < names.length; i++) {
				com.sap.tc.logging.Category.getCategory(names[i]).logT(severity, location, message);
			}
		} else if (Level.ERROR.compareTo(level) <= 0) {
			Category appCategory = Category.getXiApplicationCategory();
			com.sap.tc.logging.Category.getCategory(appCategory.getName()).logT(level2severity(level), location, message);
		} else {
			location.logT(level2severity(level), message);
		}
	}

	public void setLevel(Level level) {
		// keep level
		this.level = level;

		// set sapLevel to parents level if level is null
		if (level == null) ((LogController) this.location).setEffectiveSeverity();
		else ((LogController) this.location).setEffectiveSeverity(level2severity(level));
	}

	public Level getLevel() {
		return this.level;
	}

	public Level getActiveLevel() {
		// Reads the effective severity from the Location, so a logger whose own level is null
		// still reports the level it inherits.
		return severity2level(((LogController) this.location).getEffectiveSeverity());
	}

	public String toString() {
		return new StringBuffer()
			.append(getName()).append('(').append(this.level).append(')').toString();
	}

	public String getName() {
		return this.name;
	}

	public void setUseParentHandlers(boolean flag) {
		this.useParentHandlers = flag;
	}


	static void initConfiguration() {
		String prop = System.getProperty(SAPLogFactoryImpl.PROPERTY_INIT);
		// Boolean.valueOf accepts only "true", ignoring case; any other value or an unset property
		// skips configuration.
		if (prop != null && Boolean.valueOf(prop).booleanValue()) {
			// configure from logging.properties in the working directory
			PropertiesConfigurator pc = new PropertiesConfigurator(
				new File("logging.properties"));
			pc.configure();
		}
	}
}
