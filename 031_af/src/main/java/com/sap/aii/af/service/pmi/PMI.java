package com.sap.aii.af.service.pmi;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.pmi.PMIAccess;
import com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Allows the access to the Adapter Framework PMI agents.
 */

/***************************************************************************************************************
 *
 *   The component specific interface for PMI.
 *
 *   The Interface to the PMI component. This class provides the
 *   possibility to use the stateless methods provided by the Plug-
 *   In Monitoring API.
 *
 **************************************************************************************************************/
public class PMI implements AdapterFrameworkService {

  private static final String VERSION_ID =
      "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/pmi/PMI.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  /**
   * This is a lazily filled cache shared by all callers. It has no locking, so concurrent first
   * calls may each do the lookup, and the last assignment wins.
   */
  private static PMIAccess pmiAccess = null;

  /**
   * Implementation of AdapterFrameworkService interface method. Sets up access to the underlying PMIAccess.
   */
  public void startService(ApplicationServiceContext serviceContext) throws Exception {
      // This fails the service start with a RuntimeException when the lookup fails, instead of
      // failing later on the first agent call.
      getPMIAccess();    
  }

  /**
   * Implementation of AdapterFrameworkService interface method. Cleans up references to the underlying PMIAccess.
   */
  public void stopService() throws RuntimeException {
      // This only drops the cached reference. A later agent call looks it up again.
      shutdown();    
  }
  
  /**
   * Returns "PMI Access"
   */
  public String getServiceName() {
      return "PMI Access";
  }
  
  /**
   * Every public agent method goes through here. Lookup failures become a RuntimeException that
   * keeps only the message text and drops the original cause.
   */
  private static PMIAccess getPMIAccess() {
    final String SIGNATURE = "getPMIAccess()";
    TRACE.entering(SIGNATURE);
    
    // The JNDI lookup runs only while nothing is cached. After a failure, each call tries again.
    if (pmiAccess == null) {
        try {
            Context ctx = new InitialContext();
            APIAccess apiAccess = (APIAccess) ctx.lookup("com.sap.engine.interfaces.messaging.api");
            // When the lookup yields null, nothing is cached, and the check below raises the
            // error.
            if (apiAccess != null) {
                pmiAccess = apiAccess.getPMIAccess();
            }
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not retrieve PMIAccess through APIAccess. Reason: " + ex.getMessage();
            TRACE.errorT(SIGNATURE, error);
            throw new RuntimeException(error);
        }
    }
    // This also covers APIAccess returning a null PMIAccess. The message still names the JNDI
    // lookup in that case.
    if (pmiAccess == null) {
        String error = "JNDI lookup for APIAccess returned null.";
        TRACE.errorT(SIGNATURE, error);
        throw new RuntimeException(error);
    }
    // The exiting trace is written only on success. Both failure paths throw before reaching it.
    TRACE.exiting(SIGNATURE, pmiAccess);
    return pmiAccess;
  }
  
  private static void shutdown() {
    final String SIGNATURE = "shutdown()";
    TRACE.entering(SIGNATURE);
    // Clearing the cache forces a fresh JNDI lookup on the next agent call.
    pmiAccess = null;
    TRACE.exiting(SIGNATURE);
  }

/***************************************************************************************************************
 *
 *   injects a AF Status feature in Plug-In Monitoring
 *
 *   injects a AF Status feature in Plug-In Monitoring with current Message Id,
 *   channel direction and channel party and status (final or non-final) in which
 *   communication channel where the thread belongs to will be stored.
 *
 *   Use this method to inject a AF status.
 *
 **************************************************************************************************************/

  public static void invokeAFStatusAgent (MessageKey messageKey,
                                          String status,
                                          String errorCode,
                                          String errorCategory,
                                          String errorText) {

    final String SIGNATURE =
        "invokeAFStatusAgent(MessageKey, String, String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] {messageKey, status, errorCode, errorCategory,
        errorText});
    // The short variant fills the seven adapter, party, service and interface fields with empty
    // strings. It passes null for both error parameter arrays.
    getPMIAccess().invokeAFStatusAgent(messageKey, status, errorCode, errorCategory, errorText, "",
        "", "", "", "", "", "", null, null);
    TRACE.exiting(SIGNATURE);
  }

  /***************************************************************************************************************
   *
   *   injects a AF Status feature in Plug-In Monitoring
   *
   *   injects a AF Status feature in Plug-In Monitoring with current Message Id,
   *   channel direction and channel party and status (final or non-final) in which
   *   communication channel where the thread belongs to will be stored.
   *
   *   Use this method to inject a AF status.
   *
   **************************************************************************************************************/

  public static void invokeAFStatusAgent (MessageKey messageKey,
                                          String status,
                                          String errorCode,
                                          String errorCategory,
                                          String errorText,
                                          String adapterType,
                                          String fromParty,
                                          String toParty,
                                          String fromService,
                                          String toService,
                                          String interfaceName,
                                          String interfaceNamespace,
                                          String[] errorParamNames,
                                          String[] errorParamValues) {

    final String SIGNATURE =
        "invokeAFStatusAgent(MessageKey, String, String, String, String, String, String, String, "
            + "String, String, String, String, String, String[], String[])";
    // Entry and exit tracing are guarded by level 200 here, unlike the other agent methods, so the
    // fourteen-element argument array is built only when tracing is active.
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] {messageKey, status, errorCode, errorCategory,
          errorText, adapterType, fromParty, toParty, fromService, toService, interfaceName,
          interfaceNamespace, errorParamNames, errorParamValues});
    }
    // The name and value arrays go through unchanged. Nothing here checks that they have the same
    // length.
    getPMIAccess().invokeAFStatusAgent(messageKey, status, errorCode, errorCategory, errorText,
        adapterType, fromParty, toParty, fromService, toService, interfaceName, interfaceNamespace,
        errorParamNames, errorParamValues);
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }

/***************************************************************************************************************
 *
 *   Injects a Adapter Inbound feature in Plug-In Monitoring.
 *   
 *   Injects a Adapter Inbound feature in Plug-In Monitoring with current Message Id,
 *   adapter type, processing mode and Queue id in which
 *   communication channel where the thread belongs to will be stored.
 *
 *   Use this method to inject a adapter inbound
 *
 **************************************************************************************************************/
 
  public static void invokeAdapterInboundAgent (MessageKey messageKey,
                                                String adapterType,
                                                ProcessingMode processingMode,
                                                String qos,
                                                String queueName,
                                                String adapterData) {

    final String SIGNATURE =
        "invokeAdapterInboundAgent(MessageKey, String, ProcessingMode, String, String, String)";
    // Every agent call throws a RuntimeException when PMIAccess cannot be obtained. In that case
    // the exiting trace below is skipped.
    TRACE.entering(SIGNATURE, new Object[] {messageKey, adapterType, processingMode, qos, queueName,
        adapterData});

    getPMIAccess().invokeAdapterInboundAgent(messageKey, adapterType, processingMode, qos, queueName, adapterData);

    TRACE.exiting(SIGNATURE);
  }

/***************************************************************************************************************
 *
 *   Injects a Adapter Outbound feature in Plug-In Monitoring.
 *   
 *   Injects a Adapter Outbound feature in Plug-In Monitoring with his Message Id,
 *   adapter type and processing mode in which
 *   communication channel/receiver where the thread belongs to will be stored.
 *
 *   Use this method to inject a adapter outbound
 *
 **************************************************************************************************************/
 
  public static void invokeAdapterOutboundAgent (MessageKey messageKey,
                                                 String adapterType,
                                                 ProcessingMode processingMode,
                                                 String adapterData) {

    final String SIGNATURE =
        "invokeAdapterOutboundAgent(MessageKey, String, ProcessingMode, String)";
    TRACE.entering(SIGNATURE, new Object[] {messageKey, adapterType, processingMode, adapterData});

    // The processing mode and adapter data are forwarded unchecked. A null value is passed through
    // as is.
    getPMIAccess().invokeAdapterOutboundAgent(messageKey, adapterType, processingMode, adapterData);

    TRACE.exiting(SIGNATURE);
  }

/***************************************************************************************************************
 *
 *   Injects a Channel Determination feature in Plug-In Monitoring.
 *   
 *   Injects a Channel Determination feature in Plug-In Monitoring with his Message Id,
 *   adapter type, Channel Id  in which
 *   communication channel/receiver where the thread belongs to will be stored.
 *
 *   Use this method to inject a Channel Determination
 *
 **************************************************************************************************************/
 
  public static void invokeChannelDeterminationAgent (MessageKey messageKey,
                                                      String channelId,
                                                      String channelName,
                                                      String adapterType) {

    final String SIGNATURE =
        "invokeChannelDeterminationAgent(MessageKey, String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] {messageKey, channelId, channelName, adapterType});

    // The channel id and name are forwarded as given. This class does not resolve them.
    getPMIAccess().invokeChannelDeterminationAgent(messageKey, channelId, channelName, adapterType);

    TRACE.exiting(SIGNATURE);
  }


/**************************************************************************************************************
 *
 *   Injects a CPA Lookup feature in Plug-In Monitoring.
 *   
 *   Injects a CPA Lookup feature in Plug-In Monitoring with current Message Id,
 *   Party information, service information and interface information in which
 *   lookup was requested.
 *
 *   Use this method to inject a CPA lookup featrue.
 *
 **************************************************************************************************************/

  public static void invokeCPALookupAgent (MessageKey messageKey,
                                                String fromParty,
                                                String fromService,
                                                String toParty,
                                                String toService,
                                                String interfaceName,
                                                String interfaceNamespace) {

    final String SIGNATURE =
        "invokeCPALookupAgent(MessageKey, String, String, String, String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] {messageKey, fromParty, fromService, toParty, toService, interfaceName, interfaceNamespace});

    // Note the argument order: fromParty, fromService, toParty, toService. This differs from the
    // party-then-service order of the long AF status call.
    getPMIAccess().invokeCPALookupAgent(messageKey, fromParty, fromService, toParty, toService, interfaceName, interfaceNamespace);

    TRACE.exiting(SIGNATURE);
  }


/***************************************************************************************************************
 *
 *   Injects a ID Mapping feature in Plug-In Monitoring.
 *   
 *   Injects a ID Mapping feature in Plug-In Monitoring with 
 *   mapped Message Key in which
 *   ID mapping was established where the thread belongs to need to be stored.
 *
 *   Use this method to inject a ID mapping feature.
 *
 **************************************************************************************************************/
 
  public static void invokeIDMappingAgent (MessageKey oldMessageKey, MessageKey newMessageKey) {

    final String SIGNATURE =
        "invokeIDMappingAgent(MessageKey, MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] {oldMessageKey, newMessageKey});

    // The old key comes first and the new key second. Swapping them would record the mapping in
    // reverse.
    getPMIAccess().invokeIDMappingAgent(oldMessageKey, newMessageKey);

    TRACE.exiting(SIGNATURE);
  }

/**************************************************************************************************************
 *
 *   Injects a XIRA Inbound feature in Plug-In Monitoring.
 *   
 *   Injects a XIRA Inbound feature in Plug-In Monitoring.
 *<br>
 * @param messageKey used as a parent 
 **************************************************************************************************************/

  public static void invokeXIRAInboundAgent (MessageKey messageKey) {

    final String SIGNATURE =
        "invokeXIRAInboundAgent(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] {messageKey});

    // The key is the parent for the injected inbound feature.
    getPMIAccess().invokeXIRAInboundAgent(messageKey);

    TRACE.exiting(SIGNATURE);
  }

/**************************************************************************************************************
 *
 *   Injects a XIRA Outbound feature in Plug-In Monitoring.
 *   
 *   Injects a XIRA Outbound feature in Plug-In Monitoring.
 *<br>
 * @param messageKey used as a parent 
 **************************************************************************************************************/

  public static void invokeXIRAOutboundAgent (MessageKey messageKey) {

    final String SIGNATURE =
        "invokeXIRAOutboundAgent(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] {messageKey});

    // The key is the parent for the injected outbound feature.
    getPMIAccess().invokeXIRAOutboundAgent(messageKey);

    TRACE.exiting(SIGNATURE);
  }

}
