package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.util.Categories;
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
import java.util.Locale;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The class serves as container for the content of a MIME (Multipurpose Internet Mail Extensions)
 * part. A MIME message typically has one or more parts and an optional header section containing
 * information relevant to the entire message part. Each message part is either a single content
 * type part or a multipart which is passed by a TransportBinding implementation to the MTB layer
 * which will convert the content if dedicated content handlers are available. If no content
 * handler is available then the MTB layer passes the content in the default representation, i.e.,
 * as a {@link Binary} object. If the binding implementation determines that the part does not
 * represent a MessagePart it may pass the content unchanged, i.e., as a {@link Binary} object, to
 * the MTB layer. <br>
 * Parts without a specific content type should be assigned a content type of "application/
 * octet-stream" ([RFC 2046], [RFC 2045]) and treated as being an opaque stream of bytes, unless
 * the recipient knows for sure that they represent data in some recognized format. The exceptions
 * regarding the use of the "7bit" Content-Transfer-Encoding value are described in [RFC 2046]. The
 * text subtype "text/xml" by contrast requires that the content is parsed as XML. <br>
 */
public class Part implements Serializable {
    public final static String VERSION_ID =
            "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/Part.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Used in <code>getKind()</code> for defining the kind of content
     * held by a part containing binary data.
     */
    public final static char KINDBINARY = 'B';

    /**
     * Used in <code>getKind()</code> for defining the kind of content
     * held by a part containing text.
     */
    public final static char KINDTEXT = 'T';

    /**
     * Used in <code>getKind()</code> for defining the kind of content
     * held by a part containing a multipart object.
     */
    public final static char KINDMULTIPART = 'M';

    /**
     * Used in <code>getKind()</code> for defining the kind of content
     * held by a part containing a serializable object.
     */
    public final static char KINDSERIALIZABLE = 'S';

    /*** Used for method tracing */
    private static final String MNREADFROM2 = "readFrom(java.util.Vector header, Binary body)";

    private static final String MNGETCONTENTTYPE = "getContentType()";

    private static final String MNGETDESCRIPTION = "getDescription()";

    private static final String MNGETCONTENT = "getContent()";

    private static final String MNGETHEADER = "getHeader(String name)";

    private static final String MNGETALLHEADERS = "getAllHeaders()";

    private static final String MNSETHEADER = "setHeader(String name, String value)";

    private static final String MNADDHEADER = "addHeader(String name, String value)";

    private static final String MNSETCONTENT = "setContent(String type, String content)";

    private static final String MNSETCONTENT2 = "setContent(String type, Binary content)";

    private static final String MNSETCONTENT3 = "setContent(Multipart content)";

    private static final String MNSETCONTENT4 = "setContent(java.io.Serializable content)";

    private static final String MNSETDESCRIPTION = "setDescription(String descr)";

    private static final String MNGETKIND = "getKind()";

    private static final String MNREMOVEHEADER = "removeHeader(String name)";

    private static final String MNWRITETO = "writeTo(java.io.ByteArrayOutputStream byteStream)";

    private static final String MNWRITETO2 = "writeTo()";

    private static final String MNWRITECONTENTTO = "writeContentTo(java.io.ByteArrayOutputStream byteStream)";

    private static final String MNREADFROM = "readFrom(Binary in)";

    /**
     * A single space as binary.
     */
    private final static Binary binarySpace = new Binary(" ");

    /**
     * Content type of a serialized Java object.
     */
    protected final static String cTypeJSO = "application/x-java-serialized-object";

    protected final static String cTypeMPR = "multipart";

    /**
     * Used in <code>readFrom()</code> for parsing the content-type.
     */
    private final static String cTypeText = "text";

    private final static String cTypeTextXML = "text/xml";

    private final static String cCharset = "charset";

    /** Used for producing location-based trace messages. */
    private static final Location loc = Location.getLocation("com.sap.aii.af.sdk.xi.net.Part");

    /**
     * Used for parsing the content-description in a MIME header.
     */
    protected final static String nameCDescr = "content-description";

    /**
     * Used for writing the content-length in a MIME header.
     */
    protected final static String nameCLength = "content-length";

    /**
     * Used for writing the content-encoding in a MIME header.
     */
    protected final static String nameCEncoding = "content-encoding";

    /**
     * Used for writing the content-transfer-encoding in a MIME header.
     */
    protected final static String nameCTEncoding = "content-transfer-encoding";

    /**
     * Used for parsing the content-type in a MIME header.
     */
    protected final static String nameCType = "content-type";

    /**
     * The content of a part can either be binary, multipart or text or a serializable object.
     * Protected to facilitate access from the subclass Message.
     */
    protected char kind;

    /**
     * Size of the content in bytes.
     */
    protected int length;

    /**
     * Header fields associated with the part. Protected to facilitate access from the subclass
     * Message.
     */
    protected Hashtable headers = new Hashtable();

    /**
     * The Content-Type header field of the MIME header.
     */
    protected HeaderField contentType;

    /**
     * The Content-Description header field of the MIME header.
     */
    protected HeaderField description;

    // optional parameter for contentType "multipart" with value
    // according to RFC 2045, section 5.1.1
    protected String boundary;

    // content encoding gzip or deflate
    protected String contentEncoding;

    // transfer encoding base64 or quoted-printable
    protected String contentTransferEncoding;

    /**
     * The content of the part in different varieties.
     */
    protected String contentText;

    protected Binary contentBinary;

    protected Multipart contentMultiPart;

    protected Serializable contentSerializable;

    /**
     * Sets this part to be of text type with given text as content. The Content-Type header field
     * and Content-Description header field may subsequently be set explicitly via the setHeader(),
     * the Content-Transfer-Encoding and/or Content-Encoding header field may subsequently be set
     * via <code>setContentTransferEncoding()</code> and <code>setContentEncoding()</code>.
     * 
     * @param type
     *            the type/subtype for the new text part, e.g., text/plain;charset=utf-8
     * @param text
     *            the string that represents the content of the new part
     */
    public void setContent(String type, String text) {
        contentText = text;
        kind = KINDTEXT;
        setHeader(nameCType, type);

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNSETCONTENT, "Text content with type {0}",
                    new Object[] {type});
        } else {
            if (loc.beLogged(Severity.DEBUG))
                loc.logT(100, MNSETCONTENT, "Text content with type {0} set",
                        new Object[] {type});
        }
    }

    /**
     * Sets this part to be of binary type with given binary data as content. The Content-Type
     * header field and Content-Description header field may subsequently be set explicitly via the
     * setHeader(), the Content-Transfer-Encoding and/or Content-Encoding header field may
     * subsequently be set via <code>setContentTransferEncoding()</code> and
     * <code>setContentEncoding()</code>.
     * 
     * @param type
     *            the type/subtype for the new binary part, e.g., application/msword
     * @param data
     *            the binary object that represents the content of the new part
     */
    public void setContent(String type, Binary data) {
        contentBinary = data;
        kind = KINDBINARY;
        setHeader(nameCType, type);

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNSETCONTENT2, "Binary content with type {0}",
                    new Object[] {type});
        } else {
            if (loc.beLogged(Severity.DEBUG))
                loc.logT(100, MNSETCONTENT2, "Binary content with type {0} set",
                        new Object[] {type});
        }
    }

    /**
     * Sets this part to contain a multipart object with given content. The Content-Type header
     * field may subsequently be set explicitly via the setHeader().
     * 
     * @param content
     *            The Multipart object with the content to be associated with this part
     */
    public void setContent(Multipart content) {
        contentMultiPart = content;
        kind = KINDMULTIPART;
        setHeader(nameCType, content.getContentType());

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNSETCONTENT3, "Multipart content set");
        }
    }

    /**
     * Sets this part to be a Java serializable object with given object as content. The
     * Content-Type header field may subsequently be set explicitly via the setHeader().
     * 
     * @param content
     *            The Serializable object for the content of this part
     */
    public void setContent(Serializable content) {
        contentSerializable = content;
        kind = KINDSERIALIZABLE;
        setHeader(nameCType, cTypeJSO);

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNSETCONTENT4, "Serializable content set");
        }
    }

    /**
     * Sets the Content-Description header field.
     * 
     * @param descr
     *            a string value describing the content of the part
     */
    public void setDescription(String descr) {
        setHeader(nameCDescr, descr);

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNSETDESCRIPTION, "Description set with value {0}",
                    new Object[] {description.valuesToString()});
        }
    }

    /**
     * Sets the Content-Encoding header field.
     * 
     * @param enc
     *            the kind of encoding for the content of the part, e.g. gzip or deflate
     */
    public void setContentEncoding(String enc) {
        setHeader(nameCEncoding, enc);

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNSETDESCRIPTION, "ContentEncoding set with value {0}",
                    new Object[] {contentEncoding});
        }
    }

    /**
     * Sets the Content-Transfer-Encoding header field.
     * 
     * @param enc
     *            the transfer encoding for the content of the part, e.g. base64 or
     *            quoted-printable
     */
    public void setContentTransferEncoding(String enc) {
        setHeader(nameCTEncoding, enc);

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNSETDESCRIPTION,
                    "ContentTransferEncoding set with value {0}",
                    new Object[] {contentTransferEncoding});
        }
    }

    /**
     * Replaces any existing list of values for a given header field name with a single new value.
     * The name is a standard MIME message part header field such as Content-Length or a non
     * standard one such as MIME-Version. The name parameter is case-insensitive.
     * 
     * @param name
     *            the name of the header (case-insensitive, but note that the name searched for is
     *            in lowercase)
     * @param value
     *            the new value for the header field
     */
    public void setHeader(String name, String value) {
        name = name.toLowerCase(Locale.ENGLISH);

        HeaderField hfield = null;
        hfield = (HeaderField) headers.get(name);

        if (hfield == null) {
            hfield = new HeaderField(name, value);
            headers.put(name, hfield);
        } else {
            hfield.valuesFromString(value);
        }
        if (name.equals(nameCType)) {
            contentType = hfield;
        } else if (name.equals(nameCDescr)) {
            description = hfield;
        } else if (name.equals(nameCTEncoding)) {
            contentTransferEncoding = hfield.valuesToString();
            /** Logging and tracing */
            if (loc.beLogged(Severity.DEBUG)) {
                loc.logT(100, MNREADFROM, "Content-Transfer-Encoding set to {0}",
                        new Object[] {this.contentTransferEncoding});
            }
        } else if (name.equals(nameCEncoding)) {
            contentEncoding = hfield.valuesToString();
            /** Logging and tracing */
            if (loc.beLogged(Severity.DEBUG)) {
                loc.logT(100, MNREADFROM, "Content-Encoding set to {0}",
                        new Object[] {this.contentEncoding});
            }
        }

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNSETHEADER, "Headerfield {0} with value {1} set",
                    new Object[] {hfield.getName(), hfield.valuesToString()});
        }
    }

    /**
     * Returns all MIME header fields associated with the part as an enumeration. There are some
     * type specific header fields that the application may analyze for potential processing
     * errors, see [RFC 2045].
     * 
     * @return all MIME header fields associated with the part, as an enumeration
     */
    public Enumeration getAllHeaders() {
        Enumeration headerElements = headers.elements();

        if (loc.beLogged(Severity.DEBUG)) {
            if (headerElements == null) {
                loc.logT(100, MNGETALLHEADERS, "no HeaderField in this part");
            } else {
                loc.logT(100, MNGETALLHEADERS,
                        "returned enumeration with HeaderField objects");
            }
        }

        return headerElements;
    }

    /**
     * Returns the content of this part as a typed Java object. The object type may be an Binary for
     * binary content, or a String for text content or a Multipart object.
     * 
     * @return Object the content of this part
     */
    public Object getContent() {

        Object content = null;

        switch (kind) {

            case KINDBINARY:
                content = contentBinary;
                break;

            case KINDMULTIPART:
                content = contentMultiPart;
                break;

            case KINDSERIALIZABLE:
                content = contentSerializable;
                break;

            case KINDTEXT:
                content = contentText;
                break;

            default:
        }

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNGETCONTENT, "returned content with kind {0}",
                    new Object[] {new String(new char[] {kind})});
        }

        return content;
    }

    /**
     * Returns the media/sub-type value of the Content-Type header field and all values of any
     * parameters. Mandatory parameters vary for each media type and need to be extracted by the
     * application as needed.
     * 
     * @return Mandatory parameters vary for each media type and need to be extracted by the
     *         application as needed.
     */
    public String getContentType() {
        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNGETCONTENTTYPE,
                    "returned ContentType with value {0}", new Object[] {
                            (contentType == null)
                                    ? null
                                    : contentType
                                            .valuesToString()});
        }

        return (contentType == null) ? null : contentType.valuesToString();
    }

    /**
     * Returns the content description from the Content-Description header field.
     * 
     * @return the content description from the Content-Description header field.
     */
    public String getDescription() {
        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNGETDESCRIPTION,
                    "returned Description with value {0}", new Object[] {
                            (description == null)
                                    ? null
                                    : description
                                            .valuesToString()});
        }

        return (description == null) ? null : description.valuesToString();

    }

    /**
     * Returns the content encoding.
     * 
     * @return the content encoding.
     */
    public String getContentEncoding() {
        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNGETCONTENTTYPE,
                    "returned ContentEncoding with value {0}", new Object[] {contentEncoding});
        }

        return contentEncoding;
    }

    /**
     * Returns the content transfer encoding.
     * 
     * @return the content transfer encoding.
     */
    public String getContentTransferEncoding() {
        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc
                    .logT(100, MNGETCONTENTTYPE,
                            "returned ContentTransferEncoding with value {0}",
                            new Object[] {contentTransferEncoding});
        }

        return contentTransferEncoding;
    }

    /**
     * Returns the values of a MIME header field of the given name.
     * 
     * @param name
     *            the name of the header (case-insensitive)
     * @return Some header field names may have multiple values. In this case, the values are
     *         returned in the order they appear in the message. A scalar header returns an array of
     *         length 1. Returns null if no such header field exists.
     */
    public String[] getHeader(String name) {
        HeaderField hf = null;
        hf = (HeaderField) headers.get(name.toLowerCase(Locale.ENGLISH));

        if (hf == null) {
            /** Logging and tracing */
            if (loc.beLogged(Severity.DEBUG)) {
                loc.logT(100, MNGETHEADER,
                        "no HeaderField with name {0} found", new Object[] {name});
            }

            return null;
        } else {
            /** Logging and tracing */
            if (loc.beLogged(Severity.DEBUG)) {
                loc.logT(100, MNGETHEADER,
                        "HeaderField {0} found with valuers(s)", new Object[] {name,
                                hf.valuesToString()});
            }
        }

        return hf.getValues();

    }

    /**
     * Returns the 'kind' of this Part.
     * 
     * @return the 'kind' of this Part.
     *         <p>
     *         This could be for instance <i>Part.KINDBINARY</i>,
     *         <i>Part.KINDMULTIPART</i>,<i>Part.KINDSERIALIZABLE</i> or <i>Part.KINDTEXT</i>.
     */
    public char getKind() {
        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNGETKIND, "returned kind {0}", new Object[] {new String(new char[] {kind})});
        }

        return kind;
    }

    /**
     * If a header field already exists, appends a new value in a list of values for the given
     * header field name, else adds a new values list.<br>
     * The name parameter is case-insensitive, it is recommended to use setHeader.
     * 
     * @param name
     *            the name of the header
     * @param value
     *            the new value to be added as one of the list of strings for the header field named
     */
    public void addHeader(String name, String value) {
        name = name.toLowerCase(Locale.ENGLISH);
        HeaderField hfield = null;
        hfield = (HeaderField) headers.get(name);

        if (hfield == null) {
            hfield = new HeaderField(name, value);
            headers.put(name, hfield);
        } else {
            hfield.addValue(value);
        }
        if (name.equals(nameCType)) {
            contentType = hfield;
        } else if (name.equals(nameCDescr)) {
            description = hfield;
        } else if (name.equals(nameCTEncoding)) {
            contentTransferEncoding = value.toLowerCase(Locale.ENGLISH);
            /** Logging and tracing */
            if (loc.beLogged(Severity.DEBUG)) {
                loc.logT(100, MNREADFROM, "Content-Transfer-Encoding set to {0}",
                        new Object[] {this.contentTransferEncoding});
            }
        } else if (name.equals(nameCEncoding)) {
            contentEncoding = value.toLowerCase(Locale.ENGLISH);
            /** Logging and tracing */
            if (loc.beLogged(Severity.DEBUG)) {
                loc.logT(100, MNREADFROM, "Content-Encoding set to {0}",
                        new Object[] {this.contentEncoding});
            }
        }

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNADDHEADER, "Headerfield {0} with value {1} appended",
                    new Object[] {hfield.getName(), hfield.valuesToString()});
        }
    }

    /**
     * Parses the MIME header and body lines from given byte stream and sets the attributes
     * accordingly. If the header lines of the part indicate that the Part component will contain
     * multiparts, a MIME multipart is created from the byte stream.
     * 
     * @param in
     *            the input data
     * @exception java.io.IOException
     *                thrown if the part cannot be further streamed
     * @exception TransportException
     *                thrown in case of errors during processing of the information passed from the
     *                transport binding to the MTB layer
     */
    public void readFrom(Binary in) throws IOException, TransportException {
        final String SIGNATURE = "readFrom(Binary)";
        TRACE.entering(SIGNATURE);

        int offset1;
        int offset2 = 0;
        int length;
        int length_header;
        int length_body;

        Binary header;
        Binary body;
        String headerLine;
        HeaderField headerField = null;
        String[] values;
        String ctypeval;
	String startparam = null;
	String typeparam = null;

        // search for MIME header delimiter CRLFCRLF which is just before the content
        offset1 = in.indexOf(new Binary("\r\n\r\n".getBytes()), 0);
        length = in.length();

        length_header = offset1 + 2;
        length_body = length - offset1 - 4;
        body = null;
        headerLine = "";

        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "--- Start parsing the MIME header part ---");
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Header ends at {0}",
                new Object[] {new Integer(length_header)});
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Part ends at {0}", new Object[] {
                new Integer(length)});

        if (offset1 > 0) {
            header = in.substring(0, (offset1 + 2));
        } else {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK, "MIME header lenght = " + offset1);

            throw new TransportException("No MIME header found");
        }

        offset1 = 0;
        boolean foundC = false;

        // Do the reading of the MIME header lines
        while (offset2 < (length_header - 2)) {

            offset2 = header.indexOf(new Binary("\r\n".getBytes()), offset1);
            Binary bsubvalue = header.substring(offset1, offset2);
            headerLine = headerLine + bsubvalue.toString();

            TRACE.debugT(SIGNATURE, Categories.XI_SDK, "reading MIME header line: {0}",
                    new Object[] {bsubvalue.toString()});

            // check for folding of header lines. One line may be broken into several lines
            // if the fold character is at least one space or horizontal tab at the next
            // line position.
            if ((offset2 + 3) < (length_header)) {
                String firstChar = (header.substring((offset2 + 2), (offset2 + 3))).toString();
                if ((firstChar.equals(" ")) || (firstChar.equals("\t"))) {
                    offset1 = offset2 + 3;
                    continue;
                }
            }

            // Inserting the headerfield
            headerField = new HeaderField(headerLine);

            // Parsing some important header fields (Content-Type, Content-Length)
            if (headerField.getName().equals(nameCType)) { // Content-Type field
                foundC = true;
                values = headerField.getValues();
                kind = KINDBINARY;
                for (int i2 = 0; i2 < values.length; i2++) {
                    ctypeval = values[i2].toLowerCase(Locale.ENGLISH);

                    if (ctypeval.indexOf(cTypeText) >= 0) {
                        if (ctypeval.indexOf(cTypeTextXML) < 0) {
                            kind = KINDTEXT;
                        }

                        break;
                    } else if (ctypeval.indexOf(cTypeMPR) >= 0) {
                        kind = KINDMULTIPART;
                        
                        for (int j = 0; j < values.length; j++) {
                            String param = values[j].toLowerCase(Locale.ENGLISH);
                            if (param.indexOf("boundary") >= 0) {
                                boundary = readParam(values[j]);        
                            }
                            else if (param.indexOf("start") >= 0) {
                                startparam = readParam(values[j]);      
                            }
                            else if (param.indexOf("type") >= 0) {      
                                typeparam = readParam(values[j]);
			    }
                        }

                        break;
                    } else if (ctypeval.indexOf(cTypeJSO) >= 0) {
                        kind = KINDSERIALIZABLE;
                        break;
                    }
                }

                headers.put(nameCType, headerField);
                contentType = headerField;

                TRACE.debugT(SIGNATURE, Categories.XI_SDK, "contentType={0}",
                        new Object[] {contentType.valuesToString()});
            } else if (headerField.getName().equals(nameCDescr)) { // description field (don't take
                                                                   // this as id)
                headers.put(nameCDescr, headerField);
                description = headerField;
                TRACE.debugT(SIGNATURE, Categories.XI_SDK, "description={0}",
                        new Object[] {description.valuesToString()});
            } else if (headerField.getName().equals(nameCLength)) {
                TRACE.debugT(SIGNATURE, Categories.XI_SDK, "content-length={0}",
                        new Object[] {headerField.valuesToString()});
            } else if (headerField.getName().equals(nameCTEncoding)) {
                headers.put(nameCTEncoding, headerField);
                contentTransferEncoding = headerField.valuesToString().toLowerCase(Locale.ENGLISH);
                TRACE.debugT(SIGNATURE, Categories.XI_SDK,
                        "Content-Transfer-Encoding set to {0}", new Object[] {
                                contentTransferEncoding});
            } else if (headerField.getName().equals(nameCEncoding)) {
                headers.put(nameCEncoding, headerField);
                contentEncoding = headerField.valuesToString().toLowerCase(Locale.ENGLISH);
                TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Content-Encoding set to {0}",
                        new Object[] {contentEncoding});
            } else {
                headers.put(headerField.getName(), headerField);
                TRACE.debugT(SIGNATURE, Categories.XI_SDK,
                        "Headerfield {0} with value {1} appended", new Object[] {
                                headerField.getName(), headerField.valuesToString()});
            }

            headerLine = "";
            offset1 = offset2 + 2;
        }

        if (!foundC) {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                    "MIME headers content-type not found");
            throw new TransportException("cannot parse the MIME header content-type");
        }

        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "--- Start parsing the MIME body part ---");

        // Starting the parsing of the MIME Body part
        body = in.substring(offset1 + 2, length);
        setContentBytes(body);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Constructs the Part from the given MIME header and body.
     * <p>
     * Constructs a Part whose attributes are set according to the given MIME header and whose
     * Content is the given body.
     * 
     * @param header
     *            the MIME header
     * @param body
     *            the the message body
     * @exception java.io.IOException
     *                thrown if the body cannot be read
     * @exception TransportException
     *                thrown in case of errors during processing of the information passed from the
     *                transport binding to the MTB layer
     */
    public void readFrom(Vector header, Binary body) throws IOException, TransportException {
        HeaderField headerField;
        String[] values;
        Enumeration e = header.elements();

        while (e.hasMoreElements()) {
            headerField = (HeaderField) e.nextElement();

            // Parsing some important header fields (Content-Type, Content-Length)
            if (headerField.getName().equals(nameCType)) { // Content-Type field
                values = headerField.getValues();
                kind = KINDBINARY;
                for (int i2 = 0; i2 < values.length; i2++) {
                    String ctypeval = values[i2].toLowerCase(Locale.ENGLISH);
                    int equalsIndex2 = 0;
                    if (ctypeval.indexOf(cTypeText) >= 0) {
                        if (ctypeval.indexOf(cTypeTextXML) < 0) {
                            kind = KINDTEXT;
                        }
                        break;
                    } else if (ctypeval.indexOf(cTypeMPR) >= 0) {
                        kind = KINDMULTIPART;
                        for (int j = 0; j < values.length; j++) {
                            if (values[j].toLowerCase(Locale.ENGLISH).indexOf("boundary") >= 0) {
                                equalsIndex2 = values[j].indexOf("=");
                                if (equalsIndex2 > 0) {
                                    boundary = values[j].substring(equalsIndex2 + 1).trim();
                                    if (boundary.startsWith("\"")) {
                                        boundary = boundary.substring(1);
									}
                                    if (boundary.endsWith("\"")) {
                                        boundary = boundary.substring(0, boundary.length() - 1);
									}
								}
                                break;
							}
                        }
                        break;
                    } else if (ctypeval.toLowerCase(Locale.ENGLISH)
                            .indexOf(cTypeJSO) >= 0) {
                        kind = KINDSERIALIZABLE;
                        break;
                    }
                }
                headers.put(nameCType, headerField);
                contentType = headerField;

                /** Logging and tracing */
                if (loc.beLogged(Severity.DEBUG)) {
                    loc.logT(100, MNREADFROM2, "kind {0}", new Object[]{ new String(new char[] {kind})});
                    loc.logT(100, MNREADFROM2, "contentType {0}", new Object[]{ contentType.valuesToString() });
                }
            } else if (headerField.getName().equals(nameCDescr)) { // description field (don't take
                                                                   // this as id)
                headers.put(nameCDescr, headerField);
                description = headerField;

                /** Logging and tracing */
                if (loc.beLogged(Severity.DEBUG)) {
                    loc.logT(100, MNREADFROM2, "description {0}", new Object[]{ description.valuesToString()});
                }
            } else if (headerField.getName().equals(nameCLength)) {
                /** Logging and tracing */
                if (loc.beLogged(Severity.DEBUG)) {
                    loc.logT(100, MNREADFROM2, "dropped content-length");
                }
            } else if (headerField.getName().equals(nameCTEncoding)) {
                headers.put(nameCTEncoding, headerField);
                contentTransferEncoding = headerField.valuesToString().toLowerCase(Locale.ENGLISH);
                /** Logging and tracing */
                if (loc.beLogged(Severity.DEBUG)) {
                    loc.logT(100, MNREADFROM, "Content-Transfer-Encoding set to {0}",
                            new Object[] {this.contentTransferEncoding});
                }
            } else if (headerField.getName().equals(nameCEncoding)) {
			headers.put(nameCEncoding, headerField);
			contentEncoding = headerField.valuesToString().toLowerCase(Locale.ENGLISH);
			/** Logging and tracing */
			if (loc.beLogged(Severity.DEBUG)) {
				loc.logT(100, MNREADFROM, "Content-Encoding set to {0}",
						new Object[] {this.contentEncoding});
			}
		} else {
                headers.put(headerField.getName(), headerField);
                /** Logging and tracing */
                if (loc.beLogged(Severity.DEBUG)) {
                    loc.logT(100, MNREADFROM2, "Headerfield {0} with value {1} appended",
                            new Object[] {headerField.getName(), headerField.valuesToString()});
                }
            }
        }

        setContentBytes(body);
    }

    /**
     * Removes a header field from the multipart. The name parameter is case-insensitive.
     * 
     * @param name
     *            The name of the header(s) to be removed.
     */
    public void removeHeader(String name) {
        headers.remove(name.toLowerCase(Locale.ENGLISH));

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNREMOVEHEADER, "Headerfield {0} removed",
                    new Object[] {name.toLowerCase(Locale.ENGLISH)});
        }
    }

    /**
     * Produces the content of the part in a byte array format.
     * 
     * @return byte array with content according to MIME standard.
     * @exception java.io.IOException
     *                thrown if the bytes cannot be written
     * @exception TransportException
     *                thrown in case of errors during processing of the information passed from the
     *                transport binding to the MTB layer
     */
    public byte[] writeContentTo() throws IOException, TransportException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        writeContentTo(byteStream);

        return byteStream.toByteArray();
    }

    /**
     * Writes the contents of this varietiy of the part to the specified byte-array output stream.
     * 
     * @param byteStream
     *            the byte stream to be written to
     * @exception java.io.IOException
     *                thrown if the bytes cannot be written
     * @exception TransportException
     *                thrown in case of errors during processing of the information passed from the
     *                transport binding to the MTB layer
     */
    public void writeContentTo(OutputStream byteStream) throws IOException, TransportException {
        byte data[] = getContentBytes();
        byteStream.write(data);

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG))
            loc.logT(100, MNWRITECONTENTTO,
                    "Content of kind {0} written to stream", new Object[] {
                            new String(new char[] {kind})});

        return;
    }

    /**
     * Parse the contents of this varietiy of the part from the given binary object.
     * 
     * @param bin
     *            the binary object whose bytes are to be parsed
     * @exception java.io.IOException
     *                thrown if the bytes cannot be read
     * @exception TransportException
     *                thrown in case of errors during processing of the information passed from the
     *                transport binding to the MTB layer
     */
    protected void setContentBytes(Binary bin) throws IOException, TransportException {

        if ((contentTransferEncoding != null) && ((contentTransferEncoding.equals("base64"))
                || (contentTransferEncoding.equals("quoted-printable")))) {
            bin = new Binary(bin, contentTransferEncoding);
        }

        // uncompress
        if (contentEncoding != null) {
            InputStream bi = new BinaryBufferInputStream(bin);
            byte[] bibuf = new byte[8192];
            BinaryBufferOutputStream bo = new BinaryBufferOutputStream();

            if ((contentEncoding.equals("gzip")) || (contentEncoding.equals("x-gzip"))) {
                bi = new GZIPInputStream(bi);
            } else if (contentEncoding.equals("deflate")) {
                bi = new InflaterInputStream(bi);
            }

            int len;
            while ((len = bi.read(bibuf)) >= 0) {
                bo.write(bibuf, 0, len);
            }

            // set the decompressed data as binary again
            bin = bo.toBinary();
        }

        switch (kind) {

            case KINDBINARY:
                contentBinary = bin;
                break;

            case KINDMULTIPART:
                contentMultiPart = new Multipart(boundary);
                contentMultiPart.readFrom(bin);
                break;

            case KINDSERIALIZABLE:
                try {
                    ObjectInputStream ois =
                            new ObjectInputStream(new ByteArrayInputStream(bin.getBytes()));
                    // received bytes may build only the value and collection classes of java.lang and java.util
                    ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*"));
                    contentSerializable = (Serializable) ois.readObject();
                } catch (ClassNotFoundException cnf) {
                }

                break;

            case KINDTEXT:
                contentText = bin.toString("UTF-8");

                break;

            default:
        }
    }

    /**
     * Returns the Content of this Part as byte array. If a Content-Encoding (deflate or gzip) or
     * Content-TransferEncoding (base64 or quoted-printable) is set these are used to return the
     * content encoded/compressed in the returned byte array.
     * 
     * @exception java.io.IOException
     *                thrown if the bytes cannot be written
     * @exception TransportException
     *                thrown in case of errors during processing of the information passed from the
     *                transport binding to the MTB layer
     */
    protected byte[] getContentBytes() throws IOException, TransportException {
        byte[] data = null;

        switch (kind) {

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
        }

        // compress
        if (contentEncoding != null) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            if ((contentEncoding.equals("gzip")) || (contentEncoding.equals("x-gzip"))) {
                GZIPOutputStream gzipout = new GZIPOutputStream(bo);
                gzipout.write(data);
                gzipout.finish();
                data = bo.toByteArray();
            } else {
                if (contentEncoding.equals("deflate")) {
                    DeflaterOutputStream deflout = new DeflaterOutputStream(bo);
                    deflout.write(data);
                    deflout.finish();
                    data = bo.toByteArray();
                }
            }
        }

        // encode the data
        if ((contentTransferEncoding != null) && ((contentTransferEncoding.equals("base64"))
                || (contentTransferEncoding.equals("quoted-printable")))) {
            data = (new Binary(data)).getBytes(contentTransferEncoding);
        }

        return data;
    }

    /**
     * Writes the contents of this part to the specified byte-array output stream.
     * 
     * @param byteStream
     *            the byte stream to be written to
     * @exception java.io.IOException
     *                thrown if the bytes cannot be written
     * @exception TransportException
     *                thrown in case of errors during processing of the information passed from the
     *                transport binding to the MTB layer
     */
    public void writeTo(OutputStream byteStream) throws IOException, TransportException {
        byte[] content = getContentBytes();

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG))
            loc.logT(100, MNWRITETO, "length of body: {0}",
                    new Object[] {new Integer(content.length)});

        if ((contentType != null) && (contentType.size() != 0)) {
            byteStream.write((contentType.toString() + "\r\n").getBytes("UTF-8"));
        }

        byteStream.write(("content-length: " + content.length + "\r\n").getBytes("UTF-8"));

        if ((description != null) && (description.size() != 0)) {
            byteStream.write((description.toString() + "\r\n").getBytes("UTF-8"));
        }

        Enumeration e = headers.elements();

        while (e.hasMoreElements()) {
            HeaderField headerField = (HeaderField) e.nextElement();

            String hname = headerField.getName();
            if (!(hname.equals(nameCType) || hname.equals(nameCDescr))) {
                byteStream.write((headerField.toString() + "\r\n").getBytes("UTF-8"));
            }
        }

        byteStream.write("\r\n".getBytes("UTF-8"));
        byteStream.write(content);

        return;
    }

    /**
     * Returns the part in a byte array format.
     * 
     * @return byte array with content according to MIME standard.
     * @exception java.io.IOException
     *                thrown if the bytes cannot be written
     * @exception TransportException
     *                thrown in case of errors during processing of the information passed from the
     *                transport binding to the MTB layer
     */
    public byte[] writeTo() throws IOException, TransportException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        writeTo(byteStream);

        /** Logging and tracing */
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNWRITETO2, "Part written to stream");
        }

        return byteStream.toByteArray();
    }

    /**
     * Read parameter value from a MIME type (content-type) string.
     *
     * @param 	nvpair
	 *         	a string containing a name-value pair (for example, type="text/xml").
	 * @return 	the value of the parameter (without leading or trailing "), or an empty
	 *         	string if a value has not been found in the parameter string.
     */
    private String readParam(String nvpair) {

    	String value = "";

    	int equalsIndex = nvpair.indexOf("=");
       	if (equalsIndex > 0) {
	    	value = nvpair.substring(equalsIndex + 1).trim();
           	if (value.startsWith("\""))
				value = value.substring(1);
			if (value.endsWith("\""))
		    	value = value.substring(0, value.length() - 1);
       	}

       	return value;
    }}
