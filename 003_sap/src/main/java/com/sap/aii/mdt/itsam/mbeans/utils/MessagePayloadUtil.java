/*
 * Converts messages held by the messaging persistence layer into transfer-message composite data,
 * and writes edited transfer messages back as new message versions. retrieveTransferMessage builds
 * a message key from the query and compares the requested version number with the latest stored
 * one. It then hands either the current message data or an older message version to one of two
 * private mappers. Both mappers fill the same kind of output object with main attributes, dynamic
 * attributes, a hex-encoded main payload, version info, a processing message and attachment
 * details. saveTransferMessage activates the requested version when no version lock is held, opens
 * the message for editing, overwrites header, properties and main payload from the input, and
 * submits the result as a new version. Both directions use code 0 for success and code 6 for
 * failure.
 */
package com.sap.aii.mdt.itsam.mbeans.utils;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIAttachmentInfo;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIDynamicAttribute;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIMainAttribute;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIMessageInterface;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIMessageKey;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIMessageParty;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIMessagePayload;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIMessageVersion;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIProcessingMessage;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITReceiver;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITSender;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITransferMessageIn;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITransferMessageOut;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITransferMessageQuery;
import com.sap.aii.security.lib.util.Hex;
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
import com.sap.engine.interfaces.messaging.api.lock.LockType;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.version.EditSection;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import com.sap.engine.interfaces.messaging.api.version.MessageVersion;
import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;
import com.sap.engine.messaging.impl.util.lock.LockController;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds no instance state: the only shared data are the static trace location and the fixed set of
 * edit sections, so one instance can serve any number of calls.
 */
public class MessagePayloadUtil {

	/**
	 * Trace location for this class: entering and exiting mark the two public operations, and
	 * traceThrowableT records exceptions that are caught and not rethrown, at DEBUG or WARNING
	 * severity.
	 */
	private static final Location location = Location
			.getLocation(com.sap.aii.mdt.itsam.mbeans.utils.MessagePayloadUtil.class);

	/*
	 * * mapMessageVersionToOut This method maps the input message of type
	 * MessageVersion
	 * 
	 * @param - messageVersion - The message to be mapped to an out message
	 * 
	 * @param - messageOut - The out message based on the input message
	 * 
	 * @return - void
	 */

	private void mapMessageVersionToOut(MessageVersion messageVersion,
			SAP_ITSAMXITransferMessageOut messageOut) {

		// Maps one stored version that is not the latest. Each header part is mapped only when
		// present, but getMessageVersionInfo is dereferenced without a check, so the version info
		// must exist. The main attribute is set on the output even when the header is null, and
		// then it carries only the sent time.
		MessageHeader messageHeader = messageVersion.getMessageHeader();
		SAP_ITSAMXIMainAttribute mainAttr = new SAP_ITSAMXIMainAttribute();
		// Setting the MainAttribute
		if (messageHeader != null) {
			// The action supplies the interface: its name becomes the interface name and its type
			// becomes the namespace.
			Action action = messageHeader.getAction();
			if (action != null) {
				SAP_ITSAMXIMessageInterface messInterface = new SAP_ITSAMXIMessageInterface();
				messInterface.setName(action.getName());
				messInterface.setNamespace(action.getType());
				mainAttr.setMainMessageInterface(messInterface);
			}
			// The sender object is created even when neither party nor service exists, so the
			// output always has a main sender whenever a header is present.
			SAP_ITSAMXITSender sender = new SAP_ITSAMXITSender();
			Party fParty = messageHeader.getFromParty();
			if (fParty != null) {
				// Setting the sender party
				SAP_ITSAMXIMessageParty party = new SAP_ITSAMXIMessageParty();
				party.setName(fParty.getName());
				sender.setMessageParty(party);
			}
			// Setting the service
			Service fService = messageHeader.getFromService();
			if (fService != null)
				sender.setService(fService.getName());
			// Setting main sender
			mainAttr.setMainSender(sender);
			// Setting main receiver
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
			// Only one receiver is produced, wrapped in a one-element array, built from the
			// header's single to-party and to-service.
			mainAttr.setMainReceiver(new SAP_ITSAMXITReceiver[] { receiver });
		}
		// Setting the time
		mainAttr.setTimeSent(messageVersion.getMessageVersionInfo()
				.getCreationDate());
		messageOut.setOutMainAttribute(mainAttr);

		// Setting dynamic attributes
		Map propertyMap;
		// A runtime failure while reading properties is treated like an absent map, so the version
		// is still mapped, just without dynamic attributes.
		try {
			propertyMap = messageVersion.getMessageProperties();
		} catch (RuntimeException e) {
			propertyMap = null;
		}
		if (propertyMap != null && !propertyMap.isEmpty()
				&& !propertyMap.isEmpty()) {
			// The array is sized to the whole map, but only entries with a MessagePropertyKey key
			// and a String value are copied; index counts the copied entries in iteration order.
			SAP_ITSAMXIDynamicAttribute[] dynAttr = new SAP_ITSAMXIDynamicAttribute[propertyMap
					.size()];
			int index = 0;
			Set keySet = propertyMap.keySet();
			Iterator keyIt = keySet.iterator();
			while (keyIt.hasNext()) {
				Object key = keyIt.next();
				if (key instanceof MessagePropertyKey) {
					MessagePropertyKey propertyKey = (MessagePropertyKey) key;
					Object value = propertyMap.get(propertyKey);
					if (value instanceof String) {
						// Setting dynamic attribute table
						dynAttr[index] = new SAP_ITSAMXIDynamicAttribute();
						dynAttr[index].setName(propertyKey.getPropertyName());
						dynAttr[index].setNamespace(propertyKey
								.getPropertyNamespace());
						dynAttr[index].setValue((String) value);
						index++;
					}
				}
			}
			messageOut.setOutDynamicAttributeTab(dynAttr);
		}

		// Setting Payload
		XMLPayload xMLPayload = messageVersion.getMainPayload();
		// The main payload becomes a single payload of type M, with the encoding placed in the
		// href field and the description in the characterization field. Hex encoding doubles the
		// length, so a 1,000-byte document becomes a 2,000-character string.
		if (xMLPayload != null) {
			// Setting message payload
			SAP_ITSAMXIMessagePayload payload = new SAP_ITSAMXIMessagePayload();
			payload.setContentType(xMLPayload.getContentType());
			payload.setName(xMLPayload.getName());
			payload.setType("M");
			payload.setCharacterization(xMLPayload.getDescription());
			payload.setHref(xMLPayload.getEncoding());
			// Set payload HexArray
			String hexPayload = Hex.encode(xMLPayload.getContent());
			payload.setPayload(hexPayload);
			// Set message payload tab
			messageOut
					.setOutMessagePayloadTab(new SAP_ITSAMXIMessagePayload[] { payload });
		}

		// The version's stage is used as the caption of the version composite; the other
		// constructor arguments stay null.
		String caption = messageVersion.getMessageVersionInfo().getStage();
		// Set message version

		SAP_ITSAMXIMessageVersion outMsgVersion = new SAP_ITSAMXIMessageVersion(
				null, caption, null, null);
		outMsgVersion.setProtocol(messageVersion.getMessageProtocol());
		// The numeric version is sent as text, so 3 becomes "3"; the query and the save input
		// carry versions the same way, as strings that are parsed with Integer.parseInt.
		outMsgVersion.setVersion(new Integer(messageVersion
				.getMessageVersionInfo().getVersionNumber()).toString());
		// Set out message version
		messageOut.setOutMessageVersion(outMsgVersion);
		// Setting processing message
		SAP_ITSAMXIProcessingMessage procMsg = new SAP_ITSAMXIProcessingMessage();
		// Reaching this point means the version was found and mapped, so a success message with
		// code 0 is set; retrieveTransferMessage replaces it with a code 6 message only when it
		// records a failure.
		procMsg.setCode(0);
		procMsg.setArea("PERSIST");
		procMsg.setCategoy("XIServer");
		procMsg.setMessage("Message Loaded");
		// Set out processing message
		messageOut.setOutProcessingMessage(procMsg);

		/*
		 * Map payload attachment
		 */
		Payload[] attachments = messageVersion.getAttachments();
		// Attachments are reported by name, content type and byte size only; their content is not
		// copied. Null content counts as size 0, and no attachment array is set when there are no
		// attachments.
		if (attachments != null && attachments.length > 0) {
			SAP_ITSAMXIAttachmentInfo[] attachmentsInfo = new SAP_ITSAMXIAttachmentInfo[attachments.length];
			for (int i = 0; i < attachments.length; i++) {
				attachmentsInfo[i] = new SAP_ITSAMXIAttachmentInfo();
				attachmentsInfo[i].setName(attachments[i].getName());
				attachmentsInfo[i].setContentType(attachments[i]
						.getContentType());
				attachmentsInfo[i]
						.setSize(attachments[i].getContent() != null ? attachments[i]
								.getContent().length
								: 0);
			}
			messageOut.setAttachmentsInfo(attachmentsInfo);
		}

	}

	/*
	 * * mapMessageData Method maps the MessageData to output
	 * 
	 * @param - messageData - Messagedata that needs to be set to output message
	 * 
	 * @param - message - The message needs to be set to output message
	 * 
	 * @param - messageOut - The message in its output form
	 * 
	 * @return - void
	 */

	private void mapMessageDataToOut(MessageData messageData, Message message,
			SAP_ITSAMXITransferMessageOut messageOut) {
		// Setting the main attribute
		SAP_ITSAMXIMainAttribute mainAttr = new SAP_ITSAMXIMainAttribute();
		// Maps the latest message. Header fields come from messageData, while properties, payload
		// and attachments need the Message object, and each of those steps is skipped when message
		// is null. messageData must not be null; retrieveTransferMessage checks this before
		// calling.
		Action action = messageData.getAction();
		if (action != null) {
			SAP_ITSAMXIMessageInterface messInterface = new SAP_ITSAMXIMessageInterface();
			messInterface.setName(action.getName());
			messInterface.setNamespace(action.getType());
			mainAttr.setMainMessageInterface(messInterface);
		}

		// As in mapMessageVersionToOut, a sender and one receiver are always created, holding only
		// the party and service names that exist.
		SAP_ITSAMXITSender sender = new SAP_ITSAMXITSender();
		Party fParty = messageData.getFromParty();
		if (fParty != null) {
			// Setting the sender party
			SAP_ITSAMXIMessageParty party = new SAP_ITSAMXIMessageParty();
			party.setName(fParty.getName());
			sender.setMessageParty(party);
		}
		// Setting the service
		Service fService = messageData.getFromService();
		if (fService != null)
			sender.setService(fService.getName());
		mainAttr.setMainSender(sender);
		// Setting main receiver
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
		mainAttr.setMainReceiver(new SAP_ITSAMXITReceiver[] { receiver });
		messageOut.setOutMainAttribute(mainAttr);

		// Setting dynamic attribute
		Set<MessagePropertyKey> propertyKeys = null;
		// Property keys come from the message rather than the data record; a runtime failure here
		// leaves the output without dynamic attributes instead of aborting the mapping.
		if (message != null) {
			try {
				propertyKeys = message.getMessagePropertyKeys();
			} catch (RuntimeException e) {
				propertyKeys = null;
			}
		}
		if (propertyKeys != null) {
			// Every key fills one slot, so the array length equals the key set size; each value is
			// fetched from the message by its key.
			SAP_ITSAMXIDynamicAttribute[] dynAttr = new SAP_ITSAMXIDynamicAttribute[propertyKeys
					.size()];
			int dynIndex = 0;
			Iterator iter = propertyKeys.iterator();
			while (iter.hasNext()) {
				dynAttr[dynIndex] = new SAP_ITSAMXIDynamicAttribute();
				MessagePropertyKey propKey = (MessagePropertyKey) iter.next();
				dynAttr[dynIndex].setValue(message.getMessageProperty(propKey));
				dynAttr[dynIndex].setNamespace(propKey.getPropertyNamespace());
				dynAttr[dynIndex].setName(propKey.getPropertyName());
				dynIndex++;
			}
			messageOut.setOutDynamicAttributeTab(dynAttr);
		}

		// Setting Payload
		XMLPayload xMLPayload = null;
		if (message != null) {
			try {
				// A message without an XML payload fails here
				xMLPayload = message.getDocument();
			} catch (RuntimeException e) {
				location.traceThrowableT(Severity.WARNING, "Message with id: "
						+ message.getMessageId() + "doesn't have payload", e);
			}
		}
		// Mapped the same way as in mapMessageVersionToOut, as a single hex-encoded payload of
		// type M.
		if (xMLPayload != null) {
			// Setting message payload
			SAP_ITSAMXIMessagePayload payload = new SAP_ITSAMXIMessagePayload();
			payload.setContentType(xMLPayload.getContentType());
			payload.setName(xMLPayload.getName());
			payload.setType("M");
			payload.setCharacterization(xMLPayload.getDescription());
			payload.setHref(xMLPayload.getEncoding());
			// Set payload HexArray
			String hexPayload = Hex.encode(xMLPayload.getContent());
			payload.setPayload(hexPayload);
			// Set message payload tab
			messageOut
					.setOutMessagePayloadTab(new SAP_ITSAMXIMessagePayload[] { payload });
		}
		// Set message version
		SAP_ITSAMXIMessageVersion outMsgVersion = new SAP_ITSAMXIMessageVersion();
		// Unlike the older-version path, no caption is set; only the protocol and the version
		// number are copied from messageData.
		outMsgVersion.setProtocol(messageData.getProtocol());
		outMsgVersion.setVersion(new Integer(messageData.getVersionNumber())
				.toString());
		// Set out message version
		messageOut.setOutMessageVersion(outMsgVersion);
		// Setting processing message
		SAP_ITSAMXIProcessingMessage procMsg = new SAP_ITSAMXIProcessingMessage();
		procMsg.setCode(0);
		procMsg.setArea("PERSIST");
		procMsg.setCategoy("XIServer");
		procMsg.setMessage("Message Loaded");
		// Set out processing message
		messageOut.setOutProcessingMessage(procMsg);

		/*
		 * Get payload attachments info from message context
		 */
		SAP_ITSAMXIAttachmentInfo attachmentInfo = null;
		Attachment attachment = null;
		// Attachments are read only for XIMessage instances, through the adapter message held in
		// its message context; other message types get no attachment info. Size is the length
		// reported by the attachment data, or 0 when the data is null.
		if (message instanceof XIMessage) {
			MessageContext context = ((XIMessage) message).getMessageContext();
			com.sap.aii.af.sdk.xi.mo.Message xiMessage = context.getMessage();
			Enumeration attachments = xiMessage.getAttachments();
			ArrayList<SAP_ITSAMXIAttachmentInfo> attachmentsInfo = new ArrayList<SAP_ITSAMXIAttachmentInfo>();
			while (attachments.hasMoreElements()) {
				attachment = (Attachment) attachments.nextElement();
				attachmentInfo = new SAP_ITSAMXIAttachmentInfo();
				attachmentsInfo.add(attachmentInfo);
				attachmentInfo.setName(attachment.getName());
				attachmentInfo.setContentType(attachment.getType());
				attachmentInfo.setSize(attachment.getData() != null ? attachment
						.getData().length() : 0);
			}
			// An empty enumeration leaves the attachment field unset rather than setting an empty
			// array.
			if (attachmentsInfo.size() > 0) {
				messageOut.setAttachmentsInfo(attachmentsInfo
						.toArray(new SAP_ITSAMXIAttachmentInfo[attachmentsInfo
								.size()]));
			}
		}
	}

	/*
	 * * retrieveTransferMessage This method retrieves the message from the
	 * Persistence Storage based on the Message Key and Message Version
	 * 
	 * @param - TransferMessageQuery - The message object which contains the
	 * query information like message key, versionid
	 * 
	 * @return SAP_ITSAMXITransferMessageOut - The output message which contains
	 * the transfer message attributes like MainAttribute,
	 * DynamicAttributeTab, MessagePayloadTab, OutProcessingMessage
	 */

	public SAP_ITSAMXITransferMessageOut retrieveTransferMessage(
			SAP_ITSAMXITransferMessageQuery TransferMessageQuery) {

		// Chooses the source by comparing versions: when the requested version equals the latest
		// one, the current message is read; otherwise the stored older version is read. For
		// example, requesting "3" when the latest is 5 reads version 3, and requesting "5" reads
		// the current message. Storage errors and missing data become a code 6 processing message
		// on the returned object rather than an exception.
		final String SIGNATURE = "retrieveTransferMessage(SAP_ITSAMXITransferMessageQuery TransferMessageQuery) : SAP_ITSAMXITransferMessageOut";
		location
				.entering("retrieveTransferMessage(SAP_ITSAMXITransferMessageQuery TransferMessageQuery) : SAP_ITSAMXITransferMessageOut");

		SAP_ITSAMXITransferMessageOut messageOut = new SAP_ITSAMXITransferMessageOut();

		String strOperationFailedMessage = null;

		// boolean which indicates whether the message is search in archived
		// area
		boolean isArchive = TransferMessageQuery.getIsArchive();
		// Set the input message key
		MessageKey msgKey = new MessageKey(TransferMessageQuery
				.getQueryMessageKey().getMessageID(), MessageDirection
				.valueOf(TransferMessageQuery.getQueryMessageKey()
						.getProcessID()));
		// Set the message version
		String version = TransferMessageQuery.getQueryMessageVersion()
				.getVersion();
		// Both values start at -1. If the version string is not a number, versionNumber stays -1,
		// the latest-version lookup is skipped and latestVersion also stays -1. The two then
		// compare equal, so an unparsable version loads the current message.
		int versionNumber = -1;
		int latestVersion = -1;
		try {
			versionNumber = Integer.parseInt(version);
		} catch (NumberFormatException e) {
			// Parsing string to Integer
			location.traceThrowableT(Severity.DEBUG, SIGNATURE, e.getMessage(),
					e);
		}

		try {
			if (versionNumber != -1) {
				// Archived messages have their own version info and retrieval calls, so isArchive
				// selects the access object for every lookup below.
				MessageVersionInfo latestInfo = isArchive ? APIAccessFactory
						.getAPIAccess().getArchiveAccess()
						.getArchivedMessageVersionInfo(msgKey)
						: APIAccessFactory.getAPIAccess().getVersionAccess()
								.getMessageVersionInfo(msgKey);
				latestVersion = latestInfo.getVersionNumber();
			}
			if (versionNumber == latestVersion) {
				Message message = null;
				MessageData messageData = null;
				if (isArchive) {
					message = APIAccessFactory.getAPIAccess()
							.getArchiveAccess().getArchivedMessage(msgKey);
					messageData = APIAccessFactory.getAPIAccess()
							.getArchiveAccess().getArchivedMessageData(msgKey);
				} else {
					message = APIAccessFactory.getAPIAccess()
							.getMessageAccess().getMessage(msgKey);
					messageData = APIAccessFactory.getAPIAccess()
							.getMessageAccess().getMessageData(msgKey);
					// For messages that are not archived, the message and data are replaced by the
					// message logger's copy for the requested version string. This happens when
					// the data is marked as a log, or when it is not persistent and the logger
					// holds at least one entry for the key.
					if (messageData != null && (messageData.isLog()
							|| (!messageData.isPersistent()
									&& APIAccessFactory.getAPIAccess()
											.getMessageLoggerAccess()
											.getMessageCount(msgKey) != 0))) {
						message = APIAccessFactory.getAPIAccess()
								.getMessageLoggerAccess().getMessage(msgKey,
										version);
						messageData = APIAccessFactory.getAPIAccess()
								.getMessageLoggerAccess().getMessageData(
										msgKey, version);
					}
				}
				// Map the output
				if (messageData != null)
					mapMessageDataToOut(messageData, message, messageOut);
				else
					strOperationFailedMessage = "For message" + msgKey
							+ "missing Message Data";
			} else {
				// Reached when versionNumber differs from the latest version; a null result is
				// reported as a failure naming the key and the version number.
				MessageVersion messageVersion = isArchive ? APIAccessFactory
						.getAPIAccess().getArchiveAccess()
						.getArchivedMessageVersion(msgKey, versionNumber)
						: APIAccessFactory.getAPIAccess().getVersionAccess()
								.readMessageVersion(msgKey, versionNumber);
				// Map the output
				if (messageVersion != null)
					mapMessageVersionToOut(messageVersion, messageOut);
				else
					strOperationFailedMessage = "For message" + msgKey
							+ "missing Version Number" + versionNumber;
			}
		} catch (MessagingException e) {
			// Storage errors are not rethrown; their text becomes the failure message reported
			// below.
			strOperationFailedMessage = e.getMessage();
			location.traceThrowableT(Severity.DEBUG, SIGNATURE,
					strOperationFailedMessage, e);
		}
		// A failure replaces any processing message set by a mapper with code 6 and the collected
		// text; no area or category is set in this case.
		if (strOperationFailedMessage != null) {
			SAP_ITSAMXIProcessingMessage procMsg = new SAP_ITSAMXIProcessingMessage();
			procMsg.setCode(6);
			procMsg.setMessage(strOperationFailedMessage);
			messageOut.setOutProcessingMessage(procMsg);
		}
		location
				.exiting("retrieveTransferMessage(SAP_ITSAMXITransferMessageQuery TransferMessageQuery) : SAP_ITSAMXITransferMessageOut");
		return messageOut;
	}

	/**
	 * The sections opened for editing in saveTransferMessage, matching the three parts it
	 * rewrites: header, properties and main payload. The set is built once through an instance
	 * initializer of an anonymous HashSet subclass and is shared by all calls.
	 */
	private static final Set<EditSection> EDIT_SECTIONS = new HashSet<EditSection>() {
		{
			add(EditSection.HEADER);
			add(EditSection.PROPERTIES);
			add(EditSection.MAIN_PAYLOAD);
		}
	};

	/*
	 * * saveTransferMessage This method saves the transfer message to Persistent
	 * Storage
	 * 
	 * @param - TransferMessageIn - The message which need to be persisted
	 * 
	 * @return - SAP_ITSAMXIProcessingMessage - The processing message related to
	 * the success and failure
	 */
	public SAP_ITSAMXIProcessingMessage saveTransferMessage(
			SAP_ITSAMXITransferMessageIn TransferMessageIn) {

		// Saves by editing. The requested version is activated when possible, the message is
		// opened for edit, the header, properties and main payload are overwritten from the input,
		// and the edit is submitted as a new version. The outcome is reported in the returned
		// processing message: code 0 with "Message Saved" on success, code 6 otherwise.
		final String SIGNATURE = "saveTransferMessage(SAP_ITSAMXITransferMessageIn TransferMessageIn) : SAP_ITSAMXIProcessingMessage";
		location
				.entering("saveTransferMessage(SAP_ITSAMXITransferMessageIn TransferMessageIn) : SAP_ITSAMXIProcessingMessage");

		// Setting processing message
		SAP_ITSAMXIProcessingMessage procMsg = new SAP_ITSAMXIProcessingMessage();
		// Set message key
		SAP_ITSAMXIMessageKey inMessageKey = TransferMessageIn
				.getInMessageKey();
		MessageKey messageKey = new MessageKey(inMessageKey.getMessageID(),
				MessageDirection.valueOf(inMessageKey.getProcessID()));
		MessageVersion editedMessageVersion = null;
		// Starts as true so that any failure to query the lock counts as locked, which skips
		// activation.
		boolean locked = true;
		try {
			locked = LockController.isLocked(LockType.MESSAGE_VERSION,
					messageKey.toString());
			location.debugT("saveTransferMessage(SAP_ITSAMXITransferMessageIn TransferMessageIn) : SAP_ITSAMXIProcessingMessage: locked="
					+ locked);
		} catch (Exception e) {
			location.catching(e);
			locked = true;
		}
		// Activation is attempted only when no lock is held on the message version. Its failures,
		// including an unparsable version string, are traced, and the save continues with
		// openMessageForEdit.
		if (!locked) {
			try {
				location.debugT(SIGNATURE
						+ ": Activate message version and create new version.");
				APIAccessFactory.getAPIAccess().getVersionAccess()
						.activateMessage(
								messageKey,
								Integer.parseInt(TransferMessageIn
										.getInMessageVersion().getVersion()));

			} catch (Exception e) {
				location.traceThrowableT(Severity.DEBUG, SIGNATURE, e
						.getMessage(), e);
			}
		}
		// If the message cannot be opened, code 6 is set here and editedMessageVersion stays null,
		// so the rest of the method is skipped.
		try {
			editedMessageVersion = APIAccessFactory.getAPIAccess()
					.getVersionAccess().openMessageForEdit(messageKey,
							EDIT_SECTIONS);
		} catch (MessagingException e) {
			location.traceThrowableT(Severity.DEBUG, SIGNATURE, e.getMessage(),
					e);
			procMsg.setCode(6);
			procMsg.setMessage(e.getMessage());
		}
		if (editedMessageVersion != null) {
			// Starts as true and is cleared by any exception in the update block, which tells the
			// finally block to release the opened version and report failure.
			boolean isSubmitAsNewVersion = true;
			try {
				MessageHeader messageHeader = editedMessageVersion
						.getMessageHeader();
				SAP_ITSAMXIMessageInterface messMainInterface = TransferMessageIn
						.getInMainAttribute().getMainMessageInterface();
				// The interface name and namespace are written to the action, mirroring how the
				// mappers read them from the action's name and type.
				messageHeader.updateAction(messMainInterface.getName(),
						messMainInterface.getNamespace());

				SAP_ITSAMXITSender sender = TransferMessageIn
						.getInMainAttribute().getMainSender();
				messageHeader.updateFromParty(sender.getMessageParty()
						.getName());
				messageHeader.updateFromService(sender.getService());

				// Only the first receiver of the input is used; a missing or empty receiver array
				// throws inside the try block, so the save ends with code 6.
				SAP_ITSAMXITReceiver receiver = TransferMessageIn
						.getInMainAttribute().getMainReceiver()[0];
				messageHeader.updateToParty(receiver.getMessageParty().getName());
				messageHeader.updateToService(receiver.getService());

				Map<MessagePropertyKey, String> messageProperties = editedMessageVersion
						.getMessageProperties();
				// Properties are cleared before refilling, so the saved version holds only the
				// input's dynamic attributes; a null attribute table saves the version with no
				// properties.
				messageProperties.clear();
				if (TransferMessageIn.getInDynamicAttributeTab() != null) {
					for (int i = 0; i < TransferMessageIn
							.getInDynamicAttributeTab().length; i++) {
						SAP_ITSAMXIDynamicAttribute dynAttribute = TransferMessageIn
								.getInDynamicAttributeTab()[i];
						MessagePropertyKey key = new MessagePropertyKey(
								dynAttribute.getName(), dynAttribute
										.getNamespace());
						messageProperties.put(key, dynAttribute.getValue());
					}
				}

				// Only the first input payload is written into the main payload, and its href
				// field is not read back.
				SAP_ITSAMXIMessagePayload msgPayload = TransferMessageIn
						.getInMessagePayload()[0];
				XMLPayload xmlPayload = editedMessageVersion.getMainPayload();
				// The payload arrives hex encoded, the reverse of Hex.encode used when
				// reading. Two hex characters give one byte, so "414A" becomes 2 bytes.
				xmlPayload.setContent(Hex.decode(msgPayload.getPayload()));
				
				xmlPayload.setContentType(msgPayload.getContentType());
				xmlPayload.setName(msgPayload.getName());
				xmlPayload.setDescription(msgPayload.getCharacterization());

				location.debugT(SIGNATURE
						+ ": submitting new message version.");
				// Submitting stores the edit as a new version; the success message is set only
				// after this call returns.
				APIAccessFactory.getAPIAccess().getVersionAccess()
						.submitAsNewVersion(editedMessageVersion);

				procMsg.setCode(0);
				procMsg.setArea("PERSIST");
				procMsg.setCategoy("XIServer");
				procMsg.setMessage("Message Saved");
			} catch (Exception e) {
				isSubmitAsNewVersion = false;
				location.traceThrowableT(Severity.DEBUG, SIGNATURE, e
						.getMessage(), e);
			} finally {
				try {
					// Runs only after a failure in the update block: the opened version is
					// released and a generic code 6 message replaces any earlier one. A failure to
					// release is only traced.
					if (!isSubmitAsNewVersion) {
						APIAccessFactory.getAPIAccess().getVersionAccess()
								.releaseVersion(editedMessageVersion);
						procMsg
								.setCode(6);
						procMsg
								.setMessage("Error during saving of message version; for more information refer to default trace");
					}

				} catch (MessagingException e) {
					location.traceThrowableT(Severity.DEBUG, SIGNATURE, e
							.getMessage(), e);
				}

			}
		}
		location
				.exiting("saveTransferMessage(SAP_ITSAMXITransferMessageIn TransferMessageIn) : SAP_ITSAMXIProcessingMessage");
		return procMsg;
	}

	/*
	 * * hasAuthority This method has no implementation and always returns null
	 * 
	 * @param - Sender
	 * 
	 * @return - SAP_ITSAMXIProcessingMessage - always null
	 */

	public SAP_ITSAMXIProcessingMessage hasAuthority(
			SAP_ITSAMXITSender Sender) {
		return null;
	}
}
