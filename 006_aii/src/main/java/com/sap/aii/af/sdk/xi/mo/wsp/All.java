package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Policy information for the message.
 * <table border="1"><tbody>
 * <tr>
 *     <td>Namespace&nbsp;URI</td>
 *     <td><code>http://schemas.xmlsoap.org/ws/2002/xx/policy</code></td>
 * </tr>
 * <tr>
 *     <td>Local&nbsp;name</td>
 *     <td><code>All</code></td>
 * </tr>
 * </table>
 */
public
class All extends XMLMarshallableObject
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
	public static final String LCNAME = "All";

	/**
	 * The standard prefix of the message object.
	 */
	public static final String PREFIX = "wsp";

	/**
	 * Tells if all specified policy assertions are being taken into account.
	 * @see #All
	 */
	private String aPreference;

	/**
	 * An element of SecurityHeader with corresponding child elements.
	 */
	private SecurityHeader eSecurityHeader;

	/**
	 * An element of WSSecurityVersion with corresponding child elements.
	 */
	private WSSecurityVersion eWSSecurityVersion;

	/**
	 * An XML element of MessageAge with corresponding child elements.
	 */
	private MessageAge eMessageAge;

	/**
	 * A TreeMap containing the sequenced Integrity and Confidentiality objects.
	 */
	private TreeMap treeMap = new TreeMap();

	/**
	 * Count is used to maintain the sequence of the elements of Integrity and Confidentiality in treeMap.
	 */
	private int count = 0;


	//----- Public Constructors -----
	/**
	 * Constructor.
	 */
	public All()
    {
		this(NSURI, LCNAME, PREFIX);
		count = 0;
    } // All

	/**
	 * Constructor.
	 * @param nsuri the namespace URI
	 * @param lcname the local name
	 * @param defaultPrefix the prefix
	 */
	public All( String nsuri, String lcname, String defaultPrefix )
    {
		super( nsuri, lcname, defaultPrefix );
		count = 0;
    } // All

	/**
	 * Only the unqualified Preference attribute is read. Others are skipped.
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
			if(ansuri.equals("") && alcname.equals("Preference"))
		    {
				aPreference = avalue;
		    } // if
	    } // for
    } // readAttributes

	@Override
	protected void writeAttributes(XMLWriter writer)
      throws IOException
    {
		// Preference is optional. It is left out of the output when it was not set or read.
		if(aPreference!=null)
		{
			writer.attribute("Preference",aPreference);
		}
    } // writeAttributes

	/**
	 * SecurityHeader is mandatory and must come first. It is followed by an optional
	 * WSSecurityVersion, an optional MessageAge, then any mix of Integrity and Confidentiality in
	 * document order.
	 */
	@Override
	protected void readContent(XMLScanner scanner)
      throws XMLScanException
    {

        if(scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "SecurityHeader"))
        {

			   // This repeats the outer check, so the else branch below can never be reached.
			   if( scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "SecurityHeader") )
				{
					eSecurityHeader = new SecurityHeader("http://schemas.xmlsoap.org/ws/2002/xx/policy", "SecurityHeader", "wsp");
					eSecurityHeader.unmarshal(scanner);
					if( scanner.atStartElement("http://sap.com/wssec", "WSSecurityVersion") )
					{
						// WSSecurityVersion lives in a different namespace and prefix than the
						// other children.
						eWSSecurityVersion = new WSSecurityVersion("http://sap.com/wssec", "WSSecurityVersion", "sap");
						eWSSecurityVersion.unmarshal(scanner);
					} // if
					if( scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "MessageAge") )
					{
						eMessageAge = new MessageAge("http://schemas.xmlsoap.org/ws/2002/xx/policy", "MessageAge", "wsp");
						eMessageAge.unmarshal(scanner);
					} // if
					// Integrity and Confidentiality entries share one TreeMap keyed by an
					// increasing counter. This keeps their relative document order when they are
					// interleaved, which two separate lists would lose.
					Integer seq;
					while( scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Integrity") || scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Confidentiality") )
					{
						if( scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Integrity") )
						{
							 Integrity eIntegrity = new Integrity("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Integrity", "wsp");
							 eIntegrity.unmarshal(scanner);
				                // The key is the current count, then count is incremented.
				                // Example: Integrity, Confidentiality, Integrity are stored under
				                // keys 0, 1, 2.
				                seq = new Integer(count);
                				treeMap.put(seq,eIntegrity);
								count++;

						} // if
						else if( scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Confidentiality") )
						{
							 Confidentiality eConfidentiality = new Confidentiality("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Confidentiality", "wsp");
							 eConfidentiality.unmarshal(scanner);
					                seq = new Integer(count);
                					treeMap.put(seq,eConfidentiality);
									count++;
						} // else if
					} // while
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
		    // eSecurityHeader is marshalled without a null check, so it must be set before
		    // marshalling. readContent guarantees this.
		    eSecurityHeader.marshal(writer);
            if(eWSSecurityVersion!=null)
            {
	   		   eWSSecurityVersion.marshal(writer);
			}
			if(eMessageAge!=null)
            {
               eMessageAge.marshal(writer);
			}
			Iterator it;
            Object objectKey;
			Object object;
            // TreeMap iterates keys in ascending order, so entries are written back in the order
            // they were read or added.
            Set set = treeMap.keySet();
                if(set!=null)
                {
                   it = set.iterator();
                   if(it!=null)
                   {
				    while(it.hasNext())
                        {
					    objectKey=it.next();
					    object = treeMap.get(objectKey);
					    if(object instanceof Integrity)
					    {
					      ((Integrity)object).marshal(writer);
					    } // if
                        else  if(object instanceof Confidentiality)
					    {
							((Confidentiality)object).marshal(writer);
					    } // else if
					} // while
				} // if
			} // if
    } // writeContent
//----- ACCESSORS -----

	/**
	 * Return Tells if all specified policy assertions are being taken into account.
	 * @see #All
	 * @return Tells if all specified policy assertions are being taken into account.
	 */
	public String getPreference()
    {
		return aPreference;
    } // getPreference

	/**
	 * Set Tells if all specified policy assertions are being taken into account.
	 * @see #All
	 * @param aPreference Tells if all specified policy assertions are being taken into account.
	 */
	public void setPreference( String aPreference )
    {
		this.aPreference = aPreference;
    } // setPreference

	/**
	 * Return an element of SecurityHeader with corresponding child elements.
	 * @return an element of SecurityHeader with corresponding child elements.
	 */
	public SecurityHeader getSecurityHeader()
    {
		return eSecurityHeader;
    } // getSecurityHeader

	/**
	 * Set an element of SecurityHeader with corresponding child elements.
	 * @param eSecurityHeader an element of SecurityHeader with corresponding child elements.
	 */
	public void setSecurityHeader( SecurityHeader eSecurityHeader )
    {
		this.eSecurityHeader = eSecurityHeader;
    } // setSecurityHeader

	/**
	 * Return an element of WSSecurityVersion with corresponding child elements.
	 * @return an element of WSSecurityVersion with corresponding child elements.
	 */
	public WSSecurityVersion getWSSecurityVersion()
    {
		return eWSSecurityVersion;
    } // getWSSecurityVersion

	/**
	 * Set an element of WSSecurityVersion with corresponding child elements.
	 * @param eWSSecurityVersion an element of WSSecurityVersion with corresponding child elements.
	 */
	public void setWSSecurityVersion( WSSecurityVersion eWSSecurityVersion )
    {
		this.eWSSecurityVersion = eWSSecurityVersion;
    } // setWSSecurityVersion

	/**
	 * Return an XML element of MessageAge with corresponding child elements.
	 * @return an XML element of MessageAge with corresponding child elements.
	 */
	public MessageAge getMessageAge()
    {
		return eMessageAge;
    } // getMessageAge

	/**
	 * Set an XML element of MessageAge with corresponding child elements.
	 * @param eMessageAge an XML element of MessageAge with corresponding child elements.
	 */
	public void setMessageAge( MessageAge eMessageAge )
    {
		this.eMessageAge = eMessageAge;
    } // setMessageAge

	/**
	 * Return a Vector Sequenced Integrity object.
	 * @return a Vector Sequenced Integrity object.
	 */
	public Vector getIntegritys()
    {
			// Returns a new Vector of only the Integrity entries, in sequence order. Changing the
			// Vector does not affect this object.
			Iterator it;
            Object objectKey;
			Object object;
            Set set = treeMap.keySet();
                Vector eIntegritys = new Vector();
                if(set!=null)
                {
                   it = set.iterator();
                   if(it!=null)
                   {
				    while(it.hasNext())
                        {
					    objectKey=it.next();
					    object = treeMap.get(objectKey);
					    if(object instanceof Integrity)
					    {
					      eIntegritys.addElement(object);
					    } // if
					} // while
				} // if
			} // if

		return eIntegritys;
    } // getIntegritys

	/**
	 * add a Sequenced Integrity object.
	 * @param integrity a Sequenced Integrity object.
	 */
	public void addIntegrity( Integrity integrity )
    {
                // Appends after every existing entry, including Confidentiality ones, because
                // count only grows. Nothing removes entries, so keys stay unique.
                Integer seq = new Integer(count);
                treeMap.put(seq,integrity);
		        count++;
    } // addIntegrity

	/**
	 * Return a Vector Sequenced Confidentiality object.
	 * @return a Vector Sequenced Confidentiality object.
	 */
	public Vector getConfidentialitys()
    {
			// Returns a new Vector of only the Confidentiality entries, in sequence order.
			Iterator it;
            Object objectKey;
			Object object;
            Set set = treeMap.keySet();
                Vector eConfidentialitys = new Vector();
                if(set!=null)
                {
                   it = set.iterator();
                   if(it!=null)
                   {
				    while(it.hasNext())
                        {
					    objectKey=it.next();
					    object = treeMap.get(objectKey);
					    if(object instanceof Confidentiality)
					    {
					      eConfidentialitys.addElement(object);
					    } // if
					} // while
				} // if
			} // if
		return eConfidentialitys;
    } // getConfidentialitys

	/**
	 * add a Sequenced Confidentiality object.
	 * @param confidentiality a Sequenced Confidentiality object.
	 */
	public void addConfidentiality( Confidentiality confidentiality )
    {
                // Shares the counter with addIntegrity, so both kinds stay in one combined order.
                Integer seq = new Integer(count);
                treeMap.put(seq,confidentiality);
		        count++;
    } // addConfidentiality
}
