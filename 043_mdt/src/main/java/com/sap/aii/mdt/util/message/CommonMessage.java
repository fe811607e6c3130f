package com.sap.aii.mdt.util.message;

import com.sap.aii.mdt.util.message.temp.MapToSAP_ITSAMXIAdapterMessageData;
import com.sap.aii.mdt.util.message.temp.MapToSAP_ITSAMXITransferMessageOut;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageData;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIDynamicAttribute;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIProcessingMessage;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITransferMessageOut;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITransferMessageQuery;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogVersion;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import com.sap.engine.interfaces.messaging.api.version.MessageVersion;
import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * CommonMessage represents unified message. It can be configured
 * from different message types.
 */
public class CommonMessage {

  private Party fromParty;
  private Service fromService;
  private Party toParty;
  private Service toService;
  private String messageInterface;
  private String messageInterfaceNamespace;
  private Map<MessagePropertyKey, String> propertyKeys;
  private Payload payload;
  private String messageType;
  private Payload[] attachments;
  private MessageData messageData;
  private MessageVersion msgVersion;
  private MessageVersionInfo msgVersionInfo;
 
  private MessageLogVersion msgLogVersion;
  private String qualityOfService;
  private boolean isLeadingVersion;
  private boolean isLogVersion;
  
  private final static Location location = Location.getLocation(CommonMessage.class);
  
  /**
   * Constant indicates that the business message is archived.
   * 
   * @see #getMessageType()
   */
  public static final String ARCHIVED_MSG = "archived";

  /**
   * Constant indicates that the business message is in runtime part.
   * 
   * @see #getMessageType()
   */
  public static final String RUNTIME_MSG = "runtime";
  

  /**
   * Sets the quality of service
   * @param qualityOfService
   */
  public void setQualityOfService(String qualityOfService) {
    this.qualityOfService = qualityOfService;
  }

  /**
   * Gets the quality of service
   */
  public String getQualityOfService() {
    return qualityOfService;
  }
  
  /**
   * Gets the message type. 
   */
  public String getMessageType() {
    return messageType;
  }

  /**
   * Sets the message type.
   * @param messageType
   */
  public void setMessageType(String messageType) {
    this.messageType = messageType;
  }

  /**
   * Gets the party from which the message is send.
   */
  public Party getFromParty() {
    return fromParty;
  }
  
  /**
   *  Gets the party name
   * @return party name
   */
  public String getFromPartyName() {
	    // Throws NullPointerException if no from party has been set.
	    return fromParty.getName();
	  }

  /**
   * Sets the party from which the message will be send.
   * @param fromParty
   */
  public void setFromParty(Party fromParty) {
    this.fromParty = fromParty;
  }

  /**
   * Gets the Service from party which messages will be send.
   */
  public Service getFromService() {
    return fromService;
  }
  
  /**
   *  Gets the service name
   * @return service name
   */
  public String getFromServiceName() {
	    // Throws NullPointerException if no from service has been set.
	    return fromService.getName();
	  }

  /**
   * Sets service from party which messages will be send.
   * @param fromService
   */
  public void setFromService(Service fromService) {
    this.fromService = fromService;
  }

  /**
   * Gets the party which will receive the message.
   */
  public Party getToParty() {
    return toParty;
  }
  
  /**
   *  Gets the party name
   * @return party name
   */
  public String getToPartyName() {
	    // Throws NullPointerException if no to party has been set.
	    return toParty.getName();
	  }

  /**
   * Sets the party which will receive the message.
   * @param toParty
   */
  public void setToParty(Party toParty) {
    this.toParty = toParty;
  }

  /**
   * Gets the service to party which messages will be send.
   */
  public Service getToService() {
    return toService;
  }
  
  /**
   *  Gets the service name
   * @return service name
   */
  public String getToServiceName() {
	    // Throws NullPointerException if no to service has been set.
	    return toService.getName();
	  }

  /**
   * Sets the service to party which messages will be send.
   * @param toService
   */
  public void setToService(Service toService) {
    this.toService = toService;
  }

  /**
   * Sets the message interface
   * @param messageInterface the value of is the message interface
   */
  public void setMessageInterface(String messageInterface) {
    this.messageInterface = messageInterface;
  }

  /**
   * Gets the message interface
   * @return the value of is the message interface
   */
  public String getMessageInterface() {
    return messageInterface;
  }

  /**
   * Sets the message interface name space
   * @param messageInterfaceNamespace the value of is 
   * the message interface name space
   */
  public void setMessageInterfaceNamespace(String messageInterfaceNamespace) {
    this.messageInterfaceNamespace = messageInterfaceNamespace;
  }

  /**
   * Gets the message interface name space
   * @return the message interface name space
   */
  public String getMessageInterfaceNamespace() {
    return messageInterfaceNamespace;
  }

  /**
   * Gets the message attributes.
   */
  public Map<MessagePropertyKey, String> getMessageAttributes() {
    // Returns the stored map itself, which may be null when the source had no properties.
    return propertyKeys;
  }

  /**
   * Gets message attributes and maps them to MDT-related classes
   * @return list of MDT-related classes representing attributes
   */
  public List<SAP_ITSAMXIDynamicAttribute> getITSAMXIDynamicAttributes() {
    List<SAP_ITSAMXIDynamicAttribute> dynAttrList = 
      new ArrayList<>();
    // Each map entry becomes one attribute with namespace, name and value taken from the key and
    // its value. A null map gives an empty list, never null.
    if (propertyKeys != null) {
      SAP_ITSAMXIDynamicAttribute dynAttr = null;
      MessagePropertyKey propKey = null;
      for (Map.Entry<MessagePropertyKey, String> entry : propertyKeys
          .entrySet()) {
        dynAttr = new SAP_ITSAMXIDynamicAttribute();
        dynAttr.setValue(entry.getValue());
        propKey = entry.getKey();
        dynAttr.setNamespace(propKey.getPropertyNamespace());
        dynAttr.setName(propKey.getPropertyName());
        dynAttrList.add(dynAttr);
      }
    }
    return dynAttrList;
  }
  
  /**
   * Sets the message attributes.
   */
  public void setMessageAttributes(
      Map<MessagePropertyKey, String> propertyKeys) {
    this.propertyKeys = propertyKeys;
  }

  /**
   * Gets the payload from xi message.
   */
  public Payload getPayload() {
    return payload;
  }

  /**
   * Sets the payload.
   * @param payload
   */
  public void setPayload(Payload payload) {
    this.payload = payload;
  }

  /**
   * Gets the attachments.
   */  
  public Payload[] getAttachments() {
    return attachments;
  }

  /**
   * Sets the attachments.
   * @param attachments
   */
  public void setAttachments(Payload[] attachments) {
    this.attachments = attachments;
  }


  /**
   * @param messageData The messageData to set.
   */
  public void setMessageData(MessageData messageData) {
    this.messageData = messageData;
  }

  /**
   * @return Returns the messageData.
   */
  public MessageData getMessageData() {
    return messageData;
  }

  /**
   * @param msgVersion The msgVersion to set.
   */
  public void setMsgVersion(MessageVersion msgVersion) {
    this.msgVersion = msgVersion;
  }

  /**
   * @return Returns the msgVersion.
   */
  public MessageVersion getMsgVersion() {
    return msgVersion;
  }

  /**
   * @param msgVersionInfo the msgVersionInfo to set
   */
  public void setMsgVersionInfo(MessageVersionInfo msgVersionInfo) {
    this.msgVersionInfo = msgVersionInfo;
  }

  /**
   * @return the msgVersionInfo
   */
  public MessageVersionInfo getMsgVersionInfo() {
    return msgVersionInfo;
  }

  /**
   * @param msgLogVersion The msgLogversion to set.
   */
  public void setMsgLogVersion(MessageLogVersion msgLogVersion) {
    this.msgLogVersion = msgLogVersion;
  }

  /**
   * @return Returns the msgLogVersion.
   */
  public MessageLogVersion getMsgLogVersion() {
    return msgLogVersion;
  }

  /**
   * @param isLeadingV The isLeadingV to set.
   */
  public void setIsLeadingVersion(boolean isLeadingV) {
    this.isLeadingVersion = isLeadingV;
  }

  /**
   * @return Returns the isLeadingV.
   */
  public boolean isLeadingVersion() {
    return isLeadingVersion;
  }

  /**
   * @param isLogV The isLogV to set.
   */
  public void setIsLogVersion(boolean isLogV) {
    this.isLogVersion = isLogV;
  }

  /**
   * @return Returns the isLogV.
   */
  public boolean isLogVersion() {
    return isLogVersion;
  }
  
  /**
   *  Returns number of attachements.
   * @return count of attachements
   */
  public int getAttachmentsCount() {
	    Payload[] payloads = getAttachments();
	    // A missing attachment array counts as zero attachments.
	    if (payloads == null)
	      return 0;
	    return payloads.length;
	  }

  /**
   * Returns the name of the attachments.
   *
   * @param attachmentNum - index of the attachment 0 based. 
   * @return Name of the attachment if exists.
   */
  public String getAttachmentName(int attachmentNum) {
    Payload[] payloads = getAttachments();
    // The index is 0 based. An index at or past the end returns null, but a negative index throws
    // ArrayIndexOutOfBoundsException.
    if (payloads != null && payloads.length > attachmentNum)
      return payloads[attachmentNum].getName();
    return null;
  }

  /**
   * Returns the content type of the attachments.
   *
   * @param attachmentNum - index of the attachment 0 based. 
   * @return Content type of the attachment if exists.
   */
  public String getAttachmentContentType(int attachmentNum) {
    Payload[] payloads = getAttachments();
    // Same bounds rule as getAttachmentName: null past the end, exception for a negative index.
    if (payloads != null && payloads.length > attachmentNum)
      return payloads[attachmentNum].getContentType();
    return null;
  }

  /**
   * Returns the content of the attachments.
   *
   * @param attachmentNum - index of the attachment 0 based. 
   * @return Content of the attachment if exists.
   */
  public byte[] getAttachmentContent(int attachmentNum) {
    Payload[] payloads = getAttachments();
    // Same bounds rule as getAttachmentName: null past the end, exception for a negative index.
    if (payloads != null && payloads.length > attachmentNum)
      return payloads[attachmentNum].getContent();
    return null;
  }

  /**
   * Returns the content of the payload.
   *
   * @return - byte [] with payload content. 
   * If payload doesn't exit null is returned.
   */
  public byte[] getPayloadContent() {
    Payload payload = getPayload();
    // A missing payload gives null rather than an exception; the same holds for the other payload
    // getters.
    if (payload == null)
      return null;
    return payload.getContent();
  }

  /**
   * Returns the content type of the payload.
   *
   * @return - Content type of the payload if exists.
   */
  public String getPayloadContentType() {
    Payload payload = getPayload();
    if (payload == null)
      return null;
    return payload.getContentType();
  }

  /**
   * Returns the name of the payload.
   *
   * @return - Name of the payload if exists.
   */
  public String getPayloadName() {
    Payload payload = getPayload();
    if (payload == null)
      return null;
    return payload.getName();
  }

  /**
   * Returns the description of the payload.
   *
   * @return - Description of the payload if exists.
   */
  public String getPayloadDescription() {
    Payload payload = getPayload();
    if (payload == null)
      return null;
    return payload.getDescription();
  }

  /**
   *  Returns true if there is no payload.
   *  @return true if payload is null.
   */
  public boolean isPayloadNull() {
    return payload == null ? true : false;
  }

/**
 * Creates CommonMessage from another message e.g.
 * ServiceMessage, Version and LogVersion 
 * @param msg message to configure CommonMessage,
 *  is of runtime type
 * @param type  indicates if it is runtime or archieved type
 * @param messageData message data
 * @param messageVersionInfo message version info
 * @return CommonMessage representing generic message
 */
public static CommonMessage createCommonMessageFromOtherMessage(
	      Message msg, String type, MessageData messageData, MessageVersionInfo messageVersionInfo)
	{
	  CommonMessage commonMsg = new CommonMessage();
	  // messageData must not be null, even when msg is null, since its delivery semantics and, in
	  // the else branch, its header parties are read.
	  commonMsg.setQualityOfService(messageData.getDeliverySemantics().toString());
	  commonMsg.setMessageType(type);  
	  commonMsg.setMessageData(messageData);
	  commonMsg.setMsgVersionInfo(messageVersionInfo);
	  
	  if (msg != null)
	  {
      commonMsg.setFromParty(msg.getFromParty());
      commonMsg.setFromService(msg.getFromService());
      commonMsg.setToParty(msg.getToParty());
      commonMsg.setToService(msg.getToService());
      
      Action messageAction = msg.getAction();
      if (messageAction != null) {
        commonMsg.setMessageInterface(messageAction.getName());
        commonMsg.setMessageInterfaceNamespace(messageAction.getType());
      }

      Map <MessagePropertyKey, String> propertyMap = new HashMap<>();
      Set<MessagePropertyKey> propertyKeys = msg.getMessagePropertyKeys();
      MessagePropertyKey propertyKey = null;
      // Attributes stay null when the message has no properties. getITSAMXIDynamicAttributes then
      // returns an empty list.
      if (propertyKeys != null && propertyKeys.size() > 0) { //if there is any properties
        for (Iterator<MessagePropertyKey> iter = propertyKeys.iterator(); iter.hasNext();) {
          propertyKey = iter.next();
          propertyMap.put(propertyKey, msg.getMessageProperty(propertyKey));
        }
        commonMsg.setMessageAttributes(propertyMap);
      }
      
      XMLPayload document = null;
      // A message whose document cannot be read still yields a CommonMessage; the payload is then
      // left null and the failure is traced.
      try {
        document = msg.getDocument();
      } catch (RuntimeException e) {
        location.traceThrowableT(400, "Message with id: " +msg.getMessageId()+"doesn't have payload", e);
      } 
      commonMsg.setPayload(document);
      
      // The array is sized only after the iterator is fully read. If iteration throws, attachments
      // stays null and any attachments read so far are dropped, so getAttachmentsCount then
      // returns 0.
      List <Payload> attachmentList = new LinkedList<>();
      Payload []attachments = null;
      Payload attachment = null;
      try {
        for (Iterator iter = msg.getAttachmentIterator(); iter.hasNext();) {
          attachment = (Payload) iter.next();
          attachmentList.add(attachment);
        }        
        attachments =  new Payload[attachmentList.size()];
      } catch (RuntimeException e) {
        location.traceThrowableT(400, "Message with id: " +msg.getMessageId()+"doesn't have attachents", e);
      } 
      if (attachments != null) {
        attachmentList.toArray(attachments);
      }

      commonMsg.setAttachments(attachments);
	  } else { 
//no message available, header data is taken from the message data
	    commonMsg.setFromParty(messageData.getFromParty());
	    commonMsg.setFromService(messageData.getFromService());
	    commonMsg.setToParty(messageData.getToParty());
	    commonMsg.setToService(messageData.getToService());
	  }
	  
	  return commonMsg;
	}

/**
 * Returns runtime CommonMessage composed out of the 
 * MessageVersion object.
 * @param msgVersion including all message data
 * @param msgType from type of message
 * @param qualityOfService
 *          type of QOS as attribute from query
 * @return CommonMessage composed out of MessageVersion
 */
public static CommonMessage createCommonMessageFromMessageVersion(
		  MessageVersion msgVersion, String msgType, String qualityOfService)
	  {
	    CommonMessage commonMsg = new CommonMessage();
	      
	    commonMsg.setQualityOfService(qualityOfService);
	    commonMsg.setMessageType(msgType);
	    commonMsg.setMsgVersion(msgVersion);
	    // msgVersion must not be null; it is dereferenced before any check.
	    commonMsg.setMsgVersionInfo(msgVersion.getMessageVersionInfo());
	      
	    MessageHeader messageH = msgVersion.getMessageHeader();
	    setMessageHeaderInformation(commonMsg, messageH);
	    commonMsg.setMessageAttributes(msgVersion.getMessageProperties());
	      
	    XMLPayload payload = msgVersion.getMainPayload();
	    // A null main payload leaves the payload unset, so isPayloadNull reports true.
	    if (payload != null)
	    {
	      commonMsg.setPayload(payload);
	    }
	      
	    commonMsg.setAttachments(msgVersion.getAttachments());
	    return commonMsg;
	  }

/**
 * Returns archived CommonMessage composed out of the 
 * MessageLogVersion object.
 * @param archivedMessageLogVersion 
 *           including message log version
 * @param qualityOfService
 *          type of QOS as attribute from query
 * @return CommonMessage composed out of MessageLogVersion
 */
public static CommonMessage createCommonMessageFromArchivedMessageLogVersion(
		  MessageLogVersion archivedMessageLogVersion, String qualityOfService)
	  {
	    CommonMessage commonMsg = new CommonMessage();
	      
	    commonMsg.setQualityOfService(qualityOfService);
	    // This factory always marks the result as archived, whatever the source.
	    commonMsg.setMessageType(ARCHIVED_MSG);  
	    commonMsg.setMsgLogVersion(archivedMessageLogVersion);
	      
	    // archivedMessageLogVersion must not be null, and its header must not be null either.
	    MessageHeader messageH = archivedMessageLogVersion.getMessageHeader();
	    setMessageHeaderInformation(commonMsg, messageH);
	    commonMsg.setMessageAttributes(archivedMessageLogVersion.getMessageProperties());
	      
	    Payload payload = archivedMessageLogVersion.getMainPayload();
	    if (payload != null)
	    {
	      commonMsg.setPayload(payload);
	    }
	      
	    commonMsg.setAttachments(archivedMessageLogVersion.getAttachments());
	    return commonMsg;
	  }
	
	/**
	 * Creates SAP_ITSAMXIAdapterMessageData representation of 
	 * current message. 
	 * @param leadingVersion
	 * 			if this is non-leading version it is needed
	 *          to take some attributes from leading version
	 * @return SAP_ITSAMXIAdapterMessageData representation of current message
	 */
	public SAP_ITSAMXIAdapterMessageData mapToAdapterMessageData(
			SAP_ITSAMXIAdapterMessageData leadingVersion) {
		SAP_ITSAMXIAdapterMessageData adapterMessageData = null;
		// The leading flag wins over the log flag when both are set. In this branch messageType
		// must not be null, since equals is called on it.
		if (isLeadingVersion()) {
			adapterMessageData = MapToSAP_ITSAMXIAdapterMessageData
					.mapMessageDataForLeadingMessage(getMessageData(),
							getMsgVersionInfo(), messageType.equals(ARCHIVED_MSG));
		} else if (isLogVersion()) {
			// Archived log versions are mapped from the stored log version; runtime log versions
			// are mapped from the message data instead.
			if (getMessageType().equals(ARCHIVED_MSG)) {
				adapterMessageData = MapToSAP_ITSAMXIAdapterMessageData
						.mapMessageDataForArchivedMessageLogVersion(getMsgLogVersion());
			} else {
				adapterMessageData = MapToSAP_ITSAMXIAdapterMessageData
						.mapMessageDataForLoggedMessage(getMessageData());
			}
		} else {
			// A non-leading, non-log version takes some attributes from the given leading version,
			// so the leading version should be mapped first.
			adapterMessageData = MapToSAP_ITSAMXIAdapterMessageData
					.mapMessageDataForVersionMessage(getMsgVersion(),
							getMsgVersionInfo(), leadingVersion);
		}

		return adapterMessageData;
	}
	
	/**
	 * Map to a TransferMessageOut
	 * @param TransferMessageQuery query identifying the message and its version
	 */
	public SAP_ITSAMXITransferMessageOut mapToTransferMessageOut(SAP_ITSAMXITransferMessageQuery TransferMessageQuery)
	    {
	        // Only used as the trace context for the two trace calls in this method.
	        final String SIGNATURE = "retrieveTransferMessage(SAP_ITSAMXITransferMessageQuery TransferMessageQuery) : SAP_ITSAMXITransferMessageOut";

	          SAP_ITSAMXITransferMessageOut messageOut = new SAP_ITSAMXITransferMessageOut();
	          String strOperationFailedMessage = null;

	          boolean isArchive = TransferMessageQuery.getIsArchive();
	          // The query must carry a message key and a version. The process ID must name a
	          // MessageDirection constant, or valueOf throws IllegalArgumentException before any
	          // error handling.
	          MessageKey msgKey = new MessageKey(TransferMessageQuery.getQueryMessageKey().getMessageID(), MessageDirection.valueOf(TransferMessageQuery.getQueryMessageKey().getProcessID() ) );
	          String version = TransferMessageQuery.getQueryMessageVersion().getVersion();
	          int versionNumber = -1;
	          int latestVersion = -1;

	          try
	          {
	              versionNumber = Integer.parseInt(version);
	          }
	          catch (NumberFormatException e)
	          {
	        	  location.traceThrowableT(100, SIGNATURE, e.getMessage(), e);
	          }

	          try
	          {
	              // The latest version is looked up only for a parsable number. Archived and
	              // runtime messages are asked through different accesses, chosen by the query's
	              // archive flag.
	              if (versionNumber != -1)
	              {
	                  MessageVersionInfo latestInfo = isArchive ? APIAccessFactory.getAPIAccess().getArchiveAccess().getArchivedMessageVersionInfo(msgKey) : APIAccessFactory.getAPIAccess().getVersionAccess().getMessageVersionInfo(msgKey);

	                  latestVersion = latestInfo.getVersionNumber();
	              }

	              // An unparsable version leaves both versionNumber and latestVersion at -1, so
	              // the request falls into this branch and is served as the latest version. For
	              // example, "abc" gives -1 == -1. A number that differs from the stored latest
	              // one is read as an older version instead.
	              if (versionNumber == latestVersion)
	              {
	                  Message message = null;
	                  MessageData messageData = null;

	                  if (isArchive)
	                  {
	                      message = APIAccessFactory.getAPIAccess().getArchiveAccess().getArchivedMessage(msgKey);
	                      messageData = APIAccessFactory.getAPIAccess().getArchiveAccess().getArchivedMessageData(msgKey);
	                  }
	                  else
	                  {
	                      message = APIAccessFactory.getAPIAccess().getMessageAccess().getMessage(msgKey);
	                      messageData = APIAccessFactory.getAPIAccess().getMessageAccess().getMessageData(msgKey);

	                      // For a runtime message that is a log entry, or that is not persistent
	                      // but has logged versions, both message and data are replaced by the
	                      // logged copy for the requested version string. Each call here and the
	                      // lookups above may throw MessagingException, which is turned into a
	                      // failure text below.
	                      if(messageData != null && (messageData.isLog() || (!messageData.isPersistent() && APIAccessFactory.getAPIAccess().getMessageLoggerAccess().getMessageCount(msgKey) != 0)))
	                      {
	                          message = APIAccessFactory.getAPIAccess().getMessageLoggerAccess().getMessage(msgKey, version);
	                          messageData = APIAccessFactory.getAPIAccess().getMessageLoggerAccess().getMessageData(msgKey,version);
	                      }
	                  }

	                  // Only messageData decides success here; message may still be null and is
	                  // passed on as it is.
	                  if (messageData != null)
	                  {
	                      MapToSAP_ITSAMXITransferMessageOut.mapMessageDataToOut(messageData, message, messageOut);
	                  }
	                  else
	                    //messageData == null
	                  {
	                      // error in message query
	                      strOperationFailedMessage = "For message" + msgKey + "missing Message Data";
	                  }
	              }
	              else
	                //the message version is not the latest version
	              {
	                  // A null result for an older version is reported as a failure text rather
	                  // than thrown.
	                  MessageVersion messageVersion = isArchive ? APIAccessFactory.getAPIAccess().getArchiveAccess().getArchivedMessageVersion(msgKey, versionNumber) : APIAccessFactory.getAPIAccess().getVersionAccess().readMessageVersion(msgKey, versionNumber);

	                  if (messageVersion != null)
	                  {
	                      MapToSAP_ITSAMXITransferMessageOut.mapMessageVersionToOut(messageVersion, messageOut);
	                  }
	                  else
	                  {
	                      // error in message query
	                      strOperationFailedMessage = "For message" + msgKey + "missing Version Number" + versionNumber;
	                  }
	              }
	          }
	          catch (MessagingException ex)
	          {
	              strOperationFailedMessage = ex.getMessage();
	        	  location.traceThrowableT(100, SIGNATURE, strOperationFailedMessage, ex);
	          }

	          // A processing message is attached only when some step set a failure text. On
	          // success the output carries no processing message.
	          if (strOperationFailedMessage != null)
	          {
	        	  SAP_ITSAMXIProcessingMessage procMsg = new SAP_ITSAMXIProcessingMessage();
	        	  procMsg.setCode(6);
	              procMsg.setMessage(strOperationFailedMessage);
	              messageOut.setOutProcessingMessage(procMsg);
	          }

	          
	          return messageOut;
	    }
	
	/**
	 * Copies the parties, services and, when an action is present, the interface name and
	 * namespace. Without an action, the interface fields keep their previous values.
	 */
	private static void setMessageHeaderInformation(
			CommonMessage commonMsg, MessageHeader messageH) {
		commonMsg.setFromParty(messageH.getFromParty());
		commonMsg.setFromService(messageH.getFromService());
		commonMsg.setToParty(messageH.getToParty());
		commonMsg.setToService(messageH.getToService());

		Action messageAction = messageH.getAction();
		if (messageAction != null) {
			commonMsg.setMessageInterface(messageAction.getName());
			commonMsg.setMessageInterfaceNamespace(messageAction.getType());
		}
	}
}
