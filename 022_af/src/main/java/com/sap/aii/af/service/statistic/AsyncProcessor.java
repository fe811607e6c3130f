package com.sap.aii.af.service.statistic;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.MSAdminFactory;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.statistic.impl.DataAccess;
import com.sap.aii.af.service.statistic.impl.ProfileCacheObject;
import com.sap.aii.af.service.trace.Trace;

import java.sql.Timestamp;

/**
 * Class processes the MSAdmin interface to restart or cancle messages. The processing is started as
 * separate thread.
 */
public class AsyncProcessor implements Runnable {

  /** The String constant contains the version id of the class. */
  static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/AsyncProcessor.java#1 $";

  // Constants
  /////////////////////////////////////////////////

  /** R3 Trace. */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /** Timestamp - begin. */
  private Timestamp begin = null;

  /** Timestamp - end. */
  private Timestamp end = null;

  /** Timestamp - calling. */
  private Timestamp calling = null;

  /** Hash byte arrays. */
  private byte[][] aHash = null;

  /** Status values from API class. */
  private String[] aStatus = null;

  /** Action to be performed. */
  private String action = null;

  /** interrupt by first error. */
  private boolean interruptByFirstError = false;

  /** Maximum number of entries. */
  private int max = 0;

  /** Sorting order of the result. */
  private boolean ascending = true;

  /** User name of the invoker. */
  private String userName = null;

  // Constructor
  //////////////////////////////////////////////////////////////////////

  /**
   * Instantiates a new async processor.
   * 
   * @param begin Timestamp begin
   * @param end Timestamp end
   * @param calling Timestamp of calling
   * @param aHash byte[][] of IProfile hash keys
   * @param aStatus String[] status values from API class
   * @param action String to be executed. (retry or cancle)
   * @param interruptByFirstError boolean for interuption
   * @param max int for maximum number of entries
   * @param ascending boolean for result sorting
   * @param userName String user name of the invoker
   * 
   * @throws ProfileException
   */
  protected AsyncProcessor(Timestamp begin, Timestamp end, Timestamp calling, byte[][] aHash,
      String[] aStatus, String action, boolean interruptByFirstError, int max, boolean ascending,
      String userName) throws ProfileException {
    // Trace label left from a method named processAction; messages from this constructor appear
    // under that name.
    final String SIGNATURE = "ProfileRuntime: processAction( Timestamp, Timestamp, Timestamp, byte[][], String[], String, boolean, int, boolean )";

    TRACE
        .debugT(
            SIGNATURE,
            "Entered with begin: {0}; end: {1}; calling timestamp: {2}; status array: {3}; action: {4}; interrupt by first error: {5}; max size: {6} and sorting order: {7}.",
            new Object[] {
                begin,
                end,
                calling,
                aStatus,
                action,
                (new Boolean(interruptByFirstError)).toString(),
                Integer.toString(max),
                (new Boolean(ascending)).toString(),

            });

    // All checks run before any field is assigned, so a thrown ProfileException never leaves a
    // half-filled processor.
    if (begin == null) {
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The begin Timestamp is NULL. Async processing is undefined!");
      ProfileException e = new ProfileException(
          SIGNATURE
              + ". The begin Timestamp is NULL. Async processing is undefined!");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    if (end == null) {
      TRACE.errorT(SIGNATURE, Categories.IPROFILE,  "The end Timestamp is NULL. Async processing is undefined!");
      ProfileException e = new ProfileException(
          SIGNATURE
              + ". The end Timestamp is NULL. Async processing is undefined!");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    if (calling == null) {
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The calling Timestamp is NULL. Async processing is undefined!");
      ProfileException e = new ProfileException(
          SIGNATURE
              + ". The calling Timestamp is NULL. Async processing is undefined!");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    if (aStatus == null) {
      TRACE.errorT(SIGNATURE, Categories.IPROFILE,  "The status array is NULL. Async processing is undefined!");
      ProfileException e = new ProfileException(
          SIGNATURE
              + ". The status array is NULL. Async processing is undefined!");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    // An empty status or hash array is refused like null, because the selection below would have
    // nothing to match.
    if (aStatus.length == 0) {
      TRACE.errorT(SIGNATURE, Categories.IPROFILE,  "The status array is EMPTY. Async processing is undefined!");
      ProfileException e = new ProfileException(
          SIGNATURE
              + ". The status array is EMPTY. Async processing is undefined!");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    if (aHash == null) {
      TRACE.errorT(SIGNATURE, Categories.IPROFILE,  "The hash array is NULL. Async processing is undefined!");
      ProfileException e = new ProfileException(
          SIGNATURE
              + ". The hash array is NULL. Async processing is undefined!");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    if (aHash.length == 0) {
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The hash array is EMPTY. Async processing is undefined!");
      ProfileException e = new ProfileException(
          SIGNATURE
              + ". The hash array is EMPTY. Async processing is undefined!");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    // Only null is refused; any value other than "CANCEL" is treated as a retry in run.
    if (action == null) {
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The action is NULL. Async processing is undefined!");
      ProfileException e = new ProfileException(
          SIGNATURE
              + ". The action is NULL. Async processing is undefined!");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // set values
    this.begin = begin;
    this.end = end;
    this.calling = calling;
    this.aHash = aHash;
    this.aStatus = aStatus;
    this.action = action;
    this.interruptByFirstError = interruptByFirstError;
    // Passed unchanged to the selection; this class puts no range on it.
    this.max = max;
    this.ascending = ascending;
    // Not checked; a null user name ends up as the argument of the audit log entries.
    this.userName = userName;
  }

  /**
   * The main method to be called from the new thread.
   * 
   */
  public void run() {
    final String SIGNATURE = "AsyncProcessor: run()";
    int total = 0;
    int counter = 0;

    try {
      // get the data access
      DataAccess dataAccess = DataAccess.getDataAccess();

      // The selection is made when the thread runs, not when it is created, so it reflects the
      // message states at that moment.
      ProfileCacheObject[] aProfileCache = dataAccess.selectProfileCache(begin, end, calling,
          aStatus, aHash, max, ascending);

      if (aProfileCache == null) {
        TRACE.debugT(SIGNATURE, "The profile cache selection is NULL. Nothing to do!", new Object[0]);
        return;
      }

      total = aProfileCache.length;

      TRACE.debugT(SIGNATURE, "Start processing ----------------- total: {0}.",
          new Object[] { Integer.toString(total) });

      for (int i = 0; i < aProfileCache.length; i++) {
        try {
          // Exact, case-sensitive match; "cancel" or any other string leads to a retry.
          if ("CANCEL".equals(action)) {
            // entry in audit and tx log
            Audit.addAuditLogEntry(new AuditMessageKey(aProfileCache[i].getMessageKey()),
                AuditLogStatus.SUCCESS, "ACTION_USER_FAIL_MESSAGE", new Object[] { userName });
            // cancle message
            MSAdminFactory.getMSAdmin().failMessage(aProfileCache[i].getMessageKey(), true);
          }
          else {
            // entry in audit and tx log
            Audit.addAuditLogEntry(new AuditMessageKey(aProfileCache[i].getMessageKey()),
                AuditLogStatus.SUCCESS, "ACTION_USER_RETRY_MESSAGE", new Object[] { userName });
            // restart the message
            MSAdminFactory.getMSAdmin().retryMessage(aProfileCache[i].getMessageKey());
          }
          // Counts only messages whose action completed; one that throws MessagingException is
          // left out of the final count.
          counter++;
        }
        catch (MessagingException e) {
          TRACE.catching(SIGNATURE, e);
          // log this exception with category IPROFILE and severity error
          TRACE
              .errorT(
                  SIGNATURE,
                  Categories.IPROFILE,
                  "MessagingException: thrown by any problem related to the action: {0} processing. Message: {1}; To-String: {2}.",
                  new Object[] { action, e.getLocalizedMessage(), e.toString() });

          // When false, later messages are still processed after an error, and the summary shows
          // the difference between total and successful.
          if (interruptByFirstError) {
            TRACE.debugT(SIGNATURE,
                "Flag interruptByFirstError is true. Stopping exection of action.");
            break;
          }
        }
      }

      TRACE.debugT(SIGNATURE, "End processing -----------------.", new Object[0]);
    }
    catch (ProfileException e) {
      TRACE.catching(SIGNATURE, e);
      // log this exception with category IPROFILE and severity error
      TRACE
          .errorT(
              SIGNATURE,
              Categories.IPROFILE,
              "ProfileException: thrown by any problem related to the action: {0} processing. Message: {1}; To-String: {2}.",
              new Object[] { action, e.getLocalizedMessage(), e.toString() });

      // Built only so the trace records it; run cannot throw checked exceptions, so nothing
      // reaches the starting thread.
      ProfileException ex = new ProfileException(
          "ProfileException in Method: AsyncProcessor: run(). "
              + "Thrown by any problem related to the action: "
              + action
              + " processing. Message: "
              + e.getLocalizedMessage()
              + "; "
              + "To-String: "
              + e.toString(), e);
      TRACE.throwing(SIGNATURE, ex);
    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      // log this exception with category IPROFILE and severity error
      TRACE
          .errorT(
              SIGNATURE,
              Categories.IPROFILE,
              "Exception: thrown by any problem related to the action: {0} processing. Message: {1}; To-String: {2}.",
              new Object[] { action, e.getLocalizedMessage(), e.toString() });

      ProfileException ex = new ProfileException(
          "Exception in Method: AsyncProcessor: run(). " + "Thrown by any problem related to the action: "
              + action + " processing. Message: " + e.getLocalizedMessage() + "; " + "To-String: "
              + e.toString(), e);
      TRACE.throwing(SIGNATURE, ex);
    }

    // Reached on every path except the early return for a null selection, so the totals are logged
    // even after an exception.
    TRACE.debugT(SIGNATURE,
        "End processing ----------------- total: {0}; successfull: {1}.",
        new Object[] { Integer.toString(total), Integer.toString(counter) });
  }

  /**
   * Returns a string representation of this object.
   * 
   * @return string representation of this object.
   */
  public String toString() {
    // The status array prints as its type and identity hash, not its values, and the hash array is
    // left out.
    return "Begin: " + begin + "\r\n" + "End: " + end + "\r\n" + "Timestamp: " + calling + "\r\n"
        + "Status: " + aStatus + "\r\n" + "Action: " + action + "\r\n"
        + "Interrupt by first error: " + (new Boolean(interruptByFirstError)).toString() + "\r\n"
        + "Max: " + Integer.toString(max) + "\r\n" + "Ascending: "
        + (new Boolean(ascending)).toString();
  }
}
