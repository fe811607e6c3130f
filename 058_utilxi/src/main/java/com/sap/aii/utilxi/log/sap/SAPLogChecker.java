/*
 * Reports whether com.sap.tc.logging is on the classpath by trying to load its Location class.
 */
package com.sap.aii.utilxi.log.sap;

public class SAPLogChecker {

	public static boolean isSAPLoggingAvailable() {
    	String testClassName = "com.sap.tc.logging.Location";
    	try {
    		Class.forName(testClassName);
    		return true;
    	} catch (Exception e) {
			return false;
    	}
	}
}
