package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.util.Categories;
import com.sap.aii.messaging.util.PayloadType;
import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * This class represents the Payload element of the XI Message Manifest.
 */
public class XMBPayloadReference implements XMLMarshallable, Serializable {
    /**
     * Version ID of this class
     */
    public final static String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/XMBPayloadReference.java#1 $";
    /**
     * Location for tracing
     */
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * Constant for <i>xlink:type</i> attribute
     */
    private final static String xlinktype = "simple";
    /**
     * Namespace name
     */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    /**
     * Local name
     */
    public static final String LCNAME = "Payload";
    /**
     * SOAP namespace name
     */
    public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * Xlink namespace name
     */
    private static final String XLINK_NSURI = "http://www.w3.org/1999/xlink";
    /**
     * Error message - Unexpected content in attribute
     */
    private static final String UNEXP_ATTR = "Unexpected content in attribute ";
    /**
     * Error message - Unexpected content in element <sap:Manifest><sap:Payload>
     */
    private static final String UNEXP_CONTENT = "Unexpected content in element <sap:Manifest><sap:Payload>";
    /**
     * Error message - Unexpected content before end element </sap:Payload>
     */
    private static final String UNEXP_CONTENT_END = "Unexpected content before end element </sap:Payload>";
    /**
     * Error message - Missing mandatory element <sap:Manifest><sap:Payload>
     */
    private static final String MISSING_ELEMENT = "Missing mandatory element <sap:Manifest><sap:Payload>";
    /**
     * <i>xlink:href</i> attribute
     */
    private String xlinkhref;
    /**
     * Document name or payload name
     */
    private String payloadName;
    /**
     * Payload description
     */
    private String payloadDescription;
    /**
     * Payload type
     */
    private String payloadType;
    /**
     * <i>id</i> attribute
     */
    private String idAttribute;
    /**
     * <i>xlink:role</i> attribute
     */
    private String xlinkrole;

    // Getter/setter methods - attributes
    /**
     * Returns the value of the <i>xlink:type</i> attribute
     * <p>
     * 
     * @return The value of the <i>xlink:type</i> attribute
     */

    public String getXlinkType() {
        // This is always "simple". A parsed xlink:type is never stored, so this getter does not
        // reflect the input.
        return xlinktype;
    }

    /**
     * Returns the value of the <i>xlink:href</i> attribute
     * <p>
     * 
     * @return The value of the <i>xlink:href</i> attribute
     */

    public String getXlinkHref() {
        return xlinkhref;
    }

    /**
     * Sets the <i>xlink:href</i> attribute
     * <p>
     * 
     * @param x The value of the <i>xlink:href</i> attribute
     */

    public void setXlinkHref(String x) {
        xlinkhref = x;
    }

    /**
     * Sets the document/payload name element
     * 
     * @param payloadName The payload name
     */
    public void setPayloadName(String payloadName) {
        this.payloadName = payloadName;
    }

    /**
     * Returns the document/payload name element
     * 
     * @return The payload name
     */
    public String getPayloadName() {
        return payloadName;
    }

    /**
     * Returns the payload description
     * 
     * @return The payload description
     */
    public String getPayloadDescription() {
        return payloadDescription;
    }

    /**
     * Sets the payload description
     * 
     * @param payloadDescription The payload description
     */
    public void setPayloadDescription(String payloadDescription) {
        this.payloadDescription = payloadDescription;
    }

    /**
     * Returns the payload type
     * 
     * @return The payload type
     * @exception IllegalArgumentException raised, if the content does not represent an enum type
     */
    public PayloadType getPayloadType() {
        // PayloadType.valueOf throws IllegalArgumentException for a string that names no constant.
        // When payloadType was never set, it is passed as null.
        return PayloadType.valueOf(payloadType);
    }

    /**
     * Sets the payload type
     * 
     * @param type The payload type
     */
    public void setPayloadType(PayloadType type) {
        // The string stored here must be accepted by PayloadType.valueOf. Otherwise
        // getPayloadType, marshal and a later unmarshal of the output all fail. A null type throws
        // here.
        payloadType = type.toString();
    }

    /**
     * Returns the value of the <i>id</i> attribute
     * 
     * @return Returns the value of the <i>id</i> attribute
     */
    public String getIdAttribute() {
        return idAttribute;
    }

    /**
     * Sets the value of the <i>id</i> attribute
     * 
     * @param s The value of the <i>id</i> attribute
     */
    public void setIdAttribute(String s) {
        idAttribute = s;
    }

    /**
     * Returns the value of the <i>role</i> attribute
     * 
     * @return The value of the <i>role</i> attribute
     */
    public String getXlinkRole() {
        return xlinkrole;
    }

    /**
     * Sets the value of the <i>role</i> attribute
     * 
     * @param x The new value of the <i>role</i> attribute
     */
    public void setXlinkRole(String x) {
        xlinkrole = x;
    }

    /**
     * Sets the document/payload name
     * 
     * @param payloadName The document/payload name
     */
    public void setDocumentName(String payloadName) {
        // This is an alias of setPayloadName and writes the same field.
        this.payloadName = payloadName;
    }

    /**
     * Returns the document/payload name
     * 
     * @return payloadName The document/payload name
     */
    public String getDocumentName() {
        // This is an alias of getPayloadName.
        return payloadName;
    }

    // XMLMarshallable interface
    /**
     * Returns the namespace URI of the XML element
     * <p>
     * 
     * @return The namespace URI of the XML element
     */
    public String getNamespaceURI() {
        return NSURI;
    }

    /**
     * Sets the namespace URI of the XML element. This method has an empty implementation because the namespace URI of
     * this element is a constant.
     * <p>
     * 
     * @param nsuri Namespace URI.
     *            <p>
     */
    public void setNamespaceURI(String nsuri) {
    }

    /**
     * Returns the local name of the XML element
     * <p>
     * 
     * @return The local name of the XML element
     */

    public String getLocalName() {
        return LCNAME;
    }

    /**
     * Sets the local name of the XML element. This method has an empty implementation because the local name of this
     * element is a constant.
     * <p>
     * 
     * @param lcname Local name.
     *            <p>
     */

    public void setLocalName(String lcname) {
    }

    // marshal()
    /**
     * Marshals an instance into an {@link com.sap.aii.messaging.util.XMLWriter}.
     * <p>
     * 
     * @param writer XMLWriter to be written.
     * @exception IOException raised to indicate an error that occurred during the I/O operation.
     *                <p>
     */

    public void marshal(XMLWriter writer) throws IOException {
        final String SIGNATURE = "marshal(XMLWriter)";
        // The signature string ties the entering, debug and exiting trace records of this call
        // together.
        TRACE.entering(SIGNATURE, new Object[] { writer });
        TRACE.debugT(SIGNATURE, Categories.PAYLOAD_REFERENCE_RENDER, "namespace URI = {0}, local name = {1}",
                new Object[] { NSURI, LCNAME });

        // determine soap namespace prefix and namespace declaration option
        String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
        boolean soapnsdecl = false;

        // A null prefix means the writer has no binding for the SOAP namespace yet. The fallback
        // prefix is then used, and the flag makes this element declare it. An empty prefix means
        // the namespace is bound as the default, so names stay unprefixed.
        if (soapprefix == null) {
            soapprefix = "SOAP";
            soapnsdecl = true;
        }

        // determine sap namespace prefix and namespace declaration option
        String soappf = soapprefix.length() > 0 ? soapprefix+":" : soapprefix;

        String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
        boolean xmbnsdecl = false;

        // The same rule applies to the XI namespace. If the writer already maps NSURI, that prefix
        // is reused and no second declaration is written. If it does not, "sap" is declared on
        // this element.
        if (xmbprefix == null) {
            xmbprefix = "sap";
            xmbnsdecl = true;
        }

        // determine xlink namespace prefix and namespace declaration option
        String xmbpf = xmbprefix.length() > 0 ? xmbprefix+":" : xmbprefix;

        String xlinkprefix = writer.mapNamespaceURIToPrefix(XLINK_NSURI);
        boolean xlinknsdecl = false;

        // The same rule applies to XLink. With an empty prefix, xlinkpf stays "" and the
        // attributes come out as plain "type", "href" and "role".
        if (xlinkprefix == null) {
            xlinkprefix = "xlink";
            xlinknsdecl = true;
        }

        // start <Payload> element, declare namespaces

        String xlinkpf = xlinkprefix.length() > 0 ? xlinkprefix+":" : xlinkprefix;

        // The start tag must be open before any attribute call. The namespace declarations and the
        // id and xlink attributes all attach to this element.
        writer.startElement(xmbpf + LCNAME);
        TRACE.debugT(SIGNATURE, Categories.PAYLOAD_REFERENCE_RENDER, "<sap:"+LCNAME+"> --- opening root element");

        // Each declaration is written only when the prefix was not bound already. With an empty
        // prefix it becomes a default "xmlns" declaration instead of "xmlns:prefix".
        if (soapnsdecl) {
            writer.attribute((soapprefix.length() > 0 ? "xmlns:" + soapprefix : "xmlns"), SOAP_NSURI);
        }

        if (xmbnsdecl) {
            writer.attribute((xmbprefix.length() > 0 ? "xmlns:" + xmbprefix : "xmlns"), NSURI);
        }

        if (xlinknsdecl) {
            writer.attribute((xlinkprefix.length() > 0 ? "xmlns:" + xlinkprefix : "xmlns"), XLINK_NSURI);
        }

        // output <sap:Payload> attributes

        if (idAttribute != null) {
            // The id attribute is written only when set. unmarshal never assigns idAttribute, so
            // after parsing it keeps whatever value it held before.
            writer.attribute("id", idAttribute);
        }

        // mandatory xlink:type attribute
        writer.attribute(xlinkpf + "type", xlinktype);

        // mandatory xlink:href attribute
        writer.attribute(xlinkpf + "href", xlinkhref);

        // Role is optional and is skipped when null. Href has no null check, so its value goes
        // straight to the writer.
        if (xlinkrole != null) {
            writer.attribute(xlinkpf + "role", xlinkrole);
        }

        // render elements

        // put document name to <sap:Name> element

        if (payloadName != null) {
            writer.startElement(xmbpf + "Name");
            writer.characters(payloadName);
            writer.endElement(xmbpf + "Name");
            TRACE.debugT(SIGNATURE, Categories.PAYLOAD_REFERENCE_RENDER, "<sap:Name> = {0}", new Object[] { payloadName});
        } else {
            // A missing name fails after the Payload start tag and its attributes were already
            // written. The writer is left with an unclosed element.
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:Name> = {0}", new Object[] { payloadName});

            throw new IOException(MISSING_ELEMENT + "<sap:Name>");
        }

        // optional payload description
        if (payloadDescription != null) {
            writer.startElement(xmbpf + "Description");
            writer.characters(payloadDescription);
            writer.endElement(xmbpf + "Description");
        }

        // This trace runs whether or not a description was written, so it may log null.
        TRACE.debugT(SIGNATURE, Categories.PAYLOAD_REFERENCE_RENDER, "<sap:Description> = {0}", new Object[] { payloadDescription});

        // payload type
        if (payloadType != null) {
            try {
                // This call validates the stored string through PayloadType.valueOf. It runs
                // before startElement, so an unknown value never produces a partial Type element.
                // Name and any Description are already written by then.
                this.getPayloadType();
                writer.startElement(xmbpf + "Type");
                writer.characters(payloadType);
                writer.endElement(xmbpf + "Type");

            } catch (IllegalArgumentException ex) {
                // The enum is not present, throw an IOException
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "<sap:Type> has an illegal value: {0}", new Object[] { payloadType});
                throw new IOException(
                        "Caught an IllegalArgumentException in <sap:Manifest><sap:Payload><sap:Type>: " + ex.getMessage());
            }
        } else {
            // Type is mandatory on output. A null payloadType aborts rendering, with the Payload
            // element still open.
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:Type> = {0}", new Object[] { payloadType});
            throw new IOException(MISSING_ELEMENT + "<sap:Type>");
        }

        TRACE.debugT(SIGNATURE, Categories.PAYLOAD_REFERENCE_RENDER, "<sap:Type> = {0}", new Object[] { payloadType});

        // close </Payload>

        TRACE.debugT(SIGNATURE, Categories.PAYLOAD_REFERENCE_RENDER, "<sap:"+LCNAME+"> --- closing root element");
        // The end tag uses the same prefixed name as the start tag, so both use the prefix chosen
        // above.
        writer.endElement(xmbpf + LCNAME);
        
        TRACE.exiting(SIGNATURE);
    }

    // unmarshal()
    /**
     * Unmarshals an instance from an {@link com.sap.aii.messaging.util.XMLScanner}.
     * <p>
     * 
     * @param scanner XMLScanner to be scanned.
     * @exception XMLScanException raised to indicate an error that occurred during an XML scan operation.
     *                <p>
     */

    public void unmarshal(XMLScanner scanner) throws XMLScanException {

        final String SIGNATURE = "unmarshal(XMLScanner)";
        TRACE.entering(SIGNATURE, new Object[] { scanner });
        TRACE.debugT(SIGNATURE, Categories.PAYLOAD_REFERENCE_PARSE, "namespace URI = {0}, local name = {1}",
                new Object[] { NSURI, LCNAME });

        // open start element
        if (!scanner.atStartElement(NSURI, LCNAME)) {
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:"+LCNAME+"> --- cannot open root element");
            throw new XMLScanException("scanner not at start element <sap:"+LCNAME+">");
        }

        TRACE.debugT(SIGNATURE, Categories.PAYLOAD_REFERENCE_PARSE, "<sap:"+LCNAME+"> --- opening root element");

        // collect element attributes

        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        boolean foundHref = false;

        // Attributes are read by namespace and local name, not by prefix. If an xlink attribute
        // appears twice, the last occurrence wins.
        for (int ai = 0; ai < attrs.size(); ai++) {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);

            // Attributes with no namespace or in the XI namespace are skipped, which includes any
            // id attribute.
            if (ansuri.equals("")) {
                // ignore the non-namespaced attributes
            } else if (ansuri.equals(NSURI)) {
                // attribute belongs to XI namespace

            } else if (ansuri.equals(XLINK_NSURI)) {

                // attributes of XLink

                if (alcname.equals("type")) {
                    // ignore the xlink:type attribute
                } else if (alcname.equals("href")) {
                    // foundHref is set only by an xlink:href attribute. An href in any other
                    // namespace does not satisfy the mandatory check below.
                    foundHref = true;
                    xlinkhref = avalue;
                } else if (alcname.equals("role")) {
                    xlinkrole = avalue;
                }
            }
        }

        // get next element
        scanner.next();

        // parse mandatory xlink:href attribute
        if (!foundHref) {
            // The scanner was already advanced past the start tag. On this failure it is left
            // positioned inside the Payload element.
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "Missing mandatory element <sap:"+LCNAME+" @xlink:href>");
            throw new XMLScanException("Missing mandatory element <sap:Manifest><sap:Payload @xlink:href>");
        }

        TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:"+LCNAME+" @xlink:href> = {0}", new Object[] { xlinkhref });

        // parse child elements

        // document name

        if (scanner.takeStartElement(NSURI, "Name")) {
            // The value is read while the scanner sits just after the Name start tag.
            // takeCharacters then consumes the text, so the end-tag check that follows sees the
            // closing tag.
            payloadName = scanner.getValue();
            scanner.takeCharacters();
        } else {
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:Status> = {0}", new Object[] { payloadName});

            throw new XMLScanException(MISSING_ELEMENT + "<sap:Name>");
        }
        
        // The Name end tag must follow the text directly. Any nested content is rejected.
        if(scanner.takeEndElement(NSURI, "Name")) {
            TRACE.debugT(SIGNATURE, Categories.PAYLOAD_REFERENCE_PARSE, "<sap:Name> = {0}", new Object[] { payloadName });
        }
        else
            throw new XMLScanException(UNEXP_CONTENT + "<sap:Name>");

        // payload desription
        if (scanner.takeStartElement(NSURI, "Description")) {
            // Description is optional. When it is absent, the field keeps its previous value
            // rather than being reset to null.
            payloadDescription = scanner.getValue();
            scanner.takeCharacters();
            if(!scanner.takeEndElement(NSURI, "Description"))
                throw new XMLScanException(UNEXP_CONTENT + "<sap:Description>");
        } else {
            // does not exist
        }

        TRACE.debugT(SIGNATURE, Categories.PAYLOAD_REFERENCE_PARSE, "<sap:Description> = {0}", new Object[] { payloadDescription });

        // payload type

        if (scanner.takeStartElement(NSURI, "Type")) {
            // The raw value is stored before validation, so the error trace can show it. On
            // failure the field keeps that invalid string, and later getPayloadType calls throw as
            // well.
            payloadType = scanner.getValue();

            try {
                // match the value against enum type
                this.getPayloadType();

            } catch (IllegalArgumentException ex) {
                // The enum is not present, throw XMLScanException
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "<sap:Type> has an illegal value: {0}", new Object[] { payloadType});

                throw new XMLScanException(
                        "Caught an IllegalArgumentException in <sap:Manifest><sap:Payload><sap:Type> "
                                + ex.getMessage());
            }
            // The text is consumed only after validation succeeds. On failure the scanner stays
            // positioned at the Type text.
            scanner.takeCharacters();
            if (!scanner.takeEndElement(NSURI, "Type")) {
                throw new XMLScanException(UNEXP_CONTENT + "<sap:Type>");
            }
        } else {
            // Type is mandatory: Name, optional Description and Type must appear in this order. A
            // Type placed before Description is reported as missing here.
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:Type> = {0}", new Object[] { payloadType});

            throw new XMLScanException(MISSING_ELEMENT + "<sap:Type>");
        }

        TRACE.debugT(SIGNATURE, Categories.PAYLOAD_REFERENCE_PARSE, "<sap:Type> = {0}", new Object[] { payloadType});

        // close current element
        TRACE.debugT(SIGNATURE, Categories.PAYLOAD_REFERENCE_PARSE, "<sap:"+LCNAME+"> --- closing root element");

        // Fields assigned above stay set even when this final check fails. A failed unmarshal can
        // leave the object partly filled.
        if (!scanner.takeEndElement(NSURI, LCNAME)) {
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:"+LCNAME+">: cannot close the root element");
            throw new XMLScanException(UNEXP_CONTENT_END);
        }
    }
}
