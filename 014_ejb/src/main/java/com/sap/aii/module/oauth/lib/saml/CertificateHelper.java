package com.sap.aii.module.oauth.lib.saml;

import iaik.security.ssl.KeyAndCert;

import java.security.GeneralSecurityException;

/**
 * Names the key that signs SAML assertions (keystore view and alias) and the trusted store; a
 * subclass reads the key and certificate from where its runtime keeps them.
 */
public abstract class CertificateHelper {

	private final String keystore;
	private final String certificate;
	private final String truststore;

	/**
	 * The values are only stored; nothing is read from a keystore until a key is asked for.
	 */
	public CertificateHelper(String keystore, String certificate, String truststore) {
		this.keystore = keystore;
		this.certificate = certificate;
		this.truststore = truststore;
	}

	/** The private key and certificate chain under the alias of the keystore view. */
	public abstract KeyAndCert getClientKeyAndCert(String keystoreView, String certificateAlias) throws GeneralSecurityException;

	/** The key and certificate that sign the assertions. */
	public KeyAndCert getSigningKeyAndCert() throws GeneralSecurityException {
		// Signs with the keystore view and alias given at construction.
		return getClientKeyAndCert(keystore, certificate);
	}

	public String getTruststore() {
		// Stored and returned only; this class never uses it itself.
		return truststore;
	}
}
