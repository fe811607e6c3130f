package com.sap.aii.af.security.impl.core;

import com.sap.aii.af.security.impl.exception.KeystoreException;
import com.sap.aii.af.security.impl.exception.PKCS12Exception;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs12.Attributes;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.KeyBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.x509.ChainVerifier;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Vector;

/**
 * Title:        PKCS12Manager
 * Description:  The PKCS12Manager to handle the PKCS#12 Files with IAIKJCE.
 */
public class PKCS12Manager implements Profile {

	/**
	 * Tracing location and log category shared by all methods of this class.
	 */
	static final Location LOCATION = Location.getLocation(PKCS12Manager.class);
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	private PrivateKey privateKey = null;
	private X509Certificate x509Certificate = null;
	private X509Certificate[] aX509Certificate = null;
	private String subjectDN = null;

	/**
	 * Opens the file and delegates; a missing file surfaces as FileNotFoundException before any
	 * PKCS#12 checks run.
	 */
	public PKCS12Manager(String fileLocation, String password, String subjectDN) throws FileNotFoundException, PKCS12Exception {
		this(readFile(fileLocation), password, subjectDN);
	}//new PKCS12Manager

	/**
	 * Reads the whole file into memory and closes it before the PKCS#12 data is parsed.
	 */
	private static InputStream readFile(String fileLocation) throws FileNotFoundException, PKCS12Exception {
		FileInputStream in = new FileInputStream(fileLocation);
		try {
			return new ByteArrayInputStream(in.readAllBytes());
		}catch(IOException e){
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS12Manager.PKCS12Manager( String, String, String )", "IOException.", new Object[]{}, e);
			throw new PKCS12Exception("IOException in Method: PKCS12Manager( String, String, String ).");
		}finally{
			try {
				in.close();
			}catch(IOException e){
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS12Manager.PKCS12Manager( String, String, String )", "IOException on close.", new Object[]{}, e);
			}//try-catch
		}//try-finally
	}//readFile


	/**
	 * Loads the key, its certificate and the ordered chain from the stream, failing with
	 * PKCS12Exception on a null stream, null password, wrong password, bad format or a broken
	 * chain.
	 */
	public PKCS12Manager(InputStream inputStream, String password, String subjectDN) throws PKCS12Exception {

		/* INPUT CHECK start */
		final String METHOD = "PKCS12Manager( InputStream, String, String )";

		if (inputStream == null) {
			throw new PKCS12Exception("IllegalArgumentException in Method: " + METHOD + ". The Input-Stream == NULL.");
		}//if

		if (password == null) {
			throw new PKCS12Exception("IllegalArgumentException in Method: " + METHOD + ". The Password == NULL.");
		}//if

		// The password is masked in the trace; only the stream and subject DN are logged as given.
		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "PKCS12Manager." + METHOD, "InputStream: {0}, Password: {1}, Subject-DN: {2}.", new Object[]{inputStream, "********", subjectDN});
		}//if
		/* INPUT CHECK end */

		PKCS12 pKCS12 = null;//NULL := default
		KeyBag keyBag = null;//NULL := default
		CertificateBag[] certBags = null;//NULL := default
		byte[] keyID = null;//NULL := default

		try {//could throw PKCSException, PKCSParsingException, IOException

			//parse input-stream to an pkcs#12 object
			pKCS12 = new PKCS12(inputStream);

			//PKCS12-Password to char[]
			char[] cPassword = password.toCharArray();

			/*
			 * a short check if the key-store can be opened with this password is done here   
			 */

			if( !pKCS12.verify(cPassword ) ) {
				// Thrown inside the try but not caught there, because PKCS12Exception is not one
				// of the caught types, so this message reaches the caller unchanged.
				throw new PKCS12Exception("PKCS12Manager.PKCS12Manager( InputStream, String, String ). Cannot open PKCS12 file --> wrong password.");
			}//if

			//PKCS#12 file decrypted with CHECKED password
			pKCS12.decrypt(cPassword );

		}catch(PKCSParsingException e){
			// The parsing case is caught before PKCSException, so it gets its own message; the
			// cause is only logged and is not attached to the thrown exception.
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS12Manager." + METHOD, "PKCSParsingException. The Input-Stream can not be parsed to an PKCS#12 Object.", new Object[]{}, e);
			throw new PKCS12Exception("PKCSParsingException in Method: " + METHOD + ". The Input-Stream can not be parsed to an PKCS#12 Object.");
		}catch(PKCSException e){
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS12Manager." + METHOD, "PKCSException. The Input-Stream can not be parsed to an PKCS#12 Object.", new Object[]{}, e);
			throw new PKCS12Exception("PKCSException in Method: " + METHOD + ". PKCS12.verify( cPassword ) or PKCS12.decrypt( cPassword ) problems.");
		}catch(IOException e){
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS12Manager." + METHOD, "IOException.", new Object[]{}, e);
			throw new PKCS12Exception("IOException in Method: " + METHOD + ".");
		}//try-catch

		/* get KeyBag start */

		if (pKCS12 == null) {
			throw new PKCS12Exception("PKCS12Manager.PKCS12Manager( InputStream, String, String ). PKCS12== NULL.");
		}//if

		keyBag = pKCS12.getKeyBag();

		// A file without a key bag still loads, but privateKey and keyID stay null and only
		// certificates without a key ID can match.
		if (keyBag != null) {
			//Key-Bag
			privateKey = pKCS12.getKeyBag().getPrivateKey();
			// This ID is later compared with each certificate bag's ID to find the certificate
			// belonging to this key.
			keyID = ((Attributes)keyBag).getLocalKeyID();
		}//if
		
		/* get KeyBag end */

		/* get Certificate-Bag and get x509-Certificate start */
		certBags = pKCS12.getCertificateBags();

		if (certBags != null) {
			//Certificate-Bag
			for (int i = 0; i < certBags.length; i++) {
				// Each certificate bag is paired with the private key by its local key ID
				// attribute, not by its position in the file.
				byte[] localKeyID = ((Attributes)certBags[i]).getLocalKeyID();
				// Arrays.equals treats two null IDs as equal, so a key bag without a local key ID
				// pairs with the first certificate bag that also has none.
				if (Arrays.equals(localKeyID, keyID)) {
					x509Certificate = certBags[i].getCertificate();
					break;//break loop
				}//if
			}//for
		}//if

		if (x509Certificate != null) {
			//Certificate-Chain
			try {
				// The chain is ordered starting from the certificate matched to the key, using
				// every certificate in the bags as candidates; it is only built when such a match
				// was found, so aX509Certificate stays null otherwise.
				aX509Certificate = ChainVerifier.orderCertificateChain(x509Certificate, CertificateBag.getCertificates(certBags));
			}catch(CertificateException e){
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS12Manager." + METHOD, "CertificateException. Error in the Certificate-Chain.", new Object[]{}, e);
				throw new PKCS12Exception("CertificateException in Method: " + METHOD + ". Error in the Certificate-Chain.");
			}//try-catch
		}//if
		/* get Certificate-Bag and get x509-Certificate end */

		this.subjectDN = subjectDN;
	}//new PKCS12Manager


	/**
	 * This method gets the Private-Key from the Keystore.
	 *
	 * @return the Private-Key.
	 * @exception KeystoreException (not implemented).
	 */
	public PrivateKey getPrivateKey() throws KeystoreException {
		return privateKey;
	}//getPrivateKey

	/**
	 * This method gets the X509Certificate belonging to the Private-Key of the Keystore.
	 *
	 * @return the X509Certificate.
	 * @exception KeystoreException (not implemented.)
	 */
	public Certificate getCertificate() throws KeystoreException {
		return x509Certificate;
	}//getCertificate

	/**
	 * This method gets the X509Certificate Chain of the Keystore.
	 *
	 * @return the X509Certificate Chain.
	 * @exception KeystoreException (not implemented).
	 */
	public Certificate[] getCertificateChain() throws KeystoreException {
		return aX509Certificate;
	}//getCertificateChain

	/**
	 * This method gets the X509Certificate by Subject-DN from the Keystore.
	 *
	 * @return the X509Certificate with same Subject-DN.
	 * @exception KeystoreException
	 */
	public X509Certificate[] getCertificateBySubjectDN() throws KeystoreException {

		/* INPUT CHECK start */
		final String METHOD = "getCertificateBySubjectDN()";

		if (subjectDN == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The Subject-DN == NULL.");
		}//if

		// The chain is null when no certificate matched the key, so a lookup on such a file always
		// fails here.
		if (aX509Certificate == null) {
			throw new KeystoreException("IllegalArgumentException in Method: " + METHOD + ". The X509Certificate[] == NULL.");
		}//if
		/* INPUT CHECK end */

		X509Certificate[] aX509Certificate = null;//NULL := default
		// Collects matches first because the result size is unknown until the whole chain has been
		// scanned.
		Vector vX509Certificate = new Vector();

		try {//could throw ClassCastException

			for (int i = 0; i < this.aX509Certificate.length; i++) {//for start
				// Exact, case-sensitive string match against the DN's getName() form; an
				// equivalent DN written differently does not match.
				if (this.aX509Certificate[i].getSubjectDN().getName().equals(subjectDN)) {//if start
					vX509Certificate.add(this.aX509Certificate[i]);
				}//if end
			}//for end

			// With no matches the method returns null, not an empty array.
			if (vX509Certificate.size() > 0) {//if start begin
				aX509Certificate = new X509Certificate[vX509Certificate.size()];

				for (int i = 0; i < vX509Certificate.size(); i++) {//for start
					aX509Certificate[i] = (X509Certificate)vX509Certificate.elementAt(i);
					if (LOCATION.beDebug()) {
						LOCATION.debugT(CATEGORY, "PKCS12Manager." + METHOD, "X509Certificate[" + i + "]: {0}", new Object[]{aX509Certificate[i]});
					}//if
				}//for end
			}//if end
		 
		}catch(ClassCastException e){
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS12Manager." + METHOD, "ClassCastException. (X509Certificate)vX509Certificate.elementAt(i).", new Object[]{}, e);
			throw new KeystoreException("ClassCastException in Method: " + METHOD + ". (X509Certificate)vX509Certificate.elementAt(i).");
		}//try-catch
		return aX509Certificate;
	}//getCertificateBySubjectDN
}//class PKCS12Manager
