/*
 * Converts a mail receipt to and from XML. The namespace URI, local name and prefix go to the
 * superclass, while readContent and writeContent handle the child elements. readContent takes
 * those children from an XMLScanner in a fixed order and stores them in private fields.
 * writeContent emits the same fields in the same order through an XMLWriter, leaving out optional
 * ones that are null. The getters and setters read and replace those fields directly, so a receipt
 * can be built in code and written, or read and then inspected.
 */
package com.sap.aii.messaging.mo.ximail;

import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.DatetimeFormatException;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class MailReceipt extends XMLMarshallableObject {
	/**
	 * These defaults are used by the no-argument constructor; the child elements themselves are
	 * always read and written with the empty namespace URI, independent of these values.
	 */
	public static final String NSURI = "http://sap.com/xi/XI/Mail/30";
	public static final String LCNAME = "MailReceipt";
	public static final String PREFIX = "xim";
	/**
	 * These values are filled by readContent in declaration order and written back in the same
	 * order; eUseMailPackage stays false unless it is set or read as true.
	 */
	private String eServer;
	private String eGreeting;
	private String eFormat;
	private boolean eUseMailPackage;
	private String eEncoding;

	/**
	 * A null here means the element was absent when read, and it makes writeContent omit the
	 * element.
	 */
	private String eSubject;
	private String eFrom;
	private String eTo;
	/**
	 * The Date text is parsed by the Datetime constructor on read and produced by its toString on
	 * write.
	 */
	private Datetime eDate;
	private String eMailID;

	public MailReceipt() {
		this(NSURI, LCNAME, PREFIX);
	}
	/**
	 * Lets the same content model sit under a different element name or namespace; only the values
	 * passed to the superclass change, not the children read or written.
	 */
	public MailReceipt(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}
	// Server, Greeting, Format, UseMailPackage and Encoding are required; the remaining elements are optional.
	protected void readContent(XMLScanner scan) throws XMLScanException {
		// The scanner must already be positioned at the first child; if any other element is
		// there, the exception names it using the scanner's current namespace URI and local name.
		if (scan.atStartElement("", "Server")) {
			if (scan.atStartElement("", "Server")) {
				// Each element is read the same way: step past the start tag, take the text value,
				// consume the character content, then require the matching end tag, which
				// otherwise raises an error naming that element.
				scan.next();
				this.eServer = scan.getValue();
				scan.takeCharacters();
				if (scan.takeEndElement("", "Server")) {
					// Each required element must follow its predecessor directly; another element
					// in its place is reported by name through the else branch at the same nesting
					// level.
					if (scan.atStartElement("", "Greeting")) {
						scan.next();
						this.eGreeting = scan.getValue();
						scan.takeCharacters();
						if (scan.takeEndElement("", "Greeting")) {
							if (scan.atStartElement("", "Format")) {
								scan.next();
								this.eFormat = scan.getValue();
								scan.takeCharacters();
								if (scan.takeEndElement("", "Format")) {
									if (scan.atStartElement("", "UseMailPackage")) {
										scan.next();
										String temp = scan.getValue();
										// Only the exact strings "1" and "true" give true. For
										// example, "TRUE", "yes" or "0" all leave the flag false,
										// without error.
										this.eUseMailPackage = (temp.equals("1") || temp.equals("true"));
										scan.takeCharacters();
										if (scan.takeEndElement("", "UseMailPackage")) {
											if (scan.atStartElement("", "Encoding")) {
												scan.next();
												this.eEncoding = scan.getValue();
												scan.takeCharacters();
												if (scan.takeEndElement("", "Encoding")) {
													// The optional elements are checked once each, in
													// the order Subject, From, To, Date, MailID. One
													// that appears out of this order is not matched by a
													// later check and is left unread.
													if (scan.atStartElement("", "Subject")) {
														scan.next();
														this.eSubject = scan.getValue();
														scan.takeCharacters();
														if (scan.takeEndElement("", "Subject") == false) throw new XMLScanException("Unexpected content in {}Subject");
													}
													if (scan.atStartElement("", "From")) {
														scan.next();
														this.eFrom = scan.getValue();
														scan.takeCharacters();
														if (scan.takeEndElement("", "From") == false) throw new XMLScanException("Unexpected content in {}From");
													}
													if (scan.atStartElement("", "To")) {
														scan.next();
														this.eTo = scan.getValue();
														scan.takeCharacters();
														if (scan.takeEndElement("", "To") == false) throw new XMLScanException("Unexpected content in {}To");
													}
													if (scan.atStartElement("", "Date")) {
														scan.next();
														try {
															// A badly formed date is turned into an
															// XMLScanException so that callers handle a single
															// exception type; the DatetimeFormatException's own
															// message is not carried over.
															this.eDate = new Datetime(scan.getValue());
														} catch (DatetimeFormatException dfe) {
															throw new XMLScanException("illegal value in {}Date");
														}
														scan.takeCharacters();
														if (scan.takeEndElement("", "Date") == false) throw new XMLScanException("Unexpected content in {}Date");
													}
													// After MailID the method returns without checking
													// what follows, so any further content is left in
													// the scanner for the caller.
													if (scan.atStartElement("", "MailID")) {
														scan.next();
														this.eMailID = scan.getValue();
														scan.takeCharacters();
														if (scan.takeEndElement("", "MailID") == false) throw new XMLScanException("Unexpected content in {}MailID");
													}
												}
												else throw new XMLScanException("Unexpected content in {}Encoding");
											}
											else throw new XMLScanException("Unexpected element: {" + scan.getNSURI() + "}" + scan.getLCName());
										}
										else throw new XMLScanException("Unexpected content in {}UseMailPackage");
									}
									else throw new XMLScanException("Unexpected element: {" + scan.getNSURI() + "}" + scan.getLCName());
								}
								else throw new XMLScanException("Unexpected content in {}Format");
							}
							else throw new XMLScanException("Unexpected element: {" + scan.getNSURI() + "}" + scan.getLCName());
						}
						else throw new XMLScanException("Unexpected content in {}Greeting");
					}
					else throw new XMLScanException("Unexpected element: {" + scan.getNSURI() + "}" + scan.getLCName());
				}
				else throw new XMLScanException("Unexpected content in {}Server");
			}
			else throw new XMLScanException("Unexpected element: {" + scan.getNSURI() + "}" + scan.getLCName());
		}
		else throw new XMLScanException("Unexpected element: {" + scan.getNSURI() + "}" + scan.getLCName());
	}
	protected void writeContent(XMLWriter wr) throws IOException {
		String localName;
		String qName;
		String prefix;
		boolean needOwnNamespaceDeclaration;
		// The writer is asked which prefix is bound to the empty namespace URI. A null answer is
		// treated as no prefix, so the element name is written bare.
		prefix = wr.mapNamespaceURIToPrefix("");
		needOwnNamespaceDeclaration = false;
		if (prefix == null) {
			prefix = "";
			needOwnNamespaceDeclaration = (prefix.length() > 0);
		}
		localName = "Server";
		// With a mapped prefix "ns" this gives "ns:Server"; with the empty prefix it gives
		// "Server".
		qName = prefix.length() > 0 ? prefix + ":" + localName : localName;
		wr.startElement(qName);
		if (needOwnNamespaceDeclaration) {
			wr.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns", "");
		}
		// Required elements are written whatever the field holds, so a receipt built in code
		// should have all five set before it is written.
		wr.characters(this.eServer);
		wr.endElement(qName);
		prefix = wr.mapNamespaceURIToPrefix("");
		needOwnNamespaceDeclaration = false;
		if (prefix == null) {
			prefix = "";
			needOwnNamespaceDeclaration = (prefix.length() > 0);
		}
		localName = "Greeting";
		qName = prefix.length() > 0 ? prefix + ":" + localName : localName;
		wr.startElement(qName);
		if (needOwnNamespaceDeclaration) {
			wr.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns", "");
		}
		wr.characters(this.eGreeting);
		wr.endElement(qName);
		prefix = wr.mapNamespaceURIToPrefix("");
		needOwnNamespaceDeclaration = false;
		if (prefix == null) {
			prefix = "";
			needOwnNamespaceDeclaration = (prefix.length() > 0);
		}
		localName = "Format";
		qName = prefix.length() > 0 ? prefix + ":" + localName : localName;
		wr.startElement(qName);
		if (needOwnNamespaceDeclaration) {
			wr.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns", "");
		}
		wr.characters(this.eFormat);
		wr.endElement(qName);
		prefix = wr.mapNamespaceURIToPrefix("");
		needOwnNamespaceDeclaration = false;
		if (prefix == null) {
			prefix = "";
			needOwnNamespaceDeclaration = (prefix.length() > 0);
		}
		localName = "UseMailPackage";
		qName = prefix.length() > 0 ? prefix + ":" + localName : localName;
		wr.startElement(qName);
		if (needOwnNamespaceDeclaration) {
			wr.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns", "");
		}
		// String.valueOf writes "true" or "false". readContent accepts "true", so the written
		// value reads back unchanged.
		wr.characters(String.valueOf(this.eUseMailPackage));
		wr.endElement(qName);
		prefix = wr.mapNamespaceURIToPrefix("");
		needOwnNamespaceDeclaration = false;
		if (prefix == null) {
			prefix = "";
			needOwnNamespaceDeclaration = (prefix.length() > 0);
		}
		localName = "Encoding";
		qName = prefix.length() > 0 ? prefix + ":" + localName : localName;
		wr.startElement(qName);
		if (needOwnNamespaceDeclaration) {
			wr.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns", "");
		}
		wr.characters(this.eEncoding);
		wr.endElement(qName);
		// Each optional element is written only when its field is non-null, following the same
		// order that readContent expects.
		if (this.eSubject != null) {
			prefix = wr.mapNamespaceURIToPrefix("");
			needOwnNamespaceDeclaration = false;
			if (prefix == null) {
				prefix = "";
				needOwnNamespaceDeclaration = (prefix.length() > 0);
			}
			localName = "Subject";
			qName = prefix.length() > 0 ? prefix + ":" + localName : localName;
			wr.startElement(qName);
			if (needOwnNamespaceDeclaration) {
				wr.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns", "");
			}
			wr.characters(this.eSubject);
			wr.endElement(qName);
		}
		if (this.eFrom != null) {
			prefix = wr.mapNamespaceURIToPrefix("");
			needOwnNamespaceDeclaration = false;
			if (prefix == null) {
				prefix = "";
				needOwnNamespaceDeclaration = (prefix.length() > 0);
			}
			localName = "From";
			qName = prefix.length() > 0 ? prefix + ":" + localName : localName;
			wr.startElement(qName);
			if (needOwnNamespaceDeclaration) {
				wr.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns", "");
			}
			wr.characters(this.eFrom);
			wr.endElement(qName);
		}
		if (this.eTo != null) {
			prefix = wr.mapNamespaceURIToPrefix("");
			needOwnNamespaceDeclaration = false;
			if (prefix == null) {
				prefix = "";
				needOwnNamespaceDeclaration = (prefix.length() > 0);
			}
			localName = "To";
			qName = prefix.length() > 0 ? prefix + ":" + localName : localName;
			wr.startElement(qName);
			if (needOwnNamespaceDeclaration) {
				wr.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns", "");
			}
			wr.characters(this.eTo);
			wr.endElement(qName);
		}
		if (this.eDate != null) {
			prefix = wr.mapNamespaceURIToPrefix("");
			needOwnNamespaceDeclaration = false;
			if (prefix == null) {
				prefix = "";
				needOwnNamespaceDeclaration = (prefix.length() > 0);
			}
			localName = "Date";
			qName = prefix.length() > 0 ? prefix + ":" + localName : localName;
			wr.startElement(qName);
			if (needOwnNamespaceDeclaration) {
				wr.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns", "");
			}
			// This output has to be text that the Datetime constructor accepts, or reading it back
			// fails with the Date error.
			wr.characters(this.eDate.toString());
			wr.endElement(qName);
		}
		if (this.eMailID != null) {
			prefix = wr.mapNamespaceURIToPrefix("");
			needOwnNamespaceDeclaration = false;
			if (prefix == null) {
				prefix = "";
				needOwnNamespaceDeclaration = (prefix.length() > 0);
			}
			localName = "MailID";
			qName = prefix.length() > 0 ? prefix + ":" + localName : localName;
			wr.startElement(qName);
			if (needOwnNamespaceDeclaration) {
				wr.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns", "");
			}
			wr.characters(this.eMailID);
			wr.endElement(qName);
		}
	}
	
	/**
	 * The accessors read and write the same fields used by readContent and writeContent, with no
	 * checks, so a value set here is what gets written.
	 */
	public String getServer() {
		return this.eServer;
	}
	public void setServer(String value) {
		this.eServer = value;
	}
	public String getGreeting() {
		return this.eGreeting;
	}
	public void setGreeting(String value) {
		this.eGreeting = value;
	}
	public String getFormat() {
		return this.eFormat;
	}
	public void setFormat(String value) {
		this.eFormat = value;
	}
	/**
	 * This returns false on a fresh object or after reading any value other than "1" or "true".
	 */
	public boolean getUseMailPackage() {
		return this.eUseMailPackage;
	}
	public void setUseMailPackage(boolean value) {
		this.eUseMailPackage = value;
	}
	public String getEncoding() {
		return this.eEncoding;
	}
	public void setEncoding(String value) {
		this.eEncoding = value;
	}
	public String getSubject() {
		return this.eSubject;
	}
	public void setSubject(String value) {
		this.eSubject = value;
	}
	public String getFrom() {
		return this.eFrom;
	}
	public void setFrom(String value) {
		this.eFrom = value;
	}
	public String getTo() {
		return this.eTo;
	}
	public void setTo(String value) {
		this.eTo = value;
	}
	public Datetime getDate() {
		return this.eDate;
	}
	/**
	 * Setting null removes the Date element from the next write.
	 */
	public void setDate(Datetime value) {
		this.eDate = value;
	}
	public String getMailID() {
		return this.eMailID;
	}
	/**
	 * Setting null removes the MailID element from the next write.
	 */
	public void setMailID(String value) {
		this.eMailID = value;
	}
}
