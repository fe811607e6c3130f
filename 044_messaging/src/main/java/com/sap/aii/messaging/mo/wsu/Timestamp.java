package com.sap.aii.messaging.mo.wsu;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Message object for a Timestamp holding a required Created, an optional Expires and any number of
 * Received. All are AttributedDateTime in the Timestamp's own namespace.
 */
public class Timestamp extends ItemObject
{
/**
 * The namespace URI associates with this Java class: "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd".
 */
	public static final String NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
	/**
	 * Other utility namespace URIs, which can be passed to the three-argument constructor or to
	 * setNamespaceURI to read a Timestamp in that namespace.
	 */
	public static String NSURI0 = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
	public static String NSURI_MS4 = "http://schemas.xmlsoap.org/ws/2003/04/utility";
	public static String NSURI_MS6 = "http://schemas.xmlsoap.org/ws/2003/06/utility";
	public static String NSURI_MS7 = "http://schemas.xmlsoap.org/ws/2003/07/utility";
/**
 * The local name associates with this Java class: "Timestamp".
 */
	public static final String LCNAME = "Timestamp";
/**
 * The default namespace prefix associates with this Java class: "wsu".
 */
	public static final String PREFIX = "wsu";
/**
 * This field represents xml attribute "Id" of the object "Timestamp".
 */
	private String aWsuId;
/**
 * This field represents mandatory element "Created" of the object "Timestamp".
 */
	private AttributedDateTime eCreated;
/**
 * This field represents optional element "Expires" of the object "Timestamp".
 */
	private AttributedDateTime eExpires;
/**
 * This field represents zero or more elements "Received" of the object "Timestamp".
 */
	private Vector eReceiveds = new Vector();
/**
 * This constructor create a <code>Timestamp</code> with property
 * <code>NSURI</code>, <code>LCNAME</code> and <code>PREFIX</code>.
 */
	public Timestamp()
		{
		this(NSURI, LCNAME, PREFIX);
		}
/**
 * This constructor create a <code>Timestamp</code> with given
 * <code>nsuri</code>, <code>lcname</code>, <code>prefix</code>.
 *
 * @param nsuri the namespace URI.
 * @param lcname the local name.
 * @param prefix the default prefix.
 */
	public Timestamp (String nsuri, String lcname, String prefix)
		{
		super(nsuri, lcname, prefix);
		}
/**
 * Sets the namespace URI of the object.
 *
 * @param nsuri the namespace URI.
 */
	public void setNamespaceURI (String nsuri)
		{
		super.setNamespaceURI(nsuri);
		// Created and Expires may be null, Expires being optional, so only the ones that are set
		// are updated.
		if ( eCreated != null )
			eCreated.setNamespaceURI(nsuri);
		if ( eExpires != null )
			eExpires.setNamespaceURI(nsuri);
		for ( int i = 0; i < eReceiveds.size(); i++ )
			((AttributedDateTime)eReceiveds.elementAt(i)).setNamespaceURI(nsuri);
		}
/**
 * Read the attributes.
 *
 * @param scanner a <code>XMLScanner</code> object.
 * @exception XMLScanException throws if an error occurs during scanning an XML document.
 */
	protected void readAttributes(XMLScanner scanner)
		throws XMLScanException
		{
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for ( int ai = 0; ai < attrs.size(); ai++ )
			{
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			// Id is matched only when qualified with this object's own namespace. An unqualified
			// Id is skipped, unlike the wss classes.
			if ( ansuri.equals(nsuri) && alcname.equals("Id") )
				aWsuId = avalue;
			}
		}
/**
 * Write the attributes.
 *
 * @param writer the <code>XMLWriter</code>.
 * @exception IOException if an I/O error occurs.
 */
	protected void writeAttributes(XMLWriter writer)
		throws IOException
		{
		// Id is written with defaultPrefix, which must already be bound to nsuri in the output,
		// because no declaration is written here.
		if ( aWsuId != null )
			writer.attribute(defaultPrefix+":"+"Id", aWsuId);
		}
/**
 * Read the content of the object.
 *
 * @param scanner the <code>XMLScanner</code>.
 * @exception XMLScanException if an error occurs during scanning an XML document.
 */
	protected void readContent(XMLScanner scanner)
		throws XMLScanException
		{
		eReceiveds = new Vector();
		// Created is required and must be the first child, otherwise XMLScanException. After it
		// come Expires, then Received. An Expires that appears after a Received is left unread.
		if ( scanner.atStartElement(nsuri, "Created") )
			{
			if ( scanner.atStartElement(nsuri, "Created") )
				{
				eCreated = new AttributedDateTime(nsuri, "Created", scanner.mapNamespaceURIToPrefix(nsuri));
				eCreated.unmarshal(scanner);
				// If several Expires elements appear, each replaces the one before, so only the
				// last is kept.
				while ( scanner.atStartElement(nsuri, "Expires") )
					{
					eExpires = new AttributedDateTime(nsuri, "Expires", scanner.mapNamespaceURIToPrefix(nsuri));
					eExpires.unmarshal(scanner);
					}
				while ( scanner.atStartElement(nsuri, "Received") )
					{
					AttributedDateTime eReceived = new AttributedDateTime(nsuri, "Received", scanner.mapNamespaceURIToPrefix(nsuri));
					eReceived.unmarshal(scanner);
					eReceiveds.addElement(eReceived);
					}
				}
			else
				throw new XMLScanException("Unexpected element: {"+scanner.getNSURI()+"}"+scanner.getLCName());
			}
		else
			throw new XMLScanException("Unexpected element: {"+scanner.getNSURI()+"}"+scanner.getLCName());
		}
/**
 * Write the content of the object.
 *
 * @param writer the <code>XMLWriter</code>.
 * @exception IOException if an I/O error occurs.
 */
	protected void writeContent(XMLWriter writer)
		throws IOException
		{
		// Created must be set before marshalling, since null throws NullPointerException. The
		// order Created, Expires, Received matches what readContent reads.
		eCreated.marshal(writer);
		if ( eExpires != null )
			eExpires.marshal(writer);
		// setReceiveds may store null, in which case no Received is written.
		if ( eReceiveds != null )
			{
			for ( int i = 0; i < eReceiveds.size(); i++ )
				{
				AttributedDateTime eReceived = (AttributedDateTime)eReceiveds.elementAt(i);
				eReceived.marshal(writer);
				}
			}
		}
/**
 * Sets the value of the attribute "Id".
 * @param aWsuId a <code>String</code> object.
 */
	public void setWsuId(String aWsuId)
		{
		this.aWsuId = aWsuId;
		}
/**
 * Returns the value of the attribute "Id".
 * @return a <code>String</code> object.
 */
	public String getWsuId()
		{
		return aWsuId;
		}
/**
 * Sets the value of the element "Created".
 * @param eCreated a <code>AttributedDateTime</code> object.
 */
	public void setCreated(AttributedDateTime eCreated)
		{
		this.eCreated = eCreated;
		}
/**
 * Returns the value of the element "Created".
 * @return a <code>AttributedDateTime</code> object.
 */
	public AttributedDateTime getCreated()
		{
		return eCreated;
		}
/**
 * Sets the value of the element "Expires".
 * @param eExpires a <code>AttributedDateTime</code> object.
 */
	public void setExpires(AttributedDateTime eExpires)
		{
		this.eExpires = eExpires;
		}
/**
 * Returns the value of the element "Expires".
 * @return a <code>AttributedDateTime</code> object.
 */
	public AttributedDateTime getExpires()
		{
		return eExpires;
		}
/**
 * Returns a vector of the object <code>AttributedDateTime</code>.
 * @return a <code>Vector</code> of object <code>AttributedDateTime</code>.
 */
	public Vector getReceiveds()
		{
		return eReceiveds;
		}
/**
 * Sets a vector of the object <code>AttributedDateTime</code>.
 * @param eReceiveds a <code>Vector</code> of object <code>AttributedDateTime</code>.
 */
	public void setReceiveds(Vector eReceiveds)
		{
		// The vector is stored as given and must hold only AttributedDateTime objects, because
		// setNamespaceURI and writeContent cast each element.
		this.eReceiveds = eReceiveds;
		}
}
/* EOF */
