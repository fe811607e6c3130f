package com.sap.aii.messaging.mo.ximail;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferInputStream;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.DatetimeFormatException;
import com.sap.aii.messaging.util.StreamXMLScanner;
import com.sap.aii.messaging.util.StreamXMLWriter;
import com.sap.aii.messaging.util.XMLMarshallableNode;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * XI Mail.
 * MessageObject instance of type Mail namespace http://sap.com/xi/XI/Mail/30.
 */
public class Mail extends XMLMarshallableObject {

	/** Namespace URI of Mail. */
	public static final String NSURI = "http://sap.com/xi/XI/Mail/30";

	/** Local name of Mail. */
	public static final String LCNAME = "Mail";

	/** Default namespace prefix for serialization of Mail. */
	public static final String PREFIX = "xim";

	/** Attribute encoding of Mail. */
	private String aencoding;

	/** Element Subject of Mail. */
	private String eSubject;
	/** Element From of Mail. */
	private String eFrom;
	/** Element To of Mail. */
	private String eTo;
	/** Element Reply_To of Mail. */
	private String eReply_To;
	/** Element Content_Type of Mail. */
	private String eContent_Type;
	/** Element Content_Description of Mail. */
	private String eContent_Description;
	/** Element Content_Disposition of Mail. */
	private String eContent_Disposition;
	/** Element Date of Mail. */
	private Datetime eDate;
	/** Element Message_ID of Mail. */
	private String eMessage_ID;
	/** Element X_Mailer of Mail. */
	private String eX_Mailer;
	/** Element Content of Mail. */
	private XMLMarshallableNode eContent;

	/**
	 * Creates new instance.
	 */
	public Mail() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Creates new instance.
	 * 
	 * @param nsuri   namespace URI of Mail.
	 * @param lcname  local name of Mail.
	 * @param defaultPrefix  default namespace prefix of Mail.
	 */
	public Mail(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	/**
	 * Reads XML attribute values from the current start element of the scanner.
	 * 
	 * @param scanner   XML scanner.
	 */
	protected void readAttributes(XMLScanner scanner) throws XMLScanException {

		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		String ansuri, alcname, avalue;
		for (int ai = 0; ai < attrs.size(); ai++) {
			ansuri = attrs.getNSURI(ai);
			alcname = attrs.getLCName(ai);
			avalue = attrs.getValue(ai);
			// Only unqualified attributes are used; namespaced attributes and unknown names are
			// skipped without error.
			if (ansuri.equals("")) {
				if (alcname.equals("encoding")) {
					aencoding = avalue;
				}
			}
		}
	}

	/**
	 * Writes XML attribute values to the current start element of the writer.
	 * 
	 * @param writer   XML writer.
	 */
	protected void writeAttributes(XMLWriter writer) throws IOException {

		// A null encoding writes no attribute, so after a round trip a missing attribute comes
		// back as null, not as an empty string.
		if (aencoding != null) {
			writer.attribute("encoding", aencoding);
		}
	}

	/**
	 * Reads XML element values from the current start element of the scanner.
	 * 
	 * @param scanner   XML scanner.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {

		// Each child is optional, but reading only starts when the first child is one of these
		// names; otherwise no element fields are read.
		int hasc = 9;
		if (!(scanner.atStartElement("", "Subject") ||
		    scanner.atStartElement("", "From") ||
		    scanner.atStartElement("", "To") ||
		    scanner.atStartElement("", "Reply_To") ||
		    scanner.atStartElement("", "Content_Type") ||
		    scanner.atStartElement("", "Content_Description") ||
		    scanner.atStartElement("", "Content_Disposition") ||
		    scanner.atStartElement("", "Date") ||
		    scanner.atStartElement("", "Message_ID") ||
		    scanner.atStartElement("", "X_Mailer") ||
		    scanner.atStartElement("", "Content"))) {
			hasc = 0;
		}
		if (hasc > 0) {
			// Children are taken in this fixed order only. An element that appears out of order is
			// not read here and is left to the scanner's caller.
			if (scanner.atStartElement("", "Subject")) {
				// The scanner moves past the start tag so getValue returns the element's text.
				// takeCharacters then consumes that text before the end tag is checked.
				scanner.next();
				eSubject = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement("", "Subject")) {
					throw new XMLScanException("Unexpected content in {}Subject");
				}
			}
			if (scanner.atStartElement("", "From")) {
				scanner.next();
				eFrom = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement("", "From")) {
					throw new XMLScanException("Unexpected content in {}From");
				}
			}
			if (scanner.atStartElement("", "To")) {
				scanner.next();
				eTo = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement("", "To")) {
					throw new XMLScanException("Unexpected content in {}To");
				}
			}
			if (scanner.atStartElement("", "Reply_To")) {
				scanner.next();
				eReply_To = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement("", "Reply_To")) {
					throw new XMLScanException("Unexpected content in {}Reply_To");
				}
			}
			if (scanner.atStartElement("", "Content_Type")) {
				scanner.next();
				eContent_Type = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement("", "Content_Type")) {
					throw new XMLScanException("Unexpected content in {}Content_Type");
				}
			}
			if (scanner.atStartElement("", "Content_Description")) {
				scanner.next();
				eContent_Description = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement("", "Content_Description")) {
					throw new XMLScanException("Unexpected content in {}Content_Description");
				}
			}
			if (scanner.atStartElement("", "Content_Disposition")) {
				scanner.next();
				eContent_Disposition = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement("", "Content_Disposition")) {
					throw new XMLScanException("Unexpected content in {}Content_Disposition");
				}
			}
			if (scanner.atStartElement("", "Date")) {
				scanner.next();
				try {
					// A malformed Date is reported as an XMLScanException, so callers see one kind
					// of parse failure.
					eDate = new Datetime(scanner.getValue());
				} catch (DatetimeFormatException e) {
					throw new XMLScanException("illegal value in {}Date");
				}
				scanner.takeCharacters();
				if (!scanner.takeEndElement("", "Date")) {
					throw new XMLScanException("Unexpected content in {}Date");
				}
			}
			if (scanner.atStartElement("", "Message_ID")) {
				scanner.next();
				eMessage_ID = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement("", "Message_ID")) {
					throw new XMLScanException("Unexpected content in {}Message_ID");
				}
			}
			if (scanner.atStartElement("", "X_Mailer")) {
				scanner.next();
				eX_Mailer = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement("", "X_Mailer")) {
					throw new XMLScanException("Unexpected content in {}X_Mailer");
				}
			}
			if (scanner.atStartElement("", "Content")) {
				// Content is kept as a generic node with no namespace, so any mixed or nested
				// payload is preserved as scanned.
				eContent = new XMLMarshallableNode("", "Content", "");
				eContent.unmarshal(scanner);
			}
		}
	}

	/**
	 * Writes XML element values to the current start element of the writer.
	 * 
	 * @param writer   XML writer.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {

		String peSubject, qSubject;
		if (eSubject != null) {
			boolean nsSubject;
			// Children are written in the empty namespace. A mapped prefix is reused; with no
			// mapping the element is written unprefixed.
			peSubject = writer.mapNamespaceURIToPrefix("");
			nsSubject = false;
			if (peSubject == null) {
				peSubject = "";
				nsSubject = peSubject.length() > 0;
			}
			qSubject = (peSubject.length() > 0 ? peSubject + ":" : "") + "Subject";
			writer.startElement(qSubject);
			if (nsSubject) {
				writer.attribute((peSubject.length() > 0 ? "xmlns:" + peSubject : "xmlns"), "");
			}
			writer.characters(eSubject);
			writer.endElement(qSubject);
		}
		String peFrom, qFrom;
		if (eFrom != null) {
			boolean nsFrom;
			peFrom = writer.mapNamespaceURIToPrefix("");
			nsFrom = false;
			if (peFrom == null) {
				peFrom = "";
				nsFrom = peFrom.length() > 0;
			}
			qFrom = (peFrom.length() > 0 ? peFrom + ":" : "") + "From";
			writer.startElement(qFrom);
			if (nsFrom) {
				writer.attribute((peFrom.length() > 0 ? "xmlns:" + peFrom : "xmlns"), "");
			}
			writer.characters(eFrom);
			writer.endElement(qFrom);
		}
		String peTo, qTo;
		if (eTo != null) {
			boolean nsTo;
			peTo = writer.mapNamespaceURIToPrefix("");
			nsTo = false;
			if (peTo == null) {
				peTo = "";
				nsTo = peTo.length() > 0;
			}
			qTo = (peTo.length() > 0 ? peTo + ":" : "") + "To";
			writer.startElement(qTo);
			if (nsTo) {
				writer.attribute((peTo.length() > 0 ? "xmlns:" + peTo : "xmlns"), "");
			}
			writer.characters(eTo);
			writer.endElement(qTo);
		}
		String peReply_To, qReply_To;
		if (eReply_To != null) {
			boolean nsReply_To;
			peReply_To = writer.mapNamespaceURIToPrefix("");
			nsReply_To = false;
			if (peReply_To == null) {
				peReply_To = "";
				nsReply_To = peReply_To.length() > 0;
			}
			qReply_To = (peReply_To.length() > 0 ? peReply_To + ":" : "") + "Reply_To";
			writer.startElement(qReply_To);
			if (nsReply_To) {
				writer.attribute((peReply_To.length() > 0 ? "xmlns:" + peReply_To : "xmlns"), "");
			}
			writer.characters(eReply_To);
			writer.endElement(qReply_To);
		}
		String peContent_Type, qContent_Type;
		if (eContent_Type != null) {
			boolean nsContent_Type;
			peContent_Type = writer.mapNamespaceURIToPrefix("");
			nsContent_Type = false;
			if (peContent_Type == null) {
				peContent_Type = "";
				nsContent_Type = peContent_Type.length() > 0;
			}
			qContent_Type = (peContent_Type.length() > 0 ? peContent_Type + ":" : "") + "Content_Type";
			writer.startElement(qContent_Type);
			if (nsContent_Type) {
				writer.attribute((peContent_Type.length() > 0 ? "xmlns:" + peContent_Type : "xmlns"), "");
			}
			writer.characters(eContent_Type);
			writer.endElement(qContent_Type);
		}
		String peContent_Description, qContent_Description;
		if (eContent_Description != null) {
			boolean nsContent_Description;
			peContent_Description = writer.mapNamespaceURIToPrefix("");
			nsContent_Description = false;
			if (peContent_Description == null) {
				peContent_Description = "";
				nsContent_Description = peContent_Description.length() > 0;
			}
			qContent_Description = (peContent_Description.length() > 0 ? peContent_Description + ":" : "") + "Content_Description";
			writer.startElement(qContent_Description);
			if (nsContent_Description) {
				writer.attribute((peContent_Description.length() > 0 ? "xmlns:" + peContent_Description : "xmlns"), "");
			}
			writer.characters(eContent_Description);
			writer.endElement(qContent_Description);
		}
		String peContent_Disposition, qContent_Disposition;
		if (eContent_Disposition != null) {
			boolean nsContent_Disposition;
			peContent_Disposition = writer.mapNamespaceURIToPrefix("");
			nsContent_Disposition = false;
			if (peContent_Disposition == null) {
				peContent_Disposition = "";
				nsContent_Disposition = peContent_Disposition.length() > 0;
			}
			qContent_Disposition = (peContent_Disposition.length() > 0 ? peContent_Disposition + ":" : "") + "Content_Disposition";
			writer.startElement(qContent_Disposition);
			if (nsContent_Disposition) {
				writer.attribute((peContent_Disposition.length() > 0 ? "xmlns:" + peContent_Disposition : "xmlns"), "");
			}
			writer.characters(eContent_Disposition);
			writer.endElement(qContent_Disposition);
		}
		String peDate, qDate;
		if (eDate != null) {
			boolean nsDate;
			peDate = writer.mapNamespaceURIToPrefix("");
			nsDate = false;
			if (peDate == null) {
				peDate = "";
				nsDate = peDate.length() > 0;
			}
			qDate = (peDate.length() > 0 ? peDate + ":" : "") + "Date";
			writer.startElement(qDate);
			if (nsDate) {
				writer.attribute((peDate.length() > 0 ? "xmlns:" + peDate : "xmlns"), "");
			}
			writer.characters(eDate.toString());
			writer.endElement(qDate);
		}
		String peMessage_ID, qMessage_ID;
		if (eMessage_ID != null) {
			boolean nsMessage_ID;
			peMessage_ID = writer.mapNamespaceURIToPrefix("");
			nsMessage_ID = false;
			if (peMessage_ID == null) {
				peMessage_ID = "";
				nsMessage_ID = peMessage_ID.length() > 0;
			}
			qMessage_ID = (peMessage_ID.length() > 0 ? peMessage_ID + ":" : "") + "Message_ID";
			writer.startElement(qMessage_ID);
			if (nsMessage_ID) {
				writer.attribute((peMessage_ID.length() > 0 ? "xmlns:" + peMessage_ID : "xmlns"), "");
			}
			writer.characters(eMessage_ID);
			writer.endElement(qMessage_ID);
		}
		String peX_Mailer, qX_Mailer;
		if (eX_Mailer != null) {
			boolean nsX_Mailer;
			peX_Mailer = writer.mapNamespaceURIToPrefix("");
			nsX_Mailer = false;
			if (peX_Mailer == null) {
				peX_Mailer = "";
				nsX_Mailer = peX_Mailer.length() > 0;
			}
			qX_Mailer = (peX_Mailer.length() > 0 ? peX_Mailer + ":" : "") + "X_Mailer";
			writer.startElement(qX_Mailer);
			if (nsX_Mailer) {
				writer.attribute((peX_Mailer.length() > 0 ? "xmlns:" + peX_Mailer : "xmlns"), "");
			}
			writer.characters(eX_Mailer);
			writer.endElement(qX_Mailer);
		}
		if (eContent != null) {
			// Content goes last, matching the order readContent expects.
			eContent.marshal(writer);
		}
	}

	// attribute encoding

	/**
	 * Returns encoding.
	 *
	 * @return encoding.
	 */
	public String getencoding() {
		return aencoding;
	}

	/**
	 * Sets encoding.
	 *
	 * @param aencoding   new encoding.
	 */
	public void setencoding(String aencoding) {
		this.aencoding = aencoding;
	}

	// child element Subject

	/**
	 * Returns Subject.
	 *
	 * @return Subject.
	 */
	public String getSubject() {
		return eSubject;
	}

	/**
	 * Sets Subject.
	 *
	 * @param eSubject   new Subject.
	 */
	public void setSubject(String eSubject) {
		this.eSubject = eSubject;
	}

	// child element From

	/**
	 * Returns From.
	 *
	 * @return From.
	 */
	public String getFrom() {
		return eFrom;
	}

	/**
	 * Sets From.
	 *
	 * @param eFrom   new From.
	 */
	public void setFrom(String eFrom) {
		this.eFrom = eFrom;
	}

	// child element To

	/**
	 * Returns To.
	 *
	 * @return To.
	 */
	public String getTo() {
		return eTo;
	}

	/**
	 * Sets To.
	 *
	 * @param eTo   new To.
	 */
	public void setTo(String eTo) {
		this.eTo = eTo;
	}

	// child element Reply_To

	/**
	 * Returns Reply_To.
	 *
	 * @return Reply_To.
	 */
	public String getReply_To() {
		return eReply_To;
	}

	/**
	 * Sets Reply_To.
	 *
	 * @param eReply_To   new Reply_To.
	 */
	public void setReply_To(String eReply_To) {
		this.eReply_To = eReply_To;
	}

	// child element Content_Type

	/**
	 * Returns Content_Type.
	 *
	 * @return Content_Type.
	 */
	public String getContent_Type() {
		return eContent_Type;
	}

	/**
	 * Sets Content_Type.
	 *
	 * @param eContent_Type   new Content_Type.
	 */
	public void setContent_Type(String eContent_Type) {
		this.eContent_Type = eContent_Type;
	}

	// child element Content_Description

	/**
	 * Returns Content_Description.
	 *
	 * @return Content_Description.
	 */
	public String getContent_Description() {
		return eContent_Description;
	}

	/**
	 * Sets Content_Description.
	 *
	 * @param eContent_Description   new Content_Description.
	 */
	public void setContent_Description(String eContent_Description) {
		this.eContent_Description = eContent_Description;
	}

	// child element Content_Disposition

	/**
	 * Returns Content_Disposition.
	 *
	 * @return Content_Disposition.
	 */
	public String getContent_Disposition() {
		return eContent_Disposition;
	}

	/**
	 * Sets Content_Disposition.
	 *
	 * @param eContent_Disposition   new Content_Disposition.
	 */
	public void setContent_Disposition(String eContent_Disposition) {
		this.eContent_Disposition = eContent_Disposition;
	}

	// child element Date

	/**
	 * Returns Date.
	 *
	 * @return Date.
	 */
	public Datetime getDate() {
		return eDate;
	}

	/**
	 * Sets Date.
	 *
	 * @param eDate   new Date.
	 */
	public void setDate(Datetime eDate) {
		this.eDate = eDate;
	}

	// child element Message_ID

	/**
	 * Returns Message_ID.
	 *
	 * @return Message_ID.
	 */
	public String getMessage_ID() {
		return eMessage_ID;
	}

	/**
	 * Sets Message_ID.
	 *
	 * @param eMessage_ID   new Message_ID.
	 */
	public void setMessage_ID(String eMessage_ID) {
		this.eMessage_ID = eMessage_ID;
	}

	// child element X_Mailer

	/**
	 * Returns X_Mailer.
	 *
	 * @return X_Mailer.
	 */
	public String getX_Mailer() {
		return eX_Mailer;
	}

	/**
	 * Sets X_Mailer.
	 *
	 * @param eX_Mailer   new X_Mailer.
	 */
	public void setX_Mailer(String eX_Mailer) {
		this.eX_Mailer = eX_Mailer;
	}

	// child element Content

	/**
	 * Returns Content.
	 *
	 * @return Content.
	 */
	public XMLMarshallableNode getContent() {
		return eContent;
	}

	/**
	 * Sets Content.
	 *
	 * @param eContent   new Content.
	 */
	public void setContent(XMLMarshallableNode eContent) {
		this.eContent = eContent;
	}

	/**
	 * Gets Content child node contents as Binary.
	 *
	 * @return Content as binary
	 */
	public Binary getContentAsBinary() throws IOException {

		// Without a Content element there is nothing to serialize, so null is returned rather than
		// an empty Binary.
		if (eContent == null) {
			return null;
		}
		String enc = null;
		boolean isxml = false;
		if (eContent_Type != null) {
			int d = eContent_Type.indexOf((int) ';');
			// The media type is the part before the first ';', trimmed and lowercased. For example
			// "Text/XML; charset=UTF-8" gives "text/xml".
			String mtype = (d < 0 ? eContent_Type : eContent_Type.substring(0, d)).trim().toLowerCase();
			// A charset is looked for only in text types that carry parameters. Other types keep
			// the UTF-8 default.
			if (mtype.startsWith("text") && d > 0) {
				// The parameters are scanned one at a time from just after each ';' until a
				// parameter starting with "charset" is found or none remain.
				for (d++; true;) {
					int d2 = eContent_Type.indexOf((int) ';', d);
					String p = (d2 < 0 ? eContent_Type.substring(d) : eContent_Type.substring(d, d2)).trim().toLowerCase();
					if (p.startsWith("charset")) {
						int d3 = p.indexOf((int) '=');
						if (d3 > 0) {
							// The value is lowercased along with the parameter, so
							// "charset=ISO-8859-1" yields "iso-8859-1".
							enc = p.substring(d3 + 1).trim();
							if (enc.length() > 1) {
								int c1 = (enc.charAt(0) == '"' || enc.charAt(0) == '\'') ? 1 : 0;
								int c2 = (enc.charAt(enc.length() - 1) == '"' || enc.charAt(enc.length() - 1) == '\'') ? 2 : 1;
								if (c1 > 0 || c2 > 1) {
									// With both quotes present, '"utf-8"' has length 7, c1 = 1 and
									// c2 = 2, so substring(1, 6) gives "utf-8".
									enc = enc.substring(c1, enc.length() + c1 - c2).trim();
								}
							}
						}
						break;
					} else if (d2 < 0) {
						break;
					} else {
						d = d2 + 1;
					}
				}
			}
			// indexOf > 0 requires "xml" after the first character, so it matches "text/xml" and
			// "application/soap+xml".
			if (mtype.indexOf("xml") > 0) {
				isxml = true;
			}
		}
		StreamXMLWriter writer = StreamXMLWriter.createInstance();
		// An XML declaration is written only for XML types with an explicit charset, so the
		// declared encoding always matches the bytes.
		writer.setXMLDeclarationMode((isxml && (enc != null)));
		Object ccnode;
		String nodestr;
		BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
		// The writer and the raw text below use the same encoding, UTF-8 when no charset was
		// found, so the output is in one encoding.
		writer.open(ostream, (enc != null ? enc : "UTF-8"));
		for (int ci = 0; ci < eContent.getContentSize(); ci++) {
			ccnode = eContent.getContentNode(ci);
			// Element children are re-serialized through the writer. Any other child is written as
			// its string form.
			if (ccnode instanceof XMLMarshallableNode) {
				((XMLMarshallableNode) ccnode).marshal(writer);
			} else {
				// The writer is flushed before writing to the stream directly. Without this,
				// buffered markup could land after the text that follows it.
				writer.flush();
				nodestr = ccnode.toString();
				ostream.write(enc == null ? nodestr.getBytes("UTF-8") : nodestr.getBytes(enc));
			}
		}
		// Flush and close before toBinary so every buffered byte is in the stream.
		writer.flush();
		writer.close();
		return ostream.toBinary();
	}

	/**
	 * Sets Content child node content from Binary.
	 *
	 * @param bin Content as binary
	 * @param xmlnode true if binary is XML node
	 */
	public void setContentAsBinary(Binary bin, boolean xmlnode) throws IOException, XMLScanException {

		// obj stays null unless the XML parse succeeds completely.
		Object obj = null;
		if (xmlnode) {
			try {
				StreamXMLScanner objscanner = StreamXMLScanner.createInstance();
				objscanner.open(new BinaryBufferInputStream(bin));
				// This moves the scanner onto the root start element before unmarshal reads it.
				objscanner.next();
				obj = new XMLMarshallableNode();
				((XMLMarshallableNode) obj).unmarshal(objscanner);
				objscanner.close();
			} catch (Exception se) {
				// ignore this error
				obj = null;
			}
		}
		// When xmlnode is false, or the bytes could not be parsed as XML, the content is stored as
		// text decoded as UTF-8.
		if (obj == null) {
			obj = bin.toString("UTF-8");
		}
		// Any previous Content is replaced, not appended to.
		eContent = new XMLMarshallableNode("", "Content", "");
		eContent.addContent(obj);
	}

	/**
	 * Create Mail object from binary.
	 *
	 * @param bin binary object
	 */
	public Mail(Binary bin) throws IOException, XMLScanException {
		// The standard name and prefix are used, so only a Mail root in this namespace is
		// expected.
		this(NSURI, LCNAME, PREFIX);
		StreamXMLScanner scanner = StreamXMLScanner.createInstance();
		BinaryBufferInputStream istream = new BinaryBufferInputStream(bin);
		scanner.open(istream);
		// The scanner is advanced to the root start element, because unmarshal starts from a start
		// element.
		scanner.next();
		unmarshal(scanner);
		// The scanner is closed only after a successful unmarshal; a scan exception leaves it
		// open.
		scanner.close();
	}
}
