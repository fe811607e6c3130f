// Stand-in for the logging API's Location (com.sap.tc.logging.Location): a trace location named
// after a class, handing its records on to java.util.logging. Severities are the API's numbers
// (100 debug, 200 path, 300 info, 400 warning, 500 error, 600 fatal), mapped onto JUL levels.
package com.sap.tc.logging;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Location {

    private final Logger logger;
    private int effectiveSeverity = -1;

    private Location(String name) {
        logger = Logger.getLogger(name);
    }

    public static Location getLocation(String name) {
        return new Location(name);
    }

    public static Location getLocation(Class<?> clazz) {
        return new Location(clazz.getName());
    }

    public void setEffectiveSeverity(int severity) {
        effectiveSeverity = severity;
    }

    public boolean beLogged(int severity) {
        if (effectiveSeverity >= 0) {
            return severity >= effectiveSeverity;
        }
        return logger.isLoggable(level(severity));
    }

    static Level level(int severity) {
        if (severity >= 500) return Level.SEVERE;
        if (severity >= 400) return Level.WARNING;
        if (severity >= 300) return Level.INFO;
        if (severity >= 200) return Level.FINER;
        return Level.FINE;
    }

    private void log(int severity, Category category, String sig, String msg, Object[] args, Throwable t) {
        if (!beLogged(severity)) {
            return;
        }
        String text = msg;
        if (msg != null && args != null && args.length > 0) {
            try {
                text = MessageFormat.format(msg, args);
            } catch (IllegalArgumentException e) {
                text = msg;
            }
        }
        String prefix = sig == null ? "" : sig + ": ";
        Logger target = category != null ? category.logger : logger;
        target.logp(level(severity), logger.getName(), sig, prefix + text, t);
    }

    public void entering(String sig) { log(200, null, sig, "Entering method", null, null); }
    public void entering(String sig, Object[] args) { log(200, null, sig, "Entering method with {0}", new Object[] {java.util.Arrays.toString(args)}, null); }
    public void exiting(String sig) { log(200, null, sig, "Exiting method", null, null); }
    public void exiting(String sig, Object res) { log(200, null, sig, "Exiting method with {0}", new Object[] {res}, null); }
    public void throwing(String sig, Throwable t) { log(400, null, sig, "Throwing", null, t); }

    public void debugT(String sig, String msg) { log(100, null, sig, msg, null, null); }
    public void debugT(String sig, String msg, Object[] args) { log(100, null, sig, msg, args, null); }
    public void debugT(Category c, String sig, String msg) { log(100, c, sig, msg, null, null); }
    public void debugT(Category c, String sig, String msg, Object[] args) { log(100, c, sig, msg, args, null); }
    public void infoT(String sig, String msg) { log(300, null, sig, msg, null, null); }
    public void infoT(String sig, String msg, Object[] args) { log(300, null, sig, msg, args, null); }
    public void infoT(Category c, String sig, String msg) { log(300, c, sig, msg, null, null); }
    public void infoT(Category c, String sig, String msg, Object[] args) { log(300, c, sig, msg, args, null); }
    public void warningT(String sig, String msg) { log(400, null, sig, msg, null, null); }
    public void warningT(String sig, String msg, Object[] args) { log(400, null, sig, msg, args, null); }
    public void warningT(Category c, String sig, String msg) { log(400, c, sig, msg, null, null); }
    public void warningT(Category c, String sig, String msg, Object[] args) { log(400, c, sig, msg, args, null); }
    public void errorT(String sig, String msg) { log(500, null, sig, msg, null, null); }
    public void errorT(String sig, String msg, Object[] args) { log(500, null, sig, msg, args, null); }
    public void errorT(Category c, String sig, String msg) { log(500, c, sig, msg, null, null); }
    public void errorT(Category c, String sig, String msg, Object[] args) { log(500, c, sig, msg, args, null); }
    public void fatalT(String sig, String msg) { log(600, null, sig, msg, null, null); }
    public void fatalT(String sig, String msg, Object[] args) { log(600, null, sig, msg, args, null); }
    public void fatalT(Category c, String sig, String msg) { log(600, c, sig, msg, null, null); }
    public void fatalT(Category c, String sig, String msg, Object[] args) { log(600, c, sig, msg, args, null); }

    public void traceThrowableT(int severity, String msg, Throwable t) { log(severity, null, null, msg, null, t); }
    public void traceThrowableT(int severity, String sig, String msg, Throwable t) { log(severity, null, sig, msg, null, t); }

    public void assertion(String sig, boolean assertion, String msg) {
        if (!assertion) log(500, null, sig, "Assertion failed: " + msg, null, null);
    }

    public void assertion(Category c, String sig, boolean assertion, String msg) {
        if (!assertion) log(500, c, sig, "Assertion failed: " + msg, null, null);
    }
}
