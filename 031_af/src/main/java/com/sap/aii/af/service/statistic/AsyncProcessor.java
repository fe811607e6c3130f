/*
 * Runs a bulk cancel or retry over stored messages as a background task. The constructor checks
 * and stores the selection filters and the action. run() asks DataAccess for the matching profile
 * cache entries, then handles each entry's message key through the messaging admin. It writes an
 * audit entry before each call and counts the successes. setExcludeBlacklisted only matters if it
 * is called before run(). All failures inside run() end up in the trace and never reach the
 * thread's caller.
 */
package com.sap.aii.af.service.statistic;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.MSAdminFactory;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.statistic.impl.DataAccess;
import com.sap.aii.af.service.statistic.impl.ProfileCacheObject;
import com.sap.aii.af.lib.trace.Trace;

import java.sql.Timestamp;

/**
 * This class implements the asynchronous processing of the actions as
 * thread.<br>
 * <pre>
 * - is able to execute the list of ACTIONS DIRECTLY (cancel or retry of the
 *   selected messages).
 * </pre>
 */
public class AsyncProcessor implements Runnable {

    /**
     * Passed to the Trace constructor below as this class's trace identifier.
     */
    final static String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/AsyncProcessor.java#1 $";

    /**
     * Class ID - trace
     */
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * History from - filter
     */
    private Timestamp begin = null;

    /**
     * History to - filter
     */
    private Timestamp end = null;

    /**
     * Calling - filter
     */
    private Timestamp calling = null;

    /**
     * IProfile hashs - filter
     */
    private byte[][] aHash = null;

    /**
     * Status - filter
     */
    private String[] aStatus = null;

    /**
     * Action
     */
    private String action = null;

    /**
     * Interrupt by first error
     */
    private boolean interruptByFirstError = false;

    /**
     * Maximum number of messages to be selected - sorting parameter
     */
    private int max = 0;

    /**
     * Sorting order
     */
    private boolean ascending = true;

    /**
     * User - for the action
     */
    private String userName = null;

    /**
     * Whether messages on the messaging system's blacklist are left out of a restart
     */
    private boolean excludeBlacklisted = false;

    /**
     * Constructs an AsynProcessor
     * @param begin - Start for the history search as minimum of the processing
     *        time
     *        (INBOUND_MESSAGE_TIME).
     * @param end - End time for the history search range as maximum of the
     *        processing time (INBOUND_MESSAGE_TIME)
     * @param calling - Timestamp of the call
     * @param aStatus - String array of status.
     * @param aHash - Array with all byte arrays - hashes of the IProfiles.
     * @param action - String with the action to be performed.
     * @param max - Maximum number of messages to be selected
     * @param interruptByFirstError - flag inidicating if first error breaks
     *        execution.
     * @param ascending - Order of sorting - true means sorting in ascending
     *        order.
     * @param userName - the user name
     * @throws ProfileException
     */
    protected AsyncProcessor(Timestamp begin, Timestamp end, Timestamp calling,
                             byte[][] aHash, String[] aStatus, String action,
                             boolean interruptByFirstError, int max, boolean ascending,
                             String userName)
        throws ProfileException {

        // Used as the trace location and as the prefix of every exception message the constructor
        // throws.
        final String SIGNATURE =
            "ProfileRuntime: processAction( Timestamp, Timestamp, Timestamp, byte[][], String[], String, boolean, int, boolean )";

        // The eight placeholders map to the eight values in the array; the hash array and the user
        // name are not part of this entry.
        TRACE.debugT(SIGNATURE,
                     "Entered with begin: {0}; end: {1}; calling timestamp: {2}; status array: {3}; action: {4}; interrupt by first error: {5}; max size: {6} and sorting order: {7}.",
                     new Object[] { begin, end, calling, aStatus, action,
                                    new Boolean(interruptByFirstError).toString(),
                                    Integer.toString(max),
                                    new Boolean(ascending).toString() });

        // The checks run in a fixed order: begin, end, calling, status (null, then empty), hash
        // (null, then empty), action. The first failing check throws, so only one problem is
        // reported per call. For example, an empty status array together with a null hash array
        // reports only the status array. No field is assigned until every check has passed.
        if (begin == null) {

            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                         "The begin Timestamp is NULL. Async processing is undefined!");

            // Each failing check follows the same pattern: an error trace, then an exception built
            // from SIGNATURE plus the same text, traced with throwing() and then thrown.
            ProfileException profileException =
                new ProfileException(SIGNATURE +
                                     ". The begin Timestamp is NULL. Async processing is undefined!");

            TRACE.throwing(SIGNATURE, profileException);

            throw profileException;
        }

        if (end == null) {

            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                         "The end Timestamp is NULL. Async processing is undefined!");

            ProfileException profileException =
                new ProfileException(SIGNATURE +
                                     ". The end Timestamp is NULL. Async processing is undefined!");

            TRACE.throwing(SIGNATURE, profileException);

            throw profileException;
        }

        if (calling == null) {

            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                         "The calling Timestamp is NULL. Async processing is undefined!");

            ProfileException profileException =
                new ProfileException(SIGNATURE +
                                     ". The calling Timestamp is NULL. Async processing is undefined!");

            TRACE.throwing(SIGNATURE, profileException);

            throw profileException;
        }

        if (aStatus == null) {

            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                         "The status array is NULL. Async processing is undefined!");

            ProfileException profileException =
                new ProfileException(SIGNATURE +
                                     ". The status array is NULL. Async processing is undefined!");

            TRACE.throwing(SIGNATURE, profileException);

            throw profileException;
        }

        // An empty status array is rejected just like a null one, so the selection always has at
        // least one status value.
        if (aStatus.length == 0) {

            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                         "The status array is EMPTY. Async processing is undefined!");

            ProfileException profileException =
                new ProfileException(SIGNATURE +
                                     ". The status array is EMPTY. Async processing is undefined!");

            TRACE.throwing(SIGNATURE, profileException);

            throw profileException;
        }

        if (aHash == null) {

            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                         "The hash array is NULL. Async processing is undefined!");

            ProfileException profileException =
                new ProfileException(SIGNATURE +
                                     ". The hash array is NULL. Async processing is undefined!");

            TRACE.throwing(SIGNATURE, profileException);

            throw profileException;
        }

        // As with the status array, the hash array must hold at least one entry.
        if (aHash.length == 0) {

            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                         "The hash array is EMPTY. Async processing is undefined!");

            ProfileException profileException =
                new ProfileException(SIGNATURE +
                                     ". The hash array is EMPTY. Async processing is undefined!");

            TRACE.throwing(SIGNATURE, profileException);

            throw profileException;
        }

        // Only null is rejected. Any other string is accepted, and run() treats every value except
        // "CANCEL" as a retry.
        if (action == null) {

            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                         "The action is NULL. Async processing is undefined!");

            ProfileException profileException =
                new ProfileException(SIGNATURE +
                                     ". The action is NULL. Async processing is undefined!");

            TRACE.throwing(SIGNATURE, profileException);

            throw profileException;
        }

        // These are plain assignments, so the two arrays are kept by reference. If the caller
        // changes them before run() executes, the selection changes too.
        this.begin = begin;
        this.end = end;
        this.calling = calling;

        this.aHash = aHash;
        this.aStatus = aStatus;

        this.action = action;

        this.interruptByFirstError = interruptByFirstError;

        this.max = max;

        this.ascending = ascending;

        // userName is not checked and may be null; it is only passed into the audit log entries.
        this.userName = userName;

    }

    /**
     * @param excludeBlacklisted - true leaves blacklisted messages out of a restart
     */
    public void setExcludeBlacklisted(boolean excludeBlacklisted) {
        // Defaults to false. It is read only in the retry branch of run(), so it has no effect
        // when the action is "CANCEL".
        this.excludeBlacklisted = excludeBlacklisted;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {

        final String SIGNATURE = "AsyncProcessor: run()";

        // total is the number of selected entries and counter the number of messages handled
        // without a MessagingException. Both appear in the closing trace, even after a caught
        // exception.
        int total = 0;
        int counter = 0;

        try{

            DataAccess dataAccess = DataAccess.getDataAccess();

            // The filters and the sorting parameters are handed to the selection unchanged; max
            // and ascending control how many entries come back and in which order.
            ProfileCacheObject aProfileCache[] =
                dataAccess.selectProfileCache(begin, end, calling, aStatus,
                                              aHash, max, ascending);

            // A null selection ends run() at once, which also skips the closing trace with the
            // totals. An empty array instead runs the loop zero times and reports total 0.
            if(aProfileCache == null){
                TRACE.debugT(SIGNATURE, "The profile cache selection is NULL. Nothing to do!", new Object[0]);
                return;
            }

            total = aProfileCache.length;

            TRACE.debugT(SIGNATURE, "Start processing ----------------- total: {0}.",new Object[]{Integer.toString(total)});

            for (int i = 0; i < aProfileCache.length; i++) {
                try {
                    // The literal comes first, so the comparison is case-sensitive. For example,
                    // "cancel" in lower case takes the retry branch.
                    if ("CANCEL".equals(action)) {

                        // Audit logging
                        Audit.addAuditLogEntry(new AuditMessageKey(aProfileCache[i].getMessageKey()),
                        AuditLogStatus.SUCCESS,
                        "ACTION_USER_FAIL_MESSAGE",
                        new Object[] { userName });

                        // The audit entry above is written before this call, so a message gets its
                        // audit entry even when failMessage throws.
                        MSAdminFactory.getMSAdmin().failMessage(aProfileCache[i].getMessageKey(),
                        true);
                    } else {

                        // A blacklisted message is left out of the restart, and out of the count,
                        // when the caller asked for it.
                        if (excludeBlacklisted && dataAccess.isBlacklisted(aProfileCache[i].getMessageKey())) {
                            // A skipped message stays in total but never reaches counter++. For
                            // example, with 5 selected, 2 blacklisted and 3 retried without error,
                            // the trace shows total 5 and successful 3.
                            continue;
                        }

                        // Audit logging
                        Audit.addAuditLogEntry(new AuditMessageKey(aProfileCache[i].getMessageKey()),
                        AuditLogStatus.SUCCESS,
                        "ACTION_USER_RETRY_MESSAGE",
                        new Object[] { userName });

                        // As with the cancel branch, the retry audit entry is already written when
                        // this call runs.
                        MSAdminFactory.getMSAdmin().retryMessage(aProfileCache[i].getMessageKey());
                    }
                    // Reached only when neither the audit call nor the admin call threw, so
                    // counter holds the number of messages actually handled.
                    counter++;
                } catch (MessagingException mException) {
                    // A MessagingException affects only the current message; it is logged and the
                    // loop moves on to the next entry.
                    TRACE.catching(SIGNATURE, mException);
                    TRACE.errorT(SIGNATURE,
                                 Categories.IPROFILE,
                                 "MessagingException: thrown by any problem related to the action: {0} processing. Message: {1}; To-String: {2}.",
                                 new Object[]{
                                              action,
                                              mException.getLocalizedMessage(),
                                              mException.toString()
                                 });
                    // For example, with 3 messages where the second fails: with the flag false,
                    // the third is still handled and counter ends at 2; with the flag true, the
                    // loop stops and counter ends at 1.
                    if(interruptByFirstError){
                        TRACE.debugT(SIGNATURE, "Flag interruptByFirstError is true. Stopping exection of action.");
                        break;
                    }
                }
            }

            TRACE.debugT(SIGNATURE, "End processing -----------------.", new Object[0]);

        }catch (ProfileException pException) {
            // ProfileException from the selection or from the loop ends the whole run; no further
            // messages are handled.
            TRACE.catching(SIGNATURE, pException);
            TRACE.errorT(SIGNATURE,
                         Categories.IPROFILE,
                         "ProfileException: thrown by any problem related to the action: {0} processing. Message: {1}; To-String: {2}.",
                         new Object[]{
                                      action,
                                      pException.getLocalizedMessage(),
                                      pException.toString()
                         });

            // The wrapping exception is only traced. Runnable.run() cannot declare checked
            // exceptions, so nothing is thrown to the thread.
            ProfileException profileException =
                new ProfileException("ProfileException in Method: " +
                                     SIGNATURE +
                                     ". Thrown by any problem related to the action: " +
                                     action +
                                     " processing. Message: " +
                                     pException.getLocalizedMessage() +
                                     "; To-String: " + pException.toString(),
                                     pException);

            TRACE.throwing(SIGNATURE, profileException);

        }catch (Exception e) {
            // Any other exception, including runtime ones from the selection or the blacklist
            // check, stops the loop whatever interruptByFirstError says. Messages after the
            // failing one are not handled.
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE,
                         Categories.IPROFILE,
                         "Exception: thrown by any problem related to the action: {0} processing. Message: {1}; To-String: {2}.",
                         new Object[]{
                                      action,
                                      e.getLocalizedMessage(),
                                      e.toString()
                         });

            // Built as in the ProfileException case and likewise only traced, never thrown.
            ProfileException profileException =
                new ProfileException("Exception in Method: " +
                                     SIGNATURE +
                                     ". Thrown by any problem related to the action: " +
                                     action +
                                     " processing. Message: " +
                                     e.getLocalizedMessage() +
                                     "; To-String: " + e.toString(),
                                     e);

            TRACE.throwing(SIGNATURE, profileException);
        }

        // Reached after a normal finish or after either catch block, but not after the early
        // return for a null selection.
        TRACE.debugT(SIGNATURE, "End processing ----------------- total: {0}; successfull: {1}.",new Object[]{Integer.toString(total),Integer.toString(counter)});
    }

    /**
     * @see java.lang.Object#toString()
     * @return String - the String representation of the current object
     */
    public String toString() {

        // The hash array, the user name and excludeBlacklisted are left out. aStatus is appended
        // as an array object, so its default Object string appears instead of its elements.
        return new StringBuffer().append("Begin: ").append(begin).append("\r\n")
        .append("End: ").append(end).append("\r\n").append("Timestamp: ")
        .append(calling).append("\r\n").append("Status: ")
        .append(aStatus).append("\r\n").append("Action: ").append(action).append("\r\n")
        .append("Interrupt by first error: ")           .append(new Boolean(interruptByFirstError).toString()).append("\r\n")
        .append("Max: ").append(Integer.toString(max)).append("\r\n")
        .append("Ascending: ").append(new Boolean(ascending).toString())
        .toString();
    }

}
