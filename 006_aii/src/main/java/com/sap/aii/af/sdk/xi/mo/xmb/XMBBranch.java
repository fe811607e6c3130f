package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.io.Serializable;

/**
 * A Java representation of an <tt>Sender/Hop/Branch</tt> element in the SAP XI
 * Messaging Header. An <tt>Sender/Hop/Branch</tt> has the following child
 * elements: <ul> <li> <tt>MessageId</tt> contains the Message ID of a Sender or
 * Recipient sub-tree of the SAP XI Message Header Data.</li> <li>
 * <tt>Party</tt> carries the name of the business partner who either sent the
 * attached message to the Adapter Framework or received the messages from the
 * Adapter Framework. At least one attribute, withn the same namespace,
 * determines the party scheme to be applied. The content of the element is the
 * party name, for instance, Sales. This element is optional. </li> <li>
 * <tt>Service</tt> carries the name of the adapter which either sent the
 * attached message to the Adapter Framework or received the messages from the
 * Adapter Framework. </li> </ul>
 * 
 */
public class XMBBranch implements XMLMarshallable, Serializable {
    // element attributes and content
    private String lcname = "Branch"; // local name of this element
    private IGUID messageId; // <sap:MessageId>
    private String partyName; // <sap:Party>
    private String partyAgency; // <sap:Party @sap:agency>
    private String partyScheme; // <sap:Party @sap:scheme>
    private String service; // <sap:Service>

    /**
     * This URI denotes the namespace of the SAP XI Messaging Transmission
     * Protocol.
     */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";

    // for tracing and logging
    private static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBBranch.java#1 $";

    /**
     * A single trace instance, keyed by the version identifier, is shared by all instances of the
     * class.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    private static final String MISSING_ELEMENT = "Missing mandatory element <sap:HopList><sap:Hop><sap:Branch>";
    private static final String MISSING_ATTRIBUTE = "Missing mandatory attribute <sap:HopList><sap:Hop><sap:Branch>";
    /**
     * This is the upper bound, inclusive, for both the Service text and the Party text written by
     * marshal. It is not checked when unmarshalling.
     */
    private static final int MAX_LENGTH_SERVICE = 60;
    private static final String UNEXP_LENGTH = "Unexpected length of element <sap:HopList><sap:Hop><sap:Branch>";

    /**
     * Creates a new XMBBranch object.
     * 
     */
    public XMBBranch() {
    }

    /**
     * Creates a new XMBBranch object.
     * 
     * @param messageId
     *            a GUID
     * @param serviceName
     *            the Service name, namely a Sender Agreement or a Receiver
     *            Agreement
     */
    public XMBBranch(IGUID messageId, String serviceName) {
        // This constructor leaves all party fields null, so marshal omits the Party element
        // entirely.
        final String SIGNATURE = "XMBBranch(IGUID, String)";
        TRACE.entering(SIGNATURE, new Object[] { messageId, serviceName });
        setMessageId(messageId);
        setService(serviceName);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Creates a new XMBBranch object with a Party non-empty in the message
     * header
     * 
     * @param messageId
     *            a GUID
     * @param partyName
     *            the Party name
     * @param partyAgency
     *            the Agency
     * @param partyScheme
     *            the Party scheme
     * @param serviceName
     *            the Service name, namely a Sender Agreement or a Receiver
     *            Agreement
     */
    public XMBBranch(IGUID messageId, String partyName, String partyAgency,
            String partyScheme, String serviceName) {
        final String SIGNATURE = "XMBBranch(IGUID, String, String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] { messageId, partyName,
                partyAgency, partyScheme, serviceName });
        // The message ID and service are set before the party fields. None of the setters validate
        // input; validation happens only in marshal.
        setMessageId(messageId);
        setService(serviceName);
        setPartyName(partyName);
        setPartyAgency(partyAgency);
        setPartyScheme(partyScheme);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Set the Message-Id of this branch.
     * 
     * @param messageId
     *            a GUID
     */
    private void setMessageId(IGUID messageId) {
        final String SIGNATURE = "setMessageId(IGUID)";
        TRACE.entering(SIGNATURE, new Object[] { messageId });
        this.messageId = messageId;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the Message-Id of this branch
     * 
     * @return the GUID
     */
    public IGUID getMessageId() {
        // This getter is traced on entry and exit. The other getters are not.
        final String SIGNATURE = "getMessageId()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, messageId);
        return messageId;
    }

    /**
     * set the party name of this branch
     * 
     * @param partyName
     *            the Party name
     */
    private void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * Gets the party name of this branch
     * 
     * @return partyName
     */
    public String getPartyName() {
        return partyName;
    }

    /**
     * Set the party agency of this branch
     * 
     * @param partyAgency
     *            the partyAgency
     */
    private void setPartyAgency(String partyAgency) {
        this.partyAgency = partyAgency;
    }

    /**
     * Gets the party agency of this branch
     * 
     * @return partyAgency
     */
    public String getPartyAgency() {
        return partyAgency;
    }

    /**
     * Set the party scheme of this branch
     * 
     * @param partyScheme
     *            the partyScheme
     */
    private void setPartyScheme(String partyScheme) {
        this.partyScheme = partyScheme;
    }

    /**
     * Gets the party scheme of this branch
     * 
     * @return partyScheme
     */
    public String getPartyScheme() {
        return partyScheme;
    }

    /**
     * Set the name of the Service of this branch
     * 
     * @param service
     *            the service name
     */
    private void setService(String service) {
        this.service = service;
    }

    /**
     * Returns the name of the Service of this branch
     * 
     * @return the service name
     */
    public String getService() {
        return service;
    }

    // ////////////////////////////////////////////////////////////////////////
    // XMLMarshallable
    // ////////////////////////////////////////////////////////////////////////

    /* (non-Javadoc)
     * @see com.sap.aii.af.sdk.xi.util.XMLMarshallable#getNamespaceURI()
     */
    @Override
	public String getNamespaceURI() {
        return NSURI;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.sdk.xi.util.XMLMarshallable#getLocalName()
     */
    @Override
	public String getLocalName() {
        return lcname;
    }

    /**
     * (inherited)
     * 
     * @param nsuri
     *            namespace URI
     */
    @Override
	public void setNamespaceURI(String nsuri) {
        // do nothing;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.sdk.xi.util.XMLMarshallable#setLocalName(java.lang.String)
     */
    @Override
	public void setLocalName(String lcname) {
        // The name set here is used for both the opening and the closing tag in marshal.
        this.lcname = lcname;
    }

    /**
     * Render an XML representation of this element. When this method is called
     * upon, the recipient of this instance should have been set up.
     * 
     * @param writer
     *            the output writer
     * 
     * @exception IOException
     *                thrown by the writer
     */
    @Override
	public void marshal(XMLWriter writer) throws IOException {
        final String SIGNATURE = "marshal(XMLWriter)";
        TRACE.entering(SIGNATURE, new Object[] { writer });
        TRACE.debugT(SIGNATURE, Categories.XI_SDK,
                "namespace URI = {0}, local name = {1}", new Object[] { NSURI,
                        lcname });

        // A null prefix means the namespace is not yet bound in the writer's scope. In that case
        // the element binds it itself under "sap" and must declare it. A non-null prefix,
        // including an empty one, reuses the existing binding and writes no declaration.
        String xmbprefix = writer
                .mapNamespaceURIToPrefix("http://sap.com/xi/XI/Message/30");
        boolean xmbnsdecl = false;

        if (xmbprefix == null) {
            xmbprefix = "sap";
            xmbnsdecl = true;
        }

        // An empty prefix stands for the default namespace, so names are written without a colon.
        // For example, prefix "sap" gives "sap:Branch", and prefix "" gives "Branch".
        String xmbpf = (xmbprefix.length() > 0) ? (xmbprefix + ":")
                : xmbprefix;

        // opening root element
        writer.startElement(xmbpf + lcname);
        TRACE.debugT(SIGNATURE, Categories.XI_SDK,
                "<sap:Branch> --- opening root element");

        // declare our namespace
        if (xmbnsdecl) {
            // The declaration is written as an attribute straight after startElement and before
            // any child element. Moving it after a child would put it outside the start tag.
            writer
                    .attribute(
                            (xmbprefix.length() > 0) ? ("xmlns:" + xmbprefix)
                                    : "xmlns", "http://sap.com/xi/XI/Message/30");
        }

        // sap:MessageId
        if (messageId != null) {

            try {
                // The GUID is parsed again from its string form so that a value which would not
                // read back is rejected before any text is written for it. A parse failure becomes
                // an IOException, so callers of marshal only have to handle one exception type.
                // The opening element has already been written at this point, so the writer is
                // left with an unclosed element.
                GUIDFactory.getInstance().parseGUID(messageId.toString());
            } catch (GUIDFormatException ex) {
                TRACE
                        .errorT(
                                SIGNATURE,
                                Categories.XI_SDK,
                                "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE
                        .errorT(SIGNATURE,
                                "<sap:MessageId> has an illegal value: {0}",
                                new Object[] { messageId });

                throw new IOException("Caught an GUIDFormatException in "
                        + "<sap:HopList><sap:Hop><sap:Branch><sap:MessageId> "
                        + ex.getMessage());
            }

            writer.startElement(xmbpf + "MessageId");
            writer.characters(messageId.toString());
            writer.endElement(xmbpf + "MessageId");
            TRACE.debugT(SIGNATURE, Categories.XI_SDK, "<sap:MessageId> = {0}",
                    new Object[] { messageId });
            // sap:Party
            if (partyName != null) {
                writer.startElement(xmbpf + "Party");
                // Agency is checked and written before scheme. A missing agency throws after the
                // Party start tag is already open.
                if (partyAgency != null) {
                    writer.attribute("agency", partyAgency);
                } else {
                    TRACE.errorT(SIGNATURE, "<sap:Party @sap:agency> = {0}",
                            new Object[] { partyAgency });
                    throw new IOException(MISSING_ATTRIBUTE
                            + "<sap:Party @sap:agency>");
                }

                if (partyScheme != null) {
                    writer.attribute("scheme", partyScheme);
                } else {
                    TRACE
                            .errorT(
                                    SIGNATURE,
                                    Categories.XI_SDK,
                                    "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                    TRACE.errorT(SIGNATURE, "<sap:Party @sap:scheme> = {0}",
                            new Object[] { partyScheme });
                    throw new IOException(MISSING_ATTRIBUTE
                            + "<sap:Party @sap:scheme>");
                }

                // The party name is checked against the same 60-character limit as the service
                // name. It is checked after both attributes are written, so an overlong name fails
                // with the start tag already open. A name of exactly 60 characters passes; 61
                // fails.
                if (partyName.length() > MAX_LENGTH_SERVICE) {
                    TRACE
                            .errorT(
                                    SIGNATURE,
                                    Categories.XI_SDK,
                                    "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                    TRACE.errorT(SIGNATURE,
                            "<sap:Party> is longer than 60 characters: {0}",
                            new Object[] { partyName });
                    throw new IOException(UNEXP_LENGTH + "<sap:Party> = "
                            + partyName);
                }
                writer.characters(partyName);
                writer.endElement(xmbpf + "Party");

            }
            TRACE.debugT(SIGNATURE, Categories.XI_SDK, "<sap:Party> = {0}",
                    new Object[] { partyName });
            TRACE.debugT(SIGNATURE, Categories.XI_SDK,
                    "<sap:Party @sap:agency> = {0}",
                    new Object[] { partyAgency });
            TRACE.debugT(SIGNATURE, Categories.XI_SDK,
                    "<sap:Party @sap:scheme> = {0}",
                    new Object[] { partyScheme });
            // sap:Service
            if (service != null) {
                // The length is validated before the Service element is started, so an overlong
                // name leaves no partial Service element.
                if (service.length() > MAX_LENGTH_SERVICE) {
                    TRACE
                            .errorT(
                                    SIGNATURE,
                                    Categories.XI_SDK,
                                    "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                    TRACE.errorT(SIGNATURE,
                            "<sap:Service> is longer than 60 characters: {0}",
                            new Object[] { service });
                    throw new IOException(UNEXP_LENGTH
                            + "<sap:Adapter> = " + service);

                }

                writer.startElement(xmbpf + "Service");
                writer.characters(service);
                writer.endElement(xmbpf + "Service");
                TRACE.debugT(SIGNATURE, Categories.XI_SDK,
                        "<sap:Service> = {0}", new Object[] { messageId });

                // closing root element
                TRACE.debugT(SIGNATURE, Categories.XI_SDK,
                        "<Branch> --- closing root element");
                // The closing tag is written only on this path, where MessageId and Service are
                // both present. Every error path throws before reaching it.
                writer.endElement(xmbpf + lcname);

                TRACE.exiting(SIGNATURE);
            } else {
                TRACE
                        .errorT(
                                SIGNATURE,
                                Categories.XI_SDK,
                                "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "<sap:Service> = {0}",
                        new Object[] { messageId });
                // A Service is mandatory when marshalling. A branch built with a null service name
                // can be constructed but cannot be rendered.
                throw new IOException(MISSING_ELEMENT + "<sap:Service>");

            }
        } else {
            TRACE
                    .errorT(
                            SIGNATURE,
                            Categories.XI_SDK,
                            "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:MessageId> = {0}",
                    new Object[] { messageId });
            // A MessageId is mandatory. Without it nothing but the opening element and any
            // namespace declaration is written before the exception.
            throw new IOException(MISSING_ELEMENT + "<sap:MessageId>");
        }
    }

    /**
     * Initialize this instance from raw XML data. When this method is called
     * upon, the scanner should be at the element that hosts this element in the
     * document. The scanner will be moved to the next element.
     * 
     * @param scanner
     *            an XMLScanner
     * 
     * @exception XMLScanException
     *                thrown by the scanner
     */
    @Override
	public void unmarshal(XMLScanner scanner) throws XMLScanException {
        // current element must be this element
        if (scanner.atStartElement()) {
            // The local name is taken from the document rather than checked. The same class
            // therefore reads whatever element the scanner stands on. That name then decides the
            // closing-tag check and whether Service is required.
            lcname = scanner.getLCName();
            scanner.next();
        } else
            throw new XMLScanException("scanner not at start element");
        // <sap:MessageId>
        if (scanner
                .takeStartElement("http://sap.com/xi/XI/Message/30", "MessageId")) {
            try {
                // The value is read before takeCharacters consumes it. Any text that GUIDFactory
                // cannot parse, including empty content, ends unmarshalling with an
                // XMLScanException.
                messageId = GUIDFactory.getInstance().parseGUID(
                        scanner.getValue());
            } catch (GUIDFormatException e1) {
                throw new XMLScanException(
                        "Illegal value in <SAP:MessageId>: "
                                + scanner.getValue());
            }
            // takeCharacters consumes the text already read by getValue. After that, the next
            // token must be the MessageId end tag.
            scanner.takeCharacters();
            if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30",
                    "MessageId"))
                throw new XMLScanException(
                        "Unexpected content in <SAP:MessageId>");
        } else
            throw new XMLScanException("Missing <SAP:MessageId>");
        // <sap:Party>
        if (scanner.atStartElement("http://sap.com/xi/XI/Message/30", "Party")) {
            // <sap:Party/@agency>
            XMLScanner.AttributeSet attrs = scanner.getAttributes();
            // Attributes are scanned by index. An empty set leaves agency and scheme untouched.
            for (int ai = 0; ai < attrs.size(); ai++) {
                String ansuri = attrs.getNSURI(ai);
                String alcname = attrs.getLCName(ai);
                String avalue = attrs.getValue(ai);
                // Only unqualified attributes or attributes in the message namespace are accepted,
                // and all others are ignored. If a name repeats across both forms, the last one in
                // attribute order wins. A Party without agency or scheme leaves those fields
                // unchanged, typically null.
                if (ansuri.equals("") || ansuri.equals(NSURI)) {
                    if (alcname.equals("agency"))
                        partyAgency = avalue;
                    if (alcname.equals("scheme"))
                        partyScheme = avalue;
                }
            }
            // This moves past the Party start tag so that the following getValue reads its text
            // content. Party itself is optional here: if it is absent, the party fields keep their
            // previous values.
            scanner.next();
            // <sap:Party> value
            partyName = scanner.getValue();
            scanner.takeCharacters();
            if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30",
                    "Party"))
                throw new XMLScanException("Unexpected content in <SAP:" + lcname
                        + ">" + " " + "<sap:Party>");
        }

        // <sap:Service>
        if (scanner.takeStartElement("http://sap.com/xi/XI/Message/30",
                "Service")) {
            service = scanner.getValue();
            scanner.takeCharacters();
            if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30",
                    "Service"))
                throw new XMLScanException("Unexpected content in <SAP:" + lcname
                        + ">" + " " + "<sap:Sercice>");
        } else if (lcname.equals("Sender"))
            throw new XMLScanException("Missing <SAP:Branch><SAP:Service>");
        // closing element
        if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", lcname))
            throw new XMLScanException("Unexpected element in <sap:" + lcname
                    + ">");
    }

    /**
     * clone
     * 
     * @return object
     */
    @Override
	public synchronized Object clone() {
        // The fields are assigned by reference, so the clone shares the same IGUID instance as
        // this object.
        XMBBranch o = new XMBBranch();
        o.messageId = messageId;
        o.partyName = partyName;
        o.partyAgency = partyAgency;
        o.partyScheme = partyScheme;
        o.service = service;
        return o;
    }

}
