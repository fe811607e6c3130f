// Stand-in for the logging API's Category (com.sap.tc.logging.Category): a named node of the
// category tree, mapped onto a java.util.logging.Logger named "cat:" + path.
package com.sap.tc.logging;

import java.util.logging.Logger;

public class Category {

    private static final Category ROOT = new Category("");

    /** The category of the applications. */
    public static final Category APPLICATIONS = new Category("Applications");

    private final String name;
    final Logger logger;

    private Category(String name) {
        this.name = name;
        this.logger = Logger.getLogger(name.length() == 0 ? "cat" : "cat:" + name);
    }

    public static Category getRoot() {
        return ROOT;
    }

    /** Returns the child category of parent with the relative name (separator "/"). */
    public static Category getCategory(Category parent, String name) {
        String full = parent == null || parent.name.length() == 0 ? name : parent.name + "/" + name;
        return new Category(full);
    }

    public String getName() {
        return "/" + name;
    }

    public boolean beInfo() {
        return logger.isLoggable(java.util.logging.Level.INFO);
    }

    public void infoT(Location location, String sig, String msg, Object[] args) {
        write(300, location, sig, msg, args, null);
    }

    /** Logs the message (MessageFormat pattern with the arguments) and the throwable. */
    public void logThrowableT(int severity, Location location, String sig, String msg, Object[] args, Throwable t) {
        write(severity, location, sig, msg, args, t);
    }

    private void write(int severity, Location location, String sig, String msg, Object[] args, Throwable t) {
        java.util.logging.Level level = Location.level(severity);
        if (!logger.isLoggable(level)) {
            return;
        }
        String text = msg;
        if (msg != null && args != null && args.length > 0) {
            try {
                text = java.text.MessageFormat.format(msg, args);
            } catch (IllegalArgumentException e) {
                text = msg;
            }
        }
        logger.logp(level, location == null ? null : location.getName(), sig, (sig == null ? "" : sig + ": ") + text, t);
    }
}
