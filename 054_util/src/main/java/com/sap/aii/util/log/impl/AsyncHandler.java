/*
 * Decouples callers from output: publish calls only queue records or strings, and a background
 * thread started in the constructor takes them in order and passes them to publishToAllHandlers.
 * push and pop share the queue under the handler's monitor, and notify wakes the thread when work
 * arrives. close marks the handler closed so later pushes are dropped, wakes and joins the thread,
 * then writes whatever is still queued from the caller's thread.
 */
package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.SimpleLog;

import java.util.Vector;

public class AsyncHandler extends PipedHandler {

    static class AsyncHandlerThread extends Thread {

        private boolean running;
        private final AsyncHandler handler;

        AsyncHandlerThread(AsyncHandler handler) {
            this.handler = handler;
            running = true;
        }

        /**
         * Loops until stopIt is called; a null from pop, returned once the handler is closed,
         * matches neither branch and just lets the loop recheck running.
         */
        public void run() {
            SimpleLog.debug("started thread " + getName());
            while (running) {
                Object obj = handler.pop();
                if (obj instanceof LogRecord) {
                    handler.publishToAllHandlers((LogRecord) obj);
                } else if (obj instanceof String) {
                    handler.publishToAllHandlers((String) obj);
                }
            }
            SimpleLog.debug("stopped thread " + getName());
        }

        public void stopIt() {
            running = false;
        }

    }

    private Vector queue = new Vector();
    private AsyncHandlerThread outputThread;

    private boolean closed = false;

    public AsyncHandler(String name) {
        super(name);
        outputThread = new AsyncHandlerThread(this);
        outputThread.start();
    }

    public AsyncHandler() {
        this(null);
    }

    /**
     * Level filtering happens here on the caller's thread, so rejected records are never queued.
     */
    public void publish(LogRecord rec) {
        if (isLoggable(rec)) {
            push(rec);
        }
    }

    /**
     * Strings skip the level check and are queued unchanged.
     */
    public void publish(String output) {
        push(output);
    }

    /**
     * closed is set before the thread is woken so that pop returns null instead of waiting again.
     * The join then makes the leftover entries get written only after the worker has stopped. An
     * interrupt during the join is swallowed and the drain still runs.
     */
    public void close() {
        closed = true;
        stopAsyncThread();
        try {
            SimpleLog.debug("waiting for async output thread...");
            outputThread.join();
        } catch (InterruptedException e) {
        }
        SimpleLog.debug("writing remaining messages");
        synchronized (queue) {
            for (int i = 0; i < queue.size(); i++) {
                Object obj = queue.get(i);
                if (obj instanceof LogRecord) {
                    publishToAllHandlers((LogRecord) obj);
                } else if (obj instanceof String) {
                    publishToAllHandlers((String) obj);
                }
            }
        }
    }

    /**
     * Holds the monitor because notifyAll requires it; this wakes the worker out of the wait in
     * pop.
     */
    synchronized void stopAsyncThread() {
        outputThread.stopIt();
        notifyAll();
    }

    public void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * Entries pushed after close are discarded without notice.
     */
    private synchronized void push(Object rec) {
        if (closed) {
            return;
        }
        queue.add(rec);
        notify();
    }

    /**
     * Blocks until an entry exists, and returns null when the handler is closed, whether before or
     * during the wait. An interrupt simply loops back into the check.
     */
    private synchronized Object pop() {
        while (queue.isEmpty()) {
            if (closed) {
                return null;
            }
            try {
                wait();
                if (closed) {
                    return null;
                }
            } catch (InterruptedException e) {
            }
        }
        // the queue holds both LogRecord and String entries
        return queue.remove(0);
    }
}
