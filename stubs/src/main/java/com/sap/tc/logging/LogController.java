// Stand-in for the logging API's LogController (com.sap.tc.logging.LogController): the common
// base of trace locations, holding their severity threshold and the logs (destinations) records
// go to. Severities are the API's numbers (100 debug, 200 path, 300 info, ...); the records are
// handed on to java.util.logging, so a log added here is a Handler on the location's JUL logger.
package com.sap.tc.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public abstract class LogController {

    private final List<Log> logs = new ArrayList<Log>();
    private String csnComponent;
    private String dcName;

    /** The controller's name; the JUL logger of that name receives its records. */
    public abstract String getName();

    public abstract boolean beLogged(int severity);

    public abstract void setEffectiveSeverity(int severity);

    public abstract int getEffectiveSeverity();

    public boolean beDebug() {
        return beLogged(100);
    }

    public boolean bePath() {
        return beLogged(200);
    }

    public boolean beInfo() {
        return beLogged(300);
    }

    /** Sends the records of this controller also to the given log. */
    public synchronized void addLog(Log log) {
        logs.add(log);
        Logger.getLogger(getName()).addHandler(log.handler());
    }

    /** Takes all logs added by {@link #addLog(Log)} off this controller again. */
    public synchronized void reset() {
        Logger logger = Logger.getLogger(getName());
        for (Log log : logs) {
            logger.removeHandler(log.handler());
        }
        logs.clear();
    }

    /** Support component the records belong to (kept for the record only). */
    public void setCSNComponent(String component) {
        this.csnComponent = component;
    }

    public String getCSNComponent() {
        return csnComponent;
    }

    /** Development component the records belong to (kept for the record only). */
    public void setDCName(String name) {
        this.dcName = name;
    }

    public String getDCName() {
        return dcName;
    }
}
