package com.sap.aii.adapter.xi.ms;
import com.sap.aii.adapter.xi.validator.ValidationHandlerProxy;
import com.sap.aii.af.lib.sld.impl.SLDAccessor;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHop;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHopListHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.cpa.CPAOutboundRuntimeLookupManager;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.ms.CredentialService;
import com.sap.aii.utilxi.sld.XIAdapterFramework;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import java.util.Locale;

/**
 * Message of the XI adapter. Handles the outbound setup of the message:
 * reading channel configuration from the CPA, validating the sender
 * agreement, and preparing the Integration Server and next-hop endpoints.
 */
public class XIMessage extends AbstractMessage
{
   /**
    * Trace of this class.
    */
   private static final Trace TRACE = new Trace(
      "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/" +
      "api/com/sap/aii/adapter/xi/ms/XIMessage.java#1 $");

   private MessageContext messageContext = null;   

   /**
    * Reads the adapter configuration from the CPA
    *
    * @param lookup  Channel lookup result
    * @exception ConfigException    Could not create Channel lookup result.
    */
   private long readPckConfigurationFromCPA(
      CPAOutboundRuntimeLookupManager lookup) throws ConfigException
   {
      final String SIGNATURE =
         "readPckConfigurationFromCPA(CPAOutboundRuntimeLookupManager)";

      // trace method entry
      TRACE.entering(SIGNATURE, new Object[] {lookup});

      String IS_URL;
      final String fromPartyName = getFromParty().getName();
      final String toPartyName = getToParty().getName();
      final String fromServiceName = getFromService().getName();
      final String toServiceName = getToService().getName();
      final Action action = getAction();
      final String actionName = action.getName();
      final String actionNS = action.getType();
      final long   persistDuration;

      try
      {
         // perform lookup
         TRACE.debugT(SIGNATURE,
            "PCK: Executing OutboundRuntimeLookup for current message header.");
         lookup =
            CPAFactory.getInstance().createOutboundRuntimeLookupManager(
               "XI",
               "http://sap.com/xi/XI/System",
               fromPartyName,
               toPartyName,
               fromServiceName,
               toServiceName,
               action.getName(),
               action.getType());
         lookup.getBinding();

         // The lookup succeeded - if it fails, the appropriate ConfigExceptions
         // will be thrown from the respective catch blocks.
         IS_URL = null;
      }
      catch (CPAChannelStoppedException ex)
      {
         TRACE.catching(SIGNATURE, ex);
         String configError =
            "Channel stopped by administrative task. "
               + "XI message header: "
               + "SenderParty="
               + fromPartyName
               + "; "
               + "ReceiverParty="
               + toPartyName
               + "; "
               + "SenderService="
               + fromServiceName
               + "; "
               + "ReceiverService="
               + toServiceName
               + "; "
               + "Interface="
               + actionName
               + "; "
               + "InterfaceNamespace="
               + actionNS;
         ConfigException ce = new ConfigException(this, configError);
         throw ce;
      }
      catch (Exception ex)
      {
         TRACE.catching(SIGNATURE, ex);
         String configError =
            "No XI receiver agreement configured in PCK for XI message header: "
               + "SenderParty="
               + fromPartyName
               + "; "
               + "ReceiverParty="
               + toPartyName
               + "; "
               + "SenderService="
               + fromServiceName
               + "; "
               + "ReceiverService="
               + toServiceName
               + "; "
               + "Interface="
               + actionName
               + "; "
               + "InterfaceNamespace="
               + actionNS;
         ConfigException ce = new ConfigException(this, configError);
         throw ce;
      }

      try
      {
         // retrieve retry and persist duration parameters from CPA
         properties.retries = lookup.getChannelValueAsInt("NumberRetries");
         properties.retryInterval = lookup.getChannelValueAsLong("RetryInterval");
         persistDuration = lookup.getChannelValueAsLong("PersistDuration");

         // retrieve the receiving integration server URL
         IS_URL = lookup.getChannelValueAsString("URL");

         // retrieve information which is needed for BASIC authentication to
         // receiving integration server
         String IS_UserName = lookup.getChannelValueAsString("LogonUser");
         String IS_UserPwd = lookup.getChannelValueAsString("LogonPassword");
         String IS_ClientId = lookup.getChannelValueAsString("LogonClient");
         String IS_LogonLang = lookup.getChannelValueAsString("LogonLanguage");
         
         // Channels of version 3.0 or 7.0 have no system id.
         boolean channelIs710 = true;
         String IS_SysId = null;
         try
         {
             IS_SysId = lookup.getChannelValueAsString("LogonSysId"); 
         }
         catch (CPAException cex)
         {
             // Ignore the system id for 3.0/7.0 version channels.
             channelIs710 = false;
         }
         
         TRACE.debugT(SIGNATURE,
           "XI outbound retries value (CPA): {0}",
           new Object[] { Integer.valueOf(properties.retries)});
         TRACE.debugT(SIGNATURE,
           "XI outbound retry interval value (CPA): {0}",
           new Object[] { Long.valueOf(properties.retryInterval)});
         TRACE.debugT(SIGNATURE,
           "XI outbound persist duration value (CPA): {0}",
           new Object[] { new Long(persistDuration)});
         TRACE.debugT(SIGNATURE,
           "XI IS outbound URL (CPA): {0}", new Object[] { IS_URL });
         TRACE.debugT(SIGNATURE,
           "XI IS user name (CPA): {0}", new Object[] { IS_UserName });
         TRACE.debugT(SIGNATURE,
           "XI IS user pwd (CPA): {0}", new Object[] { "********" });
         TRACE.debugT(SIGNATURE,
           "XI IS SAP Client Id (CPA): {0}", new Object[] { IS_ClientId });
         TRACE.debugT(SIGNATURE,
           "XI IS SAP Logon Language (CPA): {0}", new Object[] { IS_LogonLang });
         TRACE.debugT(SIGNATURE,
           "XI IS SAP System Id (CPA): {0}", new Object[] { IS_SysId });

         // find out if client cert has been configured
         String authMode = lookup.getChannelValueAsString("AuthenticationMode");
         String certAlias = null;
         String keystoreView = null;
         if ((authMode != null)
            && (authMode.toLowerCase(Locale.ENGLISH).equals("certificate")))
         {
            // client cert is envisaged
            certAlias = lookup.getChannelValueAsString("CertificateAlias");
            keystoreView = lookup.getChannelValueAsString("KeystoreView");
            TRACE.debugT(SIGNATURE,
                "Client cert alias read from CPA: {0}, keystore view: {1}.",
                new Object[] { certAlias, keystoreView });
         }

         if ((certAlias != null) && (!certAlias.equals("")))
         {
               properties.credential =
                  CredentialService.createSAPCertificateCredential(
                     certAlias,
                     keystoreView,
                     IS_ClientId,
                     IS_LogonLang);
               TRACE.debugT(SIGNATURE, "Using SAPCertificateCredential");
         }
         else
         {
             if (!channelIs710)
            {
               // In case of 3.0/7.0 channels, the system id must not be considered for validation.
               TRACE.debugT(SIGNATURE, "No system Id available for 3.0/7.0 channels.");
            }
            else if (properties.ppUserName != null && properties.ppUserName.length() > 0)
            {
               if (IS_SysId == null || IS_SysId.length() == 0)
               {
                  ConfigException e = new ConfigException(this, "The IS system ID must be available in case of principal propagation.");
                  TRACE.throwing(SIGNATURE, e);
                  throw e;
               }
            }
            else
            {
               // ignore system ID if principal propagation is not active
               IS_SysId = null;
               TRACE.debugT(SIGNATURE, "Ignoring System Id, as principal propagation is not active.");
            }
  
            properties.credential =
               CredentialService.createSAPPasswordCredential(
                  IS_UserName,
                  IS_UserPwd,
                  IS_ClientId,
                  IS_LogonLang,
                  IS_SysId);
            TRACE.debugT(SIGNATURE, "Using SAPPasswordCredential");
         }
      }
      catch (Exception ex)
      {
         String configError =
            "Failed to read channel configuration. Reason: " + ex;
         ConfigException ce = new ConfigException(this, configError);
         throw ce;
      }

      if (IS_URL == null || IS_URL.length() == 0)
      {
         String channelName = "unknown";
         try
         {
            channelName = lookup.getChannel().getChannelName();
         }
         catch (Exception ex)
         {
         }
         ConfigException e =
            new ConfigException(
               this,
               "XI outbound URL is not configured " + "in channel: " + channelName);
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      if (IS_URL.toLowerCase(Locale.ENGLISH).startsWith("https"))
      {
         properties.endpoint = new Endpoint(Transport.HTTPS, IS_URL);
      }
      else
      {
         properties.endpoint = new Endpoint(Transport.HTTP, IS_URL);
      }

      // trace method exit
      return ((Long) TRACE.exiting(SIGNATURE, Long.valueOf(persistDuration)))
         .longValue();
   }

   /**
    * Prepares the protocol data for send processing.
    *
    * @exception   ConfigException     if invalid or missing adapter
    *                                            configurations found in CPA.
    */
   private long preparePCKForSend() throws ConfigException
   {
      final String SIGNATURE = "preparePCKForSend()";
      // trace method entry
      TRACE.entering(SIGNATURE);

      long persistDuration;
      CPAOutboundRuntimeLookupManager lookup = null;
      if (getMessageClass() != com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_MESSAGE
         && getMessageClass() != com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ACK
         && (getMessageClass() != com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ACK
            || getProcessingMode() != com.sap.aii.af.sdk.xi.util
               .ProcessingMode
               .ASYNCHRONOUS))
      {
         // Setup dummy protocol data for send processing
         properties.endpoint = new Endpoint(Transport.HTTP, " ");
         properties.credential = null;
         persistDuration = setupDefaultOutboundPersistDuration();
         properties.retries = 0;
         properties.retryInterval = 0;

         TRACE.debugT(SIGNATURE, "XI Message configured as sync response.");
      }
      else
      {
         // Get protocol data for send processing from CPA
         persistDuration = readPckConfigurationFromCPA(lookup);
      }

      // denormalize header information.
      if (XIAdapter.isPCK() && (lookup != null))
      {
         denormalizeParties(lookup);
      }

      // trace method exit
      return ((Long)TRACE.exiting(SIGNATURE, Long.valueOf(persistDuration))).longValue();
   }

   /**
    * Performs binding validation and returns the binding found
    */
   private Binding handleBindingValidation(final Services svcs) throws
      ConfigException, MessagingException
   {
      final String SIGNATURE = "handleBindingValidation(Services)";
      TRACE.entering(SIGNATURE, new Object[] { svcs });

      // binding for the current message
      Binding validateBinding = null;

      try
      {
         // Call the validation module and get the Binding
         TRACE.debugT(SIGNATURE,
            "Calling the validation module to validate the "
               + "payload before submission to IE");
         validateBinding = ValidationHandlerProxy.getBinding(this);
      }
      catch (ConfigException cex)
      {
         TRACE.debugT(SIGNATURE,
            "Validation module call failed. Reason :" + cex);
         throw new MessagingException(cex);
      }
      catch (MessagingException mex)
      {
         TRACE.debugT(SIGNATURE,
            "Validation module call failed. Reason :" + mex);
         throw mex;
      }

      // check if a binding has been returned
      if (validateBinding != null)
      {
         // add binding GUID as XI header
         storeSenderAgreementIdInMsgSystemHeader(validateBinding);
      }
      else
      {
         // no binding could be determined for this message.
         // Connections named "JPR" are not checked.
         if (XIAdapter.isSenderAgreementCheckEnabled()
            && getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_MESSAGE
            && getMessageDirection() == MessageDirection.OUTBOUND
            && !"JPR".equals(svcs.getConnectionName()))
         {
            // throw ConfigException for outbound application messages if
            //
            // 1. no sender agreement exists for this message
            // 2. sender agreement check is enabled AND
            // 3. the message is an application message
            TRACE.errorT(SIGNATURE,
               "No sender agreement found while processing message {0} - "
               + "rejecting message", new Object[] { getMessageKey() });
            throw (ConfigException) TRACE.throwing(SIGNATURE,
               new ConfigException(
                  "No sender agreement configured that matches "
                     + "the message's header fields"
                     + " (sender party: \""
                     + getFromParty().getName()
                     + "\""
                     + ", sender service: \""
                     + getFromService().getName()
                     + "\""
                     + ", interface: \""
                     + getAction()
                     + "\""
                     + ", receiver party: \""
                     + getToParty().getName()
                     + "\""
                     + ", receiver service: \""
                     + getToService().getName()
                     + "\")"));
         }
         else
         {
            // no binding has been found and an exception must not be thrown
            // just log a message and return
            TRACE.infoT(SIGNATURE,
               "No sender agreement found - not setting agreement GUID "
                  + "as XI message header...");
         }
      }

      return (Binding) TRACE.exiting(SIGNATURE, validateBinding);
   }

   /**
    * Set the sender agreement GUId as XI message header
    */
   private void storeSenderAgreementIdInMsgSystemHeader(
      final Binding validateBinding)
   {
      final String SIGNATURE =
         "storeSenderAgreementIdInMsgSystemHeader(Binding)";

      // trace method entry
      if (TRACE.beLogged(200))
      {
         TRACE.entering(SIGNATURE, new Object[] { validateBinding });
      }

      // get sender agreement GUID
      String bindingGuid = validateBinding.getObjectId();

      // write header information
      TRACE.infoT(SIGNATURE,
         "Setting binding GUID {0} as XI message header",
         new Object[] { bindingGuid });

      // Set the sender agreement GUID header in system header
      DynamicConfiguration systemDynConfigHeader =
         XMBMessageOperator.getSystemHeader(messageContext.getMessage(), true);
      systemDynConfigHeader.put(
         "http://sap.com/xi/XI/Message/30/general",
         "senderAgreementGUID",
         bindingGuid);

      // Set the sender agreement GUId header in regular header
      DynamicConfiguration dynConfig =
         XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage(), true);
      dynConfig.put(
         "http://sap.com/xi/XI/Message/30/general",
         "senderAgreementGUID",
         bindingGuid);

      if (TRACE.beLogged(200))
      {
         TRACE.exiting(SIGNATURE);
      }
   }

   /**
    * Sets up the endpoint and credentials for sending to the integration
    * server.
    *
    * @exception   ConfigException     if IS access information is missing
    */
   protected void setupISAccess() throws ConfigException
   {
      final String SIGNATURE = "setupISAccess()";
      // trace method entry
      TRACE.entering(SIGNATURE);

      String IS_UserName = ISAccess.getAFServiceUserName();
      TRACE.debugT(SIGNATURE, "XI IS user name: {0}", new Object[] {IS_UserName});
      String IS_UserPwd = ISAccess.getAFServiceUserPwd();
      TRACE.debugT(SIGNATURE, "XI IS user pwd: {0}", new Object[] {"********"});
      String IS_ClientId = ISAccess.getISClientId();
      TRACE.debugT(SIGNATURE, "XI IS SAP Client Id: {0}", new Object[] {IS_ClientId});
      String IS_LogonLang = ISAccess.getISLanguage();
      TRACE.debugT(SIGNATURE, "XI IS SAP Logon Language: {0}", new Object[] {IS_LogonLang});
      String IS_SysId = ISAccess.getISSysId();
      TRACE.debugT(SIGNATURE, "XI IS SAP System Id: {0}", new Object[] {IS_SysId});

      String IS_URL = ISAccess.getIntegrationServerURL();
      boolean isSecure = ISAccess.isSecure();
      TRACE.debugT(SIGNATURE, "Connection is secure: {0}", new Object[] {new Boolean(isSecure)});
      if (isSecure)
      {
         IS_URL = ISAccess.getSecureIntegrationServerURL();
      }
      TRACE.debugT(SIGNATURE, "XI IS outbound URL: {0}", new Object[] {IS_URL});

      // Check test header for test ISURL
      boolean isTestUrl = (getMessageProperty("http://sap.com/xi/XI/System/XI", "TestISURL") != null);
      if (isTestUrl)
      {
         TRACE.infoT(SIGNATURE, "Found TestISURL dynamic configuration header - overwriting IS URL and credentials read from SLD");
         IS_URL = getMessageProperty("http://sap.com/xi/XI/System/XI", "TestISURL");
         IS_UserName = getMessageProperty("http://sap.com/xi/XI/System/XI", "TestISUser");
         IS_UserPwd = getMessageProperty("http://sap.com/xi/XI/System/XI", "TestISPassword");
      }

      if ((IS_URL == null)
         || (IS_UserName == null)
         || (IS_UserPwd == null)
         || (IS_ClientId == null)
         || (IS_LogonLang == null))
      {
         ConfigException e =
            new ConfigException(
               this,
               "Some of the IS access information is not available. "
                  + "SLDAccess property may be set to true, "
                  + "but SLD is not available.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      if (properties.ppUserName != null && properties.ppUserName.length() > 0)
      {
         if (IS_SysId == null || IS_SysId.length() == 0)
         {
            ConfigException e = new ConfigException(this, "The IS system ID must be available in case of principal propagation.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
         }
      }
      else
      {
         // ignore system ID if principal propagation is not active
         IS_SysId = null;
         TRACE.debugT(SIGNATURE, "Ignoring System Id, as principal propagation is not active.");
      }

      if (IS_URL.toLowerCase(Locale.ENGLISH).startsWith("https"))
      {
         properties.endpoint = new Endpoint(Transport.HTTPS, IS_URL);
      }
      else
      {
         properties.endpoint = new Endpoint(Transport.HTTP, IS_URL);
      }

      if (isTestUrl)
      {
         // use the test credentials read from the message properties
         properties.credential = CredentialService.createSAPPasswordCredential(
            IS_UserName,
            IS_UserPwd,
            IS_ClientId,
            IS_LogonLang,
            IS_SysId);
      }
      else
      {
         // read the credentials from password store entry (normal flow)
         properties.credential = CredentialService.createSAPPasswordReferenceCredential(
            "XI",
            "XI",
            IS_ClientId,
            IS_LogonLang,
            IS_SysId);
      }
   }

   /**
    * Sets the endpoint and credentials used for sending to the next hop.
    *
    * @exception   ConfigException     if any information missing in AF
    */
   private void setupNextHopAccess() throws ConfigException
   {
      final String SIGNATURE = "setupNextHopAccess()";
      // trace method entry
      TRACE.entering(SIGNATURE);

      String AF_URL;
      try
      {
         XIAdapterFramework af;
         String AF_userName;
         String AF_userPwd;

         XMBHopListHeader header = getHopListHeader();

         // the last hop of the hop list
         XMBHop lastHop = header.getLastHop();
         if (lastHop.getAdapter().equals("XIRA") &&
             lastHop.getAdapterNamespace().equals("http://sap.com/xi/XI/System"))
         {
            int noOfHops = header.numberOfHops();
            if (noOfHops > 1)
            {
               XMBHop last2lastHop = header.getHop(noOfHops-2);
               if (!last2lastHop.getAdapter().equals("XIRA") ||
                   !last2lastHop.getAdapterNamespace().equals("http://sap.com/xi/XI/System"))
               {
                  // the hop before the last one is not the XI receiver adapter,
                  // so the message is forwarded to the integration server
                  setupISAccess();
                  return;
               }
            }
         }

         // determine the engines of the last hop and of the next hop
         String hopName = lastHop.getEngine();
         String destHopName = header.getNextHop(lastHop).getEngine();
         if ((hopName == null) || (destHopName == null))
         {
            ConfigException e = new ConfigException(this, "Cannot access AF information");
            TRACE.throwing(SIGNATURE, e);
            throw e;
         }
         else
         {
            af = SLDAccessor.getAF(destHopName);
            if (af != null)
            {
               AF_userName = af.getUserIdOfServiceUser();
               AF_userPwd = af.getPasswordOfServiceUser();
               AF_URL = af.getUrlPrefix();

               if (AF_URL != null)
               {
                  AF_URL += "/MessagingSystem/receive/AFW/XI";
               }
            }
            else
            {
               ConfigException e = new ConfigException(this, "Cannot access AF information");
               TRACE.throwing(SIGNATURE, e);
               throw e;
            }
         }

         if ((AF_userName == null)
            || (AF_userPwd == null)
            || (AF_URL == null))
         {
            ConfigException e = new ConfigException(this, "Cannot access AF information");
            TRACE.throwing(SIGNATURE, e);
            throw e;
         }

         if (AF_URL.toLowerCase(Locale.ENGLISH).startsWith("https"))
         {
            properties.endpoint = new Endpoint(Transport.HTTPS, AF_URL);
         }
         else
         {
            properties.endpoint = new Endpoint(Transport.HTTP, AF_URL);
         }

         properties.credential = CredentialService.createPasswordCredential(
            AF_userName,
            AF_userPwd);
      }
      catch (Exception e)
      {
         e.printStackTrace();
         TRACE.throwing(SIGNATURE, e);
         ConfigException ce =
            new ConfigException(
               this,
               "Exception while Setting the Acknowledgement Endpoint for AE");
         TRACE.throwing(SIGNATURE, e);
         throw ce;
      }
   }
}
