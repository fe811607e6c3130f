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
 * Wraps a single policy name as the text content of an mls:PolicyType element; the constructor
 * rejects null, but any non-null string is kept, not only the listed constants.
 */
public class PolicyType extends XMLMarshallableObject
{
	private static final Location LOCATION = Location.getLocation(PolicyType.class);
	private static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	public static final String NSURI = "http://sap.com/xi/XI/Message/30/mls";
	public static final String LCNAME = "PolicyType";
	public static final String PREFIX = "mls";
	
	/**
	 * The POLICY_TYPE_* strings are the known values on the sending side; they are compared as
	 * exact, case-sensitive text, so spelling, including "Differend", must stay as it is to match
	 * existing data.
	 */
	public static final String POLICY_TYPE_APPLY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_KEY = "applySignatureHeaderAndManifestWithSameKey";
	public static final String POLICY_TYPE_APPLY_SIGNATURE_BODY_WITH_SAME_KEY = "applySignatureBodyWithSameKey";
	public static final String POLICY_TYPE_APPLY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_KEY_FILE = "applySignatureHeaderAndManifestWithSameKeyFile";
	public static final String POLICY_TYPE_APPLY_SIGNATURE_HEADER_AND_MANIFEST_WITH_DIFFEREND_KEYS_FILE = "applySignatureHeaderAndManifestWithDifferendKeysFile";
	public static final String POLICY_TYPE_APPLY_ENCRYPTION_PAYLOADS_WITH_SAME_CERTIFICATE = "applyEncryptionPayloadsWithSameCertificate";
  public static final String POLICY_TYPE_APPLY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_KEY_ENCRYPTION_PAYLOADS_WITH_SAME_CERTIFICATE = "applySignatureHeaderAndManifestWithSameKey_EncryptionPayloadsWithSameCertificate";
	
	/**
	 * Values for the verifying side follow; they mirror the apply values above with keys and
	 * certificates swapped.
	 */
	public static final String POLICY_TYPE_CERTIFICATE_KEY = "CertificateKey";
	public static final String POLICY_TYPE_VERIFY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_CERTIFICATE = "verifySignatureHeaderAndManifestWithSameCertificate";
	public static final String POLICY_TYPE_VERIFY_SIGNATURE_BODY_WITH_SAME_CERTIFICATE = "verifySignatureBodyWithSameCertificate";
	public static final String POLICY_TYPE_VERIFY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_CERTIFICATE_FILE = "verifySignatureHeaderAndManifestWithSameCertificateFile";
	/**
	 * The constant name says "CERTIFICATES" but the value ends in "CertificateFile"; the value,
	 * not the name, is what is matched.
	 */
	public static final String POLICY_TYPE_VERIFY_SIGNATURE_HEADER_AND_MANIFEST_WITH_DIFFEREND_CERTIFICATES_FILE = "verifySignatureHeaderAndManifestWithDifferendCertificateFile";
	public static final String POLICY_TYPE_VERIFY_ENCRYPTION_PAYLOADS_WITH_SAME_KEY = "verifyEncryptionPayloadsWithSameKey";
	public static final String POLICY_TYPE_VERIFY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_CERTIFICATE_ENCRYPTION_PAYLOADS_WITH_SAME_KEY = "verifySignatureHeaderAndManifestWithSameCertificate_EncryptionPayloadsWithSameKey";
	
	private String value = null;
    
	/**
     * This constructor creates an instance of the PolicyType of type String.
     *
     * @param value Value of Object PolicyType.  
     */
    public PolicyType( String value ) throws com.sap.aii.security.lib.exception.IllegalArgumentException
    {
		 	// create the XMLMarshallableElement
			this( PolicyType.NSURI, PolicyType.LCNAME, PolicyType.PREFIX );
			
		 	String METHOD = "PolicyType( String )";

			// Null is refused here so that getValue never returns null for an instance built from
			// a string; one built by the protected constructor keeps null until readContent finds
			// text.
			if (value == null)
			{
				throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", 
					 new Object[]{"IllegalArgumentException", METHOD, "NULL", PolicyType.class.getName() }, null );	
			}
			else
			{

				if (LOCATION.beDebug())
				{
					LOCATION.debugT( CATEGORY, "PolicyType PolicyType( String )", "Value: {0}." , new Object[] {value});
				}
			}         

       	// Assigned only after the null check and the debug trace, so a thrown exception leaves no
       	// half-built object.
       	this.value = value;
    }


   /**
    * Constructor, create a new Element
    *
    * @param namespaceURI - the namespace URI for this element
    * @param localName - The local name (without prefix) of this element (e.g. PolicyType)
    * @param prefix - the prefix of this element (e.g. mls)
    */
    protected PolicyType(String namespaceURI, String localName, String prefix)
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
      			  
			    // Only the first character event is taken; an element with no text content leaves
			    // value as it was, null for a fresh instance.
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
