package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Policy information for the message.
 * <table border="1"><tbody>
 * <tr>
 *     <td>Namespace&nbsp;URI</td>
 *     <td><code>http://schemas.xmlsoap.org/ws/2002/xx/policy</code></td>
 * </tr>
 * <tr>
 *     <td>Local&nbsp;name</td>
 *     <td><code>Algorithm</code></td>
 * </tr>
 * </table>
 */
public
class Algorithm extends XMLMarshallableObject
{
	//----- Public data members -----
	/**
     *  The namespace URI of the message object
     */
    public static final String NSURI =
		"http://schemas.xmlsoap.org/ws/2002/xx/policy";

	/**
	 * The standard local name of the message object.
	 */
	public static final String LCNAME = "Algorithm";

	/**
	 * The standard prefix of the message object.
	 */
	public static final String PREFIX = "wsp";

	/**
	 * The method type of the WS-Security implementation
	 * @see #Algorithm
	 */
	private String aType;

	/**
	 * The URI defining the WS-Security implementation.
	 */
	private String aURI;

	/**
	 * Constructor.
	 */
	public Algorithm()
    {
		this(NSURI, LCNAME, PREFIX);
    } // Algorithm

	/**
	 * Constructor.
	 * @param nsuri the namespace URI
	 * @param lcname the local name
	 * @param defaultPrefix the prefix
	 */
	public Algorithm( String nsuri, String lcname, String defaultPrefix )
    {
		super( nsuri, lcname, defaultPrefix );
    } // Algorithm

	/**
	 * Only the unqualified Type and URI attributes are taken. Namespaced attributes with the same
	 * local names are skipped.
	 */
	@Override
	protected void readAttributes(XMLScanner scanner)
      throws XMLScanException
    {
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for( int ai = 0; ai < attrs.size(); ai++ )
	    {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if(ansuri.equals("") && alcname.equals("Type"))
		    {
				aType = avalue;
		    } // if
			else if(ansuri.equals("") && alcname.equals("URI"))
		    {
				aURI = avalue;
		    } // if
	    } // for
    } // readAttributes

	@Override
	protected void writeAttributes(XMLWriter writer)
      throws IOException
    {
		// Both attributes are written without a null check, unlike All.writeAttributes, so whether
		// an unset Type or URI is allowed depends on XMLWriter.attribute.
		writer.attribute("Type", aType);
		writer.attribute("URI", aURI);
    } // writeAttributes

	/**
	 * Algorithm has no child content. Both content hooks are deliberately empty, so the element
	 * carries only attributes.
	 */
	@Override
	protected void readContent(XMLScanner scanner)
      throws XMLScanException
    {
    } // readContent

	@Override
	protected void writeContent(XMLWriter writer)
      throws IOException
    {
    } // writeContent
//----- ACCESSORS -----

	/**
	 * Return the method type of the WS-Security implementation.
	 * @see #Algorithm
	 * @return the method type.
	 */
	public String getType()
    {
		return aType;
    } // getType

	/**
	 * Set the method type of the WS-Security implementation.
	 * @see #Algorithm
	 * @param aType the method type.
	 */
	public void setType( String aType )
    {
		this.aType = aType;
    } // setType

	/**
	 * Return the URI defining the WS-Security implementation.
	 * @return the URI defining the implementation.
	 */
	public String getURI()
    {
		return aURI;
    } // getURI

	/**
	 * Set the URI defining the WS-Security implementation.
	 * @param aURI the URI defining the implementation.
	 */
	public void setURI( String aURI )
    {
		this.aURI = aURI;
    } // setURI
}
