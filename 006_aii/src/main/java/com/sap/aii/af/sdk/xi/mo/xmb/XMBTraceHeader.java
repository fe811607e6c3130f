package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Item;
import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Trace header class for XMB. This class implements the sap:TraceHeader header
 * used to control the behavior of the trace feature.
 * <p>
 * NAMESPACES AND PREFIXES
 * <P>
 * The following XML namespace URIs and prefixes are relevant for XML documents:
 * <table>
 * <tr bgcolor="#CCCCCC">
 * <th>Prefix</th>
 * <th>Namespace URI</th>
 * </tr>
 * <tr>
 * <td>SOAP</td>
 * <td>http://schemas.xmlsoap.org/soap/envelope/</td>
 * </tr>
 * <tr>
 * <td>sap</td>
 * <td>http://sap.com/xi/XI/Message/30</td>
 * </tr>
 * </table>
 * <p>
 * DTD FRAGMENT
 * 
 * <pre>
 * &lt;!ELEMENT sap:TraceHeader ANY&gt;
 * 
 * &lt;!ATTLIST sap:TraceHeader
 * 	version CDATA #FIXED &quot;1.0&quot;
 * 	id CDATA #IMPLIED
 * 	SOAP:mustUnderstand CDATA #IMPLIED
 * 	SOAP:actor CDATA #IMPLIED&gt;
 * </pre>
 * 
 * @see XMBHeader
 */
public class XMBTraceHeader implements Item {
    public static final String VERSION = "1.0";
    private static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBTraceHeader.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private String idAttribute;
    /**
     * Held only in memory and marked transient; writeObject and readObject carry its bytes across
     * serialization as a plain byte array.
     */
    private transient ByteArrayOutputStream traceContent;
    private boolean mustUnderstand;
    private String actor;

    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "TraceHeader";

    public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";

    /**
     * Constructs an XMBTraceHeader object.
     * 
     */
    public XMBTraceHeader() {
        traceContent = new ByteArrayOutputStream();
    }

    /**
     * Returns the value of the id attribute.
     * 
     * @return The value of the @id attribute.
     */
    public String getIdAttribute() {
        return idAttribute;
    }

    /**
     * Sets the value of the id attribute.
     * 
     * @param idAttribute The new value of the @id attribute.
     */
    public void setIdAttribute(String idAttribute) {
        this.idAttribute = idAttribute;
    }

    /**
     * Returns the value of the text content.
     * 
     * @return The value of the text content.
     */
    public String getText() {
        return traceContent.toString();
    }

    /**
     * Adds to the text content.
     * 
     * @param text The text added to the content.
     */
    public void addText(String text) {
        final String SIGNATURE = "addText(String)";

        try {
            // Uses the platform default charset, and getText decodes with the same default, so a
            // round trip within one JVM keeps the text. A null text throws NullPointerException,
            // which is not caught here.
            traceContent.write(text.getBytes());
        } catch (IOException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Caught an IOException: " + e.getMessage());
        }
    }

    /**
     * Clears the contents.
     */
    public void clearText() {
        traceContent.reset();
    }

    /**
     * Unmarshal this object's content from an XMLScanner object.
     * 
     * @param scanner The XMLScanner object.
     * 
     * @exception XMLScanException Thrown when an attempt at reading from the
     *                scanner leads to an error.
     */
    public void unmarshal(XMLScanner scanner) throws XMLScanException {
        final String SIGNATURE = "unmarshal(XMLScanner)";

        if (!scanner.atStartElement(NSURI, LCNAME)) {
            throw new XMLScanException("scanner not at start element");
        }

        StreamXMLWriter writer = StreamXMLWriter.createInstance();

        try {
            // Any earlier content is discarded, so unmarshal replaces the body rather than
            // appending to it.
            traceContent.reset();
            writer.open(traceContent);

            /*
             * Read the attributes.
             * 
             * EXCEPTION HANDLING Ignore unknown namespaces and unknown
             * attributes. Throw an XMLScanException on a wrong version
             * attribute.
             */
            XMLScanner.AttributeSet attrs = scanner.getAttributes();

            for (int ai = 0; ai < attrs.size(); ai++) {
                String nsuri = attrs.getNSURI(ai);
                String lcname = attrs.getLCName(ai);
                String value = attrs.getValue(ai);

                if (nsuri.equals("")) { // no namespace

                    if (lcname.equals("version")) {
                        if (!VERSION.equals(value)) {
                            // Only the exact string "1.0" is accepted, and a missing version
                            // attribute is accepted too. The message names ErrorHeader, not
                            // TraceHeader.
                            throw new XMLScanException("Wrong version sap:ErrorHeader/@version");
                        }
                    } else if (lcname.equals("id")) {
                        idAttribute = value;
                    }
                } else if (nsuri.equals(SOAP_NSURI)) { // SOAP namespace

                    if (lcname.equals("mustUnderstand")) {
                        // Only "1" sets the flag. "true" or any other value clears it.
                        mustUnderstand = value.equals("1");
                    } else if (lcname.equals("actor")) {
                        actor = value;
                    }
                }
            }

            /*
             * Read the content.
             */
            scanner.next();

            // Depth starts at 1 to account for the TraceHeader start element just consumed. The
            // loop ends on its matching end element, which is not copied into traceContent.
            int depth = 1;

            while (depth > 0) { // not end element yet
                int state = scanner.state();

                switch (state) {
                case 1: // start element
                    // Nested child elements are copied with their qualified names as they appear
                    // in the input. Namespace declarations of outer elements are not re-emitted,
                    // so stored prefixes can end up unbound.
                    depth++;
                    writer.startElement(scanner.getQName());

                    attrs = scanner.getAttributes();

                    for (int ai = 0; ai < attrs.size(); ai++) {
                        writer.attribute(attrs.getQName(ai), attrs.getValue(ai));
                    }

                    scanner.next();
                    break;

                case 2: // end element
                    depth--;

                    // At depth 0 this is the closing TraceHeader tag. It is consumed but not
                    // written, so the stored content holds only the inner markup.
                    if (depth > 0) { // skip end element
                        writer.endElement(scanner.getQName());
                    }

                    scanner.next(); // next event after end element
                    break;

                case 3: // character data
                    writer.characters(scanner.getValue());
                    scanner.next();
                    break;

                default:
                    throw new XMLScanException("scanner in unexpected state: " + state);
                }
            }

            writer.flush();
        } catch (IOException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Caught an IOException: " + e.getMessage());
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Caught an IOException: " + e.getMessage());
            }
        }
    }

    /**
     * Marshal this object's content into an XMLWriter object.
     * 
     * @param writer The XMLWriter object.
     * 
     * @exception IOException Thrown when an attempt at writing to the writer
     *                leads to an error.
     */
    public void marshal(XMLWriter writer) throws IOException {
        final String SIGNATURE = "marshal(XMLWriter)";

        /*
         * Find the prefix mapped for the SOAP namespace and construct the
         * prefix-qualified local-name.
         */
        String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
        boolean soapnsdecl = false;

        // A null result means the writer has no prefix for this namespace. An empty prefix means
        // it is the default namespace and is used without a colon.
        if (soapprefix == null) { // generated prefix needs a declaration

            soapnsdecl = true;
            soapprefix = "SOAP";
        }

        String soappf = (soapprefix.length() > 0) ? (soapprefix + ":") : soapprefix;

        /*
         * Find the prefix mapped for the sap.com XI Message 3.0 namespace and
         * construct the prefix-qualified local-name.
         */
        String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
        boolean xmbnsdecl = false;

        if (xmbprefix == null) { // generated prefix needs a declaration

            xmbprefix = "sap";
            xmbnsdecl = true;
        }

        String xmbpf = (xmbprefix.length() > 0) ? (xmbprefix + ":") : xmbprefix;

        /*
         * Write the content.
         */
        writer.startElement(xmbpf + LCNAME);

        /*
         * Write namespace declarations for the namespaces that had no prefix
         * mapped yet.
         */
        if (soapnsdecl) {
            // The declaration must be written before any other attribute that uses the generated
            // "SOAP" prefix.
            writer.attribute((soapprefix.length() > 0) ? "xmlns:" + soapprefix : "xmlns", SOAP_NSURI);
        }

        if (xmbnsdecl) {
            writer.attribute((xmbprefix.length() > 0) ? "xmlns:" + xmbprefix : "xmlns", NSURI);
        }

        /*
         * Write the attributes.
         */
        writer.attribute("version", VERSION);

        if (mustUnderstand) {
            writer.attribute(soappf + "mustUnderstand", "1");
        }

        if (actor != null) {
            writer.attribute(soappf + "actor", actor);
        }

        if (idAttribute != null) {
            writer.attribute("id", idAttribute);
        }

        /*
         * Copy the traceContent.
         */
        StreamXMLScanner scanner = StreamXMLScanner.createInstance();

        // The stored content can be a sequence of sibling elements or bare text with no single
        // root, so it is wrapped in a dummy <x> element so the scanner can parse it. The wrapper's
        // bytes use the default charset, matching addText.
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        ostream.write(("<x>").getBytes());
        traceContent.writeTo(ostream);
        ostream.write(("</x>").getBytes());
        ostream.flush();
        ByteArrayInputStream istream = new ByteArrayInputStream(ostream.toByteArray());

        try {
            scanner.open(istream);

            /*
             * Read the content.
             */
            scanner.next(); // start:x
            // This skips the <x> start event. The depth counter below begins at 1 to stand for
            // <x>, and the loop ends when its </x> is reached, so the wrapper is never written.
            scanner.next(); // start:first

            int depth = 1;

            while (depth > 0) { // not end element yet
                int state = scanner.state();

                switch (state) {
                case 1: // start element
                    depth++;
                    writer.startElement(scanner.getQName());
                    XMLScanner.AttributeSet attrs = scanner.getAttributes();

                    for (int ai = 0; ai < attrs.size(); ai++) {
                        writer.attribute(attrs.getQName(ai), attrs.getValue(ai));
                    }

                    scanner.next();
                    break;
                case 2: // end element
                    depth--;
                    if (depth > 0) { // skip end element
                        writer.endElement(scanner.getQName());
                    }

                    scanner.next(); // next event after end element
                    break;
                case 3: // character data
                    writer.characters(scanner.getValue());
                    scanner.next();
                    break;
                default:
                    throw new XMLScanException("scanner in unexpected state: " + state);
                }
            }
        } catch (XMLScanException e) {
            // Scan errors in the stored content surface to the caller as IOException, keeping only
            // the message.
            throw new IOException(e.getMessage());
        } finally {
            try {
                scanner.close();
            } catch (XMLScanException e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Caught an IOException: " + e.getMessage());
            }
        }

        // The header is closed even when the stored content is empty, giving an element with only
        // attributes.
        writer.endElement(xmbpf + LCNAME);
    }

    /**
     * Returns the namespace URI of this object's XML representation.
     * 
     * @return The CONSTANT namespace URI of this XML object.
     */
    public String getNamespaceURI() {
        return NSURI;
    }

    /**
     * Sets the namespace URI of this object's XML representation. This method
     * does nothing.
     * 
     * @param nsuri The namespace URI to set.
     */
    public void setNamespaceURI(String nsuri) {
    }

    /**
     * Returns the local name of this object's XML representation.
     * 
     * @return The CONSTANT local name of this XML object.
     */
    public String getLocalName() {
        return LCNAME;
    }

    /**
     * Sets the local name of this object's XML representation. This method does
     * nothing.
     * 
     * @param lcname The local name to set.
     */
    public void setLocalName(String lcname) {
    }

    /**
     * Gets the SOAP mustUnderstand flag.
     * 
     * @return A boolean value indicating whether the MU flag is set (true) or
     *         not (false).
     */
    public boolean getMustUnderstand() {
        return mustUnderstand;
    }

    /**
     * Sets the SOAP mustUnderstand flag.
     * 
     * @param mustUnderstand The boolean value indicating whether the MU flag is
     *                set (true) or not (false).
     */
    public void setMustUnderstand(boolean mustUnderstand) {
        this.mustUnderstand = mustUnderstand;
    }

    /**
     * Gets the SOAP actor property.
     * 
     * @return The SOAP actor property.
     */
    public String getActor() {
        return actor;
    }

    /**
     * Sets the SOAP actor property to the value of actor.
     * 
     * @param actor The string value of the actor.
     */
    public void setActor(String actor) {
        this.actor = actor;
    }

    /*
     * Privates
     */

    private synchronized void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(traceContent.toByteArray());
    }

    private synchronized void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] traceContentValue;
        traceContentValue = (byte[]) in.readObject();
        // The transient stream is rebuilt here. Without this step, a deserialized instance would
        // have a null traceContent and every text method would fail.
        traceContent = new ByteArrayOutputStream();
        traceContent.write(traceContentValue, 0, traceContentValue.length);
    }
}
