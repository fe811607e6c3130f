package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Elements to be specified for the claims generation.
 * <table border="1"><tbody>
 * <tr>
 *     <td>Namespace&nbsp;URI</td>
 *     <td><code>http://schemas.xmlsoap.org/ws/2002/xx/policy</code></td>
 * </tr>
 * <tr>
 *     <td>Local&nbsp;name</td>
 *     <td><code>Claims</code></td>
 * </tr>
 * </table>
 */
public
class Claims extends XMLMarshallableObject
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
	public static final String LCNAME = "Claims";

	/**
	 * The standard prefix of the message object.
	 */
	public static final String PREFIX = "wsp";


	/**
	 * An element of SubjectName with corresponding child elements.
	 */
	private SubjectName eSubjectName;

	/**
	 * Constructor.
	 */
	public Claims()
    {
		this(NSURI, LCNAME, PREFIX);
    } // Claims

	/**
	 * Constructor.
	 * @param nsuri the namespace URI
	 * @param lcname the local name
	 * @param defaultPrefix the prefix
	 */
	public Claims( String nsuri, String lcname, String defaultPrefix )
    {
		super( nsuri, lcname, defaultPrefix );
    } // Claims

	/**
	 * SubjectName is the one mandatory child. Any other first child, or none at all, throws. The
	 * inner check repeats the outer one, so its else branch cannot be reached.
	 */
	@Override
	protected void readContent(XMLScanner scanner)
      throws XMLScanException
    {
		if( scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "SubjectName") )
		{
			if( scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "SubjectName") )
			{
				eSubjectName = new SubjectName("http://schemas.xmlsoap.org/ws/2002/xx/policy", "SubjectName", "wsp");
				eSubjectName.unmarshal(scanner);
			} // if
			else
			{
				throw( new XMLScanException( "Unexpected element: " + "{" + scanner.getNSURI() + "}" + scanner.getLCName()) );
			} // else
		} // if
		else
		{
			throw( new XMLScanException( "Unexpected element: " + "{" + scanner.getNSURI() + "}" + scanner.getLCName()) );
		} // else
    } // readContent

	@Override
	protected void writeContent(XMLWriter writer)
      throws IOException
    {
		// No null check here. eSubjectName must be set, either by readContent or by
		// setSubjectName, before marshalling.
		eSubjectName.marshal(writer);
    } // writeContent
//----- ACCESSORS -----

	/**
	 * Return An element of SubjectName with corresponding child elements.
	 * @return An element of SubjectName with corresponding child elements.
	 */
	public SubjectName getSubjectName()
    {
		return eSubjectName;
    } // getSubjectName
	
	/**
	 * Set An element of SubjectName with corresponding child elements.
	 * @param eSubjectName An element of SubjectName with corresponding child elements.
	 */
	public void setSubjectName( SubjectName eSubjectName )
    {
		this.eSubjectName = eSubjectName;
    } // setSubjectName
}
