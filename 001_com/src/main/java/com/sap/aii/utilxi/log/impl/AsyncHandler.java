package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.SimpleLog;

import java.util.Vector;

/**
 * pushes LogRecord objects into a queue<br>
 * another thread then takes the objects and sends them to all registered handlers
 */
public class AsyncHandler extends PipedHandler
{
    /**
     * Guarded by this handler's monitor in push and pop, but close() locks the Vector itself
     * instead.
     */
    private Vector                  queue = new Vector();
    private AsyncHandlerThread      outputThread;
    private boolean                 closed = false;

    class AsyncHandlerThread extends Thread
    {
        private boolean running;
        AsyncHandlerThread()
        {
            running = true;
        }

        public void run()
        {
            // Runs until stopIt is called; a null from pop (closed while waiting) only sends the
            // loop back to the running check.
            SimpleLog.debug("started thread "+getName());
            for (; running; )
            {
                Object obj = pop();
                if (obj instanceof LogRecord)
                    publishToAllHandlers((LogRecord)obj);
                else if (obj instanceof String)
                    publishToAllHandlers((String)obj);
                //else thread woken up. check out for close
            }
            SimpleLog.debug("stopped thread "+getName());
        }

        public void stopIt()
        {
            running = false;
        }
    }

    /**
     * creates a new handler and its asynchronous output thread
     * @param name name of handler
     */
    public AsyncHandler(String name)
    {
        super(name);

        outputThread = new AsyncHandlerThread();
        outputThread.start();
    }

    public AsyncHandler()
    {
        // A null name means the handler is not registered in the Handler name map.
        this(null);
    }

    /*
     * implementation of Handler methods
     *
     */

   /**
     * implements the log output that is called by all logging methods<br>
     * the message is pushed into a queue and the handler thread will process it
     * @param rec log message to be displayed, LogRecord must be not null
     */
    public void publish(LogRecord rec)
    {
        // The level check happens on the caller's thread, so records below the handler level are
        // never queued.
        if (isLoggable(rec))
            push(rec);
    }

    /**
     * implements the abstract publish method of the handler base class
     * push the output string into the output queue<br>
     * this method bypasses all checks for level etc
     * @param message to be displayed, must be not null
     */
    public void publish(String message)
    {
        push(message);
    }

    /**
     * close the handler<br>
     * the output thread will be stopped and all remaining messages in the queue will be flushed
     */
    public void close()
    {
        // Set before the thread is stopped, so push drops anything new and a waiting pop returns
        // null.
        closed = true;
        stopAsyncThread();
        try
        {
            SimpleLog.debug("waiting for async output thread...");
            // The output thread is joined before the leftover queue is drained, so no record is
            // published by both threads.
            outputThread.join();
        }
        catch (InterruptedException e) {}
        SimpleLog.debug("writing remaining messages");
        // Whatever is still queued here is written on the closing thread, in queue order.
        synchronized (queue)
        {
            for (int i=0; i<queue.size(); i++)
            {
                Object obj = queue.get(i);
                if (obj instanceof LogRecord)
                    publishToAllHandlers((LogRecord)obj);
                else if (obj instanceof String)
                    publishToAllHandlers((String)obj);
            }
        }
    }

    /**
     * stops the asynchronous output thread
     */

    synchronized void stopAsyncThread()
    {
        outputThread.stopIt();
        // Wakes a pop that is blocked in wait(), so the thread sees closed or running == false and
        // ends.
        notifyAll();
    }

    protected void finalize() throws Throwable
    {
        // If the object is collected without being closed, close() runs here and flushes the
        // queue.
        close();
        super.finalize();
    }

    /*
     * queue methods
     */

    /**
     * pushes an object into the queue
     * @param obj push this to the queue
     */

    private synchronized void push(Object obj)
    {
        if (closed)
            return;
        // Records are queued in FIFO order; pop takes from index 0.
        queue.add(obj);
        notifyAll();
    }

    /**
     * pops an object from the queue
     * @return next object to process
     */

    private synchronized Object pop()
    {
        for (; queue.isEmpty(); )
        {
            if (closed)
                return null;
            try
            {
                // Interruptions are ignored and the loop waits again while the queue is still
                // empty.
                wait();

                if (closed)
                    return null;
            }
            catch (InterruptedException e) {}
        }
        return queue.remove(0);
    }
}
