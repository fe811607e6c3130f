// Stand-in for the one-call logging helper of the application server's logging library: writes
// a message with its ID to a category, naming the location that logged.
package com.sap.tc.logging;

public final class SimpleLogger {

    private SimpleLogger() {
    }

    public static LogRecord log(int severity, Category category, Location location, String messageID,
                                String message, Object... args) {
        String msg = messageID == null || messageID.length() == 0 ? message : messageID + " " + message;
        if (category == null) {
            return location.logT(severity, msg, args);
        }
        return category.logT(severity, location, msg, args);
    }

    public static LogRecord log(int severity, Category category, Location location, String dcName,
                                String csnComponentName, String messageID, String message, Object... args) {
        return log(severity, category, location, messageID, message, args);
    }
}
