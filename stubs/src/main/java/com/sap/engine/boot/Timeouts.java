// Part of the application-server stand-in (see EngineHost): the timeout service bound in JNDI as
// "timeout", on one scheduler thread.
package com.sap.engine.boot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.sap.engine.services.timeout.TimeoutListener;
import com.sap.engine.services.timeout.TimeoutManager;

final class Timeouts implements TimeoutManager {

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "timeout-service");
        t.setDaemon(true);
        return t;
    });
    private final Map<TimeoutListener, ScheduledFuture<?>> registered = new ConcurrentHashMap<>();

    public void registerTimeoutListener(TimeoutListener listener, boolean synchronous, long delay, long repeat,
            boolean check) {
        Runnable call = () -> {
            if (check && !listener.check()) {
                return;
            }
            if (synchronous) {
                listener.timeout();
            } else {
                Thread t = new Thread(listener::timeout, "timeout-listener");
                t.setDaemon(true);
                t.start();
            }
        };
        ScheduledFuture<?> f = repeat > 0 ? timer.scheduleWithFixedDelay(call, delay, repeat, TimeUnit.MILLISECONDS)
                : timer.schedule(call, delay, TimeUnit.MILLISECONDS);
        ScheduledFuture<?> old = registered.put(listener, f);
        if (old != null) {
            old.cancel(false);
        }
    }

    public void unregisterTimeoutListener(TimeoutListener listener) {
        ScheduledFuture<?> f = registered.remove(listener);
        if (f != null) {
            f.cancel(false);
        }
    }

    void close() {
        timer.shutdownNow();
    }
}
