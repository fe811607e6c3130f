package com.sap.aii.security.lib.keystore;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.KeyBag;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * This class is an implementation of com.sap.security.api.ssf.ISsfProfile.
 * It reads the private key, certificate and certificate chain from a PKCS#12-file.
 */
public class ISsfProfilePKCS12Impl implements com.sap.security.api.ssf.ISsfProfile {

	/** Location **/
	private static final Location LOCATION = Location.getLocation(ISsfProfilePKCS12Impl.class);

	/** Category Settings **/
	private static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	private PrivateKey privateKey = null;
	private X509Certificate x509Certificate = null;
	private X509Certificate[] x509CertificateChain = null;

	/**
	 * Public constructor for given file location and password. 
	 * 
	 * @param fileLocation - Location of the KeyStore-File.
	 * @param password - Password.
	 * 
	 * @exception java.io.FileNotFoundException.
	 * @exception java.security.KeyStoreException.
	 * @exception java.security.cert.CertificateException.
	 */
	public ISsfProfilePKCS12Impl( String fileLocation, String password ) throws java.io.FileNotFoundException, java.security.KeyStoreException, java.security.cert.CertificateException {
		this( readFile(fileLocation), password );
		
	}

	/**
	 * Reads the whole file into memory and closes it before the PKCS#12 data is parsed.
	 * 
	 * @param fileLocation - Location of the KeyStore-File.
	 * 
	 * @exception java.io.FileNotFoundException.
	 * @exception java.security.KeyStoreException if the file can not be read.
	 */
	static InputStream readFile( String fileLocation ) throws java.io.FileNotFoundException, java.security.KeyStoreException {
		FileInputStream in = new FileInputStream(fileLocation);
		try {
			return new ByteArrayInputStream( in.readAllBytes() );
		} catch (java.io.IOException e) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfilePKCS12Impl.readFile( String )", "IOException.", new Object[] { }, e );
			throw new java.security.KeyStoreException( "IOException in Method: readFile( String ). The file " + fileLocation + " can not be read." );
		} finally {
			try {
				in.close();
			} catch (java.io.IOException e) {
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfilePKCS12Impl.readFile( String )", "IOException on close.", new Object[] { }, e );
			}
		}
	}
	
	/**
	 * Public constructor for given InputStream and password.
	 * 
	 * @param inputStream - Stream of the KeyStore.
	 * @param password - Password.
	 * 
	 * @exception java.security.KeyStoreException.
	 * @exception java.security.cert.CertificateException.
	 */
	public ISsfProfilePKCS12Impl( InputStream inputStream, String password ) throws java.security.KeyStoreException, java.security.cert.CertificateException {
		
		String METHOD = "ISsfProfilePKCS12Impl( InputStream, String )";
		
		// Check parameter
		if ( inputStream == null ) {
			throw new java.security.KeyStoreException( "IllegalArgumentException in Method: ISsfProfilePKCS12Impl( InputStream, String ). The Input-Stream == NULL.");  
		}
		
		// Unlike the key store variant, a null password is rejected because verify and decrypt
		// need a MAC and decryption password.
		if ( password == null ) {
			throw new java.security.KeyStoreException( "IllegalArgumentException in Method: ISsfProfilePKCS12Impl( InputStream, String ). The Password == NULL.");  
		}
		
		iaik.pkcs.pkcs12.PKCS12 _PKCS12 = null;
		CertificateBag[] _certificateBag = null;
		KeyBag keyBag = null;
		byte[] keyID = null;

		try {
			_PKCS12 = new iaik.pkcs.pkcs12.PKCS12( inputStream );
			char[] cPassword = password.toCharArray();
			
			// The MAC check runs before decrypt so a wrong password is reported as such instead of
			// as a decryption error.
			if ( !_PKCS12.verify(cPassword) ) {
				throw new java.security.KeyStoreException( "ISsfProfilePKCS12Impl in ISsfProfilePKCS12Impl( InputStream, String ). Cannot open PKCS12 file --> wrong password." );
			}

			_PKCS12.decrypt(cPassword);
		
		} catch (iaik.pkcs.PKCSParsingException e) {
			
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfilePKCS12Impl." + METHOD, "PKCSParsingException. The Input-Stream can not be parsed to an PKCS#12 Object.", new Object[] { }, e );		
			
			throw new java.security.KeyStoreException( "PKCSParsingException in Method: ISsfProfilePKCS12Impl( InputStream, String ). The Input-Stream can not be parsed to an PKCS#12 Object." );
			
		} catch (iaik.pkcs.PKCSException e) {

			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfilePKCS12Impl." + METHOD, "PKCSException. The Input-Stream can not be parsed to an PKCS#12 Object.", new Object[] { }, e );		

			throw new java.security.KeyStoreException( "PKCSException in Method: ISsfProfilePKCS12Impl( InputStream, String ). PKCS12.verify( cPassword ) or PKCS12.decrypt( cPassword ) problems." );
			
		} catch (java.io.IOException e) {

			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfilePKCS12Impl." + METHOD, "IOException.", new Object[] { }, e );		

			throw new java.security.KeyStoreException( "IOException in Method: ISsfProfilePKCS12Impl( InputStream, String )." );
			
		}
		
		if ( _PKCS12 == null ) {			
			throw new java.security.KeyStoreException( "ISsfProfilePKCS12Impl.ISsfProfilePKCS12Impl( InputStream, String ). PKCS12== NULL.");  
		}
		
		keyBag = _PKCS12.getKeyBag();
		if ( keyBag != null ) {
			privateKey = _PKCS12.getKeyBag().getPrivateKey();
			// keyID stays null when there is no key bag; Arrays.equals then matches only a
			// certificate bag whose local key ID is also null.
			keyID = keyBag.getLocalKeyID();
		}

		// Pick the certificate belonging to the key by its local key ID
		_certificateBag = _PKCS12.getCertificateBags();
		if ( _certificateBag != null ) {
			for ( int i = 0; i < _certificateBag.length; i++ ) {
				// The first bag whose local key ID equals the key's ID is taken; later duplicates
				// are ignored.
				if( java.util.Arrays.equals( _certificateBag[i].getLocalKeyID(), keyID ) ) {
					x509Certificate = _certificateBag[i].getCertificate();
					break;
				}
			}
		}

		// Without a matching certificate the chain stays null as well.
		if ( x509Certificate != null ) {
			x509CertificateChain = iaik.x509.ChainVerifier.orderCertificateChain( x509Certificate, CertificateBag.getCertificates( _certificateBag ));
		}
		
	}
	
	/**
	 * Access method to the aquired private key.
	 * 
	 * @return PrivateKey (java.security.PrivateKey).
	 */
	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	/**
	 * Access method to the aquired certificate. 
	 * 
	 * @return X509Certificate (java.security.cert.X509Certificate).
	 */
	public X509Certificate getCertificate() {
		return x509Certificate;
	}
	
	/**
	 * Access method to the aquired certificate chain. 
	 * 
	 * @return X509Certificate[] (java.security.cert.X509Certificate).
	 */
	public X509Certificate[] getCertificateChain() {
		return x509CertificateChain;		
	}
}
