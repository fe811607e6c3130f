/*
 * Collects the stored versions of one message, from runtime storage or the archive, and turns them
 * into adapter monitoring records, a single chosen entry or the root payload bytes.
 * getMessageVersions picks the runtime or archive path from the isArchived flag. Each path builds
 * an ordered list of CommonMessage entries in which at most one entry is flagged as the leading
 * version and logged entries are flagged as log versions. getAdapterMessageData and
 * getCommonMessage both start from that list and find its leading entry through
 * getLeadingCommonMessage. getRootDocument looks the message up on its own, falls back to the
 * message log for runtime messages, and reaches the message context by reflection to read the root
 * attachment. All methods are static and share only the logger.
 */
package com.sap.aii.mdt.util.message;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageData;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageList;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.archiving.ArchiveAccess;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogInfo;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogVersion;
import com.sap.engine.interfaces.messaging.api.logger.MessageLoggerAccess;
import com.sap.engine.interfaces.messaging.api.message.MessageAccess;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.version.MessageVersion;
import com.sap.engine.interfaces.messaging.api.version.VersionAccess;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class MessageFacade {
    
    private final static Location logger = Location.getLocation(MessageFacade.class);

    /**
     * Only MessagingException is caught here. It is traced, and the caller then gets an empty list
     * rather than null. Exceptions of other types pass through to the caller.
     */
    public static ArrayList<CommonMessage> getMessageVersions(String messageId, String direction, boolean isArchived){                
        ArrayList<CommonMessage> listMsg = new ArrayList<CommonMessage>();
        try{
            if (isArchived){
                listMsg = getMessageVersionsFromArchivedMessage(messageId, direction);
            }else{
                listMsg = getMessageVersionsFromRuntimeMessage(messageId, direction);
            }
        }catch (MessagingException e) {
            logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);                    
        }        
        return listMsg;
    }
  
    
    /**
     * List order for a non-best-effort message that is not a log record: stored versions 0 to
     * versNum-1, then the current message as the leading entry, then one entry per logger record.
     * A best-effort message with logger records yields only log entries. A best-effort message
     * without logger records yields one leading entry. An unknown key gives an empty list.
     */
    private static ArrayList<CommonMessage> getMessageVersionsFromRuntimeMessage(String messageId, String direction) throws MessagingException{  
              
        ArrayList<CommonMessage> listMsg = new ArrayList<CommonMessage>();                    
        
        // The direction must equal a MessageDirection constant name exactly. Otherwise valueOf
        // throws IllegalArgumentException, which is not a MessagingException and so is not caught
        // by getMessageVersions.
        MessageKey messageKey = new MessageKey(messageId, MessageDirection.valueOf(direction));                                            
        MessageAccess messageAccess = APIAccessFactory.getAPIAccess().getMessageAccess();
        MessageData messageData = null;                        
        Message message = null; 
        CommonMessage commonMsg = null;
        messageData = messageAccess.getMessageData(messageKey);
        
        if (messageData != null){
            if(messageData.getDeliverySemantics() == null) {
                // A missing quality of service aborts the whole lookup, so getMessageVersions
                // returns an empty list.
                throw new MessagingException("Information for this message can not be displayed, because of missing property: Quality Of Service");
            }
            String qualityOfService = messageData.getDeliverySemantics().toString();
            // Only BestEffort counts as synchronous. Every other delivery semantics is treated as
            // asynchronous and has its version history read.
            boolean isSync = qualityOfService.equals(DeliverySemantics.BestEffort.toString());
            
            
            // The message is read before branching because both the leading entry and the
            // synchronous fallback below use it.
            message = messageAccess.getMessage(messageKey);
             
            // Best-effort messages and records flagged as log skip the version history and the
            // leading entry.
            if (!isSync && !messageData.isLog()){
                VersionAccess versionAccess = APIAccessFactory.getAPIAccess().getVersionAccess();  
                int versNum = messageData.getVersionNumber();  
                // Example: with versNum 3, versions 0, 1 and 2 are read in order, and the current
                // message is then appended as the fourth, leading entry.
                if (versNum >= 1){
                    MessageVersion msgVersion = null;
                    for (int i = 0; i < versNum; i++){
                        msgVersion = versionAccess.readMessageVersion(messageKey, i);
                        commonMsg = CommonMessage.createCommonMessageFromMessageVersion(msgVersion, "runtime", qualityOfService);                                                                
                        listMsg.add(commonMsg);
                    }
                }            

                // The leading entry is the only one built with version info; logged entries below
                // pass null instead.
                commonMsg = 
                    CommonMessage.createCommonMessageFromOtherMessage(message, "runtime", messageData, versionAccess.getMessageVersionInfo(messageKey));
                commonMsg.setIsLeadingVersion(true);   
                listMsg.add(commonMsg);
            }
            
            Message loggedMessage = null;    
            MessageLoggerAccess messageLoggerAccess = APIAccessFactory.getAPIAccess().getMessageLoggerAccess();
            List<MessageData> listMsgData = messageLoggerAccess.getMessageData(messageKey);
            String locationName = "";
            // Each logger record is re-read at its own stage name, so one message can yield
            // several log entries.
            if(listMsgData != null && listMsgData.size() > 0){
                for (int i = 0; i < listMsgData.size(); i++){
                    MessageData msgData = listMsgData.get(i);
                    locationName = msgData.getStage();
                    loggedMessage = messageLoggerAccess.getMessage(messageKey, locationName);        
                    commonMsg = CommonMessage.createCommonMessageFromOtherMessage(loggedMessage, "runtime", msgData, null);
                    commonMsg.setIsLogVersion(true);
                    listMsg.add(commonMsg);
                }
            }else{
                // A best-effort message with no logger record still gets one leading entry. An
                // asynchronous message flagged as log with no logger record yields an empty list.
                if (isSync){
                    commonMsg = CommonMessage.createCommonMessageFromOtherMessage(message, "runtime", messageData, null);
                    commonMsg.setIsLeadingVersion(true);   
                    listMsg.add(commonMsg);
                }                
            }
                                               
        }
        return listMsg;
    }
    
    /**
     * For asynchronous messages the order is: archived versions, then the leading entry, then
     * archived log versions. For best effort, the log versions come first and the leading entry is
     * appended last. The leading entry is built before branching, so either position reuses the
     * same object.
     */
    private static ArrayList<CommonMessage> getMessageVersionsFromArchivedMessage(String messageId, String direction) throws MessagingException{                
        MessageKey messageKey = new MessageKey(messageId, MessageDirection.valueOf(direction));
        ArrayList<CommonMessage> listMsg = new ArrayList<CommonMessage>();                     
        
        MessageVersion msgVersion = null;
        MessageData messageData = null;                        
        Message message = null; 
        CommonMessage commonMsg = null;
        
        ArchiveAccess archiveAccess = APIAccessFactory.getAPIAccess().getArchiveAccess();
        messageData = archiveAccess.getArchivedMessageData(messageKey);                  
        
        if (messageData != null){
            if (messageData.getDeliverySemantics() == null) {
                throw new MessagingException("Information for this message can not be displayed, because of missing property: Quality Of Service");    
            }            
            String qualityOfService = messageData.getDeliverySemantics().toString();            
            boolean isSync = qualityOfService.equals(DeliverySemantics.BestEffort.toString());   
            
            message = archiveAccess.getArchivedMessage(messageKey);          
            
            CommonMessage archivedCommonMsg = CommonMessage.createCommonMessageFromOtherMessage(
                message, "archived", messageData, archiveAccess.getArchivedMessageVersionInfo(messageKey));
            archivedCommonMsg.setIsLeadingVersion(true);   
                    
            if (!isSync){
                int versNum = messageData.getVersionNumber();                
                // Example: with versNum 2, archived versions 0 and 1 precede the leading entry.
                if (versNum >= 1){
                    for (int i = 0; i < versNum; i++){
                        msgVersion = archiveAccess.getArchivedMessageVersion(messageKey, i);                
                        commonMsg = CommonMessage.createCommonMessageFromMessageVersion(msgVersion, "archived", qualityOfService);                                                                
                        listMsg.add(commonMsg);
                    }
                }  
                
                listMsg.add(archivedCommonMsg);
            }

            List<MessageLogVersion> archivedMessageLogVersions = archiveAccess.getArchivedMessageLogVersions(messageKey);
            
            for (int i = 0; i < archivedMessageLogVersions.size(); i++){
                commonMsg = CommonMessage.createCommonMessageFromArchivedMessageLogVersion(archivedMessageLogVersions.get(i), qualityOfService);
                commonMsg.setIsLogVersion(true);
                listMsg.add(commonMsg);                    
            }                
            
            // Appending here places the best-effort leading entry after all log versions, at the
            // end of the list.
            if (isSync){
                listMsg.add(archivedCommonMsg);
            }
        }        
        return listMsg;
    }       

    
    /**
     * The leading entry is mapped once with a null argument, and that same result is placed at its
     * position in the output. Non-leading, non-log versions are mapped with the leading result as
     * their argument, while log versions get null. An empty version list produces a record holding
     * a zero-length array.
     */
    public static SAP_ITSAMXIAdapterMessageList getAdapterMessageData(String messageId, String direction, boolean isArchived){
        List<SAP_ITSAMXIAdapterMessageData> messageDataList = new ArrayList<SAP_ITSAMXIAdapterMessageData>();        
        
        ArrayList<CommonMessage> messageVersions = getMessageVersions(messageId, direction, isArchived);
        
        if (messageVersions != null && messageVersions.size() > 0){
            CommonMessage leadingCommonMsg = getLeadingCommonMessage(messageVersions);
            // When no entry is flagged leading, leadingMsgVersion stays null, and plain versions
            // are then mapped with null as well.
            SAP_ITSAMXIAdapterMessageData leadingMsgVersion = leadingCommonMsg != null ? leadingCommonMsg.mapToAdapterMessageData(null) : null;
            SAP_ITSAMXIAdapterMessageData msgVersion = null;      
            
            for(int i = 0; i < messageVersions.size(); i++){
                CommonMessage commonMessage =  messageVersions.get(i);
                if(commonMessage.isLeadingVersion()){
                    messageDataList.add(leadingMsgVersion);
                }else{
                    if (!commonMessage.isLogVersion()){
                        msgVersion = commonMessage.mapToAdapterMessageData(leadingMsgVersion);
                    }else {
                        msgVersion = commonMessage.mapToAdapterMessageData(null);
                    }                                        
                    messageDataList.add(msgVersion);
                }
                
            }
        }     
        
        // The array is presized to the list, so toArray fills and returns this same array.
        SAP_ITSAMXIAdapterMessageData[] adapterMessageData = new SAP_ITSAMXIAdapterMessageData[messageDataList.size()]; 
        adapterMessageData = messageDataList.toArray(adapterMessageData);
        SAP_ITSAMXIAdapterMessageList resultList = new SAP_ITSAMXIAdapterMessageList();
        resultList.setMessageData(adapterMessageData);
        return resultList;        
    }                 
    
    
    /**
     * Returns the first entry flagged as leading, or null if there is none. The list itself must
     * not be null.
     */
    public static CommonMessage getLeadingCommonMessage(ArrayList<CommonMessage> messageVersions){
        for(int i = 0; i < messageVersions.size(); i++){
            CommonMessage commonMessage =  messageVersions.get(i);
            if(commonMessage.isLeadingVersion()){
                return commonMessage;                                            
            }
        }        
        return null;
    }                
    
    /**
     * Returns null when no message is found, when the message is not of the named class, when its
     * context cannot be obtained, or when there is no root attachment or attachment data.
     * MessagingException is traced and also ends in null.
     */
    public static byte[] getRootDocument(String messageId, String direction, boolean isArchived) {
        Message message = null;
        byte[] rootDocument = null;
        try {
          MessageAccess messageAccess = APIAccessFactory.getAPIAccess().getMessageAccess();
          ArchiveAccess archiveAccess = APIAccessFactory.getAPIAccess().getArchiveAccess();
          MessageKey messageKey = new MessageKey(messageId, MessageDirection.valueOf(direction));
          if (isArchived) {
            message = archiveAccess.getArchivedMessage(messageKey);
          } else {
            message = messageAccess.getMessage(messageKey);
          } 
          
          // Only runtime lookups fall back to the message log. The log info is requested with a
          // null location, and the location it reports is then used to read the logged message.
          if (message == null && !isArchived) {
            MessageLogInfo messageLog = APIAccessFactory.getAPIAccess().getMessageLoggerAccess().getMessageLogInfo(messageKey, null);
            if (messageLog != null) {
              message = APIAccessFactory.getAPIAccess().getMessageLoggerAccess().getMessage(messageKey, messageLog.getLocation());
            } 
          } 
          
          // The class is compared by name and getMessageContext is called reflectively with no
          // arguments, so no compile-time reference to that class is needed here.
          if (message != null && message.getClass().getName().equals("com.sap.aii.adapter.xi.ms.XIMessage")) {
            MessageContext context = null;
            
            try {
              // Any reflection failure is traced and leaves context null, so the method returns
              // null instead of propagating the error.
              context = (MessageContext)message.getClass().getMethod("getMessageContext", new Class[0]).invoke(message, new Object[0]);
            } catch (IllegalArgumentException e) {
              logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            } catch (SecurityException e) {
              logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            } catch (IllegalAccessException e) {
              logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            } catch (InvocationTargetException e) {
              logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            } catch (NoSuchMethodException e) {
              logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            } 
            
            if (context != null) {
              Attachment att = context.getMessage().getRootDocument();
              if (att != null) {
                Binary data = att.getData();
                // If the attachment exists but holds no data, the result stays null.
                rootDocument = (data != null) ? data.getBytes() : null;
              } 
            } 
          } 
        } catch (MessagingException me) {
          logger.traceThrowableT(Severity.ERROR, me.getMessage(), me);
        } 
        return rootDocument;
      }
      
      /**
       * The leading entry is preferred; if none is flagged, the last entry is returned instead.
       * Example: a best-effort runtime message with two logger records has no leading entry, so
       * the second log entry is returned. An empty list gives null.
       */
      public static CommonMessage getCommonMessage(String messageId, String direction, boolean isArchived) {
        CommonMessage commonMessage = null;
        ArrayList<CommonMessage> versions = getMessageVersions(messageId, direction, isArchived);
        if (versions.size() > 0) {
          commonMessage = getLeadingCommonMessage(versions);
          if (commonMessage == null)
            commonMessage = versions.get(versions.size() - 1); 
        } 
        return commonMessage;
      }
}
