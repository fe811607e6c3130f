/*
 * Captures identifying data of an X.509 certificate as plain strings: serial number, issuer and
 * subject distinguished names, signature algorithm name and an MD5 fingerprint. One constructor
 * derives all five from a certificate, hashing its DER encoding and hex-encoding the digest with
 * Hex.encodeColon. The other takes four ready-made strings and leaves the subject DN null. Neither
 * keeps the certificate object itself, so instances carry only strings, and toString prints the
 * fields as CRLF-separated lines.
 */
package com.sap.aii.security.lib.certificate;

import com.sap.aii.security.lib.Constants;
import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.security.lib.util.IDigest;
import com.sap.aii.security.lib.util.MD5;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * The Class X509Data.
 */
public class X509Data implements Serializable {

	/** The location. */
	private final static Location LOCATION = Location.getLocation(X509Data.class);
	
	/** The category. */
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	
	/** The x509 serial number. */
	private String x509SerialNumber = null;
	
	/** The x509 issuer dn. */
	private String x509IssuerDN = null;
	
	/** The x509 subject dn. */
	private String x509SubjectDN = null;
	
	/** The x509 fingerprint md5. */
	private String x509FingerprintMD5 = null;
	
	/** The x509 signature algorithm. */
	private String x509SignatureAlgorithm = null;

	
	/**
	 * Instantiates a new x509 data.
	 *
	 * @param x509Certificate the x509 certificate
	 * @throws CertificateException the certificate exception
	 */
	public X509Data(X509Certificate x509Certificate)
	throws CertificateException {
		String METHOD = "X509Data( java.security.cert.X509Certificate )";
		// A null certificate fails at once with a CertificateException instead of a
		// NullPointerException in the calls below.
		if (x509Certificate == null)
		{
			throw new CertificateException("X509Data( java.security.cert.X509Certificate )" +
			"The X509Certificate == NULL.");
		}
		
		
		
		// The BigInteger serial number is kept as its decimal string, e.g. 4096 rather than
		// 0x1000.
		this.x509SerialNumber = 
			( x509Certificate.getSerialNumber() 
				.toString() );
			
		// getIssuerDN and getSubjectDN return Principal objects; getName supplies the string form
		// stored here.
		this.x509IssuerDN = 
				( x509Certificate.getIssuerDN()
					.getName() );
				
		this.x509SubjectDN = 
				( x509Certificate.getSubjectDN()
					.getName() );
		
		// The name as the certificate reports it, e.g. SHA256withRSA.
		this.x509SignatureAlgorithm = x509Certificate.getSigAlgName();
		
		
		
		// The fingerprint covers the whole encoded certificate, not just its public key, so any
		// change to the certificate changes the fingerprint.
		IDigest digest = MD5.getInstance();
		
		try
		{
			// getEncoded is the only call in this constructor that declares
			// CertificateEncodingException, so it alone needs this try block.
			this.x509FingerprintMD5 =
				(Hex.encodeColon(digest.digest(x509Certificate.getEncoded())));
		}
		catch ( CertificateEncodingException cee )
		{
			// The failure is logged with its stack trace before being rethrown, because the new
			// CertificateException carries only the cause's message and toString text, not the
			// cause itself.
			CATEGORY.logThrowableT(500,
					LOCATION,
					"X509Data.X509Data( java.security.cert.X509Certificate )",
				"java.security.cert.CertificateEncodingException. This is thrown " +
				"whenever an error occurs while attempting to encode a certificate.",
				new Object[0],
				cee );
			 throw new CertificateException("CertificateEncodingException in Method: " +
			"X509Data( java.security.cert.X509Certificate ). This is thrown " +
			"whenever an error occurs while attempting to encode a certificate. " +
			"Message: " +
			cee.getLocalizedMessage() +
			". To-String: " +
			cee.toString() );
		}
		
		// Tracing also prints the full certificate via its toString, which costs work only when
		// debug is enabled.
		if ( LOCATION.beDebug() )
        {
			LOCATION.debugT(CATEGORY,
					"X509Data X509Data( java.security.cert.X509Certificate )",
            "X509-SerialNumber: {0}; " +
            "X509-IssuerDN: {1}; " +
            "X509-SubjectDN: {2}; " +
            "X509-FingerprintMD5: {3}; " +
            "X509-SignatureAlgorithm: {4}; " +
            "X509Certificate: {5}.",
            new Object[]
            {
                this.x509SerialNumber,
                this.x509IssuerDN,
                this.x509SubjectDN,
                this.x509FingerprintMD5,
                this.x509SignatureAlgorithm,
                x509Certificate.toString() 
            } );
        }
    }


    /**
     * Instantiates a new x509 data.
     *
     * @param x509SerialNumber the x509 serial number
     * @param x509IssuerDN the x509 issuer dn
     * @param x509FingerprintMD5 the x509 fingerprint md5
     * @param x509SignatureAlgorithm the x509 signature algorithm
     * @throws CertificateException the certificate exception
     */
    public X509Data(
        String x509SerialNumber,
        String x509IssuerDN,
        String x509FingerprintMD5,
        String x509SignatureAlgorithm )
        throws CertificateException
    {
        String METHOD = "X509Data( String, String, String, String )";

        // Serial number, issuer DN and signature algorithm must be non-null; the fingerprint is
        // not checked here, and no subject DN is taken, so that field stays null.
        if ( x509SerialNumber == null )
        {
            throw new CertificateException( "X509Data( String, String, String, String )" +
                "The X509-Serial-Number == NULL." );
        }
        if ( x509IssuerDN == null )
        {
            throw new CertificateException( "X509Data( String, String, String, String )" +
                "The X509-Issuer-DN == NULL." );
        }

        if ( x509SignatureAlgorithm == null )
        {
            throw new CertificateException( "X509Data( String, String, String, String )" +
                "The X509-Signature-Algorithm == NULL." );
        }


        if ( LOCATION.beDebug() )
        {
            // The parameters are logged instead of the fields because the fields are assigned only
            // below; this.x509SubjectDN is still null here.
            LOCATION.debugT(CATEGORY,
					"X509Data X509Data( String, String, String, String )",
                "X509-SerialNumber: {0}; " +
                "X509-IssuerDN: {1}; " +
                "X509-SubjectDN: {2}; " +
                "X509-FingerprintMD5: {3}; " +
                "X509-SignatureAlgorithm: {4}.",
                new Object[]
                {
                    x509SerialNumber,
                    x509IssuerDN,
                    this.x509SubjectDN,
                    x509FingerprintMD5,
                    x509SignatureAlgorithm 
                } );

        }

        // Fields are assigned only after all checks pass, so a rejected call leaves no partially
        // filled instance.
        this.x509SerialNumber = x509SerialNumber;
        this.x509IssuerDN = x509IssuerDN;
        this.x509FingerprintMD5 = x509FingerprintMD5;
        this.x509SignatureAlgorithm = x509SignatureAlgorithm;
    }


    /**
     * Gets the x509 serial number.
     *
     * @return the x509 serial number
     */
    public String getX509SerialNumber()
    {
        return this.x509SerialNumber;
    }


    /**
     * Gets the x509 issuer dn.
     *
     * @return the x509 issuer dn
     */
    public String getX509IssuerDN()
    {
        return this.x509IssuerDN;
    }


    /**
     * Gets the x509 subject dn.
     *
     * @return the x509 subject dn
     */
    public String getX509SubjectDN()
    {
        // Null when the instance was built by the string constructor.
        return this.x509SubjectDN;
    }


    /**
     * Gets the x509 fingerprint md5.
     *
     * @return the x509 fingerprint md5
     */
    public String getX509FingerprintMD5()
    {
        // Either the Hex.encodeColon output from the certificate constructor or the string passed
        // to the other constructor, unchanged.
        return this.x509FingerprintMD5;
    }


    /**
     * Gets the x509 signature algorithm.
     *
     * @return the x509 signature algorithm
     */
    public String getX509SignatureAlgorithm()
    {
        return this.x509SignatureAlgorithm;
    }


    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
    {
        // One labelled line per field, joined by CRLF with no trailing CRLF; a null field, such as
        // the subject DN from the string constructor, is printed as null.
        return new StringBuilder()
            .append( "X509-Serial-Number: " )
            .append( this.x509SerialNumber )
            .append( Constants.CRLF )
            .append( "X509-Issuer-DN: " )
            .append( this.x509IssuerDN )
            .append( Constants.CRLF )
            .append( "X509-Subject-DN: " )
            .append( this.x509SubjectDN )
            .append( Constants.CRLF )
            .append( "X509-Signature-Algorithm: " )
            .append( this.x509SignatureAlgorithm )
            .append( Constants.CRLF )
            .append( "X509-Fingerprint-MD5: " )
            .append( this.x509FingerprintMD5 )
            .toString();
    }
}
