// Stand-in for the trace location of the application server's logging library: a location is
// named after a package, class or method (dot separated, parent = name up to the last dot) and
// writes trace records through java.util.logging (see LogController).
package com.sap.tc.logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Location extends LogController {

    private static final Map<String, Location> LOCATIONS = new ConcurrentHashMap<String, Location>();
    private static final Location ROOT = new Location("", null);

    private Location(String name, Location parent) {
        super(name, parent);
    }

    public static Location getRoot() {
        return ROOT;
    }

    public static Location getLocation(String name) {
        if (name == null || name.length() == 0) {
            return ROOT;
        }
        Location loc = LOCATIONS.get(name);
        if (loc == null) {
            int dot = name.lastIndexOf('.');
            Location parent = dot < 0 ? ROOT : getLocation(name.substring(0, dot));
            loc = new Location(name, parent);
            Location old = LOCATIONS.putIfAbsent(name, loc);
            if (old != null) {
                loc = old;
            }
        }
        return loc;
    }

    public static Location getLocation(Class<?> cls) {
        return getLocation(cls.getName());
    }

    public static Location getLocation(Object obj) {
        return getLocation(obj.getClass().getName());
    }

    public static Location getLocation(Location parent, String name) {
        return getLocation(parent.getName().length() == 0 ? name : parent.getName() + "." + name);
    }

    /**
     * Empty in this stub, so the name given is dropped; the library's location keeps it as an
     * attribute of the location.
     */
    public void setDCName(String dcName) {
    }

    /**
     * Empty in this stub as well, so the component given is dropped instead of being kept by the
     * location.
     */
    public void setCSNComponent(String csnComponent) {
    }

    // ---- trace records of a severity

    public LogRecord logT(int severity, String msg) {
        return write(severity, getName(), null, msg, null, null);
    }

    public LogRecord logT(int severity, String msg, Object[] args) {
        return write(severity, getName(), null, msg, args, null);
    }

    public LogRecord logT(int severity, String subloc, String msg) {
        return write(severity, getName(), subloc, msg, null, null);
    }

    public LogRecord logT(int severity, String subloc, String msg, Object[] args) {
        return write(severity, getName(), subloc, msg, args, null);
    }

    /**
     * The category argument is ignored in this stub, so the record goes only through this location
     * and its logs; in the library the record is also written to the given category.
     */
    public LogRecord logT(int severity, Category category, String msg) {
        return write(severity, getName(), null, msg, null, null);
    }

    /**
     * The category argument is ignored here too, unlike the Category overloads further down, which
     * pass it on to the private write that also writes through the category.
     */
    public LogRecord logT(int severity, Category category, String msg, Object[] args) {
        return write(severity, getName(), null, msg, args, null);
    }

    public LogRecord debugT(String msg) {
        return logT(Severity.DEBUG, msg);
    }

    public LogRecord debugT(String msg, Object[] args) {
        return logT(Severity.DEBUG, msg, args);
    }

    public LogRecord debugT(String subloc, String msg) {
        return logT(Severity.DEBUG, subloc, msg);
    }

    public LogRecord debugT(String subloc, String msg, Object[] args) {
        return logT(Severity.DEBUG, subloc, msg, args);
    }

    public LogRecord pathT(String msg) {
        return logT(Severity.PATH, msg);
    }

    public LogRecord pathT(String msg, Object[] args) {
        return logT(Severity.PATH, msg, args);
    }

    public LogRecord pathT(String subloc, String msg) {
        return logT(Severity.PATH, subloc, msg);
    }

    public LogRecord pathT(String subloc, String msg, Object[] args) {
        return logT(Severity.PATH, subloc, msg, args);
    }

    public LogRecord infoT(String msg) {
        return logT(Severity.INFO, msg);
    }

    public LogRecord infoT(String msg, Object[] args) {
        return logT(Severity.INFO, msg, args);
    }

    public LogRecord infoT(String subloc, String msg) {
        return logT(Severity.INFO, subloc, msg);
    }

    public LogRecord infoT(String subloc, String msg, Object[] args) {
        return logT(Severity.INFO, subloc, msg, args);
    }

    public LogRecord warningT(String msg) {
        return logT(Severity.WARNING, msg);
    }

    public LogRecord warningT(String msg, Object[] args) {
        return logT(Severity.WARNING, msg, args);
    }

    public LogRecord warningT(String subloc, String msg) {
        return logT(Severity.WARNING, subloc, msg);
    }

    public LogRecord warningT(String subloc, String msg, Object[] args) {
        return logT(Severity.WARNING, subloc, msg, args);
    }

    public LogRecord errorT(String msg) {
        return logT(Severity.ERROR, msg);
    }

    public LogRecord errorT(String msg, Object[] args) {
        return logT(Severity.ERROR, msg, args);
    }

    public LogRecord errorT(String subloc, String msg) {
        return logT(Severity.ERROR, subloc, msg);
    }

    public LogRecord errorT(String subloc, String msg, Object[] args) {
        return logT(Severity.ERROR, subloc, msg, args);
    }

    public LogRecord fatalT(String msg) {
        return logT(Severity.FATAL, msg);
    }

    public LogRecord fatalT(String msg, Object[] args) {
        return logT(Severity.FATAL, msg, args);
    }

    public LogRecord fatalT(String subloc, String msg) {
        return logT(Severity.FATAL, subloc, msg);
    }

    public LogRecord fatalT(String subloc, String msg, Object[] args) {
        return logT(Severity.FATAL, subloc, msg, args);
    }

    // ---- throwables

    public LogRecord traceThrowableT(int severity, String msg, Throwable t) {
        return write(severity, getName(), null, msg, null, t);
    }

    public LogRecord traceThrowableT(int severity, String msg, Object[] args, Throwable t) {
        return write(severity, getName(), null, msg, args, t);
    }

    public LogRecord traceThrowableT(int severity, String subloc, String msg, Throwable t) {
        return write(severity, getName(), subloc, msg, null, t);
    }

    public LogRecord traceThrowableT(int severity, String subloc, String msg, Object[] args, Throwable t) {
        return write(severity, getName(), subloc, msg, args, t);
    }

    public void catching(Throwable t) {
        write(Severity.WARNING, getName(), null, "Caught", null, t);
    }

    public void catching(String subloc, Throwable t) {
        write(Severity.WARNING, getName(), subloc, "Caught", null, t);
    }

    public Throwable throwing(Throwable t) {
        write(Severity.WARNING, getName(), null, "Throwing", null, t);
        return t;
    }

    public Throwable throwing(String subloc, Throwable t) {
        write(Severity.WARNING, getName(), subloc, "Throwing", null, t);
        return t;
    }

    // ---- method entry and exit

    public void entering() {
        write(Severity.PATH, getName(), null, "Entering method", null, null);
    }

    public void entering(String subloc) {
        write(Severity.PATH, getName(), subloc, "Entering method", null, null);
    }

    public void entering(Object[] args) {
        write(Severity.PATH, getName(), null, "Entering method with " + argList(args), null, null);
    }

    public void entering(String subloc, Object[] args) {
        write(Severity.PATH, getName(), subloc, "Entering method with " + argList(args), null, null);
    }

    public void exiting() {
        write(Severity.PATH, getName(), null, "Exiting method", null, null);
    }

    public void exiting(String subloc) {
        write(Severity.PATH, getName(), subloc, "Exiting method", null, null);
    }

    public void exiting(Object res) {
        write(Severity.PATH, getName(), null, "Exiting method with " + res, null, null);
    }

    public void exiting(String subloc, Object res) {
        write(Severity.PATH, getName(), subloc, "Exiting method with " + res, null, null);
    }

    private static String argList(Object[] args) {
        return args == null ? "()" : java.util.Arrays.asList(args).toString();
    }

    // ---- assertions

    public void assertion(boolean assertion, String msg) {
        if (!assertion) {
            write(Severity.ERROR, getName(), null, "Assertion failed: " + msg, null, null);
        }
    }

    public void assertion(String subloc, boolean assertion, String msg) {
        if (!assertion) {
            write(Severity.ERROR, getName(), subloc, "Assertion failed: " + msg, null, null);
        }
    }

    // ---- trace records that also go to a category

    private LogRecord write(int severity, Category category, String subloc, String msg, Object[] args, Throwable t) {
        LogRecord rec = write(severity, getName(), subloc, msg, args, t);
        if (category != null) {
            category.write(severity, getName(), subloc, msg, args, t);
        }
        return rec;
    }

    public LogRecord debugT(Category category, String subloc, String msg) {
        return write(Severity.DEBUG, category, subloc, msg, null, null);
    }

    public LogRecord debugT(Category category, String subloc, String msg, Object[] args) {
        return write(Severity.DEBUG, category, subloc, msg, args, null);
    }

    public LogRecord debugT(Category category, String msg) {
        return write(Severity.DEBUG, category, null, msg, null, null);
    }

    public LogRecord debugT(Category category, String msg, Object[] args) {
        return write(Severity.DEBUG, category, null, msg, args, null);
    }

    public LogRecord pathT(Category category, String subloc, String msg) {
        return write(Severity.PATH, category, subloc, msg, null, null);
    }

    public LogRecord pathT(Category category, String subloc, String msg, Object[] args) {
        return write(Severity.PATH, category, subloc, msg, args, null);
    }

    public LogRecord infoT(Category category, String subloc, String msg) {
        return write(Severity.INFO, category, subloc, msg, null, null);
    }

    public LogRecord infoT(Category category, String subloc, String msg, Object[] args) {
        return write(Severity.INFO, category, subloc, msg, args, null);
    }

    public LogRecord warningT(Category category, String subloc, String msg) {
        return write(Severity.WARNING, category, subloc, msg, null, null);
    }

    public LogRecord warningT(Category category, String subloc, String msg, Object[] args) {
        return write(Severity.WARNING, category, subloc, msg, args, null);
    }

    public LogRecord errorT(Category category, String subloc, String msg) {
        return write(Severity.ERROR, category, subloc, msg, null, null);
    }

    public LogRecord errorT(Category category, String subloc, String msg, Object[] args) {
        return write(Severity.ERROR, category, subloc, msg, args, null);
    }

    public LogRecord fatalT(Category category, String subloc, String msg) {
        return write(Severity.FATAL, category, subloc, msg, null, null);
    }

    public LogRecord fatalT(Category category, String subloc, String msg, Object[] args) {
        return write(Severity.FATAL, category, subloc, msg, args, null);
    }

    public void entering(Category category, String subloc, Object[] args) {
        write(Severity.PATH, category, subloc, "Entering method with " + argList(args), null, null);
    }

    public void assertion(Category category, String subloc, boolean assertion, String msg) {
        if (!assertion) {
            write(Severity.ERROR, category, subloc, "Assertion failed: " + msg, null, null);
        }
    }

    public void entering(Category category, String subloc) {
        write(Severity.PATH, category, subloc, "Entering method", null, null);
    }

    public void exiting(Category category, String subloc) {
        write(Severity.PATH, category, subloc, "Exiting method", null, null);
    }

    public void exiting(Category category, String subloc, Object res) {
        write(Severity.PATH, category, subloc, "Exiting method with " + res, null, null);
    }
}
