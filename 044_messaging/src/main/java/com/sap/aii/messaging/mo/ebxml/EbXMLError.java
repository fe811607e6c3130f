/*
 * Holds one ebXML Error entry and converts it to and from an eb:Error element. Error codes and
 * severities are kept as ints and translated to their ebXML names through parallel name arrays and
 * reverse lookup tables, which a static block fills. unmarshal expects the scanner to be on the
 * start tag, copies the recognized eb attributes, and then requires the matching end tag. marshal
 * writes the element with an eb prefix and declares that namespace only when the writer has no
 * prefix mapped for it.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Hashtable;

public class EbXMLError extends XMLMarshallableObject {
	// eb:Error attributes
	private String idAttribute;
	private String codeContext;
	/**
	 * Stored as an index into MAP_ERROR_NAME; see the ERROR_ constants.
	 */
	private int errorCode;
	private int severity;
	private String location;
	/**
	 * Written by marshal as xml:lang when non-null.
	 */
	private String language;
	// eb:Error content
	private String text;
	
	/**
	 * "http://www.ebxml.org/namespaces/messageHeader"
	 */
	public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	/**
	 * "Error"
	 */
	public static final String LCNAME = "Error";
	
	private static final String XML_NSURI = "http://www.w3.org/XML/1998/namespace";
	
	/**
	 * Each ERROR_ value must equal the index of its name in MAP_ERROR_NAME, because both
	 * conversion methods rely on that position; a new code needs its name appended to the array
	 * and a constant with the next index.
	 */
	public static final int ERROR_NONE = 			0;
	public static final int ERROR_VALUE_NOT_RECOGNIZED = 	1;
	public static final int ERROR_NOT_SUPPORTED = 		2;
	public static final int ERROR_INCONSISTENT = 		3;
	public static final int ERROR_OTHER_XML = 		4;
	public static final int ERROR_DELIVERY_FAILURE = 	5;
	public static final int ERROR_TIME_TO_LIVE_EXPIRED = 	6;
	public static final int ERROR_SECURITY_FAILURE = 	7;
	public static final int ERROR_UNKNOWN = 			8;
	/**
	 * Reverse of MAP_ERROR_NAME, mapping each name to its Integer code; it is filled once in the
	 * static initializer.
	 */
	private static Hashtable MAP_ERROR_CODE = new Hashtable();
	private static String[] MAP_ERROR_NAME = {
		"None",					//  0
		"ValueNotRecognized",	//  1
		"NotSupported",			//  2
		"Inconsistent",			//  3
		"OtherXml",				//	4
		"DeliveryFailure",		//	5
		"TimeToLiveExpired",	//	6
		"SecurityFailure",		//	7
		"Unknown"				//	8
	};
	/**
	 * The same rule as for error codes applies: each value is the index of its name in
	 * MAP_SEVERITY_NAME.
	 */
	public static final int SEVERITY_NONE = 0;
	public static final int SEVERITY_WARNING = 1;
	public static final int SEVERITY_ERROR = 2;
	private static Hashtable MAP_SEVERITY_CODE = new Hashtable();
	private static String[] MAP_SEVERITY_NAME = {
		"None",					//  0
		"Warning",				//  1
		"Error"					//  2
	};
	static {
		// Builds the name-to-code tables from array positions, so "DeliveryFailure" at index 5
		// maps to 5.
		for (int i = 0; i < MAP_ERROR_NAME.length; ++i) {
			MAP_ERROR_CODE.put(MAP_ERROR_NAME[i], new Integer(i));
		}
		for (int i = 0; i < MAP_SEVERITY_NAME.length; ++i) {
			MAP_SEVERITY_CODE.put(MAP_SEVERITY_NAME[i], new Integer(i));
		}
	}

	public EbXMLError() {
		super();
	}
	
	public String getIdAttribute() {
		return this.idAttribute;
	}

	public void setIdAttribute(String value) {
		this.idAttribute = value;
	}

	public String getCodeContext() {
		return this.codeContext;
	}

	public void setCodeContext(String value) {
		this.codeContext = value;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public void setErrorCode(int value) {
		this.errorCode = value;
	}

	public int getSeverity() {
		return this.severity;
	}

	public void setSeverity(int value) {
		this.severity = value;
	}

	public String getLocation() {
		return this.location;
	}

	public void setLocation(String value) {
		this.location = value;
	}

	public String getLanguage() {
		return this.language;
	}

	public void setLanguage(String value) {
		this.language = value;
	}
	
	public String getText() {
		return this.text;
	}

	public void setText(String value) {
		this.text = value;
	}

	// static
	
	public static String valueOfErrorCode(int code) {
		// Codes outside 0 to 8 fall back to "None" instead of throwing, so 9 and -1 both give
		// "None".
		if (code >= 0 && code < MAP_ERROR_NAME.length) {
			return MAP_ERROR_NAME[code];
		} else {
			return MAP_ERROR_NAME[0];
		}
	}
	public static int parseErrorCode(String name) {
		// Matching is exact and case-sensitive, so an unknown name such as "deliveryfailure"
		// yields ERROR_NONE (0).
		Integer ival = (Integer)MAP_ERROR_CODE.get(name);
		if (ival != null) {
			return ival.intValue();
		} else {
			return ERROR_NONE;
		}
	}

	public static String valueOfSeverity(int code) {
		// Out-of-range severities such as 3 are written as "None".
		if (code >= 0 && code < MAP_SEVERITY_NAME.length) {
			return MAP_SEVERITY_NAME[code];
		} else {
			return MAP_SEVERITY_NAME[0];
		}
	}
	public static int parseSeverity(String name) {
		Integer ival = (Integer)MAP_SEVERITY_CODE.get(name);
		if (ival != null) {
			return ival.intValue();
		} else {
			return EbXMLError.SEVERITY_NONE;
		}
	}

	// poor man's SAX unmarshaling

	public void unmarshal(XMLScanner scanner) throws XMLScanException {
		// Callers must position the scanner on the eb:Error start tag before calling.
		if (!scanner.atStartElement(NSURI, LCNAME)) {
			throw new XMLScanException("scanner not at start element");
		}
		// Read the attribute list
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ++ai) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			// Only attributes in the eb namespace fill fields.
			if (ansuri.equals(NSURI)) {
				if (alcname.equals("id")) {
					this.idAttribute = avalue;
				} else if (alcname.equals("codeContext")) {
					this.codeContext = avalue;
				} else if (alcname.equals("errorCode")) {
					// errorCode and severity are converted from names, so unrecognized values
					// become 0.
					this.errorCode = parseErrorCode(avalue);
				} else if (alcname.equals("severity")) {
					this.severity = parseSeverity(avalue);
				} else if (alcname.equals("location")) {
					this.location = avalue;
				}
			} else if (ansuri.equals("XML_NSURI")) {
				if (alcname.equals("lang")) {
				}
			}
		}
		// Moves past the start tag; the next event must be the eb:Error end tag, so any child
		// content makes unmarshal throw.
		scanner.next();
		if (!scanner.takeEndElement(NSURI, LCNAME)) {
			throw new XMLScanException("Unexpected element in eb:Error");
		}
	}

	// poor man's SAX marshaling

	public void marshal(XMLWriter writer) throws IOException {
		// A null prefix means the namespace is not in scope; a mapped empty prefix means it is the
		// default namespace, and names then get no colon.
		String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
		boolean ebnsdecl = false;
		if (ebprefix == null) {
			ebprefix = "eb";
			ebnsdecl = true;
		}
		String ebpf = ebprefix.length() > 0 ? (ebprefix + ":") : ebprefix;
		writer.startElement(ebpf + LCNAME);
		if (ebnsdecl) {
			// The declaration follows startElement before any other attribute, so the eb prefix
			// used by the attributes is declared on this element.
			writer.attribute(ebprefix.length() > 0 ? ("xmlns:" + ebprefix) : "xmlns", NSURI);
		}
		// Write the attributes
		if (this.idAttribute != null) {
			writer.attribute(ebpf + "id", this.idAttribute);
		}
		if (this.codeContext != null) {
			writer.attribute(ebpf + "codeContext", this.codeContext);
		}
		if (this.language != null) {
			writer.attribute("xml:lang", this.language);
		}
		// errorCode and severity are always written, translated back to names, so a new instance
		// writes "None" for both.
		writer.attribute(ebpf + "errorCode", valueOfErrorCode(this.errorCode));
		writer.attribute(ebpf + "severity", valueOfSeverity(this.severity));
		writer.attribute(ebpf + "location", this.location);
		writer.endElement(ebpf + LCNAME);
	}
	
	// XMLMarshallable
	
	public String getNamespaceURI() {
		return NSURI;
	}
	
	public String getLocalName() {
		return LCNAME;
	}

}
