package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>XMBManifest</code> maintains a collection of references to data objects
 * which for any reason do not appear directly in the SOAP message. Each
 * reference is an <code>XMBPayloadReference</code> object.
 * 
 * <p>
 * The main reason for the existence of the <code>&lt;sap:Manifest&gt;</code>
 * element is to support: <li>Attachments such as those encoded in the
 * <code>&lt;sap:Payload&gt;</code> element. <li>References to external
 * entities. <br>
 * <br>
 * </p>
 * 
 * @see XMBManifest
 * @see XMBPayloadReference
 */
public class XMBManifest extends ItemObject implements Cloneable {

    /**
     * Local Namespace name for the Manifest element.
     * 
     * @see ItemObject#getNSURI
     */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";

    /**
     * Local Name for the Manifest element
     * 
     * @see ItemObject#getLCName
     */
    public static final String LCNAME = "Manifest";

    /**
     * Local Namespace prefix (alias) for the Manifest element
     * 
     * @see ItemObject#getPrefix
     */
    public static String PREFIX = "sap";   

    private static final String UNEXP_CONTENT_END = "Unexpected content before end element <sap:Manifest>";

    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBManifest.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * URI definition for SOAP Namespace. return namespace for SOAP
     */
    public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";

    private static final String XLINK_NSURI = "http://www.w3.org/1999/xlink";

    private static final String WSU_PREFIX = "wsu";

    private static final String WSU_NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

    /**
     * Default used when the manifest is built in code. unmarshal replaces it with the namespace
     * actually found on the element.
     */
    private String wsuIdNS = WSU_NSURI;

    private Vector references = new Vector();

    private boolean mustUnderstand;

    private String actor;

    private String idAttribute;

    private String wsuIdAttribute;

    /**
     * Create a <code>XMBManifest</code>
     */
    public XMBManifest() {
        // PREFIX is not final, so each new manifest takes whatever value the static field holds at
        // construction time.
        super(NSURI, LCNAME, PREFIX);
    }

    /**
     * Get the <code>wsu:Id</code> attribute of the manifest.
     * 
     * @return The <code>wsu:Id</code> attribute of the manifest
     * 
     */
    public String getWsuIdAttribute() {
        return (wsuIdAttribute);
    }

    /**
     * Set the <code>wsu:Id</code> attribute of the manifest.
     * 
     * @param wsuIdAttribute
     *            The <code>wsu:Id</code> attribute of the manifest
     * 
     */
    public void setWsuIdAttribute(String wsuIdAttribute) {
        this.wsuIdAttribute = wsuIdAttribute;
    }
    
    /**
     * Get the <code>Id</code> attribute namespace.
     * 
     * @return namespace of the <code>wsu:Id</code> attribute of the manifest
     * 
     */
    public String getIDNamespace() {
        return (wsuIdNS);
    }
    
    /**
     * Set the <code>Id</code> attribute namespace.
     * 
     * @param wsuIdNS
     *            namespace of the <code>wsu:Id</code> attribute of the manifest
     * 
     */
    public void setIDNamespace(String wsuIdNS) {
        this.wsuIdNS = wsuIdNS;
    }

    /**
     * Get number of references within a manifest.
     * 
     */
    public int numberOfPayloadReferences() {
        return references.size();
    }

    /**
     * Get <code>XMBPayloadReference</code> object of the XMB Manifest element
     * specified by <code>index</code> of array.
     * 
     * @param i
     *            The index from where to obtain the
     *            <code>XMBPayloadReference</code> object
     * 
     * @return The <code>XMBPayloadReference</code> at the specified position
     *         within the manifest
     */
    public XMBPayloadReference getPayloadReference(int i) {
        // Index must be in 0..numberOfPayloadReferences()-1. Otherwise Vector throws
        // ArrayIndexOutOfBoundsException.
        return (XMBPayloadReference) references.elementAt(i);
    }

    /**
     * Add a payload reference to the XMB Manifest element.
     * 
     * @param rf
     *            <code>XMBPayloadReference</code> object to be added to the
     *            XMB Manifest element
     */
    public void addPayloadReference(XMBPayloadReference rf) {
        references.addElement(rf);
    }

    /**
     * Return a new <code>XMBPayloadReference</code> object to the XMB Manifest
     * element.
     * 
     * @return A <code>XMBPayloadReference</code> object
     */
    public XMBPayloadReference addPayloadReference() {
        XMBPayloadReference rf = new XMBPayloadReference();
        references.addElement(rf);
        return rf;
    }

    /**
     * Insert a <code>XMBPayloadReference</code> object in the XMB Manifest element
     * at a specified index.
     * 
     * @param rf
     *            <code>XMBPayloadReference</code> object to be inserted
     * @param index
     *            The index where to insert the <code>XMBPayloadReference</code>
     *            object
     */
    public void insertPayloadReference(XMBPayloadReference rf, int index) {
        // Index may range from 0 to the current size. Using the size appends the reference, and
        // anything larger throws ArrayIndexOutOfBoundsException.
        references.insertElementAt(rf, index);
    }

    /**
     * Insert a new <code>XMBPayloadReference</code> into the manifest.
     * 
     * @param index
     *            The index where to to insert the <code>XMBPayloadReference</code>
     *            object
     * 
     * @return A <code>XMBPayloadReference</code> object
     */
    public XMBPayloadReference insertPayloadReference(int index) {
        XMBPayloadReference rf = new XMBPayloadReference();
        references.insertElementAt(rf, index);
        return rf;
    }

    /**
     * Get list of payload references in a <code>XMBManifest</code> object.
     * 
     */
    public Enumeration getPayloadReferences() {
        // Vector's Enumeration is not fail-fast. Changing the list while enumerating can skip or
        // repeat entries without an exception.
        return references.elements();
    }

    /**
     * Delete a payload reference from the manifest at specified index
     * position.
     * 
     * @param i
     *            The index of the <code>XMBPayloadReference</code> object to be
     *            deleted
     */
    public void deletePayloadReference(int i) {
        // Later references shift down by one, so indexes held by callers past i become stale.
        references.removeElementAt(i);
    }

    /**
     * Remove all <code>XMBPayloadReference</code> objects from the
     * manifest
     */
    public void clearPayloadReferences() {
        references.clear();
    }

    /**
     * Get the SOAP mustUnderstand element for the XMB manifest element
     * 
     * @return The <code>mustUnderstand</code> attribute of the header
     */
    public boolean getMustUnderstand() {
        return mustUnderstand;
    }

    /**
     * Set the SOAP mustUnderstand element for the XMB manifest element
     * 
     * @param b
     *            Set this to true if the <code>mustUnderstand</code> attribute
     *            is set or else false
     */
    public void setMustUnderstand(boolean b) {
        mustUnderstand = b;
    }

    /**
     * Get the SOAP <code>actor</code> of the XMB manifest element
     * 
     * @return The <code>actor</code> attribute of the header element
     */
    public String getActor() {
        return actor;
    }

    /**
     * Set the SOAP <code>actor</code> of the XMB manifest element
     * 
     * @param actor
     *            The <code>actor</code> attribute of the header element
     */
    public void setActor(String actor) {
        this.actor = actor;
    }

    /**
     * Get the <code>id</code> attribute of the manifest.
     * 
     * @return The <code>id</code> attribute of the manifest
     * 
     */
    public String getIdAttribute() {
        return (idAttribute);
    }

    /**
     * Set the <code>id</code> attribute of the manifest.
     * 
     * @param idAttribute
     *            The <code>id</code> attribute of the manifest
     * 
     */
    public void setIdAttribute(String idAttribute) {
        this.idAttribute = idAttribute;
    }

    /**
     * Read the manifest object.
     * 
     * @exception XMLScanException
     *                an exception occurred during XML scanning
     *                
     * @param scn
     *            the XML scanner
     * 
     */
    public void unmarshal(XMLScanner scn) throws XMLScanException {
        final String SIGNATURE = "unmarshal(XMLScanner)";

        TRACE.entering(SIGNATURE, new Object[] { scn });

        // The scanner must already be on the Manifest start element. Nothing is consumed before
        // this check fails.
        if (!scn.atStartElement(NSURI, LCNAME)) {
            TRACE
                    .errorT(
                            SIGNATURE,
                            Categories.XI_SDK,
                            "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:Manifest> --- cannot open root element");
            throw new XMLScanException("scanner not at start element <sap:Manifest>");
        }

        XMLScanner.AttributeSet ats = scn.getAttributes();
        // Attributes are read in the scanner's order. When one name repeats, the later value
        // overwrites the earlier.
        int naf = ats.size();
        for (int i = 0; i < naf; i++) {
            String ansuri = ats.getNSURI(i);
            String alcname = ats.getLCName(i);
            String avalue = ats.getValue(i);
            // Of the unqualified attributes only "id" is kept. Attributes in the message namespace
            // and in any other unlisted namespace are dropped, so they do not survive an
            // unmarshal/marshal round trip.
            if (ansuri.equals("")) {
                if (alcname.equals("id")) {
                    idAttribute = avalue;
                }
            } else if (ansuri.equals(NSURI)) {
                // attributes in the message namespace are ignored
            } else if (ansuri.equals(SOAP_NSURI)) {
                if (alcname.equals("mustUnderstand")) {
                    // Only the exact string "1" sets mustUnderstand. Any other value, including
                    // "true", leaves it false.
                    mustUnderstand = avalue.equals("1");
                } else if (alcname.equals("actor")) {
                    actor = avalue;
                }
            } 
            else if (ansuri.equals("http://schemas.xmlsoap.org/ws/2003/04/utility") 
                	|| ansuri.equals("http://schemas.xmlsoap.org/ws/2003/06/utility")
                	|| ansuri.equals("http://schemas.xmlsoap.org/ws/2003/07/utility")
                	|| ansuri.equals("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")
                	|| ansuri.equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")){
            	
            	// Any attribute in one of these utility namespaces records its namespace, not only
            	// Id. If several appear, the last one wins. marshal later writes wsu:Id in this
            	// namespace, so a manifest keeps the utility namespace it was read with.
            	wsuIdNS = ansuri;
            	
                if (alcname.equals("Id")) {
                	this.wsuIdAttribute = avalue;
                }
                
            }
        } scn.next();

        // Each XMBPayloadReference.unmarshal must move the scanner past its own Payload element.
        // Otherwise this loop sees the same start element again and never ends.
        while (scn.atStartElement(NSURI, "Payload")) {
            XMBPayloadReference rf = new XMBPayloadReference();
            rf.unmarshal(scn);
            references.addElement(rf);
        }

        // Any child other than Payload stops the loop above and makes this check fail. So unknown
        // content inside the manifest is rejected rather than skipped.
        if (!scn.takeEndElement(NSURI, LCNAME)) {
            TRACE
                    .errorT(
                            SIGNATURE,
                            Categories.XI_SDK,
                            "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:Manifest>: cannot close the root element");
            throw new XMLScanException(UNEXP_CONTENT_END);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Write the manifest object.
     * 
     * @param wr
     *            the XML writer
     */
    public void marshal(XMLWriter wr) throws IOException {
        String SIGNATURE = "marshal(XMLWriter)";
        TRACE.entering(SIGNATURE, new Object[] { wr });

        // Prefixes the writer already has in scope are reused. A namespace without one gets a
        // fixed default prefix and a declaration on this element.
        String soapprefix = wr.mapNamespaceURIToPrefix(SOAP_NSURI);
        boolean soapnsdecl = false;
        if (soapprefix == null) {
            soapprefix = "SOAP";
            soapnsdecl = true;
        }
        // An empty prefix means the namespace is the default one, so no colon is added. For
        // example "sap" gives "sap:Manifest", while "" gives "Manifest".
        final String soappf = soapprefix.length() > 0 ? soapprefix + ":" : soapprefix;

        String xmbprefix = wr.mapNamespaceURIToPrefix(NSURI);
        boolean xmbnsdecl = false;
        if (xmbprefix == null) {
            xmbprefix = "sap";
            xmbnsdecl = true;
        }
        final String xmbpf = xmbprefix.length() > 0 ? xmbprefix + ":" : xmbprefix;

        String xlinkprefix = wr.mapNamespaceURIToPrefix(XLINK_NSURI);
        boolean xlinknsdecl = false;
        if (xlinkprefix == null) {
            xlinkprefix = "xlink";
            xlinknsdecl = true;
        }
        final String xlinkpf = xlinkprefix.length() > 0 ? xlinkprefix + ":" : xlinkprefix;

        String wsuprefix = wr.mapNamespaceURIToPrefix(wsuIdNS);
        boolean wsunsdecl = false;
        if (wsuprefix == null) {
            wsuprefix = WSU_PREFIX;
            wsunsdecl = true;
        }
        final String wsupf = wsuprefix.length() > 0 ? wsuprefix + ":" : wsuprefix;

        // The namespace declarations must be written as attributes of this start element, before
        // any child element. That way the prefixes chosen above are in scope for the Payload
        // references written below.
        wr.startElement(xmbpf + LCNAME);
        if (soapnsdecl) {
            wr.attribute(soapprefix.length() > 0 ? "xmlns:" + soapprefix : "xmlns", SOAP_NSURI);
        }
        if (xmbnsdecl) {
            wr.attribute(xmbprefix.length() > 0 ? "xmlns:" + xmbprefix : "xmlns", NSURI);
        }
        if (xlinknsdecl) {
            wr.attribute(xlinkprefix.length() > 0 ? "xmlns:" + xlinkprefix : "xmlns", XLINK_NSURI);
        }
        if (idAttribute != null) {
            wr.attribute("id", idAttribute);
        }
        if (mustUnderstand) {
            wr.attribute(soappf + "mustUnderstand", "1");
        }
        if (actor != null) {
            wr.attribute(soappf + "actor", actor);
        }
        
        // The utility namespace is declared only when a wsu:Id is actually written, so no unused
        // declaration appears.
        if (wsuIdAttribute != null) {
            if (wsunsdecl){
            	wr.attribute(wsuprefix.length() > 0 ? "xmlns:" + wsuprefix : "xmlns", wsuIdNS);
            }
            // The attribute is prefixed for wsuIdNS, not always for WSU_NSURI.
            wr.attribute(wsupf+"Id", wsuIdAttribute);
        }
        	
        
        // References are written in list order, so the index given to insertPayloadReference
        // decides their position in the document.
        for (Enumeration e = references.elements(); e.hasMoreElements();) {
            XMBPayloadReference rf = (XMBPayloadReference) e.nextElement();
            rf.marshal(wr);
        }
        wr.endElement(xmbpf + LCNAME);

        TRACE.exiting("marshal(XMLWriter)");
    }

    /**
     * Clone the XMB manifest object.
     */
    public synchronized Object clone() {

        XMBManifest o = new XMBManifest();
        o.actor = actor;
        o.encodingStyle = encodingStyle;
        o.idAttribute = idAttribute;
        o.wsuIdAttribute = wsuIdAttribute;
        o.wsuIdNS = wsuIdNS;
        // The capacity is sized once, so the copy loop does not grow the vector step by step.
        o.references.ensureCapacity(references.size());
        // Each reference is copied with its own clone() instead of sharing the element. Adding,
        // removing or reordering entries in the copy's list leaves this manifest's list unchanged.
        for (Enumeration e = references.elements(); e.hasMoreElements();) {
            XMBPayloadReference rf = (XMBPayloadReference) e.nextElement();
            o.references.addElement(rf.clone());
        }
        return o;
    }
}
