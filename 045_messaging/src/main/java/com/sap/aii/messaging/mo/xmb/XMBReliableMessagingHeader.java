/*
 * Holds the reliable-messaging settings of a message header and converts them to and from a
 * ReliableMessaging XML element. The settings are a delivery quality of service, an optional queue
 * id and four acknowledgement-request flags. The setters and getters fill and read the fields, and
 * each one is wrapped in trace calls. marshal writes the fields through an XMLWriter, and
 * unmarshal fills them from an XMLScanner that is positioned on the start tag. Both directions
 * require a quality of service and require a queue id for exactly-once-in-order, and marshal also
 * rejects a false inherited mustUnderstand flag, an unrecognised quality of service and a queue id
 * longer than 16 characters.
 */
package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.Categories;
import com.sap.aii.messaging.util.QualityOfService;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * XMBReliableMessagingHeader represents the XML Service Interface
 * "ReliableMessagingHeader".
 */

public class XMBReliableMessagingHeader extends ItemObject {

	/** source version identification */
	public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/XMBReliableMessagingHeader.java#1 $";

	/** trace location */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** trace message content maximum size */
	private static final int TRACE_CONTENT_MAX = 100;

	/** exception messages */
	private static final String UNEXP_ATTR = "Unexpected content in attribute ";
	private static final String UNEXP_CONTENT = "Unexpected content in element <sap:ReliableMessaging>";
	private static final String UNEXP_LENGTH = "Unexpected length of element <sap:ReliableMessaging>";
	/**
	 * Used as the exception text when unmarshal finds anything other than the closing root tag
	 * after the child elements.
	 */
	private static final String UNEXP_CONTENT_END = "Unexpected content before end element <sap:ReliableMessaging>";
	private static final String MISSING_ELEMENT = "Missing mandatory element <sap:ReliableMessaging>";
	private static final int ATTRIBUTES_MAXLENGTH = 16;
	/**
	 * marshal and unmarshal share this text, so both directions report a missing
	 * exactly-once-in-order queue id with the same message.
	 */
	private static final String MISSING_QUEUE_ID = "Missing mandatory element <sap:queueId> for quality of service EOIO";

	// xml namespace
	/** xml namespace */
	public static String NSURI = "http://sap.com/xi/XI/Message/30";

	/** general name */
	public static String LCNAME = "ReliableMessaging";

	/** xi namespace prefix */
	public static String PREFIX = "sap";

	// XML attributes
	/** sap:ApplicationAckRequested */
	private static final String APP_ACK_REQ = "ApplicationAckRequested";

	/** sap:ApplicationErrorAckRequested */
	private static final String APP_ERR_ACK_REQ = "ApplicationErrorAckRequested";

	/** sap:SystemAckRequested */
	private static final String SYS_ACK_REQ = "SystemAckRequested";

	/** sap:SystemErrorAckRequested */
	private static final String SYS_ERR_ACK_REQ = "SystemErrorAckRequested";

	//
	// memberfields
	//

	/** deliver semantics */
	private String qualityOfService;

	/** systemAckRequested attribute */
	private boolean systemAckRequested;

	/** systemErrorAckRequested attribute */
	private boolean systemErrorAckRequested;

	/** applicationAckRequested attribute */
	private boolean applicationAckRequested;

	/** applicationErrorAckRequested attribute */
	private boolean applicationErrorAckRequested;

	/** queue id */
	private String queueId;

	/**
	 * set systemAckRequested flag
	 * 
	 * @param flag
	 *            systemAckRequested flag
	 */
	public void setSystemAckRequested(boolean flag) {
		// Every accessor follows the same pattern: trace entry with its arguments, store or read
		// the field, log the value under the set or get category, then trace exit. The Boolean
		// wrappers let the flag fit into the Object arrays that the trace calls take.
		final String SIGNATURE = "setSystemAckRequested(boolean)";
		TRACE.entering(SIGNATURE, new Object[] { new Boolean(flag) });
		// unmarshal only ever sets this flag to true, so a true set here survives parsing a header
		// whose attribute is false or absent.
		systemAckRequested = flag;
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_SET,
				"systemAckRequested: {0}", new Object[] { new Boolean(flag) });
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @return systemAckRequested flag
	 */
	public boolean getSystemAckRequested() {
		final String SIGNATURE = "getSystemAckRequested()";
		TRACE.entering(SIGNATURE, new Object[0]);
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_GET,
				"systemAckRequested: {0}", new Object[] { new Boolean(
						systemAckRequested) });
		TRACE.exiting(SIGNATURE, new Boolean(systemAckRequested));
		// Returns the stored flag unchanged, which is false unless a setter or unmarshal has set
		// it.
		return systemAckRequested;
	}

	/**
	 * set systemErrorAckRequested flag
	 * 
	 * @param flag
	 *            systemErrorAckRequested flag
	 */
	public void setSystemErrorAckRequested(boolean flag) {
		final String SIGNATURE = "setSystemErrorAckRequested(boolean)";
		TRACE.entering(SIGNATURE, new Object[] { new Boolean(flag) });
		// Follows the same rules as the system acknowledgement flag: marshal writes an attribute
		// only for true, and unmarshal can only raise it.
		systemErrorAckRequested = flag;
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_SET,
				"systemErrorAckRequested: {0}", new Object[] { new Boolean(
						flag) });
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @return systemErrorAckRequested flag
	 */
	public boolean getSystemErrorAckRequested() {
		final String SIGNATURE = "getSystemErrorAckRequested()";
		TRACE.entering(SIGNATURE, new Object[0]);
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_GET,
				"systemErrorAckRequested: {0}", new Object[] { new Boolean(
						systemErrorAckRequested) });
		TRACE.exiting(SIGNATURE, new Boolean(systemErrorAckRequested));
		return systemErrorAckRequested;
	}

	/**
	 * set applicationAckRequested flag
	 * 
	 * @param flag
	 *            applicationAckRequested flag
	 */
	public void setApplicationAckRequested(boolean flag) {
		final String SIGNATURE = "setApplicationAckRequested(boolean)";
		TRACE.entering(SIGNATURE, new Object[] { new Boolean(flag) });
		// The application flags are handled exactly like the system flags in marshal and
		// unmarshal.
		applicationAckRequested = flag;
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_SET,
				"applicationAckRequested: {0}", new Object[] { new Boolean(
						flag) });
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @return applicationAckRequested flag
	 */
	public boolean getApplicationAckRequested() {
		final String SIGNATURE = "getApplicationAckRequested()";
		TRACE.entering(SIGNATURE, new Object[0]);
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_GET,
				"applicationAckRequested: {0}", new Object[] { new Boolean(
						applicationAckRequested) });
		TRACE.exiting(SIGNATURE, new Boolean(applicationAckRequested));
		return applicationAckRequested;
	}

	/**
	 * set applicationErrorAckRequested flag
	 * 
	 * @param flag
	 *            applicationErrorAckRequested flag
	 */
	public void setApplicationErrorAckRequested(boolean flag) {
		final String SIGNATURE = "setApplicationErrorAckRequested(boolean)";
		TRACE.entering(SIGNATURE, new Object[] { new Boolean(flag) });
		// Stores the value without validation; the flag takes effect in marshal only when true.
		applicationErrorAckRequested = flag;
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_SET,
				"applicationErrorAckRequested: {0}", new Object[] { new Boolean(
						flag) });
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @return applicationErrorAckRequested flag
	 */
	public boolean getApplicationErrorAckRequested() {
		final String SIGNATURE = "getApplicationErrorAckRequested()";
		TRACE.entering(SIGNATURE, new Object[0]);
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_GET,
				"applicationErrorAckRequested: {0}", new Object[] { new Boolean(
						applicationErrorAckRequested) });
		TRACE.exiting(SIGNATURE, new Boolean(applicationErrorAckRequested));
		return applicationErrorAckRequested;
	}

	/**
	 * set quality of service
	 * 
	 * @param strategy
	 *            quality of service
	 */
	public void setQualityOfService(QualityOfService strategy) {
		final String SIGNATURE = "setQualityOfService(QualityOfService)";
		TRACE.entering(SIGNATURE, new Object[] { strategy });
		// A null argument is ignored rather than clearing the field, so a quality of service that
		// was set once cannot be reset to null through this setter.
		if (strategy != null) {
			// Stores the toString text. marshal later checks this text with
			// QualityOfService.valueOf and writes it as element text.
			qualityOfService = strategy.toString();
		}
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_SET,
				"qualityOfService: {0}", new Object[] { strategy });
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @return quality of service
	 */
	public String getQualityOfService() {
		final String SIGNATURE = "getQualityOfService()";
		TRACE.entering(SIGNATURE, new Object[0]);
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_GET,
				"qualityOfService: {0}", new Object[] { qualityOfService });
		TRACE.exiting(SIGNATURE, qualityOfService);
		// Returns the text form, not a QualityOfService object. After unmarshal it is exactly the
		// parsed element text, which need not be a recognised value.
		return qualityOfService;
	}

	/**
	 * set queue id. This field is mandatory for quality of service EOIO.
	 * 
	 * @param id
	 *            queue id
	 */
	public void setQueueId(String id) {
		final String SIGNATURE = "setQueueId(String)";
		TRACE.entering(SIGNATURE, new Object[] { id });
		if (id != null) {
			// Upper-casing means that ids set here always pass marshal's case check; for example,
			// abc1 is stored as ABC1.
			queueId = id.toUpperCase();
		} else {
			// Null clears the id. marshal then omits the QueueId element and fails only for
			// exactly-once-in-order.
			queueId = null;
		}
		// Traces the argument as it was passed, not the upper-cased value that was stored.
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_SET,
				"queueId: {0}", new Object[] { id });
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @return queue id
	 */
	public String getQueueId() {
		final String SIGNATURE = "getQueueId()";
		TRACE.entering(SIGNATURE, new Object[0]);
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_GET,
				"queueId: {0}", new Object[] { queueId });
		TRACE.exiting(SIGNATURE, queueId);
		// unmarshal stores the parsed text without upper-casing, so ids read from XML can differ
		// in case from ids set through setQueueId.
		return queueId;
	}

	/**
	 * <p>
	 * writes the xibridge xml service interface "ReliableMessaging" to the
	 * XMLWriter. The XML Service interface format is:<br>
	 * <code><sap:reliablemessaging
	 * SOAP:mustunderstand="1"><sap:qualityofservice/></sap:reliablemessaging></code>
	 * 
	 * 
	 * @param writer
	 *            XMLWriter to write the data
	 * 
	 * @see com.sap.aii.messaging.util.XMLWriter
	 */
	public void marshal(XMLWriter writer) throws IOException {
		final String SIGNATURE = "marshal(XMLWriter)";
		TRACE.entering(SIGNATURE, new Object[] { writer });

		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_RENDER,
				"namespace URI: {0}, local name: {1}", new Object[] { NSURI,
						LCNAME });

		// get SOAP prefix
		String soapprefix = writer
				.mapNamespaceURIToPrefix("http://schemas.xmlsoap.org/soap/envelope/");
		// When the writer has no prefix in scope for the SOAP envelope namespace, the default
		// prefix SOAP is used and this flag makes the root element declare it. A prefix the writer
		// returns is reused without a new declaration.
		boolean soapnsdecl = false;
		if (soapprefix == null) {
			soapprefix = "SOAP";
			soapnsdecl = true;
		}
		// An empty prefix means the namespace is the default one, so names stay unprefixed. For
		// example, a prefix of SOAP gives SOAP:mustUnderstand, while an empty prefix gives plain
		// mustUnderstand.
		String soappf = (soapprefix.length() > 0) ? soapprefix + ":"
				: soapprefix;
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_RENDER,
				"SOAP Prefix: {0}", new Object[] { soappf });

		// get XMB prefix
		String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
		// Same lookup for the message namespace, which falls back to the prefix sap and its own
		// declaration.
		boolean xmbnsdecl = false;
		if (xmbprefix == null) {
			xmbprefix = "sap";
			xmbnsdecl = true;
		}
		String xmbpf = (xmbprefix.length() > 0) ? xmbprefix + ":" : xmbprefix;
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_RENDER,
				"XMB Prefix: {0}", new Object[] { xmbpf });

		// open <sap:ReliableMessaging>
		writer.startElement(xmbpf + "ReliableMessaging");
		TRACE
				.debugT(SIGNATURE,
						Categories.RELIABLE_MESSAGING_HEADER_RENDER,
						"<sap:ReliableMessaging> --- opening root element");
		// The declarations are written right after the start tag, before any other attribute, so
		// the prefixes they bind are declared on the element that uses them. With both defaults
		// this yields xmlns:SOAP and xmlns:sap.
		if (soapnsdecl) {
			writer
					.attribute((soapprefix.length() > 0) ? "xmlns:"
							+ soapprefix : "xmlns",
							"http://schemas.xmlsoap.org/soap/envelope/");
		}
		if (xmbnsdecl) {
			writer
					.attribute((xmbprefix.length() > 0) ? "xmlns:" + xmbprefix
							: "xmlns", NSURI);
		}

		// SOAP:mustUnderstand attribute
		if (mustUnderstand) {
			// The inherited mustUnderstand flag must be true. The attribute is always written as
			// 1, which is one of the two forms unmarshal accepts.
			writer.attribute(soappf + "mustUnderstand", "1");
			TRACE.debugT(SIGNATURE,
					Categories.RELIABLE_MESSAGING_HEADER_RENDER,
					"@mustUnderstand = {0}",
					new Object[] { new Boolean(mustUnderstand) });
		} else {
			// A false flag aborts rendering with an IOException. By then the start tag and any
			// namespace declarations have already gone to the writer, so the writer's output is
			// left incomplete.
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
					"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE
					.errorT(SIGNATURE,
							"@mustUnderstand: attribute must not be 'false'");
			throw new IOException("mustUnderstand must not be 'false'");
		}

		// application/system AckRequested flags
		if (systemAckRequested) {
			// Each acknowledgement flag becomes an unprefixed attribute only when it is true. A
			// false flag is left out, and on a fresh object unmarshal reads that absence back as
			// false.
			writer.attribute(SYS_ACK_REQ, "true");
			TRACE.debugT(SIGNATURE,
					Categories.RELIABLE_MESSAGING_HEADER_RENDER,
					"@systemAckRequested: {0}",
					new Object[] { new Boolean(systemAckRequested) });
		}
		if (systemErrorAckRequested) {
			writer.attribute(SYS_ERR_ACK_REQ, "true");
			TRACE.debugT(SIGNATURE,
					Categories.RELIABLE_MESSAGING_HEADER_RENDER,
					"@systemErrorAckRequested: {0}",
					new Object[] { new Boolean(systemErrorAckRequested) });
		}
		if (applicationAckRequested) {
			writer.attribute(APP_ACK_REQ, "true");
			TRACE.debugT(SIGNATURE,
					Categories.RELIABLE_MESSAGING_HEADER_RENDER,
					"@applicationAckRequested: {0}",
					new Object[] { new Boolean(applicationAckRequested) });
		}
		// The order of the four attributes has no effect on parsing, because unmarshal matches
		// attributes by local name.
		if (applicationErrorAckRequested) {
			writer.attribute(APP_ERR_ACK_REQ, "true");
			TRACE.debugT(SIGNATURE,
					Categories.RELIABLE_MESSAGING_HEADER_RENDER,
					"@applicationErrorAckRequested: {0}",
					new Object[] { new Boolean(applicationErrorAckRequested) });
		}

		// <sap:QualityOfService> must not be null
		if (qualityOfService != null) {
			// The try block only checks that the stored text names a known QualityOfService. The
			// returned value is discarded, and the original text is what gets written.
			try {
				QualityOfService.valueOf(qualityOfService);
				TRACE
						.debugT(SIGNATURE,
								Categories.RELIABLE_MESSAGING_HEADER_RENDER,
								"<sap:QualityOfService>: {0}",
								new Object[] { qualityOfService });
				// QualityOfService is written as the first child, which is the position unmarshal
				// requires before QueueId.
				writer.startElement(xmbpf + "QualityOfService");
				writer.characters(qualityOfService);
				writer.endElement(xmbpf + "QualityOfService");
			} catch (IllegalArgumentException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
						"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE
						.errorT(SIGNATURE,
								"<sap:QualityOfService> has an illegal value: {0}",
								new Object[] { qualityOfService });
				// An unrecognised value, such as text taken verbatim from a parsed header, is
				// rethrown as an IOException whose message appends the original exception's
				// message.
				throw new IOException(
						"Caught an IllegalArgumentException in <sap:ReliableMessaging><sap:QualityOfService>"
								+ e.getMessage());
			}
		} else {
			// A missing quality of service is rejected here, which also guarantees that
			// qualityOfService is non-null for the exactly-once-in-order comparison below.
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
					"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "<sap:QualityOfService>: {0}",
					new Object[] { qualityOfService });
			throw new IOException("QualityOfService must not be 'null'");
		}

		// queue id
		if (queueId != null) {
			// This is only a warning. A queue id that contains lower-case letters can come from
			// unmarshal, which does not upper-case, and it is still written as it is.
			if (!queueId.toUpperCase().equals(queueId)) {
				TRACE
						.warningT(SIGNATURE,
								Categories.RELIABLE_MESSAGING_HEADER_RENDER,
								"<sap:QueueId> contains uppercases: {0}",
								new Object[] { queueId });
				TRACE.warningT(SIGNATURE,
						Categories.RELIABLE_MESSAGING_HEADER_RENDER,
						"<sap:QueueId> will be parsed though ...");
			}
			// The limit is inclusive: 16 characters are written, and 17 or more throw an
			// IOException. The QualityOfService element has already been written when this throws.
			if (queueId.length() <= 16) {
				writer.startElement(xmbpf + "QueueId");
				writer.characters(queueId);
				writer.endElement(xmbpf + "QueueId");
			} else {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
						"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE
						.errorT(SIGNATURE,
								"<sap:QueueId> is longer than 16characters: {0}",
								new Object[] { queueId });
				throw new IOException(
						"Unexpected length of element <sap:ReliableMessaging><sap:QueueId> = "
								+ queueId);
			}
		} else {
			// Without a queue id the element is simply omitted, except for exactly-once-in-order,
			// which needs a queue id and fails here.
			if (qualityOfService.equals(QualityOfService.EXACTLY_ONCE_IN_ORDER
					.toString())) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
						"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE
						.errorT(SIGNATURE,
								"<sap:QueueId> is <null> while quality of service is EOIO");
				throw new IOException(MISSING_QUEUE_ID);
			}
		}
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_RENDER,
				"<sap:QueueId>: {0}", new Object[] { queueId });

		// close <sap:ReliableMessaging>
		writer.endElement(xmbpf + "ReliableMessaging");
		// Reached only after every check has passed, so the root element is closed only when
		// rendering succeeds.
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_RENDER,
				"<sap:ReliableMessaging> --- closing root element");
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * <p>
	 * read the xibridge xml service interface "ReliableMessaging" from the
	 * XMLScanner. The XML Service interface format is:<br>
	 * <code><sap:reliablemessaging
	 * SOAP:mustunderstand="1"><sap:qualityofservice/></sap:reliablemessaging></code>
	 * 
	 * 
	 * @param scanner
	 *            XMLScanner to read the data
	 * 
	 * @see com.sap.aii.messaging.util.XMLScanner
	 */
	public void unmarshal(XMLScanner scanner) throws XMLScanException {
		final String SIGNATURE = "unmarshal(XMLScanner)";
		// The scanner's text form is cut to TRACE_CONTENT_MAX characters for the entry trace. For
		// example, a 250-character string is logged as its first 100 characters followed by three
		// dots.
		TRACE
				.entering(
						SIGNATURE,
						(scanner.toString().length() <= TRACE_CONTENT_MAX) ? new Object[] { scanner
								.toString() }
								: new Object[] { scanner.toString().substring(
										0,
										TRACE_CONTENT_MAX)
										+ "..." });

		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_PARSE,
				"namespace URI: {0}, local name: {1}", new Object[] { NSURI,
						LCNAME });

		// open <sap:ReliableMessaging>
		if (!scanner.atStartElement(NSURI, LCNAME)) {
			// The scanner must already be on the ReliableMessaging start tag in the message
			// namespace. Anything else is rejected before any field changes.
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
					"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE,
					"<sap:ReliableMessaging> --- cannot open root element");
			throw new XMLScanException(
					"scanner not at start element <sap:ReliableMessaging>");
		}
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_PARSE,
				"<sap:ReliableMessaging> --- opening root element");

		// attributes
		XMLScanner.AttributeSet attrs = scanner.getAttributes();

		// for all attributes
		for (int ai = 0; ai < attrs.size(); ai++) {
			// namespace and name of the attribute
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);

			// Attributes with no namespace and attributes in the message namespace are treated
			// alike, matching the unprefixed attributes that marshal writes. Other namespaces,
			// apart from the SOAP envelope, are ignored, and so are unknown local names.
			if (ansuri.equals("") || ansuri.equals(NSURI)) {
				// name of the element
				if (alcname.equals(APP_ACK_REQ)) {
					// new Boolean(String) is true only for the text true in any case. So TRUE sets
					// the flag, while 1 or false leave it as it was; the flag is never reset to
					// false here.
					if (new Boolean(avalue).booleanValue()) {
						setApplicationAckRequested( true );
					}
					TRACE
							.debugT(SIGNATURE,
									Categories.RELIABLE_MESSAGING_HEADER_PARSE,
									"@applicationAckRequested: {0}",
									new Object[] { new Boolean(
											applicationAckRequested) });
				}
				if (alcname.equals(APP_ERR_ACK_REQ)) {
					if (new Boolean(avalue).booleanValue()) {
						setApplicationErrorAckRequested( true );
					}
					TRACE
							.debugT(
									SIGNATURE,
									Categories.RELIABLE_MESSAGING_HEADER_PARSE,
									"@applicationErrorAckRequested: {0}",
									new Object[] { new Boolean(
											applicationErrorAckRequested) });
				}
				// Parsed like the application flags: only a value of true has an effect.
				if (alcname.equals(SYS_ACK_REQ)) {
					if (new Boolean(avalue).booleanValue()) {
						setSystemAckRequested( true );
					}
					TRACE.debugT(SIGNATURE,
							Categories.RELIABLE_MESSAGING_HEADER_PARSE,
							"@systemAckRequested: {0}",
							new Object[] { new Boolean(systemAckRequested) });
				}
				if (alcname.equals(SYS_ERR_ACK_REQ)) {
					if (new Boolean(avalue).booleanValue()) {
						setSystemErrorAckRequested( true );
					}
					TRACE
							.debugT(
									SIGNATURE,
									Categories.RELIABLE_MESSAGING_HEADER_PARSE,
									"@systemErrorAckRequested: {0}",
									new Object[] { new Boolean(
											systemErrorAckRequested) });
				}
			} else if (ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/")) {
				// Accepts 1 or true in any case and sets the inherited flag to false for any other
				// value, such as 0 or yes. Unlike the acknowledgement flags, this flag can be
				// cleared while parsing.
				if (alcname.equals("mustUnderstand")) {
					mustUnderstand = (
							avalue.equals("1") || avalue
							.equalsIgnoreCase("true") ) ? true : false;
				}
				// This trace runs for every attribute in the SOAP envelope namespace, not only for
				// mustUnderstand.
				TRACE.debugT(SIGNATURE,
						Categories.RELIABLE_MESSAGING_HEADER_PARSE,
						"@mustUnderstand: {0}",
						new Object[] { new Boolean(mustUnderstand) });
			}
		}
		// Parsing continues with only a warning. marshal throws an IOException for this same
		// state, so a header read in this state cannot be written back.
		if (mustUnderstand == false) {
			TRACE
					.warningT(SIGNATURE,
							Categories.RELIABLE_MESSAGING_HEADER_PARSE,
							"<sap:ReliableMessaging SOAP:mustUnderstand='false'>");
		}

		// Moves the scanner off the root start tag so that the take calls below see the child
		// elements. The attributes must therefore be read before this call.
		scanner.next();

		// <SAP:QualityOfService>
		if (scanner.takeStartElement(NSURI, "QualityOfService")) {
			// The value is read before takeCharacters consumes the text. It is stored verbatim
			// without checking it against QualityOfService, so an unknown value passes here but
			// fails later in marshal.
			qualityOfService = scanner.getValue();
			scanner.takeCharacters();
			// Any further content inside QualityOfService, such as a nested element, makes this
			// end-tag check fail.
			if (!scanner.takeEndElement(NSURI, "QualityOfService")) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
						"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE
						.errorT(SIGNATURE,
								"<sap:QualityOfService>: unexpected content after {0}",
								new Object[] { qualityOfService });
				throw new XMLScanException(
						"Unexpected content in element <sap:ReliableMessaging><SAP:QualityOfService>");
			}
		} else {
			// QualityOfService is mandatory and must be the first child, so a header whose first
			// child is QueueId fails here.
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
					"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "<sap:QualityOfService>: missing element");
			throw new XMLScanException(
					"Missing mandatory element <sap:ReliableMessaging><SAP:QualityOfService>");
		}
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_PARSE,
				"<sap:QualityOfService>: {0}",
				new Object[] { qualityOfService });

		// queue id
		if (scanner.takeStartElement(NSURI, "QueueId")) {
			// QueueId is optional and is recognised only directly after QualityOfService. Its text
			// is kept as it is, without the upper-casing and 16-character limit applied by
			// setQueueId and marshal.
			queueId = scanner.getValue();
			scanner.takeCharacters();
			if (!scanner.takeEndElement(NSURI, "QueueId")) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
						"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(SIGNATURE,
						"<sap:QueueId>: unexpected content after {0}",
						new Object[] { queueId });
				throw new XMLScanException(
						"Unexpected content in element <sap:ReliableMessaging><sap:QueueId>");
			}
		}
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_PARSE,
				"<sap:QueueId>: {0}", new Object[] { queueId });

		// When there is no QueueId element, queueId keeps its previous value, which is null on a
		// fresh object. qualityOfService is non-null here because a missing element already threw
		// above.
		if (queueId == null) {
			// Exactly-once-in-order cannot be parsed without a queue id, which mirrors the same
			// rule in marshal.
			if (qualityOfService.equals(QualityOfService.EXACTLY_ONCE_IN_ORDER
					.toString())) {
				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
						"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE
						.errorT(SIGNATURE,
								"<sap:QueueId> is <null> while quality of service is EOIO");
				throw new XMLScanException(MISSING_QUEUE_ID);
			}
		}

		// close <sap:ReliableMessaging>
		TRACE.debugT(SIGNATURE, Categories.RELIABLE_MESSAGING_HEADER_PARSE,
				"<sap:ReliableMessaging> --- closing root element");
		// Any remaining child or text before the closing tag, for example a second QueueId, fails
		// here with UNEXP_CONTENT_END.
		if (!scanner.takeEndElement(NSURI, "ReliableMessaging")) {
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
					"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE,
					"<sap:ReliableMessaging>: cannot close the root element");
			throw new XMLScanException(UNEXP_CONTENT_END);
		}
		// Reached only after the root end tag has been taken; the fields parsed above stay set
		// even when an earlier step threw.
		TRACE.exiting(SIGNATURE);
	}
}
