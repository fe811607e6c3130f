package com.sap.aii.af.service.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.alerting.Alert;
import com.sap.aii.af.service.alerting.ErrorInfo;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.license.LicenseException;
import com.sap.aii.af.service.license.LicenseRuntime;
import com.sap.aii.af.service.license.LicenseUtil;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileRuntime;
import com.sap.aii.af.service.statistic.impl.ProfilePerformanceRuntimeAuditLogTrace;
import com.sap.aii.af.service.statistic.impl.ProfileRuntimeAuditLogTrace;
import com.sap.aii.af.service.statistic.performanceapi.PerformanceAPI;
import com.sap.aii.af.service.trex.TrexManager;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.AddressingFields;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.event.EventAccess;
import com.sap.engine.interfaces.messaging.api.event.EventAccessException;
import com.sap.engine.interfaces.messaging.api.event.FatalMessageErrorEvent;
import com.sap.engine.interfaces.messaging.api.event.MessageErrorData;
import com.sap.engine.interfaces.messaging.api.event.MessageLoggedEvent;
import com.sap.engine.interfaces.messaging.api.event.MessagePersistedEvent;
import com.sap.engine.interfaces.messaging.api.event.MessageStatusEvent;
import com.sap.engine.interfaces.messaging.api.event.MessageStatusSyncEvent;
import com.sap.engine.interfaces.messaging.api.event.MessagesArchivedEvent;
import com.sap.engine.interfaces.messaging.api.event.MessagesDeletedEvent;
import com.sap.engine.interfaces.messaging.api.event.PerformanceMeasurementEvent;
import com.sap.engine.interfaces.messaging.api.event.PerformanceMeasurementType;
import com.sap.engine.interfaces.messaging.api.event.RetriesExceededEvent;
import com.sap.engine.interfaces.messaging.api.event.SyncMessageCorrelationEvent;
import com.sap.engine.interfaces.messaging.api.event.SystemStatusEvent;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemMatrixVector;
import com.sap.tc.logging.Severity;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * This class is responsible for getting callback from MS.
 */
public class MSCallbackHandler
implements AdapterFrameworkService, MessagesDeletedEvent, MessagesArchivedEvent, RetriesExceededEvent, FatalMessageErrorEvent, SystemStatusEvent {
  /**
   * The trace object is built from this version string, so every trace entry of this class carries
   * it.
   */
  private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/ms/MSCallbackHandler.java#1 $";
  private final static Trace TRACE = new Trace(MSCallbackHandler.VERSION_ID);

  private static final String EI_SOURCECLASS = "SourceClass";
  private static final String EI_ADAPTERTYPE = "MessagingSystem";

  /**
   * Shared by all instances. It is filled on the first successful lookup in getEventAccess() and
   * reused after that, so JNDI is queried only until a non-null value has been obtained.
   */
  private static EventAccess eventAccess = null;

  //component handling sync MS events
  private SyncMSEventHandler syncMSEventHandler = null;

  public MSCallbackHandler() {
    syncMSEventHandler = new SyncMSEventHandler();
  }

  /**
   * Returns the messaging event access and never returns null. A failed JNDI lookup or a null
   * result ends in a RuntimeException, so callers such as registerWithMS() and unregisterFromMS()
   * see the failure through their own catch blocks.
   */
  private static EventAccess getEventAccess() {
    final String SIGNATURE = "getEventAccess()";
    TRACE.entering(SIGNATURE);

    if (eventAccess == null) {

      try {
        Context ctx = new InitialContext();
        // The messaging API is looked up under this JNDI name. If it is null, the cache stays
        // empty and the check below raises an error.
        APIAccess apiAccess = (APIAccess) ctx.lookup("com.sap.engine.interfaces.messaging.api");

        if (apiAccess != null) {
          eventAccess = apiAccess.getEventAccess();
        } //end if
      } catch (Exception ex) {
        TRACE.catching(SIGNATURE, ex);
        String error = "Could not retrieve SPIAccess from JNDI. Reason: " + ex;
        TRACE.errorT(SIGNATURE, error);
        throw new RuntimeException(error);
      } //end try-catch
    } //end if

    // This covers both a null lookup result and a null event access. The static field is left
    // null, so the next call tries the lookup again.
    if (eventAccess == null) {
      String error = "JNDI lookup for MS API returned null.";
      TRACE.errorT(SIGNATURE, error);
      throw new RuntimeException(error);
    } //end if

    TRACE.exiting(SIGNATURE, eventAccess);
    return eventAccess;
  } //end getEventAccess()

  //
  //AdapterFrameworkService Implementation
  //
  public void startService(ApplicationServiceContext serviceContext)
  throws Exception {
    final String SIGNATURE = "startService(ApplicationServiceContext)";
    TRACE.entering(SIGNATURE, new Object[] { serviceContext });

    registerWithMS();

    TRACE.exiting(SIGNATURE);
  } //end startService()

  public void stopService()
  throws RuntimeException {
    final String SIGNATURE = "stopService()";
    TRACE.entering(SIGNATURE);

    unregisterFromMS();

    TRACE.exiting(SIGNATURE);
  } //end stopService()

  public String getServiceName() {
    return "Messaging System Callback";
  } //end getServiceName()

  //
  //Internal methods
  //
  private void registerWithMS()
  throws Exception {
    final String SIGNATURE = "registerWithMS()";
    TRACE.entering(SIGNATURE);

    try {
      // The outer handler registers itself for the deleted, archived, retries-exceeded, fatal and
      // system events it implements. The sync events go to the separate inner handler below.
      getEventAccess().registerEventCallback(this, false);
      TRACE.debugT(SIGNATURE, "MSCallbackHandler successfully registered.");

      //register the handler for synchronous MS events
      HashMap<String, Boolean> map = new HashMap<String, Boolean>();
      map.put("applicationLevel", new Boolean(false));
      map.put("synchronous", new Boolean(true));
      getEventAccess().registerEventCallback(syncMSEventHandler, map);
      TRACE.debugT(SIGNATURE, "EventHandler for sync MS event handling successfully registered.");
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Failed to register event handler. Reason: " + ex;
      TRACE.errorT(SIGNATURE, error);
      // The cause is kept in the wrapped exception, so startService() fails with the original
      // reason attached.
      throw new Exception(error, ex);
    } //end try-catch

    TRACE.exiting(SIGNATURE);
  } //end registerWithMS()

  private void unregisterFromMS()
  throws RuntimeException {
    final String SIGNATURE = "unregisterFromMS()";
    TRACE.entering(SIGNATURE);

    try {
      // Unregistration runs in the same order as registration. If the first call throws, the sync
      // handler stays registered, because the second call is skipped.
      getEventAccess().unregisterEventCallback(this);
      TRACE.debugT(SIGNATURE, "MSCallbackHandler successfully unregistered.");

      getEventAccess().unregisterEventCallback(syncMSEventHandler);
      TRACE.debugT(SIGNATURE, "EventHandler for sync MS event handling successfully unregistered.");
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Failed to unregister event handler. Reason: " + ex;
      TRACE.errorT(SIGNATURE, error);
      throw new RuntimeException(error, ex);
    } //end try-catch

    TRACE.exiting(SIGNATURE);
  } //end unregisterFromMS()

  /**
   * This method is called by MS framework when the messages are
   * moved to the archive. This method makes a registration to archiving
   * TREX service.
   *
   * @param messageKeys archived MessageKeys
   */
  public void onMessagesArchived(MessageKey[] messageKeys) {
    final String SIGNATURE = "onMessagesArchived(MessageKey[])";
    if ( TRACE.beLogged( Severity.PATH ) ) {
      TRACE.entering( SIGNATURE, new Object[] { messageKeys } );
    } //end if

    //create MessageKeyList
    LinkedList<MessageKey> archivedKeys = new LinkedList<MessageKey>();

    // The array is copied into a list because the archive registration takes a list. An empty
    // array produces an empty list, and a null array fails here, before the try block.
    for (int i = 0; i < messageKeys.length; i++) {
      archivedKeys.add(messageKeys[i]);
    } //end for

    try {
      // Failures are only traced, so the messaging system never receives an exception from this
      // callback.
      TrexManager.getInstance().registerForArchive(archivedKeys);
      TRACE.debugT(SIGNATURE, "TREX archive successfully registered.");
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Failed to register for TREX archive. Reason: " + ex;
      TRACE.errorT(SIGNATURE, error);
    } //end try-catch

    if ( TRACE.beLogged( Severity.PATH ) ) {
      TRACE.exiting( SIGNATURE );
    } //end if
  } //end onMessagesArchived()

  /**
   * This method is called by MS framework when the messages are
   * deleted. Nothing is done here.
   *
   * @param messageKeys deleted MessageKeys
   */
  public void onMessagesDeleted(MessageKey[] messageKeys) {
    final String SIGNATURE = "onMessagesDeleted(MessageKey[])";
    if ( TRACE.beLogged( Severity.PATH ) ) {
      TRACE.entering( SIGNATURE, new Object[] { messageKeys });
    } //end if

    //Nothing to do in this impl

    if ( TRACE.beLogged( Severity.PATH ) ) {
      TRACE.exiting( SIGNATURE );
    } //end if
  } //end onMessagesDeleted()

  /**
   * Called by MS framework when retries are exceeded for sending the message.
   * Only traced; no alert is triggered.
   *
   * @param messageKey key of the message which has a problem
   * @param messageErrorData details of the error
   */
  public void onRetriesExceeded(MessageKey messageKey, MessageErrorData messageErrorData) {
    final String SIGNATURE = "onRetriesExceeded(MessageKey, messageErrorData)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey, messageErrorData });

    TRACE.exiting(SIGNATURE);
  } //end onRetriesExceeded()

  /**
   * Called by MS framework on a fatal message error.
   * Only traced; no alert is triggered.
   *
   * @param messageKey key of the message which has a problem
   * @param messageErrorData details of the error
   */
  public void onFatalMessageError(MessageKey messageKey, MessageErrorData messageErrorData) {
    final String SIGNATURE = "onFatalMessageError(MessageKey, messageErrorData)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey, messageErrorData });

    TRACE.exiting(SIGNATURE);
  } //end onFatalMessageError()

  /**
   * Triggers the alert.
   *
   * @param messageKey key of the message which has a problem
   * @param messageErrorData details of the error
   */
  private void triggerAlert(MessageKey messageKey, MessageErrorData messageErrorData) {
    final String SIGNATURE = "triggerAlert(MessageKey, messageErrorData)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey, messageErrorData });

    // When no key is given, the alert carries an empty message id instead of null.
    String messageId = "";

    if (messageKey != null) {
       messageId = messageKey.getMessageId();
    } //end if

    try {
      // The scenario identifier, error fields, parties, services, action and connection come
      // straight from the error data. The last two arguments, the extra parameter names and
      // values, are left null.
      ErrorInfo errorInfo = ErrorInfo.newAFErrorInfo(messageErrorData.getScenarioIdentifier(), messageId,
                                                     messageErrorData.getErrorCode(),
                                                     messageErrorData.getErrorCategory(),
                                                     messageErrorData.getErrorText(),
                                                     messageErrorData.getErrorSource(),
                                                     messageErrorData.getFromParty(),
                                                     messageErrorData.getToParty(),
                                                     messageErrorData.getFromService(),
                                                     messageErrorData.getToService(),
                                                     messageErrorData.getAction(),
                                                     messageErrorData.getActionNamespace(),
                                                     messageErrorData.getConnectionName(),
                                                     null, null);

      Alert.send( errorInfo );
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Sending XI Alert failed. Reason: " + ex;
      TRACE.errorT(SIGNATURE, error);
    } //end try-catch

    TRACE.exiting(SIGNATURE);
  } //end triggerAlert()

  public void onSystemProblem(SystemMatrixVector smv ) {
    final String SIGNATURE = "onSystemProblem(SystemMatrixVector smv)";
    TRACE.entering(SIGNATURE, new Object[]{smv.toString()});

    ErrorInfo errorInfo;

    // error category 3: fatal
    if ( smv.getErrorCategory() != 3 ) {
      // The current default implementation supports fatal events only.
      TRACE.infoT(SIGNATURE, "Ignoring non-fatal MS system event.");
    }
    else {
      String errText = "";
      String[] errParams = null;
      String[] errValues = null;
      if (smv.getErrorText() != null) {
        errText = smv.getErrorText();
      } //end if
      if ( smv.getCause() != null ) {
        // The cause is appended to the text. For example, text "DB down" plus a cause gives "DB
        // down(Exception:<cause>)".
        errText += "(Exception:" + smv.getCause().toString() + ")";
      } //end if
      // The text is empty only when there is neither error text nor a cause. In that case a
      // placeholder is used so the alert never carries empty text.
      if ( errText.length() <= 0 ) {
        errText = "(No details)";
      } //end if
      // The source is passed as a single name/value pair under "SourceClass". Without a source,
      // both arrays stay null.
      if (smv.getSource() != null) {
        errParams = new String[1];
        errParams[0] = MSCallbackHandler.EI_SOURCECLASS;
        errValues = new String[1];
        errValues[0] = smv.getSource();
      } //end if
      // EC_NAMES is indexed by the category. That category is always 3 here, so the index is fixed
      // by the check above.
      errorInfo = ErrorInfo.newAFErrorInfo(null, null, smv.getErrorCode(),
                                           SystemMatrixVector.EC_NAMES[smv.getErrorCategory()],
                                           errText, EI_ADAPTERTYPE,
                                           null, null, null, null, null, null, null,
                                           errParams, errValues);
      triggerSystemAlert(errorInfo);
    } //end if

    TRACE.exiting(SIGNATURE);
  } //end onSystemProblem()

  private void triggerSystemAlert(ErrorInfo errorInfo) {
    final String SIGNATURE = "triggerSystemAlert()";
    TRACE.entering(SIGNATURE);

    try {
      TRACE.debugT(SIGNATURE,
                   "Call AF Alert API with this errorInfo now: Code: {0}, Category {1}, Text: {2}, AdapterType: {3}",
                   new Object[]{errorInfo.getErrorCode(),
                                errorInfo.getErrorCategory(),
                                errorInfo.getErrorText(),
                                errorInfo.getAdapterType()});

      // Any failure while building or sending the alert is caught and traced. A system event
      // therefore never propagates an exception back to the messaging system.
      Alert.newAlert( errorInfo ).send();
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Sending XI Alert failed. Reason: " + ex;
      TRACE.errorT(SIGNATURE, error);
    } //end try-catch

    TRACE.exiting(SIGNATURE);
  } //end triggerSystemAlert()

  //sub-class handling sync MS events
  public class SyncMSEventHandler
      implements MessageStatusEvent, MessageStatusSyncEvent, SyncMessageCorrelationEvent,
      MessagePersistedEvent, MessageLoggedEvent, PerformanceMeasurementEvent {

    public SyncMSEventHandler() {
    } //end constructor

    /**
     * Receives changes to Message Status Events!
     *
     * @param attributes Map of control attributes. The boolean attribute "messageStatusEventIsOn"
     * (key compared case-insensitively, value of type java.lang.Boolean) indicates whether message
     * status events will be emitted to callbacks or not. If it is off or missing, the Profile Runtime
     * Data is cleaned up.
     */
    public void onMessageStatusControlChange( Map attributes ) {
      final String SIGNATURE = "onMessageStatusControlChange(Map attributes)";
      TRACE.entering( SIGNATURE, new Object[]{attributes});

      // Every entry is scanned. If the key occurs more than once under different case, the last
      // Boolean found decides the result. A value that is not a Boolean is traced and leaves the
      // previous result unchanged.
      Set keys = attributes.keySet();
      Iterator iter = keys.iterator();
      Object key = null;   //should be null before run into loop
      Object value = null; //should be null before run into loop
      String attribute = null; //should be null before run into loop
      boolean messageStatusEventIsOn = false; //should be false before run into loop

      while ( iter.hasNext() ) {
        key = iter.next();
        value = attributes.get(key);

        if ( key instanceof java.lang.String ) {
          attribute = (String)key;
          if ( attribute.equalsIgnoreCase("messageStatusEventIsOn") ) {
            if ( value instanceof Boolean ) {
              messageStatusEventIsOn = ((Boolean) value).booleanValue();
            }
            else {
              TRACE.errorT( SIGNATURE, "Type mismatch; Boolean expected." );
            } //end if
          }
          else {
            TRACE.debugT( SIGNATURE, "Unknown attribute {0}.", new Object[]{ attribute } );
          } //end if
        }
        else {
          TRACE.debugT( SIGNATURE, "Unknown attribute." );
        } //end if
      } //end while

      //if messageStatusEvents are switched off, cleanup runtime data!
      if ( !messageStatusEventIsOn  ) {
        try {
          ProfileRuntime profileRuntime = ProfileRuntime.getInstance();
          profileRuntime.clean();
        } catch ( Exception e ) {
          //Severe error; only traced, not rethrown
          TRACE.catching( SIGNATURE, e );
          TRACE.errorT( SIGNATURE, Categories.IPROFILE,
            "ProfileRuntime: thrown by a general exception related to the"
            + " IProfile processing. Message: {0}; To-String: {1}.",
            new Object[] {e.getLocalizedMessage(), e.toString()} );
        } //end try
      } //endif

      TRACE.exiting( SIGNATURE );
    } //end onMessageStatusControlChange()

    /**
     * Informs about the status change of a message - Asynchronously!
     *
     * Registers the status change at the profile runtime and, for delivered loopback
     * messages, creates a license runtime entry.
     *
     * @param messageKey the key of message whose status has changed.
     * @param data the new data.
     * @throws EventAccessException if registering at the profile runtime fails.
     */
    public void onMessageStatusChange( MessageKey messageKey, StatusCollectorData data )
        throws EventAccessException {
      final String SIGNATURE = "onMessageStatusChange( MessageKey messageKey, StatusCollectorData data )";
      if ( TRACE.beLogged( Severity.PATH ) ) {
        TRACE.entering( SIGNATURE, new Object[]{ messageKey, data } );
      }

      // Profile registration runs first. If it throws, the exception leaves this method before any
      // license entry is attempted.
      profileRuntimeRegister( messageKey, data );
      EventAccessException licenseException = null;
      boolean isLicenseOn = LicenseUtil.isLicenseOn();
       // Create license runtime entry for asynchronous messages if All of the following conditions are
       // fulfilled:
       // 1) license service is on
       // 2) it is a loopback message
       // 3) message is delivered
       // 4) the message has a scenario identifier
      if ( isLicenseOn && data.isLoopback() &&
                    MessageStatus.DELIVERED.equals( data.getNewStatus() )
                          && data.getScenarioIdentifier() != null ) {

        // Every exception from the license runtime is caught here and traced, and the method then
        // returns normally. A license problem therefore does not fail the status change.
        try {
          LicenseRuntime licRuntime = LicenseRuntime.getInstance();
          licRuntime.createAsyncLicenseEntry( messageKey, data );
        } catch ( Exception e ) {
          // No message status processing error: only traced, not rethrown
          TRACE.catching( SIGNATURE, e );
          TRACE.errorT( SIGNATURE, "LicenseException thrown during the asynchronous processing of license runtime data."
              + " Message: {0}; To-String: {1}.", new Object[]{ e.getLocalizedMessage(), e.toString() } );
          licenseException = new EventAccessException(
              "LicenseException in Method: onMessageStatusChange( MessageKey messageKey, StatusCollectorData data ). "
            + "Thrown during the asynchronous processing of license runtime data."
            + " Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
          TRACE.throwing( SIGNATURE, licenseException );
        } //end try
      } //end if

      if ( TRACE.beLogged(Severity.PATH) ) {
        TRACE.exiting( SIGNATURE );
      }
    } //end onMessageStatusChange()

    /**
     * Informs about the status change of a message - Synchronously!
     *
     * @param messageKey the key of message whose status has changed.
     * @param data its new data.
     * @throws EventAccessException if registering at the profile runtime fails.
     */
    public void onMessageStatusSyncChange( MessageKey messageKey, StatusCollectorData data )
        throws EventAccessException {
      final String SIGNATURE = "onMessageStatusSyncChange( MessageKey messageKey, StatusCollectorData data )";
      if ( TRACE.beLogged( Severity.PATH ) ) {
        TRACE.entering( SIGNATURE, new Object[]{ messageKey, data } );
      }

      // A null key or null data makes this callback a no-op. Nothing is registered and nothing is
      // flushed.
      if ( ( messageKey != null ) && ( data != null ) ) {
        profileRuntimeRegister( messageKey, data );
        // For failed messages the audit log entries are flushed right away
        MessageStatus status = data.getNewStatus();
        // Only FAILED triggers the flush. Other statuses, including a null status, leave the audit
        // entries buffered.
        if ( (status != null) && status.equals(MessageStatus.FAILED) ) {
          Audit.flushAuditLogEntries(messageKey);
        }
      } //end if

      if ( TRACE.beLogged( Severity.PATH ) ) {
        TRACE.exiting( SIGNATURE );
      }
    } //end onMessageStatusSyncChange()

    /**
     * Is called by the MS to inform that a synchronous message request was correlated
     * with the synchronous response. Creates a license runtime entry if the license service is on.
     *
     * @param requestMsgKey the key of the request message
     * @param requestData the request data
     * @param responseMsgKey the key of the response message
     * @param responseData the response data
     */
    public void onSyncMessageCorrelation( MessageKey requestMsgKey, StatusCollectorData requestData, MessageKey responseMsgKey, StatusCollectorData responseData ) {
      final String SIGNATURE = "onSyncMessageCorrelation(MessageKey, StatusCollectorData, MessageKey, StatusCollectorData)";
      if ( TRACE.beLogged( Severity.PATH ) ) {
        TRACE.entering( SIGNATURE,  new Object[]{ requestMsgKey, requestData, responseMsgKey, responseData } );
      }

      //create license runtime entry for synchronous messages
      if ( LicenseUtil.isLicenseOn() ) { // Create license runtime entry if license service is on
        try {
          LicenseRuntime licRuntime = LicenseRuntime.getInstance();
          // The request side passes its key and data, while only the new status and payload size
          // are taken from the response. Only LicenseException is caught, so any other exception
          // propagates to the caller.
          licRuntime.createSyncLicenseEntry( requestMsgKey, requestData, responseData.getNewStatus(), responseData.getPayloadSize() );
        } catch ( LicenseException e ) {
          // severe error; only traced, not rethrown
          TRACE.catching( SIGNATURE, e );
          TRACE.errorT( SIGNATURE, "LicenseException thrown during synchronous processing of license runtime data."
              + " Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() } );
          TRACE.throwing( SIGNATURE, e );
        } finally {
          // The exiting trace sits in this finally block, so it is written only when the license
          // service is on.
          if ( TRACE.beLogged( Severity.PATH ) ) {
            TRACE.exiting( SIGNATURE );
          }
        } //end try
      } //endif
    } //end onSyncMessageCorrelation()

    public void onMessagePersisted(MessageKey messageKey, AddressingFields addressingFields, Map<MessagePropertyKey, String> messageProperties, Payload mainPayload) throws EventAccessException {
      final String SIGNATURE = "onMessagePersited(MessageKey, AddressingFields, Map<MessagePropertyKey, String>, Payload)";

      //nop
    }

    public void onMessageLogged(MessageKey messageKey, AddressingFields addressingFields, Map<MessagePropertyKey, String> messageProperties, Payload mainPayload) throws EventAccessException {
      final String SIGNATURE = "onMessageLogged(MessageKey, AddressingFields, Map<MessagePropertyKey, String>, Payload)";

      //nop
    }

    public Object onPerformanceMeasurement( MessageKey messageKey, PerformanceMeasurementType pmType, Object[] params ) {
      final String SIGNATURE = "onPerformanceMeasurement(MessageKey, PerformanceMeasurementType, Object[])";
      if ( TRACE.beLogged( Severity.PATH ) ) {
        TRACE.entering( SIGNATURE, new Object[]{ messageKey, pmType, params } );
      }
      // Nothing ever assigns this variable, so every measurement type returns null.
      Object returnObject=null;

      try {

        // log the performance measurement type to the Audit Log
        ProfilePerformanceRuntimeAuditLogTrace.traceToAuditLog(
                  messageKey, AuditLogStatus.SUCCESS, "Recording performance event " + pmType.getName(), params );


        // proceed with the different types of performance measuring
        if ( pmType == PerformanceMeasurementType.START ) {
          PerformanceAPI.startPerformanceMeasurement( messageKey );
        }
        else if ( pmType == PerformanceMeasurementType.STOP ) {
          PerformanceAPI.stopPerformanceMeasurement( messageKey );
        }
        else if ( pmType == PerformanceMeasurementType.CANCEL ) {
          PerformanceAPI.cancelPerformanceMeasurement( messageKey );
        }
        else if ( pmType == PerformanceMeasurementType.ADD_MEASURING_POINT ) {
          // ADD_MEASURING_POINT expects params as [String name, Integer sequence, Long micros]. A
          // wrong type or a short array throws, and that exception is caught and traced below.
          String mPointName = (String) params[0];
          Integer sequence = (Integer) params[1];
          Long micros = (Long)params[2];
          PerformanceAPI.addPerformanceMeasuringPoint( messageKey, mPointName, sequence.intValue(), micros );
        }
        else if ( pmType == PerformanceMeasurementType.UPDATE_MSG_SIZE ) {
          // UPDATE_MSG_SIZE expects an Integer at index 0.
          Integer size = (Integer)params[0];
          PerformanceAPI.updateMessageSize( messageKey, size );
        }
        else if ( pmType == PerformanceMeasurementType.UPDATE_RETRY_INFO ) {
          // UPDATE_RETRY_INFO expects [Integer timesFailed, Timestamp delivery time].
          Integer timesFailed = (Integer)params[0];
          Timestamp transDelivTime = (Timestamp)params[1];
          PerformanceAPI.updateRetryInfo( messageKey, timesFailed, transDelivTime);
        }
        else if ( pmType == PerformanceMeasurementType.UPDATE_HEADER_ATTRIBUTES ) {
          // UPDATE_HEADER_ATTRIBUTES expects [StatusCollectorData, String reference message id,
          // Boolean sync response]. A null Boolean fails when it is unboxed.
          StatusCollectorData scd = (StatusCollectorData)params[0];
          String refToMessageID = (String)params[1];
          Boolean isSyncResp = (Boolean)params[2];
          PerformanceAPI.updateHeaderAttributes( messageKey, scd, refToMessageID, isSyncResp.booleanValue() );
        }
      }
      catch( Exception ex ) {
        // NO MESSAGE STATUS PROCESSING ERROR: Result in a severe error
        TRACE.catchingFatal( SIGNATURE, ex );
        TRACE.errorT( SIGNATURE, "Accessing the Performance Measurement in AF Core Service failed. Reason: " + ex );
      }

      if ( TRACE.beLogged( Severity.PATH ) ) {
        TRACE.exiting( SIGNATURE, returnObject);
      }

      return returnObject;
    } //end onPerformanceMeasurement( MessageKey messageKey, PerformanceMeasurementType pmType, Object[] params )

    private void profileRuntimeRegister( MessageKey messageKey,
                                           StatusCollectorData data ) throws EventAccessException {
        final String SIGNATURE = "profileRuntimeRegister( MessageKey messageKey, StatusCollectorData data )";
        if ( TRACE.beLogged( Severity.PATH ) ) {
          TRACE.entering( SIGNATURE, new Object[]{ messageKey, data });
        }
        EventAccessException profileException = null; // Save in case of General Exceptions

        try {
          // register only if status data is available
          if ( ( messageKey != null ) && ( data != null ) && ( data.getNewStatus() != null ) ) {
            ProfileRuntime profileRuntime = ProfileRuntime.getInstance();
            profileRuntime.register( messageKey, data );
          } //end if
        } catch ( Exception e ) {
          // NO MESSAGE STATUS PROCESSING ERROR: Result in a severe error
          TRACE.catching( SIGNATURE, e );
          TRACE.errorT( SIGNATURE, Categories.IPROFILE, "ProfileRuntime: thrown by a general exception related to the"
              + " IProfile processing. Message: {0}; To-String: {1}.", new Object[] {e.getLocalizedMessage(), e.toString()} );
          // The audit log entry for the failure is written only when profile runtime audit tracing
          // is enabled. The trace error above is always written.
          if ( ProfileRuntimeAuditLogTrace.isTraceEnabled() ) {
              Audit.addAuditLogEntry( messageKey, AuditLogStatus.ERROR, "Exception occured while recording the status change of the message in the message overview data. Exception: {0}",
                                      new Object[]{e.toString()} );
            } //end if
          // The exception is wrapped so the callers can declare EventAccessException. The original
          // exception is kept as its cause.
          profileException =
          new EventAccessException( "ProfileRuntime in Method: profileRuntimeRegister( MessageKey messageKey,"
              + " StatusCollectorData data ). Thrown by a general exception related to the IProfile processing."
              + " Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e );
          TRACE.throwing( SIGNATURE, profileException );
        } //end try

        // The throw comes after the catch block, so on failure the exiting trace is skipped.
        if ( profileException != null ) {
          throw profileException;
        }

        if ( TRACE.beLogged( Severity.PATH ) ) {
          TRACE.exiting( SIGNATURE );
        }
      } //end profileRuntimeRegister( MessageKey messageKey, StatusCollectorData data )

  } //end class SyncMSEventHandler

}
