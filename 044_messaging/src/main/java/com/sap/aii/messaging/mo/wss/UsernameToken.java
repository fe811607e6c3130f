package com.sap.aii.messaging.mo.wss;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * Message object for a UsernameToken holding one Username and one Password, both text elements in
 * the token's own namespace.
 */
public class UsernameToken extends XMLMarshallableObject
{
/**
 * The namespace URI associates with this Java class: "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd".
 */
	private static String NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
/**
 * The local name associates with this Java class: "UsernameToken".
 */
	private static String LCNAME = "UsernameToken";
/**
 * The default namespace prefix associates with this Java class: "wsse".
 */
	private static String PREFIX = "wsse";
/**
 * This field represents xml attribute "Id" of the object "UsernameToken".
 */
	private String aId;
/**
 * This field represents mandatory element "Username" of the object "UsernameToken".
 */
	private String eUsername;
/**
 * This field represents mandatory element "Password" of the object "UsernameToken".
 */
	private String ePassword;
/**
 * This constructor create a <code>UsernameToken</code> with property
 * <code>NSURI</code>, <code>LCNAME</code> and <code>PREFIX</code>.
 */
	public UsernameToken()
		{
		this(NSURI, LCNAME, PREFIX);
		}
/**
 * This constructor create a <code>UsernameToken</code> with given
 * <code>nsuri</code>, <code>lcname</code>, <code>prefix</code>.
 *
 * @param nsuri the namespace URI.
 * @param lcname the local name.
 * @param prefix the default prefix.
 */
	public UsernameToken (String nsuri, String lcname, String prefix)
		{
		super(nsuri, lcname, prefix);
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
			// Only an unqualified Id is read, and any other attribute is ignored.
			if ( ansuri.equals("") && alcname.equals("Id") )
				aId = avalue;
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
		// Id is written unqualified, the same form readAttributes accepts.
		if ( aId != null )
			writer.attribute("Id", aId);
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
		// Username is required and must be the first child, directly followed by Password. Any
		// other first element, or a missing Password, raises XMLScanException.
		if ( scanner.atStartElement(nsuri, "Username") )
			{
			if ( scanner.atStartElement(nsuri, "Username") )
				{
				// The value is read after next() and before takeCharacters(). The matching end tag
				// must then follow, or the content is rejected.
				scanner.next();
				eUsername = scanner.getValue();
				scanner.takeCharacters();
				if ( !scanner.takeEndElement(nsuri, "Username") )
					throw new XMLScanException("Unexpected content in {"+nsuri+"}Username");
				if ( scanner.atStartElement(nsuri, "Password") )
					{
					scanner.next();
					ePassword = scanner.getValue();
					scanner.takeCharacters();
					if ( !scanner.takeEndElement(nsuri, "Password") )
						throw new XMLScanException("Unexpected content in {"+nsuri+"}Password");
					}
				else
					throw new XMLScanException("Unexpected element: {"+scanner.getNSURI()+"}"+scanner.getLCName());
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
		// With no prefix bound to nsuri, the child is written unprefixed and declares nsuri as its
		// own default namespace, unless nsuri is empty. For example, a bound "wsse" gives
		// wsse:Username.
		String peUsername = writer.mapNamespaceURIToPrefix(nsuri);
		boolean nsUsername = false;
		if ( peUsername == null )
			{
			peUsername = "";
			nsUsername = nsuri.length() > 0;
			}
		String qUsername = (peUsername.length() > 0)?(peUsername+":Username"):"Username";
		writer.startElement(qUsername);
		if ( nsUsername )
			writer.attribute((peUsername.length() > 0)?"xmlns:"+peUsername:"xmlns", nsuri);
		writer.characters(eUsername);
		writer.endElement(qUsername);
		// A default declaration made on Username is scoped to that element, so Password repeats
		// the lookup and, if needed, makes its own declaration.
		String pePassword = writer.mapNamespaceURIToPrefix(nsuri);
		boolean nsPassword = false;
		if ( pePassword == null )
			{
			pePassword = "";
			nsPassword = nsuri.length() > 0;
			}
		String qPassword = (pePassword.length() > 0)?(pePassword+":Password"):"Password";
		writer.startElement(qPassword);
		if ( nsPassword )
			writer.attribute((pePassword.length() > 0)?"xmlns:"+pePassword:"xmlns", nsuri);
		writer.characters(ePassword);
		writer.endElement(qPassword);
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
 * Sets the value of the element "Username".
 * @param eUsername a <code>String</code> object.
 */
	public void setUsername(String eUsername)
		{
		this.eUsername = eUsername;
		}
/**
 * Returns the value of the element "Username".
 * @return a <code>String</code> object.
 */
	public String getUsername()
		{
		return eUsername;
		}
/**
 * Sets the value of the element "Password".
 * @param ePassword a <code>String</code> object.
 */
	public void setPassword(String ePassword)
		{
		this.ePassword = ePassword;
		}
/**
 * Returns the value of the element "Password".
 * @return a <code>String</code> object.
 */
	public String getPassword()
		{
		return ePassword;
		}
}
/* EOF */
