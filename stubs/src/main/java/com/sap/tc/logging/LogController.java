// Stand-in for the common base of locations and categories of the application server's logging
// library. Records are written through java.util.logging (logger of the same name) and to the
// logs added; a controller without own severity takes its parent's, the root takes the level of
// the java.util.logging root logger.
package com.sap.tc.logging;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LogController {

    private final String name;
    private final LogController parent;
    private final java.util.logging.Logger julLogger;
    private volatile Integer severity;
    private final List<Log> logs = new CopyOnWriteArrayList<Log>();

    LogController(String name, LogController parent) {
        this.name = name;
        this.parent = parent;
        this.julLogger = java.util.logging.Logger.getLogger(name);
    }

    public String getName() {
        return name;
    }

    /** @return the parent, null for a root */
    LogController getParentController() {
        return parent;
    }

    public int getEffectiveSeverity() {
        Integer s = severity;
        if (s != null) {
            return s.intValue();
        }
        if (parent != null) {
            return parent.getEffectiveSeverity();
        }
        java.util.logging.Logger l = julLogger;
        while (l != null && l.getLevel() == null) {
            l = l.getParent();
        }
        return l == null ? Severity.INFO : Severity.fromLevel(l.getLevel());
    }

    public void setEffectiveSeverity(int severity) {
        this.severity = Integer.valueOf(severity);
    }

    /** Makes the controller take the severity of its parent again. */
    public void setEffectiveSeverity() {
        this.severity = null;
    }

    /** Removes the own severity and the logs added. */
    public void reset() {
        severity = null;
        logs.clear();
    }

    public void addLog(Log log) {
        logs.add(log);
    }

    public void removeLog(Log log) {
        logs.remove(log);
    }

    public boolean beLogged(int severity) {
        return severity >= getEffectiveSeverity() && severity < Severity.NONE;
    }

    public boolean beDebug() {
        return beLogged(Severity.DEBUG);
    }

    public boolean bePath() {
        return beLogged(Severity.PATH);
    }

    public boolean beInfo() {
        return beLogged(Severity.INFO);
    }

    public boolean beWarning() {
        return beLogged(Severity.WARNING);
    }

    public boolean beError() {
        return beLogged(Severity.ERROR);
    }

    public boolean beFatal() {
        return beLogged(Severity.FATAL);
    }

    /** Fills the arguments into a message ({0}, {1}...). */
    static String format(String msg, Object[] args) {
        if (msg == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return MessageFormat.format(msg, args);
        } catch (IllegalArgumentException e) {
            return msg;
        }
    }

    /**
     * Writes a record if the severity is to be logged.
     * @param severity the severity
     * @param subloc a part of the location (e.g. method), may be null
     * @param msg the message with {0}... placeholders
     * @param args the arguments, may be null
     * @param t a throwable, may be null
     * @return the record written, or null if nothing was written
     */
    LogRecord write(int severity, String origin, String subloc, String msg, Object[] args, Throwable t) {
        if (!beLogged(severity)) {
            return null;
        }
        String text = format(msg, args);
        if (subloc != null && subloc.length() > 0) {
            text = subloc + ": " + text;
        }
        LogRecord rec = new LogRecord(origin, severity, text, t);
        java.util.logging.LogRecord jul = new java.util.logging.LogRecord(Severity.toLevel(severity), text);
        jul.setLoggerName(julLogger.getName());
        jul.setThrown(t);
        jul.setSourceClassName(origin);
        julLogger.log(jul);
        for (LogController c = this; c != null; c = c.parent) {
            for (Log log : c.logs) {
                log.write(rec);
            }
        }
        return rec;
    }
}
