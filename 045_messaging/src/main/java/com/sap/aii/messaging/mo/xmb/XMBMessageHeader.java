package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.Categories;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.DatetimeFormatException;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.MessageClass;
import com.sap.aii.messaging.util.ProcessingMode;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents the MainHeader (<sap:Main>) of the XMB. Holds the routing and
 * service message properties.
 * 
 * <p>
 * Element order: MessageClass, ProcessingMode, MessageId, RefToMessageId
 * (optional), ConversationId (optional), TimeSent, Sender, Receiver (any
 * number), Interface; attributes versionMajor and versionMinor.
 */

public class XMBMessageHeader extends ItemObject implements Cloneable {

	/** Version control identifier */
	public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/XMBMessageHeader.java#1 $";

	/** Track (location) trace */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** Element missing */
	private static final String MISSING_ELEMENT = "Missing mandatory element <sap:Main>";
	/** Element has unexpected length */
	private static final String UNEXP_LENGTH = "Unexpected length of element <sap:Main>";

	/** Element has unexpected version */
	private static final String UNEXP_VERSION = "Unexpected version in element <sap:Main";

	/** Unexpected content in element */
	private static final String UNEXP_CONTENT = "Unexpected content in element <sap:Main>";

	/** Unexpected content before end element */
	private static final String UNEXP_CONTENT_END = "Unexpected content before end element <sap:Main>";

	/** Cannot take closing element */
	private static final String UNEXP_END = "cannot take closing element <sap:Main>";

	/** Id attribute (wsu) */
	private String wsuIdAttribute;

	/** Message class */
	private String messageClass;

	/** Sync/async flag */
	private String processingMode;

	/** Message ID (originated by sender) */
	private IGUID messageId;

	/** Message ID to which the current message refers */
	private IGUID refToMessageId;

	/** Conversation group ID (uniting group of messages) */
	private String conversationId;

	/** Timestamp at which the message has been created by sender */
	private Datetime timeSent;

	/** Sender party */
	private XMBParty senderParty;

	/** List of receiver party */
	private Vector toPartyList;

	/** Description of the corresponding XI interface */
	private String interfaceName;

	/** Interface namespace */
	private String interfaceNamespace;

	/** Quality of service */
	private int qualityOfService;

	/** Queue id */
	private String queueId;

	/** Message direction */
	private int direction;

	/** Trace level of that message */
	private int traceLevel;

	/** Trace file name */
	private String traceFile;

	/** Log level of that message */
	private int loggingLevel;

	/** Log file name */
	private String loggingFile;

	/** Name of corresponding payload */
	private String document;

	/** Fault namespace (optional) */
	private String faultNSURI;

	/** Fault local name */
	private String faultLCNAME;

	/** Name space (SAP-specific) */
	public static final String NSURI = "http://sap.com/xi/XI/Message/30";

	/** Local name (tag name without namespace prefix) */
	public static final String LCNAME = "Main";

	/** Element namespace prefix */
	public static String PREFIX = "sap";

	/** Element namespace prefix (Web Service utilities) */
	private static final String WSU_PREFIX = "wsu";

	/** Name space (Web Service utilities) */
	private static final String WSU_NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

	/** Id attribute namespace */
	private String wsuIdNS = WSU_NSURI;

	/** Extension version. */
	public static final String VERSION = "3.0";

	/** Extension major version. */
	public static final String MAJOR_VERSION = "3";

	/** Extension minor version. */
	public static final String MINOR_VERSION = "0";

	/** Max length of interface (120) */
	private static final int MAX_LENGTH_IF = 120;

	/** Max length of interface namespace (60) */
	private static final int MAX_LENGTH_IFNS = 60;

	/** Message quality of service: best effort */
	public static final int QOS_BEST_EFFORT = 1;

	/** Message quality of service: exactly once */
	public static final int QOS_EXACTLY_ONCE = 2;

	/** Message quality of service: exactly once in order */
	public static final int QOS_EXACTLY_ONCE_IN_ORDER = 3;

	/** Quality of service map name to code */
	private static Hashtable MAP_QOS_CODE;

	/** Quality of service map code to name */
	private static String[] MAP_QOS_NAME = new String[] { "", "BestEffort",
			"ExactlyOnce", "ExactlyOnceInOrder" };

	/** Message direction: request */
	public static final int DIR_REQUEST = 0;

	/** Message direction: response */
	public static final int DIR_RESPONSE = 1;

	/** Direction map name to code */
	private static Hashtable MAP_DIR_CODE;

	/** Direction map code to name */
	private static String[] MAP_DIR_NAME = new String[] { "Request", "Response" };

	// --------------------------------------------------------------------
	// Mapping
	// --------------------------------------------------------------------

	static {

		// Codes follow array positions. Index 0 holds the empty name and the loop starts at 1, so
		// only "BestEffort"→1, "ExactlyOnce"→2 and "ExactlyOnceInOrder"→3 can be looked up by
		// name.
		MAP_QOS_CODE = new Hashtable();
		for (int i = 1; i < MAP_QOS_NAME.length; i++)
			MAP_QOS_CODE.put(MAP_QOS_NAME[i], new Integer(i));

		// Direction codes start at 0, so "Request"→0 (DIR_REQUEST) and "Response"→1
		// (DIR_RESPONSE), matching the constants.
		MAP_DIR_CODE = new Hashtable();
		for (int i = 0; i < MAP_DIR_NAME.length; i++)
			MAP_DIR_CODE.put(MAP_DIR_NAME[i], new Integer(i));

	}

	/**
	 * Default Constructor
	 */
	public XMBMessageHeader() {

		// Registers namespace, local name and the static PREFIX with ItemObject. PREFIX is read at
		// construction time, so changing it only affects headers created afterwards.
		super(NSURI, LCNAME, PREFIX);

		// A new header always has a sender party, so marshal and clone can use it without a null
		// check. The receiver list starts empty and parties are added later.
		senderParty = new XMBParty("Sender");
		toPartyList = new Vector();

	}

	/**
	 * Retrieve the id attribute of this element (WSU).
	 * 
	 * @return The id attribute of this element (WSU).
	 */
	public String getWsuIdAttribute() {

		return wsuIdAttribute;
	}

	/**
	 * Set the id attribute of this element (WSU).
	 * 
	 * @param wsuIdAttribute
	 *            The Id attribute of this element (WSU).
	 */
	public void setWsuIdAttribute(String wsuIdAttribute) {

		this.wsuIdAttribute = wsuIdAttribute;
	}

	/**
	 * Retrieve the namespace URI of the Id attribute
	 * 
	 * @return The namespace URI of the Id attribute
	 */
	public String getIDNamespace() {

		return wsuIdNS;

	}

	/**
	 * Set the namespace URI of the Id attribute
	 * 
	 * @param wsuIdNS
	 *            The namespace URI of the Id attribute
	 */
	public void setIDNamespace(String wsuIdNS) {

		this.wsuIdNS = wsuIdNS;

	}

	/**
	 * Gets the message class (Application/System, vs. Request/Response/ACK).
	 * 
	 * @return The message class
	 */
	public String getMessageClass() {

		return messageClass;
	}

	/**
	 * Sets the message class (Application/System, vs. Request/Response/ACK).
	 * 
	 * @param msgClass
	 *            The message class
	 */
	public void setMessageClass(MessageClass msgClass) {

		// A null or unlisted MessageClass leaves the previous value unchanged. The stored text
		// must match what MessageClass.valueOf accepts, or marshal fails.
		if (msgClass != null) {
			if (msgClass == MessageClass.APPLICATION_MESSAGE)
				messageClass = "ApplicationMessage";
			else if (msgClass == MessageClass.APPLICATION_RESPONSE)
				messageClass = "ApplicationResponse";
			else if (msgClass == MessageClass.APPLICATION_ACK)
				messageClass = "ApplicationAck";
			else if (msgClass == MessageClass.APPLICATION_ERROR)
				messageClass = "ApplicationError";
			else if (msgClass == MessageClass.SYSTEM_ACK)
				messageClass = "SystemAck";
			else if (msgClass == MessageClass.SYSTEM_ERROR)
				messageClass = "SystemError";
		}

	}

	/**
	 * Returns the processing mode (sync vs. async).
	 * 
	 * @return The processing mode (sync vs. async).
	 */
	public String getProcessingMode() {

		return processingMode;
	}

	/**
	 * Set the processing mode (sync vs. async).
	 * 
	 * @param procMode
	 *            The processing mode (sync vs. async).
	 */
	public void setProcessingMode(ProcessingMode procMode) {

		// Only synchronous and asynchronous modes are stored. Any other value, or null, keeps the
		// previous value, and marshal fails if nothing was ever set.
		if (procMode != null) {
			if (procMode == ProcessingMode.SYNCHRONOUS
					|| procMode == ProcessingMode.ASYNCHRONOUS) {
				processingMode = procMode.toString();
			}
		}

	}

	/**
	 * Returns the message ID of the current message
	 * 
	 * @return The message ID of the current message
	 */
	public IGUID getMessageId() {

		return messageId;
	}

	/**
	 * Set the message ID of the current message
	 * 
	 * @param The
	 *            message ID of the current message
	 */
	public void setMessageId(IGUID messageId) {

		this.messageId = messageId;
	}

	/**
	 * Returns the message ID to which the current message refers (if any).
	 * Returns null if not specified.
	 * 
	 * @return The message ID to which the current message refers (if any).
	 *         Returns null if not specified.
	 */
	public IGUID getRefToMessageId() {

		return refToMessageId;

	}

	/**
	 * Set the message ID to which the current message refers (if any).
	 * 
	 * @param refToMessageId
	 *            The message ID to which the current message refers (if any).
	 */
	public void setRefToMessageId(IGUID refToMessageId) {

		this.refToMessageId = refToMessageId;
	}

	/**
	 * Returns the conversation group ID (uniting group of messages)
	 * 
	 * @return The conversation group ID (uniting group of messages)
	 */
	public String getConversationId() {

		return conversationId;
	}

	/**
	 * Set the conversation group ID (uniting group of messages)
	 * 
	 * @param conversationId
	 *            The conversation group ID (uniting group of messages)
	 */
	public void setConversationId(String conversationId) {

		this.conversationId = conversationId;
	}

	/**
	 * Returns timestamp at which the message has been created by sender
	 * 
	 * @return Timestamp at which the message has been created by sender
	 */
	public Datetime getTimeSent() {

		return timeSent;
	}

	/**
	 * Set timestamp at which the message has been created by sender
	 * 
	 * @param timeSent
	 *            Timestamp at which the message has been created by sender
	 */
	public void setTimeSent(Datetime timeSent) {

		this.timeSent = timeSent;
	}

	/**
	 * Returns the sender party. Convenience method allowing to retrieve
	 * <code>sap:Sender</code> element specified in <code>sap:Main</code> block
	 * of SOAP header of XMB message.
	 * 
	 * @return Details The sender party
	 */
	public XMBParty getSenderParty() {

		// Trace calls only. The returned party is the live instance, not a copy.
		final String SIGNATURE = "getSenderParty()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, senderParty);

		return senderParty;

	}

	/**
	 * Sets the sender party.
	 * 
	 * @param senderParty
	 *            Details The sender party
	 */
	public void setSenderParty(XMBParty senderParty) {

		final String SIGNATURE = "setSenderParty(XMBParty)";
		TRACE.entering(SIGNATURE, new Object[] { senderParty });
		// The field is assigned before the rename, and the argument must be non-null. The local
		// name is forced to "Sender" so marshal writes that tag whatever name the party was built
		// with.
		this.senderParty = senderParty;
		senderParty.setLocalName("Sender");
		TRACE.exiting(SIGNATURE);

	}

	/**
	 * Returns the first receiver party. Convenience method allowing to retrieve
	 * first <code>sap:Receiver</code> element specified in
	 * <code>sap:Main</code> block of SOAP header of XMB message.
	 * 
	 * @return Details The first receiver party
	 */
	public XMBParty getReceiver() {

		final String SIGNATURE = "getReceiver";
		TRACE.entering(SIGNATURE);
		// Unlike getToParty, this never creates a receiver: an empty list returns null. clone
		// relies on this to skip copying when there are no receivers.
		if (toPartyList.isEmpty()) {
			TRACE.exiting(SIGNATURE, null);
			return null;
		}
		XMBParty p = (XMBParty) toPartyList.elementAt(0);
		TRACE.exiting(SIGNATURE, p);
		return p;

	}

	/**
	 * Returns first receiver party. Convenience method allowing to retrieve
	 * first <code>sap:Receiver</code> element specified in
	 * <code>sap:Main</code> block of SOAP header of XMB message; if not
	 * available creates new instance of Receiver.
	 * 
	 * @return Details The first receiver party. If nonexistent creates new.
	 */
	public XMBParty getToParty() {

		// Through getToParty(0), this may add a receiver as a side effect when the list is empty.
		return getToParty(0);

	}

	/**
	 * Returns n-th receiver party (n=0, 1, 2, ...). Convenience method allowing
	 * to retrieve n-th <code>sap:Receiver</code> element specified in
	 * <code>sap:Main</code> block of SOAP header of XMB message; if the list is
	 * empty creates new instance of Receiver.
	 * 
	 * @param The
	 *            index of the element
	 * 
	 * @return Details The receiver party
	 */
	public XMBParty getToParty(int index) {

		// A receiver is created only when the list is empty. An index at or beyond the current
		// size still throws from Vector.elementAt, e.g. getToParty(1) on an empty list creates one
		// party and then fails.
		if (toPartyList.isEmpty()) {
			XMBParty toParty = new XMBParty("Receiver");
			toPartyList.addElement(toParty);
		}
		return (XMBParty) toPartyList.elementAt(index);

	}

	/**
	 * Sets the first receiver party.
	 * 
	 * @param toParty
	 *            Details The first receiver party
	 */
	public void setToParty(XMBParty toParty) {

		// Replaces the first receiver if one exists, otherwise appends, so the list size grows by
		// at most one.
		if (toPartyList.isEmpty()) {
			toPartyList.addElement(toParty);
		} else {
			toPartyList.setElementAt(toParty, 0);
		}
		// Forces the tag name so a party built as a sender is written as "Receiver".
		toParty.setLocalName("Receiver");

	}

	/**
	 * Add receiver party.
	 * 
	 * @param toParty
	 *            Details The receiver party
	 */
	public void addToParty(XMBParty toParty) {

		// Appends at the end; receivers are marshalled in list order.
		toPartyList.addElement(toParty);
		toParty.setLocalName("Receiver");

	}

	/**
	 * Add new receiver party.
	 * 
	 * @return Details The receiver party
	 */
	public XMBParty addToParty() {

		// The party is created with local name "Receiver", so no rename is needed.
		XMBParty toParty = new XMBParty("Receiver");
		toPartyList.addElement(toParty);
		return toParty;

	}

	/**
	 * Insert receiver party at a given location
	 * 
	 * @param toParty
	 *            Details The receiver party to be inserted
	 * @param index
	 *            The index where the party has to be inserted
	 */
	public void insertToParty(XMBParty toParty, int index) {

		// Vector rules apply: index may equal the size (append) but not exceed it.
		toPartyList.insertElementAt(toParty, index);
		toParty.setLocalName("Receiver");

	}

	/**
	 * Insert receiver party at a given location
	 * 
	 * @param The
	 *            index where the party has to be inserted
	 * @return Details The receiver party
	 */
	public XMBParty insertToParty(int index) {

		XMBParty toParty = new XMBParty("Receiver");
		toPartyList.insertElementAt(toParty, index);
		return toParty;

	}

	/**
	 * Delete receiver party at location <code>index</code>.
	 * 
	 * @param The
	 *            index
	 */
	public void deleteToParty(int index) {

		// Later receivers shift down by one, so indices taken before the call move.
		toPartyList.removeElementAt(index);

	}

	/**
	 * Returns an enumeration the receiver parties
	 * 
	 * @return Enumerator the receiver parties
	 */
	public Enumeration getToParties() {

		// The enumeration walks the live list. Changing the list while enumerating has Vector's
		// behaviour.
		return toPartyList.elements();

	}

	/**
	 * Returns an array of receiver parties
	 * 
	 * @return The array of receiver parties
	 */
	public XMBParty[] getToPartiesArray() {

		// The array is pre-sized, so toArray fills it and returns the same array.
		XMBParty[] parties = new XMBParty[toPartyList.size()];
		return (XMBParty[]) toPartyList.toArray(parties);

	}

	/**
	 * Set receiver parties (vector is replaced by array)
	 * 
	 * @param parties
	 *            The list of receiver parties (as array)
	 */
	public void setToPartiesArray(XMBParty[] parties) {

		// Keeps the same Vector instance. setSize truncates or pads with nulls, then every slot is
		// overwritten, e.g. 3 entries replaced by a 2-element array leaves exactly 2.
		toPartyList.setSize(parties.length);
		for (int i = 0; i < parties.length; i++)
			toPartyList.setElementAt(parties[i], i);

	}

	/**
	 * Clear all receiver parties from the list.
	 */
	public void clearToParties() {

		toPartyList.clear();

	}

	/**
	 * Number of receiver parties in the list.
	 * 
	 * @return Number of receiver parties in the list.
	 */
	public int numberOfToParties() {

		return toPartyList.size();

	}

	/**
	 * Set the description of the corresponding XI interface.
	 * 
	 * @param The
	 *            description of the corresponding XI interface.
	 */
	public void setInterface(String interfaceName) {

		final String SIGNATURE = "setInterface(String)";

		TRACE.entering(SIGNATURE, new Object[] { interfaceName });
		this.interfaceName = interfaceName;

		TRACE.exiting(SIGNATURE);

	}

	/**
	 * Retrieve the description of the corresponding XI interface.
	 * 
	 * @return The description of the corresponding XI interface.
	 */
	public String getInterface() {

		final String SIGNATURE = "getInterface()";

		TRACE.entering(SIGNATURE, new Object[0]);

		TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER, "Interface: {0}",
				new Object[] { interfaceName });

		TRACE.exiting(SIGNATURE, interfaceName);

		return interfaceName;
	}

	/**
	 * Set the namespace of the corresponding XI interface
	 * 
	 * @param The
	 *            interface name space
	 */
	public void setInterfaceNamespace(String interfaceNamespace) {

		this.interfaceNamespace = interfaceNamespace;

	}

	/**
	 * Retrieve the namespace of the corresponding XI interface
	 * 
	 * @return The interface name space
	 */
	public String getInterfaceNamespace() {

		return interfaceNamespace;

	}

	/**
	 * Retrieves the sender service and party.
	 * 
	 * @return The sender service and party
	 */
	public XMBParty getFromParty() {

		return senderParty;

	}

	/**
	 * Set the sender service and party.
	 * 
	 * @param senderParty
	 *            The sender service and party
	 */
	public void setFromParty(XMBParty senderParty) {

		// Same as setSenderParty without tracing. The argument must be non-null.
		this.senderParty = senderParty;
		senderParty.setLocalName("Sender");

	}

	public String getFaultNamespace() {

		return faultNSURI;

	}

	public String getFaultLocalName() {

		return faultLCNAME;

	}

	/**
	 * Retrieves a specific fault category of the transaction.
	 * 
	 * @return The fault category of the transaction
	 */
	public String getFault() {

		// Null only when both parts are null. If just one is null, the text "null" appears, e.g.
		// namespace null and name "E" gives "null#E".
		return ((faultNSURI == null) && (faultLCNAME == null)) ? null
				: new StringBuffer().append(faultNSURI).append('#').append(
						faultLCNAME).toString();
	}

	/**
	 * Sets a specific fault category of the transaction.
	 * 
	 * @param The
	 *            fault category of the transaction
	 */
	public void setFault(String faultNSURI, String faultLCNAME) {

		this.faultNSURI = faultNSURI;
		this.faultLCNAME = faultLCNAME;

	}

	public void setFault(String fault) {

		// Splits at the first '#', e.g. "urn:x#Err" gives namespace "urn:x" and name "Err". A
		// string without '#' leaves both fields unchanged, and a null argument throws.
		int dpos = fault.indexOf('#');
		if (dpos >= 0) {
			faultNSURI = fault.substring(0, dpos);
			faultLCNAME = fault.substring(dpos + 1);
		}

	}

	/**
	 * Retrieves the quality of service of this message
	 * 
	 * @return qualityOfService The quality of service of this message
	 */
	public int getQualityOfService() {

		return qualityOfService;

	}

	/**
	 * Sets the quality of service of a transaction.
	 * 
	 * <p>
	 * QoS values: <UL>
	 * <LI>BestEffort <LI>ExactlyOnce <LI>ExactlyOnceInOrder
	 * </UL>
	 * 
	 * @param qualityOfService
	 *            The quality of service of a transaction.
	 */
	public void setQualityOfService(int qualityOfService) {

		// Out-of-range values collapse to 0, which maps to the empty name in MAP_QOS_NAME. 0
		// itself is accepted as is.
		if ((qualityOfService < 0) || (qualityOfService > 3))
			this.qualityOfService = 0;
		else
			this.qualityOfService = qualityOfService;

	}

	/**
	 * Returns the queueId of a transaction for QoS EXACTLY_ONCHE_IN_ORDER
	 * messages.
	 * 
	 * @return queueId The queueId of a transaction for QoS
	 *         EXACTLY_ONCHE_IN_ORDER messages
	 */
	public String getQueueId() {

		return queueId;

	}

	/**
	 * Sets a queueId for quality of service of a transaction for QoS
	 * EXACTLY_ONCHE_IN_ORDER messages.
	 * 
	 * @param queueId
	 *            The queueId of a transaction for QoS EXACTLY_ONCHE_IN_ORDER
	 *            messages
	 */
	public void setQueueId(String queueId) {

		this.queueId = queueId;

	}

	/**
	 * Returns the direction of a message.
	 * 
	 * <p>
	 * Possible values: <UL>
	 * <LI>DIR_REQUEST <LI>DIR_RESPONSE
	 * </UL>
	 * 
	 * <p>
	 * Default value: DIR_REQUEST
	 * 
	 * @return The direction of a message.
	 */
	public int getDirection() {

		return direction;

	}

	/**
	 * Sets the direction of a message.
	 * 
	 * @param direction
	 *            Direction of a message.
	 */
	public void setDirection(int direction) {

		// Not range-checked, unlike quality of service.
		this.direction = direction;

	}

	/**
	 * Returns the trace level of a message.
	 * 
	 * @return The trace level of a message
	 */
	public int getTraceLevel() {

		return traceLevel;

	}

	/**
	 * Returns the trace file of a message.
	 * 
	 * @return The trace file of a message
	 */
	public String getTraceFile() {

		return traceFile;

	}

	/**
	 * Sets the trace level for that message (and output file).
	 * 
	 * @param traceLevel
	 *            The trace level
	 * @param traceFile
	 *            The trace file
	 */
	public void setTraceLevel(int traceLevel, String traceFile) {

		this.traceLevel = traceLevel;
		this.traceFile = traceFile;

	}

	/**
	 * Returns the log level of a message.
	 * 
	 * @return The log level of a message
	 */
	public int getLoggingLevel() {

		return loggingLevel;

	}

	/**
	 * Returns the log file of a message.
	 * 
	 * @return The log file of a message
	 */
	public String getLoggingFile() {

		return loggingFile;

	}

	/**
	 * Sets the log level for that message (and output file).
	 * 
	 * @param loggingLevel
	 *            The log level
	 * @param loggingFile
	 *            The log file
	 */
	public void setLoggingLevel(int loggingLevel, String loggingFile) {

		this.loggingLevel = loggingLevel;
		this.loggingFile = loggingFile;

	}

	/**
	 * Returns the name of the corresponding payload.
	 * 
	 * @return The name of the corresponding payload
	 */
	public String getDocumentName() {

		return document;

	}

	/**
	 * Sets the name of the corresponding payload.
	 * 
	 * @param document
	 *            The name of the corresponding payload
	 */
	public void setDocumentName(String document) {

		this.document = document;

	}

	/**
	 * Serialize this object into an XML stream.
	 * 
	 * @param writer
	 *            The XML writer that fires the events
	 */
	public void marshal(XMLWriter writer) throws IOException {

		final String SIGNATURE = "marshal(XMLWriter)";

		TRACE.entering(SIGNATURE, new Object[] { writer });

		// --------------------------------
		// Fetch
		// --------------------------------

		TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER, //
				"namespace URI = {0}, local name = {1}", new Object[] { NSURI,
						LCNAME });

		// SOAP
		// --------------------------------

		String soapprefix = writer
				.mapNamespaceURIToPrefix("http://schemas.xmlsoap.org/soap/envelope/");
		// If the writer has no prefix bound to the SOAP envelope namespace, "SOAP" is used and
		// declared on <Main> itself.
		boolean soapnsdecl = false;
		if (soapprefix == null) {
			soapprefix = "SOAP";
			soapnsdecl = true;
		}
		// An empty prefix means the default namespace, so no colon is added, e.g. "SOAP" gives
		// "SOAP:" and "" gives "".
		String soappf = (soapprefix.length() > 0 ? soapprefix + ':' : soapprefix);

		// XMB
		// --------------------------------

		String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
		// Same rule for the XMB namespace: the fallback is "sap", declared locally when the writer
		// does not know the namespace.
		boolean xmbnsdecl = false;
		if (xmbprefix == null) {
			xmbprefix = "sap";
			xmbnsdecl = true;
		}
		String xmbpf = (xmbprefix.length() > 0 ? xmbprefix + ':' : xmbprefix);

		// wsu
		// --------------------------------

		String wsuprefix = writer.mapNamespaceURIToPrefix(wsuIdNS);
		// Uses the stored wsuIdNS, which unmarshal may have replaced, so a parsed header is
		// written back with the namespace it arrived with.
		boolean wsunsdecl = false;
		if (wsuprefix == null) {
			wsuprefix = WSU_PREFIX;
			wsunsdecl = true;
		}
		String wsupf = (wsuprefix.length() > 0 ? wsuprefix + ':' : wsuprefix);

		// <{prefix}Main>
		// --------------------------------

		writer.startElement(xmbpf + LCNAME);

		TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
				"<sap:Main> --- opening root element");

		// Namespace declarations are attributes, so they must follow startElement before any child
		// element is written.
		if (soapnsdecl)
			writer.attribute(//
					(soapprefix.length() > 0 ? "xmlns:" + soapprefix : "xmlns"), //
					"http://schemas.xmlsoap.org/soap/envelope/");

		if (xmbnsdecl)
			writer.attribute(//
					(xmbprefix.length() > 0 ? "xmlns:" + xmbprefix : "xmlns"), //
					NSURI);

		// The version attributes are always written from the constants, not from parsed input.
		writer.attribute("versionMajor", MAJOR_VERSION);
		TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
				"<sap:Main @versionMajor = {0}", new Object[] { MAJOR_VERSION });

		writer.attribute("versionMinor", MINOR_VERSION);
		TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
				"<sap:Main @versionMinor = {0}", new Object[] { MINOR_VERSION });

		// mustUnderstand is inherited from ItemObject. When it is false, rendering aborts with
		// IOException after the start tag has already been written, leaving <Main> open in the
		// writer.
		if (mustUnderstand) {
			writer.attribute(soappf + "mustUnderstand", "1");
			TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
					"<sap:Main @SOAP:mustUnderstand = {0}",
					new Object[] { new Boolean(mustUnderstand) });
		} else {
			// Must understand must not be 'false'
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
					"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "@SOAP:mustUnderstand: "
					+ "attribute must not be 'false'");

			throw new IOException("mustUnderstand must not be 'false'");
		}

		// The wsu namespace is declared only when an Id is actually written, so no unused
		// declaration appears.
		if (wsuIdAttribute != null) {
			if (wsunsdecl) {
				writer.attribute((wsuprefix.length() > 0 ? "xmlns:" + wsuprefix
						: "xmlns"), //
						wsuIdNS);
			}
			writer.attribute(wsupf + "Id", wsuIdAttribute);
			TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
					"wsu:@Id = {0} {1}", new Object[] { wsupf, wsuIdAttribute });
		}

		// <{prefix}MessageClass>
		// --------------------------------

		if (messageClass != null) {
			// valueOf serves only as validation. An unknown name becomes an IOException before the
			// element is started, so no partial child is written.
			try {
				MessageClass.valueOf(messageClass);
				writer.startElement(xmbpf + "MessageClass");
				writer.characters(messageClass);
				writer.endElement(xmbpf + "MessageClass");
			} catch (IllegalArgumentException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE
						.errorT(
								SIGNATURE,
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(SIGNATURE,
						"<sap:MassageClass> has an illegal value: {0}",
						new Object[] { messageClass });
				throw new IOException(
						"Caught an IllegalArgumentException in "
								+ "<sap:Main><sap:MessageClass> "
								+ e.getMessage());
			}
		} else {
			// Missing mandatory element
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
					"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "<sap:MessageClass> = {0}",
					new Object[] { messageClass });
			throw new IOException("Missing mandatory element "
					+ "<sap:Main><sap:MessageClass>");
		}

		TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
				"<sap:MessageClass> = {0}", new Object[] { messageClass });

		// <{prefix}ProcessingMode>
		// --------------------------------

		if (processingMode != null) {
			// Same validation as for MessageClass, using ProcessingMode.valueOf.
			try {
				ProcessingMode.valueOf(processingMode);
				writer.startElement(xmbpf + "ProcessingMode");
				writer.characters(processingMode);
				writer.endElement(xmbpf + "ProcessingMode");
			} catch (IllegalArgumentException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE
						.errorT(
								SIGNATURE,
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE
						.errorT(SIGNATURE,
								"<sap:ProcessingMode> has an illegal value: {0}",
								new Object[] { processingMode });
				throw new IOException(
						"Caught an IllegalArgumentException in "
								+ "<sap:Main><sap:ProcessingMode> "
								+ e.getMessage());
			}
		} else {
			// Missing mandatory element
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
					"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "<sap:ProcessingMode> = {0}",
					new Object[] { processingMode });
			throw new IOException("Missing mandatory element "
					+ "<sap:Main><sap:ProcessingMode>");
		}

		TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
				"<sap:ProcessingMode> = {0}", new Object[] { processingMode });

		// <{prefix}MessageId>
		// --------------------------------

		if (messageId != null) {

			// The id is rendered to text and parsed back, so its string form must be a valid GUID
			// before it is written.
			try {
				GUIDFactory.getInstance().parseGUID(messageId.toString());
				writer.startElement(xmbpf + "MessageId");
				writer.characters(messageId.toString());
				writer.endElement(xmbpf + "MessageId");
			} catch (GUIDFormatException ex) {
				TRACE.catching(SIGNATURE, ex);
				TRACE
						.errorT(
								SIGNATURE,
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(SIGNATURE,
						"<sap:MessageId> has an illegal value: {0}",
						new Object[] { messageId });
				throw new IOException(
						"Caught an GUIDFormatException in "
								+ "<sap:Main><sap:MessageId> "
								+ ex.getMessage());
			}

		} else {
			// Missing mandatory element
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
					"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "<sap:MessageId> = {0}",
					new Object[] { messageId });
			throw new IOException("Missing mandatory element "
					+ "<sap:Main><sap:MessageId>");
		}

		TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
				"<sap:MessageId> = {0}", new Object[] { messageId });

		// <{prefix}RefToMessageId>
		// --------------------------------

		if (refToMessageId != null) {

			// Optional element: nothing is written when null, but a value that is set must pass
			// the same GUID check as MessageId.
			try {
				GUIDFactory.getInstance().parseGUID(refToMessageId.toString());
				writer.startElement(xmbpf + "RefToMessageId");
				writer.characters(refToMessageId.toString());
				writer.endElement(xmbpf + "RefToMessageId");
			} catch (GUIDFormatException ex) {
				TRACE.catching(SIGNATURE, ex);
				TRACE
						.errorT(
								SIGNATURE,
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(SIGNATURE,
						"<sap:RefToMessageId> has an illegal value: {0}",
						new Object[] { refToMessageId });
				throw new IOException(
						"Caught an GUIDFormatException in "
								+ "<sap:Main><sap:RefToMessageId> "
								+ ex.getMessage());
			}

		}

		// Optional element
		TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
				"<sap:RefToMessageId> = {0}", new Object[] { refToMessageId });

		// <{prefix}ConversationId>
		// --------------------------------

		if (conversationId != null) {

			// On output the limit is MAX_LENGTH_IF (120 characters). unmarshal trims incoming
			// values to MAX_LENGTH_IFNS (60), so parsed ids always pass this check.
			if (conversationId.length() <= MAX_LENGTH_IF) {
				writer.startElement(xmbpf + "ConversationId");
				writer.characters(conversationId.toString());
				writer.endElement(xmbpf + "ConversationId");
			} else {
				// Unexpected length of element
				TRACE
						.errorT(
								SIGNATURE,
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(SIGNATURE,
						"<sap:ConversationId> is longer than "
								+ MAX_LENGTH_IF + " characters: {0}",
						new Object[] { conversationId });
				throw new IOException(
						"Unexpected length of element "
								+ "<sap:Main><sap:ConversationId> = "
								+ conversationId);
			}

		}

		// Optional field
		TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
				"<sap:ConversationId> = {0}", new Object[] { conversationId });

		// <{prefix}TimeSent>
		// --------------------------------

		if (timeSent != null) {
			// Mandatory. Written with Datetime.toString, the form that unmarshal reads back
			// through the Datetime constructor.
			writer.startElement(xmbpf + "TimeSent");
			writer.characters(timeSent.toString());
			writer.endElement(xmbpf + "TimeSent");
		} else {
			// Missing mandatory element
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
					"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "<sap:TimeSent> = {0}",
					new Object[] { timeSent });
			throw new IOException("Missing mandatory element "
					+ "<sap:Main><sap:TimeSent>");
		}

		TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
				"<sap:TimeSent> = {0}", new Object[] { timeSent });

		// <{prefix}Sender> and <{prefix}Receiver>
		// --------------------------------

		senderParty.marshal(writer);

		Enumeration e = toPartyList.elements();
		while (e.hasMoreElements()) {
			XMBParty toParty = (XMBParty) e.nextElement();
			toParty.marshal(writer);
		}

		// <{prefix}Interface>
		// --------------------------------

		if ((interfaceName != null) && (interfaceNamespace != null)) {
			if (interfaceName.length() <= MAX_LENGTH_IF) {
				// The start tag is written before the namespace length is checked, so an over-long
				// namespace fails with <Interface> already opened.
				writer.startElement(xmbpf + "Interface");
				if (interfaceNamespace.length() <= MAX_LENGTH_IFNS) {
					writer.attribute("namespace", interfaceNamespace);
					writer.characters(interfaceName);
					writer.endElement(xmbpf + "Interface");

					TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
							"<sap:Interface> = {0}",
							new Object[] { interfaceName });
					TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
							"<sap:Interface @sap:namespace = {0}",
							new Object[] { interfaceNamespace });
				} else {
					// Unexpected length of element
					TRACE
							.errorT(
									SIGNATURE,
									PublicCategories.XI_SDK,
									"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
					TRACE
							.errorT(
									SIGNATURE,
									"<sap:Interface @sap:namespace> is longer than "
											+ MAX_LENGTH_IFNS
											+ " characters: {0}",
									new Object[] { interfaceNamespace });
					throw new IOException(
							"Unexpected length of element "
									+ "<sap:Main><sap:Interface @sap:namespace> = "
									+ interfaceNamespace);
				}
			} else {
				// Unexpected length of element
				TRACE
						.errorT(
								SIGNATURE,
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(SIGNATURE,
						"<sap:Interface> is longer than " + MAX_LENGTH_IF
								+ " characters: {0}",
						new Object[] { interfaceName });
				throw new IOException(
						"Unexpected length of element "
								+ "<sap:Main><sap:Interface> = "
								+ interfaceName);
			}
		} else {
			// Missing mandatory element
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
					"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "<sap:Interface @sap:namespace={1}> = {0}",
					new Object[] { interfaceName, interfaceNamespace });
			throw new IOException("Missing mandatory element "
					+ "<sap:Main><sap:Interface @sap:namespace>");
		}

		// <{prefix}Main>
		// --------------------------------

		TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER,
				"<sap:Main> --- closing root element");

		// Closed with the same prefixed name used to open it.
		writer.endElement(xmbpf + LCNAME);

		TRACE.exiting(SIGNATURE);

	}

	/**
	 * Hydrates this object by unmarshaling from an XML stream.
	 * 
	 * @param scanner
	 *            The scanner that fires the events
	 */
	public void unmarshal(XMLScanner scanner) throws XMLScanException {

		final String SIGNATURE = "unmarshal(XMLScanner)";

		// Starts by checking the scanner position; a scanner not at <Main> fails before any field
		// changes.
		TRACE.entering("unmarshal(XMLScanner)", new Object[] { scanner });

		// --------------------------------
		// Fetch
		// --------------------------------

		TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE,
				"namespace URI = {0}, local name = {1}", new Object[] { NSURI,
						LCNAME });

		// <{prefix}Main>
		// --------------------------------

		if (scanner.atStartElement(NSURI, LCNAME) == false) {
			// Cannot open root element
			TRACE
					.errorT(
							"unmarshal(XMLScanner)",
							PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT("unmarshal(XMLScanner)",
					"<sap:Main> --- cannot open root element");
			throw new XMLScanException(
					"scanner not at start element " + "<sap:Main>");
		}

		TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE,
				"<sap:Main> --- opening root element");

		// Process attributes
		// -----------------------------------

		boolean majorVersionFound = false;
		// Both version attributes must appear. Their absence is reported only after all attributes
		// have been read.
		boolean minorVersionFound = false;
		String ansuri, alcname, avalue;

		int ai;
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (ai = 0; ai < attrs.size(); ai++) {

			ansuri = attrs.getNSURI(ai);
			alcname = attrs.getLCName(ai);
			avalue = attrs.getValue(ai);

			// Version attributes are accepted both unqualified and in the XMB namespace.
			if (ansuri.equals("") || ansuri.equals(NSURI)) {
				if (alcname.equals("versionMajor")) {
					majorVersionFound = true;
					// Compared as integers, so "03" matches major version 3. A major mismatch is
					// fatal.
					Integer majVersionAsInt = new Integer(avalue);
					if (majVersionAsInt.equals(new Integer(MAJOR_VERSION))) {
						TRACE.debugT("unmarshal(XMLScanner)",
								Categories.MAIN_HEADER_PARSE,
								"<sap:Main @versionMajor = {0}",
								new Object[] { avalue });
					} else {
						// Unexpected major version
						TRACE
								.errorT(
										"unmarshal(XMLScanner)",
										PublicCategories.XI_SDK,
										"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
						TRACE.errorT("unmarshal(XMLScanner)",
								UNEXP_VERSION + " @versionMajor> = " + avalue.trim());
						throw new XMLScanException(UNEXP_VERSION
								+ " @versionMajor> = " + avalue);
					}
				}
				// A minor version mismatch only logs a warning and parsing continues, e.g.
				// versionMinor="1" is accepted.
				if (alcname.equals("versionMinor")) {
					minorVersionFound = true;
					Integer minVersionAsInt = new Integer(avalue);
					if (minVersionAsInt.equals(new Integer(MINOR_VERSION))) {
						TRACE.debugT("unmarshal(XMLScanner)",
								Categories.MAIN_HEADER_PARSE,
								"<sap:Main @versionMinor = {0}",
								new Object[] { avalue });
					} else {
						// Unexpected minor version
						// Only log a warning
						TRACE.warningT("unmarshal(XMLScanner)",
								Categories.MAIN_HEADER_PARSE, UNEXP_VERSION
										+ " @versionMinor> = " + avalue.trim());
					}
				}
			} // Parse Prefixes looking for
				// mustUnderstand and id
			else if (ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/")) {
				if (alcname.equals("mustUnderstand")) {
					// "1" or "true" in any case sets the flag; any other value clears it. The
					// attribute does not abort parsing.
					mustUnderstand = avalue.equals("1")
							|| avalue.equalsIgnoreCase("true");
				}
				TRACE.debugT("unmarshal(XMLScanner)",
						Categories.MAIN_HEADER_PARSE,
						"<sap:Main @SOAP:mustUnderstand = {0}",
						new Object[] { new Boolean(mustUnderstand) });
			} else if (ansuri.equals("http://schemas.xmlsoap.org/ws/2003/04/utility")
					|| ansuri.equals("http://schemas.xmlsoap.org/ws/2003/06/utility")
					|| ansuri.equals("http://schemas.xmlsoap.org/ws/2003/07/utility")
					|| ansuri.equals("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")
					|| ansuri.equals(WSU_NSURI)) {
				// The namespace is taken from any attribute in a recognised wsu namespace, even
				// one other than Id, so marshal reuses it.
				wsuIdNS = ansuri;
				if (alcname.equals("Id")) {
					wsuIdAttribute = avalue;
					TRACE.debugT("unmarshal(XMLScanner)",
							Categories.MAIN_HEADER_PARSE, "@wsu:Id = {0}",
							new Object[] { avalue });
				}
			}
		} // End of for loop

		// Warn if MustUnderstand is false
		if (!mustUnderstand) {
			TRACE.warningT("unmarshal(XMLScanner)",
					Categories.ERROR_HEADER_PARSE,
					"<sap:Main SOAP:mustUnderstand='false'>");
		}

		// Check if there are missing attributes
		if (!majorVersionFound) {
			// Missing mandatory element
			TRACE
					.errorT(
							"unmarshal(XMLScanner)",
							PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT("unmarshal(XMLScanner)", "Missing mandatory element "
					+ "<sap:Main @versionMajor>");
			throw new XMLScanException("Missing mandatory element "
					+ "<sap:Main @versionMajor>");
		}
		if (!minorVersionFound) {
			// Missing mandatory element
			TRACE
					.errorT(
							"unmarshal(XMLScanner)",
							PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT("unmarshal(XMLScanner)", "Missing mandatory element "
					+ "<sap:Main @versionMinor>");
			throw new XMLScanException("Missing mandatory element "
					+ "<sap:Main @versionMinor>");
		}

		// Moves past the <Main> start tag so the child elements can be taken in schema order.
		scanner.next();

		// <{prefix}MessageClass>
		// -----------------------------------
		if (scanner.takeStartElement(NSURI, "MessageClass")) {
			// The value is read after takeStartElement and before takeCharacters consumes the
			// text.
			messageClass = scanner.getValue();
			try {
				// Validation only. An invalid class is stored in the field before the exception is
				// thrown.
				MessageClass.valueOf(messageClass);
			} catch (IllegalArgumentException e) {
				TRACE.catching("unmarshal(XMLScanner)", e);
				TRACE
						.errorT(
								"unmarshal(XMLScanner)",
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE
						.errorT("unmarshal(XMLScanner)",
								"<sap:MessageClass> has an illegal value:"
										+ " {0}", new Object[] { messageClass });
				throw new XMLScanException(
						"Caught an IllegalArgumentException in "
								+ "<sap:Main><sap:MessageClass>" + ": "
								+ e.getMessage());
			}
			scanner.takeCharacters();
			if (!scanner.takeEndElement(NSURI, "MessageClass")) {
				TRACE
						.errorT(
								"unmarshal(XMLScanner)",
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(
						"unmarshal(XMLScanner)",
						"cannot take closing element </sap:MessageClass> "
								+ "after : {0}", new Object[] { messageClass });
				throw new XMLScanException(UNEXP_CONTENT
						+ "<sap:MessageClass>");
			}
			TRACE.debugT("unmarshal(XMLScanner)",
					Categories.MAIN_HEADER_PARSE,
					"<sap:MessageClass> = {0}", new Object[] { messageClass });
		} else {
			// Missing mandatory element
			TRACE
					.errorT(
							"unmarshal(XMLScanner)",
							PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT("unmarshal(XMLScanner)", MISSING_ELEMENT
					+ "<sap:MessageClass> = {0}",
					new Object[] { messageClass });
			throw new XMLScanException(MISSING_ELEMENT
					+ "<sap:MessageClass>");
		}

		// <{prefix}ProcessingMode>
		// -----------------------------------
		if (scanner.takeStartElement(NSURI, "ProcessingMode")) {
			// Same sequence as MessageClass: read value, validate, consume text, take end tag.
			processingMode = scanner.getValue();
			try {
				ProcessingMode.valueOf(processingMode);
			} catch (IllegalArgumentException e) {
				TRACE.catching("unmarshal(XMLScanner)", e);
				TRACE
						.errorT(
								"unmarshal(XMLScanner)",
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT("unmarshal(XMLScanner)",
						"<sap:ProcessingMode> has an illegal value: {0}",
						new Object[] { processingMode });
				throw new XMLScanException(
						"Caught an IllegalArgumentException in "
								+ "<sap:Main><sap:ProcessingMode>" + ": " + e.
										getMessage());
			}
			scanner.takeCharacters();
			if (!scanner.takeEndElement(NSURI, "ProcessingMode")) {
				TRACE
						.errorT(
								"unmarshal(XMLScanner)",
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT("unmarshal(XMLScanner)",
						"cannot take closing element "
								+ "</sap:ProcessingMode> after : {0}",
						new Object[] { processingMode });
				throw new XMLScanException(UNEXP_CONTENT
						+ "<sap:ProcessingMode>");
			}
			TRACE.debugT("unmarshal(XMLScanner)",
					Categories.MAIN_HEADER_PARSE,
					"<sap:ProcessingMode> = {0}",
					new Object[] { processingMode });
		} else {
			// Missing mandatory element
			TRACE
					.errorT(
							"unmarshal(XMLScanner)",
							PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT("unmarshal(XMLScanner)", MISSING_ELEMENT
					+ "<sap:ProcessingMode> = {0}",
					new Object[] { processingMode });
			throw new XMLScanException(MISSING_ELEMENT
					+ "<sap:ProcessingMode>");
		}

		// <{prefix}MessageId>
		// -----------------------------------
		if (scanner.takeStartElement(NSURI, "MessageId")) {
			String scanMessageId = scanner.getValue();
			try {
				// The GUID is parsed into an IGUID. The raw text is kept for messages because
				// messageId is not yet set on failure.
				messageId = GUIDFactory.getInstance().parseGUID(scanMessageId);
			} catch (GUIDFormatException e) {
				TRACE.catching("unmarshal(XMLScanner)", e);
				TRACE
						.errorT(
								"unmarshal(XMLScanner)",
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT("unmarshal(XMLScanner)",
						"<sap:MessageId> has an illegal value: {0}",
						new Object[] { scanMessageId });
				throw new XMLScanException(
						"Caught an GUIDFormatException in "
								+ "<sap:Main><sap:MessageId> = "
								+ scanMessageId + ": " + e.getMessage());
			}
			scanner.takeCharacters();
			if (!scanner.takeEndElement(NSURI, "MessageId")) {
				TRACE
						.errorT(
								"unmarshal(XMLScanner)",
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT("unmarshal(XMLScanner)",
						"cannot take closing element </sap:MessageId> "
								+ "after : {0}",
						new Object[] { scanMessageId });
				throw new XMLScanException(UNEXP_END
						+ "<sap:MessageId>");
			}
			TRACE.debugT("unmarshal(XMLScanner)",
					Categories.MAIN_HEADER_PARSE,
					"<sap:MessageId> = {0}", new Object[] { messageId });
		} else {
			// Missing mandatory element
			TRACE
					.errorT(
							"unmarshal(XMLScanner)",
							PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT("unmarshal(XMLScanner)", MISSING_ELEMENT
					+ "<sap:MessageId> = {0}", new Object[] { messageId });
			throw new XMLScanException(MISSING_ELEMENT
					+ "<sap:MessageId>");
		}

		// <{prefix}RefToMessageId>
		// -----------------------------------
		if (scanner.takeStartElement(NSURI, "RefToMessageId")) {
			String scanRefToMsgId = scanner.getValue();
			try {
				refToMessageId = GUIDFactory.getInstance().parseGUID(
						scanRefToMsgId);
			} catch (GUIDFormatException e) {
				TRACE.catching("unmarshal(XMLScanner)", e);
				TRACE
						.errorT(
								"unmarshal(XMLScanner)",
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT("unmarshal(XMLScanner)",
						"<sap:RefToMessageId> has an illegal value: {0}",
						new Object[] { scanRefToMsgId });
				throw new XMLScanException(
						"Caught an GUIDFormatException in "
								+ "<sap:Main><sap:RefToMessageId> = "
								+ scanRefToMsgId + ": " + e.getMessage());
			}
			scanner.takeCharacters();
			if (!scanner.takeEndElement(NSURI,
					"RefToMessageId")) {
				TRACE
						.errorT(
								"unmarshal(XMLScanner)",
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT("unmarshal(XMLScanner)",
						"cannot take closing element "
								+ "</sap:RefToMessageId> after : {0}",
						new Object[] { refToMessageId });
				throw new XMLScanException("Unexpected content in "
						+ "<sap:RefToMessageId>");
			}
		}

		// Optional field
		TRACE.debugT("unmarshal(XMLScanner)",
				Categories.MAIN_HEADER_PARSE,
				"<sap:RefToMessageId> = {0}",
				new Object[] { refToMessageId });

		// <{prefix}ConversationId>
		// -----------------------------------
		if (scanner.takeStartElement(NSURI,
				"ConversationId")) {
			conversationId = scanner.getValue();
			// Ids longer than 60 characters are truncated, not rejected, e.g. 75 characters keep
			// the first 60.
			if (conversationId.length() > MAX_LENGTH_IFNS) {
				conversationId = conversationId.substring(0, MAX_LENGTH_IFNS);
				TRACE.warningT("unmarshal(XMLScanner)",
						Categories.MAIN_HEADER_PARSE,
						"<sap:ConversationId> is longer than "
								+ MAX_LENGTH_IFNS + " characters, "
								+ "trimming it ... ");
			}
			scanner.takeCharacters();
			if (!scanner.takeEndElement(NSURI,
					"ConversationId")) {
				TRACE
						.errorT(
								"unmarshal(XMLScanner)",
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(
						"unmarshal(XMLScanner)",
						"cannot take closing element </sap:ConversationId> "
								+ "after : {0}",
						new Object[] { conversationId });
				throw new XMLScanException("Unexpected content in "
						+ "SAP:ConversationId");
			}
		}
		TRACE.debugT("unmarshal(XMLScanner)",
				Categories.MAIN_HEADER_PARSE,
				"<sap:ConversationId> = {0}",
				new Object[] { conversationId });

		// <{prefix}TimeSent>
		// -----------------------------------
		if (scanner.takeStartElement(NSURI, "TimeSent")) {
			String scanTimeSent = scanner.getValue();
			try {
				// Mandatory element. Its text must satisfy the Datetime constructor.
				timeSent = new Datetime(scanTimeSent);
			} catch (DatetimeFormatException e) {
				TRACE.catching("unmarshal(XMLScanner)", e);
				TRACE
						.errorT(
								"unmarshal(XMLScanner)",
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT("unmarshal(XMLScanner)",
						"<sap:TimeSent> has an illegal value: {0}",
						new Object[] { scanTimeSent });
				throw new XMLScanException(
						"Caught an DatetimeFormatException in "
								+ "<sap:Main><sap:TimeSent> = "
								+ scanTimeSent + ": " + e.getMessage());
			}
			scanner.takeCharacters();
			if (!scanner.takeEndElement(NSURI, "TimeSent")) {
				TRACE
						.errorT(
								"unmarshal(XMLScanner)",
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(
						"unmarshal(XMLScanner)",
						"cannot take closing element </sap:TimeSent> after : {0}",
						new Object[] { timeSent });
				throw new XMLScanException("Unexpected content in " + "<SAP:TimeSent>");
			}
			TRACE.debugT("unmarshal(XMLScanner)",
					Categories.MAIN_HEADER_PARSE,

					"<sap:TimeSent> = {0}", new Object[] { timeSent });
		} else {
			// Missing mandatory element
			TRACE
					.errorT(
							"unmarshal(XMLScanner)",
							PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT("unmarshal(XMLScanner)", MISSING_ELEMENT
					+ "<sap:TimeSent> = {0}", new Object[] { timeSent });
			throw new XMLScanException(MISSING_ELEMENT + "<sap:TimeSent>");
		}

		// <{prefix}Sender>
		// -----------------------------------
		if (scanner.atStartElement(NSURI, "Sender")) {
			// Parses into the existing sender instance created by the constructor.
			senderParty.unmarshal(scanner);
		} else {
			// Missing mandatory element
			TRACE
					.errorT(
							"unmarshal(XMLScanner)",
							PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT("unmarshal(XMLScanner)", MISSING_ELEMENT
					+ "<sap:Sender> = {0}", new Object[] { senderParty });
			throw new XMLScanException(MISSING_ELEMENT
					+ "<sap:Sender>");
		}

		// Loop over all <{prefix}Receiver> blocks
		// -----------------------------------
		while (scanner.atStartElement(NSURI,
				"Receiver"))
			// parse receiver party
			{
				// The party takes its local name from the parsed element.
				XMBParty toparty = new XMBParty();
				toparty.unmarshal(scanner);
				toPartyList.addElement(toparty);
			}

		// <{prefix}Interface>
		// -----------------------------------
		if (scanner.atStartElement(NSURI, "Interface")) {
			// Reuses the attribute variables from the <Main> loop for the Interface attributes.
			attrs = scanner.getAttributes();
			boolean foundNamespace = false;
			for (ai = 0; ai < attrs.size(); ai++) {
				ansuri = attrs.getNSURI(ai);
				alcname = attrs.getLCName(ai);
				avalue = attrs.getValue(ai);
				// The namespace attribute is accepted unqualified or in the XMB namespace. An
				// over-long value aborts with the field already assigned.
				if ((ansuri.equals("") || ansuri.equals(NSURI))
						&& alcname.equals("namespace")) {
					foundNamespace = true;
					interfaceNamespace = avalue;
					if (interfaceNamespace.length() > MAX_LENGTH_IFNS) {
						// Unexpected length of namespace
						// attribute of element
						TRACE
								.errorT(
										"unmarshal(XMLScanner)",
										PublicCategories.XI_SDK,
										"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
						TRACE
								.errorT(
										"unmarshal(XMLScanner)",
										"<sap:Interface @sap:namespace> is longer than "
												+ MAX_LENGTH_IFNS
												+ " characters: {0}",
										new Object[] { interfaceNamespace });
						throw new XMLScanException(
								"Unexpected length of element "
										+ "<sap:Main><sap:Interface @sap:namespace> = "
										+ interfaceNamespace);
					}
				}
			}
			if (!foundNamespace) {
				// Mandatory namespace attribute
				// missing
				TRACE
						.errorT(
								"unmarshal(XMLScanner)",
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT("unmarshal(XMLScanner)", MISSING_ELEMENT
						+ "<sap:Interface @sap:namespace> = {0}",
						new Object[] { interfaceNamespace });
				throw new XMLScanException(
						MISSING_ELEMENT
								+ "<sap:Interface @sap:namespace>");
			}
			// Moves past the Interface start tag to reach its text. The name length is not checked
			// on input.
			scanner.next();
			interfaceName = scanner.getValue();
			scanner.takeCharacters();
			if (!scanner.takeEndElement(NSURI,
					"Interface")) {
				TRACE
						.errorT(
								"unmarshal(XMLScanner)",
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(
						"unmarshal(XMLScanner)",
						"cannot take closing element </sap:Interface> after"
								+ " : {0}", new Object[] { interfaceName });
				throw new XMLScanException(
						"Unexpected content in " + "<SAP:Interface>");
			}
			TRACE.debugT("unmarshal(XMLScanner)",
					Categories.MAIN_HEADER_PARSE,
					"<sap:Interface> = {0}", new Object[] { interfaceName });
			TRACE.debugT("unmarshal(XMLScanner)",
					Categories.MAIN_HEADER_PARSE,
					"<sap:Interface @namespace> = {0}",
					new Object[] { interfaceNamespace });

		} else {
			// Missing element
			TRACE
					.errorT(
							"unmarshal(XMLScanner)",
							PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT("unmarshal(XMLScanner)", MISSING_ELEMENT
					+ "<sap:Interface> = {0}", new Object[] { interfaceName });
			throw new XMLScanException(
					MISSING_ELEMENT + "<sap:Interface>");
		}

		// </{prefix}Main>
		// -----------------------------------
		TRACE.debugT("unmarshal(XMLScanner)",
				Categories.MAIN_HEADER_PARSE,
				"<sap:Main> --- closing root element");
		// Anything left after Interface, such as an extra element, makes the closing tag
		// untakeable and fails the parse.
		if (!scanner.takeEndElement(NSURI, LCNAME)) {
			// Unexpected content
			TRACE
					.errorT(
							"unmarshal(XMLScanner)",
							PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT("unmarshal(XMLScanner)",
					"<sap:Main>: cannot close the root element");
			throw new XMLScanException(UNEXP_CONTENT_END);
		}

	}

	/**
	 * Get a clone of the XML header.
	 * 
	 * @return Clone of the XML header.
	 */
	public synchronized Object clone() {

		// The constructor supplies a fresh sender and an empty receiver list, so the clone never
		// shares party objects with this header.
		XMBMessageHeader o = new XMBMessageHeader();
		// Inherited SOAP header fields. Without copying mustUnderstand, a cloned header keeps the
		// inherited default, which marshal rejects if it is false.
		o.mustUnderstand = mustUnderstand;

		o.actor = actor;
		o.encodingStyle = encodingStyle;

		// Scalar and id fields are copied by reference. Conversation id, quality of service,
		// queue, direction, trace, logging, document, fault and wsu fields are not copied.
		o.messageClass = messageClass;
		o.processingMode = processingMode;
		o.timeSent = timeSent;
		o.messageId = messageId;
		o.refToMessageId = refToMessageId;

		o.interfaceName = interfaceName;
		o.interfaceNamespace = interfaceNamespace;

		// sender party

		XMBParty lparty = getSenderParty();

		if (lparty != null) {

			XMBParty sender = o.getSenderParty();

			// Only name, agency, scheme and service are copied into the clone's own sender.
			sender.setName(lparty.getName());
			sender.setPartyAgency(lparty.getPartyAgency());
			sender.setPartyScheme(lparty.getPartyScheme());
			sender.setService(lparty.getService());

		}

		// receiver party

		lparty = getReceiver();

		// Only the first receiver is copied; further receivers are not part of the clone.
		if (lparty != null) {

			// getToParty creates the receiver because the clone's list is still empty here.
			XMBParty receiver = o.getToParty();

			receiver.setName(lparty.getName());
			receiver.setPartyAgency(lparty.getPartyAgency());
			receiver.setPartyScheme(lparty.getPartyScheme());
			receiver.setService(lparty.getService());

		}

		// Marshalling the clone fails unless the fields it needs were set on the original, because
		// the required elements are taken only from what was copied.
		return o;
	}

}
