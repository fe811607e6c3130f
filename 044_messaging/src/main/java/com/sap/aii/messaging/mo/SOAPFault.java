/*
 * Represents a SOAP fault element that can be read from and written as either SOAP 1.1 or SOAP 1.2
 * XML. The fault code is held as a caret-separated string, namespace URI then local name.
 * unmarshal fills the fields from a scanner. marshal writes them in the layout chosen by the
 * inherited namespace URI nsuri: the constructor sets it to the 1.1 URI, unmarshal sets it from
 * the parsed element, and marshal may switch it to whichever SOAP namespace the writer already has
 * a prefix for. The detail node is renamed during marshal so that it fits the version being
 * written.
 */
package com.sap.aii.messaging.mo;

import com.sap.aii.messaging.util.QName;
import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLMarshallableNode;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * Object wrapper class for representing SOAP:Fault messages.
 */
public class SOAPFault extends ItemObject {
	public static final String VERSION = "1.1";
	
	/**
	 * Identity attribute (id).
	 */
	private String idAttribute;
	
	/**
	 * Faultcode is a caret-separated qname.
	 */
	private String faultCode;
	
	/**
	 * Human-readable fault text.
	 */
	private String faultString;
	
	/**
	 * SOAP actor URI (for intermediaries).
	 */
	private String faultActor;
	
	/**
	 * Optional fault details.
	 */
	private XMLMarshallableNode faultDetail;
	
	/**
	 * SOAP 1.1 namespace URI.
	 */
	public final static String NSURI =
		"http://schemas.xmlsoap.org/soap/envelope/";
	
	/**
	 * SOAP 1.2 namespace URI.
	 */
	public final static String NSURI2 =
		"http://www.w3.org/2003/05/soap-envelope";
	
	/**
	 * Local name.
	 */
	public final static String LCNAME = "Fault";
	
	/**
	 * Default namespace prefix.
	 */
	protected final static String PREFIX = "SOAP";
	
	
	/**
	 * SOAPFault constructor.
	 */
	public SOAPFault() {
		// Starts as a SOAP 1.1 fault with the default prefix; unmarshal may replace nsuri with the
		// SOAP 1.2 URI.
		super(NSURI, LCNAME, PREFIX);
	}
	
	
	/**
	 * Get the Id attribute.
	 */
	public String getIdAttribute() {
		return idAttribute;
	}
	
	/**
	 * Set the Id attribute.
	 */
	public void setIdAttribute(String idAttribute) {
		this.idAttribute = idAttribute;
	}
	
	/**
	 * Get fault code.
	 */
	public String getFaultCode() {
		return faultCode;
	}
	
	/**
	 * Set fault code.
	 */
	public void setFaultCode(String faultCode) {
		// Expected form is "uri^local"; marshal runs indexOf on this value, so it must be set
		// before marshalling.
		this.faultCode = faultCode;
	}
	
	/**
	 * Get fault string.
	 */
	public String getFaultString() {
		return faultString;
	}
	
	/**
	 * Set fault string.
	 */
	public void setFaultString(String faultString) {
		this.faultString = faultString;
	}
	
	/**
	 * Get fault actor.
	 */
	public String getFaultActor() {
		return faultActor;
	}
	
	/**
	 * Set fault actor.
	 */
	public void setFaultActor(String faultActor) {
		this.faultActor = faultActor;
	}
	
	/**
	 * Get fault detail node.
	 */
	public XMLMarshallableNode getFaultDetail() {
		return faultDetail;
	}
	
	/**
	 * Set fault detail node.
	 */
	public void setDetail(XMLMarshallableNode faultDetail) {
		this.faultDetail = faultDetail;
	}
	
	/**
	 * Select the first child of fault detail node.
	 */
	public XMLMarshallable getFaultDetailChild() {
		// Returns the first content item that is an XMLMarshallable and skips other content; null
		// when there is no detail or no such child.
		XMLMarshallable dcnode = null;
		if (this.faultDetail != null) {
			int dcsize = faultDetail.getContentSize();
			for (int i = 0; i < dcsize; i++) {
				Object dco = faultDetail.getContentNode(i);
				if (dco instanceof XMLMarshallable) {
					dcnode = (XMLMarshallable)dco;
					break;
				}
			}
		}
		return dcnode;
	}
	
	/**
	 * Set the child value for fault details.
	 * Any existing content is removed.
	 */
	public void setFaultDetailChild(XMLMarshallable node) {
		if (faultDetail == null) {
			// In SOAP 1.2 the wrapper is the namespaced Detail element; otherwise it is an
			// unqualified "detail" element.
			if (NSURI2.equals(nsuri))
				faultDetail = new XMLMarshallableNode(NSURI2, "Detail", PREFIX);
			else
				faultDetail = new XMLMarshallableNode("", "detail", "");
		}
		else
			faultDetail.clearContent();
		
		faultDetail.addContent(node);
	}
	
	
	/**
	 * Marshal method writes out a correct instance
	 * for the SOAP fault element.
	 */
	public void marshal(XMLWriter writer) throws IOException {
		// First look for a prefix the writer already has in scope for this fault's namespace.
		String soapprefix = writer.mapNamespaceURIToPrefix(nsuri);
		if (soapprefix == null) {
			// Failing that, use the other SOAP version's namespace if the writer has a prefix for
			// it; nsuri is changed on this object, so the chosen layout and later marshals follow
			// it.
			if (NSURI2.equals(nsuri)) {
				soapprefix = writer.mapNamespaceURIToPrefix(NSURI);
				if (soapprefix != null)
					nsuri = NSURI;
			}
			else if (NSURI.equals(nsuri)) {
				soapprefix = writer.mapNamespaceURIToPrefix(NSURI2);
				if (soapprefix != null)
					nsuri = NSURI2;
			}
		}
		
		boolean soapnsdecl = false;
		// When neither SOAP namespace is declared, use "SOAP" and declare it on the Fault element
		// itself.
		if (soapprefix == null) {
			soapprefix = PREFIX;
			soapnsdecl = true;
		}
		
		// An empty prefix (default namespace) gives unprefixed names such as "Fault"; the prefix
		// "SOAP" gives "SOAP:Fault".
		String soappf = soapprefix.length() > 0 ? soapprefix + ":" : soapprefix;
		writer.startElement(soappf + LCNAME);
		if (soapnsdecl) {
			writer.attribute(soapprefix.length() > 0 ? ("xmlns:" + soapprefix) : "xmlns", nsuri);
		}
		
		if (this.idAttribute != null)
			writer.attribute("id", this.idAttribute);
		
		// SOAP 1.2 layout: Code/Value, Reason/Text, then optional Detail; faultActor is not
		// written in this branch.
		if (NSURI2.equals(nsuri)) { // SOAP 1.2
			writer.startElement(soappf + "Code");
			
			writer.startElement(soappf + "Value");
			// For example, "urn:a^Server" gives a QName with URI urn:a and local name Server; if
			// the writer has no prefix for urn:a, an xmlns:t declaration is written on Value.
			QName codeqname = mapCodeToQName(faultCode, writer);
			if (writer.mapNamespaceURIToPrefix(codeqname.getNamespaceURI()) == null)
				writer.attribute("xmlns:t", codeqname.getNamespaceURI());
			writer.characters(mapQNameToQNameStr(codeqname, writer));
			writer.endElement(soappf + "Value");
			
			writer.endElement(soappf + "Code");
			
			writer.startElement(soappf + "Reason");
			writer.startElement(soappf + "Text");
			writer.characters(faultString);
			writer.endElement(soappf + "Text");
			writer.endElement(soappf + "Reason");
			
			if (this.faultDetail != null) {
				// A detail from another namespace, such as one read from a 1.1 message, becomes
				// the qualified 1.2 Detail element.
				if (!faultDetail.getNamespaceURI().equals(NSURI2)) {
					faultDetail.setNamespaceURI(NSURI2);
					faultDetail.setLocalName("Detail");
				}
				faultDetail.marshal(writer);
			}
		}
		else { // SOAP 1.1 
			// SOAP 1.1 children are unqualified: faultcode, faultstring, optional faultactor,
			// optional detail.
			writer.startElement("faultcode");
			QName codeqname = mapCodeToQName(faultCode, writer);
			if (writer.mapNamespaceURIToPrefix(codeqname.getNamespaceURI()) == null)
				writer.attribute("xmlns:t", codeqname.getNamespaceURI());
			writer.characters(mapQNameToQNameStr(codeqname, writer));
			writer.endElement("faultcode");
			
			writer.startElement("faultstring");
			writer.characters(this.faultString);
			writer.endElement("faultstring");
			
			if (this.faultActor != null) {
				writer.startElement("faultactor");
				writer.characters(this.faultActor);
				writer.endElement("faultactor");
			}
			
			if (this.faultDetail != null) {
				// A detail not already in the 1.1 envelope namespace becomes an unqualified
				// "detail" element.
				if (!faultDetail.getNamespaceURI().equals(NSURI)) {
					faultDetail.setNamespaceURI("");
					faultDetail.setLocalName("detail");
				}
				faultDetail.marshal(writer);
			}
		}
		
		writer.endElement(soappf + LCNAME);
	}
	
	
	/**
	 * Unmarshal an instance of a SOAP fault element.
	 */
	public void unmarshal(XMLScanner scanner)
		throws XMLScanException {
		// Accepts Fault in either SOAP namespace; the namespace found decides which child layout
		// is parsed and later written.
		if (!scanner.atStartElement(NSURI, LCNAME)
			&& !scanner.atStartElement(NSURI2, LCNAME))
			throw new XMLScanException("scanner not at start element");
		
		// cache namespace URI of this element and process attributes
		nsuri = scanner.getNSURI();
		
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			
			// An unqualified id is kept, and the other unqualified attributes are ignored.
			if (ansuri.equals("")) {
				if (alcname.equals("id"))
					this.idAttribute = avalue;
			}
			else if (ansuri.equals(nsuri)) {
				// mustUnderstand and actor count only when qualified with the fault's own
				// namespace; mustUnderstand is true only for the exact value "1".
				if (alcname.equals("mustUnderstand"))
					this.mustUnderstand = avalue.equals("1");
				else if (alcname.equals("actor"))
					this.actor = avalue;
			}
		}
		
		// consume the start element tag
		scanner.next();
		
		if (NSURI2.equals(nsuri)) {
			if (!scanner.takeStartElement(nsuri, "Code"))
				throw new XMLScanException("Missing SOAP:Code");
			
			if (!scanner.takeStartElement(nsuri, "Value"))
				throw new XMLScanException("Missing SOAP:Value");
			
			// The text is read before takeCharacters consumes it, and its prefix is resolved
			// through the scanner's bindings, e.g. "t:Server" with t bound to urn:a is stored as
			// "urn:a^Server".
			QName codeqname = mapQNameStrToQName(scanner.getValue(), scanner);
			faultCode = mapQNameToCode(codeqname);
			
			scanner.takeCharacters();
			if (!scanner.takeEndElement(nsuri, "Value"))
				throw new XMLScanException("Unexpected content in SOAP:Value");
			
			// Subcodes are unmarshalled only to move the scanner past them so the Code end tag can
			// be matched.
			while (scanner.atStartElement(nsuri, "Subcode")) {
				XMLMarshallableObject tmp = new XMLMarshallableObject(nsuri, "Subcode", PREFIX);
				tmp.unmarshal(scanner);
				// subcodes are parsed but not kept
			}
			
			if (!scanner.takeEndElement(nsuri, "Code"))
				throw new XMLScanException("Unexpected content in SOAP:Code");
			
			if (!scanner.takeStartElement(nsuri, "Reason"))
				throw new XMLScanException("Missing SOAP:Reason");
			
			// Only the first Text becomes faultString; a Reason without Text leaves faultString
			// unchanged.
			if (scanner.takeStartElement(nsuri, "Text")) {
				faultString = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement(nsuri, "Text"))
					throw new XMLScanException("Unexpected content in SOAP:Text");
			}
			
			while (scanner.atStartElement(nsuri, "Text")) {
				XMLMarshallableObject tmp = new XMLMarshallableObject(nsuri, "Text", PREFIX);
				tmp.unmarshal(scanner);
				// additional reason texts are parsed but not kept
			}
			
			if (!scanner.takeEndElement(nsuri, "Reason"))
				throw new XMLScanException("Unexpected content in SOAP:Reason");
			
			// Node and Role are consumed but their text is not stored; they are accepted only in
			// this order.
			if (scanner.takeStartElement(nsuri, "Node")) {
				scanner.takeCharacters();
				if (!scanner.takeEndElement(nsuri, "Node"))
					throw new XMLScanException("Unexpected content in SOAP:Node");
			}
			
			if (scanner.takeStartElement(nsuri, "Role")) {
				scanner.takeCharacters();
				if (!scanner.takeEndElement(nsuri, "Role"))
					throw new XMLScanException("Unexpected content in SOAP:Role");
			}
			
			// Detail is optional; when it is present it replaces any earlier detail node.
			if (scanner.atStartElement(nsuri, "Detail")) {
				faultDetail = new XMLMarshallableNode(nsuri, "Detail", PREFIX);
				faultDetail.unmarshal(scanner);
			}
		}
		else {
			// SOAP 1.1 requires faultcode and then faultstring, in that order.
			if (!scanner.takeStartElement("", "faultcode"))
				throw new XMLScanException("Missing faultcode");
			
			QName codeqname = mapQNameStrToQName(scanner.getValue(), scanner);
			faultCode = mapQNameToCode(codeqname);
			
			scanner.takeCharacters();
			if (!scanner.takeEndElement("", "faultcode"))
				throw new XMLScanException("Unexpected content in faultcode");
			
			if (!scanner.takeStartElement("", "faultstring"))
				throw new XMLScanException("Missing faultstring");
			
			faultString = scanner.getValue();
			scanner.takeCharacters();
			if (!scanner.takeEndElement("", "faultstring"))
				throw new XMLScanException("Unexpected content in faultstring");
			
			if (scanner.takeStartElement("", "faultactor")) {
				faultActor = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement("", "faultactor"))
					throw new XMLScanException("Unexpected content in faultactor");
			}
			
			if (scanner.atStartElement("", "detail")) {
				faultDetail = new XMLMarshallableNode("", "detail", "");
				faultDetail.unmarshal(scanner);
			}
		}
		
		// Any element left before the closing Fault tag makes the parse fail.
		if (!scanner.takeEndElement(nsuri, LCNAME))
			throw new XMLScanException("Unexpected element in SOAP:Fault");
	}
	
	
	/**
	 * Map caret-separated qname string to QName structure.
	 */
	private static QName mapCodeToQName(String code, XMLWriter writer) {
		// Splits at the first caret; without a caret the namespace is empty, e.g. "Client" gives
		// ("", "Client"). The writer argument is not used.
		int hpos = code.indexOf('^');
		if (hpos < 0)
			return new QName("", code, "");
		else
			return new QName(code.substring(0, hpos), code.substring(hpos+1), "");
	}
	
	/**
	 * Map QName structure to caret-separated qname string.
	 */
	private static String mapQNameToCode(QName qname) {
		// Inverse of mapCodeToQName: ("urn:a", "Server") gives "urn:a^Server", and an empty
		// namespace gives "^Client", which mapCodeToQName reads back as ("", "Client").
		return qname.getNamespaceURI() + '^' + qname.getLocalName();
	}
	
	/**
	 * Map qualified name string to QName.
	 */
	private static QName mapQNameStrToQName(String qname, XMLScanner scanner) {
		// With no colon, cpos is -1, so the empty prefix is resolved as the default namespace and
		// substring(0) keeps the whole string as the local name.
		int cpos = qname.indexOf(':');
		return new QName(scanner.mapNamespacePrefixToURI(cpos < 0 ? "" : qname.substring(0, cpos)),
				qname.substring(cpos+1), "");
	}
	
	/**
	 * Map QName to qualified name string.
	 */
	private static String mapQNameToQNameStr(QName qname, XMLWriter writer) {
		// An empty prefix yields the bare local name with no colon.
		String prefix = writer.mapNamespaceURIToPrefix(qname.getNamespaceURI());
		return ("".equals(prefix) ? "" : prefix + ':') + qname.getLocalName();
	}
	
}
