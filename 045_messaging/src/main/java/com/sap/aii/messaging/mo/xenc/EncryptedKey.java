/*
 * Maps an xenc:EncryptedKey element to fields and back. The Id, Type, MimeType, Encoding and
 * Recipient attributes go to String fields, and the child elements go to one Vector per kind plus
 * a single CipherData. Children are read in a fixed order and written back in the same order.
 * CipherData is the one required child, since readContent demands it and writeContent refuses to
 * run without it. Each child object parses and writes itself through its own unmarshal and
 * marshal, using the same scanner or writer.
 */
package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.mo.dsig.KeyInfoType;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * The EncryptedKey is an encrypted form of the symmetric key which MAY be used
 * to encrypt the contents of an EncryptedType.
 */
public class EncryptedKey extends XMLMarshallableObject {
	/**
	 * Namespace, local name and prefix that the no-argument constructor passes on; the
	 * three-argument constructor lets a caller bind this same content model to another element
	 * name.
	 */
	public static final String NSURI  = "http://www.w3.org/2001/04/xmlenc#";
	public static final String LCNAME = "EncryptedKey";
	public static final String PREFIX = "xenc";

	/**
	 * Attribute values stay null until they are read or set, and null ones are left out when
	 * writing.
	 */
	private String aId;
	private String aType;
	private String aMimeType;
	private String aEncoding;
	private String aRecipient;
	/**
	 * Child lists hold elements in document order. Reading appends to them without clearing them
	 * first, so reading into the same object twice accumulates children.
	 */
	private Vector eEncryptionMethods = new Vector();
	private Vector eKeyInfos = new Vector();
	/**
	 * The only required child; it stays null until read or set.
	 */
	private CipherData eCipherData;
	private Vector eEncryptionPropertiess = new Vector();
	private Vector eReferenceLists = new Vector();
	private Vector eCarriedKeyNames = new Vector();
public EncryptedKey() {
	this(NSURI, LCNAME, PREFIX);
}
public EncryptedKey(String nsuri, String lcname, String defaultPrefix) {
	super(nsuri, lcname, defaultPrefix);
}
protected void readContent(XMLScanner scanner) throws XMLScanException {
	// The first child must be an EncryptionMethod, a KeyInfo or a CipherData, so empty content or
	// any other first element throws here. For example, content that starts with CipherData skips
	// both loops below and goes straight to the CipherData step.
	if (scanner.atStartElement(EncryptionMethod.NSURI, EncryptionMethod.LCNAME) ||
			scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "KeyInfo") ||
			scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "CipherData")) {
		while (scanner.atStartElement(EncryptionMethod.NSURI, EncryptionMethod.LCNAME)) {
			EncryptionMethod eEncryptionMethod = new EncryptionMethod(EncryptionMethod.NSURI, EncryptionMethod.LCNAME, EncryptionMethod.PREFIX);
			eEncryptionMethod.unmarshal(scanner);
			eEncryptionMethods.addElement(eEncryptionMethod);
		}
		// KeyInfo children are read as ds-prefixed KeyInfoType objects in the XML signature
		// namespace.
		while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "KeyInfo")) {
			KeyInfoType eKeyInfo = new KeyInfoType("http://www.w3.org/2000/09/xmldsig#", "KeyInfo", "ds");
			eKeyInfo.unmarshal(scanner);
			eKeyInfos.addElement(eKeyInfo);
		}
	} else {
		throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
	}
	// After the optional lists the scanner must stand on CipherData. A KeyInfo followed by an
	// EncryptionMethod fails here, because the loops above only move forward in that order.
	if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "CipherData")) {
		eCipherData = new CipherData("http://www.w3.org/2001/04/xmlenc#", "CipherData", "xenc");
		eCipherData.unmarshal(scanner);
		// The remaining children are optional and are read strictly in the order
		// EncryptionProperties, ReferenceList, CarriedKeyName. An element after the
		// CarriedKeyNames, or one of these out of order, is not consumed by this method.
		while (scanner.atStartElement(EncryptionProperties.NSURI, EncryptionProperties.LCNAME)) {
			EncryptionProperties eEncryptionProperties = new EncryptionProperties(EncryptionProperties.NSURI, EncryptionProperties.LCNAME, EncryptionProperties.PREFIX);
			eEncryptionProperties.unmarshal(scanner);
			eEncryptionPropertiess.addElement(eEncryptionProperties);
		}
		while (scanner.atStartElement(ReferenceList.NSURI, ReferenceList.LCNAME)) {
			ReferenceList eReferenceList = new ReferenceList(ReferenceList.NSURI, ReferenceList.LCNAME, ReferenceList.PREFIX);
			eReferenceList.unmarshal(scanner);
			eReferenceLists.addElement(eReferenceList);
		}
		while (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "CarriedKeyName")) {
			CarriedKeyName eCarriedKeyName = new CarriedKeyName("http://www.w3.org/2001/04/xmlenc#", "CarriedKeyName", "xenc");
			eCarriedKeyName.unmarshal(scanner);
			eCarriedKeyNames.addElement(eCarriedKeyName);
		}
	} else {
		throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
	}
}
protected void writeContent(XMLWriter writer) throws IOException {
	// Children are written in the order readContent expects, so the output can be read back as
	// long as a CipherData is set.
	for (int i = 0; i < eEncryptionMethods.size(); i++) {
		EncryptionMethod eEncryptionMethod = (EncryptionMethod) eEncryptionMethods.elementAt(i);
		eEncryptionMethod.marshal(writer);
	}
	for (int i = 0; i < eKeyInfos.size(); i++) {
		KeyInfoType eKeyInfo = (KeyInfoType) eKeyInfos.elementAt(i);
		eKeyInfo.marshal(writer);
	}
	// This check runs only after the EncryptionMethod and KeyInfo children have already gone to
	// the writer.
	if (eCipherData == null) {
		throw new IOException("The CipherData element is NULL!");
	}
	eCipherData.marshal(writer);
	for (int i = 0; i < eEncryptionPropertiess.size(); i++) {
		EncryptionProperties eEncryptionProperties = (EncryptionProperties) eEncryptionPropertiess.elementAt(i);
		eEncryptionProperties.marshal(writer);
	}
	for (int i = 0; i < eReferenceLists.size(); i++) {
		ReferenceList eReferenceList = (ReferenceList) eReferenceLists.elementAt(i);
		eReferenceList.marshal(writer);
	}
	for (int i = 0; i < eCarriedKeyNames.size(); i++) {
		CarriedKeyName eCarriedKeyName = (CarriedKeyName) eCarriedKeyNames.elementAt(i);
		eCarriedKeyName.marshal(writer);
	}
}
protected void readAttributes(XMLScanner scanner) throws XMLScanException {
	// Only attributes with no namespace are matched and any others are ignored. Fields for
	// attributes absent from the element keep whatever value they held before.
	XMLScanner.AttributeSet attrs = scanner.getAttributes();
	for (int ai = 0; ai < attrs.size(); ai++) {
		String ansuri = attrs.getNSURI(ai);
		String alcname = attrs.getLCName(ai);
		String avalue = attrs.getValue(ai);
		if (ansuri.equals("") && alcname.equals("Id")) {
			aId = avalue;
		} else if (ansuri.equals("") && alcname.equals("Type")) {
			aType = avalue;
		} else if (ansuri.equals("") && alcname.equals("MimeType")) {
			aMimeType = avalue;
		} else if (ansuri.equals("") && alcname.equals("Encoding")) {
			aEncoding = avalue;
		} else if (ansuri.equals("") && alcname.equals("Recipient")) {
			aRecipient = avalue;
		}
	}
}
protected void writeAttributes(XMLWriter writer) throws IOException {
	// Output order is fixed: Id, Type, MimeType, Encoding, Recipient.
	if (aId != null) {
		writer.attribute("Id", aId);
	}
	if (aType != null) {
		writer.attribute("Type", aType);
	}
	if (aMimeType != null) {
		writer.attribute("MimeType", aMimeType);
	}
	if (aEncoding != null) {
		writer.attribute("Encoding", aEncoding);
	}
	if (aRecipient != null) {
		writer.attribute("Recipient", aRecipient);
	}
}
/**
 * Returns the field itself, not a copy, so changes made through it show up in writeContent.
 */
public Vector getEncryptionMethods() {
	return eEncryptionMethods;
}
/**
 * Stores the given Vector itself. It must not be null, because writeContent calls size on it, and
 * it must hold only EncryptionMethod objects, because writeContent casts each one.
 */
public void setEncryptionMethods(Vector eEncryptionMethods) {
	this.eEncryptionMethods = eEncryptionMethods;
}
public Vector getKeyInfos() {
	return eKeyInfos;
}
/**
 * Elements must be KeyInfoType objects, as writeContent casts to that type.
 */
public void setKeyInfos(Vector eKeyInfos) {
	this.eKeyInfos = eKeyInfos;
}
public CipherData getCipherData() {
	return eCipherData;
}
/**
 * Setting null makes the next writeContent throw an IOException.
 */
public void setCipherData(CipherData eCipherData) {
	this.eCipherData = eCipherData;
}
public Vector getEncryptionPropertiess() {
	return eEncryptionPropertiess;
}
public void setEncryptionPropertiess(Vector eEncryptionPropertiess) {
	this.eEncryptionPropertiess = eEncryptionPropertiess;
}
public Vector getReferenceLists() {
	return eReferenceLists;
}
public void setReferenceLists(Vector eReferenceLists) {
	this.eReferenceLists = eReferenceLists;
}
public Vector getCarriedKeyNames() {
	return eCarriedKeyNames;
}
public void setCarriedKeyNames(Vector eCarriedKeyNames) {
	this.eCarriedKeyNames = eCarriedKeyNames;
}
public String getId() {
	return aId;
}
public void setId(String aId) {
	this.aId = aId;
}
public String getType() {
	return aType;
}
public void setType(String aType) {
	this.aType = aType;
}
public String getMimeType() {
	return aMimeType;
}
public void setMimeType(String aMimeType) {
	this.aMimeType = aMimeType;
}
public String getEncoding() {
	return aEncoding;
}
public void setEncoding(String aEncoding) {
	this.aEncoding = aEncoding;
}
public String getRecipient() {
	return aRecipient;
}
public void setRecipient(String aRecipient) {
	this.aRecipient = aRecipient;
}
}
