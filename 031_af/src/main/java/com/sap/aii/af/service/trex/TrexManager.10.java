package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.impl.DataAccess;
import com.sap.aii.af.service.trex.impl.MsgObject;
import com.sap.aii.af.service.trex.impl.TrexConfigurationObject;
import com.sap.aii.af.service.trex.impl.TrexContext;
import com.sap.aii.af.service.trex.impl.TrexFilter;
import com.sap.aii.af.service.trex.impl.TrexFilterObject;
import com.sap.aii.af.service.trex.impl.TrexLog;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Drives indexing of messages into a Trex index, selecting them from the database in time chunks
 * and recording the outcome in a TrexLog.
 */
public class TrexManager {

    private static final Trace TRACE =
        new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexManager.java#1 $");  //$NON-NLS-1$

    private static final long MILLIS_OF_ONE_DAY = 24L * 60L * 60L * 1000L;

    /**
     * Returns false when no configuration, server, index or queue server is available, or when any
     * chunk's indexing reports failure. Returns true when nothing needed indexing. Failures while
     * indexing are written to the log and rethrown as TrexException.
     */
    public boolean indexing(
            TrexConfigurationObject trexConfiguration,
            Timestamp begin,
            Timestamp end) throws TrexException {

        final String SIGNATURE = "TrexManager: indexing( TrexConfigurationObject, Timestamp, Timestamp )";  //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        TRACE.debugT(
                SIGNATURE,
                "Entered with TrexConfiguration: {0}; Start-Timestamp: {1}; End-Timestamp: {2}.",  //$NON-NLS-1$
                new Object[] { trexConfiguration, begin, end });

        boolean processing = true;
        DataAccess dataAccess = null;

        // DataAccess is obtained before any TrexLog exists, so a failure here is only traced and
        // rethrown; nothing is written to the log.
        try {
            dataAccess = DataAccess.getDataAccess();
        } catch (TrexException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(
                    SIGNATURE,
                    Categories.TREX,
                    "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.",  //$NON-NLS-1$
                    new Object[] { e.toString() });
            TrexException ex =
                new TrexException(
                        "TrexException in Method: "  //$NON-NLS-1$
                        + SIGNATURE
                        + ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "  //$NON-NLS-1$
                        + e.toString(),
                    e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(
                    SIGNATURE,
                    Categories.TREX,
                    "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.",  //$NON-NLS-1$
                    new Object[] { e.getLocalizedMessage(), e.toString() });
            TrexException ex =
                new TrexException(
                        "Exception in Method: "  //$NON-NLS-1$
                        + SIGNATURE
                        + ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "  //$NON-NLS-1$
                        + e.getLocalizedMessage()
                        + "; To-String: "  //$NON-NLS-1$
                        + e.toString(),
                    e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }

        // A null configuration is replaced by this.getTrexConfiguration(). If that is also null
        // the method returns false without writing a log entry.
        if (trexConfiguration == null) {
            trexConfiguration = this.getTrexConfiguration();
            if (trexConfiguration == null) {
                TRACE.debugT(
                        SIGNATURE,
                        "There are NO TrexConfiguration availble. Please check your configuration.",  //$NON-NLS-1$
                        new Object[0]);
                TRACE.exiting(SIGNATURE);
                return false;
            }
        }

        // If the start timestamp lies further back than the retention period,
        // set start to (current timestamp - retention period)
        if (begin != null) {
            // The product is computed in long because of the long constant. For example, a
            // retention period of 30 days gives earliest = now - 2,592,000,000 ms.
            Timestamp earliest =
                new Timestamp(System.currentTimeMillis() - MILLIS_OF_ONE_DAY * trexConfiguration.getRetentionPeriod());
            if (begin.before(earliest)) {
                begin = earliest;
            }
        }

        // This is the aggregate log for the whole run. Every early return below flushes it with
        // return code 0 and an explanatory message.
        TrexLog trexLog = new TrexLog(dataAccess, trexConfiguration.getIndex(), "I"); //$NON-NLS-1$
        trexLog.setSelectionPeriod(begin, end);
        try {
            boolean isTrexServerAvailable = this.isTrexServerAvailable();
            if (!isTrexServerAvailable) {
                trexLog.setReturnCode(0);
                trexLog.setReturnMessage("The Trex server is NOT availble. Please check your configuration."); //$NON-NLS-1$
                trexLog.flush();
                TRACE.debugT(
                        SIGNATURE,
                        "The Trex server is NOT availble. Please check your configuration.", new Object[0]);  //$NON-NLS-1$
                TRACE.exiting(SIGNATURE);
                return false;
            }
            boolean isIndexAvailable = this.isIndexAvailable(trexConfiguration.getIndex());
            if (!isIndexAvailable) {
                trexLog.setReturnCode(0);
                trexLog.setReturnMessage(
                    "The index: "   //$NON-NLS-1$
                    + trexConfiguration.getIndex()
                    + " is NOT available on the Trex server. Please create the index first!");  //$NON-NLS-1$
                trexLog.flush();
                TRACE.debugT(
                        SIGNATURE,
                        "The index: {0} is NOT available on the Trex server. Please create the index first!",  //$NON-NLS-1$
                        new Object[] { trexConfiguration.getIndex() });
                TRACE.exiting(SIGNATURE);
                return false;
            }
            // The queue check only applies when the configuration uses a queue server.
            if (trexConfiguration.useQServer()) {
                QueueStateList aQueueState = this.getQueuesByIndexId(trexConfiguration.getIndex());
                if (aQueueState == null) {
                    trexLog.setReturnCode(0);
                    trexLog.setReturnMessage(
                        "There is NO queue server assigned to the index: "  //$NON-NLS-1$
                        + trexConfiguration.getIndex()
                        + ". Please check your configuration."); //$NON-NLS-1$
                    trexLog.flush();
                    TRACE.debugT(
                            SIGNATURE,
                            "There is NO queue server assigned to the index: {0}. Please check your configuration.",  //$NON-NLS-1$
                            new Object[] { trexConfiguration.getIndex() });
                    TRACE.exiting(SIGNATURE);
                    return false;
                }
            }
            TrexFilterObject[] aTrexFilterObject = dataAccess.selectTrexFilter("TREX");  //$NON-NLS-1$
            // A null filter selection falls back to the single default filter, so filtering always
            // runs with at least one filter.
            if (aTrexFilterObject == null) {
                aTrexFilterObject = new TrexFilterObject[] { TrexFilterObject.getDefaultTrexFilter() };
            }
            FilterManager filterManager =
                FilterFactory.getInstance("Default"); //$NON-NLS-1$
            for (int i = 0; i < aTrexFilterObject.length; i++) {
                filterManager.addFilter(new TrexFilter(aTrexFilterObject[i]));
            }

            // Initialize total results; process the messages between start and end in chunks
            Timestamp currentBegin = begin;
            // Each outer pass indexes exactly one chunk starting at currentBegin. The inner loop
            // only loops again to shrink the chunk.
            while (currentBegin.before(end)) {
                // Initialize current iteration's result; get messages between current
                // start and end
                TrexLog trexLogCurrentIteration =
                    new TrexLog(dataAccess, trexConfiguration.getIndex(), "I"); //$NON-NLS-1$
                // Each chunk first tries the whole remaining range up to end, and is narrowed only
                // if too many messages are found.
                Timestamp currentEnd = end;
                MsgObject[] aMsgObject = null;
                while (true) {
                    try {
                        aMsgObject = dataAccess.selectMsg(currentBegin, currentEnd, true);
                    } catch (TooManyMessagesException tmme) {
                        // If max message count exceeded, divide interval by 2 and retry
                        // until only one millisecond is left
                        long timeDiff = currentEnd.getTime() - currentBegin.getTime();
                        if (timeDiff <= 1L) {
                            throw tmme;
                        }
                        // Halves the window and retries. For example, begin 0 and end 1000 gives a
                        // retry with end 500, then 250, and so on. Once the window is 1 ms or less
                        // the exception is rethrown, because it cannot be split further.
                        currentEnd = new Timestamp(currentBegin.getTime() + timeDiff / 2L);
                        continue;
                    }
                    // Next iteration starting point
                    currentBegin = currentEnd;
                    TRACE.debugT(
                            SIGNATURE,
                            "Number of messages before apply filter: "   //$NON-NLS-1$
                            + (aMsgObject == null ? 0 : aMsgObject.length));

                    // Exit while-loop if no messages in that timeframe
                    if (aMsgObject == null) {
                        // This leaves only the inner loop. The outer loop continues with the next
                        // chunk, so an empty window does not end the run.
                        break;
                    }
                    ArrayList filteredMsgObjects = new ArrayList();
                    for (int i = 0; i < aMsgObject.length; i++) {
                        if (filterManager.filter(aMsgObject[i])) {
                            filteredMsgObjects.add(aMsgObject[i]);
                        }
                    }
                    TRACE
                            .debugT(
                                    SIGNATURE,
                                    "Number of messages after apply filter: "
                                    + filteredMsgObjects.size());

                    // Exit while-loop if no messages are left after filtering
                    if (filteredMsgObjects.size() == 0) {
                        break;
                    }
                    // Copies the list into a typed MsgObject array for TrexContext.indexing.
                    MsgObject[] aFilteredMsgObject = new MsgObject[filteredMsgObjects.size()];
                    System.arraycopy(filteredMsgObjects.toArray(), 0, aFilteredMsgObject, 0, filteredMsgObjects.size());
                    // The per-chunk log counts only the messages that passed the filter, not all
                    // selected ones.
                    trexLogCurrentIteration.setTotalNumberOfProcessedMessages(filteredMsgObjects.size());
                    TrexContext trexContext = TrexContext.getInstance();
                    // The result is combined with &=, so one failing chunk makes the whole run
                    // return false even if later chunks succeed.
                    processing &=
                        trexContext.indexing(trexConfiguration, trexLogCurrentIteration, aFilteredMsgObject, true);
                    // Counters are summed across chunks into the aggregate log.
                    trexLog.setNumberOfSuccessfullyProcessedMessages(
                        trexLog.getNumberOfSuccessfullyProcessedMessages()
                        + trexLogCurrentIteration.getNumberOfSuccessfullyProcessedMessages());
                    trexLog.setNumberOfErroneousProcessedMessages(
                        trexLog.getNumberOfErroneousProcessedMessages()
                        +trexLogCurrentIteration.getNumberOfErroneousProcessedMessages());
                    trexLog.setTotalNumberOfProcessedMessages(
                        trexLog.getTotalNumberOfProcessedMessages()
                        + trexLogCurrentIteration.getTotalNumberOfProcessedMessages());
                    // The aggregate return code and message are taken over from the chunk in two
                    // cases: the chunk has a non-zero code, or the chunk has a non-empty message
                    // while the aggregate code is still 0. Otherwise the aggregate keeps its
                    // current values. Both paths leave the inner loop after one processed chunk.
                    if (trexLogCurrentIteration.getReturnCode() == 0 && (trexLog.getReturnCode() != 0
                            || trexLogCurrentIteration.getReturnMessage() == null 
                            || trexLogCurrentIteration.getReturnMessage().length() <= 0)) {
                        break;
                    }
                    trexLog.setReturnMessage(trexLogCurrentIteration.getReturnMessage());
                    trexLog.setReturnCode(trexLogCurrentIteration.getReturnCode());
                    break;
                }
            }
            // A run that indexed nothing counts as success, and processing is forced back to true.
            if (trexLog.getTotalNumberOfProcessedMessages() == 0) {
                trexLog.setReturnCode(0);
                trexLog.setReturnMessage("No messages for indexing."); //$NON-NLS-1$
                TRACE
                        .debugT(
                                SIGNATURE,
                                "No messages for indexing."); //$NON-NLS-1$
                TRACE.exiting(SIGNATURE);
                processing = true;
            } else if (trexLog.getReturnCode() == 0 && trexLog.getNumberOfErroneousProcessedMessages() > 0) {
                if (trexConfiguration.useQServer()) {
                    trexLog.setReturnCode(1);
                    trexLog.setReturnMessage(
                        "Error with Trex Server. Indexing result contains documents with errors."); //$NON-NLS-1$
                    TRACE
                        .debugT(
                                SIGNATURE,
                                "Error with Trex Server. Indexing result contains documents with errors."); //$NON-NLS-1$
                    TRACE.exiting(SIGNATURE);
                } else {
                    // Without a queue server, partial rejections keep return code 0. Code 1 is set
                    // only when every processed document failed.
                    if (trexLog.getTotalNumberOfProcessedMessages() == trexLog.getNumberOfErroneousProcessedMessages()) {
                        trexLog.setReturnCode(1);
                        trexLog.setReturnMessage("Trex Server rejected all documents."); //$NON-NLS-1$
                        TRACE
                            .debugT(
                                    SIGNATURE,
                                    "Trex Server rejected all documents."); //$NON-NLS-1$
                        TRACE.exiting(SIGNATURE);
                    }
                }
            }
            // On the normal path this is the only flush of the aggregate log.
            trexLog.flush();
        } catch (TrexException e) {
            // For a TrexException, its error code is copied into the log. If the flush itself
            // fails, that failure is thrown instead of the original exception.
            processing = false;
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.TREX, "Failed to index. Message: {0}.", new Object[] { e.toString() });  //$NON-NLS-1$
            try {
                trexLog.setReturnCode(e._getErrorCode());
                trexLog.setReturnMessage(e.getLocalizedMessage());
                trexLog.flush();
            } catch (TrexException ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(
                        SIGNATURE,
                        Categories.TREX,
                        "TrexException thrown by a general exception related to differend reasond. Message: {0}.",  //$NON-NLS-1$
                        new Object[] { e.toString() });
                TrexException exc =
                    new TrexException(
                            "TrexException in Method: "  //$NON-NLS-1$
                            + SIGNATURE
                            + ". Thrown by a general exception related to differend reasond. Message: "  //$NON-NLS-1$
                            + ex.toString(),
                        ex);
                TRACE.throwing(SIGNATURE, exc);
                throw exc;
            }
            TrexException ex = new TrexException("Failed to index. Message: " + e.toString(), e); //$NON-NLS-1$
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (Exception e) {
            // For any other exception only the message is logged, so the return code keeps
            // whatever value the chunks set.
            processing = false;
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(
                    SIGNATURE,
                    Categories.TREX,
                    "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",  //$NON-NLS-1$
                    new Object[] { e.getLocalizedMessage(), e.toString() });
            try {
                trexLog.setReturnMessage(e.getLocalizedMessage());
                trexLog.flush();
            } catch (TrexException ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(
                        SIGNATURE,
                        Categories.TREX,
                        "TrexException thrown by a general exception related to differend reasond. Message: {0}.",  //$NON-NLS-1$
                        new Object[] { e.toString() });
                TrexException exc =
                    new TrexException(
                            "TrexException in Method: "  //$NON-NLS-1$
                            + SIGNATURE
                            + ". Thrown by a general exception related to differend reasond. Message: "  //$NON-NLS-1$
                            + ex.toString(),
                        ex);
                TRACE.throwing(SIGNATURE, exc);
                throw exc;
            }
            TrexException ex =
                new TrexException(
                        "Exception in Method: "  //$NON-NLS-1$
                        + SIGNATURE
                        + ". Thrown by a general exception related to differend reasond. Message: "  //$NON-NLS-1$
                        + e.getLocalizedMessage()
                        + "; To-String: "  //$NON-NLS-1$
                        + e.toString(),
                    e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }

        TRACE
            .debugT(
                    SIGNATURE,
                    "Finished processing of selected timeframe. Returning with success status: "  //$NON-NLS-1$
                    + processing);

        TRACE.exiting(SIGNATURE);
        // processing is true only if every indexed chunk succeeded, or if no messages were
        // processed at all.
        return processing;
    }

}
