package com.sap.aii.security.lib.mo;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;

/**
 * Wraps the mls:Version element; the public constructor accepts only "1.0" or "2.0", exact
 * strings, so "1" or "2.00" are refused.
 */
public class Version extends XMLMarshallableObject
{
	private static final Location LOCATION = Location.getLocation(Version.class);
	private static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	public static final String NSURI = "http://sap.com/xi/XI/Message/30/mls";
	public static final String LCNAME = "Version";
	public static final String PREFIX = "mls";
	
	public static final String VERSION_1 = "1.0";
	public static final String VERSION_2 = "2.0";

	
	private String value = null;
    
	/**
     * This constructor creates an instance of the Version of type String.
     *
     * @param value Version of Security Check, either 1.0 or 2.0.
     */
    public Version( String value ) throws com.sap.aii.security.lib.exception.IllegalArgumentException
    {
		 	// create the XMLMarshallableElement
			this( Version.NSURI, Version.LCNAME, Version.PREFIX );
			
		 	String METHOD = "Version( String )";

			if (value == null)
			{
				throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", 
					 new Object[]{"IllegalArgumentException", METHOD, "NULL", Version.class.getName() }, null );	
			}
			else
			{	// only 1.0 and 2.0 are supported
				// Runs only after the null check, so equals is called on the constants and value
				// is known non-null.
				if ( !(VERSION_1.equals(value) || VERSION_2.equals(value))) {
					throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", 
					 new Object[]{"IllegalArgumentException", METHOD, "'The Version is eather 1.0 nor 2.0 instead: "+ value + "'", "Version" }, null );	
				}
				
				if (LOCATION.beDebug())
				{
					LOCATION.debugT( CATEGORY, "Version Version( String )", "Value: {0}." , new Object[] {value});
				}
			}         

       	// Set only when both checks pass, so an instance from the public constructor always holds
       	// one of the two versions.
       	this.value = value;
    }


   /**
    * Constructor, create a new Element
    *
    * @param namespaceURI - the namespace URI for this element
    * @param localName - The local name (without prefix) of this element (e.g. Version)
    * @param prefix - the prefix of this element (e.g. mls)
    */
    protected Version(String namespaceURI, String localName, String prefix)
    {
        super(namespaceURI,localName, prefix);

    }

   /**
    * Deserialize and Initialize the Object
    *
    * @param scanner an attached scanner
    */
    protected void readContent(XMLScanner scanner)
	throws XMLScanException
	 {
   
        // lets take the element content
        if (scanner.atCharacters())
        {
      			  
			    // Text read from XML is stored without the 1.0/2.0 check the public constructor
			    // applies, so a deserialized Version may hold any string.
			    this.value = scanner.getValue();

            /* move past the characters to the ending element */
            scanner.next();
        }
	 }


   /**
    * Serialize the contents of this Element
    *
    * @param writer: - the XMLWriter
    */
    protected void writeContent(XMLWriter writer)
	throws IOException
    {
      // write the value  
      if (this.value!=null)
          writer.characters(this.value);

    }

    /**
     * return the string value for this element
     *
     * @return the value of this element
     */ 
    public String getValue() 
    {
    	return this.value;
    } 

     
}
