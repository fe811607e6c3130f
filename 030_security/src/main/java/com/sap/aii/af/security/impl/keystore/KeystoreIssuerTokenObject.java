package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * KeystoreIssuerTokenObject implementation with Issuer and Subject, to get a
 * certificate from the JAVA keytool tool compatible keystore, or for the
 * removal of a certificate in the JAVA keytool tool compatible keystore. The
 * view specifies the keystore view, the issuer and subject identify, the
 * certificate in the specified view of the keystore.
 * 
 */
public class KeystoreIssuerTokenObject extends CertificateKeySpecification {

    /**
     * Every log entry in this class is written under this location and the security root category.
     */
    static final Location LOCATION = Location.getLocation(KeystoreIssuerTokenObject.class);
    static final Category CATEGORY = Categories.SECURITY_ROOT;

    private String view = null;
    private String issuer = null;
    private String subject = null;
    /**
     * certificateChain and certificateChainOverAllKeyStores are kept mutually exclusive by their
     * setters. Both may be false at once.
     */
    boolean certificateChain = false;

    /**
     * Always false after construction; it can only be turned on through its setter.
     */
    boolean certificateChainOverAllKeyStores = false;


    /**
	 * Generates a new <code>KeystoreIssuerTokenObject</code> instance. This
	 * implementation assigns set the view, the issuer, the subject and
	 * certificateChain properties.
	 * 
	 * @param view
	 *            The <CODE>KeyStore-View</CODE> name of the <CODE>KeyStore</CODE>
	 *            instance as <code>KeystoreEntry</code>.
	 * @param issuer
	 *            The <CODE>KeyStore-Issuer</CODE> of the <CODE>KeyStore</CODE>
	 *            instance as <code>KeystoreEntry</code>.
	 * @param subject
	 *            The <CODE>KeyStore-Subject</CODE> of the <CODE>KeyStore</CODE>
	 *            instance as <code>KeystoreEntry</code>.
	 * @param certificateChain
	 *            If <CODE>certificateChain</CODE> is <CODE>true</CODE>, the
	 *            full certificate chain has to be used.
	 */
    public KeystoreIssuerTokenObject(String view, String issuer, String subject, boolean certificateChain) throws IllegalArgumentException {
        final String METHOD = "KeystoreIssuerTokenObject( String, String, String, boolean )";
        // The entry trace logs all arguments before they are validated, so null values also appear
        // in the trace.
        LOCATION.entering(CATEGORY, "Enter KeystoreIssuerTokenObject.{0} with KeyStore-View: {1}, Issuer: {2}, Subject: {3}, Certificate-Chain: {4}.", new Object[] {
                METHOD, view, issuer, subject, new Boolean(certificateChain) });

        // check the view for NULL
        if (view == null) {
            // exiting() is logged before each throw so that the trace stays balanced.
            LOCATION.exiting();
            throw new IllegalArgumentException("IllegalArgumentException in Method: KeystoreIssuerTokenObject( String, String, String, boolean ). The KeyStore-View == NULL.");
        }
        // check the issuer for NULL
        if (issuer == null) {
            LOCATION.exiting();
            throw new IllegalArgumentException("IllegalArgumentException in Method: KeystoreIssuerTokenObject( String, String, String, boolean ). The Issuer == NULL.");
        }
        // check the subject for NULL
        if (subject == null) {
            LOCATION.exiting();
            throw new IllegalArgumentException("IllegalArgumentException in Method: KeystoreIssuerTokenObject( String, String, String, boolean ). The Subject == NULL.");
        }
        // set the parameters
        this.view = view;
        this.issuer = issuer;
        this.subject = subject;
        // This assignment skips setCertificateChain, which is safe here only because the
        // over-all-keystores flag is still false.
        this.certificateChain = certificateChain;

        LOCATION.exiting();
    }

    /**
	 * Gets the KeyStore <CODE>KeyStore-View</CODE> name of the KeyStore
	 * instance.
	 * 
	 * @return String containing the KeyStore <CODE>KeyStore-View</CODE>
	 *         name of the KeyStore instance.
	 */
    public String getView() {
        // METHOD is unused; the trace passes the literal name.
        final String METHOD = "getView()";
        LOCATION.entering(CATEGORY, "getView()");
        LOCATION.exiting(view);
        return view;
    }


    /**
	 * Gets the <CODE>KeyStore-Issuer</CODE> of the <CODE>KeyStore</CODE>
	 * instance.
	 * 
	 * @return String containing the <CODE>KeyStore-Issuer</CODE> name of the
	 *         <CODE>KeyStore</CODE> instance.
	 */
    public String getIssuer() {
        final String METHOD = "getIssuer()";
        LOCATION.entering(CATEGORY, "getIssuer()");
        LOCATION.exiting(issuer);
        return issuer;
    }

    /**
	 * Gets the <CODE>KeyStore-Subject</CODE> of the <CODE>KeyStore</CODE>
	 * instance.
	 * 
	 * @return String containing the <CODE>KeyStore-Subject</CODE> name of the
	 *         <CODE>KeyStore</CODE> instance.
	 */
    public String getSubject() {
        final String METHOD = "getSubject()";
        LOCATION.entering(CATEGORY, "getSubject()");
        LOCATION.exiting(subject);
        return subject;
    }

    /**
	 * Sets the indicator, if the full certificate chain has to be used.
	 * 
	 * @param certificateChain
	 *            If <CODE>certificateChain</CODE> is <CODE>true</CODE>, the
	 *            full certificate chain has to be used.
	 */
    public void setCertificateChain(boolean certificateChain) {
        // Turning the chain on clears the over-all-keystores flag, so at most one chain mode is
        // active at a time. Turning it off leaves the other flag unchanged.
        if (certificateChain) {
            certificateChainOverAllKeyStores = false;
        }
        this.certificateChain = certificateChain;
    }

    /**
	 * Get the indicator, if the full certificate chain has to be used.
	 * 
	 * @return boolean The certificate chain indicator.
	 */
    public boolean getCertificateChain() {
        return certificateChain;
    }

    /**
	 * Sets the indicator, if the certificate chain over all KeyStores has to be
	 * used.
	 * 
	 * @param certificateChainOverAllKeyStores
	 *            If <CODE>certificateChainOverAllKeyStores</CODE> is <CODE>true</CODE>,
	 *            the certificate chain over all <CODE>KeyStore</CODE>
	 *            instances has to be used.
	 */
    public void setCertificateChainOverAllKeyStores(boolean certificateChainOverAllKeyStores) {
        // This is the mirror rule of setCertificateChain: enabling this flag disables the plain
        // chain flag.
        if (certificateChainOverAllKeyStores) {
            certificateChain = false;
        }
        this.certificateChainOverAllKeyStores = certificateChainOverAllKeyStores;
    }

    /**
	 * Get the indicator, if the certificate chain over all KeyStores has to be
	 * used.
	 * 
	 * @return boolean The certificate chain indicator over all KeyStores.
	 */
    public boolean getCertificateChainOverAllKeyStores() {
        return certificateChainOverAllKeyStores;
    }
}
