/*
 * Builds monitor data objects of type SAP_ITSAMXIAdapterMessageData from messaging API objects: a
 * live or archived message, a logged message, a stored message version, or an archived log
 * version. Each public method creates a new data object, copies scalar attributes, adds sender
 * party, receiver party and interface sub-objects, and sets the restartable, cancelable and
 * editable flags as text. Version mapping reads the message ID and times from leading-message data
 * produced earlier, so the leading message must be mapped first. API statuses go through a private
 * converter into the monitor's status type. The class has no fields, so calls share no state.
 */
package com.sap.aii.mdt.util.message.temp;

import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageData;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMessageInterface;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMessageParty;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogVersion;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.version.CreationType;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import com.sap.engine.interfaces.messaging.api.version.MessageVersion;
import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;

import java.util.Date;

/**
 * This is a temporary implementation to help you gaining access to message attributes. 
 * Some of the elements of SAP_ITSAMXIAdapterMessageData are not filled.
 *
 */
public class MapToSAP_ITSAMXIAdapterMessageData
{
	/**
	 * Maps a message and, optionally, its version info. The isArchive flag and the message's log
	 * flag decide how status and version are filled. Restartable and cancelable are derived from
	 * the status, and editable from status and protocol together.
	 */
	public static SAP_ITSAMXIAdapterMessageData mapMessageDataForLeadingMessage(MessageData message,
						MessageVersionInfo messageVersionInfo, boolean isArchive)
	{	
		//map message attributes
		SAP_ITSAMXIAdapterMessageData messageData = new SAP_ITSAMXIAdapterMessageData();
		// Holds the single value used for both restartable and cancelable. It stays "No" unless
		// the status check further down switches it to "Yes".
		String admin_act = "No";
		
		//Without a MessageVersionInfo the admin user and the edit flag are not filled.
		if(messageVersionInfo != null){
			String user = messageVersionInfo.getCreationUser();
			messageData.setAdminUser(user);
			boolean wasEdit = false;
			// Only the EDITOR creation type counts as edited; every other creation type leaves
			// wasEdit false.
			if(messageVersionInfo.getCreationType() == CreationType.EDITOR){
				wasEdit = true;
			}
			messageData.setWasEdit(wasEdit);
		}
		
		messageData.setConnectionName(message.getConnectionName());
		messageData.setCorrelationID(message.getCorrelationID());
		messageData.setCredential(message.getCredential());
		// The message key and its direction, the type and the delivery semantics are not
		// null-checked, so a null value in any of them throws a NullPointerException.
		messageData.setDirection(message.getMessageKey().getDirection().toString());
		Date dSentReceiveTime = message.getSentReceiveTime();
		if(dSentReceiveTime!=null){
			// A new Date is built from the milliseconds, so the data object does not hold the
			// message's own mutable Date instance. A null time leaves start time unset.
			Date dStartTime = new Date(dSentReceiveTime.getTime());
			messageData.setStartTime(dStartTime);
		}
		Date dTransmitDeliverTime = message.getTransmitDeliverTime();
		if(message.getTransmitDeliverTime()!= null){
			// Same copy as for the start time; a null transmit time leaves end time unset.
			Date dEndTime = new Date(dTransmitDeliverTime.getTime());
			messageData.setEndTime(dEndTime);
		}
		messageData.setErrorCategory(message.getErrorCategory());
		messageData.setErrorCode(message.getErrorCode());
		messageData.setMessageID (message.getMessageKey().getMessageId());
		// The type's text is trimmed of surrounding whitespace before it is stored.
		messageData.setMessageType(message.getType().toString().trim());
		messageData.setProtocol(message.getProtocol());
		messageData.setQualityOfService(message.getDeliverySemantics().toString());
		// A missing transport is shown as the literal "n/a" rather than left null.
		messageData.setTransport((message.getTransport())!=null?message.getTransport().toString():"n/a");
		messageData.setReferenceID(message.getRefToMsgID());
		messageData.setSequenceID(message.getSequenceID());
		messageData.setSequenceNumber((long) message.getSequenceNumber());
		messageData.setScenarioIdentifier(message.getScenarioIdentifier());
		messageData.setSerializationContext(message.getSerializationContext());
		// Archived messages and non-log messages get a converted status and a numeric version, so
		// version number 3 becomes "3". A log entry of a live message gets the stage as its
		// version instead.
		if (isArchive || !message.isLog()) {
		  int versNum;
		  
			// The converter returns null for a status it does not list, including null, so the
			// status can stay null in this branch.
			messageData.setStatus(convertMessageBeanStatusText(message.getStatus()));
		  // fill version attribute
			versNum = message.getVersionNumber();
		  messageData.setVersion(Integer.toString(versNum));
		}  
		else {
			// A log entry without a status is marked with the fixed text "logVersion" instead of a
			// null status.
			if (message.getStatus() == null)
		  messageData.setStatus("logVersion");
			else
			  messageData.setStatus(convertMessageBeanStatusText(message.getStatus())); 
		  messageData.setVersion(message.getStage());
		}
		messageData.setEndpoint(message.getAddress());
		messageData.setHeaders(message.getHeaders());
		long lValidUntil = message.getValidUntil();
		// Only a positive millisecond value is treated as a set expiry; zero or a negative value
		// leaves validUntil unset.
		if(lValidUntil>0){
			messageData.setValidUntil(new Date(lValidUntil));
		}
	    MessageStatus status = message.getStatus();
	    // Editable needs both a NON_DELIVERED status and the protocol "XI" in any letter case, so
	    // "xi" also qualifies. A null protocol gives false because equalsIgnoreCase returns false
	    // for null.
	    boolean isEditable = MessageStatus.NON_DELIVERED.equals(status) && ("XI".equalsIgnoreCase(message.getProtocol()));
	    messageData.setEditable(Boolean.toString(isEditable));
	    
	    // HOLDING, WAITING, NON_DELIVERED and TO_BE_DELIVERED make the message restartable and
	    // cancelable. For example, DELIVERED or FAILED leaves both flags at "No".
	    if (MessageStatus.HOLDING.equals(status) || MessageStatus.WAITING.equals(status) || 
	    	  MessageStatus.NON_DELIVERED.equals(status) || MessageStatus.TO_BE_DELIVERED.equals(status))
		  admin_act = "Yes";
		messageData.setRestartable(admin_act);
	    messageData.setCancelable(admin_act);
		
		Service fromService = message.getFromService();
		if (fromService != null)
			messageData.setSenderName(fromService.getName());
	    Service toService = message.getToService();
	    if (toService != null)
		    messageData.setReceiverName(toService.getName());
	    
	    Party fromParty = message.getFromParty();
		// A party object is always attached, even when the message has no party, so readers get an
		// empty party rather than null.
		SAP_ITSAMXIMessageParty senderParty = new SAP_ITSAMXIMessageParty();
		if(fromParty!=null){
			senderParty.setAgency(fromParty.getType());
			senderParty.setName(fromParty.getName());
	    }
		messageData.setMsgDataSenderParty(senderParty);
		
	    Party toParty = message.getToParty();
		SAP_ITSAMXIMessageParty recvParty = new SAP_ITSAMXIMessageParty();
		if(toParty!=null){
			recvParty.setAgency(toParty.getType());
	        recvParty.setName(toParty.getName());
	    }
		messageData.setMsgDataReceiverParty(recvParty);
		
	    Action messAction = message.getAction();
		// The action's name becomes the interface name and its type becomes the namespace. An
		// empty interface is attached when there is no action.
		SAP_ITSAMXIMessageInterface messInterface = new SAP_ITSAMXIMessageInterface();
		if (messAction!=null) {
	        messInterface.setName(messAction.getName());		
	        messInterface.setNamespace(messAction.getType());
	    }
		messageData.setMsgDataMessInterface(messInterface);
		
		return messageData;
	}
	
	/**
	 * Maps a logged message with fixed values: no admin actions, never editable, the stage as
	 * version, and no admin user or edit flag. The remaining attributes are copied exactly as for
	 * a leading message.
	 */
	public static SAP_ITSAMXIAdapterMessageData mapMessageDataForLoggedMessage(MessageData message)
	{	
		//map message attributes
		SAP_ITSAMXIAdapterMessageData messageData = new SAP_ITSAMXIAdapterMessageData();
		
		messageData.setVersion(message.getStage());
		messageData.setEditable("false");
		// A log entry without a status gets "logVersion"; otherwise the status is converted, which
		// can still give null for an unlisted status.
		if (message.getStatus() == null)
		   messageData.setStatus("logVersion");
		else	
	       messageData.setStatus(convertMessageBeanStatusText(message.getStatus()));
		messageData.setRestartable("No");
		messageData.setCancelable("No");
		
		messageData.setConnectionName(message.getConnectionName());
		messageData.setCorrelationID(message.getCorrelationID());
		messageData.setCredential(message.getCredential());
		messageData.setDirection(message.getMessageKey().getDirection().toString());
		Date dSentReceiveTime = message.getSentReceiveTime();
		if(dSentReceiveTime!=null){
			Date dStartTime = new Date(dSentReceiveTime.getTime());
			messageData.setStartTime(dStartTime);
		}
		Date dTransmitDeliverTime = message.getTransmitDeliverTime();
		if(message.getTransmitDeliverTime()!= null){
			Date dEndTime = new Date(dTransmitDeliverTime.getTime());
			messageData.setEndTime(dEndTime);
		}
		messageData.setErrorCategory(message.getErrorCategory());
		messageData.setErrorCode(message.getErrorCode());
		messageData.setMessageID (message.getMessageKey().getMessageId());
		messageData.setMessageType(message.getType().toString().trim());
		messageData.setProtocol(message.getProtocol());
		messageData.setQualityOfService(message.getDeliverySemantics().toString());
		messageData.setTransport((message.getTransport())!=null?message.getTransport().toString():"n/a");
		messageData.setReferenceID(message.getRefToMsgID());
		messageData.setSequenceID(message.getSequenceID());
		messageData.setSequenceNumber((long) message.getSequenceNumber());
		messageData.setScenarioIdentifier(message.getScenarioIdentifier());
		messageData.setSerializationContext(message.getSerializationContext());
		messageData.setEndpoint(message.getAddress());
		messageData.setHeaders(message.getHeaders());
		long lValidUntil = message.getValidUntil();
		if(lValidUntil>0){
			messageData.setValidUntil(new Date(lValidUntil));
		}
	    
		Service fromService = message.getFromService();
		if (fromService != null)
			messageData.setSenderName(fromService.getName());
	    Service toService = message.getToService();
	    if (toService != null)
		    messageData.setReceiverName(toService.getName());
	    
	    Party fromParty = message.getFromParty();
		SAP_ITSAMXIMessageParty senderParty = new SAP_ITSAMXIMessageParty();
		if(fromParty!=null){
			senderParty.setAgency(fromParty.getType());
			senderParty.setName(fromParty.getName());
	    }
		messageData.setMsgDataSenderParty(senderParty);
		
	    Party toParty = message.getToParty();
		SAP_ITSAMXIMessageParty recvParty = new SAP_ITSAMXIMessageParty();
		if(toParty!=null){
			recvParty.setAgency(toParty.getType());
	        recvParty.setName(toParty.getName());
	    }
		messageData.setMsgDataReceiverParty(recvParty);
		
	    Action messAction = message.getAction();
		SAP_ITSAMXIMessageInterface messInterface = new SAP_ITSAMXIMessageInterface();
		if (messAction!=null) {
	        messInterface.setName(messAction.getName());		
	        messInterface.setNamespace(messAction.getType());
	    }
		messageData.setMsgDataMessInterface(messInterface);
		
		return messageData;
	}
	
	
	/**
	 * Maps one stored version of a message. The version info supplies caption, admin user, edit
	 * flag, status and version, and the header supplies routing data. The message ID and times
	 * come from leadingVersion, which must not be null.
	 */
	public static SAP_ITSAMXIAdapterMessageData mapMessageDataForVersionMessage(MessageVersion msgVersion,
					MessageVersionInfo msgVersionInfo, SAP_ITSAMXIAdapterMessageData leadingVersion)
	{
		SAP_ITSAMXIAdapterMessageData messageData = null;
		// Without a MessageVersionInfo an empty data object is used.
		if(msgVersionInfo != null){
			String caption = msgVersionInfo.getStage();
			// The stage serves as the caption passed to the constructor; the other two constructor
			// arguments are left null.
			messageData = new SAP_ITSAMXIAdapterMessageData(caption, null, null);
			messageData.setAdminUser(msgVersionInfo.getCreationUser());
			boolean wasEdit = false;
			if(msgVersionInfo.getCreationType() == CreationType.EDITOR){
				wasEdit = true;
			}
			if (msgVersionInfo.getMessageStatus() != null) {
				// This status is the API status's own text and is not passed through the
				// converter, unlike the status of a leading message.
				messageData.setStatus(msgVersionInfo.getMessageStatus().toString());
			}
		  // The version number is stored as its decimal text.
		  messageData.setVersion(new Integer(msgVersionInfo.getVersionNumber()).toString());
			messageData.setWasEdit(wasEdit);
		}else{
			// Without version info, the caption, status, version, admin user and edit flag all
			// stay unset.
			messageData = new SAP_ITSAMXIAdapterMessageData();
		}
		
		MessageHeader messageH = msgVersion.getMessageHeader();
		// With no header, none of the sender, receiver, party or interface fields are set, and no
		// empty party objects are attached either.
		if (messageH != null) {
			Service fromService = messageH.getFromService();
			if (fromService != null)
				messageData.setSenderName(fromService.getName());
			Service toService = messageH.getToService();
			if (toService != null)
				messageData.setReceiverName(toService.getName());

			Party fromParty = messageH.getFromParty();
			SAP_ITSAMXIMessageParty senderParty = new SAP_ITSAMXIMessageParty();
			if (fromParty != null) {
				senderParty.setAgency(fromParty.getType());
				senderParty.setName(fromParty.getName());
			}
			messageData.setMsgDataSenderParty(senderParty);

			Party toParty = messageH.getToParty();
			SAP_ITSAMXIMessageParty recvParty = new SAP_ITSAMXIMessageParty();
			if (toParty != null) {
				recvParty.setAgency(toParty.getType());
				recvParty.setName(toParty.getName());
			}
			messageData.setMsgDataReceiverParty(recvParty);

			Action messAction = messageH.getAction();
			SAP_ITSAMXIMessageInterface messInterface = new SAP_ITSAMXIMessageInterface();
			if (messAction != null) {
				messInterface.setName(messAction.getName());
				messInterface.setNamespace(messAction.getType());
			}
			messageData.setMsgDataMessInterface(messInterface);
		}
		// The message ID and times are taken from the already mapped leading message and not from
		// the version object; a null leadingVersion throws here.
		String messagekey = leadingVersion.getMessageID();
		messageData.setMessageID(messagekey);
		
		Date dStartTime = leadingVersion.getStartTime();
		// A null start or end time on the leading data leaves the matching field unset.
		if(dStartTime!=null){

			messageData.setStartTime(dStartTime);
		}

		Date dEndTime = leadingVersion.getEndTime();
		if(dEndTime!=null){
			messageData.setEndTime(dEndTime);
		}

		// only for version messages default values
		messageData.setCancelable("No");
		// Versions are never restartable, cancelable or editable, whatever their status.
		messageData.setRestartable("No");
		messageData.setEditable("false");

		return messageData;
	}
	
    /**
     * Maps an archived log version. The location is used as the version text and the status is
     * fixed to "logVersion". Routing data comes from the header when one is present, and the
     * message ID comes from the log version's key.
     */
    public static SAP_ITSAMXIAdapterMessageData mapMessageDataForArchivedMessageLogVersion(
				MessageLogVersion msgLogVersion){
       SAP_ITSAMXIAdapterMessageData messageData = new SAP_ITSAMXIAdapterMessageData();
       
       // this input value is the location
	   messageData.setVersion(msgLogVersion.getLocation());

		// As with version messages, a null header leaves all routing fields and sub-objects unset.
		MessageHeader messageH = msgLogVersion.getMessageHeader();
		if (messageH != null) {
			Service fromService = messageH.getFromService();
			if (fromService != null)
				messageData.setSenderName(fromService.getName());
			Service toService = messageH.getToService();
			if (toService != null)
				messageData.setReceiverName(toService.getName());

			Party fromParty = messageH.getFromParty();
			SAP_ITSAMXIMessageParty senderParty = new SAP_ITSAMXIMessageParty();
			if (fromParty != null) {
				senderParty.setAgency(fromParty.getType());
				senderParty.setName(fromParty.getName());
			}
			messageData.setMsgDataSenderParty(senderParty);

			Party toParty = messageH.getToParty();
			SAP_ITSAMXIMessageParty recvParty = new SAP_ITSAMXIMessageParty();
			if (toParty != null) {
				recvParty.setAgency(toParty.getType());
				recvParty.setName(toParty.getName());
			}
			messageData.setMsgDataReceiverParty(recvParty);

			Action messAction = messageH.getAction();
			SAP_ITSAMXIMessageInterface messInterface = new SAP_ITSAMXIMessageInterface();
			if (messAction != null) {
				messInterface.setName(messAction.getName());
				messInterface.setNamespace(messAction.getType());
			}
			messageData.setMsgDataMessInterface(messInterface);
		}
		// The message key is not null-checked, so a log version without a key throws here.
		String messageID = msgLogVersion.getMessageKey().getMessageId();
		messageData.setMessageID(messageID);

		// only for version messages default values
		messageData.setCancelable("No");
		messageData.setRestartable("No");
		messageData.setEditable("false");
		// An archived log version is always marked as unedited, with no admin user set.
		messageData.setWasEdit(false);
		messageData.setStatus("logVersion");

		return messageData;
	}
    
    
    /**
     * The converted status as text, or null, which leaves the status of new message data unset,
     * for a status that the converter does not list.
     */
    private static String convertMessageBeanStatusText(MessageStatus status)
	{
		// Returns the name of the converted constant, or null when the converter finds no match.
		com.sap.aii.mdt.api.data.MessageStatus msgStatus = convertMessageBeanStatus(status);
		return msgStatus == null ? null : msgStatus.toString();
	}

    /**
     * Translates an API status into the monitor's status by comparing references in a fixed chain.
     * DELIVERED becomes SUCCESS, FAILED becomes CANCELED and NON_DELIVERED becomes SYSTEM_ERROR.
     * DELIVERING, HOLDING, TO_BE_DELIVERED and WAITING keep their names. Null or any other status
     * returns null.
     */
    private static com.sap.aii.mdt.api.data.MessageStatus convertMessageBeanStatus(MessageStatus status)
	{
		com.sap.aii.mdt.api.data.MessageStatus msgStatus = null;

		if(status == MessageStatus.DELIVERED){
			msgStatus = com.sap.aii.mdt.api.data.MessageStatus.SUCCESS;
		}else if(status == MessageStatus.DELIVERING){
			msgStatus = com.sap.aii.mdt.api.data.MessageStatus.DELIVERING;
		}else if(status == MessageStatus.FAILED){
			msgStatus = com.sap.aii.mdt.api.data.MessageStatus.CANCELED;
		}else if(status == MessageStatus.HOLDING){
			msgStatus = com.sap.aii.mdt.api.data.MessageStatus.HOLDING;
		}else if(status == MessageStatus.NON_DELIVERED){
			msgStatus = com.sap.aii.mdt.api.data.MessageStatus.SYSTEM_ERROR;
		}else if(status == MessageStatus.TO_BE_DELIVERED){
			msgStatus = com.sap.aii.mdt.api.data.MessageStatus.TO_BE_DELIVERED;
		}else if(status == MessageStatus.WAITING){
			msgStatus = com.sap.aii.mdt.api.data.MessageStatus.WAITING;
		}
		
		return msgStatus;
	}

}
