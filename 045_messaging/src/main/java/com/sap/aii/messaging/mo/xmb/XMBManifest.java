package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p><code>XMBManifest</code> extends <code>ItemObject</code>.
 * This is the class representation for the <code>Manifest</code>
 * element in the SOAP header block.</p>
 * @see com.sap.aii.messaging.mo.ItemObject
 * @see com.sap.aii.messaging.mo.xmb.XMBManifest
 * @see com.sap.aii.messaging.mo.xmb.XMBHeader
 * @version $Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/XMBManifest.java#1 $
 */
public class XMBManifest extends ItemObject {
	/**
	 * wsuIdNS starts as WSU_NSURI and is only replaced by unmarshal or setIDNamespace.
	 */
	private String wsuIdAttribute, wsuIdNS;
	private String idAttribute;
	private boolean mustUnderstand;
	private String actor;
	private Vector references;

	/**
	 * The <code>NSURI</code> namespace for the <code>Manifest</code> element.
	 */
	public static final String
		NSURI = "http://sap.com/xi/XI/Message/30",
		LCNAME = "Manifest";

	private static final String
		UNEXP_CONTENT_END = "Unexpected content before end element <sap:Manifest>"; 

	// Static variables
	public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/XMBManifest.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	// Namespace constants
	public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String
		XLINK_NSURI =	"http://www.w3.org/1999/xlink",
		WSU_PREFIX =	"wsu",

		WSU_NSURI =	"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

	/**
	 * Construct a new <code>XMBManifest</code>.
	 */
	public XMBManifest() {
		super();
		references = new Vector();
		this.wsuIdNS = WSU_NSURI;
	}
	
	/**
	 * Returns the WSU Id Attribute of the <code>Manifest</code> element
	 * @return String
	 */
	public String getWsuIdAttribute() {
		return wsuIdAttribute;		
	}
	
	/**
	 * Set the WSU Id Attribute of the <code>Manifest</code> element.
	 * @param wsuIdAttribute String
	 */
	public void setWsuIdAttribute(String wsuIdAttribute) {
		this.wsuIdAttribute = wsuIdAttribute;
	}
	
	/**
	 * Returns the ID Namespace of the <code>Manifest</code> element
	 */
	public String getIDNamespace(){
		return wsuIdNS;
	}
	
	/**
	 * Set the ID Namespace of the <code>Manifest</code> element.
	 * @param wsuIdNS String
	 */
	public void setIDNamespace(String wsuIdNS) {
		this.wsuIdNS = wsuIdNS;
	}
	
	/**
	 * @return int
	 */
	public int numberOfPayloadReferences() {
		return references.size();
	}

	/**
	 * @param i int	 
	 * @return XMBPaylodReference
	 */
	public XMBPayloadReference getPayloadReference(int i) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
		return (XMBPayloadReference)references.elementAt(i);
	}

	/**
	 * @param r XMBPayloadReference
	 */
	public void addPayloadReference(XMBPayloadReference r) {
		references.addElement(r);
	}

	/**
	 * @return XMBPayloadReference
	 */
	public XMBPayloadReference addPayloadReference() {
		XMBPayloadReference r = new XMBPayloadReference();
		references.addElement(r);
		return r;
	}

	/**
	 * @param r XMBPayloadReference
	 * @param i int
	 */
	public void insertPayloadReference(XMBPayloadReference r,int i){
		// The index may equal the current size to append; larger values throw
		// ArrayIndexOutOfBoundsException.
		references.insertElementAt(r,i);
	}

	/**
	 * @param i int
	 * @return  XMBPayloadReference
	 */
	public XMBPayloadReference insertPayloadReference(int i){
		XMBPayloadReference r = new XMBPayloadReference();
		references.insertElementAt(r,i);
		return r;
	}

	/**
	 * @return Enumeration
	 */
	public Enumeration getPayloadReferences() {
		return references.elements();
	}

	/**
	 * @param i int
	 */
	public void deletePayloadReference(int i) {
		references.removeElementAt(i);
	}

	public void clearPayloadReferences() {
		references.clear();
	}

	/**
	 * Retrieve the <code>mustUnderstand</code> attribute.
	 * @return <code>boolean</code>
	 */
	public boolean getMustUnderstand() {
		return mustUnderstand;
	}

	/**
	 * Set the <code>mustUnderstand</code> attribute.
	 * @param mu <code>boolean</code>
	 */
	public void setMustUnderstand(boolean mu) {
		mustUnderstand = mu;
	}

	/**
	 * Retrieve the <code>actor</code> attribute.
	 * @return String
	 */
	public String getActor() {
		return actor;
	}

	/**
	 * Set the <code>actor</code> attribute.
	 * @param a String
	 */
	public void setActor(String a) {
		actor = a;
	}

	/**
	 * Retrieve the <code>id</code> attribute.
	 * @return String
	 */
	public String getIdAttribute() {
		return idAttribute;
	}

	/**
	 * Set the <code>id</code> attribute.
	 * @param ia String
	 */
	public void setIdAttribute(String ia) {
		idAttribute = ia;
	}

	/**
	 * @param s XMLScanner
	 * @throws XMLScanException
	 */
	public void unmarshal(XMLScanner s) throws XMLScanException {
		final String SIGNATURE = "unmarshal(XMLScanner)";
		TRACE.entering(SIGNATURE, new Object[]{s});

		XMBPayloadReference rf;
		// The scanner must sit on the sap:Manifest start tag; the check is by namespace and local
		// name, so any prefix is accepted.
		if (!s.atStartElement(NSURI, LCNAME)) {
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "<sap:Manifest> --- cannot open root element");
			throw new XMLScanException("scanner not at start element <sap:Manifest>");
		}
		XMLScanner.AttributeSet attrs = s.getAttributes();
		for (int ai = 0; ai < attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			// Unqualified attributes are matched by local name only; only "id" is kept and any
			// other unqualified attribute is dropped.
			if (ansuri.equals("")) {
				if (alcname.equals("id"))
					idAttribute = avalue;
			} else if (ansuri.equals(NSURI)) {
            	// Nothing to do
            } else if (ansuri.equals(SOAP_NSURI)) {
				// Only the literal "1" sets mustUnderstand; "true" or "0" leave it false.
				if (alcname.equals("mustUnderstand"))
					mustUnderstand = avalue.equals("1");
				else if (alcname.equals("actor"))
					actor = avalue;
			} else if (ansuri.equals("http://schemas.xmlsoap.org/ws/2003/04/utility") || ansuri.equals("http://schemas.xmlsoap.org/ws/2003/06/utility") ||
					  ansuri.equals("http://schemas.xmlsoap.org/ws/2003/07/utility") || ansuri.equals("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd") ||
					  ansuri.equals(WSU_NSURI)){
				// The namespace of the last matching utility attribute wins and is reused by
				// marshal, so a parsed manifest writes its wsu Id back under the same namespace it
				// was read with.
				wsuIdNS = ansuri;
				if (alcname.equals("Id"))
					wsuIdAttribute = avalue;
			}
		}

		// Moves the scanner past the Manifest start tag so the loop below sees the first child
		// element.
		s.next();		// go past the start tag

		// Each XMBPayloadReference.unmarshal must advance the scanner past its Payload element,
		// otherwise this loop never ends. Parsed references are appended after any already held,
		// so a reused manifest accumulates them.
		while (s.atStartElement(NSURI, "Payload")) { 
			rf = new XMBPayloadReference();
			rf.unmarshal(s);
			references.addElement(rf);
		}
		// Any child other than sap:Payload stops the loop and then fails here, since only the
		// closing Manifest tag is accepted.
		if (!s.takeEndElement(NSURI, LCNAME)) {
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "<sap:Manifest>: cannot close the root element");
			throw new XMLScanException(UNEXP_CONTENT_END);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @param w XMLWriter
	 * @throws IOException
	 */
	public void marshal(XMLWriter w) throws IOException {
		final String SIGNATURE = "marshal(XMLWriter)";
		TRACE.entering("marshal(XMLWriter)", new Object[]{w});
		// A null prefix means the namespace is not yet in scope, so a default prefix is chosen and
		// its declaration written on this element. An empty prefix means the default namespace,
		// written unprefixed.
		String soapprefix = w.mapNamespaceURIToPrefix(SOAP_NSURI);
		boolean soapnsdecl = false;
		if (soapprefix == null) {
			soapprefix = "SOAP";
			soapnsdecl = true;
		}
		String soappf = soapprefix.length() > 0 ? soapprefix + ":" : soapprefix;
		String xmbprefix = w.mapNamespaceURIToPrefix(NSURI);
		boolean xmbnsdecl = false;
		if (xmbprefix == null) {
			xmbprefix = "sap";
			xmbnsdecl = true;
		}
		String xmbpf = xmbprefix.length() > 0 ? xmbprefix  + ":" : xmbprefix;
		String xlinkprefix = w.mapNamespaceURIToPrefix(XLINK_NSURI);
		boolean xlinknsdecl = false;
		if (xlinkprefix == null) {
			xlinkprefix = "xlink";
			xlinknsdecl = true;
		}
		String xlinkpf = xlinkprefix.length() > 0 ? xlinkprefix + ":" : xlinkprefix;
		// Uses the namespace kept from unmarshal or setIDNamespace rather than the fixed constant.
		String wsuprefix = w.mapNamespaceURIToPrefix(wsuIdNS);
		boolean wsunsdecl = false;
		if (wsuprefix == null) {
			wsuprefix = WSU_PREFIX;
			wsunsdecl = true;
		}
		String wsupf = wsuprefix.length() > 0 ? wsuprefix + ":" : wsuprefix;

		w.startElement(xmbpf + LCNAME);
		// Namespace declarations must be written right after startElement, before any child, to
		// land on the Manifest tag itself.
		if (soapnsdecl)
			w.attribute(soapprefix.length() > 0 ? "xmlns:" + soapprefix : "xmlns", SOAP_NSURI);
		if (xmbnsdecl)
			w.attribute(xmbprefix.length() > 0 ? "xmlns:" + xmbprefix : "xmlns", NSURI);
		// The xlink namespace is declared here but not used by this element; it is in scope for
		// the payload references written below.
		if (xlinknsdecl)
			w.attribute(xlinkprefix.length() > 0 ? "xmlns:" + xlinkprefix : "xmlns", XLINK_NSURI);
		if (idAttribute != null)
			w.attribute("id", idAttribute);
		if (mustUnderstand)
			w.attribute(soappf + "mustUnderstand", "1");
		if (actor != null)
			w.attribute(soappf + "actor", actor);
		// The wsu namespace is declared only when an Id value exists, so a manifest without a wsu
		// Id carries no extra declaration.
		if (wsuIdAttribute != null){
			if (wsunsdecl)
				w.attribute(wsuprefix.length() > 0 ? "xmlns:" + wsuprefix : "xmlns", wsuIdNS);
			w.attribute(wsupf + "Id",wsuIdAttribute);}

		XMBPayloadReference rf;
		// References are written in list order, the same order in which they were parsed or added.
		for (Enumeration e = references.elements(); e.hasMoreElements(); ) {
			rf = (XMBPayloadReference)e.nextElement();
			rf.marshal(w);
		}

		w.endElement(xmbpf + LCNAME);
		TRACE.exiting("marshal(XMLWriter)");
	}
}
