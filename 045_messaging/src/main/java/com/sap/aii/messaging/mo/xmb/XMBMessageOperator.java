package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.DefaultItem;
import com.sap.aii.messaging.mo.Item;
import com.sap.aii.messaging.mo.MalformedMessageException;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.SOAPFault;
import com.sap.aii.messaging.mo.wss.Security;
import com.sap.aii.messaging.mo.wsu.Timestamp;
import com.sap.aii.messaging.util.AckAttribute;
import com.sap.aii.messaging.util.AckCategory;
import com.sap.aii.messaging.util.AckRequestType;
import com.sap.aii.messaging.util.AckStatus;
import com.sap.aii.messaging.util.ContentTypeDecoder;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.ErrorCategory;
import com.sap.aii.messaging.util.ErrorCode;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.IllegalValueException;
import com.sap.aii.messaging.util.Logging;
import com.sap.aii.messaging.util.MessageClass;
import com.sap.aii.messaging.util.PayloadType;
import com.sap.aii.messaging.util.ProcessingMode;
import com.sap.aii.messaging.util.QualityOfService;
import com.sap.aii.messaging.util.TraceLevel;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A collection of static methods that support the handling of XMB messages.
 * These methods provide a simplified access to the XMB headers, the manifest
 * and the payloads of a message.
 * 
 */
public class XMBMessageOperator {
	/**
	 * Version information.
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/XMBMessageOperator.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	// 100 bytes content limit for trace messages
	private static final int TRACE_CONTENT_MAX = 100;

	// XMBMessageHeader direction attribute values
	/**
	 * Direction Request.
	 */
	public static final int DIR_REQUEST = 0;

	/**
	 * Direction Response.
	 */
	public static final int DIR_RESPONSE = 1;

	// Header item containing an empty <sap:MultiMessage/> element.
	private static Binary mmheaderbin;

	static {
		try {
			mmheaderbin = new Binary(
					"<sap:MultiMessage xmlns:sap='http://sap.com/xi/XI/Message/30'/>");
		} catch (Exception e) {
		}
	}

	/**
	 * Local part name of XMM element: <QName>
	 * <ul>
	 * <li>Namespace name: http://sap.com/xi/XI/Message/30
	 * <li>Local part name: {@value #MM_LCNAME}
	 * </ul>
	 * </QName>
	 * 
	 */
	public static final String MM_LCNAME = "MultiMessage";

	/**
	 * Local part name of System element: <QName>
	 * <ul>
	 * <li>Namespace name: http://sap.com/xi/XI/Message/30
	 * <li>Local part name: {@value #SYSTEM_LCNAME}
	 * </ul>
	 * </QName>
	 * 
	 */
	public static final String SYSTEM_LCNAME = "System";

	/**
	 * Checks whether the XMB message is valid. A valid message header must have
	 * a <i>Main</i> header item. Payload: Each payload reference must have a
	 * corresponding attachment. Without a manifest the message must not have
	 * any attachments.
	 * <p>
	 * 
	 * @param message
	 *            The message object.
	 * @see com.sap.aii.messaging.mo.Message#getHeaderItem(String, String)
	 * @see com.sap.aii.messaging.mo.Message#getBodyItem(String, String)
	 * @see com.sap.aii.messaging.mo.Message#numberOfAttachments()
	 * @see com.sap.aii.messaging.mo.Message#getAttachment(String)
	 */
	public static boolean isValid(Message message) {
		final String SIGNATURE = "isValid(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBMessageHeader xmh = (XMBMessageHeader) message.getHeaderItem(
				"http://sap.com/xi/XI/Message/30", "Main");
		if (xmh == null) {
			TRACE.debugT(SIGNATURE, "No Main Header found");
			TRACE.exiting(SIGNATURE, new Boolean(false));
			return false;
		}
		XMBManifest xma = (XMBManifest) message.getBodyItem("http://sap.com/xi/XI/Message/30",
				"Manifest");
		// A message without a manifest cannot describe any attachment, so even one attachment
		// makes it invalid.
		if (xma == null) {
			TRACE.debugT(SIGNATURE, "Number of Attachments = "
					+ message.numberOfAttachments());
			TRACE.exiting(SIGNATURE, new Boolean(message.numberOfAttachments() == 0));
			return message.numberOfAttachments() == 0;
		}

		XMBPayloadReference lref;
		Enumeration e = xma.getPayloadReferences();
		while (e.hasMoreElements()) {

			lref = (XMBPayloadReference) e.nextElement();
			// A null entry in the manifest's reference list counts as a malformed manifest.
			if (lref == null) {
				TRACE.debugT(SIGNATURE, "XMBPayloadReference is <null>.");
				TRACE.exiting(SIGNATURE, new Boolean(false));
				return false;
			}
			// Attachments are keyed by the full href (for example "cid:..."), the same key
			// addPayloadInAttachment uses.
			Attachment dt = message.getAttachment(lref.getXlinkHref());
			if (dt == null) {
				TRACE.debugT(SIGNATURE, "Attachment is <null>.");
				TRACE.exiting(SIGNATURE, new Boolean(false));
				return false;
			}
		}
		TRACE.exiting(SIGNATURE, new Boolean(true));
		return true;
	}

	/**
	 * Checks whether the message is a multimessage.
	 * 
	 * @param message
	 *            The message object.
	 * @return boolean True if the header <i>MultiMessage</i> exists for this
	 *         message.
	 * @see com.sap.aii.messaging.mo.Message#getHeaderItem(String, String)
	 */
	public static boolean isMultimessage(Message message) {
		// Only the presence of the MultiMessage header matters; its content is not examined.
		return message.getHeaderItem("http://sap.com/xi/XI/Message/30", MM_LCNAME) != null;
	}

	/**
	 * Create a message object. The message will not contain any other than the
	 * <i>Main</i> header item which is essential for a valid XMB message. A
	 * random generated GUID will be used as message identifier. The message
	 * will contain a current time stamp. The <i>Manifest</i> and all other
	 * header items must be created by method calls of the XMBMessageOperator.
	 * 
	 * @return the message.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 */
	public static Message createMessage() {
		final String SIGNATURE = "createMessage()";
		TRACE.entering(SIGNATURE);

		Message msg = new Message();
		// create the main header item and insert it.
		XMBMessageHeader xmh = getMessageHeader(msg, true);
		xmh.setMessageId(GUIDFactory.getInstance().createGUID());
		xmh.setTimeSent(new Datetime());
		xmh.setMustUnderstand(true);
		xmh.setInterface(null);
		xmh.setInterfaceNamespace(null);

		TRACE.exiting(SIGNATURE, msg.toString());

		return msg;
	}

	/**
	 * Creates an XMB message with a <i>Main</i> header item only. A random
	 * generated GUID will be used as message identifier and the message will
	 * contain a current time stamp.
	 * <p>
	 * 
	 * @return the XMB message
	 * 
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageImpl
	 */
	public static XMBMessage createXMBMessage() {
		final String SIGNATURE = "createXMBMessage()";
		TRACE.entering(SIGNATURE);
		XMBMessage msg = new XMBMessageImpl();
		// create the main header item and insert it.
		XMBMessageHeader xmh = getMessageHeader((Message) msg, true);
		xmh.setMessageId(GUIDFactory.getInstance().createGUID());
		xmh.setTimeSent(new Datetime());
		xmh.setMustUnderstand(true);
		xmh.setInterface(null);
		xmh.setInterfaceNamespace(null);
		TRACE.exiting(SIGNATURE, msg.toString());
		return msg;
	}

	/**
	 * Create a specific message object.
	 * <p>
	 * 
	 * @param msgClass
	 *            The message class object.
	 * @param procMode
	 *            The processing mode object.
	 * @param msgId
	 *            The message identifier.
	 * @param refToMsgId
	 *            The message identifier, the acknowledged or replied message.
	 * @param convId
	 *            Id to group a set of messages.
	 * @param interfaceName
	 *            The name of the interface.
	 * @param interfaceNamespace
	 *            The name of the interface namespace.
	 * @param wsuIdMainHeaderAttribute
	 *            Global id of the XMBMessageHeader.
	 * @param wsuIdManifestAttribute
	 *            Global id of the XMBManifest.
	 * @return the XMB message.
	 * 
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(com.sap.aii.messaging.mo.Message,
	 *      boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setMessageClass(com.sap.aii.messaging.util.MessageClass)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setProcessingMode(com.sap.aii.messaging.util.ProcessingMode)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setMessageId(com.sap.guid.IGUID)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setTimeSent(com.sap.aii.messaging.util.Datetime)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setMustUnderstand(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setInterface(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setInterfaceNamespace(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setRefToMessageId(com.sap.guid.IGUID)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setConversationId(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setWsuIdAttribute(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#setWsuIdAttribute(java.lang.String)
	 */
	public static XMBMessage createXMBMessage(MessageClass msgClass,
			ProcessingMode procMode, IGUID msgId, IGUID refToMsgId,
			String convId, String interfaceName, String interfaceNamespace,
			String wsuIdMainHeaderAttribute, String wsuIdManifestAttribute) {
		final String SIGNATURE = "createXMBMessage(MessageClass, ProcessingModeIGUID, IGUID, String, String, String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { msgClass, procMode, msgId, refToMsgId, convId, interfaceName, interfaceNamespace, wsuIdMainHeaderAttribute, wsuIdManifestAttribute });
		XMBMessage msg = new XMBMessageImpl();
		XMBMessageHeader xmh = getMessageHeader((Message) msg, true);
		// Creating the manifest here means that getManifestWsuId and numberOfPayloads return a
		// value (0 payloads) instead of null or -1 from the start.
		XMBManifest xma = getManifest((Message) msg, true);
		xmh.setMessageClass(msgClass);
		xmh.setProcessingMode(procMode);

		xmh.setMessageId(msgId);
		xmh.setTimeSent(new Datetime());
		xmh.setMustUnderstand(true);
		xmh.setInterface(interfaceName);
		xmh.setInterfaceNamespace(interfaceNamespace);
		xmh.setRefToMessageId(refToMsgId);
		xmh.setConversationId(convId);
		xmh.setWsuIdAttribute(wsuIdMainHeaderAttribute);
		xma.setWsuIdAttribute(wsuIdManifestAttribute);
		TRACE.exiting(SIGNATURE, msg.toString());
		return msg;
	}

	/**
	 * Creates an empty XMB message. The message will not contain any header
	 * item.
	 * <p>
	 * 
	 * @return the XMB message
	 * 
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageImpl
	 */
	public static XMBMessage createEmptyXMBMessage() {
		final String SIGNATURE = "createEmptyXMBMessage()";
		TRACE.entering(SIGNATURE);
		XMBMessage msg = new XMBMessageImpl();
		TRACE.exiting(SIGNATURE, msg.toString());
		return msg;
	}

	/**
	 * Creates an XMB message from an (empty) message.
	 * <p>
	 * 
	 * @param m
	 *            The input message.
	 * @return the XMB message.
	 * 
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageImpl
	 */
	public static XMBMessage createXMBMessage(Message m) {
		final String SIGNATURE = "createXMBMessage(Message)";
		TRACE.entering(SIGNATURE, new Object[] { m });
		XMBMessage msg = new XMBMessageImpl(m);
		TRACE.exiting(SIGNATURE, msg.toString());
		return msg;
	}

	/**
	 * Makes a copy of the message with a fresh Main header that carries only the routing-relevant
	 * fields of the original. Fields not listed here, such as conversation id, direction, trace or
	 * logging settings and the additional to-parties, are not carried over into the new Main
	 * header. The other header items come from Message.clone().
	 */
	public static Message cloneMessage(Message message) {
		Message message2 = (Message)message.clone();
		XMBMessageHeader xmh = (XMBMessageHeader) message.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
		// The cloned Main header is removed so that the copy gets its own header object, and
		// changes to the copy's header then cannot reach the original's.
		message2.deleteHeaderItem("http://sap.com/xi/XI/Message/30", "Main");

		XMBMessageHeader xmh2 = new XMBMessageHeader();
		// A new Main header is always marked mustUnderstand, matching every other place in this
		// class that creates one.
		xmh2.setMustUnderstand(true);
		message2.addHeaderItem("http://sap.com/xi/XI/Message/30", "Main", xmh2);
		setMessageClass(message2,		getMessageClass(message));
		setProcessingMode(message2,		getProcessingMode(message));
		setTimeSent(message2,			getTimeSent(message));
		setMessageId(message2,			getMessageId(message));
		setRefToMessageId(message2,		getRefToMessageId(message));

		XMBParty sender = getSenderParty(message);
		// A party is copied field by field only when the original has one, which keeps the copy's
		// party object separate from the original's.
		if (sender != null)
			setSenderParty(message2, sender.getName(), sender.getPartyAgency(), sender.getPartyScheme());

		setSenderService(message2,getSenderService(message));

		XMBParty receiver = getReceiverParty(message);
		if (receiver != null)
			setReceiverParty(message2, receiver.getName(), receiver.getPartyAgency(), receiver.getPartyScheme());

		setReceiverService(message2,getReceiverService(message));
		// Name and namespace are written together because setInterface always sets both. A null
		// from either getter clears that field in the copy.
		setInterface(message2, getInterfaceName(message), getInterfaceNamespace(message));
		return message2;
	}

	/**
	 * Splits a message containing an XMM into multiple messages. For each
	 * application payload a single message will be created from it. The
	 * header items of the input message that the child message does not have
	 * yet (except the <i>MultiMessage</i> header) will be added to the child
	 * message. The attachments referenced by the manifest of a child message
	 * will be copied from the input message.
	 * <p>
	 * 
	 * @param message
	 *            The message object.
	 * @return the messages.
	 * @throws MalformedMessageException
	 *             If an error occurs.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getPayloads(Message)
	 * @see com.sap.aii.messaging.mo.Message#getAttachment(String)
	 * @see com.sap.aii.messaging.mo.Message#setRootDocument(Item)
	 * @see com.sap.aii.messaging.mo.Message#getHeaderItems()
	 * @see com.sap.aii.messaging.mo.Message#getHeaderItem(String, String)
	 * @see com.sap.aii.messaging.mo.Message#addAttachment(String,
	 *      com.sap.aii.messaging.mo.Attachment)
	 * @see com.sap.aii.messaging.mo.Message#getBodyItem(String, String)
	 * @see com.sap.aii.messaging.mo.Message#addHeaderItem(String, String, Item)
	 * @see com.sap.aii.messaging.mo.xmb.XMBHopListHeader#clone()
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#getPayloadReferences()
	 */
	public static Message[] splitMultimessage(Message message)
			throws MalformedMessageException {
		final String SIGNATURE = "splitMultimessage(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		Message msgarray[];
		Vector childmessages = new Vector();
		Enumeration e = getPayloads(message);
		XMBPayload pld;
		while (e.hasMoreElements()) {
			pld = (XMBPayload) e.nextElement();
			// Only APPLICATION payloads are treated as embedded messages. mergeMultimessage relies
			// on this rule too, because it demotes the inner payloads to APPLICATION_ATTACHMENT so
			// that they are not split out as messages of their own.
			if (pld.getPayloadType() == PayloadType.APPLICATION) {
				Message yourchildmessage = new Message();
				childmessages.add(yourchildmessage);
				yourchildmessage.setRootDocument(message.getAttachment(pld
						.getLocation()));
			}
		}
		if (TRACE.beLogged(TRACE_CONTENT_MAX)) {
			TRACE.debugT(SIGNATURE, "number of child messages "
					+ childmessages.size());
		}

		for (int m = 0; m < childmessages.size(); m++) {
			Message childmessage = (Message) childmessages.elementAt(m);
			// The root document must be reparsed before its header and body items are read.
			// Otherwise the child has no Main header and no Manifest of its own, and the copy step
			// below could not tell which headers the child already owns.
			childmessage.reparseRootDocument();
			Enumeration headerEnum = message.getHeaderItems();
			while (headerEnum.hasMoreElements()) {
				Item hi = (Item) headerEnum.nextElement();
				// The MultiMessage marker header is never inherited, so a child is not itself
				// treated as a multimessage by isMultimessage().
				if (hi.getNamespaceURI().equals("http://sap.com/xi/XI/Message/30")
						&& hi.getLocalName().equals(MM_LCNAME)) {
					continue;
				}
				// Headers already present in the child win over the parent's, so a child keeps its
				// own Main header, message id and routing.
				if (childmessage.getHeaderItem(hi.getNamespaceURI(), hi
						.getLocalName()) != null) {
					continue;
				}
				// The hop list is cloned so that adding hops to one child does not change the
				// parent or the other children that would otherwise share the same object. Other
				// header items are shared by reference.
				if (hi instanceof XMBHopListHeader) {
					hi = (Item) ((XMBHopListHeader) hi).clone();
				}

				childmessage.addHeaderItem(hi.getNamespaceURI(), hi
						.getLocalName(), hi);
			}
			// copy the attachments referenced by the child's manifest
			XMBManifest manifest = (XMBManifest) childmessage.getBodyItem(
					"http://sap.com/xi/XI/Message/30", "Manifest");
			if (manifest == null) {
				continue;
			}
			Enumeration refEnum = manifest.getPayloadReferences();
			while (refEnum.hasMoreElements()) {
				XMBPayloadReference ref = (XMBPayloadReference) refEnum
						.nextElement();
				// Attachments are looked up in the parent by the href from the child's manifest.
				// An href the parent does not have makes the child get a null attachment under
				// that key.
				childmessage.addAttachment(ref.getXlinkHref(), message
						.getAttachment(ref.getXlinkHref()));
			}
		}
		if (TRACE.beLogged(TRACE_CONTENT_MAX)) {
			TRACE.debugT(SIGNATURE, "sussessfully split");
		}
		// The child order follows the order of the APPLICATION payloads in the parent's manifest.
		msgarray = (Message[]) childmessages
				.toArray(new Message[childmessages.size()]);
		TRACE.exiting(SIGNATURE);
		return msgarray;
	}

	/**
	 * Merges a collection of messages into a message containing an XMM. The
	 * input messages will be added as application payloads (<i>SOAP
	 * Envelope</i>) of the multimessage. For every payload of the input
	 * messages, an entry in the manifest will be created and the payloads will
	 * be consolidated, hence a payload will not appear twice.<br>
	 * The original message/s will be changed.
	 * <p>
	 * 
	 * @param messages
	 *            The messages.
	 * @return the multimessage.
	 * @throws IOException
	 *             If an error in method
	 *             {@link com.sap.aii.messaging.mo.xmb.XMBMessageOperator#mergeMultimessage(Message, Message[])
	 *             mergeMultimessages} occurs.
	 * @see #mergeMultimessage(Message, Message[])
	 */
	public static Message mergeMultimessage(Message[] messages)
			throws IOException {
		return mergeMultimessage(null, messages);
	}

	/**
	 * Merges a collection of messages into an existing merge message containing
	 * an XMM. If no merge message is given, a new one is created. The input
	 * messages will be added as application payloads (<i>SOAP Envelope</i>)
	 * of the multimessage. For every payload of the input messages, an entry in
	 * the manifest will be created and the payloads will be consolidated, hence
	 * a payload will not appear twice.<br>
	 * The original message/s will be changed.
	 * <p>
	 * 
	 * @param root
	 *            The merge message.
	 * @param messages
	 *            The messages.
	 * @return the multimessage.
	 * @throws IOException
	 *             If an error occurs.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#createMessage()
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getPayloads(Message)
	 * @see com.sap.aii.messaging.mo.Message#rebuildRootDocument(com.sap.aii.messaging.mo.Item)
	 * @see com.sap.aii.messaging.mo.Message#getRootDocument()
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#addPayload(Message,
	 *      com.sap.aii.messaging.lang.Binary, String, String, String,
	 *      com.sap.aii.messaging.util.PayloadType)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#getLocation()
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#getPayloadType()
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadType(com.sap.aii.messaging.util.PayloadType)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#addPayload(Message,
	 *      com.sap.aii.messaging.mo.xmb.XMBPayload)
	 */
	public static Message mergeMultimessage(Message root, Message[] messages)
			throws IOException {

		final String SIGNATURE = "mergeMultimessage(Message[])";
		TRACE.entering(SIGNATURE, new Object[] { messages });
		Message multimessage = root == null ? createMessage() : root;

		// Marks the result as a multimessage so that isMultimessage() returns true. The header
		// content comes from the static Binary built in the class initializer.
		DefaultItem mmheader = new DefaultItem();
		try {
			mmheader.setData(mmheaderbin);
		} catch (XMLScanException e) {
		}
		// When an existing root is given, this adds the MultiMessage header to it even if one is
		// already present; what addHeaderItem does with a duplicate key is left to Message.
		multimessage.addHeaderItem(mmheader.getNamespaceURI(), mmheader
				.getLocalName(), mmheader);

		HashMap payloads = new HashMap();
		for (int i = 0; i < messages.length; ++i) {
			Message message = messages[i];
			// Serializes the current header and body state into the root document before its bytes
			// are taken as the envelope payload, so that the embedded envelope reflects every
			// change made to the message object.
			message.rebuildRootDocument(null);
			// add the current message to the muli message as attachment
			addPayload(multimessage, (Binary) message.getRootDocument()
					.getData(), "text/xml; charset=UTF-8", "SOAP-" + (i + 1),
					"SOAP Envelope", PayloadType.APPLICATION);
			// read all payloads and add to the list (avoid doubles)...
			Enumeration e = getPayloads(message);
			while (e.hasMoreElements()) {
				XMBPayload pld = (XMBPayload) e.nextElement();
				String pldloc = pld.getLocation();
				// Retyping is done before the payload is added, so an inner application payload
				// appears in the multimessage as an attachment rather than as a separate embedded
				// message. This keeps splitMultimessage from producing extra children. The
				// retyping also changes the reference held by the input message.
				if (pld.getPayloadType() == PayloadType.APPLICATION) {
					pld.setPayloadType(PayloadType.APPLICATION_ATTACHMENT);
				}
				// Locations already seen are skipped, so an attachment shared by several input
				// messages is stored once in the multimessage. Deduplication is by location string
				// only; two payloads with different locations but equal content are both kept.
				if (payloads.get(pldloc) == null) {
					payloads.put(pldloc, pld);
					addPayload(multimessage, pld);
				}
			}
		}
		if (TRACE.beLogged(TRACE_CONTENT_MAX)) {
			TRACE.debugT(SIGNATURE, "sussessfully merged");
		}

		TRACE.exiting(SIGNATURE);

		return multimessage;
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.sender below
	// ------------------------------------------------------------------------

	/**
	 * Sets the sender party and service of the message. The values for the
	 * parameters can be null or empty strings.
	 * 
	 * @param senderName
	 *            The new party name. May be <b>null</b> or empty.
	 * @param senderAgency
	 *            The new party agency. May be <b>null</b> or empty.
	 * @param senderScheme
	 *            The new party scheme. May be <b>null</b> or empty.
	 * @param senderService
	 *            The new service. May be <b>null</b> or empty.
	 * @return The initialized sender.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.util.XMBParty#setParty(String, String, String,
	 *      String)
	 */
	public static XMBParty setSender(Message message, String senderName,
			String senderAgency, String senderScheme, String senderService) {
		final String SIGNATURE = "setSender(Message, String, String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { message, senderName,
				senderAgency, senderScheme, senderService });
		XMBParty sender = getMessageHeader(message, true).getSenderParty();
		sender.setParty(senderName, senderAgency, senderScheme, senderService);
		TRACE.exiting(SIGNATURE, sender);
		return sender;
	}

	/**
	 * This method sets the sender using an XMBParty object.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param party
	 *            The party.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setSenderParty(com.sap.aii.messaging.util.XMBParty)
	 */
	public static void setSender(Message message, XMBParty party) {
		final String SIGNATURE = "setSender(Message, XMBParty)";
		TRACE.entering(SIGNATURE, new Object[] { message, party });
		getMessageHeader(message, true).setSenderParty(party);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method creates a party without a service. The message itself is
	 * not changed.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 */
	public static void setSender(Message message) {
		final String SIGNATURE = "setSender(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBParty fromParty = new XMBParty();
		fromParty.setService(null);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method returns the sender party. If the message header does not
	 * exist, <b>null</b> is returned.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The sender.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getSenderParty()
	 */
	public static XMBParty getSender(Message message) {
		final String SIGNATURE = "getSender(message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		XMBParty sender = null;
		XMBMessageHeader mh = getMessageHeader(message, false);
		if (mh != null) {
			sender = mh.getSenderParty();
		}

		TRACE.exiting(SIGNATURE, sender);
		return sender;
	}

	/**
	 * This method sets the sender party. The values for the parameters can be
	 * null or empty strings. Existing sender service will not be overwritten.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param partyName
	 *            The party name.
	 * @param partyAgency
	 *            The party agency.
	 * @param partyScheme
	 *            The party scheme.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getSenderParty()
	 * @see com.sap.aii.messaging.util.XMBParty#setName(java.lang.String)
	 * @see com.sap.aii.messaging.util.XMBParty#setPartyAgency(java.lang.String)
	 * @see com.sap.aii.messaging.util.XMBParty#setPartyScheme(java.lang.String)
	 */
	public static void setSenderParty(Message message, String partyName,
			String partyAgency, String partyScheme) {
		final String SIGNATURE = "setSenderParty(Message, String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { message, partyName,
				partyAgency, partyScheme });
		XMBParty sender = getMessageHeader(message, true).getSenderParty();
		sender.setName(partyName);
		sender.setPartyAgency(partyAgency);
		sender.setPartyScheme(partyScheme);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method returns the sender party. If the message header does not
	 * exist, <b>null</b> is returned.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The sender party.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getSenderParty()
	 */
	public static XMBParty getSenderParty(Message message) {
		final String SIGNATURE = "getSenderParty(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBParty p = null;
		XMBMessageHeader mh = getMessageHeader(message, false);
		if (mh != null) {
			p = mh.getSenderParty();
		}
		TRACE.exiting(SIGNATURE, p);
		return p;
	}

	/**
	 * This method returns the sender party name. If the message header does
	 * not exist, <b>null</b> is returned.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The sender name.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getSenderParty()
	 * @see com.sap.aii.messaging.util.XMBParty#getName()
	 */
	public static String getSenderName(Message message) {
		final String SIGNATURE = "getSenderName(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		String name = null;
		XMBMessageHeader mh = getMessageHeader(message, false);
		if (mh != null) {
			name = mh.getSenderParty().getName();
		}

		TRACE.exiting(SIGNATURE, name);
		return name;
	}

	/**
	 * This method sets the sender service without changing the party
	 * settings. The value for <tt>service</tt> can be empty or <b>null</b>.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param service
	 *            The new service.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getSenderParty()
	 * @see com.sap.aii.messaging.util.XMBParty#setService(java.lang.String)
	 */
	public static void setSenderService(Message message, String service) {
		final String SIGNATURE = "setSenderService(Message, String)";
		TRACE.entering(SIGNATURE, new Object[] { message, service });
		XMBParty sender = getMessageHeader(message, true).getSenderParty();
		sender.setService(service);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the sender service. Returns <b>null</b> if the message header
	 * does not exist.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The sender service.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getSenderParty()
	 * @see com.sap.aii.messaging.util.XMBParty#getService()
	 */
	public static String getSenderService(Message message) {
		final String SIGNATURE = "getSenderService(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		String service = null;
		XMBMessageHeader mh = getMessageHeader(message, false);
		if (mh != null) {
			service = mh.getSenderParty().getService();
		}
		TRACE.exiting(SIGNATURE, service);
		return service;
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.fromParty below
	// ------------------------------------------------------------------------

	/**
	 * Returns the sender party. If the message header does not exist,
	 * <b>null</b> is returned.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The 'from' party.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getSenderParty()
	 */
	public static XMBParty getFromParty(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false);
		return (mh != null) ? mh.getSenderParty() : null;
	}

	/**
	 * This method sets a 'from' party based on an existing party item.
	 * 
	 * @param message
	 *            The message.
	 * @param party
	 *            the party.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setFromParty(com.sap.aii.messaging.util.XMBParty)
	 */
	public static void setFromParty(Message message, XMBParty party) {
		getMessageHeader(message, true).setFromParty(party);
	}

	/**
	 * This method fills the sender party based on the arguments and returns
	 * it.
	 * 
	 * @return The 'from' party.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getSenderParty()
	 * @see com.sap.aii.messaging.util.XMBParty#set(String, String, String)
	 */
	public static XMBParty setFromParty(Message message, String partyName,
			String partyInterfaceNSURI, String partyInterfaceLCNAME) {
		XMBParty party = getMessageHeader(message, true).getSenderParty();
		party.set(partyName, partyInterfaceNSURI, partyInterfaceLCNAME);
		return party;
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.receiver below !
	// ------------------------------------------------------------------------
	/**
	 * Sets the receiver party details and the receiver service.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param partyName
	 *            The party name.
	 * @param partyAgency
	 *            The party agency.
	 * @param partyScheme
	 *            The party scheme.
	 * @param service
	 *            The 'to' service.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#addReceiver(Message
	 *      , String, String, String, String)
	 */
	public static void setReceiver(Message message, String partyName,
			String partyAgency, String partyScheme, String service) {
		final String SIGNATURE = "setReceiver(Message, String, String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { message, partyName,
				partyAgency, partyScheme, service });

		XMBParty receiver = getMessageHeader(message, true).getToParty();
		receiver.setName(partyName);
		receiver.setPartyAgency(partyAgency);
		receiver.setPartyScheme(partyScheme);
		receiver.setService(service);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method adds a 'to' party based on the arguments.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param partyName
	 *            The party name.
	 * @param partyAgency
	 *            The party agency.
	 * @param partyScheme
	 *            The party scheme.
	 * @param service
	 *            The 'to' service.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#setReceiver(Message
	 *      , String, String, String, String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#addToParty()
	 * @see com.sap.aii.messaging.util.XMBParty#setName(java.lang.String)
	 * @see com.sap.aii.messaging.util.XMBParty#setPartyAgency(java.lang.String)
	 * @see com.sap.aii.messaging.util.XMBParty#setPartyScheme(java.lang.String)
	 */
	public static void addReceiver(Message message, String partyName,
			String partyAgency, String partyScheme, String service) {
		final String SIGNATURE = "addReceiver(Message, String, String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { message, partyName,
				partyAgency, partyScheme, service });
		XMBParty receiver = getMessageHeader(message, true).addToParty();
		receiver.setName(partyName);
		receiver.setPartyAgency(partyAgency);
		receiver.setPartyScheme(partyScheme);
		receiver.setService(service);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method returns the number of receivers as an integer value. If
	 * there is no message header, the method returns -1.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The number of receivers.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#numberOfToParties()
	 */
	public static int numberOfReceivers(Message message) {
		final String SIGNATURE = "numberOfReceivers(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		int index = -1;
		XMBMessageHeader mh = getMessageHeader(message, false);
		// if there is a header, we will count all ToParties...
		if (mh != null) {
			index = mh.numberOfToParties();
		}
		TRACE.exiting(SIGNATURE, new Integer(index));
		return index;
	}

	/**
	 * This method returns the receiver. If there is no message header,
	 * <b>null</b> is returned.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The receiver.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReceiver(Message
	 *      , int)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getReceiver()
	 */
	public static XMBParty getReceiver(Message message) {
		final String SIGNATURE = "getReceiver(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBParty receiver = null;

		XMBMessageHeader mh = getMessageHeader(message, false);
		// if no message header return null
		if (mh != null) {
			receiver = mh.getReceiver();
		}

		TRACE.exiting(SIGNATURE, receiver);
		return receiver;
	}

	/**
	 * This method returns the receiver for a given index in a multiple
	 * receiver case. Null is returned if no index available.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param index
	 *            The index of the receiver.
	 * @return The receiver.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReceiver(Message
	 *      )
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#numberOfReceivers(Message
	 *      )
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getToParty(int)
	 */
	public static XMBParty getReceiver(Message message, int index) {
		final String SIGNATURE = "getReceiver(Message, int)";
		TRACE.entering(SIGNATURE, new Object[] { message, new Integer(index) });
		if (index < numberOfReceivers(message)) {
			XMBParty receiver = getMessageHeader(message, false).getToParty(
					index);
			TRACE.exiting(SIGNATURE, receiver);
			return receiver;
		} else {
			TRACE.exiting(SIGNATURE, null);
			return null;
		}
	}

	/**
	 * This method sets the receiver party. The values for the parameters can
	 * be null or empty strings.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param partyName
	 *            The party name.
	 * @param partyAgency
	 *            The party agency.
	 * @param partyScheme
	 *            The party scheme.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReceiverParty(Message
	 *      )
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getToParty()
	 * @see com.sap.aii.messaging.util.XMBParty#setName(java.lang.String)
	 * @see com.sap.aii.messaging.util.XMBParty#setPartyAgency(java.lang.String)
	 * @see com.sap.aii.messaging.util.XMBParty#setPartyScheme(java.lang.String)
	 */
	public static void setReceiverParty(Message message, String partyName,
			String partyAgency, String partyScheme) {
		final String SIGNATURE = "setReceiverParty(Message, String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { message, partyName,
				partyAgency, partyScheme });

		XMBParty receiver = getMessageHeader(message, true).getToParty();
		receiver.setName(partyName);
		receiver.setPartyAgency(partyAgency);
		receiver.setPartyScheme(partyScheme);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method returns the receiver party. If the message header does not
	 * exist, or does not have a receiver party, null is returned.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The receiver party.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getReceiver()
	 * @see com.sap.aii.messaging.util.XMBParty
	 */
	public static XMBParty getReceiverParty(Message message) {
		final String SIGNATURE = "getReceiverParty(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBParty receiver = null;
		XMBMessageHeader mh = getMessageHeader(message, false);
		// if no message header return null
		if (mh != null) {
			receiver = mh.getReceiver();
		}
		TRACE.exiting(SIGNATURE, receiver);
		return receiver;
	}

	/**
	 * This method returns the receiver party name. If the message header does
	 * not exist, or does not have a receiver party, null is returned.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The receiver name.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReceiverName(Message
	 *      , int)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReceiverParty(Message
	 *      )
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getReceiver()
	 * @see com.sap.aii.messaging.util.XMBParty
	 */
	public static String getReceiverName(Message message) {
		final String SIGNATURE = "getReceiverName(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBParty receiver = null;
		XMBMessageHeader mh = getMessageHeader(message, false);
		// if no message header return null
		if (mh != null) {
			receiver = mh.getReceiver();
		}
		if (receiver != null) {
			String name = receiver.getName();
			TRACE.exiting(SIGNATURE, name);
			return name;
		} else {
			TRACE.exiting(SIGNATURE, null);
			return null;
		}
	}

	/**
	 * This method returns the receiver party name for a given receiver index.
	 * If the message header does not exist, or does not have a receiver party,
	 * null is returned.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param index
	 *            The index of the receiver.
	 * @return The receiver name.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReceiverName(Message
	 *      )
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#numberOfReceivers(Message
	 *      )
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getToParty(int)
	 * @see com.sap.aii.messaging.util.XMBParty
	 */
	public static String getReceiverName(Message message, int index) {
		final String SIGNATURE = "getReceiverName(Message, int)";
		TRACE.entering(SIGNATURE, new Object[] { message, new Integer(index) });
		XMBParty receiver = null;
		if (index < numberOfReceivers(message)) {
			receiver = getMessageHeader(message, false).getToParty(index);
		}
		if (receiver != null) {
			String name = receiver.getName();
			TRACE.exiting(SIGNATURE, name);
			return name;
		} else {
			TRACE.exiting(SIGNATURE, null);
			return null;
		}
	}

	/**
	 * This method sets the receiver service without changing any other
	 * information. The value for <tt>service</tt> might be <b>null</b> or an
	 * empty string.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param service
	 *            The service.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReceiverService(Message
	 *      )
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getToParty()
	 * @see com.sap.aii.messaging.util.XMBParty
	 */
	public static void setReceiverService(Message message, String service) {
		final String SIGNATURE = "setReceiverService(Message, String)";
		TRACE.entering(SIGNATURE, new Object[] { message, service });
		XMBParty receiver = getMessageHeader(message, true).getToParty();
		receiver.setService(service);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the receiver service. Returns <b>null</b> if the message header
	 * does not exist or there is no receiver.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The service.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#setReceiverService(Message
	 *      , String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getReceiver()
	 * @see com.sap.aii.messaging.util.XMBParty
	 */
	public static String getReceiverService(Message message) {
		final String SIGNATURE = "getReceiverService(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBParty p = null;
		XMBMessageHeader mh = getMessageHeader(message, false);
		// if no message header return null
		if (mh != null) {
			p = mh.getReceiver();
		}
		if (p != null) {
			String s = p.getService();
			TRACE.exiting(SIGNATURE, s);
			return s;
		} else {
			TRACE.exiting(SIGNATURE, null);
			return null;
		}
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.toParty below
	// ------------------------------------------------------------------------
	/**
	 * This method retrieves the 'to' party of the message header.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The 'to' party.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getToParty()
	 */
	public static XMBParty getToParty(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false);
		return (mh != null) ? mh.getToParty() : null;
	}

	/**
	 * Returns an enumeration of all 'to' party objects extracted from the
	 * message. If no message header exists, null is returned.
	 * <p>
	 * 
	 * @param message
	 *            THe message
	 * @return The 'to' parties
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getToParties()
	 */
	public static Enumeration getToParties(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false);
		return (mh != null) ? mh.getToParties() : null;
	}

	/**
	 * This method returns the array of XMBParty objects containing the routing
	 * information for multiple receivers in the message. This method will
	 * return null if the message header does not exist.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The array.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getToPartiesArray()
	 */
	public static XMBParty[] getToPartiesArray(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false);
		return (mh != null) ? mh.getToPartiesArray() : null;
	}

	/**
	 * This method sets all the receivers of the message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param parties
	 *            The receivers.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setToPartiesArray(com.sap.aii.messaging.util.XMBParty[])
	 */
	public static void setToPartiesArray(Message message,
			XMBParty[] parties) {
		getMessageHeader(message, true).setToPartiesArray(parties);
	}

	/**
	 * This method sets the 'to' party.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param to
	 *            The party.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setToParty(com.sap.aii.messaging.util.XMBParty)
	 */
	public static void setToParty(Message message, XMBParty to) {
		getMessageHeader(message, true).setToParty(to);
	}

	/**
	 * Sets the receiver keys of the 'to' party.
	 * <p>
	 * 
	 * @param message
	 *            the message.
	 * @param receiverName
	 *            The receiver name.
	 * @param receiverAgency
	 *            The receiver agency.
	 * @param receiverScheme
	 *            The receiver scheme.
	 * @param receiverService
	 *            The receiver service.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getToParty()
	 * @see com.sap.aii.messaging.util.XMBParty#setParty(String, String, String,
	 *      String)
	 */
	public static void setToPartyKeys(Message message, String receiverName,
			String receiverAgency, String receiverScheme, String receiverService) {
		XMBParty toParty = getMessageHeader(message, true).getToParty();
		toParty.setParty(receiverName, receiverAgency, receiverScheme,
				receiverService);
	}

	/**
	 * This method fills in the parameters of the 'to' party and returns it.
	 * The values of the parameters can be null or empty strings.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param partyName
	 *            The party name.
	 * @param partyInterfaceNSURI
	 *            The NSURI.
	 * @param partyInterfaceLCNAME
	 *            The local CName.
	 * @return the 'to' party.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getToParty()
	 * @see com.sap.aii.messaging.util.XMBParty#set(String, String, String)
	 */
	public static XMBParty setToParty(Message message, String partyName,
			String partyInterfaceNSURI, String partyInterfaceLCNAME) {
		XMBParty party = getMessageHeader(message, true).getToParty();
		party.set(partyName, partyInterfaceNSURI, partyInterfaceLCNAME);
		return party;
	}

	/**
	 * This method adds a 'to' party after the last receiver of the list of
	 * receivers.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param toParty
	 *            The toParty.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#addToParty(com.sap.aii.messaging.util.XMBParty)
	 */
	public static void addToParty(Message message, XMBParty toParty) {
		getMessageHeader(message, true).addToParty(toParty);
	}

	/**
	 * This method adds a new 'to' party and fills in the parameters. The
	 * values for the parameters can be null or empty strings.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param partyName
	 *            The party name.
	 * @param partyInterfaceNSURI
	 *            The NSURI.
	 * @param partyInterfaceLCNAME
	 *            The local CName.
	 * @return The 'to' party.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#addToParty(Message)
	 * @see com.sap.aii.messaging.util.XMBParty#set(String, String, String)
	 */
	public static XMBParty addToParty(Message message, String partyName,
			String partyInterfaceNSURI, String partyInterfaceLCNAME) {
		XMBParty party = addToParty(message);
		party.set(partyName, partyInterfaceNSURI, partyInterfaceLCNAME);
		return party;
	}

	/**
	 * This method adds a new, empty 'to' party after the last receiver of the
	 * list of receivers and returns it.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The 'to' party.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#addToParty(com.sap.aii.messaging.util.XMBParty)
	 */
	public static XMBParty addToParty(Message message) {
		XMBParty toParty = new XMBParty();
		getMessageHeader(message, true).addToParty(toParty);
		return toParty;
	}

	/**
	 * This method inserts a 'to' party at the position defined by
	 * <tt>index</tt> in the list of 'to' parties.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param toParty
	 *            The toParty.
	 * @param index
	 *            The index.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#insertToParty(com.sap.aii.messaging.util.XMBParty,
	 *      int)
	 */
	public static void insertToParty(Message message, XMBParty toParty,
			int index) {
		getMessageHeader(message, true).insertToParty(toParty, index);
	}

	/**
	 * This method inserts a new receiver at the position defined by
	 * <tt>index</tt> and fills in the parameters. The values for the
	 * parameters can be null or empty strings.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param partyName
	 *            The party name.
	 * @param partyInterfaceNSURI
	 *            The NSURI.
	 * @param partyInterfaceLCNAME
	 *            The local CName.
	 * @param index
	 *            The index.
	 * @return The 'to' party.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#insertToParty(Message
	 *      , int)
	 * @see com.sap.aii.messaging.util.XMBParty#set(String, String, String)
	 */
	public static XMBParty insertToParty(Message message, String partyName,
			String partyInterfaceNSURI, String partyInterfaceLCNAME, int index) {
		XMBParty party = insertToParty(message, index);
		party.set(partyName, partyInterfaceNSURI, partyInterfaceLCNAME);
		return party;
	}

	/**
	 * This method inserts a new, empty 'to' party at the position defined by
	 * <tt>index</tt> in the list of 'to' parties and returns it.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param index
	 *            The index.
	 * @return The 'to' party.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#insertToParty(com.sap.aii.messaging.util.XMBParty,
	 *      int)
	 */
	public static XMBParty insertToParty(Message message, int index) {
		XMBParty toParty = new XMBParty();
		getMessageHeader(message, true).insertToParty(toParty, index);
		return toParty;
	}

	/**
	 * This method removes the 'to' party at the position defined by
	 * <tt>index</tt> in the list of 'to' parties.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param index
	 *            The index.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#deleteToParty(int)
	 */
	public static void deleteToParty(Message message, int index) {
		getMessageHeader(message, true).deleteToParty(index);
	}

	/**
	 * This method removes the ToParty elements from the message. If the
	 * message header does not exist, this method works as NOOP.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#clearToParties()
	 */
	public static void clearToParties(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false);
		if (mh != null) {
			mh.clearToParties();
		}
	}

	/**
	 * This method returns the number of ToParties as an integer value. If the
	 * message header has not been created, the method will return -1.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The number of ToParties
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#numberOfToParties()
	 */
	public static int numberOfToParties(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false);
		return (mh != null) ? mh.numberOfToParties() : -1;
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.metaData below
	// ------------------------------------------------------------------------
	/**
	 * This method returns the major version number of the XI protocol, which
	 * is always "3".
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The major nr.
	 */
	public static String getVersionMajor(Message message) {
		final String SIGNATURE = "getVersionMajor(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		String version = "3";
		TRACE.exiting(SIGNATURE, version);
		return version;
	}

	/**
	 * This method returns the minor version number of the XI protocol, which
	 * is always "0".
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The minor nr.
	 */
	public static String getVersionMinor(Message message) {
		final String SIGNATURE = "getVersionMinor(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		String version = "0";
		TRACE.exiting(SIGNATURE, version);
		return version;
	}

	/**
	 * This method returns the wsu:Id attribute of the XMBMessageHeader.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return the id.
	 * @see com.sap.aii.messaging.mo.xmb.XMBItem#getWsuIdAttribute()
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 */
	public static String getHeaderWsuId(Message message) {
		final String SIGNATURE = "getHeaderWsuId(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		String id = null;
		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message, false);
			id = (mh != null) ? mh.getWsuIdAttribute() : null;
		} else {
			TRACE.warningT(SIGNATURE,
					"getHeaderWsuId(Message) was called with argument Message=<null>");
		}
		TRACE.exiting(SIGNATURE, id);
		return id;
	}

	/**
	 * This method returns the wsu:Id attribute of the XMBManifest.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return the id.
	 * @see com.sap.aii.messaging.mo.xmb.XMBItem#getWsuIdAttribute()
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 */
	public static String getManifestWsuId(Message message) {
		final String SIGNATURE = "getManifestWsuId(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		String id = null;
		if (message != null) {
			XMBManifest mf = getManifest(message, false);
			id = (mf != null) ? mf.getWsuIdAttribute() : null;
		} else {
			TRACE.warningT(SIGNATURE,
					"getManifestWsuId(Message) was called with argument Message=<null>");
		}
		TRACE.exiting(SIGNATURE, id);
		return id;
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.messageClass below
	// ------------------------------------------------------------------------

	/**
	 * Return the message class as String from the message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The message class.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageClass(Message
	 *      )
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 */
	public static String getMessageClassAsString(Message message) {
		final String SIGNATURE = "getMessageClassAsString(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		String messageClass = null;

		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message, false);
			messageClass = (mh != null) ? mh.getMessageClass() : null;
		} else {
			TRACE.warningT(SIGNATURE,
					"getMessageClassAsString(Message) was called with argument Message=<null>");
		}

		TRACE.exiting(SIGNATURE, messageClass);
		return messageClass;
	}

	/**
	 * This returns the message class from the message. The method returns
	 * <b>null</b> if there is no message header or the message class is not
	 * known to the internal MessageClass implementation.
	 * <p>
	 * 
	 * @param message
	 *            The message
	 * @return The message class.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.util.MessageClass
	 */
	public static MessageClass getMessageClass(Message message) {
		final String SIGNATURE = "getMessageClass(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		String classAsString = null;

		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message, false);
			classAsString = (mh != null) ? mh.getMessageClass() : null;
		} else {
			TRACE.warningT(SIGNATURE,
					"getMessageClass(Message) was called with argument Message=<null>");
		}

		if (classAsString == null) {
			TRACE.exiting(SIGNATURE, null);
			return null;
		}

		MessageClass msgClass = null;

		if (classAsString.equals(MessageClass.APPLICATION_MESSAGE.toString())) {
			msgClass = MessageClass.APPLICATION_MESSAGE;

		}
		if (classAsString.equals(MessageClass.APPLICATION_ACK.toString())) {
			msgClass = MessageClass.APPLICATION_ACK;

		}

		if (classAsString.equals(MessageClass.APPLICATION_RESPONSE.toString())) {
			msgClass = MessageClass.APPLICATION_RESPONSE;

		}
		if (classAsString.equals(MessageClass.APPLICATION_ERROR.toString())) {
			msgClass = MessageClass.APPLICATION_ERROR;

		}
		if (classAsString.equals(MessageClass.SYSTEM_ACK.toString())) {
			msgClass = MessageClass.SYSTEM_ACK;

		}
		if (classAsString.equals(MessageClass.SYSTEM_ERROR.toString())) {
			msgClass = MessageClass.SYSTEM_ERROR;

		}

		TRACE.exiting(SIGNATURE, msgClass);
		return msgClass;
	}

	/**
	 * Sets the message class. If there is no message header, the <i>Main</i>
	 * item will be added. If the message is <b>null</b>, only a warning is
	 * traced.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param msgClass
	 *            The message class.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setMessageClass(com.sap.aii
	 *      .messaging.util.MessageClass)
	 * @see com.sap.aii.messaging.util.MessageClass
	 */

	public static void setMessageClass(Message message, MessageClass msgClass) {
		final String SIGNATURE = "setMessageClass(Message, MessageClass)";
		TRACE.entering(SIGNATURE, new Object[] { message, msgClass });

		if (message != null) {
			getMessageHeader(message, true).setMessageClass(msgClass);
		} else {
			TRACE.warningT(SIGNATURE,
					"setMessageClass(Message, MessageClass) was called with argument Message=<null>");
		}

		TRACE.exiting(SIGNATURE, msgClass);
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.processingMode below
	// ------------------------------------------------------------------------
	/**
	 * This returns the processing mode.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The processing mode.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getProcessingMode(Message
	 *      )
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 */
	public static String getProcessingModeAsString(Message message) {
		final String SIGNATURE = "getProcessingModeAsString(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		String procModeAsString = null;

		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message, false);
			procModeAsString = (mh != null) ? mh.getProcessingMode() : null;
		} else {
			TRACE.warningT(SIGNATURE,
					"getProcessingModeAsString(Message) was called with argument Message=<null>");
		}

		TRACE.exiting(SIGNATURE, procModeAsString);
		return procModeAsString;
	}

	/**
	 * This method gets the processing mode from the message. The method returns
	 * <b>null</b> if there is no message header <b>or</b> the processing mode
	 * is not known to the internal ProcessingMode implementation.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The processing mode.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.util.ProcessingMode
	 */

	public static ProcessingMode getProcessingMode(Message message) {
		final String SIGNATURE = "getProcessingMode(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		String modeAsString = null;

		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message, false);
			modeAsString = (mh != null) ? mh.getProcessingMode() : null;
		} else
			TRACE
					.warningT(SIGNATURE,
							"getProcessingMode(Message) was called with argument Message=<null>");

		if (modeAsString == null) {
			TRACE.exiting(SIGNATURE, null);
			return null;
		}

		ProcessingMode mode = null;

		if (modeAsString.equals(ProcessingMode.ASYNCHRONOUS.toString())) {
			mode = ProcessingMode.ASYNCHRONOUS;
		}
		if (modeAsString.equals(ProcessingMode.SYNCHRONOUS.toString())) {
			mode = ProcessingMode.SYNCHRONOUS;
		}
		TRACE.exiting(SIGNATURE, mode);
		return mode;
	}

	/**
	 * Sets the processing mode. If there is no message header, the
	 * <i>Main</i> item will be added.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param pMode
	 *            The processing mode.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setProcessingMode(com.sap.aii
	 *      .messaging.util.ProcessingMode)
	 * @see com.sap.aii.messaging.util.ProcessingMode
	 */

	public static void setProcessingMode(Message message, ProcessingMode pMode) {
		final String SIGNATURE = "setProcessingMode(Message, ProcessingMode)";
		TRACE.entering(SIGNATURE, new Object[] { message, pMode });

		if (message != null) {
			getMessageHeader(message, false);
			getMessageHeader(message, true).setProcessingMode(pMode);
		} else {
			TRACE.warningT(SIGNATURE,
					"setProcessingMode(Message, ProcessingMode) was called with argument Message=<null>");
		}

		TRACE.exiting(SIGNATURE);
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.messageId below
	// ------------------------------------------------------------------------
	/**
	 * Get the message id (message GUID). If the message header does not exist,
	 * <b>null</b> is returned.
	 * 
	 * @param message
	 *            The message.
	 * @return the message id.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.guid.IGUID
	 */

	public static IGUID getMessageId(Message message) {
		final String SIGNATURE = "getMessageId(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		IGUID messageId = null;

		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message, false);
			messageId = (mh != null) ? mh.getMessageId() : null;
		} else {
			TRACE.warningT(SIGNATURE,
					"getMessageId(Message) was called with argument Message=<null>");
		}

		TRACE.exiting(SIGNATURE, messageId);
		return messageId;
	}

	/**
	 * This method also handles the cases <b>message header is non existing</b>
	 * and <b>argument is null</b>.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param messageId
	 *            The message id.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setMessageId(com.sap.guid
	 *      .IGUID)
	 * @see com.sap.guid.IGUID
	 */
	public static void setMessageId(Message message, IGUID messageId) {
		final String SIGNATURE = "setMessageId(Message, IGUID)";
		TRACE.entering(SIGNATURE, new Object[] { message, messageId });
		if (message != null) {
			getMessageHeader(message, true).setMessageId(messageId);
		} else {
			TRACE.warningT(SIGNATURE,
					"setMessageId(Message, IGUID) was called with"
							+ "argument Message=<null>");
		}
		TRACE.exiting(SIGNATURE);
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.refToMessageId below
	// ------------------------------------------------------------------------

	/**
	 * This method returns the id of the referred message. If the <i>Main</i>
	 * header does not exist the method just returns null.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The Id of the message referred.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.guid.IGUID
	 */

	public static IGUID getRefToMessageId(Message message) {
		final String SIGNATURE = "getRefToMessageId(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		IGUID refToMessageId = null;

		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message, false);
			refToMessageId = (mh != null) ? mh.getRefToMessageId() : null;
		} else {
			TRACE.warningT(SIGNATURE,
					"getRefToMessageId(Message) was called with argument Message=<null>");
		}

		TRACE.exiting(SIGNATURE, refToMessageId);

		return refToMessageId;
	}

	/**
	 * This method also handles the case <b>non existing message header</b> and
	 * <b>argument is null</b>.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param refToMsgId
	 *            The reference to the message ID.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setRefToMessageId(com.sap.guid
	 *      .IGUID)
	 * @see com.sap.guid.IGUID
	 */
	public static void setRefToMessageId(Message message,
			IGUID refToMsgId) {
		final String SIGNATURE = "setRefToMessageId(Message, IGUID)";
		TRACE.entering(SIGNATURE, new Object[] { message, refToMsgId });
		if (message != null) {
			getMessageHeader(message, true).setRefToMessageId(refToMsgId);
		} else {
			TRACE.warningT(SIGNATURE,
					"setRefToMessageId(Message, IGUID) was called with argument Message=<null>");
		}

		TRACE.exiting(SIGNATURE);
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.conversationId below
	// ------------------------------------------------------------------------

	/**
	 * This method returns the conversation id or null if the message header
	 * does not exist.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The conversation Id, or null.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 */

	public static String getConversationId(Message message) {
		final String SIGNATURE = "getConversationId(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		String confId = null;
		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message, false);
			confId = (mh != null) ? mh.getConversationId() : null;
		} else {
			TRACE.warningT(SIGNATURE,
					"getConversationId(Message) was called with argument Message=<null>");
		}

		TRACE.exiting(SIGNATURE, confId);

		return confId;
	}

	/**
	 * Sets the conversation id. If there is no message header, the <i>Main</i>
	 * item will be added.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param confId
	 *            The reference conversation ID.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setConversationId(java.lang
	 *      .String)
	 */

	public static void setConversationId(Message message, String confId) {
		final String SIGNATURE = "setConversationId(Message, String)";
		TRACE.entering(SIGNATURE, new Object[] { message, confId });
		if (message != null) {
			getMessageHeader(message, true).setConversationId(confId);
		} else {
			TRACE.warningT(SIGNATURE,
					"setConversationId(Message, String) was called with argument Message=<null>");
		}

		TRACE.exiting(SIGNATURE);
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.main below
	// ------------------------------------------------------------------------

	/**
	 * This method sets the timestamp of this message. If there is no message
	 * header, the <i>Main</i> item will be added.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param timeSent
	 *            The time sent.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setTimeSent(com.sap.aii.messaging
	 *      .util.Datetime)
	 * @see com.sap.aii.messaging.util.Datetime
	 */
	public static void setTimeSent(Message message, Datetime timeSent) {
		final String SIGNATURE = "setTimeSent(Message, Datetime)";
		TRACE.entering(SIGNATURE, new Object[] { message, timeSent });
		getMessageHeader(message, true).setTimeSent(timeSent);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method returns the value of the TimeSent element in the message
	 * header. If there is no message header, the method returns <b>null</b>.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The time sent.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getTimeSent()
	 * @see com.sap.aii.messaging.util.Datetime
	 */
	public static Datetime getTimeSent(Message message) {
		final String SIGNATURE = "getTimeSent(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		XMBMessageHeader mh = getMessageHeader(message, false);
		Datetime time = (mh != null) ? mh.getTimeSent() : null;

		TRACE.exiting(SIGNATURE, time);

		return time;
	}

	/**
	 * Set the interface. Interface name and namepace are hold separately.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param interfaceName
	 *            The interface name.
	 * @param interfaceNamespace
	 *            The interface namespace
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setInterface(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setInterfaceNamespace(java.lang
	 *      .String)
	 */
	public static void setInterface(Message message, String interfaceName,
			String interfaceNamespace) {
		final String SIGNATURE = "setInterface(Message, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { message, interfaceName,
				interfaceNamespace });
		XMBMessageHeader xmh = getMessageHeader(message, true);
		xmh.setInterface(interfaceName);
		xmh.setInterfaceNamespace(interfaceNamespace);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method returns the interface name of the message. It returns
	 * <b>null</b> if the message header is missing.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return the interface name.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getInterface()
	 */

	public static String getInterfaceName(Message message) {
		final String SIGNATURE = "getInterfaceName(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBMessageHeader mh = getMessageHeader(message, false);
		String interfaceName = (mh != null) ? mh.getInterface() : null;
		TRACE.exiting(SIGNATURE, interfaceName);
		return interfaceName;
	}

	/**
	 * This method returns the interface namespace of the message. It returns
	 * <b>null</b> if the message header is missing.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The interface namespace.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getInterfaceNamespace()
	 */

	public static String getInterfaceNamespace(Message message) {
		final String SIGNATURE = "getInterfaceNamespace(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBMessageHeader mh = getMessageHeader(message, false);
		String interfaceNS = (mh != null) ? mh.getInterfaceNamespace() : null;
		TRACE.exiting(SIGNATURE, interfaceNS);
		return interfaceNS;
	}

	/**
	 * This method returns the namespace of the fault of the <i>Main</i>
	 * header. If the <i>Main</i> header does not exist, null is returned.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The namespace.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getFaultNamespace()
	 */
	public static String getFaultNamespace(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false);
		return (mh != null) ? mh.getFaultNamespace() : null;
	}

	/**
	 * This method returns the local part name of the fault of the <i>Main</i>
	 * header. If the <i>Main</i> header does not exist, null is returned.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return Local part name.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getFaultLocalName()
	 */

	public static String getFaultLocalName(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false);
		return (mh != null) ? mh.getFaultLocalName() : null;
	}

	/**
	 * Sets the namespace URI and the local part name of the <i>Fault</i>
	 * element. If there is no <i>Main</i> header, an empty one will be
	 * created.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param faultNSURI
	 *            The namespace.
	 * @param faultLCNAME
	 *            The local name.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setFault(java.lang.String
	 *      , java.lang.String)
	 */
	public static void setFault(Message message, String faultNSURI,
			String faultLCNAME) {
		getMessageHeader(message, true).setFault(faultNSURI, faultLCNAME);
	}

	// ------------------------------------------------------------------------
	// XMBMessageEdit below
	// ------------------------------------------------------------------------

	/**
	 * Get the direction of the XMB message. Returns -1 if there is no message
	 * header.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The direction.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getDirection()
	 */
	public static int getDirection(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false);
		return (mh != null) ? mh.getDirection() : -1;
	}

	/**
	 * Set the direction of the XMB message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param direction
	 *            the direction
	 * 
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setDirection(int)
	 */
	public static void setDirection(Message message, int direction) {
		getMessageHeader(message, true).setDirection(direction);
	}

	/**
	 * Get the trace level of the message. Returns -1 if there is no message
	 * header.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The trace level.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getTraceLevel()
	 */
	public static int getTraceLevel(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false);
		return (mh != null) ? mh.getTraceLevel() : -1;
	}

	/**
	 * Set the trace level and the trace file in the message header. If there
	 * is no message header, the <i>Main</i> item will be added.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param traceLevel
	 *            The trace level
	 * @param traceFile
	 *            The file.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setTraceLevel(int,
	 *      java.lang.String)
	 */
	public static void setTraceLevel(Message message, int traceLevel,
			String traceFile) {
		getMessageHeader(message, true).setTraceLevel(traceLevel, traceFile);
	}

	/**
	 * Get the trace text of the message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The trace text.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getTraceHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBTraceHeader#getText()
	 */
	public static String getTraceText(Message message) {
		XMBTraceHeader h = getTraceHeader(message, false);
		return (h != null) ? h.getText() : null;
	}

	/**
	 * Add a trace text to the current trace.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param text
	 *            The trace text.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getTraceHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBTraceHeader#addText(java.lang.String)
	 */
	public static void addTraceText(Message message, String text) {
		getTraceHeader(message, true).addText(text);
	}

	/**
	 * This clears the text values of the <i>Trace</i> header.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getTraceHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBTraceHeader#clearText()
	 */
	public static void clearTraceText(Message message) {
		getTraceHeader(message, true).clearText();
	}

	/**
	 * Get the logging level. If the message header is missing, the method
	 * returns -1.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The logging level.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getLoggingLevel()
	 */
	public static int getLoggingLevel(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false);
		return (mh != null) ? mh.getLoggingLevel() : -1;
	}

	/**
	 * Set the logging level and the logging file in the message header. If
	 * there is no message header, the <i>Main</i> item will be added.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param loggingLevel
	 *            The logging level.
	 * @param loggingFile
	 *            The file.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setLoggingLevel(int,
	 *      java.lang.String)
	 */
	public static void setLoggingLevel(Message message, int loggingLevel,
			String loggingFile) {
		getMessageHeader(message, true).setLoggingLevel(loggingLevel,
				loggingFile);
	}

	/**
	 * Gets the document name from the message header.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The document name.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#getDocumentName()
	 */
	public static String getDocumentName(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false);
		return (mh != null) ? mh.getDocumentName() : null;
	}

	/**
	 * Insert the name of the document.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param documentName
	 *            The document name.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getMessageHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageHeader#setDocumentName(java.lang
	 *      .String)
	 */
	public static void setDocumentName(Message message, String documentName) {
		getMessageHeader(message, true).setDocumentName(documentName);
	}

	/**
	 * Returns the context of the error. Null if the error header does not
	 * exist.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The context.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#getContext()
	 */
	public static String getErrorContext(Message message) {
		XMBErrorHeader h = getErrorHeader(message, false);
		return (h != null) ? h.getContext() : null;
	}

	/**
	 * Set the context of an error.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param errorContext
	 *            The error Context.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setContext(java.lang.String)
	 */
	public static void setErrorContext(Message message,
			String errorContext) {
		getErrorHeader(message, true).setContext(errorContext);
	}

	/**
	 * Set the error text element. If the <i>Error</i> element is missing,
	 * this method creates a new one and inserts the
	 * error text into it.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param errorText
	 *            The error text.
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setAdditionalErrorText(java.lang
	 *      .String)
	 */
	public static void setErrorText(Message message,
			String errorText) {

		getErrorHeader(message, true).setAdditionalErrorText(errorText);
	}

	/**
	 * Returns the additional error text, or null if there is no error header.
	 * 
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#getAdditionalErrorText()
	 */
	public static String getErrorText(Message message) {
		XMBErrorHeader h = getErrorHeader(message, false);
		if (h == null) {
			return null;
		}
		return h.getAdditionalErrorText();
	}

	// ------------------------------------------------------------------------
	// XMBMessageEdit.ReliableMessagingHeader below
	// ------------------------------------------------------------------------

	/**
	 * Sets up the <i>ReliableMessagingHeader</i>. If the header does not
	 * exist, it will be created.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param requestType
	 *            The type of the acknowledgement.
	 * @param qualityOfService
	 *            The quality of service.
	 * @param queueId
	 *            The id of the queue.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setApplicationAckRequested(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setApplicationErrorAckRequested(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setSystemAckRequested(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setSystemErrorAckRequested(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setQueueId(java.lang
	 *      .String)
	 * 
	 * @throws IllegalValueException
	 *             If the method fails.
	 * @see com.sap.aii.messaging.util.AckRequestType
	 * @see com.sap.aii.messaging.util.QualityOfService
	 */

	public static void setReliableMessagingHeader(Message message,
			AckRequestType requestType, QualityOfService qualityOfService,
			String queueId) throws IllegalValueException {
		final String SIGNATURE = "setReliableMessagingHeader(Message, AckRequestType, QualityOfService, String)";
		TRACE
				.entering(SIGNATURE, new Object[] { message, requestType,
						qualityOfService, queueId });

		XMBReliableMessagingHeader xmh = getReliableMessagingHeader(message,
				true);

		if ((requestType != AckRequestType.NULL) && (requestType != null)) {
			if (requestType == AckRequestType.APPLICATION) {
				xmh.setApplicationAckRequested(true);
			}
			if (requestType == AckRequestType.APPLICATION_ERROR) {
				xmh.setApplicationErrorAckRequested(true);
			}
			if (requestType == AckRequestType.SYSTEM) {
				xmh.setSystemAckRequested(true);
			}
			if (requestType == AckRequestType.SYSTEM_ERROR) {
				xmh.setSystemErrorAckRequested(true);
			}
		}
		xmh.setQualityOfService(qualityOfService);
		if (queueId != null) {
			xmh.setQueueId(queueId);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Get the <i>ReliableMessagingHeader</i> from the message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The reliable messaging header.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 */
	public static XMBReliableMessagingHeader getReliableMessagingHeader(
			Message message) {
		final String SIGNATURE = "getReliableMessagingHeader(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBReliableMessagingHeader rmh = getReliableMessagingHeader(message,
				false);
		TRACE.exiting(SIGNATURE, rmh);
		return rmh;
	}

	/**
	 * This method sets the requested acknowledgement for the given request
	 * type.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param requestType
	 *            The request type.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setApplicationAckRequested(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setApplicationErrorAckRequested(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setSystemAckRequested(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setSystemErrorAckRequested(boolean)
	 * @see com.sap.aii.messaging.util.AckRequestType
	 */
	public static void setAckRequestType(Message message,
			AckRequestType requestType) {

		XMBReliableMessagingHeader h = getReliableMessagingHeader(message, true);
		if (requestType == AckRequestType.APPLICATION) {
			h.setApplicationAckRequested(true);
		} else if (requestType == AckRequestType.APPLICATION_ERROR) {
			h.setApplicationErrorAckRequested(true);
		} else if (requestType == AckRequestType.SYSTEM) {
			h.setSystemAckRequested(true);
		} else if (requestType == AckRequestType.SYSTEM_ERROR) {
			h.setSystemErrorAckRequested(true);
		}

	}

	/**
	 * Sets the <i>ApplicationAckRequested</i> attribute.
	 * <p>
	 * 
	 * @param msg
	 *            The message.
	 * @param s
	 *            The status.
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setApplicationAckRequested(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 */

	public static void setApplicationAckRequested(Message msg, boolean s) {

		XMBReliableMessagingHeader h = getReliableMessagingHeader(msg, true);
		h.setApplicationAckRequested(s);
	}

	/**
	 * Sets the <i>ApplicationErrorAckRequested</i> attribute.
	 * <p>
	 * 
	 * @param msg
	 *            The message.
	 * @param s
	 *            The requested application error acknowledge.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setApplicationErrorAckRequested(boolean)
	 */
	public static void setApplicationErrorAckRequested(Message msg, boolean s) {

		XMBReliableMessagingHeader h = getReliableMessagingHeader(msg, true);
		h.setApplicationErrorAckRequested(s);
	}

	/**
	 * Sets the <i>SystemAckRequested</i> attribute.
	 * <p>
	 * 
	 * @param msg
	 *            The message.
	 * @param s
	 *            The system ack requested.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setSystemAckRequested(boolean)
	 */
	public static void setSystemAckRequested(Message msg, boolean s) {

		XMBReliableMessagingHeader h = getReliableMessagingHeader(msg, true);
		h.setSystemAckRequested(s);
	}

	/**
	 * Sets the <i>SystemErrorAckRequested</i> attribute.
	 * <p>
	 * 
	 * @param msg
	 *            The message.
	 * @param s
	 *            The system error ack requested.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setSystemErrorAckRequested(boolean)
	 */
	public static void setSystemErrorAckRequested(Message msg, boolean s) {

		XMBReliableMessagingHeader h = getReliableMessagingHeader(msg, true);
		h.setSystemErrorAckRequested(s);
	}

	/**
	 * Get the <i>ApplicationAckRequested</i> attribute from the message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return True if application acknowledge required. Otherwise false.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#getApplicationAckRequested()
	 */
	public static boolean getApplicationAckRequested(Message message) {
		final String SIGNATURE = "getApplicationAckRequested(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		XMBReliableMessagingHeader h = getReliableMessagingHeader(message,
				false);
		if (h == null) {
			TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK,
					"Could not get a ReliableMessagingHeader");
			TRACE.exiting(SIGNATURE, new Boolean(false));
			return false;
		}

		boolean b = h.getApplicationAckRequested();

		TRACE.exiting(SIGNATURE, new Boolean(b));
		return b;
	}

	/**
	 * Get the <i>ApplicationErrorAckRequested</i> attribute from the message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return True or False.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#getApplicationErrorAckRequested()
	 */
	public static boolean getApplicationErrorAckRequested(Message message) {
		final String SIGNATURE = "getApplicationErrorAckRequested(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		XMBReliableMessagingHeader h = getReliableMessagingHeader(message,
				false);
		if (h == null) {
			TRACE
					.warningT(SIGNATURE, PublicCategories.XI_SDK,
							"Could not get a ReliableMessagingHeader");
			TRACE.exiting(SIGNATURE, new Boolean(false));
			return false;
		}

		boolean b = h.getApplicationErrorAckRequested();
		TRACE.exiting(SIGNATURE, new Boolean(b));

		return b;
	}

	/**
	 * Return the <i>SystemAckRequested</i> attribute from the message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return True or False.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#getSystemAckRequested()
	 */
	public static boolean getSystemAckRequested(Message message) {
		final String SIGNATURE = "getSystemAckRequested(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		XMBReliableMessagingHeader h = getReliableMessagingHeader(message,
				false);
		if (h == null) {
			TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK,
					"Could not get a ReliableMessagingHeader");
			TRACE.exiting(SIGNATURE, new Boolean(false));
			return false;
		}
		boolean b = h.getSystemAckRequested();

		TRACE.exiting(SIGNATURE, new Boolean(b));

		return b;
	}

	/**
	 * Get the <i>SystemErrorAckRequested</i> attribute from the message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return True or False.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#getSystemErrorAckRequested()
	 */
	public static boolean getSystemErrorAckRequested(Message message) {
		final String SIGNATURE = "getSystemErrorAckRequested(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		XMBReliableMessagingHeader h = getReliableMessagingHeader(message,
				false);
		if (h == null) {
			TRACE
					.warningT(SIGNATURE, PublicCategories.XI_SDK,
							"Could not get a ReliableMessagingHeader");
			TRACE.exiting(SIGNATURE, new Boolean(false));
			return false;
		}
		boolean b = h.getSystemErrorAckRequested();

		TRACE.exiting(SIGNATURE, new Boolean(b));

		return b;
	}

	// ------------------------------------------------------------------------
	// XMBReliableMessagingHeader.qualityOfService below
	// ------------------------------------------------------------------------

	/**
	 * Sets the quality of service of the <i>ReliableMessagingHeader</i> item
	 * of the message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param qos
	 *            The quality of service.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 */
	public static void setQualityOfService(Message message, QualityOfService qos) {
		getReliableMessagingHeader(message, true).setQualityOfService(qos);
	}

	/**
	 * This method gets the quality of service of the reliable messaging.
	 * Returns null if there is no <i>ReliableMessagingHeader</i>.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The quality of service.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#getQualityOfService()
	 * @see com.sap.aii.messaging.util.QualityOfService
	 */

	public static QualityOfService getQualityOfService(Message message) {
		final String SIGNATURE = "getQualityOfService(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		XMBReliableMessagingHeader h = getReliableMessagingHeader(message,
				false);
		if (h == null) {
			TRACE.exiting(SIGNATURE, null);
			return null;
		}
		String q = h.getQualityOfService();
		QualityOfService qos = null;
		qos = QualityOfService.valueOf(q);

		TRACE.exiting(SIGNATURE, qos);
		return qos;
	}

	/**
	 * This method gets the quality of service of the reliable messaging as
	 * string. Returns null if there is no <i>ReliableMessagingHeader</i>.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The quality of service.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#getQualityOfService()
	 */
	public static String getQualityOfServiceAsString(Message message) {
		XMBReliableMessagingHeader h = getReliableMessagingHeader(message,
				false);
		if (h == null) {
			return null;
		}
		return h.getQualityOfService();
	}

	// ------------------------------------------------------------------------
	// XMBReliableMessagingHeader.queueID
	// ------------------------------------------------------------------------

	/**
	 * This method sets the queue id in the <i>ReliableMessagingHeader</i> of
	 * the message. If there is no <i>ReliableMessagingHeader</i>, it will be
	 * created.
	 * <p>
	 * 
	 * @param message
	 *            The message which the queue ID is to set.
	 * @param queueId
	 *            The queue ID.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#setQueueId(java.lang
	 *      .String)
	 */
	public static void setQueueId(Message message, String queueId) {
		final String SIGNATURE = "setQueueId(Message, String)";
		TRACE.entering(SIGNATURE, new Object[] { message, queueId });
		getReliableMessagingHeader(message, true).setQueueId(queueId);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method returns the queue id of the <i>ReliableMessagingHeader</i>
	 * of the message. If the message does not contain a
	 * <i>ReliableMessagingHeader</i>, the method will return null.
	 * <p>
	 * 
	 * @param message
	 *            The message which the queue id is to get.
	 * @return The queue Id
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getReliableMessagingHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader#getQueueId()
	 */
	public static String getQueueId(Message message) {
		final String SIGNATURE = "getQueueId(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBReliableMessagingHeader h = getReliableMessagingHeader(message,
				false);
		if (h == null) {
			TRACE.exiting(SIGNATURE, null);
			return null;
		}
		String id = h.getQueueId();

		TRACE.exiting(SIGNATURE, id);
		return id;
	}

	// ------------------------------------------------------------------------
	// XMBMessage.hopListHeader below
	// ------------------------------------------------------------------------

	/**
	 * Set the header hop list. The hop will be added to the hop list header
	 * directly.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param timeStamp
	 *            The timestamp.
	 * @param wasRead
	 *            Object was read or not.
	 * @param engine
	 *            The engine.
	 * @param type
	 *            The type.
	 * @param adapter
	 *            The adapter.
	 * @param namespace
	 *            The namespace.
	 * @param messageId
	 *            The MessageId.
	 * @param hopInfo
	 *            The hop information.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getHopListHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBHopListHeader#addHop(com.sap.aii.messaging.mo.xmb.XMBHop)
	 */
	public static void setHopListHeader(Message message, String timeStamp,
			boolean wasRead, String engine, String type, String adapter,
			String namespace, IGUID messageId, String hopInfo) {
		XMBHopListHeader xhh = getHopListHeader(message, true);
		XMBHop hop = new XMBHop(timeStamp, wasRead, engine, type, adapter,
				namespace, messageId);

		if (hopInfo != null) {
			hop.setHopInfo(hopInfo);
		}

		xhh.addHop(hop);
	}

	/**
	 * Set the header hop list. The hop will be added to the hop list header
	 * directly.
	 * <p>
	 * 
	 * @param message
	 *            The message
	 * @param hop
	 *            The hop of a message
	 * @see com.sap.aii.messaging.mo.xmb.XMBHopListHeader#addHop(com.sap.aii.messaging.mo.xmb.XMBHop)
	 * @see com.sap.aii.messaging.mo.xmb.XMBHop
	 */
	public static void setHopListHeader(Message message, XMBHop hop) {
		final String SIGNATURE = "setHopListHeader(Message, XMBHop)";
		TRACE.entering(SIGNATURE, new Object[] { message, hop });
		XMBHopListHeader xhh = getHopListHeader(message, true);
		xhh.addHop(hop);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Return the XMBHopListHeader object.
	 * <p>
	 * 
	 * @return XMBHopListHeader
	 * @param message
	 *            the message
	 * @see com.sap.aii.messaging.mo.xmb.XMBHopListHeader
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getHopListHeader(Message
	 *      , boolean)
	 */
	public static XMBHopListHeader getHopListHeader(Message message) {
		final String SIGNATURE = "getHopListHeader(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBHopListHeader h = getHopListHeader(message, false);
		TRACE.exiting(SIGNATURE, h);
		return h;
	}

	/**
	 * This method checks whether any hop of the message has at least one
	 * branch.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return True if the message has a branch, false if not.
	 */
	public static boolean hasBranch(Message message) {
		final String SIGNATURE = "hasBranch(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		boolean hasBranch = false;
		XMBHop hop = null;
		XMBHopListHeader h = getHopListHeader(message, false);
		if (h != null) {
			for (int i = 0; i < h.numberOfHops(); ++i) {
				hop = h.getHop(i);
				if (hop.numberOfBranches() > 0) {
					hasBranch = true;
					break;
				}
			}
		}
		TRACE.exiting(SIGNATURE, new Boolean(hasBranch));
		return hasBranch;
	}

	// ------------------------------------------------------------------------
	// XMBMessageEdit.ackHeader below
	// ------------------------------------------------------------------------

	/**
	 * Set up an ack header. The header is created if it does not exist. If the
	 * ackStatus is passed as <b>null</b>, an error is traced and no status is
	 * set. If the ackCategory or the ackType is passed as null, it is not
	 * set.
	 * <p>
	 * 
	 * @param message
	 *            The message
	 * @param ackType
	 *            The type of acknowledge.
	 * @param ackStatus
	 *            The status of acknowledge
	 * @param ackCategory
	 *            The category of acknowledge.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.util.AckAttribute
	 * @see com.sap.aii.messaging.util.AckStatus
	 * @see com.sap.aii.messaging.util.AckCategory
	 */
	public static void setAckHeader(Message message, AckAttribute ackType,
			AckStatus ackStatus, AckCategory ackCategory) {
		final String SIGNATURE = "setAckHeader(Message, AckAttribute, AckStatus, AckCategory)";
		TRACE.entering(SIGNATURE, new Object[] { message, ackType, ackStatus,
				ackCategory });
		XMBAckHeader h = getAckHeader(message, true);

		if (ackStatus != null) {
			h.setAckStatus(ackStatus);
		} else
			TRACE.errorT(SIGNATURE, "AckSatus is <null>");
		if (ackCategory != null) {
			h.setAckCategory(ackCategory);
		} else
			TRACE.debugT(SIGNATURE, "AckCategory is <null>");
		if (ackType != null) {

			if (ackType == AckAttribute.APPLICATION_ACK_NOT_SUPPORTED)
				h.setApplicationAckNotSupported(true);
			else
				if (ackType == AckAttribute.APPLICATION_ERROR_ACK_NOT_SUPPORTED)
					h.setApplicationErrorAckNotSupported(true);
				else
					if (ackType == AckAttribute.SYSTEM_ACK_NOT_SUPPORTED)
						h.setSystemAckNotSupported(true);
					else
						if (ackType == AckAttribute.SYSTEM_ERROR_ACK_NOT_SUPPORTED)
							h.setSystemErrorAckNotSupported(true);
						else if (ackType == AckAttribute.ARRIVED_AT_FINAL_RECEIVER)
							h.setArrivedAtFinalReceiver(true);
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Create an ack header in the message, if no header exists.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 */
	public static void createAckHeader(Message message) {
		final String SIGNATURE = "createAckHeader(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		getAckHeader(message, true);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Get the acknowledge header of a message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The AckHeader
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 */
	public static XMBAckHeader getAckHeader(Message message) {
		final String SIGNATURE = "getAckHeader(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBAckHeader h = getAckHeader(message, false);
		TRACE.exiting(SIGNATURE, h);
		return h;
	}

	/**
	 * Check whether the message is an acknowledgement, i.e. has an ack header.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return True or False.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 */

	public static boolean isAck(Message message) {
		final String SIGNATURE = "isAck(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		XMBAckHeader h = getAckHeader(message, false);
		if (h == null) {
			TRACE.exiting(SIGNATURE, new Boolean(false));
			return false;
		}
		TRACE.exiting(SIGNATURE, new Boolean(true));
		return true;
	}

	/**
	 * Set the type of acknowledge. Only the AckTypes
	 * ARRIVED_AT_FINAL_RECEIVER, APPLICATION_ACK_NOT_SUPPORTED,
	 * SYSTEM_ACK_NOT_SUPPORTED, APPLICATION_ERROR_ACK_NOT_SUPPORTED,
	 * SYSTEM_ERROR_ACK_NOT_SUPPORTED are handled. The ack header is created
	 * if it does not exist.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param ackType
	 *            the type of acknowledge.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.util.AckAttribute
	 */
	public static void addAckAttribute(Message message, AckAttribute ackType) {
		final String SIGNATURE = "addAckAttribute(Message, AckAttribute)";
		TRACE.entering(SIGNATURE, new Object[] { message, ackType });

		XMBAckHeader h = getAckHeader(message, true);
		if (ackType != null) {

			if (ackType == AckAttribute.APPLICATION_ACK_NOT_SUPPORTED)
				h.setApplicationAckNotSupported(true);
			else if (ackType == AckAttribute.APPLICATION_ERROR_ACK_NOT_SUPPORTED)
				h.setApplicationErrorAckNotSupported(true);
			else if (ackType == AckAttribute.SYSTEM_ACK_NOT_SUPPORTED)
				h.setSystemAckNotSupported(true);
			else if (ackType == AckAttribute.SYSTEM_ERROR_ACK_NOT_SUPPORTED)
				h.setSystemErrorAckNotSupported(true);
			else if (ackType == AckAttribute.ARRIVED_AT_FINAL_RECEIVER)
				h.setArrivedAtFinalReceiver(true);
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Set a specific type of acknowledge.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param ackType
	 *            The type of acknowledge.
	 * @param b
	 *            The value to set.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#setApplicationAckNotSupported(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#setApplicationErrorAckNotSupported(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#setArrivedAtFinalReceiver(boolean)
	 */
	public static void addAckAttribute(Message message,
			AckAttribute ackType, boolean b) {
		final String SIGNATURE = "setAckAttribute(Message, AckAttribute, boolean)";
		TRACE.entering(SIGNATURE, new Object[] { message, ackType,
				new Boolean(b) });
		XMBAckHeader h = getAckHeader(message, true);
		if (ackType == AckAttribute.APPLICATION_ACK_NOT_SUPPORTED)
			h.setApplicationAckNotSupported(b);
		else
			if (ackType == AckAttribute.APPLICATION_ERROR_ACK_NOT_SUPPORTED)
				h.setApplicationErrorAckNotSupported(b);
			else
				if (ackType == AckAttribute.ARRIVED_AT_FINAL_RECEIVER)
					h.setArrivedAtFinalReceiver(b);
				else
					if (ackType == AckAttribute.SYSTEM_ACK_NOT_SUPPORTED)
						h.setSystemAckNotSupported(b);
					else if (ackType == AckAttribute.SYSTEM_ERROR_ACK_NOT_SUPPORTED)
						h.setSystemErrorAckNotSupported(b);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Set the type of acknowledge. Only the AckTypes
	 * ARRIVED_AT_FINAL_RECEIVER, APPLICATION_ACK_NOT_SUPPORTED,
	 * SYSTEM_ACK_NOT_SUPPORTED, APPLICATION_ERROR_ACK_NOT_SUPPORTED,
	 * SYSTEM_ERROR_ACK_NOT_SUPPORTED are handled. The ack header is created
	 * if it does not exist.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param ackType
	 *            The type of acknowledge.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#setApplicationAckNotSupported(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#setApplicationErrorAckNotSupported(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#setArrivedAtFinalReceiver(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#setSystemAckNotSupported(boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#setSystemErrorAckNotSupported(boolean)
	 * @see com.sap.aii.messaging.util.AckAttribute#ARRIVED_AT_FINAL_RECEIVER
	 * @see com.sap.aii.messaging.util.AckAttribute#APPLICATION_ACK_NOT_SUPPORTED
	 * @see com.sap.aii.messaging.util.AckAttribute#SYSTEM_ACK_NOT_SUPPORTED
	 * @see com.sap.aii.messaging.util.AckAttribute#APPLICATION_ERROR_ACK_NOT_SUPPORTED
	 * @see com.sap.aii.messaging.util.AckAttribute#SYSTEM_ERROR_ACK_NOT_SUPPORTED
	 */

	public static void setAckAttribute(Message message, AckAttribute ackType) {
		final String SIGNATURE = "setAckAttribute(Message, AckAttribute)";
		TRACE.entering(SIGNATURE, new Object[] { message, ackType });
		XMBAckHeader h = getAckHeader(message, true);

		if (ackType == AckAttribute.APPLICATION_ACK_NOT_SUPPORTED)
			h.setApplicationAckNotSupported(true);
		else
			if (ackType == AckAttribute.APPLICATION_ERROR_ACK_NOT_SUPPORTED)
				h.setApplicationErrorAckNotSupported(true);
			else
				if (ackType == AckAttribute.ARRIVED_AT_FINAL_RECEIVER)
					h.setArrivedAtFinalReceiver(true);
				else
					if (ackType == AckAttribute.SYSTEM_ACK_NOT_SUPPORTED)
						h.setSystemAckNotSupported(true);
					else
						if (ackType == AckAttribute.SYSTEM_ERROR_ACK_NOT_SUPPORTED)
							h.setSystemErrorAckNotSupported(true);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#getApplicationAckNotSupported()
	 */

	public static boolean getAppAckNotSupported(Message message) {
		final String SIGNATURE = "getAckAttributeAppAckNotSupported(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBAckHeader h = getAckHeader(message, false);

		if (h != null) {
			TRACE.exiting(SIGNATURE, new Boolean(h
					.getApplicationAckNotSupported()));
			return h.getApplicationAckNotSupported();
		}

		TRACE.exiting(SIGNATURE, new Boolean(false));
		return false;

	}

	/**
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#getApplicationErrorAckNotSupported()
	 */

	public static boolean getAppErrorAckNotSupported(Message message) {
		final String SIGNATURE = "getAckAttributeAppErrorAckNotSupported(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBAckHeader h = getAckHeader(message, false);
		if (h != null) {
			TRACE.exiting(SIGNATURE, new Boolean(h
					.getApplicationErrorAckNotSupported()));
			return h.getApplicationErrorAckNotSupported();
		}

		TRACE.exiting(SIGNATURE, new Boolean(false));
		return false;

	}

	/**
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#getSystemAckNotSupported()
	 */

	public static boolean getSysAckNotSupported(Message message) {
		final String SIGNATURE = "getAckAttributeSysAckNotSupported(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		XMBAckHeader h = getAckHeader(message, false);

		if (h != null) {
			TRACE.exiting(SIGNATURE, new Boolean(h.getSystemAckNotSupported()));
			return h.getSystemAckNotSupported();
		}

		TRACE.exiting(SIGNATURE, new Boolean(false));
		return false;

	}

	/**
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#getSystemErrorAckNotSupported()
	 */

	public static boolean getSysErrorAckNotSupported(Message message) {
		final String SIGNATURE = "getAckAttributeSysErrorAckNotSupported(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		XMBAckHeader h = getAckHeader(message, false);

		if (h != null) {
			TRACE.exiting(SIGNATURE, new Boolean(h
					.getSystemErrorAckNotSupported()));
			return h.getSystemErrorAckNotSupported();
		}

		TRACE.exiting(SIGNATURE, new Boolean(false));
		return false;

	}

	/**
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#getArrivedAtFinalReceiver()
	 */

	public static boolean getArrivedAtFinalReceiver(Message message) {
		final String SIGNATURE = "getAckAttributeArrivedAtFinalReceiver(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBAckHeader h = getAckHeader(message, false);

		if (h != null) {
			TRACE.exiting(SIGNATURE, new Boolean(h.getArrivedAtFinalReceiver()));
			return h.getArrivedAtFinalReceiver();
		}

		TRACE.exiting(SIGNATURE, new Boolean(false));
		return false;
	}

	/**
	 * Set the acknowledge status. If the ackStatus is passed as null, a
	 * warning is traced and nothing is set.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param ackStatus
	 *            The status of acknowledge.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 */

	public static void setAckStatus(Message message, AckStatus ackStatus) {
		final String SIGNATURE = "setAckStatus(Message, AckStatus)";
		TRACE.entering(SIGNATURE, new Object[] { message, ackStatus });

		if (ackStatus != null) {
			XMBAckHeader h = getAckHeader(message, true);
			h.setAckStatus(ackStatus);
		} else
			TRACE.warningT(SIGNATURE, "Invalid AckStatus <null> detected.");

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Get the acknowledgement status. If this element is not set, null is
	 * returned.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The status.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#getAckStatus()
	 */

	public static AckStatus getAckStatus(Message message) {
		final String SIGNATURE = "getAckStatus(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		XMBAckHeader h = getAckHeader(message, false);

		if (h == null) {
			TRACE.debugT(SIGNATURE, "No AckHeader found");
			TRACE.exiting(SIGNATURE, null);
			return null;
		}

		String stat = h.getAckStatus();

		if (stat != null) {
			// The stored string is converted with AckStatus.valueOf. A missing header or a missing
			// status both yield null.
			AckStatus a = AckStatus.valueOf(stat);
			TRACE.exiting(SIGNATURE, a);
			return a;
		} else
			TRACE.debugT(SIGNATURE, "No AckStatus found.");

		TRACE.exiting(SIGNATURE, null);

		return null;
	}

	/**
	 * Set the acknowledge category.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param ackCategory
	 *            The category of acknowledge.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 */

	public static void setAckCategory(Message message, AckCategory ackCategory) {

		final String SIGNATURE = "setAckCategory(Message, AckCategory)";
		TRACE.entering(SIGNATURE, new Object[] { message, ackCategory });

		// The ack header is created only when a category is given.
		if (ackCategory != null) {
			XMBAckHeader h = getAckHeader(message, true);
			h.setAckCategory(ackCategory);
		} else
			TRACE.warningT(SIGNATURE, "Invalid AckStatus <null> detected.");

		TRACE.exiting(SIGNATURE);

	}

	/**
	 * Get the acknowledge category.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The category.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getAckHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBAckHeader#getAckCategory()
	 */

	public static AckCategory getAckCategory(Message message) {
		final String SIGNATURE = "getAckCategory(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		XMBAckHeader h = getAckHeader(message, false);

		if (h == null) {
			TRACE.debugT(SIGNATURE, "No AckHeader found.");
			TRACE.exiting(SIGNATURE, null);
			return null;
		}

		String cat = h.getAckCategory();

		if (cat != null) {
			AckCategory a = AckCategory.valueOf(cat);
			TRACE.exiting(SIGNATURE, a);
			return a;
		} else
			TRACE.debugT(SIGNATURE, "No AckCategory found.");

		TRACE.exiting(SIGNATURE, null);

		return null;

	}

	// ------------------------------------------------------------------------
	// XMBMessageEdit.errorHeader below
	// ------------------------------------------------------------------------

	/**
	 * Set the properties of an XMB error.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param category
	 *            The Error category.
	 * @param code
	 *            The error code.
	 * @param area
	 *            The error area.
	 * @param p1
	 *            The error parameter P1.
	 * @param p2
	 *            The error parameter P2.
	 * @param p3
	 *            The error parameter P3.
	 * @param p4
	 *            The error parameter P4.
	 * @param addErrText
	 *            The additional error text.
	 * @param appFaultMessage
	 *            The application fault message.
	 * @param appFaultMessageNS
	 *            The application fault message namespace.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorCategory(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorCode(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorArea(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorParameter1(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorParameter2(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorParameter3(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorParameter4(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setAdditionalErrorText(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setApplicationFaultMessage(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setApplicationFaultMessageNamespace(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.util.ErrorCategory
	 * @see com.sap.aii.messaging.util.ErrorCode
	 */

	public static void setErrorHeader(Message message,
			ErrorCategory category, ErrorCode code, String area, String p1,
			String p2, String p3, String p4, String addErrText,
			String appFaultMessage, String appFaultMessageNS) {
		XMBErrorHeader eh = getErrorHeader(message, true);

		if (category == ErrorCategory.XI_PROTOCOL) {
			eh.setErrorCategory(ErrorCategory.XI_PROTOCOL.toString());
		} else if (category == ErrorCategory.XI_SERVER) {
			eh.setErrorCategory(ErrorCategory.XI_SERVER.toString());
		} else if (category == ErrorCategory.APPLICATION) {
			eh.setErrorCategory(ErrorCategory.APPLICATION.toString());
		} else if (category == ErrorCategory.XI_ADAPTER) {
			eh.setErrorCategory(ErrorCategory.XI_ADAPTER.toString());
		} else if (category == ErrorCategory.XI_ADAPTER_FRAMEWORK) {
			eh.setErrorCategory(ErrorCategory.XI_ADAPTER_FRAMEWORK.toString());
		}

		if (code == ErrorCode.DUPLICATE_DETECTED) {
			eh.setErrorCode(ErrorCode.DUPLICATE_DETECTED.toString());
		} else if (code == ErrorCode.FROM_PARTY_UNKNOWN) {
			eh.setErrorCode(ErrorCode.FROM_PARTY_UNKNOWN.toString());
		} else if (code == ErrorCode.MESSAGEID_INVALID) {
			eh.setErrorCode(ErrorCode.MESSAGEID_INVALID.toString());
		} else if (code == ErrorCode.PAYLOAD_TYPE_INVALID) {
			eh.setErrorCode(ErrorCode.PAYLOAD_TYPE_INVALID.toString());
		} else if (code == ErrorCode.SECURITY_SIGNATURE_BROKEN) {
			eh.setErrorCode(ErrorCode.SECURITY_SIGNATURE_BROKEN.toString());
		}

		eh.setErrorArea(area);
		eh.setErrorParameter1(p1);
		eh.setErrorParameter2(p2);
		eh.setErrorParameter3(p3);
		eh.setErrorParameter4(p4);

		if (addErrText != null) {
			eh.setAdditionalErrorText(addErrText);
		}
		if (appFaultMessage != null) {
			eh.setApplicationFaultMessage(appFaultMessage);
		}
		if (appFaultMessageNS != null) {
			eh.setApplicationFaultMessageNamespace(appFaultMessageNS);
		}
	}

	/**
	 * Set an empty error header.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 */
	public static void setEmptyErrorHeader(Message message) {
		getErrorHeader(message, true);
	}

	/**
	 * This method gets the error header from a message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The error header.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 */
	public static XMBErrorHeader getErrorHeader(Message message) {
		return getErrorHeader(message, false);
	}

	/**
	 * This method sets or overwrites the error header of a message. An
	 * existing error header is deleted; if <tt>eh</tt> is not null, it is
	 * inserted instead.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param eh
	 *            The error header.
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader
	 */
	public static void setErrorHeader(Message message, XMBErrorHeader eh) {
		XMBErrorHeader xm = (XMBErrorHeader) message.getHeaderItem("http://sap.com/xi/XI/Message/30", "Error");
		if (xm != null)
			message.deleteHeaderItem("http://sap.com/xi/XI/Message/30", "Error");
		if (eh != null)
			message.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", eh);
	}

	/**
	 * Returns the error category, or null if there is no error header.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The error category.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#getErrorCategory()
	 */
	public static String getErrorCategory(Message message) {
		XMBErrorHeader h = getErrorHeader(message, false);
		if (h == null) {
			return null;
		}
		return h.getErrorCategory();
	}

	/**
	 * This method sets the error category of the error header of the message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param errorCat
	 *            The Error category
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorCategory(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.util.ErrorCategory
	 */

	public static void setErrorCategory(Message message, ErrorCategory errorCat) {

		getErrorHeader(message, true).setErrorCategory(errorCat.toString());
	}

	/**
	 * Returns the error code, or null if there is no error header.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The error code.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#getErrorCode()
	 */

	public static String getErrorCode(Message message) {
		XMBErrorHeader h = getErrorHeader(message, false);

		if (h == null) {
			return null;
		}
		return h.getErrorCode();
	}

	/**
	 * This method sets the error code.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param errorCode
	 *            The error code.
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorCode(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.util.ErrorCode
	 */
	public static void setErrorCode(Message message, ErrorCode errorCode) {

		getErrorHeader(message, true).setErrorCode(errorCode.toString());
	}

	public static void setErrorCode(Message message, String errorCode) {

		getErrorHeader(message, true).setErrorCode(errorCode);
	}

	/**
	 * Returns the error area, or null if there is no error header.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The error area.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#getErrorArea()
	 */

	public static String getErrorArea(Message message) {
		XMBErrorHeader h = getErrorHeader(message, false);
		if (h == null) {
			return null;
		}
		return h.getErrorArea();
	}

	/**
	 * This method sets the error area of the error header of an XI message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param errorArea
	 *            The error area.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorArea(java.lang
	 *      .String)
	 */
	public static void setErrorArea(Message message, String errorArea) {
		getErrorHeader(message, true).setErrorArea(errorArea);
	}

	/**
	 * This method sets the error parameter p1.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param p1
	 *            The error parameter p1.
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorParameter1(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 */

	public static void setErrorParameterP1(Message message, String p1) {
		getErrorHeader(message, true).setErrorParameter1(p1);
	}

	/**
	 * This method gets the error parameter p1.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The error parameter p1.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#getErrorParameter1()
	 */

	public static String getErrorParameterP1(Message message) {
		XMBErrorHeader h = getErrorHeader(message, false);
		if (h == null) {
			return null;
		}
		return h.getErrorParameter1();
	}

	/**
	 * This method sets the error parameter p2.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param p2
	 *            The error parameter p2.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorParameter2(java.lang
	 *      .String)
	 */

	public static void setErrorParameterP2(Message message, String p2) {
		getErrorHeader(message, true).setErrorParameter2(p2);
	}

	/**
	 * This method gets the error parameter p2.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The error parameter.
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#getErrorParameter2()
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 */

	public static String getErrorParameterP2(Message message) {
		XMBErrorHeader h = getErrorHeader(message, false);
		if (h == null)
			return null;
		return h.getErrorParameter2();
	}

	/**
	 * This method sets the error parameter p3.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param p3
	 *            The error parameter p3.
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorParameter3(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 */
	public static void setErrorParameterP3(Message message, String p3) {
		getErrorHeader(message, true).setErrorParameter3(p3);
	}

	/**
	 * This method gets the error parameter p3.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The error parameter p3.
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#getErrorParameter3()
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 */

	public static String getErrorParameterP3(Message message) {
		XMBErrorHeader h = getErrorHeader(message, false);

		if (h == null)
			return null;

		return h.getErrorParameter3();
	}

	/**
	 * This method sets the error parameter p4.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param p4
	 *            The error parameter.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setErrorParameter4(java.lang
	 *      .String)
	 */
	public static void setErrorParameterP4(Message message, String p4) {
		getErrorHeader(message, true).setErrorParameter4(p4);
	}

	/**
	 * This method gets the error parameter p4.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The error parameter.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#getErrorParameter4()
	 */
	public static String getErrorParameterP4(Message message) {
		XMBErrorHeader h = getErrorHeader(message, false);

		if (h == null) {
			return null;
		}
		return h.getErrorParameter4();
	}

	/**
	 * This method sets the additional error text.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param errorText
	 *            The additional error text.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setAdditionalErrorText(java.lang
	 *      .String)
	 */
	public static void setAdditionalErrorText(Message message,
			String errorText) {
		getErrorHeader(message, true).setAdditionalErrorText(errorText);
	}

	/**
	 * This method gets the additional error text from a message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The Error Text.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#getAdditionalErrorText()
	 */

	public static String getAdditionalErrorText(Message message) {
		XMBErrorHeader h = getErrorHeader(message, false);
		if (h == null) {
			return null;
		}
		return h.getAdditionalErrorText();
	}

	/**
	 * This method sets the application fault message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param msg
	 *            The application Fault message.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setApplicationFaultMessage(java.lang
	 *      .String)
	 */
	public static void setApplicationFaultMessage(Message message, String msg) {
		getErrorHeader(message, true).setApplicationFaultMessage(msg);
	}

	/**
	 * This method gets the application fault message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The application fault message.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#getApplicationFaultMessage()
	 */
	public static String getApplicationFaultMessage(Message message) {

		XMBErrorHeader h = getErrorHeader(message, false);

		if (h == null) {
			return null;
		}
		return h.getApplicationFaultMessage();
	}

	/**
	 * This method sets the application fault message namespace.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param msgNS
	 *            The application fault message namespace
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setApplicationFaultMessageNamespace(java.lang
	 *      .String)
	 */
	public static void setApplicationFaultMessageNamespace(Message message,
			String msgNS) {

		getErrorHeader(message, true).setApplicationFaultMessageNamespace(msgNS);
	}

	/**
	 * This method gets the application fault message namespace.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The namespace.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#getApplicationFaultMessageNamespace()
	 */
	public static String getApplicationFaultMessageNamespace(Message message) {
		XMBErrorHeader h = getErrorHeader(message, false);
		if (h == null) {
			return null;
		}
		return h.getApplicationFaultMessageNamespace();
	}

	/**
	 * This method sets the error stack.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param stack
	 *            The stack string.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#setStack(java.lang.String)
	 */
	public static void setErrorStack(Message message, String stack) {
		getErrorHeader(message, true).setStack(stack);
	}

	/**
	 * This method gets the error stack from the error header.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The stack string.
	 * @see com.sap.aii.messaging.mo.xmb.XMBErrorHeader#getStack()
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getErrorHeader(Message
	 *      , boolean)
	 */

	public static String getErrorStack(Message message) {
		XMBErrorHeader h = getErrorHeader(message, false);
		if (h == null) {
			return null;
		}
		return h.getStack();
	}

	// ------------------------------------------------------------------------
	// XMBMessageEdit.diagnosticHeader below
	// ------------------------------------------------------------------------

	/**
	 * This method sets the trace level and logging of the diagnostic header
	 * of a message. The header is created if it does not exist.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param traceLevel
	 *            The trace level.
	 * @param logging
	 *            The logging.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getDiagnosticHeader(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBDiagnosticHeader#setTraceLevel(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBDiagnosticHeader#setLogging(java.lang
	 *      .String)
	 */

	public static void setDiagnosticHeader(Message message,
			TraceLevel traceLevel, Logging logging) {
		final String SIGNATURE = "setDiagnosticHeader(Message, TraceLevel, Logging)";
		TRACE.entering(SIGNATURE, new Object[] { message, traceLevel.toString(),
				logging.toString() });

		XMBDiagnosticHeader dh = getDiagnosticHeader(message, true);
		dh.setTraceLevel(traceLevel.toString());
		dh.setLogging(logging.toString());

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method reads a diagnostic header from the message and returns it.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The diagnostic header.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getDiagnosticHeader(Message
	 *      , boolean)
	 */
	public static XMBDiagnosticHeader getDiagnosticHeader(Message message) {
		final String SIGNATURE = "getDiagnosticHeader(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBDiagnosticHeader dh = getDiagnosticHeader(message, false);
		TRACE.exiting(SIGNATURE, dh);
		return dh;
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.securityHeader below
	// ------------------------------------------------------------------------

	/**
	 * Set a <i>Security</i> header into a message object.
	 * 
	 * @param item
	 *            The security header item.
	 * @param message
	 *            The message.
	 */
	public static void setSecurityHeader(Security item, Message message) {
		final String SIGNATURE = "setSecurityHeader(Security, Message)";
		// The item is keyed by its own namespace URI, so the reader below finds it only when that
		// URI is one of the namespaces it probes.
		TRACE.entering(SIGNATURE, new Object[] { item, message });
		message.addHeaderItem(item.getNamespaceURI(), "Security", item);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Reads a Security header.
	 * 
	 * @param message
	 *            The message.
	 * @return The security header item
	 */
	public static Security getSecurityHeader(Message message) {
		final String SIGNATURE = "getSecurityHeader(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		Security s = getSecurityHeader(message, false);
		TRACE.exiting(SIGNATURE, s);
		return s;
	}

	/**
	 * Deletes a Security header.
	 * 
	 * @param message
	 *            The message.
	 */
	public static void deleteSecurityHeader(Message message) {
		final String SIGNATURE = "deleteSecurityHeader(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		Security s = getSecurityHeader(message, false);
		if (s != null) {
			message.deleteHeaderItem(s.getNamespaceURI(), "Security");
		}
		TRACE.exiting(SIGNATURE);
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.DynamicConfiguration and System below
	// ------------------------------------------------------------------------

	/**
	 * Set a <i>DynamicConfiguration</i> header into a message object. An
	 * existing one is replaced.
	 * 
	 * @param item
	 *           The dynamic configuration item
	 * @param message
	 *           The message
	 */
	public static void setDynamicConfiguration(Message message, DynamicConfiguration item) {
		final String SIGNATURE = "setDynamicConfiguration(Message, DynamicConfiguration)";
		TRACE.entering(SIGNATURE, new Object[] { message, item });
		DynamicConfiguration s = getDynamicConfiguration(message, false);
		if (s != null) {
			message.deleteHeaderItem("http://sap.com/xi/XI/Message/30", "DynamicConfiguration");
		}
		message.addHeaderItem("http://sap.com/xi/XI/Message/30", "DynamicConfiguration", item);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Reads a DynamicConfiguration header.
	 * 
	 * @return The dynamic configuration header item
	 * 
	 * @see com.sap.aii.messaging.mo.xmb.DynamicConfiguration
	 * 
	 */
	public static DynamicConfiguration getDynamicConfiguration(Message message) {
		final String SIGNATURE = "getDynamicConfiguration(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		DynamicConfiguration s = getDynamicConfiguration(message, false);
		TRACE.exiting(SIGNATURE, s);
		return s;
	}

	/**
	 * Creates or reads a DynamicConfiguration header.
	 * 
	 * @param creation
	 *           Whether to create a new object
	 * @param message
	 *           The message
	 * 
	 * @return The dynamic configuration header item
	 * 
	 * @see com.sap.aii.messaging.mo.xmb.DynamicConfiguration
	 * @see com.sap.aii.messaging.mo.Message#getHeaderItem(java.lang.String,
	 *      java.lang.String)
	 * 
	 */
	public static DynamicConfiguration getDynamicConfiguration(Message message,
			boolean creation) {
		DynamicConfiguration dc = (DynamicConfiguration) message.getHeaderItem("http://sap.com/xi/XI/Message/30",
				"DynamicConfiguration");
		if (dc == null && creation) {
			dc = new DynamicConfiguration();
			dc.setMustUnderstand(true);
			message.addHeaderItem("http://sap.com/xi/XI/Message/30", "DynamicConfiguration", dc);
		}
		return dc;
	}

	/**
	 * Deletes a DynamicConfiguration header.
	 * 
	 * @param message
	 *           The message
	 * 
	 * @see com.sap.aii.messaging.mo.xmb.DynamicConfiguration
	 * 
	 */
	public static void deleteDynamicConfiguration(Message message) {
		final String SIGNATURE = "deleteDynamicConfiguration(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		message.deleteHeaderItem("http://sap.com/xi/XI/Message/30", "DynamicConfiguration");
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Reads a System header.
	 * 
	 * @return The system header item
	 * 
	 * @see com.sap.aii.messaging.mo.xmb.DynamicConfiguration
	 * 
	 */
	public static DynamicConfiguration getSystemHeader(Message message) {
		final String SIGNATURE = "getSystemHeader(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		DynamicConfiguration s = getSystemHeader(message, false);
		TRACE.exiting(SIGNATURE, s);
		return s;
	}

	/**
	 * Creates or reads a System header.
	 * 
	 * @param creation
	 *           Whether to create a new object
	 * @param message
	 *           The message
	 * 
	 * @return The system header item
	 * 
	 * @see com.sap.aii.messaging.mo.xmb.DynamicConfiguration
	 * @see com.sap.aii.messaging.mo.Message#getHeaderItem(java.lang.String,
	 *      java.lang.String)
	 * 
	 */
	public static DynamicConfiguration getSystemHeader(Message message,
			boolean creation) {
		DynamicConfiguration dc = (DynamicConfiguration) message.getHeaderItem("http://sap.com/xi/XI/Message/30",
				SYSTEM_LCNAME);
		if (dc == null && creation) {
			dc = new DynamicConfiguration("http://sap.com/xi/XI/Message/30", SYSTEM_LCNAME, "sap");
			dc.setMustUnderstand(true);
			message.addHeaderItem("http://sap.com/xi/XI/Message/30", SYSTEM_LCNAME, dc);
		}
		return dc;
	}

	/**
	 * Deletes a System header.
	 * 
	 * @param message
	 *           The message
	 * 
	 * @see com.sap.aii.messaging.mo.xmb.DynamicConfiguration
	 * 
	 */
	public static void deleteSystemHeader(Message message) {
		final String SIGNATURE = "deleteSystemHeader(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		message.deleteHeaderItem("http://sap.com/xi/XI/Message/30", SYSTEM_LCNAME);
		TRACE.exiting(SIGNATURE);
	}

	// ------------------------------------------------------------------------
	// XMBMessageHeader.timestampHeader below
	// ------------------------------------------------------------------------

	/**
	 * Set the time stamp header.
	 * 
	 * @param item
	 *            The time stamp.
	 * @param message
	 *            The message.
	 */
	public static void setTimestampHeader(Timestamp item, Message message) {
		// Always keys the timestamp under the 2004 WSS utility namespace, which is the first
		// namespace the reader probes.
		message.addHeaderItem("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd",
				"Timestamp", item);
	}

	/**
	 * Get the time stamp header from a message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The time stamp.
	 */
	public static Timestamp getTimestampHeader(Message message) {
		return getTimestampHeader(message, false);
	}

	// ------------------------------------------------------------------------
	// XMBMessage.applicationFaultHeader below
	// ------------------------------------------------------------------------

	/**
	 * This method sets a SOAP Fault to a message. All parameters might be set
	 * to <b>null</b>.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param faultCode
	 *            The fault code.
	 * @param faultString
	 *            The fault string.
	 * @param faultActor
	 *            The fault actor.
	 * @param faultDetail
	 *            The detail child node.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getSOAPFaultItem(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.SOAPFault#setFaultCode(java.lang.String)
	 * @see com.sap.aii.messaging.mo.SOAPFault#setFaultString(java.lang.String)
	 * @see com.sap.aii.messaging.mo.SOAPFault#setFaultActor(java.lang.String)
	 */
	public static void setSOAPFaultItem(Message message,
			String faultCode, String faultString, String faultActor,
			XMBErrorHeader faultDetail) {
		SOAPFault f = getSOAPFaultItem(message, true);
		f.setFaultCode(faultCode);
		f.setFaultString(faultString);
		f.setFaultActor(faultActor);
		f.setFaultDetailChild(faultDetail);
	}

	/**
	 * SOAP message client fault.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param faultActor
	 *            The fault actor.
	 * @param faultDetail
	 *            The fault detail.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getSOAPFaultItem(Message
	 *      , boolean)
	 */
	public static void setClientFaultItem(Message message, String faultActor,
			XMBErrorHeader faultDetail) {
		SOAPFault f = getSOAPFaultItem(message, true);
		f.setFaultCode("Client.DocumentError");
		f.setFaultString("Unable to parse received XI message");
		f.setFaultActor(faultActor);
		f.setFaultDetailChild(faultDetail);
	}

	/**
	 * SOAP message server fault.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param faultActor
	 *            the fault actor.
	 * @param faultDetail
	 *            The fault detail.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getSOAPFaultItem(Message
	 *      , boolean)
	 */
	public static void setServerFaultItem(Message message, String faultActor,
			XMBErrorHeader faultDetail) {
		SOAPFault f = getSOAPFaultItem(message, true);
		f.setFaultCode("Server.DocumentError");
		f.setFaultString("Unable to render response XI message");
		f.setFaultActor(faultActor);
		f.setFaultDetailChild(faultDetail);
	}

	/**
	 * This method gets the SOAP fault object of the message body.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The fault Item.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getSOAPFaultItem(Message
	 *      , boolean)
	 */
	public static SOAPFault getSOAPFaultItem(Message message) {
		return getSOAPFaultItem(message, false);
	}

	// ------------------------------------------------------------------------
	// XMBMessage.manifest below
	// ------------------------------------------------------------------------

	/**
	 * Get the number of payload references in the manifest. Returns -1 if
	 * there is no manifest.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The number of payload references.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#numberOfPayloadReferences()
	 */

	public static int numberOfPayloadReferences(Message message) {
		final String SIGNATURE = "numberOfPayloadReferences(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBManifest mf = getManifest(message, false);
		int number = (mf != null) ? mf.numberOfPayloadReferences() : -1;
		TRACE.exiting(SIGNATURE, new Integer(number));
		return number;
	}

	/**
	 * Get the number of payloads in the message. Returns -1 if there is no
	 * manifest.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The number of payloads.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#numberOfPayloadReferences()
	 */
	public static int numberOfPayloads(Message message) {
		final String SIGNATURE = "numberOfPayloads(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBManifest mf = getManifest(message, false);
		int number = (mf != null) ? mf.numberOfPayloadReferences() : -1;
		TRACE.exiting(SIGNATURE, new Integer(number));
		return number;
	}

	/**
	 * Enumeration of payloads. This Enumeration is based on the Enumeration of
	 * payload references, so it cannot be used for inspecting attachments that
	 * are not referenced in the XMM element.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The enumeration.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator.StaticPayloadEnumerator
	 */
	public static Enumeration getPayloads(Message message) {
		final String SIGNATURE = "getPayloads(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		getManifest(message, false);
		StaticPayloadEnumerator n = new StaticPayloadEnumerator(message);

		TRACE.exiting(SIGNATURE, n);
		return n;
	}

	/**
	 * Get the wrapped payload object for a specified index.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param index
	 *            The index.
	 * @return The payload object.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#getPayloadReference(int)
	 * @see com.sap.aii.messaging.mo.Message#getAttachment(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setReference(com.sap.aii
	 *      .messaging.mo.xmb.XMBPayloadReference)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setData(com.sap.aii.messaging.mo.Attachment)
	 */

	public static XMBPayload getPayload(Message message, int index) {
		final String SIGNATURE = "getPayload(Message, int)";
		TRACE.entering(SIGNATURE, new Object[] { message, new Integer(index) });

		XMBManifest mf = getManifest(message, false);
		XMBPayloadReference ref;
		if (mf != null && mf.getPayloadReference(index) != null) {
			ref = mf.getPayloadReference(index);
			String aref = ref.getXlinkHref();
			XMBPayload payload = new XMBPayload();
			Attachment dt = message.getAttachment(aref);
			// -- set the attachment to the payload
			payload.setReference(ref);
			payload.setData(dt);
			TRACE.exiting(SIGNATURE, payload);
			return payload;
		}
		TRACE.debugT(SIGNATURE, "no payload reference for index " + index
				+ " found");
		TRACE.exiting(SIGNATURE, null);
		return null;
	}

	/**
	 * Get the wrapped payload object for a specified payload name.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param payloadName
	 *            The payload name.
	 * @return The payload object.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference#getPayloadName()
	 * @see com.sap.aii.messaging.mo.Message#getAttachment(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setReference(com.sap.aii
	 *      .messaging.mo.xmb.XMBPayloadReference)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setData(com.sap.aii.messaging.mo.Attachment)
	 */

	public static XMBPayload getPayload(Message message, String payloadName) {
		final String SIGNATURE = "getPayload(Message, String)";
		TRACE.entering(SIGNATURE, new Object[] { message, payloadName });

		XMBManifest mf = getManifest(message, false);
		XMBPayloadReference ref = null, lref;
		Enumeration e;
		if (mf != null) {
			e = mf.getPayloadReferences();
			while (e.hasMoreElements()) {
				lref = (XMBPayloadReference) e.nextElement();
				if (payloadName.equals(lref.getPayloadName())) {
					ref = lref;
					break;
				}
			}
			if (ref != null) {
				String aref = ref.getXlinkHref();
				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);
				// -- set the attachment to the payload
				payload.setReference(ref);
				payload.setData(dt);
				TRACE.exiting(SIGNATURE, payload);
				return payload;
			}
		}

		TRACE.exiting(SIGNATURE, null);
		return null;
	}

	/**
	 * Get the wrapped payload object for a specified payload type.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param payloadType
	 *            The payload type.
	 * @return The payload object.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference#getPayloadType()
	 * @see com.sap.aii.messaging.mo.Message#getAttachment(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setReference(com.sap.aii
	 *      .messaging.mo.xmb.XMBPayloadReference)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setData(com.sap.aii.messaging.mo.Attachment)
	 */
	public static XMBPayload getPayload(Message message, PayloadType payloadType) {
		final String SIGNATURE = "getPayload(Message, PayloadType)";
		TRACE.entering(SIGNATURE, new Object[] { message, payloadType });

		XMBManifest mf = getManifest(message, false);
		XMBPayloadReference ref = null, lref;
		Enumeration e;
		if (mf != null) {
			e = mf.getPayloadReferences();
			while (e.hasMoreElements()) {
				lref = (XMBPayloadReference) e.nextElement();
				if (payloadType == lref.getPayloadType()) {
					ref = lref;
					break;
				}
			}
			if (ref != null) {
				String aref = ref.getXlinkHref();
				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);
				// -- set the attachment to the payload
				payload.setReference(ref);
				payload.setData(dt);
				TRACE.exiting(SIGNATURE, payload);
				return payload;
			}
		}

		TRACE.exiting(SIGNATURE, null);
		return null;
	}

	/**
	 * Get the wrapped payload object for a specified payload name and payload
	 * type.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param payloadName
	 *            The payload name.
	 * @param payloadType
	 *            The payload type.
	 * @return The payload object.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference#getPayloadType()
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference#getPayloadName()
	 * @see com.sap.aii.messaging.mo.Message#getAttachment(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setReference(com.sap.aii
	 *      .messaging.mo.xmb.XMBPayloadReference)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setData(com.sap.aii.messaging.mo.Attachment)
	 */
	public static XMBPayload getPayload(Message message, String payloadName,
			PayloadType payloadType) {
		final String SIGNATURE = "getPayload(Message, String, PayloadType)";
		TRACE.entering(SIGNATURE, new Object[] { message, payloadName,
				payloadType });

		XMBManifest mf = getManifest(message, false);
		XMBPayloadReference ref = null, lref;
		Enumeration e;
		if (mf != null) {
			e = mf.getPayloadReferences();
			while (e.hasMoreElements()) {
				lref = (XMBPayloadReference) e.nextElement();
				if (payloadType == lref.getPayloadType()
						&& payloadName.equals(lref.getPayloadName())) {
					ref = lref;
					break;
				}
			}
			if (ref != null) {
				String aref = ref.getXlinkHref();
				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);
				// -- set the attachment to the payload
				payload.setReference(ref);
				payload.setData(dt);
				TRACE.exiting(SIGNATURE, payload);
				return payload;
			}
		}

		TRACE.exiting(SIGNATURE, null);
		return null;
	}

	/**
	 * This method returns the application payload of the XMB message. The
	 * manifest is searched for the first payload reference of type
	 * PayloadType.APPLICATION. If there is no manifest or no such reference,
	 * null will be returned.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @return The payload.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#getPayloadReferences()
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference#getPayloadType()
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setReference(com.sap.aii
	 *      .messaging.mo.xmb.XMBPayloadReference)
	 * @see com.sap.aii.messaging.mo.Message#getAttachment(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setData(com.sap.aii.messaging.mo.Attachment)
	 */
	public static XMBPayload getApplicationPayload(Message message) {
		final String SIGNATURE = "getApplicationPayload(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		// Check manifest
		XMBPayloadReference ref = null, lref;
		XMBManifest manifest = getManifest(message, false);
		Enumeration e;
		if (manifest != null) {
			e = manifest.getPayloadReferences();
			// check for application payload
			while (e.hasMoreElements()) {
				lref = (XMBPayloadReference) e.nextElement();
				if (PayloadType.APPLICATION == lref.getPayloadType()) {
					ref = lref;
					break;
				}
			}
			// Find attachment and build payload out of it
			if (ref != null) {
				String aref = ref.getXlinkHref();
				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);
				payload.setReference(ref);
				payload.setData(dt);
				TRACE.exiting(SIGNATURE, payload);
				return payload;
			}
		}

		TRACE.exiting(SIGNATURE, null);
		return null;
	}

	/**
	 * Returns the content id of the application payload (its location without
	 * the 'cid:' prefix), or null if there is none.
	 * 
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getApplicationPayload(Message)
	 */
	public static String getApplicationPayloadContentId(Message message) {
		final String SIGNATURE = "getApplicationPayloadContentId(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		// Check manifest
		XMBPayloadReference ref = null, lref;
		XMBManifest mf = getManifest(message, false);
		if (mf != null) {
			Enumeration e = mf.getPayloadReferences();
			// check for application payload
			while (e.hasMoreElements()) {
				lref = (XMBPayloadReference) e.nextElement();
				if (PayloadType.APPLICATION == lref.getPayloadType()) {
					ref = lref;
					break;
				}
			}
			// Find attachment and build payload out of it
			if (ref != null) {

				String aref = ref.getXlinkHref();
				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);
				payload.setReference(ref);
				payload.setData(dt);
				String location = payload.getLocation();
				String contentId = location.substring(4, location.length());
				TRACE.exiting(SIGNATURE, contentId);
				return contentId;
			}
		}

		TRACE.exiting(SIGNATURE, null);
		return null;

	}

	/**
	 * Returns the content of the first APPLICATION payload as XMBPayload sees it, or null when
	 * there is no manifest or no such reference.
	 */
	public static Object getApplicationPayloadContent(Message message) {
		final String SIGNATURE = "getApplicationPayloadContent(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBPayloadReference ref = null, lref;
		XMBManifest mf = getManifest(message, false);
		Object obj;
		if (mf != null) {
			Enumeration e = mf.getPayloadReferences();
			// check for application payload
			while (e.hasMoreElements()) {
				lref = (XMBPayloadReference) e.nextElement();
				if (PayloadType.APPLICATION == lref.getPayloadType()) {
					ref = lref;
					break;
				}
			}
			// Find attachment and build payload out of it
			if (ref != null) {
				String aref = ref.getXlinkHref();
				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);
				payload.setReference(ref);
				payload.setData(dt);
				obj = payload.getContent();
				TRACE.exiting(SIGNATURE, obj);
				return obj;
			}
		}
		TRACE.exiting(SIGNATURE, null);
		return null;
	}

	/**
	 * Returns the content type of the first APPLICATION payload, or null when there is none.
	 */
	public static String getApplicationPayloadContentType(Message message) {
		final String SIGNATURE = "getApplicationPayloadContentType(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });

		// Check manifest
		XMBPayloadReference ref = null, lref;
		XMBManifest mf = getManifest(message, false);
		Enumeration e;
		if (mf != null) {
			e = mf.getPayloadReferences();
			while (e.hasMoreElements()) {
				lref = (XMBPayloadReference) e.nextElement();
				if (PayloadType.APPLICATION == lref.getPayloadType()) {
					ref = lref;
					break;
				}
			}

			if (ref != null) {
				String aref = ref.getXlinkHref();

				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);
				payload.setReference(ref);
				payload.setData(dt);
				String contType = payload.getContentType();
				TRACE.exiting(SIGNATURE, contType);
				return contType;
			}
		}
		TRACE.exiting(SIGNATURE, null);
		return null;
	}

	/**
	 * Add a payload (the corresponding payload object) as attachment.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param payload
	 *            The payload object.
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#getReference()
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#addPayloadReference(com.sap.aii
	 *      .messaging.mo.xmb.XMBPayloadReference)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#addPayloadInAttachment(Message
	 *      , com.sap.aii.messaging.mo.xmb.XMBPayload)
	 */
	public static void addPayload(Message message, XMBPayload payload) {
		final String SIGNATURE = "addPayload(Message, XMBPayload)";
		TRACE.entering(SIGNATURE, new Object[] { message, payload });
		XMBPayloadReference ref = payload.getReference();
		getManifest(message, true).addPayloadReference(ref);
		addPayloadInAttachment(message, payload);
		TRACE.exiting(SIGNATURE);

	}

	/**
	 * Creates, wraps the object into an <tt>XMBPayload</tt> and adds it as
	 * payload (with corresponding parameters).
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param obj
	 *            The object.
	 * @param contentType
	 *            The type of the object.
	 * @param payloadName
	 *            The name of the payload.
	 * @param payloadDescription
	 *            The description of the payload.
	 * @param payloadType
	 *            The type of the payload.
	 * @return The XMB payload.
	 * @see #addPayload(Message, XMBPayload)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setContent(Object,
	 *      java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadName(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadDescription(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadType(com.sap.aii.messaging
	 *      .util.PayloadType)
	 */

	public static XMBPayload addPayload(Message message, Object obj,
			String contentType, String payloadName, String payloadDescription,
			PayloadType payloadType) {
		final String SIGNATURE = "addPayload(Message, Object, String, String, String, PayloadType)";
		XMBPayload payload = new XMBPayload();
		payload.setContent(obj, contentType);
		payload.setPayloadName(payloadName);
		payload.setPayloadDescription(payloadDescription);
		payload.setPayloadType(payloadType);
		addPayload(message, payload);
		TRACE.exiting(SIGNATURE, payload);
		return payload;
	}

	/**
	 * Creates and adds a payload (with corresponding parameters) as binary.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param bin
	 *            The binary object.
	 * @param contentType
	 *            The type of the object.
	 * @param payloadName
	 *            The name of the payload.
	 * @param payloadDescription
	 *            The description of the payload.
	 * @param payloadType
	 *            The type of the payload.
	 * @return The XMB payload.
	 * @see #addPayload(Message, XMBPayload)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setContent(Object,
	 *      java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadName(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadDescription(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadType(com.sap.aii.messaging
	 *      .util.PayloadType)
	 */

	public static XMBPayload addPayload(Message message, Binary bin,
			String contentType, String payloadName, String payloadDescription,
			PayloadType payloadType) {
		final String SIGNATURE = "addPayload(Message, Object, String, String, String, PayloadType)";
		if (bin != null) {
			// Only the first TRACE_CONTENT_MAX (100) characters of the content go into the trace.
			// For example, a 250-character payload is traced as its first 100 characters followed
			// by "...".
			if (TRACE.beLogged(TRACE_CONTENT_MAX)) {
				TRACE.entering(SIGNATURE, (bin.length() <= TRACE_CONTENT_MAX)
						? new Object[] { message, bin, contentType,
								payloadName, payloadDescription, payloadType }
						: new Object[] {
								message,
								bin.substring(0, TRACE_CONTENT_MAX) + "...",
								contentType, payloadName, payloadDescription,
								payloadType });
			} else {
				TRACE.entering(SIGNATURE, new Object[] { message, "binary",
						contentType, payloadName, payloadDescription,
						payloadType });
			}
		} else {
			TRACE.entering(SIGNATURE, new Object[] { message, null,
					contentType, payloadName, payloadDescription, payloadType });
		}
		XMBPayload payload = new XMBPayload();
		payload.setContent(bin, contentType);
		payload.setPayloadName(payloadName);
		payload.setPayloadDescription(payloadDescription);
		payload.setPayloadType(payloadType);
		addPayload(message, payload);
		TRACE.exiting(SIGNATURE, payload);
		return payload;
	}

	/**
	 * Sets the application payload of the XMB message (with corresponding
	 * parameters). An existing application payload gets the new content;
	 * otherwise a new application payload is added.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param bin
	 *            The binary object to add.
	 * @param contentType
	 *            The type of the object.
	 * @param payloadName
	 *            The name of the payload.
	 * @param payloadDescription
	 *            The description of the payload.
	 * @see #addPayload(Message, XMBPayload)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#numberOfPayloadReferences()
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#getPayloadReference(int)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference#getPayloadType()
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getPayload(Message,
	 *      int)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setContent(Object,
	 *      java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadDescription(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadType(com.sap.aii.messaging
	 *      .util.PayloadType)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference#getXlinkHref()
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadName(java.lang.String)
	 */

	public static void setApplicationPayload(Message message, Binary bin,
			String contentType, String payloadName, String payloadDescription) {
		final String SIGNATURE = "setApplicationPayload(Message, Object, String, String, String)";
		if (bin != null) {
			if (TRACE.beLogged(TRACE_CONTENT_MAX)) {
				TRACE
						.entering(SIGNATURE,
								(bin.length() <= TRACE_CONTENT_MAX)
										? new Object[] { message, bin,
												contentType, payloadName,
												payloadDescription }
										: new Object[] {
												message,
												bin.substring(0,
														TRACE_CONTENT_MAX)
														+ "...",
												contentType, payloadName,
												payloadDescription });
			} else {
				TRACE.entering(SIGNATURE, new Object[] { message, "binary",
						contentType, payloadName, payloadDescription });
			}
		} else {
			TRACE.entering(SIGNATURE, new Object[] { message, null,
					contentType, payloadName, payloadDescription });
		}
		// Check manifest
		XMBManifest manifest = getManifest(message, true);
		XMBPayloadReference referenz;
		for (int i = 0; i < manifest.numberOfPayloadReferences(); i++) {
			referenz = manifest.getPayloadReference(i);
			// check for application payload
			if (PayloadType.APPLICATION == referenz.getPayloadType()) {
				// Get attached referenced payload and set content
				XMBPayload oldPayload = getPayload(message, i);
				oldPayload.setContent(bin, contentType);
				oldPayload.setPayloadDescription(payloadDescription);
				oldPayload.setPayloadType(PayloadType.APPLICATION);
				TRACE
						.debugT(
								SIGNATURE,
								"Substituting current Application Payload with reference \"{0}\" and index \"{1}\" with the new Application Payload.",
								new Object[] {
										referenz.getXlinkHref(),
										new Integer(i) });
				TRACE.exiting(SIGNATURE);
				return;
			}
		}
		// Application Payload not found --> set up new payload
		XMBPayload payload = new XMBPayload();
		payload.setContent(bin, contentType);
		payload.setPayloadName(payloadName);
		payload.setPayloadDescription(payloadDescription);
		payload.setPayloadType(PayloadType.APPLICATION);
		addPayload(message, payload);
		TRACE
				.debugT(
						SIGNATURE,
						"New Application Payload \"{0}\" with reference \"{1}\" added",
						new Object[] { payloadName,
								payload.getReference().getXlinkHref() });
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Adds the content of a payload as attachment to the message. If the
	 * payload type is 0, this method returns without any action. If the
	 * payload reference has no link yet, a new content id is created and set
	 * to the payload reference.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param payload
	 *            The payload object.
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference#getXlinkHref()
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#getData()
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#getContentType()
	 * @see com.sap.aii.messaging.mo.Attachment#setAttribute(java.lang.String,
	 *      java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference#setXlinkHref(java.lang.String)
	 * @see com.sap.aii.messaging.mo.Attachment#getAttribute(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#getPayloadName()
	 * @see com.sap.aii.messaging.mo.Message#addAttachment(java.lang.String,
	 *      com.sap.aii.messaging.mo.Attachment)
	 * @see com.sap.guid.IGUID#toHexString()
	 */

	private static void addPayloadInAttachment(Message message,
			XMBPayload payload) {
		// Writes the payload's content into the message as a MIME attachment and links it to the
		// manifest reference. A payload whose getType() is 0 contributes only its manifest
		// reference, so no attachment is created for it. When the reference has no xlink href yet,
		// a fresh content id is generated and written back to the reference, so the manifest entry
		// and the attachment key always agree.
		final String SIGNATURE = "addPayloadInAttachment(Message, XMBPayload)";
		TRACE.entering(SIGNATURE, new Object[] { message, payload });
		XMBPayloadReference ref = payload.getReference();

		// Type 0 means the payload carries only a reference. Returning here leaves the manifest
		// entry without an attachment, which isValid() would later report as invalid.
		if (payload.getType() == 0)
			// --payload references only
			return;

		String aref = ref.getXlinkHref();
		String aname = null;
		// Generated names take the form "payload-" + GUID hex + "@sap.com", and the href becomes
		// "cid:" plus that name. The same name, wrapped in angle brackets, becomes the Content-ID
		// header below, so the href and the MIME header point at the same part.
		if (aref == null) {
			aname = "payload-"
					+ GUIDFactory.getInstance().createGUID().toHexString()
					+ "@sap.com";
			// for the time being we use 'cid'
			aref = "cid:" + aname;
			ref.setXlinkHref(aref);
		} else {
			// strip the 'cid:' prefix (4 characters)
			aname = aref.substring(4);
		}
		String acid = "<" + aname + ">";

		Attachment adata = payload.getData();
		adata.setAttribute("Content-ID", acid);

		String acdesc = payload.getPayloadName();
		// Description and disposition are only filled in when absent, so attributes the caller
		// already set on the attachment survive.
		if (adata.getAttribute("Content-Description") == null) {
			adata.setAttribute("Content-Description", acdesc);
		}
		if (adata.getAttribute("Content-Disposition") == null) {
			// When the payload name has no dot, an extension derived from the content type is
			// appended to the filename. For example, "invoice" becomes "invoice" plus whatever
			// extension ContentTypeDecoder returns, while "invoice.xml" is kept as it is. A null
			// payload name would fail at indexOf.
			adata.setAttribute("Content-Disposition", "attachment;filename=\""
					+ ((acdesc.indexOf('.') >= 0) ? acdesc : acdesc
							+ ContentTypeDecoder.getFileExtension(payload
									.getContentType())) + "\"");
		}
		// Add payload
		message.addAttachment(aref, adata);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Inserts a new payload at a specific position to the message. The
	 * payload reference is inserted into the manifest at the given index and
	 * the content is added as attachment.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param payload
	 *            The payload.
	 * @param index
	 *            The index.
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#getReference()
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#insertPayloadReference(com.sap.aii
	 *      .messaging.mo.xmb.XMBPayloadReference, int)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#addPayloadInAttachment(Message
	 *      , com.sap.aii.messaging.mo.xmb.XMBPayload)
	 */

	public static void insertPayload(Message message, XMBPayload payload,
			int index) {
		final String SIGNATURE = "insertPayload(Message, XMBPayload, int)";
		TRACE.entering(SIGNATURE, new Object[] { message, payload,
				new Integer(index) });
		XMBPayloadReference ref = payload.getReference();
		getManifest(message, true).insertPayloadReference(ref, index);
		addPayloadInAttachment(message, payload);
		TRACE.exiting(SIGNATURE);

	}

	/**
	 * Creates a payload from the object and inserts it at a specific position
	 * to the message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param obj
	 *            The object to insert.
	 * @param contentType
	 *            The type of the object.
	 * @param payloadName
	 *            The payload name.
	 * @param payloadDesc
	 *            The description of the payload.
	 * @param payloadType
	 *            The type of the payload.
	 * @param index
	 *            The index.
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setContent(Object,
	 *      java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadName(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadDescription(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadType(com.sap.aii.messaging
	 *      .util.PayloadType)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#insertPayload(Message
	 *      , com.sap.aii.messaging.mo.xmb.XMBPayload, int)
	 */
	public static XMBPayload insertPayload(Message message, Object obj,
			String contentType, String payloadName, String payloadDesc,
			PayloadType payloadType, int index) {
		final String SIGNATURE = "insertPayload(Message, Object, String, String, String, PayloadType, int)";
		TRACE.entering(SIGNATURE, new Object[] { message, "object",
				contentType, payloadName, payloadDesc, payloadType,
				new Integer(index) });
		XMBPayload payload = new XMBPayload();
		payload.setContent(obj, contentType);
		payload.setPayloadName(payloadName);
		payload.setPayloadDescription(payloadDesc);
		payload.setPayloadType(payloadType);
		insertPayload(message, payload, index);
		TRACE.exiting(SIGNATURE, payload);
		return payload;
	}

	/**
	 * Same as above but for binary objects.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param obj
	 *            The binary object.
	 * @param contentType
	 *            The type of the object.
	 * @param payloadName
	 *            The payload Name.
	 * @param payloadDesc
	 *            The description of the payload.
	 * @param payloadType
	 *            The type of the payload.
	 * @param index
	 *            The index.
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setContent(Object,
	 *      java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadName(java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadDescription(java.lang
	 *      .String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadType(com.sap.aii.messaging
	 *      .util.PayloadType)
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#insertPayload(Message
	 *      , com.sap.aii.messaging.mo.xmb.XMBPayload, int)
	 */

	public static XMBPayload insertPayload(Message message, Binary obj,
			String contentType, String payloadName, String payloadDesc,
			PayloadType payloadType, int index) {
		final String SIGNATURE = "insertPayload(Message, Object, String, String, String, PayloadType, int)";
		if (obj != null) {
			if (TRACE.beLogged(TRACE_CONTENT_MAX)) {
				TRACE.entering(SIGNATURE,
						(obj.length() <= TRACE_CONTENT_MAX) ? new Object[] {
								message, obj, contentType, payloadName,
								payloadDesc, payloadType, new Integer(index) }
								: new Object[] { message,
										obj.substring(0, TRACE_CONTENT_MAX)
												+ "...", contentType,
										payloadName, payloadDesc, payloadType,
										new Integer(index) });
			} else {
				TRACE.entering(SIGNATURE, new Object[] { message, "binary",
						contentType, payloadName, payloadDesc, payloadType,
						new Integer(index) });
			}
		} else {
			TRACE.entering(SIGNATURE, new Object[] { message, null,
					contentType, payloadName, payloadDesc, payloadType,
					new Integer(index) });
		}
		XMBPayload payload = new XMBPayload();
		payload.setContent(obj, contentType);
		payload.setPayloadName(payloadName);
		payload.setPayloadDescription(payloadDesc);
		payload.setPayloadType(payloadType);
		insertPayload(message, payload, index);
		TRACE.exiting(SIGNATURE, payload);
		return payload;
	}

	/**
	 * Creates an empty payload object, without payload name and content.
	 * <p>
	 * 
	 * @return The XMB payload.
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 */

	public static XMBPayload createPayload() {
		final String SIGNATURE = "createPayload()";

		TRACE.entering(SIGNATURE);

		XMBPayload payload = new XMBPayload();

		TRACE.exiting(SIGNATURE, payload);

		return payload;
	}

	/**
	 * Delete a payload by index in the manifest. This triggers the deletion
	 * of the payload reference and the attachment itself.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param index
	 *            The index.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#getPayloadReference(int)
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#deletePayloadReference(int)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference#getXlinkHref()
	 * @see com.sap.aii.messaging.mo.Message#deleteAttachment(java.lang.String)
	 */
	public static void deletePayload(Message message, int index) {
		final String SIGNATURE = "deletePayload(Message, int)";
		TRACE.entering(SIGNATURE, new Object[] { message, new Integer(index) });
		XMBPayloadReference ref = getManifest(message, true)
				.getPayloadReference(index);
		String aref = ref.getXlinkHref();
		// Remove attachment
		message.deleteAttachment(aref);
		// Remove payload reference
		getManifest(message, true).deletePayloadReference(index);
		TRACE.exiting(SIGNATURE);

	}

	/**
	 * Deletes the first payload with the given payload name, together with
	 * the corresponding attachment.
	 * <p>
	 * 
	 * @param message
	 *            The message
	 * @param payloadName
	 *            The name of the payload.
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference#getPayloadName()
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#getPayloadReference(int)
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#deletePayloadReference(int)
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#numberOfPayloadReferences()
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayloadReference#getXlinkHref()
	 * @see com.sap.aii.messaging.mo.Message#deleteAttachment(java.lang.String)
	 */
	public static void deletePayload(Message message, String payloadName) {
		final String SIGNATURE = "deletePayload(Message, String)";
		TRACE.entering(SIGNATURE, new Object[] { message, payloadName });
		XMBManifest manifest = getManifest(message, true);
		XMBPayloadReference ref;
		String aref;
		// Only the first match is deleted; the loop stops right after deleting, so later indices
		// are never read once they have shifted.
		for (int i = 0; i < manifest.numberOfPayloadReferences(); i++) {
			ref = manifest.getPayloadReference(i);
			if (payloadName.equals(ref.getPayloadName())) {
				aref = ref.getXlinkHref();
				message.deleteAttachment(aref);
				manifest.deletePayloadReference(i);
				break;
			}
		}
		TRACE.exiting(SIGNATURE);

	}

	/**
	 * Delete all payload references from the manifest and all attachments from
	 * the message.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#clearPayloadReferences()
	 * @see com.sap.aii.messaging.mo.Message#clearAttachments()
	 */

	public static void clearPayloads(Message message) {
		final String SIGNATURE = "claerPayload(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		// Clear payload references
		XMBManifest mf = getManifest(message, false);
		if (mf != null)
			mf.clearPayloadReferences();
		// Clear attachments
		message.clearAttachments();
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Extracts the contentId from the payload referenced in the manifest at
	 * the given index (its location without the 'cid:' prefix).
	 * <p>
	 * 
	 * @param msg
	 *            The message.
	 * @param index
	 *            The index.
	 * @return The content Id.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getManifest(Message
	 *      , boolean)
	 * @see com.sap.aii.messaging.mo.xmb.XMBManifest#numberOfPayloadReferences()
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#getPayload(Message,
	 *      int)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#getLocation()
	 */
	public static String getContentId(Message msg, int index) {
		final String SIGNATURE = "getContentId(Message, int)";
		TRACE.entering(SIGNATURE, new Object[] { msg, new Integer(index) });
		XMBPayload p;
		XMBManifest manifest = getManifest(msg, false);
		String contentId;
		String location;
		// Index bounds are checked only against the upper limit. A negative index is passed on to
		// getPayload, which would return null or throw depending on the manifest.
		if (manifest == null || index >= manifest.numberOfPayloadReferences()) {
			TRACE.exiting(SIGNATURE, null);
			return null;
		} else {
			p = getPayload(msg, index);
			location = p.getLocation();
			// Same rule as getApplicationPayloadContentId: the first four characters ("cid:") are
			// cut off the payload location to give the bare content id.
			contentId = location.substring(4, location.length());
			TRACE.exiting(SIGNATURE, contentId);
			return contentId;
		}
	}

	/**
	 * Insert a payload based on the object and the object type at an arbitrary
	 * position.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param obj
	 *            The object.
	 * @param contentType
	 *            The type.
	 * @param documentName
	 *            The document name.
	 * @param index
	 *            The index.
	 * @return The XMBPayload.
	 * @see com.sap.aii.messaging.mo.xmb.XMBMessageOperator#insertPayload(Message
	 *      , Object, String, String, String, com.sap.aii.messaging.util.PayloadType,
	 *      int)
	 */
	public static XMBPayload insertPayload(Message message, Object obj,
			String contentType, String documentName, int index) {
		XMBPayload payload = new XMBPayload();
		payload.setContent(obj, contentType);
		payload.setPayloadName(documentName);
		insertPayload(message, payload, index);
		return payload;
	}

	/**
	 * Add a payload based on the object and the object type.
	 * <p>
	 * 
	 * @param message
	 *            The message.
	 * @param obj
	 *            The object.
	 * @param contentType
	 *            The type of the object.
	 * @param payloadName
	 *            The name of the payload.
	 * @see #addPayload(Message, XMBPayload)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setContent(Object,
	 *      java.lang.String)
	 * @see com.sap.aii.messaging.mo.xmb.XMBPayload#setPayloadName(java.lang.String)
	 */

	public static XMBPayload addPayload(Message message, Object obj,
			String contentType, String payloadName) {
		// Create payload, wrap the object and attach it
		XMBPayload payload = new XMBPayload();
		payload.setContent(obj, contentType);
		payload.setPayloadName(payloadName);
		addPayload(message, payload);
		return payload;
	}

	// ------------------------------------------------------------------------
	// Private Methods
	// ------------------------------------------------------------------------

	private static XMBMessageHeader getMessageHeader(Message message,
			boolean creation) {
		XMBMessageHeader xm = (XMBMessageHeader) message.getHeaderItem("http://sap.com/xi/XI/Message/30",
				"Main");
		if (xm == null && creation) {
			xm = new XMBMessageHeader();
			xm.setMustUnderstand(true);
			message.addHeaderItem("http://sap.com/xi/XI/Message/30", "Main", xm);
		}
		return xm;
	}

	private static XMBReliableMessagingHeader getReliableMessagingHeader(
			Message message, boolean creation) {
		XMBReliableMessagingHeader rmh = (XMBReliableMessagingHeader) message
				.getHeaderItem(XMBReliableMessagingHeader.NSURI,
						XMBReliableMessagingHeader.LCNAME);
		if (rmh == null && creation) {
			rmh = new XMBReliableMessagingHeader();
			rmh.setMustUnderstand(true);
			message.addHeaderItem(XMBReliableMessagingHeader.NSURI,
					XMBReliableMessagingHeader.LCNAME, rmh);
		}
		return rmh;
	}

	private static XMBHopListHeader getHopListHeader(Message message,
			boolean creation) {
		XMBHopListHeader h = (XMBHopListHeader) message.getHeaderItem(
				XMBHopListHeader.NSURI, XMBHopListHeader.LCNAME);
		if (h == null && creation) {
			h = new XMBHopListHeader();
			h.setMustUnderstand(true);
			message.addHeaderItem(XMBHopListHeader.NSURI,
					XMBHopListHeader.LCNAME, h);
		}
		return h;
	}

	private static XMBAckHeader getAckHeader(Message message, boolean creation) {
		XMBAckHeader h = (XMBAckHeader) message.getHeaderItem(XMBAckHeader.NSURI,
				XMBAckHeader.LCNAME);
		if (h == null && creation) {
			h = new XMBAckHeader();
			h.setMustUnderstand(true);
			message.addHeaderItem(XMBAckHeader.NSURI, XMBAckHeader.LCNAME, h);
		}
		return h;
	}

	private static XMBDiagnosticHeader getDiagnosticHeader(Message message,
			boolean creation) {
		XMBDiagnosticHeader dh = (XMBDiagnosticHeader) message.getHeaderItem(
				"http://sap.com/xi/XI/Message/30", "Diagnostic");
		if (dh == null && creation) {
			dh = new XMBDiagnosticHeader();
			dh.setMustUnderstand(true);
			message.addHeaderItem("http://sap.com/xi/XI/Message/30", "Diagnostic",
					dh);
		}
		return dh;
	}

	private static XMBTraceHeader getTraceHeader(Message message,
			boolean creation) {
		XMBTraceHeader xm = (XMBTraceHeader) message.getHeaderItem("http://sap.com/xi/XI/Message/30",
				"TraceHeader");
		if (xm == null && creation) {
			xm = new XMBTraceHeader();
			xm.setMustUnderstand(false);
			message.addHeaderItem("http://sap.com/xi/XI/Message/30", "TraceHeader", xm);
		}
		return xm;
	}

	private static XMBErrorHeader getErrorHeader(Message message,
			boolean creation) {
		XMBErrorHeader xm = (XMBErrorHeader) message.getHeaderItem("http://sap.com/xi/XI/Message/30",
				"Error");
		if (xm == null && creation) {
			xm = new XMBErrorHeader();
			xm.setMustUnderstand(true);
			message.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xm);
		}
		return xm;
	}

	/**
	 * Several Security namespaces are probed in a fixed order, and the first hit wins. A new
	 * header is always created under Security.NSURI.
	 */
	private static Security getSecurityHeader(Message message,boolean creation) {
		Security s = (Security) message.getHeaderItem(Security.NSURI,"Security");
		if (s == null)
			s = (Security) message.getHeaderItem(Security.NSURI0,"Security");
		if (s == null)
			s = (Security) message.getHeaderItem(Security.NSURI_2002_MS7,"Security");
		if (s == null)
			s = (Security) message.getHeaderItem(Security.NSURI_MS4,"Security");
		if (s == null)
			s = (Security) message.getHeaderItem(Security.NSURI_MS6,"Security");
		if (s == null)
			s = (Security) message.getHeaderItem(Security.NSURI_MS7,"Security");
		if (s == null && creation) {
			s = new Security();
			s.setMustUnderstand(true);
			message.addHeaderItem(Security.NSURI, "Security", s);
		}
		return s;
	}

	/**
	 * Several Timestamp namespaces are probed in a fixed order, starting with the 2004 utility
	 * namespace that setTimestampHeader writes.
	 */
	private static Timestamp getTimestampHeader(Message message, boolean create) {
		Timestamp t = (Timestamp) message.getHeaderItem("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd","Timestamp");
		if (t == null)
			t = (Timestamp) message.getHeaderItem(Timestamp.NSURI0,"Timestamp");
		if (t == null)
			t = (Timestamp) message.getHeaderItem(Timestamp.NSURI_MS4,"Timestamp");
		if (t == null)
			t = (Timestamp) message.getHeaderItem(Timestamp.NSURI_MS6,"Timestamp");
		if (t == null)
			t = (Timestamp) message.getHeaderItem(Timestamp.NSURI_MS7,"Timestamp");
		if (t == null && create) {
			t = new Timestamp();
			t.setMustUnderstand(true);
			message.addHeaderItem("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Timestamp", t);
		}
		return t;
	}

	/**
	 * The manifest is a body item, not a header, unlike the other items in this class.
	 */
	private static XMBManifest getManifest(Message message, boolean creation) {
		final String SIGNATURE = "getManifest(Message)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		XMBManifest xm = (XMBManifest) message.getBodyItem("http://sap.com/xi/XI/Message/30", "Manifest");
		if (xm == null && creation) {
			xm = new XMBManifest();
			message.addBodyItem("http://sap.com/xi/XI/Message/30", "Manifest", xm);
		}
		TRACE.exiting(SIGNATURE, xm);
		return xm;
	}

	/**
	 * The fault is looked up with the SOAP envelope namespace as both namespace and local name.
	 * Reads and writes use the same pair, so they stay consistent.
	 */
	private static SOAPFault getSOAPFaultItem(Message message, boolean c) {
		SOAPFault sf = (SOAPFault) message.getBodyItem("http://schemas.xmlsoap.org/soap/envelope/",
				"http://schemas.xmlsoap.org/soap/envelope/");
		if (sf == null && c) {
			sf = new SOAPFault();
			message.addBodyItem("http://schemas.xmlsoap.org/soap/envelope/",
					"http://schemas.xmlsoap.org/soap/envelope/", sf);
		}
		return sf;
	}

	// ------------------------------------------------------------------------
	// H E L P E R C L A S S
	// ------------------------------------------------------------------------
	/**
	 * Enumerates the payloads of a message by wrapping the enumeration of the
	 * payload references of its manifest.
	 * 
	 * 
	 * @see java.util.Enumeration
	 */

	static class StaticPayloadEnumerator implements Enumeration {
		private Enumeration references;
		private Message message;

		StaticPayloadEnumerator(Message message) {
			this.message = message;
			XMBManifest mf = XMBMessageOperator.getManifest(message, false);
			// A null reference list stands for "no manifest" and makes the enumeration empty
			// instead of failing.
			references = mf != null ? mf.getPayloadReferences() : null;
		}

		public boolean hasMoreElements() {
			return references != null ? references.hasMoreElements()
					: false;
		}

		public Object nextElement() {
			// Follows the Enumeration contract: asking past the end throws NoSuchElementException.
			if (references == null)
				throw new NoSuchElementException(
						"XMBMessage$PayloadEnumerator");
			try {
				XMBPayloadReference ref = (XMBPayloadReference) references
						.nextElement();
				String aref = ref.getXlinkHref();
				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);
				// -- set the attachment to the payload
				payload.setReference(ref);
				payload.setData(dt);
				return payload;
			} catch (NoSuchElementException e) {
				throw new NoSuchElementException(
						"XMBMessage$PayloadEnumerator");
			}
		}
	}
}
