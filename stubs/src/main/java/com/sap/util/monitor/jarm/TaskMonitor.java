// Stand-in for the application server's request performance monitor:
// hands out one request monitor per thread, which times components with System.nanoTime and
// logs the times through java.util.logging (logger "com.sap.util.monitor.jarm", level FINE).
package com.sap.util.monitor.jarm;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class TaskMonitor implements IMonitor {

    private static final Logger LOG = Logger.getLogger("com.sap.util.monitor.jarm");

    private static final ThreadLocal<TaskMonitor> CURRENT = new ThreadLocal<TaskMonitor>();

    private final String user;
    private final String request;
    private final long start = System.nanoTime();
    private final Map<String, Long> running = new LinkedHashMap<String, Long>();
    private final StringBuilder done = new StringBuilder();

    private TaskMonitor(String user, String request) {
        this.user = user;
        this.request = request;
    }

    /**
     * Returns the request monitor of the calling thread for the given user and request, starting a
     * new one if the thread has none for this request.
     */
    public static IMonitor getRequestMonitor(String user, String request) {
        TaskMonitor m = CURRENT.get();
        if (m == null || !String.valueOf(m.request).equals(String.valueOf(request))) {
            m = new TaskMonitor(user, request);
            CURRENT.set(m);
        }
        return m;
    }

    public synchronized void startComponent(String component) {
        running.put(component, Long.valueOf(System.nanoTime()));
    }

    public synchronized void endComponent(String component) {
        Long t0 = running.remove(component);
        if (t0 != null) {
            done.append(' ').append(component).append('=')
                .append((System.nanoTime() - t0.longValue()) / 1000000L).append("ms");
        }
    }

    public synchronized void endRequest(String request) {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("request " + request + " of user " + user + " took "
                + (System.nanoTime() - start) / 1000000L + "ms;" + done);
        }
        running.clear();
        done.setLength(0);
        if (CURRENT.get() == this) {
            CURRENT.remove();
        }
    }
}
