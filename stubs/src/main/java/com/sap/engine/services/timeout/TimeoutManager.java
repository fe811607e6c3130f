// Stands in for the application server's timeout service (bound in JNDI as "timeout"): calls
// listeners once or repeatedly after a delay.
package com.sap.engine.services.timeout;

public interface TimeoutManager {

    /**
     * @param synchronous call the listener in the timer thread (true) or a thread of its own
     * @param delay milliseconds before the first call
     * @param repeat milliseconds between calls; 0 calls once
     * @param check ask listener.check() before each call
     */
    void registerTimeoutListener(TimeoutListener listener, boolean synchronous, long delay, long repeat,
            boolean check);

    void unregisterTimeoutListener(TimeoutListener listener);
}
