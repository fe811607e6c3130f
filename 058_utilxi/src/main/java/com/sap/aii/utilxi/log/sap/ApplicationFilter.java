package com.sap.aii.utilxi.log.sap;

import com.sap.tc.logging.Filter;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;

/**
 * filter to limit logging to a specific application
 */

public class ApplicationFilter implements com.sap.tc.logging.Filter {

	private String name;

	/**
	 * restricts logging to the application of the log context at construction
	 */
	public ApplicationFilter() {
		// The application name is taken from the record of a debug message logged now, so it is
		// the log context in effect during construction. Without debug severity no record is
		// returned and no name is set.
		Location loc = Location.getLocation(ApplicationFilter.class);
		LogRecord record = loc.debugT("initializing ApplicationFilter for Logging");
		name = (record == null) ? null : record.getApplication();
		System.out.println(">>> filtering application \"" + name + "\"");
	}

	public ApplicationFilter(String appName) {
		name = appName;
	}

	/**
	 * @return true if no name is set or the name equals the application name of the log record
	 */
	public boolean beLogged(com.sap.tc.logging.LogRecord record) {
		// A null name lets every record through.
		return (name == null) || name.equals(record.getApplication());
	}
}
