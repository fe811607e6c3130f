package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Hashtable;

//~--- classes ----------------------------------------------------------------

public class EbXMLVia extends ItemObject {
	/**
	 * Compared by exact string match on unmarshal; any other version value makes unmarshal throw,
	 * and marshal always writes this value.
	 */
	public static final String VERSION = "1.0";

	// Attribute part

	private String idAttribute;
	private boolean syncReply;
	/**
	 * Holds one of the RELIABLE_* codes when set by unmarshal, but the setter stores any int
	 * unchecked.
	 */
	private int reliableMessagingMethod;
	/**
	 * Holds one of the ACKNOWLEDGEMENT_* codes when set by unmarshal; the setter does not
	 * range-check.
	 */
	private int ackRequested;

	// Element part

	private String cpaId;
	private String service;
	private String serviceType;
	private String action;

	// Property part

	private static final String actor = "http://schemas.xmlsoap.org/soap/actor/next";

	/** Namespace URI of the ebXML message header. */

	public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";

	/** Local name of the Via element. */

	public static final String LCNAME = "Via";

	/** Namespace URI of the SOAP envelope. */

	public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Reliable-None */

	public static final int RELIABLE_NONE = 0;

	/** Reliable-ebXML */

	public static final int RELIABLE_EBXML = 1;

	/** Reliable-Transport */

	public static final int RELIABLE_TRANPORT = 2;
	/**
	 * Maps each name in MAP_RELIABLE_NAME to its array index, so the names' order must match the
	 * RELIABLE_* constants.
	 */
	private static Hashtable MAP_RELIABLE_CODE;
	private static String[] MAP_RELIABLE_NAME = { "None", "ebXML", "Transport" };

	/** Acknowledgement: none */

	public static final int ACKNOWLEDGEMENT_NONE = 0;

	/** Acknowledgement: unsigned */

	public static final int ACKNOWLEDGEMENT_UNSIGNED = 1;

	/** Acknowledgement: signed */

	public static final int ACKNOWLEDGEMENT_SIGNED = 2;
	/**
	 * Maps each name in MAP_ACKNOWLEDGEMENT_NAME to its index; reordering the names changes the
	 * codes returned by parseAckRequested.
	 */
	private static Hashtable MAP_ACKNOWLEDGEMENT_CODE;
	private static String[] MAP_ACKNOWLEDGEMENT_NAME = { "None", "Unsigned", "Signed" };

	//~--- static initializers --------------------------------------------------

	static {
		MAP_RELIABLE_CODE = new Hashtable();

		// Index i becomes the code, for example "Transport" maps to 2, which equals
		// RELIABLE_TRANPORT.
		for (int i = 0; i < MAP_RELIABLE_NAME.length; i++) {
			MAP_RELIABLE_CODE.put(MAP_RELIABLE_NAME[i], new Integer(i));
		}

		MAP_ACKNOWLEDGEMENT_CODE = new Hashtable();

		// Index i becomes the code, for example "Signed" maps to 2, which equals
		// ACKNOWLEDGEMENT_SIGNED.
		for (int i = 0; i < MAP_ACKNOWLEDGEMENT_NAME.length; i++) {
			MAP_ACKNOWLEDGEMENT_CODE.put(MAP_ACKNOWLEDGEMENT_NAME[i], new Integer(i));
		}
	}

	//~--- get methods ----------------------------------------------------------

	/**
	 * Returns the id attribute.
	 *
	 *
	 * @return the id attribute
	 */

	public String getIdAttribute() {
		return idAttribute;
	}

	/**
	 * Returns the sync reply flag.
	 *
	 *
	 * @return the sync reply flag
	 */

	public boolean getSyncReply() {
		return syncReply;
	}

	/**
	 * Returns the reliable messaging method.
	 *
	 *
	 * @return the reliable messaging method code
	 */

	public int getReliableMessagingMethod() {
		return reliableMessagingMethod;
	}

	/**
	 * Returns the requested acknowledgement.
	 *
	 *
	 * @return the acknowledgement code
	 */

	public int getAckRequested() {
		return ackRequested;
	}

	/**
	 * Returns the CPA id.
	 *
	 *
	 * @return the CPA id
	 */

	public String getCPAId() {
		return cpaId;
	}

	/**
	 * Returns the service.
	 *
	 *
	 * @return the service
	 */

	public String getService() {
		return service;
	}

	/**
	 * Returns the service type.
	 *
	 *
	 * @return the service type
	 */

	public String getServiceType() {
		return serviceType;
	}

	/**
	 * Returns the action.
	 *
	 *
	 * @return the action
	 */

	public String getAction() {
		return action;
	}

	//~--- set methods ----------------------------------------------------------

	/**
	 * Sets the ebXML attribute.
	 *
	 * @param in the id attribute
	 */

	public void setIdAttribute(String in) {
		idAttribute = in;
	}

	/**
	 * Sets the sync reply flag.
	 *
	 * @param in the sync reply
	 */

	public void setSyncReply(boolean in) {
		syncReply = in;
	}

	/**
	 * Sets the reliable messaging method.
	 *
	 * @param in the reliable messaging method
	 */

	public void setReliableMessagingMethod(int in) {
		reliableMessagingMethod = in;
	}

	/**
	 * Sets the requested acknowledgement.
	 *
	 * @param in the ack requested
	 */

	public void setAckRequested(int in) {
		ackRequested = in;
	}

	/**
	 * Sets the ebXML element.
	 *
	 * @param in the cpa id
	 */

	public void setCPAId(String in) {
		cpaId = in;
	}

	/**
	 * Sets the ebXML service.
	 *
	 * @param s the service
	 * @param t value of the service type attribute
	 */

	public void setService(String s, String t) {
		service = s;
		serviceType = t;
	}

	/**
	 * Sets the ebXML action.
	 *
	 * @param s the action
	 */

	public void setAction(String s) {
		action = s;
	}

	//~--- methods --------------------------------------------------------------

	public void unmarshal(XMLScanner scn) throws XMLScanException {
		// Check argument

		if (!scn.atStartElement(NSURI, LCNAME)) {
			// Callers must position the scanner on the eb:Via start tag before calling.
			throw new XMLScanException("scanner not at start element");
		}

		// Read attributes

		XMLScanner.AttributeSet as = scn.getAttributes();

		for (int i = 0; i < as.size(); i++) {
			String uri = as.getNSURI(i);
			String lcn = as.getLCName(i);
			String value = as.getValue(i);

			// ebXML attributes

			if (uri.equals(NSURI)) {
				// Attributes in the ebXML namespace are matched by local name; unknown ones are
				// silently skipped.
				if (lcn.equals("version")) {
					if (!VERSION.equals(value)) {
						throw new XMLScanException("Wrong version eb:ErrorList/@eb:version");
					}
				} else if (lcn.equals("id")) {
					idAttribute = value;
				} else if (lcn.equals("syncReply")) {
					// Only the exact text "true" sets the flag; "1" or "TRUE" yields false.
					syncReply = value.equals("true");
				} else if (lcn.equals("reliableMessagingMethod")) {
					// An unknown method name falls back to RELIABLE_NONE instead of failing.
					reliableMessagingMethod = parseReliableMessagingMethod(value);
				} else if (lcn.equals("ackRequested")) {
					// An unknown acknowledgement name falls back to ACKNOWLEDGEMENT_NONE instead
					// of failing.
					ackRequested = parseAckRequested(value);
				}

				// SOAP header attributes

			} else if (uri.equals(SOAP_NSURI)) {
				if (lcn.equals("mustUnderstand")) {
					// Only "1" counts as set here; "true" yields false.
					mustUnderstand = value.equals("1");
				} else if (lcn.equals("actor")) {
					// The actor attribute is ignored
				}
			}
		}

		// Moves past the Via start tag so the optional children can be matched in order.
		scn.next();

		// Read child elements

		// CPAID?

		if (scn.takeStartElement(NSURI, "CPAId")) {
			// The value is read before takeCharacters consumes the text node.
			cpaId = scn.getValue();

			scn.takeCharacters();

			// The children must appear in the order CPAId, Service, Action; any other order ends
			// at the final end-tag check and throws.
			if (!scn.takeEndElement(NSURI, "CPAId"))
				throw new XMLScanException("Unexpected content in eb:CPAId");
		}

		// Service?

		if (scn.atStartElement(NSURI, "Service")) {
			as = scn.getAttributes();

			for (int i = 0; i < as.size(); i++) {
				String uri = as.getNSURI(i);
				String lcn = as.getLCName(i);
				String value = as.getValue(i);

				if (uri.equals(NSURI)) {
					if (lcn.equals("type")) {
						serviceType = value;
					}
				}
			}

			// atStartElement does not consume the tag, so next() is needed here, unlike the
			// takeStartElement used for CPAId and Action.
			scn.next();
			service = scn.getValue();

			scn.takeCharacters();

			if (!scn.takeEndElement(NSURI, "Service"))
				throw new XMLScanException("Unexpected content in eb:Service");
		}

		// Action?

		if (scn.takeStartElement(NSURI, "Action")) {
			action = scn.getValue();

			scn.takeCharacters();

			if (!scn.takeEndElement(NSURI, "Action"))
				throw new XMLScanException("Unexpected content in eb:Action");
		}

		// Element end tag

		if (!scn.takeEndElement(NSURI, LCNAME))
			throw new XMLScanException("Unexpected element in eb:Via");
	}

	// Write the XML node of this Via, declaring the namespaces if needed

	/**
	 * Marshal the XML.
	 *
	 * @param wr XMLWriter object
	 *
	 * @exception IOException the iO exception, which is inherited
	 */

	public void marshal(XMLWriter wr) throws IOException {
		// Find SOAP NS prefix

		String spre = wr.mapNamespaceURIToPrefix(SOAP_NSURI);
		boolean sxmlns = false;

		if (spre == null) {
			spre = "SOAP";
			sxmlns = true;
		}

		// An empty prefix means the default namespace, so no colon is added.
		String spf = (spre.length() > 0) ? (spre + ":") : spre;

		// Find ebXML NS prefix

		String epre = wr.mapNamespaceURIToPrefix(NSURI);
		boolean exmlns = false;

		if (epre == null) {
			epre = "eb";
			exmlns = true;
		}

		String epf = ((epre.length() > 0) ? (epre + ":") : epre);

		// Element start - Via

		wr.startElement(epf + LCNAME);

		// Namespace declarations if needed

		if (sxmlns) {
			// The SOAP namespace is declared only when the writer has no prefix bound to it, and
			// the fallback prefix "SOAP" is then used.
			wr.attribute((spre.length() > 0) ? "xmlns:" + spre : "xmlns", SOAP_NSURI);
		}

		if (exmlns) {
			// The ebXML namespace is declared only when the writer has no prefix bound to it, and
			// the fallback prefix "eb" is then used.
			wr.attribute((epre.length() > 0) ? "xmlns:" + epre : "xmlns", NSURI);
		}

		// Attributes

		wr.attribute(epf + "version", VERSION);

		if (mustUnderstand) {
			wr.attribute(spf + "mustUnderstand", "1");
		}

		// The actor is a non-null constant, so this attribute is always written.
		if (actor != null) {
			wr.attribute(spf + "actor", actor);
		}

		if (idAttribute != null) {
			wr.attribute(epf + "id", idAttribute);
		}

		if (syncReply) {
			wr.attribute(epf + "syncReply", "true");
		}

		if (reliableMessagingMethod != RELIABLE_NONE) {
			wr.attribute(epf + "reliableMessagingMethod", valueOfReliableMessagingMethod(reliableMessagingMethod));
		}

		if (ackRequested != ACKNOWLEDGEMENT_NONE) {
			wr.attribute(epf + "ackRequested", valueOfAckRequested(ackRequested));
		}

		// CPAId?

		if (cpaId != null) {
			wr.startElement(epf + "CPAId");
			wr.characters(cpaId);
			wr.endElement(epf + "CPAId");
		}

		// Service?

		if (service != null) {
			wr.startElement(epf + "Service");

			if (serviceType != null) {
				wr.attribute(epf + "type", serviceType);
			}

			wr.characters(service);
			wr.endElement(epf + "Service");
		}

		// Action?

		if (action != null) {
			wr.startElement(epf + "Action");
			wr.characters(action);
			wr.endElement(epf + "Action");
		}

		// Element end (Via)

		wr.endElement(epf + LCNAME);
	}

	// Encoding methods.

	/**
	 * Parses an acknowledgement name into its code.
	 *
	 *
	 * @param s the acknowledgement name
	 *
	 * @return the code, or ACKNOWLEDGEMENT_NONE if the name is unknown
	 */

	public static int parseAckRequested(String s) {
		// A null name throws from Hashtable.get rather than returning the default.
		Integer ival = (Integer) MAP_ACKNOWLEDGEMENT_CODE.get(s);

		if (ival != null)
			return ival.intValue();
		else
			return ACKNOWLEDGEMENT_NONE;
	}

	/**
	 * Returns the name of an acknowledgement code.
	 *
	 *
	 * @param c the acknowledgement code
	 *
	 * @return the name, or the first name if the code is out of range
	 */

	public static String valueOfAckRequested(int c) {
		// An out-of-range code is written as "None".
		if ((c >= 0) && (c < MAP_ACKNOWLEDGEMENT_NAME.length))
			return MAP_ACKNOWLEDGEMENT_NAME[c];
		else
			return MAP_ACKNOWLEDGEMENT_NAME[0];
	}

	/**
	 * Returns the name of a reliable messaging method code.
	 *
	 *
	 * @param c the reliable messaging method code
	 *
	 * @return the name, or the first name if the code is out of range
	 */

	public static String valueOfReliableMessagingMethod(int c) {
		// An out-of-range code is written as "None".
		if ((c >= 0) && (c < MAP_RELIABLE_NAME.length))
			return MAP_RELIABLE_NAME[c];
		else
			return MAP_RELIABLE_NAME[0];
	}

	/**
	 * Parses a reliable messaging method name into its code.
	 *
	 *
	 * @param s the reliable messaging method name
	 *
	 * @return the code, or RELIABLE_NONE if the name is unknown
	 */

	public static int parseReliableMessagingMethod(String s) {
		// A null name throws from Hashtable.get rather than returning the default.
		Integer ival = (Integer) MAP_RELIABLE_CODE.get(s);

		if (ival != null)
			return ival.intValue();
		else
			return RELIABLE_NONE;
	}
}
