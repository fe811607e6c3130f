package com.sap.aii.af.sdk.xi.mo.ximail;

import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

/**
 * Binds one fetched mail entry: status and id attributes plus optional Subject, From, To and
 * Message_ID texts.
 */
public class FetchedMessage extends XMLMarshallableObject {

	/**
	 * Namespace URI of 'FetchedMessage' message object.
	 */
	public final static String NSURI = "http://sap.com/xi/XI/Mail/30";
	/**
	 * Local name of 'FetchedMessage' message object.
	 */
	public final static String LCNAME = "FetchedMessage";
	/**
	 * Default namespace prefix of 'FetchedMessage' message object.
	 */
	public final static String PREFIX = "xim";

	private java.lang.String astatus;
	private com.sap.guid.IGUID aid;
	private java.lang.String eSubject;
	private java.lang.String eFrom;
	private java.lang.String eTo;
	private java.lang.String eMessage_ID;

	/**
	 * Creates an instance of this class.
	 */
	public FetchedMessage() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Creates an instance of this class.
	 * @param nsuri          The namespace URI of the element
	 * @param lcname         The local name of the element
	 * @param defaultPrefix  The default prefix to use for this element if the
	 *                       surrounding XML document does not get into conflict with it
	 */
	public FetchedMessage(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	/**
	 * Reads the status and id attributes.
	 */
	protected void readAttributes(XMLScanner src)
		throws com.sap.aii.af.sdk.xi.util.XMLScanException {
		com.sap.aii.af.sdk.xi.util.XMLScanner.AttributeSet attrs = src.getAttributes();
		// Only unqualified status and id attributes are read; any other attribute is ignored, and
		// a repeated one overwrites the earlier value.
		for (int ai = 0; ai < attrs.size(); ai++) {
			java.lang.String ansuri = attrs.getNSURI(ai);
			java.lang.String alcname = attrs.getLCName(ai);
			java.lang.String avalue = attrs.getValue(ai);
			if (ansuri.equals("") && alcname.equals("status")) {
				astatus = avalue;
			} else {
				if (ansuri.equals("") && alcname.equals("id")) {
					try {
						// An id that is not a valid GUID raises a scan error instead of a GUID
						// format error.
						aid = GUIDFactory.getInstance().parseGUID(avalue);
					} catch (com.sap.guid.GUIDFormatException ex) {
						throw new com.sap.aii.af.sdk.xi.util.XMLScanException("illegal value in @{}id");
					}
				}
			}
		}
	}

	protected void writeAttributes(XMLWriter dest)
		throws java.io.IOException {
		// Status is always written, even when null, while id is written only when set.
		dest.attribute("status", astatus);
		if (aid != null) {
			dest.attribute("id", aid.toString());
		}
	}

	/**
	 * Reads the optional Subject, From, To and Message_ID child elements.
	 */
	protected void readContent(XMLScanner src)
		throws com.sap.aii.af.sdk.xi.util.XMLScanException {
		// With none of the four children present, the content is left unread; unknown elements are
		// neither consumed nor rejected.
		if (src.atStartElement("", "Subject")
			|| src.atStartElement("", "From")
			|| src.atStartElement("", "To")
			|| src.atStartElement("", "Message_ID")) {
			// The children are optional but are only recognised in the order Subject, From, To,
			// Message_ID; one out of order is not read.
			if (src.atStartElement("", "Subject")) {
				src.next();
				eSubject = src.getValue();
				src.takeCharacters();
				if (!src.takeEndElement("", "Subject")) {
					throw new com.sap.aii.af.sdk.xi.util.XMLScanException("Unexpected content in {}Subject");
				}
			}
			if (src.atStartElement("", "From")) {
				src.next();
				eFrom = src.getValue();
				src.takeCharacters();
				if (!src.takeEndElement("", "From")) {
					throw new com.sap.aii.af.sdk.xi.util.XMLScanException("Unexpected content in {}From");
				}
			}
			if (src.atStartElement("", "To")) {
				src.next();
				eTo = src.getValue();
				src.takeCharacters();
				if (!src.takeEndElement("", "To")) {
					throw new com.sap.aii.af.sdk.xi.util.XMLScanException("Unexpected content in {}To");
				}
			}
			if (src.atStartElement("", "Message_ID")) {
				src.next();
				eMessage_ID = src.getValue();
				src.takeCharacters();
				if (!src.takeEndElement("", "Message_ID")) {
					throw new com.sap.aii.af.sdk.xi.util.XMLScanException("Unexpected content in {}Message_ID");
				}
			}
		}
	}

	protected void writeContent(XMLWriter dest)
		throws java.io.IOException {
		// Each text child is written only when its field is non-null, in the same fixed order the
		// reader accepts.
		if (eSubject != null) {
			java.lang.String peSubject = dest.mapNamespaceURIToPrefix("");
			boolean nsSubject = false;
			if (null == peSubject) {
				peSubject = "";
				// Always false, since the prefix was just set to empty, so the xmlns attribute
				// below is never emitted.
				nsSubject = peSubject.length() > 0;
			}
			java.lang.String qSubject;
			if (peSubject.length() > 0) {
				qSubject = peSubject + ":Subject";
			} else {
				qSubject = "Subject";
			}
			dest.startElement(qSubject);
			if (nsSubject) {
				dest.attribute(((peSubject.length() > 0) ? "xmlns:" + peSubject : "xmlns"), "");
			}
			dest.characters(eSubject);
			dest.endElement(qSubject);
		}
		if (eFrom != null) {
			java.lang.String peFrom = dest.mapNamespaceURIToPrefix("");
			boolean nsFrom = false;
			if (null == peFrom) {
				peFrom = "";
				nsFrom = peFrom.length() > 0;
			}
			java.lang.String qFrom;
			if (peFrom.length() > 0) {
				qFrom = peFrom + ":From";
			} else {
				qFrom = "From";
			}
			dest.startElement(qFrom);
			if (nsFrom) {
				dest.attribute(((peFrom.length() > 0) ? "xmlns:" + peFrom : "xmlns"), "");
			}
			dest.characters(eFrom);
			dest.endElement(qFrom);
		}
		if (eTo != null) {
			java.lang.String peTo = dest.mapNamespaceURIToPrefix("");
			boolean nsTo = false;
			if (null == peTo) {
				peTo = "";
				nsTo = peTo.length() > 0;
			}
			java.lang.String qTo;
			if (peTo.length() > 0) {
				qTo = peTo + ":To";
			} else {
				qTo = "To";
			}
			dest.startElement(qTo);
			if (nsTo) {
				dest.attribute(((peTo.length() > 0) ? "xmlns:" + peTo : "xmlns"), "");
			}
			dest.characters(eTo);
			dest.endElement(qTo);
		}
		if (eMessage_ID != null) {
			java.lang.String peMessage_ID = dest.mapNamespaceURIToPrefix("");
			boolean nsMessage_ID = false;
			if (null == peMessage_ID) {
				peMessage_ID = "";
				nsMessage_ID = peMessage_ID.length() > 0;
			}
			java.lang.String qMessage_ID;
			if (peMessage_ID.length() > 0) {
				qMessage_ID = peMessage_ID + ":Message_ID";
			} else {
				qMessage_ID = "Message_ID";
			}
			dest.startElement(qMessage_ID);
			if (nsMessage_ID) {
				dest.attribute(((peMessage_ID.length() > 0) ? "xmlns:" + peMessage_ID : "xmlns"), "");
			}
			dest.characters(eMessage_ID);
			dest.endElement(qMessage_ID);
		}
	}

	/**
	 * Gets the value of the astatus property.
	 */
	public java.lang.String getstatus() {
		return astatus;
	}

	/**
	 * Sets the value of the astatus property.
	 */
	public void setstatus(java.lang.String astatus) {
		this.astatus = astatus;
	}

	/**
	 * Gets the value of the aid property.
	 */
	public com.sap.guid.IGUID getid() {
		return aid;
	}

	/**
	 * Sets the value of the aid property.
	 */
	public void setid(com.sap.guid.IGUID aid) {
		this.aid = aid;
	}

	/**
	 * Gets the value of the eSubject property.
	 */
	public java.lang.String getSubject() {
		return eSubject;
	}

	/**
	 * Sets the value of the eSubject property.
	 */
	public void setSubject(java.lang.String eSubject) {
		this.eSubject = eSubject;
	}

	/**
	 * Gets the value of the eFrom property.
	 */
	public java.lang.String getFrom() {
		return eFrom;
	}

	/**
	 * Sets the value of the eFrom property.
	 */
	public void setFrom(java.lang.String eFrom) {
		this.eFrom = eFrom;
	}

	/**
	 * Gets the value of the eTo property.
	 */
	public java.lang.String getTo() {
		return eTo;
	}

	/**
	 * Sets the value of the eTo property.
	 */
	public void setTo(java.lang.String eTo) {
		this.eTo = eTo;
	}

	/**
	 * Gets the value of the eMessage_ID property.
	 */
	public java.lang.String getMessage_ID() {
		return eMessage_ID;
	}

	/**
	 * Sets the value of the eMessage_ID property.
	 */
	public void setMessage_ID(java.lang.String eMessage_ID) {
		this.eMessage_ID = eMessage_ID;
	}

}
