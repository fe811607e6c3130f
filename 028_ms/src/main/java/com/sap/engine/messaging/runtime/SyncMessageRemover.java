/*
 * Background work that, once per period, tells MessageStore to drop synchronous messages and to
 * remove audit-log memory entries against a cut-off one period in the past. run reads the period
 * in minutes from syncMessageRemover.checkInterval and converts it to milliseconds. It then
 * alternates a purge pass with a sleep until the system is shutting down or release has set the
 * flag. Both exit conditions are tested only at the top of each pass, so stopping takes effect
 * once the current sleep ends or is interrupted.
 */
package com.sap.engine.messaging.runtime;

import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.util.Trace;

public class SyncMessageRemover extends AbstractMSWork {

    public static final String VERSION_ID =
            "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/SyncMessageRemover.java#1 $";


    private static final Trace TRACE = new Trace(VERSION_ID);


    /**
     * The unit is minutes, like the property's "60" fallback string; this value is used only when
     * the configured string does not parse.
     */
    public static final long DEFAULT_INTERVAL = 60;
    private long interval;
    private boolean release;


    public SyncMessageRemover() {
        super();
        final String SIGNATURE = "SyncMessageRemover()";
        TRACE.entering(SIGNATURE);

        this.release = false;
        this.workName = "SyncMessageRemover";
        TRACE.exiting(SIGNATURE);

    }

    public void release() {
        final String SIGNATURE = "release()";
        TRACE.entering(SIGNATURE);

        release = true;

        TRACE.exiting(SIGNATURE);
    }

    public void run() {
        final String SIGNATURE = "run()";
        TRACE.entering(SIGNATURE);

        Thread currentThread = Thread.currentThread();

        String intervalStr = MessagingSystem.getProperty("syncMessageRemover."
                + "checkInterval", "60");

        // Set before parsing so that, if parseLong throws, the warning reports 60 and the loop
        // keeps running with it.
        interval = DEFAULT_INTERVAL;

        try {
            interval = Long.parseLong(intervalStr);
        }
        catch (Exception ex) {
            TRACE.warningT(SIGNATURE, "Invalid value for "
                    + "syncMessageRemover.checkInterval. Using internal default: {0}",
                    new Object[]{new Long(interval)});
        }
        //converting the interval from minutes to milliseconds
        interval *= 60000;

        TRACE.infoT(SIGNATURE, "SyncMessageRemover started.");

        while (!MessagingSystem.isShuttingDown() && !release) {

            try {
                // Cut-off handed to the audit cleanup: with the default of 60 minutes, interval is
                // 3,600,000 ms, so a pass at time T passes T minus one hour.
                long checkTime = System.currentTimeMillis() - interval;

                // Caught here so that a failing store call is only logged, and the thread still
                // sleeps and tries again next period.
                try {
                    MessageStore messageStore = MessageStore.getInstance();
                    messageStore.removeSyncMessages();
                    messageStore.removeRecAuditLogMemEntries(checkTime);
                } catch (Exception ex) {
                    TRACE.catching(SIGNATURE, ex);
                    TRACE.errorT(SIGNATURE, "Failed to remove sync messages "
                            + "from memory cache. Reason: {0}",
                            new Object[]{ex.getMessage()});
                }

                TRACE.debugT(SIGNATURE, "The SyncMessageRemover thread "
                        + "is scheduled to run again in {0} minutes.",
                        new Object[]{new Long(interval / 1000 / 60)});
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // During shutdown an interrupt is expected and is not logged; either way the loop
                // goes on to re-test its exit conditions.
                if (!MessagingSystem.isShuttingDown()) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.warningT(SIGNATURE, "Thread {0} was interrupted.", new Object[]
                            {currentThread});
                }

            } catch (Exception t) {
                // Any other failure also waits one full interval, so a repeating error cannot spin
                // the loop.
                TRACE.catching(SIGNATURE, t);
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    TRACE.catching(SIGNATURE, e);
                }
            }
        }

        // The loop can also end through release, and that case is not logged here.
        if (MessagingSystem.isShuttingDown()) {
            TRACE.infoT(SIGNATURE, "System is shutting down, releasing"
                    + " SyncMessageRemover thread.");
        }

        TRACE.exiting(SIGNATURE);

    }
}
