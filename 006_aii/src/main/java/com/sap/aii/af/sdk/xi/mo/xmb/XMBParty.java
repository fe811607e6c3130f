package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * Parties and services.
 * <p>
 * XML Representation:
 * <pre>
 * &lt;XMB:Sender&gt;
 *   &lt;XMB:Party agency="string" scheme="string"&gt;string&lt;/XMB:Party&gt;
 *   &lt;XMB:Service&gt;string&lt;/XMB:Service&gt;
 * &lt;/XMB:Sender&gt;
 * &lt;XMB:Receiver&gt;
 *   &lt;XMB:Party agency="string" scheme="string"&gt;string&lt;/XMB:Party&gt;
 *   &lt;XMB:Service&gt;string&lt;/XMB:Service&gt;
 * &lt;/XMB:Receiver&gt;
 * </pre>
 */

public class XMBParty implements XMLMarshallable, Serializable {
    /**
     * Version ID.
     */
    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBParty.java#1 $";

    /**
     * Trace & Log.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static final String UNEXP_ATTR = "Unexpected content in attribute ";
    private static final String UNEXP_CONTENT = "Unexpected content in element ";
    private static final String UNEXP_CONTENT_END = "Unexpected content before end element";
    private static final String MISSING_ELEMENT = "Missing mandatory element <sap:Main>";

    /**
     * Max. number of characters of attributes.
     */
    public static final int ATTR_MAX_LENGTH = 120;

    /**
     * Max. number of characters of tags.
     */
    public static final int TAG_MAX_LENGTH = 60;
    private static final String UNEXP_LENGTH = "Unexpected length of element <sap:Main>";

    /**
     * XI Message namespace URI.
     */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";

    /**
     * Party name.
     */
    private String partyName = "";

    /**
     * Agency for party ID.
     */
    private String partyAgency = "";

    /**
     * Scheme for party ID.
     */
    private String partyScheme = "";

    /**
     * Name of service.
     */
    private String service;

    /*
     * Interface components.
     */

    /**
     * Namespace URI of the interface namespace.
     */
    private String partyInterfaceNSURI;

    /**
     * Name of the service interface.
     */
    private String partyInterfaceLCNAME;

    /**
     * Local name (sender or receiver). Set by the constructor,
     * setLocalName or the unmarshal method.
     */
    private String lcname;

    /**
     * Constructor.
     */
    public XMBParty() {
    }

    /**
     * Constructor.
     *
     * @param anLcnam
     *            (IN) local name, either "Sender" or "Receiver".
     */
    public XMBParty(final String anLcnam) {
        // lcname goes straight into element names and the Receiver and Sender checks; nothing here
        // restricts it to the two documented values.
        this.lcname = anLcnam;
    }

    /**
     * Provide formated output of this.
     *
     * @return Formatted output of this.
     */
    @Override
    public String toString() {
        // The service is not defaulted, so an object built with the no-argument constructor prints
        // as ",,,null".
        return this.partyName + "," + this.partyAgency + "," + this.partyScheme
                + "," + this.service;
    }

    /**
     * Get party name.
     *
     * @return The name of the party.
     */
    public String getName() {
        final String SIGNATURE = "getName()";
        TRACE.entering(SIGNATURE);
        TRACE.debugT(SIGNATURE, Categories.XMBPARTY, "partyName: {0}",
                new Object[] { this.partyName });
        TRACE.exiting(SIGNATURE, this.partyName);
        return this.partyName;
    }

    /**
     * Set party name.
     *
     * @param aName
     *            (IN) The name of the party.
     */
    public void setName(final String aName) {
        final String SIGNATURE = "setName(String)";
        TRACE.entering(SIGNATURE, new Object[] { aName });
        this.partyName = aName;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Set agency.
     *
     * @param anAgency
     *            (IN) The agency for the party.
     */
    public void setPartyAgency(final String anAgency) {
        final String SIGNATURE = "setPartyAgency(String)";
        TRACE.entering(SIGNATURE, new Object[] { anAgency });
        this.partyAgency = anAgency;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Get the agency.
     *
     * @return The agency.
     */
    public String getPartyAgency() {
        final String SIGNATURE = "getPartyAgency(";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, this.partyAgency);
        return this.partyAgency;
    }

    /**
     * Set scheme.
     *
     * @param aScheme
     *            (IN) The scheme for the party.
     */
    public void setPartyScheme(final String aScheme) {
        final String SIGNATURE = "setPartyScheme(String)";
        TRACE.entering(SIGNATURE, new Object[] { aScheme });
        this.partyScheme = aScheme;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Get the scheme.
     *
     * @return The scheme.
     */
    public String getPartyScheme() {
        final String SIGNATURE = "getPartyScheme()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, this.partyScheme);
        return this.partyScheme;
    }

    /**
     * Set name of service.
     *
     * @param aService
     *            (IN) The name of the service to be set.
     */
    public void setService(final String aService) {
        final String SIGNATURE = "setService(String)";
        TRACE.entering(SIGNATURE, new Object[] { aService });
        this.service = aService;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Get service name.
     *
     * @return The name of the service.
     */
    public String getService() {
        final String SIGNATURE = "getService(String)";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, this.service);
        return this.service;
    }

    /**
     * Set party name, agency, name of scheme, and name of service.
     *
     * @param aName
     *            (IN) The name of the party.
     * @param anAgency
     *            (IN) The agency for the party.
     * @param aScheme
     *            (IN) The scheme for the party.
     * @param aService
     *            (IN) The name of the service to be set.
     */
    public void setParty(final String aName, final String anAgency,
            final String aScheme, final String aService) {
        final String SIGNATURE = "setParty(String, String, String, String)";
        // The trace records the current agency and scheme, not the new arguments, because it runs
        // before the setters.
        TRACE.entering(SIGNATURE,
                new Object[] { aName, this.partyAgency, this.partyScheme });
        setName(aName);
        setPartyAgency(anAgency);
        setPartyScheme(aScheme);
        setService(aService);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Get name of the interface.
     *
     * @return The name of the interface (at the receiver side).
     */
    public String getInterfaceLocalName() {
        return this.partyInterfaceLCNAME;
    }

    /**
     * Get namespace for the interface.
     *
     * @return The namespace of the interface.
     */
    public String getInterfaceNamespace() {
        return this.partyInterfaceNSURI;
    }

    /**
     * Get namespace and name of the interface at the receiver.
     *
     * @return The full identifier of the interface.
     */
    public String getInterface() {
        // Null is returned only when both parts are null; if just one is null, the string
        // concatenation gives the text "null", for example "null#If".
        return (this.partyInterfaceNSURI == null && this.partyInterfaceLCNAME == null) ? null
                : this.partyInterfaceNSURI + '#' + this.partyInterfaceLCNAME;
    }

    /**
     * Set interface.
     *
     * @param aPartyNSURI
     *            (IN) Namespace of the interface.
     * @param aPartyLCNAME
     *            (IN) Name of the interface.
     */
    public void setInterface(final String aPartyNSURI,
            final String aPartyLCNAME) {
        this.partyInterfaceNSURI = aPartyNSURI;
        this.partyInterfaceLCNAME = aPartyLCNAME;
    }

    /**
     * Set namespace and name of the interface at the receiver.
     *
     * @param anEndpointIfTns
     *            (IN) Namespace and name of the interface, separated by '#'.
     */
    public void setInterface(final String anEndpointIfTns) {
        // Without a '#' the interface fields are left unchanged. The split is at the first '#', so
        // "urn:a#If#x" gives namespace "urn:a" and name "If#x". A null argument throws
        // NullPointerException.
        final int dpos = anEndpointIfTns.indexOf('#');
        if (dpos >= 0) {
            this.partyInterfaceNSURI = anEndpointIfTns.substring(0, dpos);
            this.partyInterfaceLCNAME = anEndpointIfTns.substring(dpos + 1);
        }
    }

    /**
     * Set party name and namespace and name of the interface at the receiver.
     *
     * @param aParty
     *            (IN) The name of the party.
     * @param anEndpointIfNSURI
     *            (IN) Namespace of the interface.
     * @param anEndpointIfLCNAME
     *            (IN) Name of the interface.
     */
    public void set(final String aParty, final String anEndpointIfNSURI,
            final String anEndpointIfLCNAME) {
        setName(aParty);
        setInterface(anEndpointIfNSURI, anEndpointIfLCNAME);
    }

    // methods for XMLMarshaller

    /**
     * Set local name.
     *
     * @param anLcnam
     *            (IN) The local name (either "Sender" or "Receiver").
     */
    @Override
    public void setLocalName(final String anLcnam) {
        // This must be set before marshal, because a null lcname yields an element named prefix +
        // "null".
        this.lcname = anLcnam;
    }

    /**
     * Set namespace URI. The namespace URI is fixed, so this does nothing.
     *
     * @param ansuri
     *            (IN) namespace URI.
     */
    @Override
    public void setNamespaceURI(final String ansuri) {
    }

    /**
     * Get namespace URI.
     *
     * @return namespace URI.
     */
    @Override
    public String getNamespaceURI() {
        return NSURI;
    }

    /**
     * Get local name.
     *
     * @return Local name.
     */
    @Override
    public String getLocalName() {
        return this.lcname;
    }

    /**
     * Marshal this.
     *
     * @param xmlwr
     *            (IN) XML Writer.
     *
     * @exception IOException
     *                if something goes wrong.
     */
    @Override
    public void marshal(final XMLWriter xmlwr) throws IOException {
        final String SIGNATURE = "marshal(XMLWriter)";
        TRACE.entering(SIGNATURE, new Object[] { xmlwr });

        // Local variables
        String xmbprefix = xmlwr.mapNamespaceURIToPrefix(NSURI);

        // XMB: Need to define namespace xmlns:XMB=NSURI?
        // If the writer reports nothing, the prefix will be used as the
        // namespace prefix
        // but we need a namespace declaration generated
        boolean xmbnsdecl = false;
        // When the writer has no prefix bound to NSURI, "sap" is chosen here and a namespace
        // declaration must be written on the outer element, or the prefixed child elements would
        // be unbound.
        if (xmbprefix == null) {
            xmbprefix = "sap";
            // XML namespace prefix shall be applied to the child elements

            xmbnsdecl = true;
        }
        // An empty prefix means the default namespace, so element names get no colon; a non-empty
        // prefix such as "sap" yields "sap:" + lcname, for example "sap:Sender".
        final String xmbpf = (xmbprefix.length() > 0) ? (xmbprefix + ":")
                : xmbprefix;

        // Generate message Party.
        xmlwr.startElement(xmbpf + this.lcname);

        // add XMB: namespace declaration if this is a local prefix
        if (xmbnsdecl) {
            // This attribute must follow startElement directly, before any child element, so that
            // it is attached to the Sender or Receiver element.
            xmlwr.attribute(
                    (xmbprefix.length() > 0) ? ("xmlns:" + xmbprefix) : "xmlns",
                    NSURI);
        }
        // Generate element Party with attributes agency and scheme.
        if (this.partyName != null) {
            xmlwr.startElement(xmbpf + "Party");
            // Agency and scheme are checked only after the Party start element is written, so a
            // failure here leaves a partial element in the writer's output.
            if (this.partyAgency == null) {
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "sap:" + this.lcname
                        + "/sap:Party/@agency = {0}",
                        new Object[] { this.partyAgency });
                throw new IOException("sap:" + this.lcname
                        + "/sap:Party/@agency must not be null");
            }
            xmlwr.attribute("agency", this.partyAgency);
            if (this.partyScheme == null) {
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "sap:" + this.lcname
                        + "/sap:Party/@scheme = {0}",
                        new Object[] { this.partyScheme });
                throw new IOException("sap:" + this.lcname
                        + "/sap:Party/@scheme must not be null");
            }
            xmlwr.attribute("scheme", this.partyScheme);
            xmlwr.characters(this.partyName);
            xmlwr.endElement(xmbpf + "Party");
        }
        // Retrieve party attributes for trace.

        TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER, "sap:" + this.lcname
                + "/sap:Party = {0}", new Object[] { this.partyName });
        TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER, "sap:" + this.lcname
                + "/sap:Party/@agency = {0}", new Object[] { this.partyAgency });
        TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER, "sap:" + this.lcname
                + "/sap:Party/@scheme = {0}", new Object[] { this.partyScheme });

        // Check lengths of party name, agency and scheme.
        if (this.partyName != null) {

            // The length checks run after the Party element is already written, so an overlong
            // value still reaches the writer before the IOException is thrown.
            if (this.partyName.length() > TAG_MAX_LENGTH) {
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "sap:" + this.lcname + "/sap:Party"
                        + " is longer than " + TAG_MAX_LENGTH
                        + " characters: {0}", new Object[] { this.partyName });
                // UNEXP_LENGTH is concatenated directly with "sap:", with no separator, so the
                // message reads as one run-on string.
                throw new IOException(UNEXP_LENGTH + "sap:" + this.lcname
                        + "/sap:Party = " + this.partyName.length()
                        + " characters");
            }
            if (this.partyAgency != null) {
                if (this.partyAgency.length() > ATTR_MAX_LENGTH) {
                    TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                            "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                    TRACE.errorT(SIGNATURE, "sap:" + this.lcname
                            + "/sap:Party/@agency" + " is longer than "
                            + ATTR_MAX_LENGTH + " characters: {0}",
                            new Object[] { this.partyAgency });
                    throw new IOException(UNEXP_LENGTH + "sap:" + this.lcname
                            + "/sap:Party/@agency = " + this.partyAgency.length()
                            + " characters");
                }
            }

            if (this.partyScheme != null) {
                if (this.partyScheme.length() > ATTR_MAX_LENGTH) {
                    TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                            "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                    TRACE.errorT(SIGNATURE, "sap:" + this.lcname
                            + "/sap:Party/@scheme" + " is longer than "
                            + ATTR_MAX_LENGTH + " characters: {0}",
                            new Object[] { this.partyScheme });
                    throw new IOException(UNEXP_LENGTH + "sap:" + this.lcname
                            + "/sap:Party/@scheme = " + this.partyScheme.length()
                            + " characters");
                }
            }

        }

        // Generate element Service
        if (this.service != null) {
            // The Service text is written before its length is checked; a value of 61 or more
            // characters (TAG_MAX_LENGTH is 60) throws with the element left open.
            xmlwr.startElement(xmbpf + "Service");
            xmlwr.characters(this.service);

            // Check for valid length.
            if (this.service.length() > TAG_MAX_LENGTH) {
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "sap:" + this.lcname + "sap:Service"
                        + " is longer than " + TAG_MAX_LENGTH + " characters: "
                        + "{0}", new Object[] { this.service });
                throw new IOException(UNEXP_LENGTH + "sap:" + this.lcname
                        + "/sap:Service = " + this.service.length()
                        + " characters");
            }
            xmlwr.endElement(xmbpf + "Service");

            // Retrieve service for trace.
            TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER, "sap:" + this.lcname
                    + "/sap:Service = {0}", new Object[] { this.service });

            // The outer Sender or Receiver element is closed only on this path; when service is
            // null the method throws and the outer element stays open.
            xmlwr.endElement(xmbpf + this.lcname);
            TRACE.exiting(SIGNATURE);
        } else {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, MISSING_ELEMENT + "sap:" + this.lcname
                    + "/sap:Service = {0}", new Object[] { this.service });
            throw new IOException(MISSING_ELEMENT + "sap:" + this.lcname + "/sap:Service");
        }
    }

    /**
     * Unmarshal this.
     *
     * @param scanner
     *            (IN) Scanner which has to be positioned at a start element.
     *
     * @exception XMLScanException
     *                thrown if something goes wrong.
     */
    @Override
    public void unmarshal(final XMLScanner scanner) throws XMLScanException {

        final String SIGNATURE = "unmarshal(XMLScanner)";
        TRACE.entering(SIGNATURE, new Object[] { scanner });

        // Sanity check.
        if (!scanner.atStartElement()) {
            throw new XMLScanException("scanner not at start element");
        }

        // The local name is taken from the element itself, so after unmarshalling lcname is
        // whatever tag the scanner stood on, not only "Sender" or "Receiver". The later checks
        // compare it literally.
        this.lcname = scanner.getLCName();

        // advance scanner
        scanner.next();

        // Try to take start element XMB:Party
        if (scanner.atStartElement(NSURI, "Party")) {

            XMLScanner.AttributeSet attrs = scanner.getAttributes();
            String ansuri;
            String alcname;
            String avalue;

            // For all attributes of the Party element...
            for (int ai = 0; ai < attrs.size(); ai++) {
                ansuri = attrs.getNSURI(ai);
                alcname = attrs.getLCName(ai);
                avalue = attrs.getValue(ai);
                // Attributes are accepted both unqualified and qualified with NSURI. Any other
                // namespace, or any name other than agency or scheme, is skipped silently. A
                // duplicate attribute overwrites the earlier value.
                if (ansuri.equals("") || ansuri.equals(NSURI)) {
                    if (alcname.equals("agency")) {
                        this.partyAgency = avalue;
                        // Check for valid length.
                        if (this.partyAgency.length() > ATTR_MAX_LENGTH) {
                            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                            TRACE.errorT(SIGNATURE, "sap:" + this.lcname
                                    + "/sap:Party/@agency" + " is longer than "
                                    + ATTR_MAX_LENGTH + " characters: {0}",
                                    new Object[] { this.partyAgency });
                            throw new XMLScanException(UNEXP_LENGTH
                                    + "sap:" + this.lcname + "/sap:Party/@agency = "
                                    + this.partyAgency.length() + " characters");
                        }
                    }
                    if (alcname.equals("scheme")) {
                        this.partyScheme = avalue;
                        // Check for valid length.
                        if (this.partyScheme.length() > ATTR_MAX_LENGTH) {
                            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                            TRACE.errorT(SIGNATURE, "sap:" + this.lcname
                                    + "/sap:Party/@scheme" + " is longer than "
                                    + ATTR_MAX_LENGTH + " characters: {0}",
                                    new Object[] { this.partyScheme });
                            throw new XMLScanException(UNEXP_LENGTH
                                    + "sap:" + this.lcname + "/sap:Party/@scheme = "
                                    + this.partyScheme.length() + " characters");
                        }
                    }
                }
            } // end_for all attributes of the Party element

            // Take char content of XMB:Party
            scanner.next();
            // After advancing past the Party start tag, getValue supplies the party's character
            // content, which is then capped at TAG_MAX_LENGTH, 60 characters.
            this.partyName = scanner.getValue();
            // Check for valid length.
            if (this.partyName.length() > TAG_MAX_LENGTH) {
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "sap:" + this.lcname + "/sap:Party"
                        + " is longer than " + TAG_MAX_LENGTH + " characters: "
                        + "{0}", new Object[] { this.partyName });
                throw new XMLScanException(UNEXP_LENGTH + "sap:" + this.lcname
                        + "/sap:Party = " + this.partyName.length()
                        + " characters");
            }

            // The character content must be consumed here before the Party end tag can be matched.
            scanner.takeCharacters();

            // Finally, take end element XMB:Party
            if (!scanner.takeEndElement(NSURI, "Party")) {
                throw new XMLScanException("Unexpected content in sap:" + this.lcname
                        + "/sap:Party");
            }

        } // end_if party was present optionally

        TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_PARSE, "sap:" + this.lcname
                + "/sap:Party = {0}", new Object[] { this.partyName });
        TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_PARSE, "sap:" + this.lcname
                + "/sap:Party/@agency = {0}", new Object[] { this.partyAgency });
        TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_PARSE, "sap:" + this.lcname
                + "/sap:Party/@scheme = {0}", new Object[] { this.partyScheme });

        // For the Receiver, missing party name, agency, and scheme
        // default to empty strings.
        if (this.lcname.equals("Receiver")) {
            if (this.partyName == null) {
                // The receiver Party may not be null, but may be an empty
                // string !
                this.partyName = "";
                TRACE.infoT(SIGNATURE, "sap:" + this.lcname
                        + "/sap:Party may not be null");
            }

            if (this.partyAgency == null) {
                TRACE.infoT(SIGNATURE, "sap:" + this.lcname
                        + "/sap:Party/@agency may not be null");
                this.partyAgency = "";
            }
            if (this.partyScheme == null) {
                TRACE.infoT(SIGNATURE, "sap:" + this.lcname
                        + "/sap:Party/@scheme must not be null");
                this.partyScheme = "";
            }
        }

        // If this is the Sender, agency and scheme must be present if the
        // party was given.
        if (this.lcname.equals("Sender") && this.partyName != null) {
            if (this.partyAgency == null) {
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "sap:" + this.lcname
                        + "/sap:Party/@agency must not be null");
                throw new XMLScanException("sap:" + this.lcname
                        + "/sap:Party/@agency must not be null");
            }
            if (this.partyScheme == null) {
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "sap:" + this.lcname
                        + "/sap:Party/@scheme must not be null");
                throw new XMLScanException("sap:" + this.lcname
                        + "/sap:Party/@scheme must not be null");
            }
        }
        // Try to take start element for XMB:Service
        if (scanner.takeStartElement(NSURI, "Service")) {
            // Take char content of XMB:Service
            this.service = scanner.getValue();

            // Check for valid length.
            if (this.service.length() > TAG_MAX_LENGTH) {
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "sap:" + this.lcname + "/sap:Service"
                        + " is longer than " + TAG_MAX_LENGTH + " characters: "
                        + "{0}", new Object[] { this.service });
                throw new XMLScanException(UNEXP_LENGTH + "sap:" + this.lcname
                        + "/sap:Service = " + this.service.length()
                        + " characters");
            }
            scanner.takeCharacters();

            // Take end element for XMB:Service
            if (!scanner.takeEndElement(NSURI, "Service")) {
                throw new XMLScanException("Unexpected content in sap:" + this.lcname
                        + "/<sap:Service>");
            }

            TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_PARSE, "sap:" + this.lcname
                    + "/sap:Service = {0}", new Object[] { this.service });

        } else {

            // The service name is mandatory in both Sender and Receiver.
            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, MISSING_ELEMENT + "sap:" + this.lcname
                    + "/sap:Service = {0}", new Object[] { this.service });
            throw new XMLScanException(MISSING_ELEMENT + "sap:" + this.lcname
                    + "/sap:Service>");
        } // end_if service present

        // Take end element of the Sender/Receiver element
        if (!scanner.takeEndElement(NSURI, this.lcname)) {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "sap:Main/sap:" + this.lcname
                    + ": cannot close the root element");
            throw new XMLScanException(UNEXP_CONTENT_END + "sap:" + this.lcname);
        }
        TRACE.exiting(SIGNATURE);
    }
}
