package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * KeystoreObject implementation, to get a certificate from the JAVA keytool
 * tool compatible keystore, or for the removal of a certificate in the JAVA
 * keytool tool compatible keystore. The view specifies the keystore view, the
 * alias the key in the specified view of the keystore.
 * 
 */
public class KeystoreObject extends CertificateKeySpecification {

    /**
     * Every log entry in this class is written under this location and the security root category.
     */
    static final Location LOCATION = Location.getLocation(KeystoreObject.class);
    static final Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * These fields are package-visible, so code in this package can bypass the null checks in the
     * setters.
     */
    String view = null;
    String alias = null;
    /**
     * certificateChain and certificateChainOverAllKeyStores are kept mutually exclusive by their
     * setters. Both may be false at once.
     */
    boolean certificateChain = false;

    boolean certificateChainOverAllKeyStores = false;


    /**
	 * Generates a new <code>KeystoreObject</code> instance.
	 */
    public KeystoreObject() {
        // do nothing
    }

    /**
	 * Generates a new <code>KeystoreObject</code> instance. This
	 * implementation assigns set the view, the alias and certificateChain
	 * properties.
	 * 
	 * @param view
	 *            The <CODE>KeyStore-View</CODE> name of the <CODE>KeyStore</CODE>
	 *            instance as <code>KeystoreEntry</code>.
	 * @param alias
	 *            The <CODE>KeyStore-Alias</CODE> of the <CODE>KeyStore</CODE>
	 *            instance as <code>KeystoreEntry</code>.
	 * @param certificateChain
	 *            If <CODE>certificateChain</CODE> is <CODE>true</CODE>, the
	 *            full certificate chain has to be used.
	 */
    public KeystoreObject(String view, String alias, boolean certificateChain) throws IllegalArgumentException {
        final String METHOD = "KeystoreObject( String, String, boolean )";
        // The entry trace logs the arguments before they are validated, so null values also appear
        // in the trace.
        LOCATION.entering(CATEGORY, "Enter KeystoreObject.{0} with KeyStore-View: {1}, KeyStore-Alias: {2}, Certificate-Chain: {3}.", new Object[] { METHOD, view, alias,
                new Boolean(certificateChain) });

        // check the view for NULL
        if (view == null) {
            // exiting() is logged before each throw so that the trace stays balanced.
            LOCATION.exiting();
            throw new IllegalArgumentException("IllegalArgumentException in Method: KeystoreObject( String, String, boolean ). The KeyStore-View == NULL.");
        }
        // check the alias for NULL
        if (alias == null) {
            LOCATION.exiting();
            throw new IllegalArgumentException("IllegalArgumentException in Method: KeystoreObject( String, String, boolean ). The KeyStore-Alias == NULL.");
        }
        // set the parameters
        this.view = view;
        this.alias = alias;
        // This assignment skips setCertificateChain. It is consistent only because the
        // over-all-keystores flag is still false in a new instance.
        this.certificateChain = certificateChain;

        LOCATION.exiting();
    }

    /**
	 * Sets the KeyStore <CODE>KeyStore-View</CODE> name of the KeyStore
	 * instance.
	 * 
	 * @param view
	 *            String containing the KeyStore <CODE>KeyStore-View</CODE>
	 *            name of the KeyStore instance.
	 */
    public void setView(String view) throws IllegalArgumentException {
        final String METHOD = "setView()";
        LOCATION.entering(CATEGORY, "Enter KeystoreObject.{0} with View: {1}.", new Object[] { METHOD, view });

        // A null view is rejected, but an empty string is accepted unchanged.
        if (view == null) {
            LOCATION.exiting();
            throw new IllegalArgumentException("IllegalArgumentException in Method: setView(). The View == NULL.");
        }
        this.view = view;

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
        final String METHOD = "getView()";
        LOCATION.entering(CATEGORY, "getView()");
        LOCATION.exiting(view);
        return view;
    }


    /**
	 * Sets the <CODE>KeyStore-Alias</CODE> of the <CODE>KeyStore</CODE>
	 * instance.
	 * 
	 * @param alias
	 *            The <CODE>KeyStore-Alias</CODE> name of the <CODE>KeyStore</CODE>
	 *            instance.
	 */
    public void setAlias(String alias) throws IllegalArgumentException {
        final String METHOD = "setAlias()";
        LOCATION.entering(CATEGORY, "Enter KeystoreObject.{0} with Alias: {1}.", new Object[] { METHOD, alias });

        // A null alias is rejected, but an empty string is accepted unchanged.
        if (alias == null) {
            LOCATION.exiting();
            throw new IllegalArgumentException("IllegalArgumentException in Method: setAlias(). The Alias == NULL.");
        }
        this.alias = alias;

        LOCATION.exiting();
    }

    /**
	 * Gets the <CODE>KeyStore-Alias</CODE> of the <CODE>KeyStore</CODE>
	 * instance.
	 * 
	 * @return String containing the <CODE>KeyStore-Alias</CODE> name of the
	 *         <CODE>KeyStore</CODE> instance.
	 */
    public String getAlias() {
        final String METHOD = "getAlias()";
        LOCATION.entering(CATEGORY, "getAlias()");
        LOCATION.exiting(alias);
        return alias;
    }

    /**
	 * Sets the indicator, if the full certificate chain has to be used.
	 * 
	 * @param certificateChain
	 *            If <CODE>certificateChain</CODE> is <CODE>true</CODE>, the
	 *            full certificate chain has to be used.
	 */
    public void setCertificateChain(boolean certificateChain) {
        // Enabling the chain clears the over-all-keystores flag, so at most one chain mode is
        // active at a time. Disabling it leaves the other flag unchanged.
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
