// Stand-in for the severity constants of the application server's logging library; the
// severities map onto java.util.logging levels (see LogController).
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

    /** Maps a severity onto a java.util.logging level. */
    static java.util.logging.Level toLevel(int severity) {
        if (severity <= ALL) return java.util.logging.Level.ALL;
        if (severity <= DEBUG) return java.util.logging.Level.FINEST;
        if (severity <= PATH) return java.util.logging.Level.FINER;
        if (severity < INFO) return java.util.logging.Level.FINE;
        if (severity < WARNING) return java.util.logging.Level.INFO;
        if (severity < ERROR) return java.util.logging.Level.WARNING;
        if (severity <= MAX) return java.util.logging.Level.SEVERE;
        return java.util.logging.Level.OFF;
    }

    /** Maps a java.util.logging level onto a severity. */
    static int fromLevel(java.util.logging.Level level) {
        int v = level.intValue();
        if (v == java.util.logging.Level.OFF.intValue()) return NONE;
        if (v >= java.util.logging.Level.SEVERE.intValue()) return ERROR;
        if (v >= java.util.logging.Level.WARNING.intValue()) return WARNING;
        if (v >= java.util.logging.Level.INFO.intValue()) return INFO;
        if (v >= java.util.logging.Level.FINER.intValue()) return PATH;
        if (v == java.util.logging.Level.ALL.intValue()) return ALL;
        return DEBUG;
    }

    /** Returns the name of a severity. */
    public static String toString(int severity) {
        switch (severity) {
            case ALL: return "All";
            case DEBUG: return "Debug";
            case PATH: return "Path";
            case INFO: return "Info";
            case WARNING: return "Warning";
            case ERROR: return "Error";
            case FATAL: return "Fatal";
            case MAX: return "Max";
            case NONE: return "None";
            default: return Integer.toString(severity);
        }
    }
}
