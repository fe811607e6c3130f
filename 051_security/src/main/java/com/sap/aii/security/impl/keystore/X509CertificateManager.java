package com.sap.aii.security.impl.keystore;

import com.sap.aii.security.StartMode;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.Mode;
import com.sap.aii.security.lib.PermissionMode;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.keystore.KeyStoreIssuerToken;
import com.sap.aii.security.lib.util.Categories;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Properties;

/**
 * <p>
 * This class provides the methods
 * <code>getX509CertificateBinding( KeyStore )</code> and
 * <code>getX509CertificateBinding( KeyStoreIssuerToken )</code> on top of
 * the <code>KeyStoreManager</code> implementation selected by the
 * permission mode.<br>
 * </p>
 * <br>
 */
public class X509CertificateManager {

    private static final Location LOCATION = Location
						     .getLocation(X509CertificateManager.class);

    private static final Category CATEGORY = Categories.SECURITY_ROOT;

    /* keyStoreManager that encapsulates the KeyStore Operations. */
    private KeyStoreManager keyStoreManager = null;

    /**
     * Constructor of the <code>X509CertificateManager</code>.
     * <p>
     * On the server <code>PermissionMode.DO_PRIVILEGED</code> selects the
     * <code>KeyStoreManagerImplDoPrivileged</code>,
     * <code>PermissionMode.SYSTEM_LEVEL</code> and
     * <code>XiPermissionMode.SYSTEM_LEVEL_FULL</code> select the
     * <code>KeyStoreManagerImplSystemLevel</code>; every other mode uses the
     * <code>KeyStoreManagerImpl</code>. Outside the server the
     * <code>KeyStoreManagerImpl</code> is created with the context properties
     * of <code>StartMode</code>.
     * </p>
     * 
     * @param mode
     *            the permission mode that selects the KeyStoreManager
     *            implementation.
     * @throws KeyStoreException
     *             if any problem with the KeyStoreManager initialization.
     */
    public X509CertificateManager(PermissionMode mode)
	throws KeyStoreException {
	String METHOD =
			"X509CertificateManager( PermissionMode, boolean )";

	/* First analyze the PermissionMode: */

	/*
	 * Analyze which implementation of the KeyStoreManager is the right one:
	 */
	// 1. If server side:
	if (StartMode.mode.equals(Mode.SERVER)) {
	    // The constants are on the left, so a null mode does not throw; it falls through to the
	    // default KeyStoreManagerImpl.
	    if (PermissionMode.DO_PRIVILEGED.equals(mode)) {
		keyStoreManager = new KeyStoreManagerImplDoPrivileged();
	    } else if (PermissionMode.SYSTEM_LEVEL.equals(mode)) {
		// The flag passed here is false; it is true only for XiPermissionMode.SYSTEM_LEVEL_FULL
		// below.
		keyStoreManager = new KeyStoreManagerImplSystemLevel(false);
	    } else if (XiPermissionMode.SYSTEM_LEVEL_FULL.equals(mode)) {
		keyStoreManager = new KeyStoreManagerImplSystemLevel(true);
	    } else {
		keyStoreManager = new KeyStoreManagerImpl();
	    }
	}
	// 2. If client side:
	else {
	    // Outside the server the mode argument is ignored, and the manager is built from the
	    // StartMode context properties.
	    try {
		// Get the context properties:
		Properties contextProperties =
					       StartMode.getContextProperties();
		keyStoreManager = new KeyStoreManagerImpl(contextProperties);
	    }
	    catch (IOException e) {
		/* Log: IOException. The property file {0} was not found. */
		CATEGORY.logThrowableT(
				       Severity.ERROR,
				       LOCATION,
				       "StartMode." + METHOD,
				       "IOException. The property file {0} was not found.",
				       new Object[] { "security.properties" },
				       e);
		// Any IOException from reading the context properties ends up here as a KeyStoreException
		// naming security.properties; the original exception appears only in the log.
		throw new KeyStoreException(
					    "IOException in Method: "
						    + METHOD
						    + ". "
						    + "The property file "
						    + "security.properties"
						    + " was not found.");
	    }
	}
    }

    // ################ X509CertificateBinding Operations ####################
    /**
     * Creates the <code>X509CertificateBinding</code> for a
     * KeyStoreObject parameter. This parameter determines the KeyStore-View,
     * KeyStore-Alias/Entry and indicator if the Certificate-Chain shall be
     * included, either from the entry itself or built over all KeyStores.<br>
     * 
     * @param keyStoreObject
     *            the <code>KeyStore</code> Object which attributes
     *            determine the KeyStore-View, the KeyStore-Alias/Entry and the
     *            Certificate-Chain indicators.<br>
     * @return the <code>X509CertificateBinding</code>, encapsulating all
     *         necessary Certificate-Information.
     * @throws KeyStoreException
     *             if any problem within the KeyStore-Transaction.
     * @throws CertificateException
     *             if the KeyStore Object is NULL or if the Certificate could
     *             NOT be obtained.
     */
    public X509CertificateBinding getX509CertificateBinding(
							    KeyStore keyStoreObject)
	throws KeyStoreException, java.security.cert.CertificateException {
	String METHOD =
			"getX509CertificateBinding( com.sap.aii.security.lib.keystore.KeyStore )";

	// A null argument is rejected with a CertificateException before any keystore access.
	if (keyStoreObject == null) {
	    throw new java.security.cert.CertificateException(
							      METHOD
								      + "The KeyStoreIssuerToken is NULL!");
	}
	// The guard keeps the view and alias getters from running unless debug is enabled.
	if (LOCATION.beDebug()) {
	    LOCATION.debugT(
			    CATEGORY,
			    "X509CertificateManager." + METHOD,
			    "KeyStore-View: {0}; KeyStore-Alias: {1}.",
			    new Object[] {
					  keyStoreObject.getView(),
					  keyStoreObject.getAlias() });
	}

	X509CertificateBinding result = null;
	ISsfProfile iSsfProfile = null;
	X509Certificate[] chain = null;
	java.security.KeyStore keyStore = null;
	/*
	 * Obtain the X509Certificate from the corr./ resp. keyStoreView and
	 * Alias/Entry-name.
	 */
	keyStore =
		   keyStoreManager.getKeyStore(
					       keyStoreObject.getView());
	// The profile is requested with a null password.
	iSsfProfile =
		      keyStoreManager.getISsfProfile(
						     keyStore,
						     keyStoreObject.getAlias(),
						     null);
	X509Certificate x509Certificate =
					  iSsfProfile.getCertificate();

	// If the Certificate-Chain shall be returned:
	if (keyStoreObject.getCertificateChain()) {
	    chain = iSsfProfile.getCertificateChain();
	    result = new X509CertificateBinding(x509Certificate, chain, null);
	    // Debug-Test for the Trusted Chain == TRUE
	    boolean trustedChain = result.verifyChain();
	    // verifyChain always runs, but its outcome is only logged at debug level; an unverified
	    // chain is still returned in the binding. The entry's own chain is tested first, so if
	    // both chain flags are set the over-all-KeyStores chain is never built.
	    if (LOCATION.beDebug()) {
		LOCATION.debugT(
				CATEGORY,
				"X509CertificateManager" + " " + METHOD,
				"Trusted Certificate-Chain: {0}.",
				new Object[] { new Boolean(trustedChain)
						.toString() });
	    }
	}
	// If the Certificate-Chain from all KeyStoreViews shall be returned:
	else if (keyStoreObject.getCertificateChainOverAllKeyStores()) {
	    // Obtain the KeyStores of all KeyStore-Views:
	    java.security.KeyStore[] keyStores = null;
	    String[] allKeyStoreViews = null;
	    // The chain is built from the KeyStores of every view, so certificates outside the
	    // object's own view can complete it.
	    allKeyStoreViews =
			       keyStoreManager.getAllKeyStoreViews();
	    keyStores =
			keyStoreManager.getKeyStores(allKeyStoreViews);
	    chain =
		    keyStoreManager.getCertificateChain(
							x509Certificate,
							keyStores);
	    result = new X509CertificateBinding(x509Certificate, chain, null);
	    // Debug-Test for the Trusted Chain == TRUE
	    boolean trustedChain = result.verifyChain();
	    if (LOCATION.beDebug()) {
		LOCATION.debugT(
				CATEGORY,
				"X509CertificateManager" + " " + METHOD,
				"Trusted Certificate-Chain: {0}.",
				new Object[] { new Boolean(trustedChain)
						.toString() });
	    }
	}
	// If NO Certificate-Chain shall be returned:
	else {
	    // Neither chain flag is set, so the binding holds only the entry's certificate.
	    result = new X509CertificateBinding(x509Certificate);
	}
	return result;
    }

    /**
     * Creates the <code>X509CertificateBinding</code> for a
     * KeyStoreIssuerToken parameter. This parameter determines the
     * KeyStore-View, the SubjectDN and indicator if the Certificate-Chain
     * shall be included, either from the KeyStore-View or built over all
     * KeyStores.<br>
     * 
     * @param keyStoreIssuerToken
     *            the <code>KeyStoreIssuerToken</code> Object which attributes
     *            determine the KeyStore-View, SubjectDN and the
     *            Certificate-Chain indicators.<br>
     * @return the <code>X509CertificateBinding</code>, encapsulating all
     *         necessary Certificate-Information.
     * @throws KeyStoreException
     *             if any problem within the KeyStore-Transaction.
     * @throws CertificateException
     *             if the KeyStoreIssuerToken is NULL or if the Certificate
     *             could NOT be obtained.
     */
    public X509CertificateBinding getX509CertificateBinding(
							    KeyStoreIssuerToken keyStoreIssuerToken)
	throws KeyStoreException, java.security.cert.CertificateException {
	String METHOD =
			"getX509CertificateBinding( com.sap.aii.security.lib.keystore.KeyStoreIssuerToken )";

	// A null token is rejected with a CertificateException before any keystore access.
	if (keyStoreIssuerToken == null) {
	    throw new java.security.cert.CertificateException(
							      METHOD
								      + "The KeyStoreIssuerToken is NULL!");
	}

	if (LOCATION.beDebug()) {
	    LOCATION.debugT(
			    CATEGORY,
			    "X509CertificateManager." + METHOD,
			    "KeyStoreIssuerToken-View: {0}; KeyStoreIssuerToken-SubjectDN: {1}.",
			    new Object[] {
					  keyStoreIssuerToken.getView(),
					  keyStoreIssuerToken.getSubjectDN() });
	}

	X509CertificateBinding result = null;
	ISsfPab iSsfPab = null;
	X509Certificate[] chain = null;
	// The PAB is built from the token's single view, so the subject DN lookup and the
	// certificate-chain case below see only the certificates of that view.
	java.security.KeyStore keyStore = null;
	// Obtain the KeyStoreView
	keyStore =
		   keyStoreManager.getKeyStore(
					       keyStoreIssuerToken.getView());
	// Obtain the ISsfPab:
	iSsfPab =
		  keyStoreManager.getISsfPab(
					     new java.security.KeyStore[] {
							 keyStore,
					       });
	// Obtain the X509Certificate from the Subject-DN:
	X509Certificate x509Certificate =
					  iSsfPab.getCertificateBySubjectDN(
									    keyStoreIssuerToken
										  .getSubjectDN());

	// If the Certificate-Chain shall be returned:
	if (keyStoreIssuerToken.getCertificateChain()) {
	    // Bind the Certificate to all Certificates of the KeyStore-View:
	    result =
		     new X509CertificateBinding(
						x509Certificate,
						iSsfPab.getCertificates(),
						null);
	    // Debug-Test for the Trusted Chain == TRUE
	    boolean trustedChain = result.verifyChain();
	    // As in the other method, the verifyChain outcome is only logged; the binding is returned
	    // whether or not the chain verifies.
	    if (LOCATION.beDebug()) {
		LOCATION.debugT(
				CATEGORY,
				"X509CertificateManager" + " " + METHOD,
				"Trusted Certificate-Chain: {0}.",
				new Object[] { new Boolean(trustedChain)
						.toString() });
	    }
	}
	// If the Certificate-Chain from all KeyStoreViews shall be returned:
	else if (keyStoreIssuerToken.getCertificateChainOverAllKeyStores()) {
	    // Obtain the KeyStores of all KeyStore-Views:
	    String[] allKeyStores = null;
	    java.security.KeyStore[] keyStores = null;
	    // Unlike the PAB above, this chain search spans the KeyStores of all views, not only the
	    // token's view.
	    allKeyStores =
		    keyStoreManager.getAllKeyStoreViews();
	    keyStores =
		    keyStoreManager.getKeyStores(allKeyStores);
	    chain =
		    keyStoreManager.getCertificateChain(
							x509Certificate,
							keyStores);
	    result = new X509CertificateBinding(x509Certificate, chain, null);
	    // Debug-Test for the Trusted Chain == TRUE
	    boolean trustedChain = result.verifyChain();
	    if (LOCATION.beDebug()) {
		LOCATION.debugT(
				CATEGORY,
				"X509CertificateManager" + " " + METHOD,
				"Trusted Certificate-Chain: {0}.",
				new Object[] { new Boolean(trustedChain)
						.toString() });
	    }
	}
	// If NO Certificate-Chain shall be returned:
	else {
	    // With neither chain flag set, only the certificate found by subject DN is bound.
	    result = new X509CertificateBinding(x509Certificate);
	}
	return result;
    }
}
