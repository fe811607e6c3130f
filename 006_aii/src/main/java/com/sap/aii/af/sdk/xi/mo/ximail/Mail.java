/*
 * Converts a mail message between its object form and an XML element that has an optional encoding
 * attribute, a fixed sequence of unqualified header child elements, and a Content element holding
 * arbitrary nodes. The readAttributes/readContent and writeAttributes/writeContent hooks override
 * XMLMarshallableObject, and each pair reads or writes the same fields in the same order. The
 * getters and setters work on those fields directly. getContentAsBinary turns the Content children
 * into bytes using a charset taken from Content_Type, setContentAsBinary turns bytes back into a
 * Content node, and the Binary constructor parses a whole serialized mail.
 */
package com.sap.aii.af.sdk.xi.mo.ximail;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.DatetimeFormatException;
import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableNode;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Locale;

public class Mail
	extends XMLMarshallableObject
{
	/**
	 * Default namespace URI, local name and prefix of the mail element, passed up by the
	 * no-argument and Binary constructors.
	 */
	public final static String NSURI = "http://sap.com/xi/XI/Mail/30";
	public final static String LCNAME = "Mail";
	public final static String PREFIX = "xim";

	/**
	 * Value of the unqualified encoding attribute; it stays null when the attribute is absent, and
	 * then writeAttributes omits it.
	 */
	private String encoding;
	private String subject;
	private String from;
	private String to;
	private String replyTo;
	private String contentType;
	private String contentDescription;
	private String contentDisposition;
	private Datetime date;
	private String messageId;
	private String xMailer;
	/**
	 * Wrapper node named Content; its children are either XMLMarshallableNode instances or other
	 * objects that getContentAsBinary writes out through toString.
	 */
	private XMLMarshallableNode content;
	
	public Mail() {
		this(NSURI, LCNAME, PREFIX);
	}

	public Mail(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}
	
	/**
	 * Walks every attribute but keeps only the one with no namespace and local name encoding; any
	 * other attribute is silently ignored.
	 */
	protected void readAttributes(XMLScanner scanner) throws XMLScanException {
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for(int index = 0;index < attrs.size();index++) {
			String attrNsUri = attrs.getNSURI(index);
			String attrLcName = attrs.getLCName(index);
			String attrValue = attrs.getValue(index);
			if(attrNsUri.equals("") && attrLcName.equals("encoding")) {
				encoding = attrValue;
			}
		}
	}
	
	protected void writeAttributes(XMLWriter writer) throws IOException {
		if(encoding != null)
			writer.attribute("encoding",encoding);
	}
	
	/**
	 * Returns without consuming anything unless the current element is one of the known children.
	 * Each child is checked once, in the fixed order below, so a child that appears out of order
	 * (for example From after Date) or a repeated Subject is not read here. Fields whose element
	 * is missing keep whatever value they already had.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {
		if(scanner.atStartElement("","Subject") ||
       scanner.atStartElement("","From") ||
       scanner.atStartElement("","To") ||
       scanner.atStartElement("","Reply_To") ||
       scanner.atStartElement("","Content_Type") ||
       scanner.atStartElement("","Content_Description") ||
       scanner.atStartElement("","Content_Disposition") ||
       scanner.atStartElement("","Date") ||
       scanner.atStartElement("","Message_ID") ||
       scanner.atStartElement("","X_Mailer") ||
	   scanner.atStartElement("","Content")) {
			if(scanner.atStartElement("","Subject")) {
				// Steps into the element, takes its text as the value and consumes it; the end tag
				// must come next, so nested elements inside a header cause an XMLScanException.
				scanner.next();
				subject = scanner.getValue();
				scanner.takeCharacters();
				if(!scanner.takeEndElement("","Subject"))
					throw new XMLScanException("Unexpected content in {}Subject");
			}
			if(scanner.atStartElement("","From")) {
				scanner.next();
				from = scanner.getValue();
				scanner.takeCharacters();
				if(!scanner.takeEndElement("","From"))
					throw new XMLScanException("Unexpected content in {}From");
			}
			if(scanner.atStartElement("","To")) {
				scanner.next();
				to = scanner.getValue();
				scanner.takeCharacters();
				if(!scanner.takeEndElement("","To"))
					throw new XMLScanException("Unexpected content in {}To");
			}
			if(scanner.atStartElement("","Reply_To")) {
				scanner.next();
				replyTo = scanner.getValue();
				scanner.takeCharacters();
				if(!scanner.takeEndElement("","Reply_To"))
					throw new XMLScanException("Unexpected content in {}Reply_To");
			}
			if(scanner.atStartElement("","Content_Type")) {
				scanner.next();
				contentType = scanner.getValue();
				scanner.takeCharacters();
				if(!scanner.takeEndElement("","Content_Type"))
					throw new XMLScanException("Unexpected content in {}Content_Type");
			}
			if(scanner.atStartElement("","Content_Description")) {
				scanner.next();
				contentDescription = scanner.getValue();
				scanner.takeCharacters();
				if(!scanner.takeEndElement("","Content_Description"))
					throw new XMLScanException("Unexpected content in {}Content_Description");
			}
			if(scanner.atStartElement("","Content_Disposition")) {
				scanner.next();
				contentDisposition = scanner.getValue();
				scanner.takeCharacters();
				if(!scanner.takeEndElement("","Content_Disposition"))
					throw new XMLScanException("Unexpected content in {}Content_Disposition");
			}
			if(scanner.atStartElement("","Date")) {
				scanner.next();
				try {
					// The text must parse as a Datetime; a format error is rethrown as an
					// XMLScanException without the original exception attached.
					date = new Datetime(scanner.getValue());
				} catch(DatetimeFormatException e) {
					throw new XMLScanException("illegal value in {}Date");
				}
				scanner.takeCharacters();
				if(!scanner.takeEndElement("","Date"))
					throw new XMLScanException("Unexpected content in {}Date");
			}
			if(scanner.atStartElement("","Message_ID")) {
				scanner.next();
				messageId = scanner.getValue();
				scanner.takeCharacters();
				if(!scanner.takeEndElement("","Message_ID"))
					throw new XMLScanException("Unexpected content in {}Message_ID");
			}
			if(scanner.atStartElement("","X_Mailer")) {
				scanner.next();
				xMailer = scanner.getValue();
				scanner.takeCharacters();
				if(!scanner.takeEndElement("","X_Mailer"))
					throw new XMLScanException("Unexpected content in {}X_Mailer");
			}
			// Content is read as a generic node that consumes its whole subtree, including its own
			// end tag.
			if(scanner.atStartElement("","Content")) {
				content = new XMLMarshallableNode("","Content","");
				content.unmarshal(scanner);
			}
		}
	}

	/**
	 * Writes the children in the same order readContent expects, skipping null fields, so the
	 * output can be read back. The Content node is always last.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {
		if(subject != null) {
			// If the writer already maps the empty namespace to a non-empty prefix, the element
			// name gets that prefix. needsNs is computed from the length of an empty string and so
			// stays false, which means no xmlns attribute is written here.
			String prefix = writer.mapNamespaceURIToPrefix("");
			boolean needsNs = false;
			if(prefix == null) {
				prefix = "";
				needsNs = "".length() > 0;
			}
			String qName = prefix.length() > 0 ? prefix + ":Subject" : "Subject";
			writer.startElement(qName);
			if(needsNs)
				writer.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns","");
			writer.characters(subject);
			writer.endElement(qName);
		}
		if(from != null) {
			String prefix = writer.mapNamespaceURIToPrefix("");
			boolean needsNs = false;
			if(prefix == null) {
				prefix = "";
				needsNs = "".length() > 0;
			}
			String qName = prefix.length() > 0 ? prefix + ":From" : "From";
			writer.startElement(qName);
			if(needsNs)
				writer.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns","");
			writer.characters(from);
			writer.endElement(qName);
		}
		if(to != null) {
			String prefix = writer.mapNamespaceURIToPrefix("");
			boolean needsNs = false;
			if(prefix == null) {
				prefix = "";
				needsNs = "".length() > 0;
			}
			String qName = prefix.length() > 0 ? prefix + ":To" : "To";
			writer.startElement(qName);
			if(needsNs)
				writer.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns","");
			writer.characters(to);
			writer.endElement(qName);
		}
		if(replyTo != null) {
			String prefix = writer.mapNamespaceURIToPrefix("");
			boolean needsNs = false;
			if(prefix == null) {
				prefix = "";
				needsNs = "".length() > 0;
			}
			String qName = prefix.length() > 0 ? prefix + ":Reply_To" : "Reply_To";
			writer.startElement(qName);
			if(needsNs)
				writer.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns","");
			writer.characters(replyTo);
			writer.endElement(qName);
		}
		if(contentType != null) {
			String prefix = writer.mapNamespaceURIToPrefix("");
			boolean needsNs = false;
			if(prefix == null) {
				prefix = "";
				needsNs = "".length() > 0;
			}
			String qName = prefix.length() > 0 ? prefix + ":Content_Type" : "Content_Type";
			writer.startElement(qName);
			if(needsNs)
				writer.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns","");
			writer.characters(contentType);
			writer.endElement(qName);
		}
		if(contentDescription != null) {
			String prefix = writer.mapNamespaceURIToPrefix("");
			boolean needsNs = false;
			if(prefix == null) {
				prefix = "";
				needsNs = "".length() > 0;
			}
			String qName = prefix.length() > 0 ? prefix + ":Content_Description" : "Content_Description";
			writer.startElement(qName);
			if(needsNs)
				writer.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns","");
			writer.characters(contentDescription);
			writer.endElement(qName);
		}
		if(contentDisposition != null) {
			String prefix = writer.mapNamespaceURIToPrefix("");
			boolean needsNs = false;
			if(prefix == null) {
				prefix = "";
				needsNs = "".length() > 0;
			}
			String qName = prefix.length() > 0 ? prefix + ":Content_Disposition" : "Content_Disposition";
			writer.startElement(qName);
			if(needsNs)
				writer.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns","");
			writer.characters(contentDisposition);
			writer.endElement(qName);
		}
		if(date != null) {
			String prefix = writer.mapNamespaceURIToPrefix("");
			boolean needsNs = false;
			if(prefix == null) {
				prefix = "";
				needsNs = "".length() > 0;
			}
			String qName = prefix.length() > 0 ? prefix + ":Date" : "Date";
			writer.startElement(qName);
			if(needsNs)
				writer.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns","");
			// Written through Datetime.toString; readContent parses it back with the
			// Datetime(String) constructor.
			writer.characters(date.toString());
			writer.endElement(qName);
		}
		if(messageId != null) {
			String prefix = writer.mapNamespaceURIToPrefix("");
			boolean needsNs = false;
			if(prefix == null) {
				prefix = "";
				needsNs = "".length() > 0;
			}
			String qName = prefix.length() > 0 ? prefix + ":Message_ID" : "Message_ID";
			writer.startElement(qName);
			if(needsNs)
				writer.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns","");
			writer.characters(messageId);
			writer.endElement(qName);
		}
		if(xMailer != null) {
			String prefix = writer.mapNamespaceURIToPrefix("");
			boolean needsNs = false;
			if(prefix == null) {
				prefix = "";
				needsNs = "".length() > 0;
			}
			String qName = prefix.length() > 0 ? prefix + ":X_Mailer" : "X_Mailer";
			writer.startElement(qName);
			if(needsNs)
				writer.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns","");
			writer.characters(xMailer);
			writer.endElement(qName);
		}
		// The node marshals itself together with its Content wrapper element.
		if(content != null)
			content.marshal(writer);
	}

	public String getencoding() {
		return encoding;
	}
	
	public void setencoding(String encoding) {
		this.encoding = encoding;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getFrom() {
		return from;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}
	
	public String getTo() {
		return to;
	}
	
	public void setTo(String to) {
		this.to = to;
	}
	
	public String getReply_To() {
		return replyTo;
	}
	
	public void setReply_To(String replyTo) {
		this.replyTo = replyTo;
	}
	
	public String getContent_Type() {
		return contentType;
	}
	
	public void setContent_Type(String contentType) {
		this.contentType = contentType;
	}
	
	public String getContent_Description() {
		return contentDescription;
	}
	
	public void setContent_Description(String contentDescription) {
		this.contentDescription = contentDescription;
	}
	
	public String getContent_Disposition() {
		return contentDisposition;
	}
	
	public void setContent_Disposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}
	
	/**
	 * Holds the parsed Datetime rather than the raw text, so a date set here is written through
	 * its toString form.
	 */
	public Datetime getDate() {
		return date;
	}
	
	public void setDate(Datetime date) {
		this.date = date;
	}
	
	public String getMessage_ID() {
		return messageId;
	}
	
	public void setMessage_ID(String messageId) {
		this.messageId = messageId;
	}
	
	public String getX_Mailer() {
		return xMailer;
	}
	
	public void setX_Mailer(String xMailer) {
		this.xMailer = xMailer;
	}
	
	public XMLMarshallableNode getContent() {
		return content;
	}
	
	public void setContent(XMLMarshallableNode content) {
		this.content = content;
	}
	
	/**
	 * Returns null when there is no content. Otherwise it serializes only the children of the
	 * Content wrapper, not the wrapper itself, using the charset from Content_Type or UTF-8 when
	 * none is found.
	 */
	public Binary getContentAsBinary() throws IOException {
		if(content == null)
			return null;
		String enc = null;
		boolean isxml = false;
		if(contentType != null) {
			// The media type is the part before the first semicolon, trimmed and lowercased; for
			// "text/plain; charset=\"ISO-8859-1\"", sep is 10 and mtype is "text/plain".
			int sep = contentType.indexOf(';');
			String mtype = (sep < 0 ? contentType : contentType.substring(0,sep)).trim().toLowerCase(Locale.ENGLISH);
			// text types: look for a charset parameter, stripping surrounding quotes
			if(mtype.startsWith("text") && sep > 0) {
				// Moves past the semicolon so that each pass of the loop slices one parameter up
				// to the next semicolon or to the end.
				sep++;
				while(true) {
					int nextSep = contentType.indexOf(';',sep);
					// Lowercasing the parameter means the charset name is also lowercased, so the
					// example parameter becomes charset="iso-8859-1" with eq at 7.
					String param = (nextSep < 0 ? contentType.substring(sep) : contentType.substring(sep,nextSep)).trim().toLowerCase(Locale.ENGLISH);
					if(param.startsWith("charset")) {
						int eq = param.indexOf('=');
						if(eq > 0) {
							enc = param.substring(eq + 1).trim();
							if(enc.length() > 1) {
								// Strips enclosing quotes; for "\"iso-8859-1\"" (length 12),
								// startQuote is 1 and endQuote is 2, so substring(1, 11) yields
								// iso-8859-1. A single character such as a lone quote is left
								// unchanged.
								int startQuote = (enc.charAt(0) == '"' || enc.charAt(0) == '\'') ? 1 : 0;
								int endQuote = (enc.charAt(enc.length() - 1) == '"' ||
										enc.charAt(enc.length() - 1) == '\'') ? 2 : 1;
								if(startQuote > 0 || endQuote > 1)
									enc = enc.substring(startQuote,enc.length() + startQuote - endQuote).trim();
							}
						}
						// The loop stops at the first charset parameter even when it has no equals
						// sign, and in that case enc stays null.
						break;
					}
					if(nextSep < 0)
						break;
					sep = nextSep + 1;
				}
			}
			// Treats the content as XML when xml appears after the start of the media type, for
			// example text/xml or application/xml.
			if(mtype.indexOf("xml") > 0)
				isxml = true;
		}
		StreamXMLWriter writer = StreamXMLWriter.createInstance();
		// An XML declaration is written only for XML content that also has an explicit charset.
		writer.setXMLDeclarationMode(isxml && enc != null);
		BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
		// Writes into a memory buffer whose bytes become the returned Binary.
		writer.open(ostream,enc != null ? enc : "UTF-8");
		for(int ci = 0;ci < content.getContentSize();ci++) {
			Object ccnode = content.getContentNode(ci);
			if(ccnode instanceof XMLMarshallableNode)
				((XMLMarshallableNode)ccnode).marshal(writer);
			else {
				// Flushes first so that the writer's buffered markup reaches the stream ahead of
				// these raw bytes and the output keeps the order of the children.
				writer.flush();
				String nodestr = ccnode.toString();
				// Non-node children are written straight to the stream, bypassing the writer. An
				// unknown charset name makes getBytes throw UnsupportedEncodingException, which is
				// an IOException.
				ostream.write(enc == null ? nodestr.getBytes("UTF-8") : nodestr.getBytes(enc));
			}
		}
		writer.flush();
		writer.close();
		return ostream.toBinary();
	}

	/**
	 * Replaces content with a new Content node that holds exactly one child. When xmlnode is set,
	 * the bytes are parsed as a single XML element; on any failure, or when xmlnode is false, the
	 * child is the bytes decoded as UTF-8 text. contentType is not changed.
	 */
	public void setContentAsBinary(Binary bin,boolean xmlnode) throws IOException, XMLScanException {
		Object obj = null;
		if(xmlnode) {
			try {
				StreamXMLScanner objscanner = StreamXMLScanner.createInstance();
				objscanner.open(new BinaryBufferInputStream(bin));
				// Advances the scanner to its first item before the node unmarshals itself.
				objscanner.next();
				obj = new XMLMarshallableNode();
				((XMLMarshallableNode)obj).unmarshal(objscanner);
				objscanner.close();
			}catch(Exception se) {
				obj = null;
			}
		}
		if(obj == null)
			obj = bin.toString("UTF-8");
		content = new XMLMarshallableNode("","Content","");
		content.addContent(obj);
	}

	/**
	 * Builds a mail from serialized bytes by running the inherited unmarshal over the document's
	 * root element. Any scan or IO error propagates to the caller.
	 */
	public Mail(Binary bin) throws IOException, XMLScanException {
		this(NSURI, LCNAME, PREFIX);
		StreamXMLScanner scanner = StreamXMLScanner.createInstance();
		BinaryBufferInputStream istream = new BinaryBufferInputStream(bin);
		scanner.open(istream);
		scanner.next();
		unmarshal(scanner);
		scanner.close();
	}
}
