package com.sap.aii.messaging.net;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferInputStream;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * <code>Part</code> describes a part of a multipart object.
 * A part in turn may consist of subparts. 
 * A part contains headers and a content.
 * This content may consist of binary data, text, 
 * a Java object as a <i>Serializable</i> object or 
 * another multipart object.
 */
public class Part implements Serializable {

	/**
	 * Version information.
	 */
	public final static String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/Part.java#1 $";

	/**
	 * <code>TRACE</code> is the trace object of this class.
	 */
	private final static Trace TRACE = new Trace(VERSION_ID);

	/**
	 * <code>KINDBINARY</code> indicates that the kind of this part is a byte array.
	 */
	public final static char KINDBINARY = 'B';

	/**
	 * <code>KINDMULTIPART</code> indicates that the kind of this part is a multi part container.
	 */
	public final static char KINDMULTIPART = 'M';

	/**
	 * <code>KINDSERIALIZABLE</code> indicates that the kind of this part is a <code>Serializable</code> object.
	 */
	public final static char KINDSERIALIZABLE = 'S';

	/**
	 * <code>KINDTEXT</code> indicates that the kind of this part is a string object.
	 */
	public final static char KINDTEXT = 'T';

	/**
	 * <code>MNADDHEADER</code> is the method name "addHeader(String name, String value)" used by trace calls.
	 */
	private final static String MNADDHEADER = "addHeader(String name, String value)";

	/**
	 * <code>MNGETALLHEADERS</code> is the method name "getAllHeaders()" used by trace calls.
	 */
	private final static String MNGETALLHEADERS = "getAllHeaders()";

	/**
	 * <code>MNGETCONTENT</code> is the method name "getContent()" used by trace calls.
	 */
	private final static String MNGETCONTENT = "getContent()";

	/**
	 * <code>MNGETCONTENTTYPE</code> is the method name "getContentType()" used by trace calls.
	 */
	private final static String MNGETCONTENTTYPE = "getContentType()";

	/**
	 * <code>MNGETDESCRIPTION</code> is the method name "getDescription()" used by trace calls.
	 */
	private final static String MNGETDESCRIPTION = "getDescription()";

	/**
	 * <code>MNGETHEADER</code> is the method name "getHeader(String name)" used by trace calls.
	 */
	private final static String MNGETHEADER = "getHeader(String name)";

	/**
	 * <code>MNGETKIND</code> is the method name "getKind()" used by trace calls.
	 */
	private final static String MNGETKIND = "getKind()";

	/**
	 * <code>MNREADFROM</code> is the method name "readFrom(Binary in)" used by trace calls.
	 */
	private final static String MNREADFROM = "readFrom(Binary in)";

	/**
	 * <code>MNREADFROM2</code> is the method name "readFrom(java.util.Vector header, Binary body)" used by trace calls.
	 */
	private final static String MNREADFROM2 = "readFrom(java.util.Vector header, Binary body)";

	/**
	 * <code>MNREMOVEHEADER</code> is the method name "removeHeader(String name)" used by trace calls.
	 */
	private final static String MNREMOVEHEADER = "removeHeader(String name)";

	/**
	 * <code>MNSETCONTENT</code> is the method name "setContent(String type, String content)" used by trace calls.
	 */
	private final static String MNSETCONTENT = "setContent(String type, String content)";

	/**
	 * <code>MNSETCONTENT2</code> is the method name "setContent(String type, Binary content)" used by trace calls.
	 */
	private final static String MNSETCONTENT2 = "setContent(String type, Binary content)";

	/**
	 * <code>MNSETCONTENT3</code> is the method name "setContent(Multipart content)" used by trace calls.
	 */
	private final static String MNSETCONTENT3 = "setContent(Multipart content)";

	/**
	 * <code>MNSETCONTENT4</code> is the method name "setContent(java.io.Serializable content)" used by trace calls.
	 */
	private final static String MNSETCONTENT4 = "setContent(java.io.Serializable content)";

	/**
	 * <code>MNSETDESCRIPTION</code> is the method name "setDescription(String descr)" used by trace calls.
	 */
	private final static String MNSETDESCRIPTION = "setDescription(String descr)";

	/**
	 * <code>MNSETHEADER</code> is the method name "setHeader(String name, String value)" used by trace calls.
	 */
	private final static String MNSETHEADER = "setHeader(String name, String value)";

	/**
	 * <code>MNWRITECONTENTTO</code> is the method name "writeContentTo(java.io.ByteArrayOutputStream byteStream)" used by trace
	 * calls.
	 */
	private final static String MNWRITECONTENTTO = "writeContentTo(java.io.ByteArrayOutputStream byteStream)";

	/**
	 * <code>MNWRITETO</code> is the method name "writeTo(java.io.ByteArrayOutputStream byteStream)" used by trace calls.
	 */
	private final static String MNWRITETO = "writeTo(java.io.ByteArrayOutputStream byteStream)";

	/**
	 * <code>MNWRITETO2</code> is the method name "writeTo()" used by trace calls.
	 */
	private final static String MNWRITETO2 = "writeTo()";

	/**
	 * <code>binarySpace</code> constant for space at the begin of a mime line
	 */
	private final static Binary binarySpace = new Binary(" ");

	/**
	 * <code>cTypeJSO</code> is the contentType application/x-java-serialized-object
	 */
	private final static String cTypeJSO = "application/x-java-serialized-object";

	/**
	 * <code>cTypeMPR</code> is the contentType String multipart
	 */
	private final static String cTypeMPR = "multipart";

	/**
	 * <code>cTypeText</code> is the contentType String text
	 */
	private final static String cTypeText = "text";

	/**
	 * <code>cTypeTextXML</code> is the contentType String text/xml
	 */
	private final static String cTypeTextXML = "text/xml";

	/**
	 * <code>cCharset</code> is the Charset key in a content type header
	 */
	private final static String cCharset = "charset";

	/**
	 * <code>loc</code> is the Location object for this class.
	 */
	private final static Location loc = Location.getLocation("com.sap.aii.messaging.net.Part");

	/**
	 * <code>nameCDescr</code> is the name String of the content-description field
	 */
	private final static String nameCDescr = "content-description";

	/**
	 * <code>nameCLength</code> is the name String of the content-length field
	 */
	private final static String nameCLength = "content-length";

	/**
	 * <code>nameCEncoding</code> is the name String of the content-encoding field
	 */
	private final static String nameCEncoding = "content-encoding";

	/**
	 * <code>nameCTEncoding</code> is the name String of the content-transfer-encoding field
	 */
	private final static String nameCTEncoding = "content-transfer-encoding";

	/**
	 * <code>nameCType</code> is the name String of the content-type field
	 */
	private final static String nameCType = "content-type";

	/**
	 * <code>contentBinary</code> is the content - binary
	 */
	protected Binary contentBinary;

	/**
	 * <code>contentMultiPart</code> is the content - multipart
	 */
	protected Multipart contentMultiPart;

	/**
	 * <code>contentSerializable</code> is the content - serializable
	 */
	protected Serializable contentSerializable;

	/**
	 * <code>contentText</code> is the content - text
	 */
	protected String contentText;

	/**
	 * <code>contentType</code> is the headerfield content-type
	 */
	protected HeaderField contentType;

	/**
	 * <code>description</code> is the headerfield content-description
	 */
	protected HeaderField description;

	/**
	 * <code>headers</code> is the list of headerfields
	 */
	protected Hashtable headers;

	/**
	 * <code>kind</code> is the kind of this part
	 */
	protected char kind;

	/**
	 * <code>length</code> is the length of the content
	 */
	protected int length;

	/**
	 * <code>boundary</code> is the boundery for a mime multipart part 
	 */
	protected String boundary;

	/**
	 * <code>contentTransferEncoding</code> is the headerfield content-transfer-encoding
	 */
	protected String contentTransferEncoding;

	/**
	 * <code>contentEncoding</code> is the headerfield content-encoding
	 */
	protected String contentEncoding;

	/**
	 * Constructs a (sub) part with empty MIME headers.
	 */
	public Part() {
		headers = new Hashtable();
	}

	/**
	 * Sets the content of this part, with a content type and a String (only text content is allowed).
	 * 
	 * @param type
	 *            is the type of the content as a MIME type (in the format type/sub)
	 * @param content
	 *            is the content as a String
	 */
	public void setContent(String type, String content) {
		this.contentText = content;
		this.kind = Part.KINDTEXT;
		setHeader(Part.nameCType, type);
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNSETCONTENT, "Text content with type {0}", new Object[] { type });
		}
		else if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNSETCONTENT, "Text content with type {0} set", new Object[] { type });
		}
	}

	/**
	 * Sets the content of this part, with a content type and a Binary (only binary content is allowed).
	 * 
	 * @param type
	 *            is the type of the content as a MIME type (in the format type/sub)
	 * @param content
	 *            is the content as a Binary object
	 */
	public void setContent(String type, Binary content) {
		this.contentBinary = content;
		this.kind = Part.KINDBINARY;
		setHeader(Part.nameCType, type);
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNSETCONTENT2, "Binary content with type {0}", new Object[] { type });
		}
		else if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNSETCONTENT2, "Binary content with type {0} set", new Object[] { type });
		}
	}

	/**
	 * Sets the content of this part with a multipart content (a multi part message).
	 * 
	 * @param content
	 *            is the content as a <code>Multipart</code> object.
	 */
	public void setContent(Multipart content) {
		this.contentMultiPart = content;
		this.kind = Part.KINDMULTIPART;
		setHeader(Part.nameCType, content.getContentType());
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNSETCONTENT3, "Multipart content set");

		}
	}

	/**
	 * Sets the content of this part as <code>Serializable</code> object.
	 * 
	 * @param content
	 *            is the <code>Serializable</code> object to set.
	 */
	public void setContent(Serializable content) {
		this.contentSerializable = content;
		this.kind = Part.KINDSERIALIZABLE;
		setHeader(Part.nameCType, Part.cTypeJSO);
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNSETCONTENT4, "Serializable content set");
		}
	}

	/**
	 * Sets the description header of this part.
	 * 
	 * @param descr
	 *            is the value of the description (header) to set.
	 */
	public void setDescription(String descr) {
		setHeader(Part.nameCDescr, descr);
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNSETDESCRIPTION, "Description set with value {0}", new Object[] { this.description.valuesToString() });
		}
	}

	/**
	 * Sets the content-encoding header of this part.
	 * 
	 * @param enc
	 *            is the value of the content encoding to set.
	 */
	public void setContentEncoding(String enc) {
		setHeader(Part.nameCEncoding, enc);
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNSETDESCRIPTION, "ContentEncoding set with value {0}", new Object[] { this.contentEncoding });
		}
	}

	/**
	 * Sets the transfer-encoding header of this part.
	 * 
	 * @param enc
	 *            is the value of the transfer encoding to set.
	 */
	public void setContentTransferEncoding(String enc) {
		setHeader(Part.nameCTEncoding, enc);
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNSETDESCRIPTION, "ContentTransferEncoding set with value {0}", new Object[] { this.contentTransferEncoding });
		}
	}

	/**
	 * Sets a generic MIME header value. If there is already an header field with the name, the previous value will be replaced.
	 * 
	 * @param name
	 *            is the header field name
	 * @param value
	 *            is the value of the field
	 */
	public void setHeader(String name, String value) {
		name = name.toLowerCase();
		HeaderField hfield = (HeaderField) headers.get(name);
		if (hfield == null) {
			hfield = new HeaderField(name, value);
			headers.put(name, hfield);
		}
		else {
			hfield.valuesFromString(value);
		}
		if (name.equals(Part.nameCType)) {
			this.contentType = hfield;
		}
		else if (name.equals(Part.nameCDescr)) {
			this.description = hfield;
		}
		else if (name.equals(Part.nameCTEncoding)) {
			this.contentTransferEncoding = hfield.valuesToString();
			if (loc.beLogged(Severity.DEBUG)) {
				loc.logT(100, Part.MNREADFROM, "Content-Transfer-Encoding set to {0}", new Object[] { this.contentTransferEncoding });
			}
		}
		else if (name.equals(Part.nameCEncoding)) {
			this.contentEncoding = hfield.valuesToString();
			if (loc.beLogged(Severity.DEBUG)) {
				loc.logT(100, Part.MNREADFROM, "Content-Encoding set to {0}", new Object[] { this.contentEncoding });
			}
		}
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNSETHEADER, "Headerfield {0} with value {1} set", new Object[] { hfield.getName(),
					hfield.valuesToString() });
		}
	}

	/**
	 * Returns an enumeration of all MIME header fields. Each
	 * <code>HeaderField</code> object contains the name of the header field and a list of (single or multiple) values.
	 * 
	 * @return an enumeration of all HeaderField objects of this part
	 */
	public Enumeration getAllHeaders() {
		Enumeration headerEnum = headers.elements();
		if (loc.beLogged(Severity.DEBUG)) {
			if (headerEnum == null) {
				loc.logT(100, Part.MNGETALLHEADERS, "no HeaderField in this part");
			}
			else {
				loc.logT(100, Part.MNGETALLHEADERS, "returned enumeration with HeaderField objects");
			}
		}
		return headerEnum;

	}

	/**
	 * Returns the content of this part. The kind of object returned depends whether the content is binary, text, serializable or
	 * multipart.
	 * 
	 * 
	 * 
	 * @return the content of this part, all content is returned as object.
	 */
	public Object getContent() {
		Object content = null;
		switch (this.kind) {
			case KINDBINARY:
				content = this.contentBinary;
				break;

			case KINDMULTIPART:
				content = this.contentMultiPart;
				break;

			case KINDSERIALIZABLE:
				content = this.contentSerializable;
				break;

			case KINDTEXT:
				content = this.contentText;
				break;

			default:
				break;
		}
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNGETCONTENT, "returned content with kind {0}", new Object[] { new String(new char[] { this.kind }) });
		}
		return content;
	}

	/**
	 * Returns the content type of the content as MIME type.
	 * 
	 * @return the MIME content type of this part.
	 */
	public String getContentType() {
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNGETCONTENTTYPE, "returned ContentType with value {0}",
					new Object[] { (this.contentType == null) ? null : this.contentType.valuesToString() });
		}
		return (this.contentType == null) ? null : this.contentType.valuesToString();
	}

	/**
	 * Returns the description of this part
	 * 
	 * @return the description of this part
	 */
	public String getDescription() {
		if (loc.beLogged(Severity.DEBUG)) {
			loc
					.logT(100, Part.MNGETDESCRIPTION, "returned Description with value {0}", new Object[] { (this.description == null) ? null
							: this.description.valuesToString() });
		}
		return (this.description == null) ? null : this.description.valuesToString();
	}

	/**
	 * Returns the content encoding of this part
	 * 
	 * @return the content encoding of this part
	 */
	public String getContentEncoding() {
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNGETCONTENTTYPE, "returned ContentEncoding with value {0}", new Object[] { this.contentEncoding });
		}
		return this.contentEncoding;
	}

	/**
	 * Returns the content transfer encoding of this part
	 * 
	 * @return the content transfer encoding of this part
	 */
	public String getContentTransferEncoding() {
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNGETCONTENTTYPE, "returned ContentTransferEncoding with value {0}",
					new Object[] { this.contentTransferEncoding });
		}
		return this.contentTransferEncoding;
	}

	/**
	 * Returns a MIME header with the given name. If there is no header field with the requested name
	 * NULL will be returned.
	 * 
	 * @param name
	 *            is the name of the header field to be searched for.
	 * @return the content of the MIME header field.
	 */
	public String[] getHeader(String name) {
		HeaderField hf = (HeaderField) headers.get(name.toLowerCase());
		if (hf == null) {
			if (loc.beLogged(Severity.DEBUG)) {
				loc.logT(100, Part.MNGETHEADER, "no HeaderField with name {0} found", new Object[] { name });
			}
			return null;
		}
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNGETHEADER, "HeaderField {0} found with valuers(s)", new Object[] { name, hf.valuesToString() });
		}
		return hf.getValues();
	}

	/**
	 * Returns the type of the content.
	 * 
	 * @return the kind of the content object.
	 */
	public char getKind() {
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNGETKIND, "returned kind {0}", new Object[] { new String(new char[] { this.kind }) });
		}
		return this.kind;
	}

	/**
	 * Adds a generic MIME header value. If there is already an header field with the name, the new value will be appended to the existing
	 * values.
	 * 
	 * @param name
	 *            is the header field name
	 * @param value
	 *            is the value of the field
	 */
	public void addHeader(String name, String value) {
		name = name.toLowerCase();
		HeaderField hfield = (HeaderField) headers.get(name);
		if (hfield == null) {
			hfield = new HeaderField(name, value);
			headers.put(name, hfield);
		}
		else {
			hfield.addValue(value);
		}
		if (name.equals(Part.nameCType)) {
			this.contentType = hfield;
		}
		else if (name.equals(Part.nameCDescr)) {
			this.description = hfield;
		}
		else if (name.equals(Part.nameCTEncoding)) {
			this.contentTransferEncoding = value.toLowerCase();
			if (loc.beLogged(Severity.DEBUG)) {
				loc.logT(100, Part.MNREADFROM, "Content-Transfer-Encoding set to {0}", new Object[] { this.contentTransferEncoding });
			}
		}
		else if (name.equals(Part.nameCEncoding)) {
			this.contentEncoding = value.toLowerCase();
			if (loc.beLogged(Severity.DEBUG)) {
				loc.logT(100, Part.MNREADFROM, "Content-Encoding set to {0}", new Object[] { this.contentEncoding });
			}
		}
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNADDHEADER, "Headerfield {0} with value {1} appended", new Object[] { hfield.getName(),
					hfield.valuesToString() });
		}
	}

	/**
	 * Reads the part (and subparts) from a binary object.
	 * 
	 * @param in
	 *            is the binary object to read the part from.
	 * @exception IOException
	 *                if any exception occurs.
	 * @exception TransportException
	 *                if any exception occurs.
	 */
	public void readFrom(Binary in)
			throws IOException, TransportException {
		final String SIGNATURE = "readFrom(Binary)";
		TRACE.entering(SIGNATURE);
		String startparam = null;
		String typeparam = null;
		int offset1 = in.indexOf(new Binary("\r\n\r\n".getBytes()), 0);
		int offset2 = 0;
		int length = in.length();
		int length_header = offset1 + 2;
		int length_body = length - offset1 - 4;
		Binary body = null;
		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "--- Start parsing the MIME header part ---");
		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Header ends at {0}", new Object[] { new Integer(length_header) });
		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Part ends at {0}", new Object[] { new Integer(length) });
		if (offset1 <= 0) {
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, (new StringBuffer()).append("MIME header lenght = ").append(offset1).toString());
			throw new TransportException("No MIME header found");
		}
		Binary header = in.substring(0, offset1 + 2);
		String headerLine = "";
		HeaderField headerField = null;
		offset1 = 0;
		boolean foundC = false;
		while (offset2 < length_header - 2) {
			// read next line of mime header
			offset2 = header.indexOf(new Binary("\r\n".getBytes()), offset1);
			Binary bsubvalue = header.substring(offset1, offset2);
			headerLine = (new StringBuffer()).append(headerLine).append(bsubvalue.toString()).toString();
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "reading MIME header line: {0}", new Object[] { bsubvalue.toString() });
			// check if there is a next line
			if (offset2 + 3 < length_header) {
				String firstChar = header.substring(offset2 + 2, offset2 + 3).toString();
				// check if the next line is a continuatin line
				if (firstChar.equals(" ") || firstChar.equals("\t")) {
					// goto next line
					offset1 = offset2 + 3;
					continue;
				}
			}
			// read field value from line
			headerField = new HeaderField(headerLine);
			if (headerField.getName().equals(Part.nameCType)) {
				foundC = true;
				String[] strtab = headerField.getValues();
				this.kind = KINDBINARY;
				for (int i = 0; i < strtab.length; i++) {
					String ctypeval = strtab[i].toLowerCase();
					if (ctypeval.indexOf(Part.cTypeText) >= 0) {
						// text content is kept as binary
						break;
					}
					else if (ctypeval.indexOf(Part.cTypeMPR) >= 0) {
						this.kind = KINDMULTIPART;
						// look for the boundary
						for (int j = 0; j < strtab.length; j++) {
							String param = strtab[j].toLowerCase();
							if (param.indexOf("boundary") >= 0) {
								this.boundary = readParam(strtab[j]);
							}
							else if (param.indexOf("start") >= 0) {
								startparam = readParam(strtab[j]);
							}
							else if (param.indexOf("type") >= 0) {
								typeparam = readParam(strtab[j]);
							}
						}
						break;
					}
					else if (ctypeval.indexOf(Part.cTypeJSO) >= 0) {
						this.kind = KINDSERIALIZABLE;
						break;
					}
				}
				this.headers.put(Part.nameCType, headerField);
				this.contentType = headerField;
				TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "contentType={0}", new Object[] { this.contentType.valuesToString() });
			}
			else if (headerField.getName().equals(Part.nameCDescr)) {
				this.headers.put(Part.nameCDescr, headerField);
				this.description = headerField;
				TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "description={0}", new Object[] { this.description.valuesToString() });
			}
			else if (headerField.getName().equals(Part.nameCLength)) {
				TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "content-length={0}", new Object[] { headerField.valuesToString() });
			}
			else if (headerField.getName().equals(Part.nameCTEncoding)) {
				this.headers.put(Part.nameCTEncoding, headerField);
				this.contentTransferEncoding = headerField.valuesToString().toLowerCase();
				TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Content-Transfer-Encoding set to {0}", new Object[] {
						this.contentTransferEncoding });
			}
			else if (headerField.getName().equals(Part.nameCEncoding)) {
				this.headers.put(Part.nameCEncoding, headerField);
				this.contentEncoding = headerField.valuesToString().toLowerCase();
				TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Content-Encoding set to {0}", new Object[] { this.contentEncoding });
			}
			else {
				this.headers.put(headerField.getName(), headerField);
				TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Headerfield {0} with value {1} appended", new Object[] {
						headerField.getName(), headerField.valuesToString() });
			}
			headerLine = "";
			offset1 = offset2 + 2;
		}
		if (!foundC) {
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "MIME headers content-type not found");
			throw new TransportException("cannot parse the MIME header content-type");
		}
		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "--- Start parsing the MIME body part ---");
		body = in.substring(offset1 + 2, length);
		setContentBytes(body);
		TRACE.exiting(SIGNATURE);
		return;
	}

	/**
	 * Reads the part (and subparts) from header an body objects
	 * 
	 * @param header
	 *            are the headers of the object to read the part from.
	 * @param body
	 *            is the body of the object to read the part from.
	 * @exception IOException
	 *                if any exception occurs.
	 * @exception TransportException
	 *                if any exception occurs.
	 */
	public void readFrom(Vector header, Binary body)
			throws IOException, TransportException {
		Enumeration e = header.elements();
		while (e.hasMoreElements()) {
			HeaderField headerField = (HeaderField) e.nextElement();
			if (headerField.getName().equals(Part.nameCType)) {
				String[] strtab = headerField.getValues();
				this.kind = KINDBINARY;
				for (int i = 0; i < strtab.length; i++) {
					String ctypeval = strtab[i].toLowerCase();
					if (ctypeval.indexOf(Part.cTypeText) >= 0) {
						// text content is kept as binary
						break;
					}
					else if (ctypeval.indexOf(Part.cTypeMPR) >= 0) {
						this.kind = KINDMULTIPART;
						// look for the boundary
						for (int j = 0; j < strtab.length; j++) {
							if (strtab[j].toLowerCase().indexOf("boundary") >= 0) {
								int i1 = strtab[j].indexOf("=");
								if (i1 > 0) {
									this.boundary = strtab[j].substring(i1 + 1).trim();
									if (this.boundary.startsWith("\"")) {
										this.boundary = this.boundary.substring(1);
									}
									if (this.boundary.endsWith("\"")) {
										this.boundary = this.boundary.substring(0, this.boundary.length() - 1);
									}
								}
								break;
							}
						}
						break;
					}
					else if (ctypeval.toLowerCase().indexOf(Part.cTypeJSO) >= 0) {
						this.kind = KINDSERIALIZABLE;
						break;
					}
				}
				this.headers.put(Part.nameCType, headerField);
				this.contentType = headerField;
				if (loc.beLogged(Severity.DEBUG)) {
					loc.logT(100, Part.MNREADFROM2, "kind {0}", new Object[] { new String(new char[] { this.kind }) });
					loc.logT(100, Part.MNREADFROM2, "contentType {0}", new Object[] { this.contentType.valuesToString() });
				}
			}
			else if (headerField.getName().equals(Part.nameCDescr)) {
				this.headers.put(Part.nameCDescr, headerField);
				this.description = headerField;
				if (loc.beLogged(Severity.DEBUG)) {
					loc.logT(100, Part.MNREADFROM2, "description {0}", new Object[] { this.description.valuesToString() });
				}
			}
			else if (headerField.getName().equals(Part.nameCLength)) {
				if (loc.beLogged(Severity.DEBUG)) {
					loc.logT(100, Part.MNREADFROM2, "dropped content-length");
				}
			}
			else if (headerField.getName().equals(Part.nameCTEncoding)) {
				this.headers.put(Part.nameCTEncoding, headerField);
				this.contentTransferEncoding = headerField.valuesToString().toLowerCase();
				if (loc.beLogged(Severity.DEBUG)) {
					loc.logT(100, Part.MNREADFROM, "Content-Transfer-Encoding set to {0}", new Object[] {
							this.contentTransferEncoding });
				}
			}
			else if (headerField.getName().equals(Part.nameCEncoding)) {
				this.headers.put(Part.nameCEncoding, headerField);
				this.contentEncoding = headerField.valuesToString().toLowerCase();
				if (loc.beLogged(Severity.DEBUG)) {
					loc.logT(100, Part.MNREADFROM, "Content-Encoding set to {0}", new Object[] { this.contentEncoding });
				}
			}
			else {
				this.headers.put(headerField.getName(), headerField);
				if (loc.beLogged(Severity.DEBUG)) {
					loc.logT(100, Part.MNREADFROM2, "Headerfield {0} with value {1} appended", new Object[] { headerField
							.getName(), headerField.valuesToString() });
				}
			}
		}
		setContentBytes(body);
	}

	/**
	 * Removes a MIME header field (with all its values) from this part.
	 * 
	 * @param name
	 *            is the name of the header field must be removed.
	 */
	public void removeHeader(String name) {
		headers.remove(name.toLowerCase());
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNREMOVEHEADER, "Headerfield {0} removed", new Object[] { name.toLowerCase() });
		}
	}

	/**
	 * Writes the content of the part to a byte array.
	 * 
	 * @return the byte array representation of the content.
	 * @exception IOException
	 *                if any exception occurs.
	 * @exception TransportException
	 *                if any exception occurs.
	 */
	public byte[] writeContentTo()
			throws IOException, TransportException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		writeContentTo(byteStream);
		return byteStream.toByteArray();
	}

	/**
	 * Writes the content of the part to a stream.
	 * 
	 * @param byteStream
	 *            is the stream to write the content to.
	 * @exception IOException
	 *                if any exception occurs.
	 * @exception TransportException
	 *                if any exception occurs.
	 */
	public void writeContentTo(OutputStream byteStream)
			throws IOException, TransportException {
		byte[] data = getContentBytes();
		byteStream.write(data);
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNWRITECONTENTTO, "Content of kind {0} written to stream", new Object[] { new String(new char[] {
					this.kind }) });
		}
	}
	
  	/**
	 * Sets the content of this part with a Binary object for raw mime content
	 * 
	 * @param bin the raw content as a Binary object
	 */
	protected void setContentBytes(Binary bin) throws IOException, TransportException {
		// first apply transfer encoding
		if (this.contentTransferEncoding != null 
					&& (this.contentTransferEncoding.equals("base64")
						|| this.contentTransferEncoding.equals("quoted-printable"))) {

				// decode the mime content with quotd-printable or base64
				bin = new Binary(bin, this.contentTransferEncoding);
		}
		
		// apply the compression
		if (this.contentEncoding != null) {
			InputStream bi = new BinaryBufferInputStream(bin);
			byte[] bibuf = new byte[8192];
			BinaryBufferOutputStream bo = new BinaryBufferOutputStream();
			if (this.contentEncoding.equals("gzip") || this.contentEncoding.equals("x-gzip")) {
				bi = new GZIPInputStream(bi);
			}
			else if (this.contentEncoding.equals("deflate")) {
				bi = new InflaterInputStream(bi);
			}
			int len;
			while ((len = bi.read(bibuf)) >= 0) {
				bo.write(bibuf, 0, len);
			}
			bin = bo.toBinary();
		}

		// load the content to the right object
		switch (this.kind) {
			case KINDBINARY:
				this.contentBinary = bin;
				break;

			case KINDMULTIPART:
				this.contentMultiPart = new Multipart(this.boundary);
				this.contentMultiPart.readFrom(bin);
				break;

			case KINDSERIALIZABLE:
				try {
					ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bin.getBytes()));
					// received bytes may build only the value and collection classes of java.lang and java.util
					ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*"));
					this.contentSerializable = (Serializable) ois.readObject();
				}
				catch (ClassNotFoundException e) {}
				break;

			case KINDTEXT:
				this.contentText = bin.toString("UTF-8");
				break;

			default:
				break;
		}

	}

	/**
	 * Reads the content as byte array from all kind of content objects
	 * 
	 * @return the byte array of the content
	 * @exception IOException
	 *                if any exception occurs.
	 * @exception TransportException
	 *                if any exception occurs.
	 */
	protected byte[] getContentBytes()
			throws IOException, TransportException {
		byte[] data = null;
		switch (this.kind) {
			case KINDBINARY:
				data = this.contentBinary.getBytes();
				break;

			case KINDMULTIPART:
				data = this.contentMultiPart.writeTo().getBytes();
				break;

			case KINDSERIALIZABLE:
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bo);
				oos.writeObject(this.contentSerializable);
				oos.flush();
				data = bo.toByteArray();
				break;

			case KINDTEXT:
				data = this.contentText.getBytes("UTF-8");
				break;

			default:
				break;
		}

		// apply the compression - if necessary
		if (this.contentEncoding != null) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			if (this.contentEncoding.equals("gzip") || this.contentEncoding.equals("x-gzip")) {
				GZIPOutputStream gzipout = new GZIPOutputStream(bo);
				gzipout.write(data);
				gzipout.finish();
				data = bo.toByteArray();
			}
			else if (this.contentEncoding.equals("deflate")) {
				DeflaterOutputStream deflout = new DeflaterOutputStream(bo);
				deflout.write(data);
				deflout.finish();
				data = bo.toByteArray();
			}
		}

		// apply the transfer encoding
		if (this.contentTransferEncoding != null 
					&& (this.contentTransferEncoding.equals("base64") 
					|| this.contentTransferEncoding.equals("quoted-printable"))) {

			// encode the mime content with quotd-printable or base64
			data = (new Binary(data)).getBytes(this.contentTransferEncoding);
		}
		return data;
	}

	/**
	 * Writes the part to a stream.
	 * 
	 * @param byteStream
	 *            is the stream to write the object to.
	 * @exception IOException
	 *                if any exception occurs.
	 * @exception TransportException
	 *                if any exception occurs.
	 */
	public void writeTo(OutputStream byteStream)
			throws IOException, TransportException {
		byte[] xcontent = getContentBytes();
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNWRITETO, "length of body: {0}", new Object[] { new Integer(xcontent.length) });
		}
		if (this.contentType != null && this.contentType.size() != 0) {
			byteStream.write((new StringBuffer()).append(this.contentType.toString()).append("\r\n").toString().getBytes("UTF-8"));
		}
		byteStream.write((new StringBuffer()).append(nameCLength).append(": ").append(xcontent.length).append("\r\n").toString().getBytes("UTF-8"));
		if (this.description != null && this.description.size() != 0) {
			byteStream.write((new StringBuffer()).append(this.description.toString()).append("\r\n").toString().getBytes("UTF-8"));
		}
		Enumeration e = this.headers.elements();
		while (e.hasMoreElements()) {
			HeaderField headerField = (HeaderField) e.nextElement();
			String hname = headerField.getName();
			if (!hname.equals(nameCType) && !hname.equals(nameCDescr)) {
				byteStream.write((new StringBuffer()).append(headerField.toString()).append("\r\n").toString().getBytes("UTF-8"));
			}
		}
		byteStream.write("\r\n".getBytes("UTF-8"));
		byteStream.write(xcontent);
	}

	/**
	 * Writes the part to a byte array.
	 * 
	 * @return the byte array representation of the part.
	 * @exception IOException
	 *                if any exception occurs.
	 * @exception TransportException
	 *                if any exception occurs.
	 */
	public byte[] writeTo()
			throws IOException, TransportException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		writeTo(byteStream);
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, Part.MNWRITETO2, "Part written to stream");
		}
		return byteStream.toByteArray();
	}

	/**
	 * read a parameter from content type field
	 */
	private String readParam(String nvpair) {
		String value = "";

		// strip name and value
		int i1 = nvpair.indexOf("=");
		if (i1 > 0) {
			value = nvpair.substring(i1 + 1).trim();

			// remove quotes
			if (value.startsWith("\"")) {
				value = value.substring(1);
			}
			if (value.endsWith("\"")) {
				value = value.substring(0, value.length() - 1);
			}
		}
		return value;
	}
}
