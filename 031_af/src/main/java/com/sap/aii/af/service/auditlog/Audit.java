/*
 * Static entry point for writing, copying, flushing and removing the audit log entries of
 * messages. Most methods forward to an AuditAccess or MessageAccess, which is obtained on first
 * use by a JNDI lookup of APIAccess and then cached in static fields shared by all callers. The
 * inject methods preset these fields, and shutdown clears them so that the next call looks them up
 * again. Overloads taking AuditMessageKey and this package's AuditLogStatus convert both to the
 * messaging API types before forwarding. Removal and the keyless entry go straight to the
 * AuditLogManager singleton instead.
 */
package com.sap.aii.af.service.auditlog;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditAccess;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.message.MessageAccess;

import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;

public class Audit {

  public static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/auditlog/Audit.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);
  /**
   * Null until the first successful lookup or an injection, and null again after shutdown;
   * getAuditAccess throws rather than return it while it is null.
   */
  private static AuditAccess auditAccess = null;
  private static MessageAccess messageAccess = null;

  /**
   * Private, so the class is used only through its static methods.
   */
  private Audit() {

    final String SIGNATURE = "Audit()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE);
  }


  private static AuditAccess getAuditAccess() {
    final String SIGNATURE = "getAuditAccess()";
    TRACE.entering(SIGNATURE);

    // A cached or injected value skips the JNDI lookup entirely.
    if (auditAccess == null) {
      try {
        Context ctx = new InitialContext();
        APIAccess apiAccess = (APIAccess) ctx.lookup("com.sap.engine.interfaces.messaging.api");

        if (apiAccess != null) {
          auditAccess = apiAccess.getAuditAccess();
        }
      } catch (Exception ex) {
        TRACE.catching(SIGNATURE, ex);
        final String error = "Could not retrieve AuditAccess through APIAccess. Reason: " + ex.getMessage();
        TRACE.errorT(SIGNATURE, error);
        throw new RuntimeException(error);
      }
    }

    // Reached when the lookup returned null or APIAccess handed back no AuditAccess; the message
    // names APIAccess in both cases.
    if (auditAccess == null) {
      final String error = "JNDI lookup for APIAccess returned null.";
      TRACE.errorT(SIGNATURE, error);
      throw new RuntimeException(error);
    }

    TRACE.exiting(SIGNATURE, auditAccess);
    return auditAccess;
  }


  /**
   * Same lazy lookup as getAuditAccess but cached separately, so a failure of one does not clear
   * the other.
   */
  private static MessageAccess getMessageAccess() {
    final String SIGNATURE = "getMessageAccess()";
    TRACE.entering(SIGNATURE);

    if (messageAccess == null) {
      try {
        Context ctx = new InitialContext();
        APIAccess apiAccess = (APIAccess) ctx.lookup("com.sap.engine.interfaces.messaging.api");

        if (apiAccess != null) {
          messageAccess = apiAccess.getMessageAccess();
        }
      } catch (Exception ex) {
        TRACE.catching(SIGNATURE, ex);
        final String error = "Could not retrieve MessageAccess through APIAccess. Reason: " + ex.getMessage();
        TRACE.errorT(SIGNATURE, error);
        throw new RuntimeException(error);
      }
    }

    if (messageAccess == null) {
      final String error = "JNDI lookup for APIAccess returned null.";
      TRACE.errorT(SIGNATURE, error);
      throw new RuntimeException(error);
    }

    TRACE.exiting(SIGNATURE, messageAccess);
    return messageAccess;
  }


  /**
   * Injected values are dropped too, so the next call of any forwarding method performs a fresh
   * JNDI lookup.
   */
  public static void shutdown() {
    final String SIGNATURE = "shutdown()";
    TRACE.entering(SIGNATURE);

    // release all references to system services
    auditAccess = null;
    messageAccess = null;

    TRACE.exiting(SIGNATURE);
  }


  public static void addAuditLogEntry(MessageKey msgKey, AuditLogStatus status, String textKey, Object[] params) {
    // Throws RuntimeException if no AuditAccess can be obtained.
    getAuditAccess().addAuditLogEntry(msgKey, status, textKey, params);
  }

  public static void copyAuditEntries(MessageKey from, List<MessageKey> toList) throws MessagingException {
    // Copies the entries of one message to each key in toList; a MessagingException from the
    // messaging system passes straight through.
    getMessageAccess().copyAuditLogEntries(from, toList);
  }

  public static void addAuditLogEntry(MessageKey msgKey, AuditLogStatus status, String textKey) {
    getAuditAccess().addAuditLogEntry(msgKey, status, textKey);
  }

  /** The older form (the messaging system's callers): its status texts start with the letter of the newer one. */
  public static void addAuditLogEntry(AuditMessageKey msgKey, com.sap.aii.af.service.auditlog.AuditLogStatus status, String textKey, Object[] params) {
    // Example: a status whose toString() is "ERROR" gives "E", which is passed to the API type's
    // valueOf; an empty toString() makes substring throw StringIndexOutOfBoundsException.
    addAuditLogEntry(msgKey.getMessageKey(), AuditLogStatus.valueOf(status.toString().substring(0, 1)), textKey, params);
  }

  public static void addAuditLogEntry(AuditMessageKey msgKey, com.sap.aii.af.service.auditlog.AuditLogStatus status, String textKey) {
    addAuditLogEntry(msgKey.getMessageKey(), AuditLogStatus.valueOf(status.toString().substring(0, 1)), textKey);
  }

  /** Whether the audit log manager keeps unflushed entries weakly (system property audit.storeType=weak). */
  public static boolean isAuditStoreTypeWeak() {
    // When the property is unset, the null value compares unequal and the result is false; "WEAK"
    // or "weak" gives true.
    return "weak".equalsIgnoreCase(System.getProperty("audit.storeType"));
  }

  /** The most audit log entries read or kept per message (system property audit.entriesLimit, 500). */
  public static int getAuditEntriesLimit() {
    // Read on every call; a value that is unset or not a valid integer yields 500.
    return Integer.getInteger("audit.entriesLimit", 500);
  }

  public static void removeAuditLogEntries(AuditMessageKey msgKey, boolean removePersisted) {
    // Goes to the AuditLogManager singleton, not through the cached AuditAccess, so injection and
    // shutdown have no effect here.
    com.sap.engine.messaging.impl.util.auditlog.AuditLogManager.getInstance().removeAuditLogEntries(msgKey, removePersisted);
  }

  public static void flushAuditLogEntries(AuditMessageKey msgKey) {
    flushAuditLogEntries(msgKey.getMessageKey());
  }

  /**
   * An entry of a step before the message exists (the older form without key): the audit log
   * manager keeps it for the current thread and writes it with the next entry of a message.
   */
  public static void addAuditLogEntry(com.sap.aii.af.service.auditlog.AuditLogStatus status, String textKey, Object[] params) {
    // Also bypasses AuditAccess and passes this package's status unconverted.
    com.sap.engine.messaging.impl.util.auditlog.AuditLogManager.getInstance().writeEntry(status, textKey, params);
  }

  public static void flushAuditLogEntries(MessageKey msgKey) {
    getAuditAccess().flushAuditLogEntries(msgKey);
  }

  /**
   * Inject an audit access.
   */
  public static void injectAuditAccess(AuditAccess access) {
    // Replaces the cached value so that getAuditAccess skips JNDI; injecting null makes the next
    // call look it up again.
    auditAccess = access;
  }

  /**
   * Inject a message access.
   */
  public static void injectMessageAccess(MessageAccess access) {
    messageAccess = access;
  }


}
