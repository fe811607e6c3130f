package com.sap.aii.adapter.xi.ms;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPassportHeader;
import com.sap.aii.af.sdk.xi.net.MIMEOutputSource;
import com.sap.aii.af.service.administration.api.cpa.CPAInboundRuntimeLookupManager;
import com.sap.aii.af.service.administration.monitoring.retry.RetryManager;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.security.impl.cpa.CPALookupObject;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import com.sap.engine.interfaces.messaging.spi.SubSequenceHandling;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.security.AccessController;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * XIMessage wraps a MessageContext. Setter/getter methods are
 * exposed to Adapter processing and map to the methods of the
 * XMB message API directly.
 *
 */
public class XIMessage extends AbstractMessage {

    //trace location
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIMessage.java#1 $");

    //the enclosed message context
    private MessageContext messageContext = null;
    
    //flag to indicate if the header dynconf is
    //dirty and need to be rerendered
    protected boolean dirtyheader;
    
    //attachment cache used if message is declared invisible
    private HashMap<String, Binary> hiddenPayloads =
        new HashMap<String, Binary>();
    
    /**
     * One shared empty Binary stands in for every hidden attachment's data.
     */
    private static Binary NULL_BINARY = new Binary();
    
    /**
     * 
     * @param party The sender party of this message.
     */
    public void setFromParty(Party party) {
        
        final String SIGNATURE = "setFromParty(Party)";
        TRACE.entering(SIGNATURE, new Object[] {party});
        
        Message xmbMessage = messageContext.getMessage();
        
        // A null party clears the sender party by writing an empty name under the same scheme.
        if (party != null) {
            XMBMessageOperator.setSenderParty(
                xmbMessage, party.getName(),
                "http://sap.com/xi/XI",
                "XIParty");
        } else {
            XMBMessageOperator.setSenderParty(
                    xmbMessage, "",
                    "http://sap.com/xi/XI",
                    "XIParty");
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * 
     * @param service Sets the sender Service of this message
     */
    public void setFromService(Service service) {
        
        final String SIGNATURE = "setFromService(Service)";
        TRACE.entering(SIGNATURE, new Object[] {service});
        
        Message xmbMessage = messageContext.getMessage();
        
        // A null service writes an empty sender service name.
        if (service != null) {
            XMBMessageOperator.setSenderService(xmbMessage, service.getName());
        } else {
            XMBMessageOperator.setSenderService(xmbMessage, "");
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * 
     * @param action Sets the action of this message (interface)
     */
    public void setAction(Action action) {
        
        final String SIGNATURE = "setAction(Action)";
        TRACE.entering(SIGNATURE, new Object[] {action});
        
        Message xmbMessage = messageContext.getMessage();
        
        // A null action writes empty name and type.
        if (action != null) {
            XMBMessageOperator.setInterface(xmbMessage, 
                action.getName(), action.getType());
        } else {
            XMBMessageOperator.setInterface(xmbMessage, 
                    "", "");
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
    /** 
     * @return Map of the dynamic configuration entries of the message as message properties.
     */
    public Map<MessagePropertyKey, String> getMessagePropertyMap() {
        
        final String SIGNATURE = "getMessagePropertyMap()";
        
        TRACE.entering(SIGNATURE);
        
        Map<MessagePropertyKey, String> propertyMap = new HashMap<MessagePropertyKey, String>();
        DynamicConfiguration dynHeaderConf = XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage());
        // A message without dynamic configuration yields an empty map, never null.
        if (dynHeaderConf != null) {
            Iterator iter = dynHeaderConf.getKeys();
            while (iter.hasNext()) {
                DynamicConfiguration.Key dynConfKey = (DynamicConfiguration.Key) iter.next();
                String value = dynHeaderConf.get(dynConfKey);
                MessagePropertyKey msgPropKey = new MessagePropertyKey(dynConfKey.getName(), dynConfKey.getNamespace());
                propertyMap.put(msgPropKey, value);
            }
        }
        
        TRACE.exiting(SIGNATURE, propertyMap);
        
        return propertyMap;
    }
    
    /** 
      * Set a map of message properties. The values passed with the map 
      * replace the dynamic configuration in the message header.
      * 
      * @param props the map (null leaves the current properties unchanged).
      */
     public void setMessagePropertyMap(Map<MessagePropertyKey, String> props) {
        
        final String SIGNATURE = "setMessagePropertyMap(Map)";
        
        TRACE.entering(SIGNATURE, new Object[] {props});
        
        if (props != null) {
            // Passing true creates the dynamic configuration if absent; removeAll runs first, so
            // keys missing from the map are dropped, and an empty map clears the header.
            DynamicConfiguration dynHeaderConf =
                    XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage(), true);
            dynHeaderConf.removeAll();
            Iterator<MessagePropertyKey> iter = props.keySet().iterator();
            while (iter.hasNext()) {
                MessagePropertyKey msgPropKey = iter.next();
                String value = props.get(msgPropKey);
                dynHeaderConf.put(msgPropKey.getPropertyNamespace(), msgPropKey.getPropertyName(), value);
            }
        }
        
        TRACE.exiting(SIGNATURE);
     }

    /**
     * Get the serialization context definition used during serialization of the
     * message.
     *
     * @return serialization context definition.
     */
    public SerializationContext getSerializationContextDefinition() {
        SerializationContext context = new XISerializationContextImpl(this);
        return context;
    }
    
   /*
    * Get the number of retries from the admin monitor.
    */
   private int getRetriesFromAdminMonitor(Channel channel, RetryManager retryManager, int retries) {
    
      final String SIGNATURE = "getRetriesFromAdminMonitor(Channel, RetryManager, int)";
      TRACE.entering(SIGNATURE, new Object[] {channel, retryManager, new Integer(retries)});
    
      // get the number of retries from the admin monitor
      int cRetries = retries;
      try {
         cRetries = retryManager.getChannelRetrySettings(channel).getRetries();
         // A value of -1 from the retry settings means none is configured for the channel, so the
         // passed default is kept; the same default is used when the manager rejects the channel.
         if (cRetries == -1) {
            cRetries = retries;
         }
      } catch (IllegalArgumentException ex) {
         TRACE.catching(SIGNATURE, ex);
         TRACE.warningT(SIGNATURE, "Caught IllegalArgumentException '{0}' while trying to"
            + " get retries for channel '{1}' from RetryManager. Using default retries '{2}'"
            + " instead.", new Object[] {ex, channel, Integer.valueOf(retries)});
      }
    
      TRACE.exiting(SIGNATURE, new Integer(cRetries));
    
      return cRetries;
   }
    
   /*
    * Get the retry interval from the admin monitor.
    */
   private long getRetryIntervalFromAdminMonitor(Channel channel, RetryManager retryManager, long retryInterval) {
    
      final String SIGNATURE = "getRetryIntervalFromAdminMonitor(Channel, RetryManager, long)";
      TRACE.entering(SIGNATURE, new Object[] {channel, retryManager, new Long(retryInterval)});
    
      // get the retry interval from the admin monitor
      long cRetryInterval = retryInterval;
      try {
         cRetryInterval = retryManager.getChannelRetrySettings(channel).getRetryInterval();
         // -1 means no interval is configured; the caller's default is used instead, also when the
         // manager throws IllegalArgumentException.
         if (cRetryInterval == -1) {
            cRetryInterval = retryInterval;
         }
      } catch (IllegalArgumentException ex) {
         TRACE.catching(SIGNATURE, ex);
         TRACE.warningT(SIGNATURE, "Caught IllegalArgumentException '{0}' while trying to"
            + " get retryInterval for channel '{1}' from AAM RetryManager. Using default retryInterval"
            + " '{2}' instead.", new Object[] {ex, channel, Long.valueOf(retryInterval)});
      }
    
      TRACE.exiting(SIGNATURE, Long.valueOf(cRetryInterval));
    
      return cRetryInterval;
   }
    
   //Validates signature of the message
    private void validateSignature(CPAInboundRuntimeLookupManager lookup)
    throws com.sap.engine.interfaces.messaging.api.exception.SecurityException {
        
       final String SIGNATURE = "validateSignature(InboundRuntimeLookup)";
    
       TRACE.entering(SIGNATURE, new Object[] {lookup});
        
       //msg key of the message
       MessageKey msgKey = getMessageKey();
        
       try {
            
             boolean isSecure = false;
             //check if the XI channel is secure
             try{
                 // Any failure reading the channel attribute leaves isSecure false, so the
                 // signature check is skipped rather than failing the message.
                 isSecure = lookup.getChannelValueAsBoolean("isMessageSecurity");
             }catch(Exception ex){
                 TRACE.debugT(SIGNATURE,"Attribute isMessageSecurity not available. "
                          + "Not validating signature.");
             }
                 
             if (isSecure) {
                TRACE.debugT(SIGNATURE,"Trying to validate signature.");
                
                //start with null.
                String httpHeaderString = null;
                
                //the content-type
                String contentType = ((String) properties.headers.getHeaderIgnoreCase("Content-Type"));
                if ( contentType != null ){
                       httpHeaderString = "content-type: " + contentType
                                          + "\r\n";
                }
                                    
                //the content-length
                String contentLength = ((String) properties.headers.getHeaderIgnoreCase("Content-Length"));
                if ( contentLength != null ){
                   if (httpHeaderString != null) {
                      // The header block is built in a fixed order (content-type, content-length,
                      // soapaction), lower-cased names, each line ending in CRLF; the verified
                      // byte stream depends on this exact text, so reordering or renaming changes
                      // what is checked.
                      httpHeaderString = httpHeaderString + "content-length: " + contentLength
                                         + "\r\n";
                    }
                    else{
                                    httpHeaderString = "content-length: " + contentLength
                                    + "\r\n";
                    }
                }
                
                //the SOAPAction string
                String sOAPAction = ((String) properties.headers.getHeaderIgnoreCase("SOAPAction"));
                if ( sOAPAction != null ){
                   if (httpHeaderString != null) {
                      httpHeaderString = httpHeaderString + "soapaction: " + sOAPAction
                                         + "\r\n";
                    }
                    else{
                                    httpHeaderString = "soapaction: " + sOAPAction
                                    + "\r\n";
                    }
                }
                
                //input stream that has data to be verified
                InputStream inputStream = null;
                int inputStreamLen = 0;
                //serialize the message context as MIME body
                MIMEOutputSource mos = new MIMEOutputSource();
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                Map map = new HashMap();

                mos.serialize(messageContext,
                                map,
                                bout,
                                                false);
                byte[] bodyBytes = bout.toByteArray();
                
                if (httpHeaderString != null) {
                    // An empty CRLF line separates the header block from the body, as in an HTTP
                    // message; it is added only when at least one header was found, otherwise the
                    // body is verified alone.
                    httpHeaderString = httpHeaderString + "\r\n"; // Trailing blank line 
                    byte[] httpHeaderBytes = httpHeaderString.getBytes("UTF-8");
                    ByteArrayInputStream httpHeader = new  ByteArrayInputStream(httpHeaderBytes);
                    ByteArrayInputStream httpBody = new  ByteArrayInputStream(bodyBytes);
                    // The declared length must equal the bytes the stream yields: e.g. 40 header
                    // bytes plus 1000 body bytes gives 1040.
                    inputStreamLen = httpHeaderBytes.length + bodyBytes.length;
                    inputStream = new SequenceInputStream(httpHeader, httpBody);
                }
                else{
                       inputStream = new  ByteArrayInputStream(bodyBytes);
                       inputStreamLen = bodyBytes.length;
                }     
                        
                //Create CPA lookup object
                CPALookupObject cPALookupObject = new CPALookupObject(lookup.getBinding(), lookup.getChannel());
                        
                VerifyMessageLevelSecurity verifyMessageLevelSecurity =
                        new VerifyMessageLevelSecurity(messageContext.getMessage(),
                                inputStream, inputStreamLen, cPALookupObject);
                // Verification runs inside doPrivileged so it uses this code's permissions rather
                // than those of the calling stack.
                Object result = AccessController.doPrivileged(verifyMessageLevelSecurity);
                // A null result keeps the current message; a non-null result must be a Message and
                // replaces the one in the context, so later reads see the verified message.
                if (result != null) {
                       if (!(result instanceof Message)) {
                          throw new MessagingException("SecurityException: The result is NOT an instanceof "
                                  + "com.sap.aii.af.sdk.xi.mo.Message. Instead: " + result.getClass().getName());
                       }
                       messageContext.setMessage((Message) result);
                }            
                
                TRACE.infoT(SIGNATURE,
                                "Signature successfully validated.");
                Audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS,
                                "MLS_SIG_VAL_SUCCESS");
             }
        } catch (Exception ex) {
         
           TRACE.catching(SIGNATURE, ex);
           
           String error = "Signature validation failed. Reason: " + ex;
           
           TRACE.errorT(SIGNATURE, error);
           
           Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "MLS_SIG_VAL_ERROR", new Object[] { ex });
           
           // general exception - reason for failure is attached.
           com.sap.engine.interfaces.messaging.api.exception.SecurityException secEx =
                   new com.sap.engine.interfaces.messaging.api.exception.SecurityException(this, error);
           
           throw secEx;
        }
        
       TRACE.exiting(SIGNATURE);
    }
    
    //Signs the message if the channel requires message security
    protected void applySignature(OutboundRuntimeLookup lookup)
    throws com.sap.engine.interfaces.messaging.api.exception.SecurityException {
        
       final String SIGNATURE = "applySignature(OutboundRuntimeLookup)";
       
       TRACE.entering(SIGNATURE, new Object[] {lookup});
       
       MessageKey msgKey = getMessageKey();
       
       try {
          boolean isSecure = false;
          //check if the outbound Adapter needs to sign the message
          try {
             // As on the inbound side, a missing or unreadable attribute means the message is sent
             // unsigned.
             isSecure = lookup.getChannelValueAsBoolean("isMessageSecurity");
          } catch (Exception ex) {
             TRACE.debugT(SIGNATURE, "Attribute isMessageSeurity not available. Not signing message.");
          }
          
          if (isSecure) {
             TRACE.debugT(SIGNATURE, "Trying to sign message.");
             
             //Create CPA lookup object
             CPALookupObject cPALookupObject = new CPALookupObject(lookup.getBinding(), lookup.getChannel());
             
             ApplyMessageLevelSecurity applyMessageLevelSecurity =
                    new ApplyMessageLevelSecurity(messageContext.getMessage(), cPALookupObject);
             
             Object result = AccessController.doPrivileged(applyMessageLevelSecurity);
             
             // A non-null result replaces the context's message with the signed one; a null result
             // leaves the message as it was.
             if ( result != null ){
                   if (!(result instanceof Message)) {
                      throw new MessagingException("SecurityException: The result is NOT an instanceof "
                              + "com.sap.aii.af.sdk.xi.mo.Message. Instead: " + result.getClass().getName());
                   }
                   messageContext.setMessage((Message) result);
             }            

             TRACE.infoT(SIGNATURE, "Message successfully signed.");
             
             Audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS, "MLS_SIGNING_SUCCESS");
          }
       } catch (Exception ex) {
        
          TRACE.catching(SIGNATURE, ex);
          
          String error = "Signing message failed. Reason: " + ex;
          
          TRACE.errorT(SIGNATURE, error);
          
          Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR,
            "MLS_SIGNING_ERROR",
            new Object[] { ex });
          
          // general exception - reason for failure is attached.
          com.sap.engine.interfaces.messaging.api.exception.SecurityException secEx  =
                  new com.sap.engine.interfaces.messaging.api.exception.SecurityException(this, error);
          
          throw secEx;
        }
       
        TRACE.exiting(SIGNATURE);
    }

    @Override
    public String getSenderAgreementObjectId() {
        final String SIGNATURE = "getSenderAgreementObjectId()";
        TRACE.entering(SIGNATURE);
        
        // Passing true creates the system header if absent; the result is null when no agreement
        // id was set.
        DynamicConfiguration systemDynConfigHeader = XMBMessageOperator.getSystemHeader(
                        messageContext.getMessage(), true);
        return (String) TRACE.exiting(SIGNATURE,
                systemDynConfigHeader.get("http://sap.com/xi/XI/Message/30/general", "senderAgreementGUID"));
    }

    public void setInterfaceDeterminationObjectId(String objectId) {
        final String SIGNATURE = "setInterfaceDeterminationObjectId";

        TRACE.entering(SIGNATURE, new Object[] {objectId});

        DynamicConfiguration systemDynConfigHeader = XMBMessageOperator.getSystemHeader(
                        messageContext.getMessage(), true);
        systemDynConfigHeader.put("http://sap.com/xi/XI/Message/30/general",
                "interfaceDeterminationGUID", objectId);

        TRACE.exiting(SIGNATURE);

    }

    public String getInterfaceDeterminationObjectId() {
        final String SIGNATURE = "getInterfaceDeterminationObjectId()";
        TRACE.entering(SIGNATURE);
        DynamicConfiguration systemDynConfigHeader = XMBMessageOperator.getSystemHeader(
                        messageContext.getMessage(), true);
        return (String) TRACE.exiting(SIGNATURE,
                systemDynConfigHeader.get("http://sap.com/xi/XI/Message/30/general",
                    "interfaceDeterminationGUID"));
    }

    
    /**
     * Wrapper methods to the MessageContext transfered to XMB API
     */
    
    int getMajorVersion(){
        Message xmbMessage = messageContext.getMessage();
        return XMBMessageOperator.getMajorVersion(xmbMessage);
    }
    
    int getMinorVersion(){
        Message xmbMessage = messageContext.getMessage();
        return XMBMessageOperator.getMinorVersion(xmbMessage);
    }
    
    void setMinorVersion(int v){
        Message xmbMessage = messageContext.getMessage();
        XMBMessageOperator.setMinorVersion(xmbMessage, v);
    }
    
    /** 
     * Setting the message invisible replaces the data of all attachments
     * with an empty binary and keeps it aside; setting it visible again
     * restores the data.
     * 
     * @param invisible new state for message
     * @return the previous state
     */
    @Override
    public boolean setInvisible(boolean invisible) {
        
        Message xmbMessage;
        boolean old;
        
        // Locking on the cache keeps a hide and a restore from interleaving, which could otherwise
        // save empty data over the real payloads.
        synchronized (hiddenPayloads) {
            old = super.setInvisible(invisible);
            // Nothing happens when the state does not change, so hiding twice never overwrites the
            // saved data with NULL_BINARY.
            if (old != invisible) {                
                dirtyheader = true;
                xmbMessage = messageContext.getMessage();
                if (invisible) {
                    //save and replace content with NULL_BINARY
                    for(@SuppressWarnings("unchecked") Enumeration atts = xmbMessage.getAttachments();
                            atts.hasMoreElements();) {
                        Attachment att = (Attachment)atts.nextElement();
                        // Attachments are keyed by name; two attachments with the same name keep
                        // only the last data, and both get that data back on restore.
                        hiddenPayloads.put(att.getName(), att.getData());
                        att.setData(NULL_BINARY);
                    }
                } else {
                    for(@SuppressWarnings("unchecked") Enumeration atts = xmbMessage.getAttachments();
                            atts.hasMoreElements();) {
                        Attachment att = (Attachment)atts.nextElement();
                        // An attachment with no saved entry (for example one added while hidden)
                        // gets null data here.
                        att.setData((Binary)hiddenPayloads.get(att.getName()));
                    }
                    // The cache is emptied after restore so it holds data only while the message
                    // is invisible.
                    hiddenPayloads.clear();
                }
            }
        }
        return old;
    }
    
    /** 
     * Extracts the queueID of the parent and stores it in the header
     */
    private void storeParentQueueId() {
      
        // The parent sequence id is stored only for ExactlyOnceInOrder; for other semantics this
        // does nothing.
        if (DeliverySemantics.ExactlyOnceInOrder.equals(getDeliverySemantics())) {
            String queueId = getSequenceId();

            DynamicConfiguration systemHeader = XMBMessageOperator.getSystemHeader(
                            messageContext.getMessage(), true);
            DynamicConfiguration.Key dynKey = 
                    systemHeader.createKey("http://sap.com/xi/XI/Message/30",
                            "ParentSequenceId");
            systemHeader.put(dynKey, queueId);
            // Clearing isRendered makes the changed system header get serialized again.
            isRendered = false;
          }
        
    }
 
    /** 
     * Forwards to the superclass and, for child messages that are
     * ExactlyOnceInOrder, stores the parent queueID as well.
     * 
     * @param subSequenceHandling the sub sequence handling type
     */
    @Override
    public void setSubSequenceHandling(SubSequenceHandling subSequenceHandling) {
      super.setSubSequenceHandling(subSequenceHandling);
      // Only child messages record a parent queue id; other handling types just go to the
      // superclass.
      if (SubSequenceHandling.ChildMessage.equals(subSequenceHandling)) {
          storeParentQueueId();
        }
    }
    
    public String getParentQueueId() {
        DynamicConfiguration systemHeader;
        
        // Returns null unless the semantics are ExactlyOnceInOrder and a system header exists; it
        // may also be null if the key was never stored.
        if (DeliverySemantics.ExactlyOnceInOrder.equals(getDeliverySemantics())) {
            systemHeader = XMBMessageOperator.getSystemHeader(messageContext.getMessage());
            if (systemHeader != null) {
                DynamicConfiguration.Key dynKey = 
                    systemHeader.createKey("http://sap.com/xi/XI/Message/30",
                        "ParentSequenceId");
                
                //message is Child of another - return the parent seq IDs
                return systemHeader.get(dynKey);
            } 
        } 
        
        return null;
    }
    
    public void setPassport(String dsrPassportHash, String transactionID){
          final String SIGNATURE = "setPassport(String, String)";
          TRACE.entering(SIGNATURE, new Object[] {dsrPassportHash, transactionID});
          
          XMBMessageOperator.setPassportHeader(
                  messageContext.getMessage(), dsrPassportHash,transactionID);
          
          TRACE.exiting(SIGNATURE);
    }

    public XMBPassportHeader getPassport(){
          final String SIGNATURE = "getPassport()";
          TRACE.entering(SIGNATURE);
          
          XMBPassportHeader passport = XMBMessageOperator.getPassportHeader(
                  messageContext.getMessage());

          TRACE.exiting(SIGNATURE, passport);
          return passport;
    }

    public String getPassportAsString(){
          final String SIGNATURE = "getPassportAsString()";
          TRACE.entering(SIGNATURE);
          
          XMBPassportHeader passport = XMBMessageOperator.getPassportHeader(
                  messageContext.getMessage());
          String passportAsString = null;
          // Returns null when the message carries no passport header.
          if (passport != null) {
            passportAsString = passport.toString();
          }

          TRACE.exiting(SIGNATURE, passportAsString);
          return passportAsString;
    }

    public String getPassportTID() {
        final String SIGNATURE = "getPassportTID()";
        TRACE.entering(SIGNATURE);
        String passportTID = null;
        XMBPassportHeader passport = XMBMessageOperator.getPassportHeader(
                        messageContext.getMessage());
        // Returns null when there is no passport header.
        if(passport!=null){
        	passportTID=passport.getPassportTID();
        }
        TRACE.exiting(SIGNATURE, passportTID);
        return passportTID;
    }


}
