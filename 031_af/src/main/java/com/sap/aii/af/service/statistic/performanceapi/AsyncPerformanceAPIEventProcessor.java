/*
 * Queues performance-measurement calls as event objects and runs them later on a background loop.
 * Each public API method wraps its arguments in an event and hands it to addPerformanceAPIEvent.
 * That method appends the event to eventList unless the processor has quit or the backlog exceeds
 * one million entries; stop events are still accepted in the second case. run() repeatedly drains
 * eventList in first-in-first-out order, executes each event, records the outcome in executionLog
 * (capped at MAX_LOGSIZE), then sleeps 100 ms, until release() or quit() sets the quit flag.
 * Changes to both lists are synchronized on the list objects themselves, because caller threads
 * and the processing thread share them.
 */
package com.sap.aii.af.service.statistic.performanceapi;

import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.messaging.runtime.MSWork;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 
 * Asynchronous processor for performance measurement API events.
 * 
 * When using the performance measurement API, then the function calls for
 * starting, adding data points or ending the measurement are just added to a
 * list. This background processor will then execute the call later on.
 * 
 */
public class AsyncPerformanceAPIEventProcessor implements MSWork {

    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/performanceapi/AsyncPerformanceAPIEventProcessor.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    public static final String WORK_NAME = "AsyncPerformanceAPIEventProcessor";
    /**
     * Cap on executionLog entries. Both addPerformanceAPIEvent and run drop the oldest entry once
     * the size goes above it, so the log stays at about 10000 lines.
     */
    private static final int MAX_LOGSIZE = 10000;
    /**
     * Set by release() or quit(). Once it is true, addPerformanceAPIEvent rejects every new event
     * and run() leaves its outer loop after finishing the current drain pass and sleep.
     */
    private boolean quit = false;
    /**
     * The list object doubles as the lock that adders and run() synchronize on, so replacing the
     * reference would let the two sides lock different objects.
     */
    private LinkedList<PerformanceAPIEvent> eventList = new LinkedList<PerformanceAPIEvent>(); // never ever change the pointer for this list !
    private LinkedList<String> executionLog = new LinkedList<String>();
    /**
     * Starts at construction time, is refreshed by run() at each drain pass and after each event,
     * and is reset to 0 when run() exits; getLastEventCheckTime exposes it.
     */
    private long lastCheckTime = 0;

    public AsyncPerformanceAPIEventProcessor() {
        this.lastCheckTime = System.currentTimeMillis();
    }

    // --------------------------------------------------------------------------------------------
    // implement API methods
    // --------------------------------------------------------------------------------------------
    public void startPerformanceMeasurement(final MessageKey messageKey) {
        // Each API method below only builds an event and enqueues it, so the caller returns before
        // the measurement is actually updated; the work happens later in run().
        this.addPerformanceAPIEvent(new StartPerformanceMeasurementEvent(messageKey));
    }

    public void stopPerformanceMeasurement(final MessageKey messageKey) {
        this.addPerformanceAPIEvent(new StopPerformanceMeasurementEvent(messageKey));
    }

    public void cancelPerformanceMeasurement(final MessageKey messageKey) {
        this.addPerformanceAPIEvent(new CancelPerformanceMeasurementEvent(messageKey));
    }

    public void addPerformanceMeasuringPoint(final MessageKey messageKey, String mPointName, int sequence, Long micros) {
        this.addPerformanceAPIEvent(new AddMeasuringPointEvent(messageKey, mPointName, sequence, micros));
    }

    public void updateMessageSize(MessageKey messageKey, int size) {
        this.addPerformanceAPIEvent(new UpdateMessageSizeEvent(messageKey, size));
    }

    public void updateRetryInfo(MessageKey messageKey, Integer timesFailed, Timestamp transDelivTime) {
        this.addPerformanceAPIEvent(new UpdateRetryInfoEvent(messageKey, timesFailed, transDelivTime));
    }

    public void updateHeaderAttributes(MessageKey messageKey, StatusCollectorData scd, String refToMessageID, boolean isSyncResp) {
        this.addPerformanceAPIEvent(new UpdateHeaderAttributesEvent(messageKey, scd, refToMessageID, isSyncResp));
    }

    /**
     * Static, so the five-minute throttle on the backlog error is shared by every processor
     * instance.
     */
    private static long lastErrorLogTime = 0;

    // --------------------------------------------------------------------------------------------
    // implement more methods for event processing
    // --------------------------------------------------------------------------------------------
    private void addPerformanceAPIEvent(PerformanceAPIEvent event) {
        final String SIGNATURE = "addPerformanceAPIEvent(PerformanceAPIEvent)";
        TRACE.entering(SIGNATURE, new Object[] { event });

        // quit is checked before the size limit, so after shutdown even stop events are dropped.
        if (this.quit) {
            TRACE.infoT(SIGNATURE, "Cannot add new event. Processor thread was ended.");
            return;
        } else if (this.eventList.size() > 1000000 && !(event instanceof StopPerformanceMeasurementEvent)) {
            // stop events are always accepted, other events are skipped when the list is too large
            if (System.currentTimeMillis() - lastErrorLogTime > 5 * 60 * 1000) { // log this error only every 5th minute.
                // Example: if the last error was logged at time t, a rejection at t+200000 ms only
                // writes an info trace (200000 < 300000), while one at t+300001 ms logs an error
                // and adds an execution-log entry.
                lastErrorLogTime = System.currentTimeMillis();
                TRACE.errorT(SIGNATURE, "Event list too large. Size: " + eventList.size() + " entries. Skipping new event " + event.getEventName() + " for message " + event.getMessageKey());
                // Also add an entry to the execution log to make this error visible
                DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.LONG, Locale.ENGLISH);
                // Formats in UTC with the same style settings that run() uses, so all
                // execution-log timestamps are comparable.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String logEntry = "Time: " + dateFormat.format(new Date(System.currentTimeMillis())) + " - Text: Problem with event backlog. Event list too large. List has " + eventList.size() + " entries.";
                synchronized (this.executionLog) {
                    this.executionLog.add(logEntry);
                    // remove(0) drops the oldest line. For example, a size of 10001 goes back to
                    // 10000.
                    if (this.executionLog.size() > MAX_LOGSIZE) { // keep just last 10K lines
                        this.executionLog.remove(0);
                    }
                }
            } else { // log in trace level "info" if event was skipped
                TRACE.infoT(SIGNATURE, "Event list too large. Size: " + eventList.size() + " entries. Skipping new event " + event.getEventName() + " for message " + event.getMessageKey());
            }
        } else {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, "Adding new Event to list. Event: " + event.toString() + "; Event list size: " + this.eventList.size());
            }
            // This lock pairs with the removeFirst call in run(), so an append and a removal never
            // interleave on the LinkedList.
            synchronized (this.eventList) {
                this.eventList.add(event);
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    // --------------------------------------------------------------------------------------------
    // implement methods from MSWork for lifecycle control
    // --------------------------------------------------------------------------------------------
    public void run() {
        final String SIGNATURE = "run()";
        TRACE.entering(SIGNATURE);
        DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.LONG, Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The thread is renamed with its start time in UTC, and the ticket restores the previous
        // name in the outer finally block.
        String threadName = "AsyncPerformanceAPIEventProcessor " + dateFormat.format(new Date(System.currentTimeMillis()));
        String taskName = threadName + " - Processing performance events";
        ThreadUtil.ThreadNameTicket ticket = ThreadUtil.setUniqueThreadName(threadName);
        try {
            while (!this.quit) {
                try {
                    ThreadUtil.pushTask(taskName);

                    // Marks the start of a drain pass, even when the queue turns out to be empty.
                    lastCheckTime = System.currentTimeMillis();
                    // process entries in event list.
                    while (!this.eventList.isEmpty()) {
                        PerformanceAPIEvent event = null;
                        synchronized (this.eventList) {
                            if (!this.eventList.isEmpty()) {
                                event = this.eventList.removeFirst();
                            }
                        }
                        if (event == null) {
                            continue;
                        }
                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                            TRACE.debugT(SIGNATURE, "Executing event " + event.toString());
                        }
                        try {
                            // Each event runs while holding the monitor of this file's static
                            // Trace object, so any other code synchronizing on that same object
                            // waits until the event finishes.
                            synchronized (TRACE) {
                                event.execute();
                            }
                            synchronized (this.executionLog) {
                                this.executionLog.add("Time: " + dateFormat.format(new Date(System.currentTimeMillis())) + " - Text: Successfully executed event " + event.getEventName() + " for message " + event.getMessageKey() + ". NanoTime: "
                                        + System.nanoTime());
                            }

                        } catch (Exception e) {
                            // Exceptions and Errors thrown by one event are traced and written to
                            // the execution log, and the loop moves on to the next event, so a
                            // failing event does not stop processing.
                            TRACE.catchingFatal(SIGNATURE, e);
                            TRACE.errorT(SIGNATURE, "Exception while executing performance measurment API event " + event.getEventName() + " for message " + event.getMessageKey() + ". Reason: " + e.toString());
                            synchronized (this.executionLog) {
                                this.executionLog.add("Time: " + dateFormat.format(new Date(System.currentTimeMillis())) + " - Text: Exception while executing event " + event.getEventName() + " for message " + event.getMessageKey() + ". Reason: "
                                        + e.toString());
                            }

                        } catch (Error e) {
                            TRACE.catchingFatal(SIGNATURE, e);
                            TRACE.errorT(SIGNATURE, "Error while executing performance measurment API event " + event.getEventName() + " for message " + event.getMessageKey() + ". Reason: " + e.toString());
                            synchronized (this.executionLog) {
                                this.executionLog.add("Time: " + dateFormat.format(new Date(System.currentTimeMillis())) + " - Text: Error while executing event " + event.getEventName() + " for message " + event.getMessageKey() + ". Reason: " + e.toString());
                            }

                        }
                        // keep last 10K log entries
                        if (this.executionLog.size() > MAX_LOGSIZE) {
                            // The size is tested outside the lock, and only one entry is removed
                            // per processed event, which matches the one log line each event adds
                            // here.
                            synchronized (this.executionLog) { // Just for safety catch any exception.
                                try {
                                    this.executionLog.removeFirst();
                                } catch (Exception e) {
                                    TRACE.catching(SIGNATURE, e);
                                }
                            }
                        }
                        lastCheckTime = System.currentTimeMillis();
                    }
                } finally {
                    // Pairs with pushTask for each pass, even when draining throws.
                    ThreadUtil.popTask();
                }
                try {
                    // Once the queue is empty the loop polls every 100 ms. An interrupt is only
                    // logged and the loop continues, so only the quit flag ends it.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.infoT(SIGNATURE, "Sleep was interrupted. Continuing...");
                }
            }
        } finally {
            // A value of 0 tells readers of getLastEventCheckTime that the loop is no longer
            // running.
            this.lastCheckTime = 0L;
            ticket.restoreThreadName();
            TRACE.exiting(SIGNATURE);
        }
    }

    public String getWorkName() {
        return WORK_NAME;
    }

    public void release() {
        // Only sets the flag and does not wait; run() notices it at its next outer-loop check,
        // after draining the queue and sleeping.
        this.quit = true;
    }

    public boolean isQuit() {
        return quit;
    }

    public void quit() {
        // Same effect as release().
        this.quit = true;
    }

    public LinkedList<String> getExecutionLog() {
        // Returns the live list that run() keeps modifying under the list's own monitor, not a
        // snapshot.
        return executionLog;
    }

    public long getLastEventCheckTime() {
        // Milliseconds since the epoch of the last activity check, or 0 once run() has ended.
        return this.lastCheckTime;
    }

}
