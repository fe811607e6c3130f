// Stand-in for the log category of the application server's logging library: a category is
// named by a path ("/System/Server", parent = path up to the last '/') and writes log records
// through java.util.logging (see LogController), naming the location that logged.
package com.sap.tc.logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Category extends LogController {

    private static final Map<String, Category> CATEGORIES = new ConcurrentHashMap<String, Category>();
    private static final Category ROOT = new Category("/", null);

    public static final Category APPLICATIONS = getCategory("/Applications");
    public static final Category SYSTEM = getCategory("/System");
    public static final Category SYS_SERVER = getCategory("/System/Server");
    public static final Category SYS_SECURITY = getCategory("/System/Security");
    public static final Category SYS_CHANGES = getCategory("/System/Changes");

    private Category(String name, Category parent) {
        super(name, parent);
    }

    public static Category getRoot() {
        return ROOT;
    }

    public static Category getCategory(String name) {
        if (name == null || name.length() == 0 || "/".equals(name)) {
            return ROOT;
        }
        if (!name.startsWith("/")) {
            name = "/" + name;
        }
        if (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        Category cat = CATEGORIES.get(name);
        if (cat == null) {
            int slash = name.lastIndexOf('/');
            Category parent = slash <= 0 ? ROOT : getCategory(name.substring(0, slash));
            cat = new Category(name, parent);
            Category old = CATEGORIES.putIfAbsent(name, cat);
            if (old != null) {
                cat = old;
            }
        }
        return cat;
    }

    public static Category getCategory(Category parent, String name) {
        String base = parent == null || parent == ROOT ? "" : parent.getName();
        return getCategory(base + (name.startsWith("/") ? name : "/" + name));
    }

    private static String origin(Location loc) {
        return loc == null ? "" : loc.getName();
    }

    public LogRecord logT(int severity, Location loc, String msg) {
        return write(severity, origin(loc), null, msg, null, null);
    }

    public LogRecord logT(int severity, Location loc, String msg, Object[] args) {
        return write(severity, origin(loc), null, msg, args, null);
    }

    public LogRecord logT(int severity, Location loc, String subloc, String msg) {
        return write(severity, origin(loc), subloc, msg, null, null);
    }

    public LogRecord logT(int severity, Location loc, String subloc, String msg, Object[] args) {
        return write(severity, origin(loc), subloc, msg, args, null);
    }

    public LogRecord logThrowableT(int severity, Location loc, String msg, Throwable t) {
        return write(severity, origin(loc), null, msg, null, t);
    }

    public LogRecord logThrowableT(int severity, Location loc, String msg, Object[] args, Throwable t) {
        return write(severity, origin(loc), null, msg, args, t);
    }

    public LogRecord logThrowableT(int severity, Location loc, String subloc, String msg, Throwable t) {
        return write(severity, origin(loc), subloc, msg, null, t);
    }

    public LogRecord logThrowableT(int severity, Location loc, String subloc, String msg, Object[] args, Throwable t) {
        return write(severity, origin(loc), subloc, msg, args, t);
    }

    public LogRecord infoT(Location loc, String msg) {
        return logT(Severity.INFO, loc, msg);
    }

    public LogRecord infoT(Location loc, String msg, Object[] args) {
        return logT(Severity.INFO, loc, msg, args);
    }

    public LogRecord infoT(Location loc, String subloc, String msg) {
        return logT(Severity.INFO, loc, subloc, msg);
    }

    public LogRecord infoT(Location loc, String subloc, String msg, Object[] args) {
        return logT(Severity.INFO, loc, subloc, msg, args);
    }

    public LogRecord warningT(Location loc, String msg) {
        return logT(Severity.WARNING, loc, msg);
    }

    public LogRecord warningT(Location loc, String msg, Object[] args) {
        return logT(Severity.WARNING, loc, msg, args);
    }

    public LogRecord warningT(Location loc, String subloc, String msg) {
        return logT(Severity.WARNING, loc, subloc, msg);
    }

    public LogRecord warningT(Location loc, String subloc, String msg, Object[] args) {
        return logT(Severity.WARNING, loc, subloc, msg, args);
    }

    public LogRecord errorT(Location loc, String msg) {
        return logT(Severity.ERROR, loc, msg);
    }

    public LogRecord errorT(Location loc, String msg, Object[] args) {
        return logT(Severity.ERROR, loc, msg, args);
    }

    public LogRecord errorT(Location loc, String subloc, String msg) {
        return logT(Severity.ERROR, loc, subloc, msg);
    }

    public LogRecord errorT(Location loc, String subloc, String msg, Object[] args) {
        return logT(Severity.ERROR, loc, subloc, msg, args);
    }

    public LogRecord fatalT(Location loc, String msg) {
        return logT(Severity.FATAL, loc, msg);
    }

    public LogRecord fatalT(Location loc, String msg, Object[] args) {
        return logT(Severity.FATAL, loc, msg, args);
    }

    public LogRecord fatalT(Location loc, String subloc, String msg) {
        return logT(Severity.FATAL, loc, subloc, msg);
    }

    public LogRecord fatalT(Location loc, String subloc, String msg, Object[] args) {
        return logT(Severity.FATAL, loc, subloc, msg, args);
    }
}
