/*
 * Static entry point through which message processing code records performance measurements for a
 * message key. It can start, stop or cancel a measurement, add timed measuring points, and update
 * size, retry and header data. Every call first goes through enabled(), which reads the
 * performanceStatistics setting once and caches it. The same call lazily creates, starts and
 * watches a single shared AsyncPerformanceAPIEventProcessor, restarting it when it looks stalled.
 * When enabled() is true, each method may write an audit log entry and then hands its data to that
 * processor. During shutdown, or when the processor cannot be started, the methods do nothing.
 */
package com.sap.aii.af.service.statistic.performanceapi;

import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.messaging.impl.util.auditlog.AuditAccessImpl;
import com.sap.engine.messaging.runtime.ConfigHandler;
import com.sap.engine.messaging.runtime.MessagingSystem;

import java.sql.Timestamp;

public class PerformanceAPI {
  static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/performanceapi/PerformanceAPI.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Cached result of the configuration check. It stays null until enabled() first runs outside
   * shutdown and is never reset afterwards, so a later change of the setting is not seen by this
   * class.
   */
  private static Boolean enabled = null;

  /**
   * The one processor that all methods delegate to. enabled() creates it on demand, replaces it
   * when it is stale, and sets it to null when starting fails or messaging is shutting down, so it
   * should only be used right after enabled() returned true.
   */
  private static AsyncPerformanceAPIEventProcessor eventProcessor = null;

  private PerformanceAPI() {
  }

  /**
   * Decides whether measurements are recorded and, as a side effect, keeps the event processor
   * alive, which is why every recording method calls this instead of reading the field.
   */
  public static boolean enabled() {
    String SIGNATURE = "enabled()";
    TRACE.entering(SIGNATURE);

    // Shutdown takes priority over configuration: false is returned without reading the setting or
    // creating a processor.
    if (MessagingSystem.isShuttingDown()) {
      TRACE.debugT(SIGNATURE, "Messaging is shutting down.");
      return TRACE.exiting(SIGNATURE, new Boolean(false)).booleanValue();
    }

    // The first call reads the setting with enabled as the second argument, and a returned value
    // containing the text enabled turns measurement on; any other value turns it off.
    if (enabled == null) {
      boolean performanceStatistics = (ConfigHandler.getProperty("performanceStatistics",
                                                                 "enabled").indexOf("enabled") >=
                                       0 ? true : false);
      TRACE.debugT(SIGNATURE, "Property system.performanceStatistics: {0}",
                   new Object[] { new Boolean(performanceStatistics) });
      enabled = new Boolean(performanceStatistics);
    }

    if (enabled) {
      if (eventProcessor == null) {
        TRACE.debugT(SIGNATURE,
                     "Performance event processor is not initialized yet. Creating new event processor.");
        // Double-checked creation: the null test is repeated under the TRACE lock so that two
        // threads cannot both create and start a processor. A thread that lost the race falls
        // through and returns the cached flag.
        synchronized (TRACE) {
          try {
            if ((eventProcessor == null)
                && !MessagingSystem.isShuttingDown()) {
              eventProcessor = new AsyncPerformanceAPIEventProcessor();
              MessagingSystem.getResources().startWork(eventProcessor, true);
              TRACE.debugT(SIGNATURE,
                           "New performance event processor successfully started.");
            } else if (eventProcessor == null) {
              return TRACE.exiting(SIGNATURE, new Boolean(false)).booleanValue();
            }

          } catch (MessagingException me) {
            if (!MessagingSystem.isShuttingDown()) {
              TRACE.catching(SIGNATURE, me);
              TRACE.errorT(SIGNATURE,
                           "Cannot initialize performance event processor. Cause: {0}",
                           new Object[] { me.toString() });
            } else {
              TRACE.infoT(SIGNATURE,
                          "Cannot initialize performance event processor because messaging system is shutting down. Cause: {0}",
                          new Object[] { me.toString() });
            }

            // Clearing the field makes the next call try again to create a processor.
            eventProcessor = null;

            return TRACE.exiting(SIGNATURE, new Boolean(false)).booleanValue();
          }
        }
      }

      else {
        final long now = System.currentTimeMillis();
        long lastExecTime = 0;
        boolean eventProcessorWasQuit = false;
        try {
          lastExecTime = eventProcessor.getLastEventCheckTime();
          eventProcessorWasQuit = eventProcessor.isQuit();
        } catch (Exception e) {
          TRACE.debugT(SIGNATURE,
                       "There was an exception while accessing the " +
                       "eventProcessor. Details: " + e.toString(),
                       new Object[] { e });
          // treat an inaccessible processor as quit so that it gets restarted
          lastExecTime = 0;
          eventProcessorWasQuit = true;
        }
        // Restart when the last event check is more than 300000 ms (five minutes) old or the
        // processor has quit. For example, a check at now minus 301000 ms restarts it, one at now
        // minus 299000 ms does not, and lastExecTime 0 from the catch block always does.
        if (((now - lastExecTime) > 300000) || eventProcessorWasQuit) {
          synchronized (TRACE) {
            TRACE.warningT(SIGNATURE,
                           "Event processor thread was inactive. Restarting it.");

            try {
              if (eventProcessor != null) {
                // The old processor is told to quit before the field is overwritten, after which
                // this class no longer holds it.
                eventProcessor.quit();
              }

              if (!MessagingSystem.isShuttingDown()) {
                eventProcessor = new AsyncPerformanceAPIEventProcessor();
                MessagingSystem.getResources().startWork(eventProcessor, true);
                TRACE.debugT(SIGNATURE,
                             "Performance event processor successfully started.");
              } else {
                // During shutdown the stale processor is dropped and not replaced.
                eventProcessor = null;
                return TRACE.exiting(SIGNATURE, new Boolean(false)).booleanValue();
              }

            } catch (MessagingException me) {
              if (!MessagingSystem.isShuttingDown()) {
                TRACE.catching(SIGNATURE, me);
                TRACE.errorT(SIGNATURE,
                             "Cannot initialize performance event processor. Cause: {0}",
                             new Object[] { me.toString() });
              } else {
                TRACE.infoT(SIGNATURE,
                            "Cannot initialize performance event processor because messaging system is shutting down. Cause: {0}",
                            new Object[] { me.toString() });
              }

              // Same recovery as on first creation: clear the field and report disabled, so the
              // next call retries.
              eventProcessor = null;

              return TRACE.exiting(SIGNATURE, new Boolean(false)).booleanValue();
            }
          }
        }
      }
    }

    // Reached when measurement is off, or when it is on and the processor was already running, was
    // freshly started, or was started by another thread.
    TRACE.exiting(SIGNATURE, enabled);
    return enabled;
  }

  /**
   * Returns the current time in microseconds when measurement is on, else null. A null result can
   * be passed straight to the Long overloads of addPerformanceMeasuringPoint, which then take
   * their own timestamp.
   */
  public static Long getMicros() {
    String SIGNATURE = "getMicros()";
    TRACE.entering(SIGNATURE);
    Long micros = null;

    if (enabled()) {
      long performanceMicrosStart = PerformanceMonitorManager.getSystemTimeInMicros();
      micros = new Long(performanceMicrosStart);
    }
    TRACE.exiting(SIGNATURE, micros);
    return micros;
  }

  public static void startPerformanceMeasurement(MessageKey messageKey) {
    String SIGNATURE = "startPerformanceMeasurement(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });

    if (enabled()) {
      // The audit entry carries the caller's stack trace and is written only when info-level trace
      // output is active, which keeps the cost of building stack traces off normal runs; every
      // method below follows the same pattern.
      if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
        AuditAccessImpl auditAccess = new AuditAccessImpl();
        auditAccess.addAuditLogEntry(messageKey, AuditLogStatus.SUCCESS,
                                     "PERFORMANCE_START",
                                     new Object[] { LogUtil.getStackTraceString() });
      }

      eventProcessor.startPerformanceMeasurement(messageKey);
    }

    TRACE.exiting(SIGNATURE);
  }

  public static void stopPerformanceMeasurement(MessageKey messageKey) {
    String SIGNATURE = "stopPerformanceMeasurement(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });

    if (enabled()) {
      if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
        AuditAccessImpl auditAccess = new AuditAccessImpl();
        auditAccess.addAuditLogEntry(messageKey, AuditLogStatus.SUCCESS,
                                     "PERFORMANCE_END",
                                     new Object[] { LogUtil.getStackTraceString() });
      }

      // The closing measuring point is handed to the processor before the stop request, stamped
      // with the time of this call. This step goes through enabled() and the audit check a second
      // time.
      addPerformanceMeasuringPoint(messageKey,
                                   "Message_Processing_Stop");

      eventProcessor.stopPerformanceMeasurement(messageKey);
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Unlike stop, cancel adds no closing measuring point, and its audit entry carries the message
   * key as well as the stack trace.
   */
  public static void cancelPerformanceMeasurement(MessageKey messageKey) {
    String SIGNATURE = "cancelPerformanceMeasurement(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });

    if (enabled()) {
      if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
        AuditAccessImpl auditAccess = new AuditAccessImpl();
        auditAccess.addAuditLogEntry(messageKey, AuditLogStatus.SUCCESS,
                                     "PERFORMANCE_CANCEL",
                                     new Object[] { messageKey, LogUtil.getStackTraceString() });
      }

      eventProcessor.cancelPerformanceMeasurement(messageKey);
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Shortest form: sequence 0 and no timestamp, so the time is taken when the point is recorded.
   */
  public static void addPerformanceMeasuringPoint(MessageKey messageKey,
                                                  String mPointName) {
    String SIGNATURE = "addPerformanceMeasuringPoint(MessageKey, String)";
    TRACE.entering(SIGNATURE,
                   new Object[] { messageKey, mPointName });

    addPerformanceMeasuringPoint(messageKey, mPointName, 0, null);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Sequence 0 with a timestamp supplied by the caller, for example one saved earlier with
   * getMicros().
   */
  public static void addPerformanceMeasuringPoint(MessageKey messageKey,
                                                  String mPointName,
                                                  Long micros) {
    String SIGNATURE =
      "addPerformanceMeasuringPoint(MessageKey, String, Long)";
    TRACE.entering(SIGNATURE,
                   new Object[] { messageKey, mPointName, micros });

    addPerformanceMeasuringPoint(messageKey, mPointName, 0, micros);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Explicit sequence, with the time taken now.
   */
  public static void addPerformanceMeasuringPoint(MessageKey messageKey,
                                                  String mPointName,
                                                  int sequence) {
    String SIGNATURE = "addPerformanceMeasuringPoint(MessageKey, String, int)";
    TRACE.entering(SIGNATURE,
                   new Object[] { messageKey, mPointName, new Integer(sequence).toString() });

    addPerformanceMeasuringPoint(messageKey, mPointName, sequence,
                                 null);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * All overloads end here, so only this one checks enabled().
   */
  public static void addPerformanceMeasuringPoint(MessageKey messageKey,
                                                  String mPointName,
                                                  int sequence, Long micros) {
    String SIGNATURE =
      "addPerformanceMeasuringPoint(MessageKey, String, int, Long)";
    TRACE.entering(SIGNATURE,
                   new Object[] { messageKey, mPointName, String.valueOf(sequence), micros });

    if (enabled()) {
      if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
        AuditAccessImpl auditAccess = new AuditAccessImpl();
        auditAccess.addAuditLogEntry(messageKey, AuditLogStatus.SUCCESS,
                                     "PERFORMANCE_ADD_MP",
                                     new Object[] { mPointName, LogUtil.getStackTraceString() });
      }

      // A null timestamp means now: the microsecond time is read on the calling thread, before the
      // point reaches the processor.
      if (micros == null) {
        micros =
 new Long(PerformanceMonitorManager.getSystemTimeInMicros());
      }

      eventProcessor.addPerformanceMeasuringPoint(messageKey,
                                                  mPointName, sequence,
                                                  micros);
    }

    TRACE.exiting(SIGNATURE);
  }

  public static void updateMessageSize(MessageKey messageKey, int size) {
    String SIGNATURE = "updateMessageSize(MessageKey, int)";
    TRACE.entering(SIGNATURE,
                   new Object[] { messageKey, new Integer(size) });

    if (enabled()) {
      if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
        AuditAccessImpl auditAccess = new AuditAccessImpl();
        auditAccess.addAuditLogEntry(messageKey, AuditLogStatus.SUCCESS,
                                     "PERFORMANCE_UPDATE_SIZE");
      }

      eventProcessor.updateMessageSize(messageKey, size);
    }

    TRACE.exiting(SIGNATURE);
  }

  public static void updateRetryInfo(MessageKey messageKey,
                                     Integer timesFailed,
                                     Timestamp transDelivTime) {
    String SIGNATURE =
      "updateRetryInfo(MessageKey, Integer, Timestamp)";
    TRACE.entering(SIGNATURE,
                   new Object[] { messageKey, timesFailed, transDelivTime });

    if (enabled()) {
      if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
        AuditAccessImpl auditAccess = new AuditAccessImpl();
        auditAccess.addAuditLogEntry(messageKey, AuditLogStatus.SUCCESS,
                                     "PERFORMANCE_UPDATE_RETRY");
      }

      eventProcessor.updateRetryInfo(messageKey, timesFailed,
                                     transDelivTime);
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Form for a message that is neither a synchronous response nor linked to another message ID, so
   * it passes null and false.
   */
  public static void updateHeaderAttributes(MessageKey messageKey,
                                            StatusCollectorData scd) {
    updateHeaderAttributes(messageKey, scd, null, false);
  }

  public static void updateHeaderAttributes(MessageKey messageKey,
                                            StatusCollectorData scd,
                                            String refToMessageID,
                                            boolean isSyncResp) {
    String SIGNATURE =
      "updateCollectorData(MessageKey, Integer, Timestamp)";
    // Only the message key is traced on entry; the collector data and the reference ID are not.
    TRACE.entering(SIGNATURE, new Object[] { messageKey });

    if (enabled()) {
      if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
        AuditAccessImpl auditAccess = new AuditAccessImpl();
        auditAccess.addAuditLogEntry(messageKey, AuditLogStatus.SUCCESS,
                                     "PERFORMANCE_UPDATE_HEADER");
      }

      eventProcessor.updateHeaderAttributes(messageKey, scd,
                                            refToMessageID, isSyncResp);
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Exposes the shared processor. The result may be null before the first enabled() call, during
   * shutdown, or after a failed start.
   */
  public static AsyncPerformanceAPIEventProcessor getEventProcessor() {
    return eventProcessor;
  }

}
