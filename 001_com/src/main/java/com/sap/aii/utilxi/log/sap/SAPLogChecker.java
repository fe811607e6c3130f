/*
 * Reports whether the SAP logging library can be loaded, by looking up one of its classes through
 * the thread's context class loader without initializing it.
 */
package com.sap.aii.utilxi.log.sap;

public class SAPLogChecker {

    public static boolean isSAPLoggingAvailable() {
        String testClassName = "com.sap.tc.logging.Location";
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Class.forName(testClassName, false, cl);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
