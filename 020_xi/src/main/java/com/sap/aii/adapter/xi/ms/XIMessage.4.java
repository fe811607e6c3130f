package com.sap.aii.adapter.xi.ms;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.concurrent.SharedLockTicket;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.cpa.CPAInboundRuntimeLookupManager;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.administration.monitoring.retry.RetryManager;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.util.Util;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;

public class XIMessage extends AbstractMessage {

  //** trace and log handling *************************************************
  private static final Trace TRACE = new com.sap.aii.af.lib.trace.Trace("$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIMessage.java#1 $");
  //**end trace and log handling *************************************************

  //** fields *****************************************************************
  /** the XMB message context of this message. */
  private MessageContext messageContext = null;

  /**
   * Prepares an inbound message: checks sender permissions, then sets retries, retry interval,
   * persist deadline and validity deadline. The values come from CPA for business messages in PCK
   * mode, from fixed sync-response values for other PCK messages, and from service properties
   * otherwise. All of this runs under a shared configuration read lock.
   */
  void prepareToReceive(boolean userCheck, Binding binding) throws MessagingException {
    String SIGNATURE = "prepareToReceive(boolean)";
    TRACE.entering(SIGNATURE, new Object[]{new Boolean(userCheck)});
    long persistDuration = -1L;
    long timeout = -1L;

    // get read lock on configuration tree
    SharedLockTicket lockTicket = XIAdapter.beginConfigurationRead();

    try {
      // read and replace the parties      
      normalizeParties();

      Message xmbMessage = messageContext.getMessage();
      XMBParty xmbSP = XMBMessageOperator.getSenderParty(xmbMessage);
      XMBParty xmbRP = XMBMessageOperator.getReceiverParty(xmbMessage);

      TRACE.debugT(SIGNATURE, "XI FromParty: {0}", new Object[]{xmbSP == null ? null : xmbSP.getName()});
      TRACE.debugT(SIGNATURE, "XI ToParty: {0}", new Object[]{xmbRP == null ? null : xmbRP.getName()});
      TRACE.debugT(SIGNATURE, "XI FromService: {0}", new Object[]{xmbSP == null ? null : xmbSP.getService()});
      TRACE.debugT(SIGNATURE, "XI ToService: {0}", new Object[]{xmbRP == null ? null : xmbRP.getService()});
      TRACE.debugT(SIGNATURE, "XI InterfaceName: {0}", new Object[]{XMBMessageOperator.getInterfaceName(xmbMessage)});
      TRACE.debugT(SIGNATURE, "XI InterfaceNamespace: {0}", new Object[]{XMBMessageOperator.getInterfaceNamespace(xmbMessage)});

      this.setMessagePriority(XIAdapter.getMessagePriority(this));

      // Any failure in the service-level check becomes a ConfigException with category
      // XI_J2EE_ADAPTER_XI_HANDLER. That includes the permission denial thrown inside, an unknown
      // user or a lookup error, so callers see one error type.
      if (XIAdapter.isPCK() && (!XIAdapter.isDevModePCK()) && userCheck) {
        try {             
          TRACE.debugT(SIGNATURE, "Checking XI service user permission.");
          
          String fpStr = xmbSP.getName(); 
          String fsStr = xmbSP.getService();
          String currentUser = Util.getCurrentUser();
          
          boolean hasPermission = CPAFactory.getInstance().getLookupManager().userHasPermission(currentUser, fpStr, fsStr);  
          if (!hasPermission) {
            String error = "User " + currentUser + " is not allowed to send messages for party "+fpStr+", service "+fsStr+".";
            TRACE.warningT(SIGNATURE, error);
            Exception exception = new Exception(error);
            throw exception;
          } 
          else {
            TRACE.debugT(SIGNATURE, "User {0} has permission to send messages for XI Party/Service {1}.", new Object[]{currentUser, fpStr+"/"+fsStr});
          }          
        }
        catch (Exception ex) {
          TRACE.catching(SIGNATURE, ex);

          String error = "Unauthorized: XI rejected user. Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          ConfigException configException = new ConfigException(error);
          configException.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
          throw configException;
        }
      }

      // business message, business ack or asynchronous system ack
      if (XIAdapter.isPCK() && (!XIAdapter.isDevModePCK())
          && (getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_MESSAGE
              || getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ACK
              || (getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ACK && getProcessingMode() == ProcessingMode.ASYNCHRONOUS))) {
        // PCK mode: lookup channel parameters from CPA
        CPAInboundRuntimeLookupManager lookup = null;
        // A missing party becomes the empty string, so the CPA lookup and the error texts get ""
        // rather than null.
        String fromPartyName = xmbSP == null ? "" : xmbSP.getName();
        String toPartyName = xmbRP == null ? "" : xmbRP.getName();
        String fromServiceName = xmbSP == null ? "" : xmbSP.getService();
        String toServiceName = xmbRP == null ? "" : xmbRP.getService();
        String actionName = XMBMessageOperator.getInterfaceName(xmbMessage);
        String actionNS = XMBMessageOperator.getInterfaceNamespace(xmbMessage);
        
        try {
          lookup = CPAFactory.getInstance().createInboundRuntimeLookupManager("XI", "http://sap.com/xi/XI/System", 
                                                                fromPartyName, toPartyName, fromServiceName, toServiceName, actionName, actionNS);
          //force lookup so that exceptions occur here
          lookup.getBinding();
        }
        catch (CPAChannelStoppedException e) {
          TRACE.catching(SIGNATURE, e);
          String error =
            "Channel stopped by administrative task. XI message header: SenderParty="
                + fromPartyName + "; ReceiverParty=" + toPartyName
                + "; SenderService=" + fromServiceName + "; ReceiverService="
                + toServiceName + "; Interface=" + actionName
                + "; InterfaceNamespace=" + actionNS
            ;
          ConfigException ce = new ConfigException(this, error);
          throw ce;
        }          
        catch (Exception ex) {
          TRACE.catching(SIGNATURE, ex);
          String error =
            "No XI sender agreement configured in PCK for XI message header: SenderParty="
                + fromPartyName + "; ReceiverParty=" + toPartyName
                + "; SenderService=" + fromServiceName + "; ReceiverService="
                + toServiceName + "; Interface=" + actionName
                + "; InterfaceNamespace=" + actionNS
            ;
          ConfigException ce = new ConfigException(this, error);
          throw ce;
        }

        // This is the second permission check, at agreement level, made against the binding just
        // resolved. Any failure is wrapped the same way as the service-level check.
        if (XIAdapter.isPCK() && (!XIAdapter.isDevModePCK()) && userCheck) {
          try {           
            TRACE.debugT(SIGNATURE, "Checking XI agreement user permission.");  
            String currentUser = Util.getCurrentUser();
            
            boolean hasPermission = CPAFactory.getInstance().getLookupManager().userHasPermission(currentUser, lookup.getBinding());  
            
            String xiMessageHeaderStr = 
            "XI message header: SenderParty="
                + fromPartyName + "; ReceiverParty=" + toPartyName
                + "; SenderService=" + fromServiceName + "; ReceiverService="
                + toServiceName + "; Interface=" + actionName + "; InterfaceNamespace=" + actionNS;         
            
            if (!hasPermission) {
              String error = "User " + currentUser + " is not allowed to send messages on agreement level. " + xiMessageHeaderStr ;
              TRACE.warningT(SIGNATURE, error);
              Exception exception = new Exception(error);
              throw exception;
            } 
            else {
              TRACE.debugT(SIGNATURE, "User {0} has permission to send messages for XI Sender agreement {1}. {2}", new Object[]{currentUser, lookup.getBinding().getObjectId(), xiMessageHeaderStr});
            }  
          }
          catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);

            String error = "Unauthorized: XI rejected user. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
            ConfigException configException = new ConfigException(error);
            configException.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
            throw configException;
          }
        }
        
        // The signature is validated only after both permission checks have passed.
        validateSignature(lookup);

        // Every channel value must be readable. Any failure, including one only in Timeout,
        // rejects the message with a ConfigException.
        try {
          properties.retries = lookup.getChannelValueAsInt("NumberRetries");
          properties.retryInterval = lookup.getChannelValueAsLong("RetryInterval");
          persistDuration = lookup.getChannelValueAsLong("PersistDuration");
          timeout = lookup.getChannelValueAsLong("Timeout");

          TRACE.debugT(SIGNATURE, "XI inbound retries value (CPA): {0}", new Object[]{Integer.valueOf(properties.retries)});
          TRACE.debugT(SIGNATURE, "XI inbound retry interval value (CPA): {0}", new Object[]{Long.valueOf(properties.retryInterval)});
          TRACE.debugT(SIGNATURE, "XI inbound persist duration value (CPA): {0}", new Object[]{new Long(persistDuration)});
          TRACE.debugT(SIGNATURE, "XI inbound timeout value (CPA): {0}", new Object[]{new Long(timeout)});
        }
        catch (Exception ex) {
          String error = "Failed to read channel configuration. Reason: " + ex;
          ConfigException ce = new ConfigException(this, error);
          throw ce;
        }
            
      } //if PCK and message class is business message or business ack
      else if (XIAdapter.isPCK() && (!XIAdapter.isDevModePCK())) {
        // message is handled as sync response: placeholder endpoint, no retries
    	properties.endpoint = new Endpoint(Transport.HTTP, " ");
    	
        properties.credential = null;      		
        // The timeout defaults to 180000 ms, three minutes. The inbound.timeout.default property
        // overrides it, and an unparsable value keeps 180000.
        timeout = 180000L;

        try{
          timeout = Long.parseLong(XIAdapter.getProperty("inbound.timeout.default", ""+timeout));
        }
        catch(Exception ex){//parsing property failed
          TRACE.debugT(SIGNATURE, "Parsing XI inbound timeout value failed. Using internal default.");
	    } 
        
        TRACE.debugT(SIGNATURE, "XI inbound timeout: {0}", new Object[]{new Long(timeout)});              
        persistDuration=XIAdapter.getMessageRetentionPeriod(this);
        TRACE.debugT(SIGNATURE, "XI inbound persist duration: {0}", new Object[]{new Long(persistDuration)});
        // Sync responses are never retried, whatever the properties say.
        properties.retries = 0; // suppress retries
        properties.retryInterval = 0L;
        TRACE.debugT(SIGNATURE, "XI Message configured as sync response.");
      } 
      else { // zero env. or devmode
        TRACE.debugT(SIGNATURE, "Reading zero configuration.");
              
        if (XIAdapter.isDevModePCK()) {
          TRACE.debugT(SIGNATURE, "PCK development mode active. Using IS access data from service properties.");
          
          //if no endpoint URL is set so far, set a placeholder endpoint
          if (properties.endpoint==null || properties.endpoint.getAddress()==null) {
        	properties.endpoint = new Endpoint(Transport.HTTP, " ");              
          }
        }     
        
        // The defaults are 3 retries and 300000 ms, five minutes, between retries. Each can be
        // overridden by a property, and an unparsable value keeps the default.
        properties.retries = 3;
        try {
          properties.retries = Integer.parseInt(XIAdapter.getProperty("inbound.numberRetries.default", ""+properties.retries));          
        }
        catch(Exception ex) {
          TRACE.debugT(SIGNATURE, "Parsing XI inbound retry value failed. Using internal default.");
        }
        TRACE.debugT(SIGNATURE, "XI inbound retry value: {0}", new Object[]{Integer.valueOf(properties.retries)});
        
        properties.retryInterval = 300000L;
        try {
          properties.retryInterval = Long.parseLong(XIAdapter.getProperty("inbound.retryInterval.default", ""+properties.retryInterval));          
        }
        catch(Exception ex) {
          TRACE.debugT(SIGNATURE, "Parsing XI inbound retry interval value failed. Using internal default.");
        }
        TRACE.debugT(SIGNATURE, "XI inbound retry interval: {0}", new Object[]{Long.valueOf(properties.retryInterval)});

        persistDuration=XIAdapter.getMessageRetentionPeriod(this);
        TRACE.debugT(SIGNATURE, "XI inbound persist duration: {0}", new Object[]{new Long(persistDuration)});   
        // -1 marks the timeout as unset, so the system header or the default can fill it below.
        timeout=-1L;
        
        // a sync timeout in the system header takes precedence over the default
        DynamicConfiguration sys = XMBMessageOperator.getSystemHeader(messageContext.getMessage());
        
        // A syncTimeout in the system header wins over the property default. If it is absent or
        // not a number, the timeout stays -1 and the default applies.
        if (sys != null) {
          String sysTimeout = sys.get("http://sap.com/xi/XI/Message/30/general", "syncTimeout");
          try {
            timeout = Long.parseLong(sysTimeout);
          }
          catch(Exception ex) {
            TRACE.debugT(SIGNATURE, "Parsing sysTimeout in System header failed");
          }
        }
        
        // Only a negative timeout falls back to the default. An explicit 0 from the header is
        // kept, and later leaves validUntil at 0.
        if (timeout < 0L){
          timeout = 180000L;
          try{
            timeout = Long.parseLong(XIAdapter.getProperty("inbound.timeout.default", ""+timeout));          
          }
          catch(Exception ex){//parsing property failed
            TRACE.debugT(SIGNATURE, "Parsing XI inbound timeout value failed. Using internal default.");
	      } 
        }
        
        TRACE.debugT(SIGNATURE, "XI inbound timeout: {0}", new Object[]{new Long(timeout)});              
      	
      } //zero env.
      
      // retry monitoring: overwrite the general retry parameter with the retry parameter from the admin monitor, if possible
      if (binding != null) {
    	  try {
              Channel channel = (Channel) LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, binding.getChannelId());
        	  RetryManager retryManager = MonitoringAdapterAdminManagerFactory.getInstance().getRetryManager();
        	  if (channel != null && retryManager != null) {
    	          properties.retries = getRetriesFromAdminMonitor(channel, retryManager, properties.retries);
        		  properties.retryInterval = getRetryIntervalFromAdminMonitor(channel, retryManager, properties.retryInterval);
    	          TRACE.debugT(SIGNATURE, "Set retry properties for Channel '{0}' of type '{1}'.", new Object[]{binding.getChannelId(), binding.getAdapterType()});
        	      TRACE.debugT(SIGNATURE, "Channel inbound retry value: {0}", new Object[]{Integer.valueOf(properties.retries)});
        	      TRACE.debugT(SIGNATURE, "Channel inbound retry interval value: {0}", new Object[]{Long.valueOf(properties.retryInterval)});
        	  } else {
    	          TRACE.debugT(SIGNATURE, "Could not read inbound properties for Channel '{0}' of type '{1}' with RetryManager '{2}', because one of the values is null.", new Object[]{binding.getChannelId(), binding.getAdapterType(), retryManager});
        	  }
    	  } catch (CPAException e) {
    		  TRACE.catching(SIGNATURE, e);
    		  TRACE.warningT(SIGNATURE, "Caught CPAException while reading inbound properties. Continue with default properties.");    		  
    	  }
      } else {
          TRACE.debugT(SIGNATURE, "Could not set inbound properties, because binding is null.");		  
      }

      
      // time setup (persist duration, retries, validity)
      if (getProcessingMode() == ProcessingMode.ASYNCHRONOUS && persistDuration <= 0L) {
        ConfigException ce = new ConfigException(this, "Persist duration not set.");
        TRACE.throwing(SIGNATURE, ce);
        throw ce;
      }
      
      // Synchronous messages are never retried. The persist duration is cleared unless
      // persistSyncMessages says sync messages are kept.
      if (getProcessingMode() == ProcessingMode.SYNCHRONOUS) {
        TRACE.debugT(SIGNATURE, "ProcessingMode is synchronous. Setting persist duration, retries and retry interval to 0.");
        
        if(! persistSyncMessages()) {
          persistDuration = 0L;
        }
        properties.retries = 0;
        properties.retryInterval = 0L;
      }

      // A persist duration of 0 or less yields 0, meaning no deadline. With timeReceived 1000 and
      // a duration of 86400000, persistUntil is 86401000.
      properties.persistUntil = persistDuration > 0L ? properties.timeReceived + persistDuration : 0L;
      // Only BestEffort messages expire. With a timeout of 180000 and timeReceived 1000,
      // validUntil is 181000. Other semantics, and a timeout of 0 or less, get 0.
      if (getDeliverySemantics() == DeliverySemantics.BestEffort) {
        properties.validUntil = timeout > 0L ? properties.timeReceived + timeout : 0L;
      }
      else {
        properties.validUntil = 0L;
      }
      // Acknowledgements get no hop list entry.
      if (!isAck()) {
        addHopListEntry("XIRA", "http://sap.com/xi/XI/System", null);
      }

      // clear credentials from headers
      if (properties.headers != null) {
        // The authorization header is removed so credentials are not kept with the message
        // properties.
        properties.headers.setHeader("authorization", null);
      }
    }
    finally {
      // The lock is released on every path, including each ConfigException thrown above.
      lockTicket.release();
    }

    TRACE.exiting(SIGNATURE);
    return;
  }
  
  /**
   * Returns the outbound persist duration, which is the adapter's message retention period for
   * this message.
   */
  private long setupDefaultOutboundPersistDuration() {
    final String SIGNATURE = "setupDefaultOutboundPersistDuration()";
    TRACE.entering(SIGNATURE);      
    
    long persistDuration = XIAdapter.getMessageRetentionPeriod(this);
    
    // The cast relies on TRACE.exiting returning the value passed to it.
    return ((Long)TRACE.exiting(SIGNATURE, Long.valueOf(persistDuration))).longValue();
  }
  
  /**
   * Returns the outbound retry count from outbound.numberRetries.default. A missing or unparsable
   * property gives 3.
   */
  private int setupDefaultOutboundRetries() {
    final String SIGNATURE = "setupDefaultOutboundRetries()";
    TRACE.entering(SIGNATURE);      
    
    int retries = 3;
    try{
      retries = Integer.parseInt(XIAdapter.getProperty("outbound.numberRetries.default", "3"));          
    }
    catch(Exception ex){ //parsing property failed
      TRACE.debugT(SIGNATURE, "Parsing XI outbound retry value failed. Using internal default.");
    }
    TRACE.debugT(SIGNATURE, "XI outbound retry value: {0}", new Object[]{new Integer(retries)});
    
    return ((Integer)TRACE.exiting(SIGNATURE, Integer.valueOf(retries))).intValue();
  }
  
  /**
   * Returns the outbound retry interval in ms from outbound.retryInterval.default. A missing or
   * unparsable property gives 300000, five minutes.
   */
  private long setupDefaultOutboundRetryInterval() {
    final String SIGNATURE = "setupDefaultOutboundRetryInterval()";
    TRACE.entering(SIGNATURE);      
    
    long retryInterval = 300000L;
    try{
      retryInterval = Long.parseLong(XIAdapter.getProperty("outbound.retryInterval.default", "300000"));          
    }
    catch(Exception ex) { //parsing property failed
      TRACE.debugT(SIGNATURE, "Parsing XI outbound retry interval value failed. Using internal default.");
    }
    TRACE.debugT(SIGNATURE, "XI outbound retry interval: {0}", new Object[]{new Long(retryInterval)});
    
    return ((Long)TRACE.exiting(SIGNATURE, Long.valueOf(retryInterval))).longValue();
  } 
}
