/*
 * Copies the data of a stored message into a SAP_ITSAMXITransferMessageOut from one of two
 * sources: a MessageVersion, or a MessageData with an optional Message. Both static methods fill
 * the output section by section: main attributes (interface, one sender, one receiver), dynamic
 * attributes from message properties, the main XML payload as hex text, a version record and a
 * fixed processing message. The MessageVersion method also adds attachment summaries. The main
 * attribute, version and processing message are always set, while sections with no source data (no
 * properties, no payload, no attachments) are not set at all, so the passed-in object keeps
 * whatever it held there. Nothing is kept between calls; all results go through setters on the
 * given output object.
 */
package com.sap.aii.mdt.util.message.temp;

import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIAttachmentInfo;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIDynamicAttribute;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIMainAttribute;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIMessageInterface;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIMessageParty;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIMessagePayload;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIMessageVersion;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIProcessingMessage;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITReceiver;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITSender;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITransferMessageOut;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import com.sap.engine.interfaces.messaging.api.version.MessageVersion;
import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Util to map message objects to SAP_ITSAMXITransferMessageOut.
 * 
 */

public class MapToSAP_ITSAMXITransferMessageOut {

    private final static Location location = Location.getLocation(MapToSAP_ITSAMXITransferMessageOut.class);

	/**
     * Maps a {@link MessageVersion} to a {@link SAP_ITSAMXITransferMessageOut}
     * 
     * @param messageVersion {@link MessageVersion} to be mapped.
     * @param messageOut {@link SAP_ITSAMXITransferMessageOut} to get the mapped data.
     * 
     */
    
    public static void mapMessageVersionToOut(MessageVersion messageVersion, SAP_ITSAMXITransferMessageOut messageOut) {

    	//Main Attributes
        MessageHeader messageHeader = messageVersion.getMessageHeader();
        // The main attribute is always created and set on the output, even when the header is
        // null; in that case it carries only the send time.
        SAP_ITSAMXIMainAttribute mainAttr = new SAP_ITSAMXIMainAttribute();
        if (messageHeader != null) {
            //Map information to MainAttributes
            //Map interface from MessageHeader to mainAttr
            Action action = messageHeader.getAction();
            // The interface name comes from the action name and the namespace from the action
            // type; with no action, no interface is set.
            if (action != null) {
            	SAP_ITSAMXIMessageInterface messInterface = new SAP_ITSAMXIMessageInterface();
            	messInterface.setName(action.getName());
            	messInterface.setNamespace(action.getType());
                mainAttr.setMainMessageInterface(messInterface);
            }
            //Map sender from MessageHeader to mainAttr
            SAP_ITSAMXITSender sender = new SAP_ITSAMXITSender();
            Party fParty = messageHeader.getFromParty();
            if (fParty != null) {
            	SAP_ITSAMXIMessageParty party = new SAP_ITSAMXIMessageParty();
            	party.setName(fParty.getName());
                sender.setMessageParty(party);
            }
            Service fService = messageHeader.getFromService();
            if (fService != null)
                sender.setService(fService.getName());
            mainAttr.setMainSender(sender);
            //Map receiver from MessageHeader to mainAttr
            SAP_ITSAMXITReceiver receiver = new SAP_ITSAMXITReceiver();
            Party tParty = messageHeader.getToParty();
            if (tParty != null) {
            	SAP_ITSAMXIMessageParty party = new SAP_ITSAMXIMessageParty();
            	party.setName(tParty.getName());
                receiver.setMessageParty(party);
            }
            Service tService = messageHeader.getToService();
            if (tService != null)
                receiver.setService(tService.getName());
            // The header yields a single to-party and to-service, so the receiver list is always a
            // one-element array.
            mainAttr.setMainReceiver(new SAP_ITSAMXITReceiver[]{ receiver });
        }
        //Map Time Sent from messageVersionInfo to mainAttr
        mainAttr.setTimeSent(messageVersion.getMessageVersionInfo().getCreationDate());
        messageOut.setOutMainAttribute(mainAttr);

        //Map Dynamic Attributes
        Map propertyMap;
        // A RuntimeException while reading properties is caught and treated like having no
        // properties, so the rest of the mapping still runs and only the dynamic attribute table
        // is left unset.
        try {
            propertyMap = messageVersion.getMessageProperties();
        } catch (RuntimeException e) {
            propertyMap = null;
        }
        
        if (propertyMap != null && !propertyMap.isEmpty()) {
        	
        	if (!propertyMap.isEmpty()) {
	            // The array is sized to the whole map, but index advances only for entries copied
	            // below. For example, with five entries of which two have non-String values, slots
	            // 0 to 2 are filled and slots 3 and 4 stay null.
	            SAP_ITSAMXIDynamicAttribute[] dynAttr = new SAP_ITSAMXIDynamicAttribute[propertyMap.size()];
	            int index = 0;
	            Set keySet = propertyMap.keySet();
	            for (Iterator keyIt = keySet.iterator(); keyIt.hasNext();) {
	                Object key = keyIt.next();
	                // Only keys of type MessagePropertyKey whose value is a String become
	                // attributes; any other entry is skipped.
	                if (key instanceof MessagePropertyKey) {
	                    MessagePropertyKey propertyKey = (MessagePropertyKey)key;
	                    Object value = propertyMap.get(propertyKey);
	                    if (value instanceof String){
	                    	dynAttr[index] = new SAP_ITSAMXIDynamicAttribute();
	                    	dynAttr[index].setName(propertyKey.getPropertyName());
	                    	dynAttr[index].setNamespace(propertyKey.getPropertyNamespace());
	                    	dynAttr[index].setValue(((String)value));
	                    	index++;
	                    }
	                }
	            }
	            messageOut.setOutDynamicAttributeTab(dynAttr);
        	}
        }
                
        //Map MessagePayload
        XMLPayload xMLPayload = messageVersion.getMainPayload();
        // Without a main payload, no payload table is set on the output.
        if (xMLPayload != null) {
            SAP_ITSAMXIMessagePayload payload = new SAP_ITSAMXIMessagePayload();
            payload.setContentType(xMLPayload.getContentType());
            payload.setName(xMLPayload.getName());
            // The type is fixed to "M" for the main payload; the payload's description goes into
            // characterization and its encoding string into the href field.
            payload.setType("M");
            payload.setCharacterization(xMLPayload.getDescription());
            payload.setHref(xMLPayload.getEncoding());
            // The content bytes travel as hex text, two characters per byte, so a 1,000-byte
            // document becomes a 2,000-character string.
            String hexPayload = Hex.encode(xMLPayload.getContent());
            payload.setPayload(hexPayload);
            messageOut.setOutMessagePayloadTab(new SAP_ITSAMXIMessagePayload[]{payload});
        }
        
        //Map to MessageVersion
        String caption = messageVersion.getMessageVersionInfo().getStage();
        // The stage is passed as the second constructor argument and the other three as null.
        SAP_ITSAMXIMessageVersion outMsgVersion = new SAP_ITSAMXIMessageVersion(null, caption, null, null);
        outMsgVersion.setProtocol(messageVersion.getMessageProtocol());
        
        //Take the version number from the message version info
        outMsgVersion.setVersion(new Integer(messageVersion.getMessageVersionInfo().getVersionNumber()).toString());
        //now set the version
        messageOut.setOutMessageVersion(outMsgVersion);

        //Map ProcessingMessage
        SAP_ITSAMXIProcessingMessage procMsg = new SAP_ITSAMXIProcessingMessage();
        // The processing message is the same constant for every call (code 0, area PERSIST,
        // category XIServer, text "Message Loaded"), independent of the message's content or
        // state.
        procMsg.setCode(0);
        procMsg.setArea("PERSIST");
        procMsg.setCategoy("XIServer");
        procMsg.setMessage("Message Loaded");
        messageOut.setOutProcessingMessage(procMsg);

        //Map MessageAttachment
        Payload[] attachments = messageVersion.getAttachments();
        // Null or empty attachments leave the attachment info unset; otherwise there is one info
        // entry per attachment, in the same order.
        if (attachments != null && attachments.length > 0) {
            SAP_ITSAMXIAttachmentInfo[] attachmentsInfo = new SAP_ITSAMXIAttachmentInfo[attachments.length];
            for (int i=0; i < attachments.length; i++) {
                attachmentsInfo[i] = new SAP_ITSAMXIAttachmentInfo();
                attachmentsInfo[i].setName(attachments[i].getName());
                attachmentsInfo[i].setContentType(attachments[i].getContentType());
                // The size is the content length in bytes, or 0 when an attachment has no content.
                attachmentsInfo[i].setSize(attachments[i].getContent() != null ? attachments[i].getContent().length:0L);
            }
            messageOut.setAttachmentsInfo(attachmentsInfo);
        }
    }
    
    /**
     * Maps a {@link MessageData} to a {@link SAP_ITSAMXITransferMessageOut}
     * 
     * @param messageData {@link MessageData} to be mapped.
     * @param message {@link Message} providing dynamic attributes and payload, may be null.
     * @param messageOut {@link SAP_ITSAMXITransferMessageOut} to get the mapped data.
     * 
     */
    
    public static void mapMessageDataToOut(MessageData messageData, Message message, SAP_ITSAMXITransferMessageOut messageOut) {
		
        //Map Main attributes
        SAP_ITSAMXIMainAttribute mainAttr = new SAP_ITSAMXIMainAttribute();
        // This is the same main attribute mapping as for a MessageVersion, but read directly from
        // the MessageData, so there is no header null check and no send time is set.
        Action action = messageData.getAction();
        if (action != null) {
        	SAP_ITSAMXIMessageInterface messInterface = new SAP_ITSAMXIMessageInterface();
        	messInterface.setName(action.getName());
        	messInterface.setNamespace(action.getType());
            mainAttr.setMainMessageInterface(messInterface);
        }
        SAP_ITSAMXITSender sender = new SAP_ITSAMXITSender();
        Party fParty = messageData.getFromParty();
        if (fParty != null) {
        	SAP_ITSAMXIMessageParty party = new SAP_ITSAMXIMessageParty();
        	party.setName(fParty.getName());
            sender.setMessageParty(party);
        }
        Service fService = messageData.getFromService();
        if (fService != null)
            sender.setService(fService.getName());
        mainAttr.setMainSender(sender);
        SAP_ITSAMXITReceiver receiver = new SAP_ITSAMXITReceiver();
        Party tParty = messageData.getToParty();
        if (tParty != null) {
        	SAP_ITSAMXIMessageParty party = new SAP_ITSAMXIMessageParty();
        	party.setName(tParty.getName());
            receiver.setMessageParty(party);
        }
        Service tService = messageData.getToService();
        if (tService != null)
            receiver.setService(tService.getName());
        // Like the MessageVersion mapping, exactly one receiver is wrapped in a one-element array.
        mainAttr.setMainReceiver(new SAP_ITSAMXITReceiver[]{ receiver });
        messageOut.setOutMainAttribute(mainAttr);
        
        //Map DynamicAttribute
		Set<MessagePropertyKey> propertyKeys = null;
		
        // Properties come only from the optional Message; with no Message, or when reading the
        // keys throws a RuntimeException, no dynamic attribute table is set.
        if (message != null) {
        	try{
        		propertyKeys = message.getMessagePropertyKeys();
        	}catch (RuntimeException e) {
        		propertyKeys = null;
        	}
        }
        
        if (propertyKeys != null) {
            // Here every key gets an entry, so the array is filled to its end. Each value is
            // whatever getMessageProperty returns for that key, with no type filter.
            SAP_ITSAMXIDynamicAttribute dynAttr[] = new SAP_ITSAMXIDynamicAttribute[propertyKeys.size()];
        	MessagePropertyKey propKey;
        	String Value;
        	int dynIndex = 0;
        	Iterator iter = propertyKeys.iterator();
        	while (iter.hasNext()){
        		dynAttr[dynIndex] = new SAP_ITSAMXIDynamicAttribute();
            	// The cast relies on the Set holding only MessagePropertyKey elements, as its
            	// declared type states.
            	propKey = (MessagePropertyKey)iter.next();
            	Value = message.getMessageProperty(propKey);

            	dynAttr[dynIndex].setValue(Value);
            	dynAttr[dynIndex].setNamespace(propKey.getPropertyNamespace());
            	dynAttr[dynIndex].setName(propKey.getPropertyName());
            	dynIndex++;
        	}
        	messageOut.setOutDynamicAttributeTab(dynAttr);
        }
        
        //Map MessagePayload
        XMLPayload xMLPayload = null;
        // The payload is the Message's document, mapped exactly as in the MessageVersion case;
        // without a Message, no payload table is set.
        if(message !=null){
        	xMLPayload = message.getDocument();
        }
        if (xMLPayload != null) {
            SAP_ITSAMXIMessagePayload payload = new SAP_ITSAMXIMessagePayload();
            payload.setContentType(xMLPayload.getContentType());
            payload.setName(xMLPayload.getName());
            payload.setType("M");
            payload.setCharacterization(xMLPayload.getDescription());
            payload.setHref(xMLPayload.getEncoding());
            String hexPayload = Hex.encode(xMLPayload.getContent());
            payload.setPayload(hexPayload);
            messageOut.setOutMessagePayloadTab(new SAP_ITSAMXIMessagePayload[]{payload});
        }

        //Map to MessageVersion
        SAP_ITSAMXIMessageVersion outMsgVersion = new SAP_ITSAMXIMessageVersion();
        outMsgVersion.setProtocol(messageData.getProtocol());
        outMsgVersion.setVersion(new Integer(messageData.getVersionNumber()).toString());
        //now set the version
        messageOut.setOutMessageVersion(outMsgVersion);

        //Map ProcessingMessage
        SAP_ITSAMXIProcessingMessage procMsg = new SAP_ITSAMXIProcessingMessage();
        // This is the same constant processing message as in the MessageVersion mapping.
        procMsg.setCode(0);
        procMsg.setArea("PERSIST");
        procMsg.setCategoy("XIServer");
        procMsg.setMessage("Message Loaded");
        messageOut.setOutProcessingMessage(procMsg);

        //Map MessageAttachment
        SAP_ITSAMXIAttachmentInfo attachmentInfo = null;
        Attachment attachment = null;
    }

}
