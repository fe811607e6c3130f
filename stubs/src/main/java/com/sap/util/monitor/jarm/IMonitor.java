// Stand-in for the application server's request performance monitor:
// a request monitor that times requests and their components. Here it measures with
// System.nanoTime and reports each finished request to java.util.logging at FINE.
package com.sap.util.monitor.jarm;

public interface IMonitor {

    /** Starts timing a component (a step) of the current request. */
    void startComponent(String component);

    /** Ends timing of a component started with {@link #startComponent(String)}. */
    void endComponent(String component);

    /** Ends the request and reports its time. */
    void endRequest(String request);
}
