package com.sap.aii.messaging.mo.wss;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Message Object for handling securitytokenreference in SOAP header.
 */
public class SecurityTokenReference extends XMLMarshallableObject
{
/**
 * The namespace URI associates with this Java class: "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd".
 */
	public static final String NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
/**
 * The local name associates with this Java class: "SecurityTokenReference".
 */
	public static final String LCNAME = "SecurityTokenReference";
/**
 * The default namespace prefix associates with this Java class: "wsse".
 */
	public static final String PREFIX = "wsse";
/**
 * This field represents xml attribute "Id" of the object "SecurityTokenReference".
 */
	private String aId;
/**
 * This field represents xml attribute "Usage" of the object "SecurityTokenReference".
 */
	private String aUsage;
/**
 * This field represents zero or more elements "Reference" of the object "SecurityTokenReference".
 */
	private Vector eReferences = new Vector();
/**
 * This field represents zero or more elements "KeyIdentifier" of the object "SecurityTokenReference".
 */
	private Vector eKeyIdentifiers = new Vector();
/**
 * This constructor create a <code>SecurityTokenReference</code> with property
 * <code>NSURI</code>, <code>LCNAME</code> and <code>PREFIX</code>.
 */
	public SecurityTokenReference()
		{
		this(NSURI, LCNAME, PREFIX);
		}
/**
 * This constructor create a <code>SecurityTokenReference</code> with given
 * <code>nsuri</code>, <code>lcname</code>, <code>prefix</code>.
 *
 * @param nsuri the namespace URI.
 * @param lcname the local name.
 * @param prefix the default prefix.
 */
	public SecurityTokenReference (String nsuri, String lcname, String prefix)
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
		// Children share this object's namespace, so a change is pushed to every Reference and
		// KeyIdentifier held now. Each vector must hold only its own type, since elements are
		// cast.
		super.setNamespaceURI(nsuri);
		for ( int i = 0; i < eReferences.size(); i++ )
			((Reference)eReferences.elementAt(i)).setNamespaceURI(nsuri);
		for ( int i = 0; i < eKeyIdentifiers.size(); i++ )
			((KeyIdentifier)eKeyIdentifiers.elementAt(i)).setNamespaceURI(nsuri);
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
			// Id is taken without a namespace or in the wsu utility namespace, Usage only without
			// a namespace. Other attributes are ignored.
			if ( ( ansuri.equals("") || ansuri.equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd") ) && alcname.equals("Id") )
				aId = avalue;
			else if ( ansuri.equals("") && alcname.equals("Usage") )
				aUsage = avalue;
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
		if ( aId != null )
			{
			// the Id attribute lives in the wsu utility namespace
			String paId = writer.mapNamespaceURIToPrefix("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
			// When the writer has no non-empty prefix for the utility namespace, "wsu" is declared
			// on this element and used for Id. An existing binding is reused without a new
			// declaration.
			if ( paId == null || paId.length() == 0 )
				{
				paId = "wsu";
				writer.attribute((paId.length() > 0)?"xmlns:"+paId:"xmlns", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
				}
			writer.attribute(paId+":Id", aId);
			}
		if ( aUsage != null )
			writer.attribute("Usage", aUsage);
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
		// Only a Reference or KeyIdentifier start tag begins reading. Any other first child leaves
		// the content unread and adds nothing, with no exception raised here.
		if ( !scanner.atStartElement(nsuri, "Reference") && !scanner.atStartElement(nsuri, "KeyIdentifier"))
			{
			return;
			}
		// All Reference children must come before any KeyIdentifier. A Reference that follows a
		// KeyIdentifier is not taken by this loop. Each child gets this object's namespace and the
		// prefix the scanner currently maps to it.
		while ( scanner.atStartElement(nsuri, "Reference") )
			{
			Reference eReference = new Reference(nsuri, "Reference", scanner.mapNamespaceURIToPrefix(nsuri));
			eReference.unmarshal(scanner);
			eReferences.addElement(eReference);
			}
		while ( scanner.atStartElement(nsuri, "KeyIdentifier") )
			{
			KeyIdentifier eKeyIdentifier = new KeyIdentifier(nsuri, "KeyIdentifier", scanner.mapNamespaceURIToPrefix(nsuri));
			eKeyIdentifier.unmarshal(scanner);
			eKeyIdentifiers.addElement(eKeyIdentifier);
			}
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
		// All Reference children are written before any KeyIdentifier, the same grouping
		// readContent expects when reading.
		for ( int i = 0; i < eReferences.size(); i++ )
			{
			Reference eReference = (Reference)eReferences.elementAt(i);
			eReference.marshal(writer);
			}
		for ( int i = 0; i < eKeyIdentifiers.size(); i++ )
			{
			KeyIdentifier eKeyIdentifier = (KeyIdentifier)eKeyIdentifiers.elementAt(i);
			eKeyIdentifier.marshal(writer);
			}
		}
/**
 * Sets the value of the attribute "Id".
 * @param aId a <code>String</code> object.
 */
	public void setId(String aId)
		{
		this.aId = aId;
		}
/**
 * Returns the value of the attribute "Id".
 * @return a <code>String</code> object.
 */
	public String getId()
		{
		return aId;
		}
/**
 * Sets the value of the attribute "Usage".
 * @param aUsage a <code>String</code> object.
 */
	public void setUsage(String aUsage)
		{
		this.aUsage = aUsage;
		}
/**
 * Returns the value of the attribute "Usage".
 * @return a <code>String</code> object.
 */
	public String getUsage()
		{
		return aUsage;
		}
/**
 * Returns a vector of the object <code>Reference</code>.
 * @return a <code>Vector</code> of object <code>Reference</code>.
 */
	public Vector getReferences()
		{
		// Returns the live vector rather than a copy, so changes to it alter what is marshalled.
		return eReferences;
		}
/**
 * Sets a vector of the object <code>Reference</code>.
 * @param eReferences a <code>Vector</code> of object <code>Reference</code>.
 */
	public void setReferences(Vector eReferences)
		{
		// The vector is stored as given and must hold only Reference objects, because
		// setNamespaceURI and writeContent cast each element.
		this.eReferences = eReferences;
		}
/**
 * Returns a vector of the object <code>KeyIdentifier</code>.
 * @return a <code>Vector</code> of object <code>KeyIdentifier</code>.
 */
	public Vector getKeyIdentifiers()
		{
		return eKeyIdentifiers;
		}
/**
 * Sets a vector of the object <code>KeyIdentifier</code>.
 * @param eKeyIdentifiers a <code>Vector</code> of object <code>KeyIdentifier</code>.
 */
	public void setKeyIdentifiers(Vector eKeyIdentifiers)
		{
		// The vector is stored as given and must hold only KeyIdentifier objects, because
		// setNamespaceURI and writeContent cast each element.
		this.eKeyIdentifiers = eKeyIdentifiers;
		}
}
/* EOF */
