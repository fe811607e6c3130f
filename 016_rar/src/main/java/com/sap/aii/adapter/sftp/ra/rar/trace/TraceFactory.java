/*
 * Chooses between the SAP trace and the standard-output trace once, at class load, by whether the
 * SAPSYSTEMNAME system property is set, and hands out a new instance of the chosen kind on each
 * getTrace call.
 */
package com.sap.aii.adapter.sftp.ra.rar.trace;

public class TraceFactory {

    public static int SAP_TRACE = 1;

    public static int SYSO_TRACE = 2;

    private static int currentTrace;

    static {
        if (System.getProperty("SAPSYSTEMNAME") != null) {

            currentTrace = SAP_TRACE;

        } else {
            currentTrace = SYSO_TRACE;
        }
    }

    /**
     * Method getTrace.
     * 
     * @return ITrace
     */
    public static ITrace getTrace(String versionString) {
        if (currentTrace == SAP_TRACE) {
            return new SapTrace(versionString);
        } else
            return new SysoTrace(versionString);
    }
    /**
     * Method setCurrentTrace.
     * @param currentTrace The currentTrace to set.
     */
    public static void setCurrentTrace(int currentTrace) {
        // Affects only later getTrace calls; any value other than SAP_TRACE yields SysoTrace.
        TraceFactory.currentTrace = currentTrace;
    }

}
