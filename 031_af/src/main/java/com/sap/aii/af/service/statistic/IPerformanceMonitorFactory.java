package com.sap.aii.af.service.statistic;

import com.sap.aii.af.service.trace.Trace;

import java.util.HashMap;

/**
 * Singleton factory holding the IPerformanceMonitor entries.
 */
public class IPerformanceMonitorFactory {

    final static String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/IPerformanceMonitorFactory.java#1 $";

    /**
     * Class ID - trace
     */
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * IPerformance monitor factory instance
     */
    private static IPerformanceMonitorFactory iPerformanceMonitorFactory = null;

    /**
     * Map with registered IPerformance monitors
     */
    private HashMap mapIPerformanceMonitor = null;

    /**
     * Constructs the IPerformanceMonitorFactory instance
     */
    private IPerformanceMonitorFactory() {

        // The map starts empty, and this class provides no method to add entries, so toString
        // reports an empty map.
        mapIPerformanceMonitor = new HashMap();
    }

    /**
     * Returns the singleton instance of the IPerformanceMonitorFactory.
     * @return the singleton instance of the IPerformanceMonitorFactory.
     */
    public static synchronized IPerformanceMonitorFactory getInstance() {

        // The synchronized method ensures the single instance is created only once under
        // concurrent first calls.
        if (iPerformanceMonitorFactory == null) {
            iPerformanceMonitorFactory = new IPerformanceMonitorFactory();
        }

        return iPerformanceMonitorFactory;
    }

    /**
     * @see java.lang.Object#toString()
     * @return the String representation of this factory.
     */
    public String toString() {

        // Unlike IApplicationFactory, the map itself is appended, so its current entries appear in
        // the text.
        return new StringBuffer().append("IPerformanceMonitor factory - ")
        .append("registered IPerformanceMonitor: ")
        .append(mapIPerformanceMonitor).toString();
    }

}
