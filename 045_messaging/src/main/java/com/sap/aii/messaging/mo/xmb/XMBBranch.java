package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.io.Serializable;

/**
 * <code>XMBBranch</code> 
 * represents a branch section holding a message id, an optional party
 * and a service.
 *
 * @see com.sap.aii.messaging.util.XMLMarshallable
 * 
 */
public class XMBBranch implements XMLMarshallable, Serializable {
    private String lcname = "Branch";
    private IGUID messageId;
    private String partyName;
    private String partyAgency;
    private String partyScheme;
    private String service;
        public static final String NSURI =
                "http://sap.com/xi/XI/Message/30";  
	private static final String VERSION_ID =
		"$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/XMBBranch.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	private static final String MISSING_ELEMENT =
		"Missing mandatory element <sap:HopList><sap:Hop><sap:Branch>";
	private static final String MISSING_ATTRIBUTE =
		"Missing mandatory attribute <sap:HopList><sap:Hop><sap:Branch>";
	private static final int MAX_LENGTH_SERVICE = 60;
	private static final String UNEXP_LENGTH =
		"Unexpected length of element <sap:HopList><sap:Hop><sap:Branch>";
	/**
	 * Error text traced when rendering fails
	 */
	private static final String RENDERING_ERROR =
		"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.";

	/**
	 * Create an empty <code>XMBBranch</code> object.
	 * Note that the <code>XMBBranch</code> object can only be marshalled
	 * when it contains <code>&lt;MessageId&gt;</code>
	 * and <code>&lt;Service&gt;</code> elements.
	 *
	 */
	public XMBBranch() {
	}

	/**
	 * Create an instance of class <code>XMBBranch</code> with mandatory parameters.
	 * The values of input parameters must be non-null.
	 *
	 * @param messageId uniquely denotes a message
	 * @param serviceName the branch that passes a message
	 */
	public XMBBranch(final IGUID messageId, final String serviceName) {
		// Values are stored without checks. Null or over-long values only surface later, when
		// marshal is called.
		final String SIGNATURE = "XMBBranch(IGUID, String)";
		TRACE.entering(SIGNATURE, new Object[] { messageId, serviceName });
		setMessageId(messageId);
		setService(serviceName);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Create an instance of <code>XMBBranch</code> class, including all input parameters.
	 *
	 * @param messageId   uniquely denotes a message
	 * @param partyName   the party that transmits the message
	 * @param partyAgency the party agency
	 * @param partyScheme the party scheme
	 * @param serviceName the branch that passes a message
	 */
	public XMBBranch(final IGUID messageId,
	                 final String partyName,
	                 final String partyAgency,
			 final String partyScheme,		                 
	                 final String serviceName) {
	    final String SIGNATURE = "XMBBranch(IGUID, String, String, String, String)";
	    TRACE.entering(
	        SIGNATURE,
	        new Object[] {messageId, partyName, partyAgency,partyScheme, serviceName });
	    setMessageId(messageId);
	    setService(serviceName);
	    setPartyName(partyName);
	    setPartyAgency(partyAgency);
	    setPartyScheme(partyScheme);
	    TRACE.exiting(SIGNATURE);
	}

	/**
	 * Sets the message id of this <code>Branch</code>.
	 *
	 * @param messageId the message id
	 */
	private void setMessageId(IGUID messageId) {
		final String SIGNATURE = "setMessageId(IGUID)";
		TRACE.entering(SIGNATURE, new Object[] { messageId });
		this.messageId = messageId;
		TRACE.exiting(SIGNATURE);
	}

	
	/**
	 * <code>getMessageId</code> returns the message id
	 * 
	 * @return the message id.
	 */
	public IGUID getMessageId() {
	    final String SIGNATURE = "getMessageId()";
	    TRACE.entering(SIGNATURE);
	    TRACE.exiting(SIGNATURE, messageId);
	    return messageId;
	}
	
	/**
	 * <code>setPartyName</code> sets the party name part of <code>Branch</code>.
	 * 
	 * @param name the party name
	 */
	private void setPartyName(String name) {
		partyName = name;
	}

	/**
	 * <code>getPartyName</code> returns party name.
	 * 
	 * @return the name of the party
	 */
	public String getPartyName() {
		return partyName;
	}

	/**
	 * <code>setPartyAgency</code> sets the party agency attribute of <code>Branch</code>.
	 * @param agency the party agency.
	 */
	private void setPartyAgency(String agency) {
		partyAgency = agency;
	}

	/**
	 * <code>getPartyAgency</code> returns agency
	 * 
	 * @return the agency for this branch
	 */
	public String getPartyAgency() {
		return partyAgency;
	}

	/**
	 * <code>setPartyScheme</code> sets the party scheme attribute of <code>Branch</code>.
	 * @param scheme the party scheme.
	 */
	private void setPartyScheme(String scheme) {
		partyScheme = scheme;
	}

	/**
	 * <code>getPartyScheme</code> returns scheme
	 * 
	 * @return the scheme of the party
	 */
	public String getPartyScheme() {
		return partyScheme;
	}
	
	private void setService(String name) {
		service = name;
	}

	/**
	 * <code>getService</code>
	 * 
	 * @return the name of the service
	 */
	public String getService() {
		return service;
	}
	
	/**
	 * <code>getNamespaceURI</code> returns <code>NSURI</code>.
	 * 
	 * @return <code>NSURI</code>
	 * @see #NSURI
	 */
	public String getNamespaceURI() {
		return NSURI;
	}

	/**
	 * <code>getLocalName</code> returns the local name of the <code>Branch</code> element
	 * 
	 * @return the local name
	 */
	public String getLocalName() {
		return lcname;
	}
	
	/**
	 * The namespace URI is fixed to <code>NSURI</code>; the given value is ignored.
	 *
	 * @param nsuri the namespace URI
	 */
	public void setNamespaceURI(String nsuri) {
	}

	/**
	 * Establish the local name of this <code>Branch</code>.
	 * 
	 * @param lcname the local name
	 */
	public void setLocalName(String lcname) {
		this.lcname = lcname;
	}

	/**
	 * Marshal the contents of <code>XMBBranch</code> into an XML document
	 * 
	 * @param writer the XMLWriter used to write for various output methods
	 * @throws IOException if an I/O error occurs while writing, or if
	 * mandatory values are missing or invalid
	 */
	public void marshal(final XMLWriter writer) throws IOException {
		final String SIGNATURE = "marshal(XMLWriter)";
		TRACE.entering(SIGNATURE, new Object[] { writer });
		TRACE.debugT(
			SIGNATURE,
			PublicCategories.XI_SDK,
			"namespace URI = {0}, local name = {1}",
			new Object[] { NSURI, lcname });
		boolean nsDecl = false;
		// When no prefix is mapped yet, "sap" is used and declared on this element. An existing
		// empty prefix means the default namespace, so the names stay unqualified.
		String prefix = writer.mapNamespaceURIToPrefix(NSURI);
		if (prefix == null) {
			prefix = "sap";
			nsDecl = true;
		}
		final String pf = prefix.length() > 0 ? prefix + ":" : prefix;
		writer.startElement(pf+lcname);
		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:Branch> --- opening root element");
		if (nsDecl) {
		    writer.attribute(prefix.length()>0 ? "xmlns:"+prefix : "xmlns", NSURI);
		}
        // Elements are written in schema order: MessageId, then an optional Party, then Service. A
        // null messageId rejects the whole branch, and so does a null service.
        if (messageId != null) {
            try {
                com.sap.guid.IGUIDGenerator factory = GUIDFactory.getInstance();
                // The GUID is round-tripped through the parser only to validate it; the parse
                // result is discarded. A format error is reported as an IOException because
                // marshal may only throw that.
                factory.parseGUID(messageId.toString());
                writer.startElement(pf + "MessageId");
                writer.characters(messageId.toString());
                writer.endElement(pf + "MessageId");
            } catch (GUIDFormatException gfEx) {
                TRACE.errorT(SIGNATURE, 
                    PublicCategories.XI_SDK,
                    RENDERING_ERROR
                );
                TRACE.errorT(
                    SIGNATURE,
                    "<sap:MessageId> has an illegal value: {0}",
                    new Object[] {messageId});
                throw new IOException("Caught an GUIDFormatException in <sap:HopList><sap:Hop><sap:Branch><sap:MessageId> " + gfEx.getMessage());
            }
		    TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:MessageId> = {0}", new Object[] { messageId });
            // A Party is written only when partyName is set, and then both agency and scheme are
            // mandatory. Its name is capped by the same 60-character limit as Service.
            if (partyName != null) {
                writer.startElement(pf + "Party");
                if (partyAgency != null) {
                    writer.attribute("agency", partyAgency);
                } else {
                    TRACE.errorT(SIGNATURE, "<sap:Party @sap:agency> = {0}", new Object[] { partyAgency });
                    throw new IOException(MISSING_ATTRIBUTE + "<sap:Party @sap:agency>");
                }
                if (partyScheme != null){
		    writer.attribute("scheme", partyScheme);
		} else {
		    TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
                            RENDERING_ERROR);
                    TRACE.errorT(SIGNATURE, "<sap:Party @sap:scheme> = {0}", new Object[] { partyScheme });
                    throw new IOException(MISSING_ATTRIBUTE + "<sap:Party @sap:scheme>");
		}	
                // For example, a 61-character party name is rejected after the Party start tag has
                // already been written, leaving the output partial.
                if (partyName.length() <= MAX_LENGTH_SERVICE) {
                    writer.characters(partyName);
                } else {
                    TRACE.errorT(SIGNATURE,
                            PublicCategories.XI_SDK,
                            RENDERING_ERROR);
                    TRACE.errorT(SIGNATURE, "<sap:Party> is longer than 60 characters: {0}", new Object[] { partyName });
                    throw new IOException(UNEXP_LENGTH + "<sap:Party> = " + partyName);
                }
                writer.endElement(pf + "Party");
            }
		    TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:Party> = {0}", new Object[] { partyName });
		    TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:Party @sap:agency> = {0}", new Object[] { partyAgency });
		    TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:Party @sap:scheme> = {0}", new Object[] { partyScheme });    
		    if (service != null) {
                if (service.length() <= MAX_LENGTH_SERVICE) {
                    writer.startElement(pf + "Service");
                    writer.characters(service);
                    writer.endElement(pf + "Service");
                } else {
                    TRACE.errorT(SIGNATURE,
                            PublicCategories.XI_SDK,
                            RENDERING_ERROR);
                    TRACE.errorT(SIGNATURE, "<sap:Service> is longer than 60 characters: {0}", new Object[] { service });
                    throw new IOException(UNEXP_LENGTH + "<sap:Adapter> = " + service);
                }
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:Service> = {0}", new Object[] { service });
		    } else {
            	    TRACE.errorT(
				SIGNATURE,
				PublicCategories.XI_SDK,
				RENDERING_ERROR);
            	    TRACE.errorT(
				SIGNATURE,
				"<sap:Service> = {0}", new Object[] { service });
            	    throw new IOException(MISSING_ELEMENT + "<sap:Service>");
		    }
        } else {
            TRACE.errorT(
                SIGNATURE, 
                PublicCategories.XI_SDK, 
                RENDERING_ERROR
            );
            TRACE.errorT(
                SIGNATURE, 
                "<sap:MessageId> = {0}",
                new Object[] {messageId});
            throw new IOException(MISSING_ELEMENT + "<sap:MessageId>");
		}
		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<Branch> --- closing root element");
		writer.endElement(pf + lcname);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Unmarshal the contents of <code>XMBBranch</code> from an XML document
	 * 
	 * @param      scanner the XMLScanner positioned at the start element
	 * @throws     XMLScanException if the contents of the source document
	 * do not match the expected structure.
	 */
	public void unmarshal(final XMLScanner scanner) throws XMLScanException {
		if (! scanner.atStartElement()) {
			throw new XMLScanException("scanner not at start element");
		}
		// The local name is taken from the input, so the same class reads both Branch and Sender
		// elements. Only a Sender element makes Service mandatory.
		lcname = scanner.getLCName();
		scanner.next();
		// MessageId must come first; without it the element is rejected.
		if (scanner.takeStartElement(NSURI, "MessageId")) {
            try {
                messageId = GUIDFactory.getInstance().parseGUID(scanner.getValue());
            } catch (GUIDFormatException gfEx) {
                throw new XMLScanException ("Illegal value in <SAP:MessageId>: " + scanner.getValue());
            }
	    scanner.takeCharacters();
	    if (!scanner.takeEndElement(NSURI, "MessageId")) {
		throw new XMLScanException("Unexpected content in <SAP:MessageId>");
	    }
	    if (scanner.atStartElement(NSURI, "Party")) {
	        XMLScanner.AttributeSet attrs = scanner.getAttributes();
	        for (int i = 0; i < attrs.size(); i ++) {
		    final String attrNamespace = attrs.getNSURI(i);
		    final String attrName      = attrs.getLCName(i);
		    final String attrValue     = attrs.getValue(i);
		    // Party attributes are accepted either unqualified or in NSURI. Attributes in any
		    // other namespace are ignored.
		    if (attrNamespace.equals("")||(attrNamespace.equals(NSURI))) {
			if (attrName.equals("agency")) {
				partyAgency = attrValue;
			}
			if (attrName.equals("scheme")) {
		    		partyScheme = attrValue;
			}
		    }
		}
		scanner.next();
		partyName = scanner.getValue();
		scanner.takeCharacters();
	        if (!scanner.takeEndElement(NSURI, "Party")) {
		    throw new XMLScanException("Unexpected content in <SAP:" + lcname + ">" + " " + "<sap:Party>");
		}
            }
	    if (scanner.takeStartElement(NSURI, "Service")) {
		service = scanner.getValue();
		scanner.takeCharacters();
	    	if (!scanner.takeEndElement(NSURI, "Service")) {
		    throw new XMLScanException("Unexpected content in <SAP:" + lcname + ">" + " " + "<sap:Sercice>");
		}	    
	    } else if (lcname.equals("Sender")){ 
		throw new XMLScanException("Missing <SAP:Branch><SAP:Service>");
	    } 
	    
	    // After the optional children only the matching end tag may follow, so any unexpected
	    // element fails here.
	    if (!scanner.takeEndElement(NSURI, lcname)) {
		throw new XMLScanException("Unexpected element in <sap:" + lcname + ">");
	    }
	} else {
	    throw new XMLScanException("Missing <SAP:MessageId>");
	}
	}
}
