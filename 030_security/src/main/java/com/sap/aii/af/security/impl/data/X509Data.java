/*
 * Keeps the identifying details of an X.509 certificate as strings: serial number, issuer and
 * subject names, signature algorithm and an MD5 fingerprint. One constructor derives all five from
 * a certificate. The other takes them as already extracted tag values and leaves the subject name
 * null. The getters return the stored strings, and toString joins them into a CRLF-separated
 * block.
 */
package com.sap.aii.af.security.impl.data;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.security.lib.util.IDigest;
import com.sap.aii.security.lib.util.MD5;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.Serializable;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class X509Data implements Serializable {
    // Logging.
    private static final Location LOCATION =
        Location.getLocation( X509Data.class );
    final static Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * Every field stays null unless a constructor assigns it. The tag constructor never sets
     * x509SubjectDN and may store a null fingerprint.
     */
    private String x509SerialNumber = null;
    private String x509IssuerDN     = null;
    private String x509SubjectDN    = null;
    private String x509FingerprintMD5 = null;
    private String x509SignatureAlgorithm = null;


    /**
     * Constructor from X509Certificate.
     */
    public X509Data( X509Certificate x509Certificate ) throws IllegalArgumentException {
        final String METHOD =
            "X509Data( java.security.cert.X509Certificate )";

        // A null certificate is rejected before any accessor is called. After that, the serial
        // number is stored as the decimal string of its BigInteger (serial 255 becomes "255"), and
        // both DNs come from getName().
        if ( x509Certificate == null ) {

            throw new IllegalArgumentException( "IllegalArgumentException in Method: " + METHOD + ". " +
                                                "The X509-Certificate == NULL." );
        }

        // Serial-Number.
        x509SerialNumber = x509Certificate.getSerialNumber().toString();

        // Issuer-DN.
        x509IssuerDN  = x509Certificate.getIssuerDN().getName();

        // Subject-DN.
        x509SubjectDN = x509Certificate.getSubjectDN().getName();

        // Signature-Algorithm.
        x509SignatureAlgorithm = x509Certificate.getSigAlgName();

        // Fingerprint-MD5.
        IDigest iDigestMD5 = MD5.getInstance();
        // The fingerprint is the MD5 digest of the certificate's encoded form, formatted by
        // Hex.encodeColon. getEncoded may throw CertificateEncodingException, which is handled
        // below.
        try {
            x509FingerprintMD5 = Hex.encodeColon( iDigestMD5.digest( x509Certificate.getEncoded() ));
        } catch ( CertificateEncodingException exception ) {
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION,
                                    "X509Data.X509Data( java.security.cert.X509Certificate )",
                                    "java.security.cert.CertificateEncodingException. " +
                                    "This is thrown whenever an error occurs while attempting to encode a certificate.",
                                    new Object[] {},
                                    exception );
            // Only a message is passed on, so the original stack trace is kept only in the log
            // entry above.
            throw new IllegalArgumentException( "java.security.cert.CertificateEncodingException in " +
                                                "X509Data( java.security.cert.X509Certificate ). " +
                                                "This is thrown whenever an error occurs while attempting to encode a certificate." );
        }

        // DEBUGGING.
        if ( LOCATION.beDebug() ) {
            // The full certificate text is built only when debug tracing is on, so
            // x509Certificate.toString() costs nothing otherwise.
            LOCATION.debugT( CATEGORY,
                             "X509Data X509Data( java.security.cert.X509Certificate )",
                             "X509-SerialNumber: {0}; " +
                             "X509-IssuerDN: {1}; " +
                             "X509-SubjectDN: {2}; " +
                             "X509-FingerprintMD5: {3}; " +
                             "X509-SignatureAlgorithm: {4}; " +
                             "X509Certificate: {5}.",
                             new Object[] { x509SerialNumber,
                                            x509IssuerDN,
                                            x509SubjectDN,
                                            x509FingerprintMD5,
                                            x509SignatureAlgorithm,
                                            x509Certificate.toString() } );
        }
    }


    /**
     * Constructor from X509-Tags.
     */
    public X509Data( String x509SerialNumber,
                     String x509IssuerDN,
                     String x509FingerprintMD5,
                     String x509SignatureAlgorithm ) throws IllegalArgumentException {
        final String METHOD =
            "X509Data( String, String, String, String )";

        // Serial number, issuer DN and signature algorithm are required. The fingerprint is not
        // checked and may be null.
        if ( x509SerialNumber == null ) {
            throw new IllegalArgumentException( "IllegalArgumentException in Method: " + METHOD + ". " +
                                                "The X509-Serial-Number == NULL." );
        }

        if ( x509IssuerDN == null ) {
            throw new IllegalArgumentException( "IllegalArgumentException in Method: " + METHOD + ". " +
                                                "The X509-Issuer-DN == NULL." );
        }

        if ( x509SignatureAlgorithm == null ) {
            throw new IllegalArgumentException( "IllegalArgumentException in Method: " + METHOD + ". " +
                                                "The X509-Signature-Algorithm == NULL." );
        }

        // DEBUGGING.
        if ( LOCATION.beDebug() ) {
            // Here x509SubjectDN resolves to the field, which is still null, because the
            // constructor has no parameter of that name. The other four names are the parameters,
            // since the fields are assigned only after this block.
            LOCATION.debugT( CATEGORY,
                             "X509Data X509Data( String, String, String, String )",
                             "X509-SerialNumber: {0}; " +
                             "X509-IssuerDN: {1}; " +
                             "X509-SubjectDN: {2}; " +
                             "X509-FingerprintMD5: {3}; " +
                             "X509-SignatureAlgorithm: {4}.",
                             new Object[] { x509SerialNumber,
                                            x509IssuerDN,
                                            x509SubjectDN,
                                            x509FingerprintMD5,
                                            x509SignatureAlgorithm } );
        }

        // The subject DN is never assigned here, so getX509SubjectDN returns null for objects
        // built from tag values.
        this.x509SerialNumber          = x509SerialNumber;
        this.x509IssuerDN              = x509IssuerDN;
        this.x509FingerprintMD5        = x509FingerprintMD5;
        this.x509SignatureAlgorithm    = x509SignatureAlgorithm;
    }


    /**
     * Public Get-Methods:
     *
     * X509Data.getX509SerialNumber();
     * X509Data.getX509IssuerDN();
     * X509Data.getX509SubjectDN();
     * X509Data.getX509FingerprintMD5();
     * X509Data.getX509SignatureAlgorithm();
     */
    public String getX509SerialNumber() {
        return x509SerialNumber;
    }


    public String getX509IssuerDN() {
        return x509IssuerDN;
    }


    public String getX509SubjectDN() {
        return x509SubjectDN;
    }


    /**
     * May return null when the object was built from tag values without a fingerprint.
     */
    public String getX509FingerprintMD5() {
        return x509FingerprintMD5;
    }


    public String getX509SignatureAlgorithm() {
        return x509SignatureAlgorithm;
    }


    /**
     * Public Method toString().
     */
    public String toString() {
        // Null fields appear as the text "null", and the fingerprint line has no trailing CRLF.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append( "X509-Serial-Number: "      ).append( x509SerialNumber ).append( "\r\n" )
              .append( "X509-Issuer-DN: "          ).append( x509IssuerDN     ).append( "\r\n" )
              .append( "X509-Subject-DN: "         ).append( x509SubjectDN    ).append( "\r\n" )
              .append( "X509-Signature-Algorithm: ").append( x509SignatureAlgorithm     ).append( "\r\n" )
              .append( "X509-Fingerprint-MD5: "    ).append( x509FingerprintMD5         );
        return strBuf.toString();
    }
}
