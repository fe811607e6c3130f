package com.sap.aii.security.lib.net.ssl.impl;

import com.sap.aii.security.lib.net.ssl.X509KeyManager;
import com.sap.aii.security.lib.net.ssl.X509TrustManager;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import iaik.security.ssl.CipherSuiteList;
import iaik.security.ssl.DefaultSessionManager;
import iaik.security.ssl.KeyAndCert;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLContext;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is part of the implementation for the Internal SSL Implementation  
 * based on the IAIK JSSE library
 * 
 * @see com.sap.aii.security.lib.net.ssl.impl.IAIKSSLContextImpl
 * 
 */
class IAIKSSLContextInternalImpl extends SSLClientContext {
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_security/_library/java/com/sap/aii/security/lib/net/ssl/impl/IAIKSSLContextInternalImpl.java#1 $";
	private static final Location TRACE =
		Location.getLocation(IAIKSSLContextInternalImpl.class);
	public static final String VERSION = "1622";

	private static final String KEYTYPE_RSA = "RSA";
	private static final String KEYTYPE_DSS = "DSS";
	private static final String KEYTYPE_UNKNOWN = "unknown";

	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	private X509KeyManager keyManager_;
	private X509TrustManager trustManager_;

	/**
	 * Creates a new SSLContext using the given KeyManager and TrustManager and a default SecureRandom
	 * 
	 * @param keyManager The key manager to create the context with
	 * @param trustManager The trust manager to create the context with
	 */
	IAIKSSLContextInternalImpl(
		X509KeyManager keyManager,
		X509TrustManager trustManager) {
		super();
		final String SIGNATURE =
			"IAIKSSLContextInternalImpl(X509KeyManager, X509TrustManager)";
		TRACE.entering(SIGNATURE, new Object[] { keyManager, trustManager });

		init(keyManager, trustManager);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Creates a new SSLContext using the given KeyManager and TrustManager and a given SecureRandom
	 * 
	 * @param keyManager The key manager to create the context with
	 * @param trustManager The trust manager to create the context with
	 * @param secureRandom The secure random to create the context with
	 */
	IAIKSSLContextInternalImpl(
		X509KeyManager keyManager,
		X509TrustManager trustManager,
		SecureRandom secureRandom) {
		super(secureRandom);

		final String SIGNATURE =
			"IAIKSSLContextInternalImpl(X509KeyManager, X509TrustManager, SecureRandom)";
		TRACE.entering(
			SIGNATURE,
			new Object[] { keyManager, trustManager, secureRandom });

		init(keyManager, trustManager);

		TRACE.exiting(SIGNATURE);
	}


	/**
	 * Creates a new SSLContext using the given KeyManager and TrustManager and a default SecureRandom
	 * 
	 * @param keyManager The key manager to create the context with
	 * @param trustManager The trust manager to create the context with
	 * @param strictHostnamechecking <code>true</code> if the chain verifier checks the server name
	 */
	IAIKSSLContextInternalImpl(
		X509KeyManager keyManager,
		X509TrustManager trustManager,
		boolean strictHostnamechecking) {
		// This constructor traces itself under the two-argument signature, so its trace entries
		// look like those of the first constructor.
		super();
		final String SIGNATURE =
			"IAIKSSLContextInternalImpl(X509KeyManager, X509TrustManager)";
		TRACE.entering(SIGNATURE, new Object[] { keyManager, trustManager });

		init(keyManager, trustManager, strictHostnamechecking);

		TRACE.exiting(SIGNATURE);
	}


	/**
	 *
	 * @param km the key manager to create the context with
	 * @param tm the trust manager to create the context with
	 */
	protected void init(X509KeyManager km, X509TrustManager tm) {
		final String SIGNATURE = "init(X509KeyManager, X509TrustManager)";
		TRACE.entering(SIGNATURE, new Object[] { km, tm });

		keyManager_ = km;
		trustManager_ = tm;

		// This overload always turns on server name checking; the three-argument init lets the
		// caller choose.
		getChainVerifier().setCheckServerName(true); 

		// The trusted roots are copied into the context once, here; issuers added to the trust
		// manager later are not seen by this context.
		X509Certificate[] trustedCerts = trustManager_.getAcceptedIssuers();

		for (int i = 0; i < trustedCerts.length; i++) {
			addTrustedCertificate(trustedCerts[i]);
		}

		// The enabled cipher suites come from the same CipherSuiteList type (2) that the socket
		// factory reports as its default suites.
		CipherSuiteList enabledCipherSuites = new CipherSuiteList(2);

		TRACE.debugT(
			CATEGORY,
			SIGNATURE,
			"List of used SSL cipher suites: " + enabledCipherSuites);

		setEnabledCipherSuiteList(enabledCipherSuites);
		// This runs after setEnabledCipherSuiteList so that the new list is the one put into
		// effect.
		updateCipherSuites();

		// Terminated sessions stay in the cache, so later connections can still resume them
		// through the session manager set next.
		setCacheTerminatedSessions(true);
		setSessionManager(new DefaultSessionManager());

		TRACE.exiting(SIGNATURE);
	}

	/**
	 *
	 * @param km the key manager to create the context with
	 * @param tm the trust manager to create the context with
	 * @param strictHostnamechecking <code>true</code> if the chain verifier checks the server name
	 */
	protected void init(X509KeyManager km, X509TrustManager tm, boolean strictHostnamechecking) {
		// The trace signature leaves out the boolean, so in the trace the two init overloads share
		// one name.
		final String SIGNATURE = "init(X509KeyManager, X509TrustManager)";
		TRACE.entering(SIGNATURE, new Object[] { km, tm });

		keyManager_ = km;
		trustManager_ = tm;

		// With false, the chain verifier accepts a trusted chain even when it was issued for a
		// different host name.
		getChainVerifier().setCheckServerName(strictHostnamechecking); 

		X509Certificate[] trustedCerts = trustManager_.getAcceptedIssuers();

		for (int i = 0; i < trustedCerts.length; i++) {
			addTrustedCertificate(trustedCerts[i]);
		}

		CipherSuiteList enabledCipherSuites = new CipherSuiteList(2);

		TRACE.debugT(
			CATEGORY,
			SIGNATURE,
			"List of used SSL cipher suites: " + enabledCipherSuites);

		setEnabledCipherSuiteList(enabledCipherSuites);
		updateCipherSuites();

		setCacheTerminatedSessions(true);
		setSessionManager(new DefaultSessionManager());

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Overrides method of internal base class.
	 */
	protected KeyAndCert[] getClientCredentials(
		Principal[] acceptedCAs,
		byte[] acceptedKeyTypes) {
		// Passing a null public key sends this call to the three-argument lookup, which does not
		// use the key.
		return getClientCredentials(acceptedCAs, acceptedKeyTypes, null);
	}

	/**
	 * Overrides method of internal base class.
	 *
	 */
	protected KeyAndCert[] getClientCredentials(
		Principal[] acceptedCAs,
		byte[] acceptedKeyTypes,
		PublicKey publicKey) {
		final String SIGNATURE =
			"getClientCredentials(Principal[], byte[], PublicKey)";
		TRACE.entering(
			SIGNATURE,
			new Object[] { acceptedCAs, acceptedKeyTypes, publicKey });

		/*
		 * If no suitable key is available, a zero length array (not null) is returned,
		 * so that an anonymous SSL connection can be tried.
		 */
		KeyAndCert[] keyAndCert = null;

		/*
		 * Map the accepted client certificate types to the key algorithms "RSA" and "DSS".
		 */
		List keyTypes = new ArrayList();

		// Each certificate type code from the server becomes one key type string, in order and
		// with duplicates kept; an empty array gives no key types.
		for (int i = 0; i < acceptedKeyTypes.length; i++) {

			// The value is a byte cast to int, so it lies in -128..127 and the case 257 label can
			// never match.
			switch ((int) acceptedKeyTypes[i]) {
				case 1 :
				case 3 :
				case 257 :
					keyTypes.add(KEYTYPE_RSA);
					break;
				case 2 :
				case 4 :
					keyTypes.add(KEYTYPE_DSS);
					break;
				// Codes that are not recognised still add an entry, so the array passed to the key
				// manager has the same length as acceptedKeyTypes.
				default :
					keyTypes.add(KEYTYPE_UNKNOWN);
			}
		}

		/*
		* Find possibly matching key and cert using KeyManager
		*/
		String alias =
			keyManager_.chooseClientAlias(
				(String[]) keyTypes.toArray(new String[0]),
				acceptedCAs,
				null);

		// A null alias means the key manager found no credential for these key types and issuers.
		if (alias != null) {
			X509Certificate[] certChain =
				keyManager_.getCertificateChain(alias);

			PrivateKey key =
				keyManager_.getPrivateKey(alias);

			// An alias whose chain or private key is missing is treated as if no alias were found.
			if (certChain != null && key != null) {

				try {
					/* the certificate chain is converted to IAIK X509Certificate instances */
					keyAndCert =
						new KeyAndCert[] {
							new KeyAndCert(IAIKX509CertificateConverter.convert(certChain), key) };
				} catch (CertificateException e) {
					TRACE.catching(SIGNATURE, e);
					/* keyAndCert remains null */
				}
			}
		}

		// Every failure path ends here, so the caller always gets an array and never null; a
		// zero-length array lets the handshake go on without a client certificate.
		if (keyAndCert == null) {
			keyAndCert = new KeyAndCert[0];
			TRACE.infoT(
				CATEGORY,
				SIGNATURE,
				"Could not retrieve key and cert to use for X.509 client authentication. Trying anonymous SSL connection.");

		}

		TRACE.exiting(SIGNATURE);

		return keyAndCert;

	}
}
