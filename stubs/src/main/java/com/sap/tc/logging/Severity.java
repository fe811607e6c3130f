// Stand-in for the logging API's Severity (com.sap.tc.logging.Severity): the severity numbers
// used by Location and LogController (100 debug, 200 path, 300 info, 400 warning, 500 error,
// 600 fatal), mapped onto java.util.logging levels by Location.
package com.sap.tc.logging;

public final class Severity {

    public static final int ALL = 0;
    public static final int DEBUG = 100;
    public static final int PATH = 200;
    public static final int INFO = 300;
    public static final int WARNING = 400;
    public static final int ERROR = 500;
    public static final int FATAL = 600;
    public static final int MAX = 700;
    public static final int NONE = 701;

    private Severity() {
    }
}
