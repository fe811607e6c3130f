package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * The certificate to be taken into account for the asymmetric encryption.
 * <table border="1"><tbody>
 * <tr>
 *     <td>Namespace&nbsp;URI</td>
 *     <td><code>http://sap.com/wssec</code></td>
 * </tr>
 * <tr>
 *     <td>Local&nbsp;name</td>
 *     <td><code>Base64Certificate</code></td>
 * </tr>
 * </table>
 */
public
class Base64Certificate extends XMLMarshallableObject
{
	//----- Public data members -----
	/**
     *  The namespace URI of the message object
     */
    public static final String NSURI =
		"http://sap.com/wssec";

	/**
	 * The standard local name of the message object.
	 */
	public static final String LCNAME = "Base64Certificate";

	/**
	 * The standard prefix of the message object.
	 */
	public static final String PREFIX = "sap";

	/**
	 * The name of the file containing the certificate Base64-encoded.
	 * @see #Base64Certificate
	 */
	private String aFile;

	/**
	 * Constructor.
	 */
	public Base64Certificate()
    {
		this(NSURI, LCNAME, PREFIX);
    } // Base64Certificate

	/**
	 * Constructor.
	 * @param nsuri the namespace URI
	 * @param lcname the local name
	 * @param defaultPrefix the prefix
	 */
	public Base64Certificate( String nsuri, String lcname, String defaultPrefix )
    {
		super( nsuri, lcname, defaultPrefix );
    } // Base64Certificate

	/**
	 * Only the unqualified File attribute is read.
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
			if(ansuri.equals("") && alcname.equals("File"))
		    {
				aFile = avalue;
		    } // if
	    } // for
    } // readAttributes

	@Override
	protected void writeAttributes(XMLWriter writer)
      throws IOException
    {
		// File is written without a null check. Whether an unset file name is allowed depends on
		// XMLWriter.attribute.
		writer.attribute("File", aFile);
    } // writeAttributes

	/**
	 * The certificate is referenced only through the File attribute. The element has no content,
	 * so both content hooks are empty.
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
	 * Return the name of the file containing the certificate Base64-encoded.
	 * @see #Base64Certificate
	 * @return the name of the file.
	 */
	public String getFile()
    {
		return aFile;
    } // getFile

	/**
	 * Set the name of the file containing the certificate Base64-encoded.
	 * @see #Base64Certificate
	 * @param aFile the name of the file.
	 */
	public void setFile( String aFile )
    {
		this.aFile = aFile;
    } // setFile
}
