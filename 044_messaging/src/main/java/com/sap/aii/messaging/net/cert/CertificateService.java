/*
 * Manages an in-memory key store of trusted certificates backed by a file, with one shared service
 * per store path. getInstance creates and caches the service, which loads the file if it exists or
 * starts with an empty store otherwise. The add and delete methods then change only the in-memory
 * store, and the getters read from it. Changes reach disk only when saveCertificatesToFile writes
 * the whole store back to the same path with the same password. Most failures are logged and
 * reported as false, null or an empty array rather than thrown.
 */
package com.sap.aii.messaging.net.cert;

import com.sap.tc.logging.Location;

import iaik.x509.SimpleChainVerifier;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class CertificateService {
	private static final Location LOC = Location.getLocation(CertificateService.class.getName());
	private static final String TRUSTSTORE = "truststore.jks";
	private static final String TRUSTSTORE_PASSWORD = "";
	private static final String TRUSTSTORE_TYPE = "JKS";

	private String trustStore;
	private String trustStorePassword;
	private String trustStoreType;

	private KeyStore certificateStore;
	private CertificateFactory certificateFactory;
	private SimpleChainVerifier chainVerifier;
	/**
	 * Cache of services keyed by store path; it is read and written only inside the synchronized
	 * getInstance.
	 */
	private static Hashtable instances = new Hashtable();

	/**
	 * Uses the default file name, password and JKS type; because a type is passed, the
	 * extension-based type inference never runs on this path.
	 */
	public static CertificateService getInstance() {
		return getInstance(TRUSTSTORE, TRUSTSTORE_PASSWORD, TRUSTSTORE_TYPE);
	}

	public synchronized static CertificateService getInstance(String trustStore, String trustStorePassword,
			String trustStoreType) {
		// The cache is keyed by path alone, so a later call with the same path returns the
		// existing service whatever password and type it passes.
		CertificateService certificateService = (CertificateService) instances.get(trustStore);
		if (certificateService == null) {
			try {
				// With no type given, the type is the uppercased file extension, except that "P12"
				// maps to "PKCS12"; a path with no dot, or a dot only at index 0, falls back to JKS.
				if (trustStoreType == null) {
					// For example, "keys/trust.p12" gives index 10 and substring "p12", which is
					// uppercased to "P12" and mapped to "PKCS12"; "store.jks" gives "JKS".
					int index = trustStore.lastIndexOf('.');
					if (index > 0) {
						trustStoreType = (trustStore.substring(index + 1)).toUpperCase();
						if ("P12".equals(trustStoreType))
							trustStoreType = "PKCS12";
					}
					else
						trustStoreType = TRUSTSTORE_TYPE;
				}
				// If construction throws, the catch below logs it, nothing is cached and null is
				// returned, so the next call with the same path tries again.
				certificateService = new CertificateService(trustStore, trustStorePassword, trustStoreType);
				instances.put(trustStore, certificateService);
			}
			catch (Exception e) {
				LOC.logT(600, "Error occurred while instantiating the class: " + e);
			}
		}
		return certificateService;
	}

	/**
	 * The password must be non-null, since both load paths convert it to a char array; an unknown
	 * type makes KeyStore.getInstance throw KeyStoreException, which getInstance catches.
	 */
	private CertificateService(final String trustStore, final String trustStorePassword, final String trustStoreType)
			throws KeyStoreException, CertificateException {
		if (LOC.beDebug()) LOC.logT(100, "CertificateService()");

		// Save the values from the constructor
		this.trustStore = trustStore;
		this.trustStorePassword = trustStorePassword;
		this.trustStoreType = trustStoreType;

		this.certificateStore = KeyStore.getInstance(trustStoreType);
		this.certificateFactory = CertificateFactory.getInstance("X.509");
		this.chainVerifier = new SimpleChainVerifier();
		File trustStoreFile = new File(trustStore);
		// A missing file is not an error: the service starts with an empty store, and a later
		// saveCertificatesToFile creates the file at this path.
		if (trustStoreFile.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(trustStoreFile);
				// A load failure makes construction fail, so no service without a loaded key store
				// is cached.
				certificateStore.load(fis, trustStorePassword.toCharArray());
			}
			catch (Exception e) {
				LOC.logT(600, "Error occurred while loading key store for trusted certificates: " + e);
				throw new KeyStoreException("Error occurred while loading key store for trusted certificates: " + e);
			}
			finally {
				try {
					fis.close();
				}
				catch (Exception e) {
					LOC.logT(400, "Couldn't close key store file: " + e);
				}
			}
		}
		else {
			LOC.logT(500, "Can't find key store file for trusted certificates: " + trustStore);
			// Start with an empty key store
			try {
				// Loading a null stream initializes an empty key store; without some load call the
				// KeyStore methods would throw KeyStoreException for an uninitialized store. A
				// failure here is only logged, unlike the file load above.
				certificateStore.load(null, trustStorePassword.toCharArray());
			}
			catch (Exception e) {
				LOC.logT(600, "Error occurred while loading key store for trusted certificates: " + e);
			}
		}
	}

	/**
	 * Opens the file and hands the stream to the stream variant, which closes it; a missing file
	 * returns false without touching the store.
	 */
	public boolean addCertificate(String certFilePath, String alias) {
		if (LOC.beDebug()) LOC.logT(100, "addCertificate(" + certFilePath + ", " + alias + ")");
		try {
			File certFile = new File(certFilePath);
			return addCertificate(new FileInputStream(certFile), alias);
		}
		catch (FileNotFoundException e) {
			LOC.logT(600, "Can't find the certificate file '" + certFilePath + "': " + e);
			return false;
		}
	}

	/**
	 * Wraps the bytes in a stream for the shared stream variant, which does the parsing and
	 * storing.
	 */
	public boolean addCertificate(byte[] binaryCertificate, String alias) {
		ByteArrayInputStream bais = new ByteArrayInputStream(binaryCertificate);
		return addCertificate(bais, alias);
	}

	/**
	 * Parses every certificate in the stream and stores each as a trusted entry under the one
	 * given alias, so later ones replace earlier ones: a stream holding a three-certificate chain
	 * leaves only the third under that alias. The stream is closed in the finally block, and the
	 * change stays in memory until saved.
	 */
	private boolean addCertificate(InputStream certificateIS, String alias) {
		if (LOC.beDebug()) LOC.logT(100, "addCertificate(" + certificateIS + ", " + alias + ")");
		boolean result = true;
		try {
			Collection certificates = certificateFactory.generateCertificates(certificateIS);
			Iterator certificatesIter = certificates.iterator();
			while (certificatesIter.hasNext()) {
				Certificate certificate = (Certificate) certificatesIter.next();
				System.out.println("*** Import ***\n " + certificate.toString());

				certificateStore.setCertificateEntry(alias, certificate);
			}
		}
		catch (KeyStoreException e) {
			LOC.logT(600, "Error occurred while storing a certificate in the key store: " + e);
			result = false;
		}
		catch (CertificateException e) {
			LOC.logT(600, "Error occurred while generating a X509 certificate from an input stream: " + e);
			result = false;
		}
		finally {
			try {
				certificateIS.close();
			}
			catch (Exception e) {
				LOC.logT(400, "Couldn't close certificate file: " + e);
			}
		}
		return result;
	}

	/**
	 * Removes the entry from the in-memory store only; the file keeps it until
	 * saveCertificatesToFile runs.
	 */
	public boolean deleteCertificateByAlias(String alias) {
		if (LOC.beDebug()) LOC.logT(100, "deleteCertificateByAlias(" + alias + ")");
		boolean result = true;
		try {
			certificateStore.deleteEntry(alias);
		}
		catch (KeyStoreException e) {
			LOC.logT(600, "Error occured while removing a certificate from the key store: " + e);
			result = false;
		}
		return result;
	}

	/**
	 * Sizes the array from size() and fills it in alias enumeration order, so two aliases give a
	 * two-element array filled at indexes 0 and 1. If size() throws, the result is null; if a
	 * later call throws, the array comes back partly filled.
	 */
	public Certificate[] getAllCertificates() {
		if (LOC.beDebug()) LOC.logT(100, "getAllCertificates()");
		Certificate[] certs = null;
		try {
			certs = new Certificate[certificateStore.size()];
			int i = 0;
			Enumeration certEnum = certificateStore.aliases();
			while (certEnum.hasMoreElements()) {
				String alias = (String) certEnum.nextElement();
				certs[i++] = certificateStore.getCertificate(alias);
				if (LOC.beDebug()) LOC.logT(100, "alias: " + alias);
			}
		}
		catch (KeyStoreException e) {
			LOC.logT(600, "Error occurred while getting all certificates from key store: " + e);
		}
		return certs;
	}

	/**
	 * Same walk as getAllCertificates, but each entry is cast to the IAIK X509Certificate type; a
	 * ClassCastException from that cast is not caught here.
	 */
	public X509Certificate[] getAllX509Certificates() {
		if (LOC.beDebug()) LOC.logT(100, "getAllX509Certificates()");
		X509Certificate[] certs = null;
		try {
			certs = new X509Certificate[certificateStore.size()];
			int i = 0;
			Enumeration certEnum = certificateStore.aliases();
			while (certEnum.hasMoreElements()) {
				String alias = (String) certEnum.nextElement();
				certs[i++] = (X509Certificate) certificateStore.getCertificate(alias);
				if (LOC.beDebug()) LOC.logT(100, "alias: " + alias);
			}
		}
		catch (KeyStoreException e) {
			LOC.logT(600, "Error occurred while getting all X509 certificates from key store: " + e);
		}
		return certs;
	}

	/**
	 * Unlike the certificate getters, a store failure here yields an empty array rather than null.
	 */
	public String[] getAllAliases() {
		if (LOC.beDebug()) LOC.logT(100, "getAllAliases()");
		try {
			String[] aliases = new String[certificateStore.size()];
			int i = 0;
			Enumeration en = certificateStore.aliases();
			while (en.hasMoreElements()) {
				aliases[i++] = (String) en.nextElement();
			}
			return aliases;
		}
		catch (KeyStoreException e) {
			LOC.logT(600, "Error while getting all aliases from key store: " + e);
			return new String[0];
		}
	}

	/**
	 * Returns null both when the alias is absent, as KeyStore.getCertificate does, and when the
	 * store throws.
	 */
	public Certificate getCertificateByAlias(String theAlias) {
		if (LOC.beDebug()) LOC.logT(100, "getCertificateByAlias(" + theAlias + ")");
		try {
			return certificateStore.getCertificate(theAlias);
		}
		catch (KeyStoreException e) {
			LOC.logT(600, "Error while getting a certificate for an alias '" + theAlias
					+ "' from key store: " + e);
			return null;
		}
	}

	/**
	 * Overwrites the file at the path the service was created with, writing the whole in-memory
	 * store with the same password; errors are only logged, so callers get no signal of failure.
	 */
	public void saveCertificatesToFile() {
		if (LOC.beDebug()) LOC.logT(100, "saveCertificatesToFile()");
		FileOutputStream fos = null;
		try {
			File keyStoreFile = new File(trustStore);
			fos = new FileOutputStream(keyStoreFile);
			certificateStore.store(fos, trustStorePassword.toCharArray());
		}
		catch (Exception e) {
			LOC.logT(600,
					"Error occurred while saving key store for trusted certificates to file '" + trustStore
							+ "': " + e);
		}
		finally {
			try {
				fos.close();
			}
			catch (Exception e) {
				LOC.logT(400, "Couldn't close key store file: " + e);
			}
		}
	}

	/**
	 * Registers each certificate currently in the store as trusted with the chain verifier,
	 * casting each to the IAIK X509Certificate type; a store failure propagates to the caller
	 * instead of being logged.
	 */
	private void fillChainVerifier() throws KeyStoreException {
		if (LOC.beDebug()) LOC.logT(100, "fillChainVerifier()");
		Enumeration certEnum = certificateStore.aliases();
		while (certEnum.hasMoreElements()) {
			String alias = (String) certEnum.nextElement();
			Certificate c = certificateStore.getCertificate(alias);
			chainVerifier.addTrustedCertificate((X509Certificate) c);
			if (LOC.beDebug()) LOC.logT(100, "alias: " + alias);
		}
	}
}
