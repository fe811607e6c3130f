/*
 * Holds the settings for one step of a security policy: an ordered list of message-part strings, a
 * certificate key specification, an X.509 certificate binding, an encryption algorithm, flags for
 * fetching a certificate, compression and clear-data signature, and a content transfer encoding.
 * Callers fill it through setters and read it back through getters. The object setters reject null
 * with the package's own IllegalArgumentException, so once set those fields cannot go back to
 * null, while the list starts empty and the other fields start at false or null. Most setters, and
 * the algorithm getter, write a trace only when debug is enabled for the location.
 */
package com.sap.aii.af.security.impl.policy;

import com.sap.aii.af.security.impl.keystore.CertificateKeySpecification;
import com.sap.aii.af.security.impl.keystore.X509CertificateBinding;
import com.sap.aii.security.lib.util.Algorithm;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;

import java.io.Serializable;
import java.util.Vector;

/**
 * The class is Serializable, and the static logging fields stay out of the serialized state, so
 * only the instance fields are written.
 */
public class PolicyElement implements Serializable {

    // Cached class reference for the logging location
    static Class policyElementClass;

    // Loc/Cat-
    static final Location LOCATION = Location.getLocation(policyElementClass == null ? (policyElementClass = classForName("com.sap.aii.af.security.impl.policy.PolicyElement")) : policyElementClass);
    /**
     * Every trace goes to the security root category; LOCATION above is built when the class
     * initializes, from the Class that classForName loads and caches in policyElementClass.
     */
    static final Category CATEGORY = Categories.SECURITY_ROOT;

    // Members-
    private Vector vMessageParts = new Vector();
    /**
     * Set only through setCertificateKeySpecification, which refuses null, so null here means it
     * was never set.
     */
    private CertificateKeySpecification certificateKeySpecification = null;
    private X509CertificateBinding x509CertificateBinding = null;
    /**
     * Defaults to false and is read through getGetCertificate; nothing in this class ties it to
     * the binding or key fields.
     */
    private boolean getCertificate = false;
    /**
     * Stays null until setEncryptionAlgorithm is called.
     */
    private Algorithm encryptionAlgorithm = null;
    private boolean compression = false;
    private boolean clearDataSignature = false;
    /**
     * Unlike the object fields, this one has no null guard and can be set back to null.
     */
    private String contentTransferEncoding = null;

/*
| Interface-
*/
    public void addMessagePart( String messagePart ) throws com.sap.aii.af.security.impl.exception.IllegalArgumentException {

        final String METHOD = "addMessagePart( String )";
        // Null is rejected before any trace; duplicates are kept, and parts stay in insertion
        // order, which is the order getMessagePartsArray returns.
        if ( messagePart == null ) {
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( "addMessagePart( String ). Message-Part == NULL." );
        }

        if ( LOCATION.beDebug() ) {
            LOCATION.debugT( CATEGORY, "PolicyElement.addMessagePart( String )", "Message-Part: {0}.", new Object[] { messagePart } );
        }

        vMessageParts.add( messagePart );
    }

    public Vector getMessagePartsVector() {

        // Returns the live Vector, not a copy, so changes the caller makes alter this element's
        // parts, whereas getMessagePartsArray builds a separate array.
        return vMessageParts;
    }

    public void setGetCertificate( boolean getCertificate ) {

        final String METHOD = "setGetCertificate( boolean )";

        // The Boolean becomes text only inside the debug check, so nothing is built when debug is
        // off.
        if ( LOCATION.beDebug() ) {
            LOCATION.debugT( CATEGORY, "PolicyElement.setGetCertificate( boolean )", "Get-Certificate: {0}.", new Object[] { new Boolean( getCertificate ).toString() } );
        }

        this.getCertificate = getCertificate;
    }

    public boolean getGetCertificate() {

        return getCertificate;
    }
    
	/*
	| Just for Compression
	*/
    public void setCompression( boolean compression ) {

        final String METHOD = "setCompression( boolean )";

        if ( LOCATION.beDebug() ) {
            LOCATION.debugT( CATEGORY, "PolicyElement.setCompression( boolean )", "ZLIB-Compression: {0}.", new Object[] { new Boolean( compression ).toString() } );
        }

        // Only records the flag; this class does no compression itself.
        this.compression = compression;
    }

    public boolean getCompression() {

        return compression;
    }

    public void setClearDataSignature( boolean clearDataSignature ) {

        final String METHOD = "setClearDataSignature( boolean )";

        if ( LOCATION.beDebug() ) {
            LOCATION.debugT( CATEGORY, "PolicyElement.setClearDataSignature( boolean )", "Get-Certificate: {0}.", new Object[] { new Boolean( clearDataSignature ).toString() } );
        }

        this.clearDataSignature = clearDataSignature;
    }

    public boolean getClearDataSignature() {

        return clearDataSignature;
    }

    public void setContentTransferEncoding( String contentTransferEncoding ) {

        final String METHOD = "setContentTransferEncoding( String )";

        if ( LOCATION.beDebug() ) {
            LOCATION.debugT( CATEGORY, "PolicyElement.setContentTransferEncoding( String )", "Content-Transfer-Encoding: {0}.", new Object[] { contentTransferEncoding } );
        }

        this.contentTransferEncoding = contentTransferEncoding;
    }

    public String getContentTransferEncoding() {

        return contentTransferEncoding;
    }

    public String[] getMessagePartsArray() {

        // Starts as an empty array, so an element with no parts yields a zero-length array rather
        // than null.
        String[] aMessageParts = new String[0];

        if ( ( !vMessageParts.isEmpty() ) && ( vMessageParts.size() > 0 ) ) {
            aMessageParts = new String[vMessageParts.size()];
            // Copies element by element, so parts a then b give {a, b}; the cast holds for entries
            // from addMessagePart, but anything else put into the live Vector raises
            // ClassCastException here.
            for ( int i = 0; i < vMessageParts.size(); i++ ) {
                aMessageParts[i] = (String) vMessageParts.elementAt( i );
            }
            return aMessageParts;
        }
        else {
            return aMessageParts;
        }
    }

    public void setX509CertificateBinding( X509CertificateBinding x509CertificateBinding ) throws com.sap.aii.af.security.impl.exception.IllegalArgumentException {

        final String METHOD = "setX509CertificateBinding( X509CertificateBinding )";

        // Unlike the other object setters, this one writes no trace.
        if ( x509CertificateBinding == null ) {
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( "setX509CertificateBinding( X509CertificateBinding ). X509Certificate-Binding == NULL." );
        }

        this.x509CertificateBinding = x509CertificateBinding;
    }

    public X509CertificateBinding getX509CertificateBinding() {

        return x509CertificateBinding;
    }

    public void setCertificateKeySpecification( CertificateKeySpecification certificateKeySpecification ) throws com.sap.aii.af.security.impl.exception.IllegalArgumentException {

        final String METHOD = "setKeystoreObject( CertificateKeySpecification )";

        if ( certificateKeySpecification == null ) {
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( "setKeystoreObject( CertificateKeySpecification ). Certificate-Key-Specification == NULL." );
        }

        if ( LOCATION.beDebug() ) {
            // Only the class name of the specification is traced, not its contents.
            LOCATION.debugT( CATEGORY, "PolicyElement.setKeystoreObject( CertificateKeySpecification )", "CertificateKeySpecification: {0}.",
                    new Object[] { certificateKeySpecification.getClass().getName() } );
        }

        this.certificateKeySpecification = certificateKeySpecification;
    }

    public CertificateKeySpecification getCertificateKeySpecification() {

        return certificateKeySpecification;
    }

    public void setEncryptionAlgorithm( Algorithm algorithm ) throws com.sap.aii.af.security.impl.exception.IllegalArgumentException {

        final String METHOD = "setEncryptionAlgorithm( Algorithm )";

        if ( algorithm == null ) {
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( "setEncryptionAlgorithm( Algorithm ). Encryption-Algorithm == NULL." );
        }

        if ( LOCATION.beDebug() ) {
            LOCATION.debugT( CATEGORY, "PolicyElement.setEncryptionAlgorithm( Algorithm )", "Encryption-Algorithm: {0}.", new Object[] { algorithm } );
        }

        encryptionAlgorithm = algorithm;
    }

    public Algorithm getEncryptionAlgorithm() {

        final String METHOD = "getEncryptionAlgorithm()";

        // Traces the algorithm on each call when debug is on, and returns null until it has been
        // set.
        if ( LOCATION.beDebug() ) {
            LOCATION.debugT( CATEGORY, "PolicyElement.getEncryptionAlgorithm()", "Encryption-Algorithm: {0}.", new Object[] { encryptionAlgorithm } );
        }

        return encryptionAlgorithm;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the method can be used
     * in the static LOCATION initializer, where checked exceptions are not allowed.
     */
    static Class classForName( String className ) {

        try {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

} // end of class
