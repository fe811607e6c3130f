/*
 * Builds configured IAIK SSLClientContext objects and turns SSL/TLS version names into protocol
 * numbers. generateSSLContentxt looks up the security service through JNDI, optionally loads the
 * client key and certificate chain from a key store view, and trusts every certificate in the
 * trust store view. It then sets up a chain verifier with hostname and basic-constraint checks,
 * limits protocol versions when a valid min/max pair is given, and attaches the default session
 * manager. parseMinMaxSSLVersion produces the version pair that generateSSLContentxt expects, with
 * -1 marking an unknown name.
 */
package com.sap.aii.adapter.rest.ejb.security;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.net.SSLChainVerifier;
import com.sap.aii.af.sdk.xi.net.TraceWriter;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.SecurityContext;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.security.api.ssf.ISsfProfile;

import iaik.security.ssl.CipherSuiteList;
import iaik.security.ssl.DefaultSessionManager;
import iaik.security.ssl.KeyAndCert;
import iaik.security.ssl.SSLClientContext;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.InitialContext;

public class IAIKSSLContextFactory {

	static final MessageTrace TRACE = new MessageTrace(IAIKSSLContextFactory.class.getName());
	
	/**
	 * Parses the given SSL version pair (from string to int)  
	 * @param minVersion the minimum SSL version name
	 * @param maxVersion the maximum SSL version name
	 * @return parsed min/max pair
	 */
	public static int[] parseMinMaxSSLVersion(String minVersion, String maxVersion) {
		// Unknown names become -1. After the swap, a single -1 therefore always ends up in
		// position 0.
		int min = parseSSLVersion(minVersion, -1);
		int max = parseSSLVersion(maxVersion, -1);
		
		// The pair is put in ascending order. For example, "TLS12"/"TLS10" gives 0x0303/0x0301,
		// which is swapped to {0x0301, 0x0303}. "TLS12" with an unknown max gives {0x0303, -1},
		// which becomes {-1, 0x0303} and later falls back to the default range.
		if (min > max) {
			int swap = min;
			min = max;
			max = swap;
		} 
		return new int[]{min, max};
	}

	
	/**
	 * Generates the client context for SSL handshake
	 * 
	 * @param ksViewName a name of the IAIK keystore
	 * @param ksEntryName an entry alias inside the keystor
	 * @param tsViewName a name of the trusted certificates store
	 * @param isClientCertAuthEnabled a flag is used for client authentication
	 * @param verifyHostname a flag is used for hostname verification
	 * @param validateBasicConstraints a flag is used for certificate chain validation
	 * @param minMaxVersion the allowed min/max protocol versions
	 * @return the configured client context
	 * @throws GeneralSecurityException
	 */
	public static SSLClientContext generateSSLContentxt(String ksViewName, String ksEntryName,
			String tsViewName, boolean isClientCertAuthEnabled, boolean verifyHostname, boolean validateBasicConstraints, int[] minMaxVersion) 
					throws GeneralSecurityException {
		
		final String SIG = "generateSSLContentxt()";
		SSLClientContext clientCtx = null;
		TRACE.entering(SIG);
		KeyAndCert credentials = null;
		X509Certificate[] trustedCertificates = null;

		PrivateKey key = null;
		X509Certificate[] certificates = null;
		
		// A null trust store name falls back to the "TrustedCAs" view, so the trusted certificates
		// are always loaded from some view.
		if (tsViewName == null) {
			tsViewName = "TrustedCAs"; // default name of trusted certificates store
		}
		
		Thread currentThread = Thread.currentThread();
		ClassLoader contextClassloader = currentThread.getContextClassLoader();
		TraceWriter trc = null;
		
		try {
			// The context class loader is cleared for the JNDI lookup and key store access. The
			// finally block puts the caller's loader back, even when an exception is thrown.
			currentThread.setContextClassLoader(null);

			SecurityContext securityContext  = (SecurityContext) new InitialContext().lookup("com.sap.aii.sec.svc");
			KeyStoreManager manager = securityContext.getKeyStoreManager( XiPermissionMode.SYSTEM_LEVEL_FULL );			
			ISsfProfile profile = null;
			
			clientCtx = new SSLClientContext();
			trc = new TraceWriter(IAIKSocketFactory.class);
			clientCtx.setDebugStream(trc);

			if (isClientCertAuthEnabled) {
				
				// Only the case where both names are null is rejected. The
				// IllegalArgumentException is caught below and rethrown as a
				// GeneralSecurityException.
				if (ksViewName == null && ksEntryName == null) {
					throw new IllegalArgumentException("Client authentication enabled but keystore view/entry is null!");
				}
			
				TRACE.debugT(SIG, "Configuring client authentication with Keystore view '" + ksViewName + "' and private key alias '" + ksEntryName + "'");
				KeyStore keystore = manager.getKeyStore( ksViewName );	

				profile = manager.getISsfProfile ( keystore, ksEntryName, null); //PrivateKeyEntry
				TRACE.debugT(SIG, "ISSFProfile for client certificates:" + profile);
					
				// A missing key entry is reported as a GeneralSecurityException, which the catch
				// block rethrows unchanged.
				if (profile == null) {
					throw new GeneralSecurityException("ISSF Profile is null.");
				} 
				key = profile.getPrivateKey();
				certificates = (X509Certificate[]) profile.getCertificateChain();
					
				if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
					for (X509Certificate cert : certificates) {
						TRACE.debugT(SIG, "Client certificarte added to the chain : " + SSLChainVerifier.debugInfoCert(cert)); }
				}
					
				// The client chain and private key are registered as one credential, which the
				// context can present when the server asks for client authentication.
				credentials = new KeyAndCert(certificates, key);
				clientCtx.addClientCredentials(credentials);
				TRACE.debugT(SIG, "Client certficate authentication configured.");
			}
		    
			KeyStore trusterdStore = manager.getKeyStore(tsViewName);
			TRACE.debugT(SIG, "Truststore view:" + trusterdStore);
			if (trusterdStore == null) {
				throw new GeneralSecurityException("Keystore trustStore is null");
			}
			Vector<X509Certificate> certs = new Vector<X509Certificate>();
			String alias;
			X509Certificate cert;
			// The update clause adds each alias's certificate after the body runs, so every alias
			// in the trust store contributes one trusted certificate.
			for (Enumeration<String> en = trusterdStore.aliases(); en.hasMoreElements(); certs.add(cert)) {
				alias = en.nextElement();
				profile = manager.getISsfProfile( trusterdStore, alias, null);
				cert = profile.getCertificate();
				if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIG, "Trusted certificate added to the chain verifier: " + SSLChainVerifier.debugInfoCert(cert));	
				}
			}
			
			trustedCertificates = certs.toArray(new X509Certificate[certs.size()]);
			SSLChainVerifier verifier = new SSLChainVerifier(trustedCertificates);
			verifier.setCheckServerName(verifyHostname); //Hostname verification enabled or disabled?
			verifier.setValidateBasicConstraints(validateBasicConstraints); // Chain validation enabled or disabled? 	                   
			
			 
			// Limits are applied only when both values are positive. A pair such as {-1, 0x0303},
			// or the {-1, -1} passed by IAIKSocketFactory, keeps the library default.
			if(minMaxVersion != null && minMaxVersion.length == 2
					&& minMaxVersion[0] > 0 && minMaxVersion[1] > 0) {
				 TRACE.debugT(SIG, Arrays.toString(minMaxVersion) + " min/max SSL version is set.");
				 clientCtx.setAllowedProtocolVersions(minMaxVersion[0], minMaxVersion[1]);
			 } else {
				 TRACE.debugT(SIG, "configured min/max SSL versions not valid - relying to default...");
			 }
	    		
			clientCtx.setChainVerifier(verifier);
			if (trustedCertificates != null) {
				for (X509Certificate crt : trustedCertificates) {
					clientCtx.addTrustedCertificate(crt);
				}
			}
			 
			 if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
					CipherSuiteList enabledSuits = clientCtx.getEnabledCipherSuiteList();
					StringBuffer list = new StringBuffer();
					for (int i = 0; i < enabledSuits.size(); i++) {
						list.append(enabledSuits.elementAt(i).getName()).append("\r\n"); }
					TRACE.debugT(SIG, "Enabled cipher suits list: {0}", new Object[]{list.toString()});
			 }
			clientCtx.setSessionManager(DefaultSessionManager.getDefault());
			TRACE.debugT(SIG, "Renegotiation settings : general: " + clientCtx.getDisableRenegotiation()
					 + "; legacy: " + clientCtx.getAllowLegacyRenegotiation());
			
			TRACE.debugT(SIG, "Chain verifier configured. Creation of IAIK SSL Client context done.");
		} catch (Exception e) {
			TRACE.debugT(SIG, "Error retrieving certificates", new Object[]{e});
			if (e instanceof GeneralSecurityException) {
				throw (GeneralSecurityException) e;
			} else {
				throw new GeneralSecurityException("Error retrieving certificates:", e);
			}
		} finally {
			currentThread.setContextClassLoader(contextClassloader);
		}	
		
		TRACE.exiting(SIG);
		return clientCtx;
	}
	
	/**
	 * Parses SSL version input
	 * 
	 * @param version the SSL version name
	 * @param deflt the default value
	 * @return the protocol version number, or -1 if unknown
	 */
	private static int parseSSLVersion(String version, int deflt) {
		
		// Names are trimmed and then compared case-sensitively. "TLS10" and "SSL31" map to the
		// same value, as do "TLS11" and "SSL32".
		if (version != null) {
			version = version.trim();
		}
		if ("SSL20".equals(version)) {
			return 0x02;
		} else if ("SSL30".equals(version)) {
			return 0x0300;
		} else if ("TLS10".equals(version) || "SSL31".equals(version)) {
			return 0x0301;
		} else if ("TLS11".equals(version) || "SSL32".equals(version)) {
			return 0x0302;
		} else if ("TLS12".equals(version)) {
			return 0x0303;
		}
		
		return -1;
	}

}
