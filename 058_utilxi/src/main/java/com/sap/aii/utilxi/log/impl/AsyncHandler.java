package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.SimpleLog;

import java.util.Vector;

/**
 * A handler that buffers requests in an internal queue and outputs
 * them asynchronously to all piped handlers.
 */
public class AsyncHandler extends PipedHandler {

    /**
     * Consumer thread: takes entries from the owner's queue in FIFO order and publishes them to
     * all piped handlers.
     */
    static class AsyncHandlerThread extends Thread {

        private boolean running;
        private final AsyncHandler owner;

        AsyncHandlerThread(AsyncHandler owner) {
            this.owner = owner;
            this.running = true;
        }

        public void run() {

            SimpleLog.debug("started thread " + this.getName());

            // The loop ends only after pop returns; a null from pop after close matches neither
            // branch and is skipped.
            while (running) {
                Object obj = owner.pop();
                if (obj instanceof LogRecord)
                    owner.publishToAllHandlers((LogRecord)obj);
                else if (obj instanceof String)
                    owner.publishToAllHandlers((String)obj);
            }

            SimpleLog.debug("stopped thread " + this.getName());
        }

        public void stopIt() {
            this.running = false;
        }

    } // end class

    /**
     * Guarded by this handler's monitor in push and pop; close locks the queue object itself while
     * draining.
     */
    private Vector queue = new Vector();
    private AsyncHandlerThread outputThread;
    private boolean closed = false;

    /**
     * Creates a new AsyncHandler with the given name, and
     * starts the handler for asynchronous outputs.
     */
    public AsyncHandler(String name) {
        super(name);
        // The thread starts here, so every instance has a running consumer until close.
        outputThread = new AsyncHandlerThread(this);
        outputThread.start();
    }

    /**
     * Creates a new AsyncHandler without a name, and
     * starts the handler for asynchronous outputs.
     */
    public AsyncHandler() {
        this(null);
    }

    public void publish(LogRecord rec) {
        // Level is checked on the caller's thread; only accepted records are queued.
        if (isLoggable(rec))
            push(rec);
    }

    public void publish(String message) {
        // Plain strings are queued without any level check.
        push(message);
    }

    /**
     * Order matters: mark closed so push drops new entries, wake and stop the consumer, wait for
     * it, then write the rest on this thread.
     */
    public void close() {
        // first, prevent processing of new records
        closed = true;

        // give the outputThread a chance to terminate gracefully
        stopAsyncThread();

        // give the thread the chance to write its current entry
        try {
            SimpleLog.debug("waiting for async output thread...");
            // An interrupt while waiting is ignored and the drain runs anyway.
            outputThread.join();
        }
        catch (InterruptedException e) { }

        // flush everything that is left into the output destinations
        SimpleLog.debug("writing remaining messages");
        synchronized (queue) {
            for (int i=0; i<queue.size(); i++) {
                Object obj = queue.get(i);
                if (obj instanceof LogRecord)
                    publishToAllHandlers((LogRecord)obj);
                else if (obj instanceof String)
                    publishToAllHandlers((String)obj);
            }
        }
    }

    /**
     * Holding this monitor is required for notifyAll; it wakes a consumer blocked in pop.
     */
    synchronized void stopAsyncThread() {
        outputThread.stopIt();
        notifyAll();
    }

    protected void finalize() {
        close();
    }

    // Push and pop the message queue

    private synchronized void push(Object rec) {
        // After close, new entries are dropped silently.
        if (closed)
            return;

        queue.add(rec);
        notifyAll();
    }

    private synchronized Object pop() {
        // The loop guards against spurious wakeups; after close an empty queue yields null.
        while (queue.isEmpty()) {
            try {
                wait();
                if (closed) return null;
            }
            catch (InterruptedException e) { }
        }

        // removes the first queue element (a LogRecord or a String) and returns it
        return queue.remove(0);
    }
}
