/*
 * Builds an ISsfProfile from one alias of a java.security.KeyStore. The constructor checks its
 * arguments, then reads the private key, the entry certificate and an ordered certificate chain
 * once, through three private helpers, and the getters hand back those stored results. The helpers
 * log library failures to the security category and turn them into KeyStoreException. The chain
 * helper reads the certificate field rather than a parameter, so it must run after the certificate
 * has been stored. For an alias that is not a key entry the key stays null, while the certificate
 * and chain are still read.
 */
package com.sap.aii.security.lib.keystore;

import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.TraceWriter;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * This class is an implementation of interface com.sap.security.api.ssf.ISsfProfile to read private key and X509 certificate from internal JCE key store.
 */
public class ISsfProfileKeyStoreImpl implements com.sap.security.api.ssf.ISsfProfile {
	
	/** Location **/
	private static final Location LOCATION = Location.getLocation(ISsfProfileKeyStoreImpl.class);

	/** Category Settings **/
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * Set once by the constructor and not changed afterwards; null when the alias is not a key
	 * entry or the stored key is not a PrivateKey.
	 */
	private PrivateKey privateKey = null;
	/**
	 * The chain helper reads this field directly, so it must be filled before that helper runs.
	 */
	private X509Certificate x509Certificate = null;
	/**
	 * Ordered from the entry certificate toward the root; null when the entry has no certificate
	 * or ordering fails.
	 */
	private X509Certificate[] x509CertificateChain = null;

	/**
	 * Public constructor.
	 * 
	 * @param keyStore - Internal JCE java.security.KeyStore.
	 * @param alias - Alias in java.security.KeyStore.
	 * @param password - Password of private key in java.security.KeyStore.
	 *  
	 * @exception java.security.KeyStoreException.
	 */
	public ISsfProfileKeyStoreImpl( java.security.KeyStore keyStore, String alias, String password  ) throws java.security.KeyStoreException {
		
		// Label used only to tag trace and log output from this constructor.
		String METHOD = "ISsfProfileKeyStoreImpl( KeyStore, String, String )";
		
		// Check parameter
		if ( keyStore == null ) {
			// Null arguments are reported as KeyStoreException, the only checked exception this
			// constructor declares.
			throw new java.security.KeyStoreException( "IllegalArgumentException in Method: ISsfProfileKeyStoreImpl( KeyStore, String, String ). The KeyStore == NULL.");  
		}
		
		// A null password is not rejected; it is passed on as a null char array to
		// KeyStore.getKey.
		if ( alias == null ) {
			throw new java.security.KeyStoreException( "IllegalArgumentException in Method: ISsfProfileKeyStoreImpl( KeyStore, String, String ). The Alias == NULL.");  
		}
		
		// Debug
		if ( LOCATION.beDebug() ) {
			// The password itself is not traced; a fixed mask is logged in its place.
			LOCATION.debugT( CATEGORY, "ISsfProfileKeyStoreImpl." + METHOD, "KeyStore: {0}, Alias: {1}, Password: {2}.",  new Object[] { keyStore, alias, "*****" });	
		}
		
		// Each helper repeats the null-alias and containsAlias checks, so a missing alias already
		// fails at this first call.
		privateKey = getPrivateKey( keyStore, alias, password );
		x509Certificate = getX509Certificate( keyStore, alias );
		// Must stay after the certificate is stored: the chain helper starts from the
		// x509Certificate field and returns null when that field is null.
		x509CertificateChain = getX509CertificateChain( keyStore, alias );

	}

	/**
	 * Method to access private key of ISsfProfile.
	 * 
	 * @return Private Key of ISsfProfile.
	 */
	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	/**
	 * Method to access X.509 Certificate of ISsfProfile.
	 * 
	 * @return X.509 Certificate of ISsfProfile.
	 */
	public X509Certificate getCertificate() {
		return x509Certificate;
	}
	
	/**
	 * Method to access X.509 Certificate Chain of ISsfProfile.
	 * 
	 * @return X.509 Certificate Chain of ISsfProfile. 
	 */
	public X509Certificate[] getCertificateChain() {
		// Returns the stored array itself, so a change made by one caller is seen by later
		// callers.
		return x509CertificateChain;
	}
	
	/**
	 * Helping method to read a private key from an internal JCE KeyStore to build a ISsfProfile object.
	 * 
	 * @param keyStore - Internal JCE java.security.KeyStore.
	 * @param alias - Given alias name to be read.
	 * @param password - Password of private key in java.security.KeyStore.
	 *  
	 * @return - The private key of the profile, or null if the alias is no key entry.
	 * @exception KeyStoreException.
	 */
	private PrivateKey getPrivateKey( java.security.KeyStore keyStore, String alias, String password ) throws java.security.KeyStoreException {

		String METHOD = "getPrivateKey( KeyStore, String, String )";
		
		java.security.Key key = null;
		PrivateKey privateKey = null;
		char[] cPassword = null;
		
		// Check parameter
		if ( alias == null ) {
			throw new java.security.KeyStoreException( "KeyStoreException in Method: getPrivateKey( KeyStore, String, String ). The Alias == NULL.");  
		}
		
		// Get Key
		try {
			// This exception is thrown inside the try and caught by the handler below, which logs
			// it and rethrows a new KeyStoreException with the generic message.
			if ( !keyStore.containsAlias( alias )){
				throw new java.security.KeyStoreException( "getPrivateKey( KeyStore, String, String )" + "Alias not in KeyStore View" + alias );
			}

			// Entries that hold only a trusted certificate have no key; returning null here lets
			// the constructor still read their certificate.
			if (!keyStore.isKeyEntry(alias)){
			   return null;
			}
			if ( password != null ) {
				cPassword = password.toCharArray();
			}
			
			// Can throw NoSuchAlgorithmException, or UnrecoverableKeyException for example on a
			// wrong password; both are mapped to KeyStoreException below.
			key = keyStore.getKey( alias, cPassword );
	        
		} catch ( java.security.KeyStoreException keyStoreException ) {
			
			// The cause is logged with its stack, but the rethrown exception carries only fixed
			// text and no cause, so the original detail is visible only in the log.
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[] { }, keyStoreException );		
			
			throw new java.security.KeyStoreException( "KeyStoreException in Method: getPrivateKey( KeyStore, String, String ). The requested keystore type is not available in the default provider package or any of the other provider packages that were searched." );  
			
		} catch ( java.security.NoSuchAlgorithmException noSuchAlgorithmException ) {

			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "NoSuchAlgorithmException. The algorithm is not available in the environment.", new Object[] { }, noSuchAlgorithmException );		

			throw new java.security.KeyStoreException( "NoSuchAlgorithmException in Method: getPrivateKey( KeyStore, String, String ). The algorithm is not available in the environment." );  
			
        } catch ( java.security.UnrecoverableKeyException unrecoverableKeyException ) {
        	
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "UnrecoverableKeyException. The key cannot be recovered (e.g., the given password is wrong).", new Object[] { }, unrecoverableKeyException );		

			throw new java.security.KeyStoreException( "UnrecoverableKeyException in Method: getPrivateKey( KeyStore, String, String ). The key cannot be recovered (e.g., the given password is wrong)." );  		
     
        }
		
		// A key that is not a PrivateKey, such as a secret key, leaves the result null; its class
		// is traced only at debug level.
		if ( key instanceof PrivateKey ) {
			privateKey = (PrivateKey) key;
		} else if ( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "ISsfProfileKeyStoreImpl." + METHOD, "Key is instance of: {0}.", new Object[] { key.getClass().getName() });
		}
		
		return privateKey;
		
	}
	
	/**
	 * Helping method to read a certificate from an internal JCE KeyStore to build a ISsfProfile object.
	 * 
	 * @param keyStore - Internal JCE java.security.KeyStore.
	 * @param alias - Given alias name to be read.
	 * @return X509Certificate.
	 * @exception KeyStoreException.
	 */
	private X509Certificate getX509Certificate( java.security.KeyStore keyStore, String alias ) throws java.security.KeyStoreException {
		
		String METHOD = "getX509Certificate()";
		
		// Check parameter
		if ( alias == null ) {
			throw new java.security.KeyStoreException( "KeyStoreException in Method: getX509Certificate(). The Alias == NULL.");  
		}

		java.security.cert.Certificate certificate = null;
		X509Certificate x509Certificate = null;
		
		try {
			// Get Certificate
			if ( !keyStore.containsAlias( alias )){
				throw new java.security.KeyStoreException( "Method: getX509Certificate(). Alias not in KeyStore View: " + alias );
			}
			
			// KeyStore.getCertificate yields null when the entry holds no certificate; casting
			// null succeeds, so the method then returns null without error.
			certificate = keyStore.getCertificate( alias );
			x509Certificate = (X509Certificate) certificate;
			
		} catch ( java.security.KeyStoreException keyStoreException ) {
			
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[] { }, keyStoreException );		
			
			throw new java.security.KeyStoreException( "KeyStoreException in Method: getX509Certificate(). The requested keystore type is not available in the default provider package or any of the other provider packages that were searched." );  
			
		} catch ( java.lang.ClassCastException classCastException ) {
			
			// certificate is already set when the cast fails, so its class name goes into both the
			// log and the exception message.
			String className = "";
			if ( certificate != null ) {
				className = certificate.getClass().getName();
			}
			
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "ClassCastException. The Certificate is NOT a X509Certificate. It is of type: ", new Object[] { className }, classCastException );		
			
			throw new java.security.KeyStoreException( "ClassCastException in Method: getX509Certificate(). " +
													   " The Certificate is NOT a X509Certificate. It is of type: ." + className );  		
		}

		return x509Certificate;

	}
	
	
	/**
	 * Helping method to read a certificate chain from an internal JCE KeyStore to build a ISsfProfile object.
	 * 
	 * @param keyStore - Internal JCE java.security.KeyStore.
	 * @param alias - Given alias name to be read.
	 * @return X509Certificate chain, ordered from the entry to the root.
	 * @exception KeyStoreException.
	 */
	private X509Certificate[] getX509CertificateChain( java.security.KeyStore keyStore, String alias ) throws java.security.KeyStoreException {
		
		String METHOD = "getX509CertificateChain()";
		
		// Check parameter
		if ( alias == null ) {
			throw new java.security.KeyStoreException( "KeyStoreException in Method: getX509CertificateChain(). The Alias == NULL.");  
		}

		java.security.cert.Certificate certificate = null;
		X509Certificate[] aX509Certificate = null;

		try {
			// Get Certificate Chain
			if ( !keyStore.containsAlias( alias )){
				throw new java.security.KeyStoreException( "Method: getX509CertificateChain(). Alias not in KeyStore View: " + alias );
			}

			// For a key entry this is the stored chain; for other entries KeyStore returns null,
			// which is handled below.
			java.security.cert.Certificate[] certificateChain = keyStore.getCertificateChain( alias );

			// Reads the field filled by the constructor; an alias without a certificate yields a
			// null chain.
			if ( x509Certificate == null ) {
				LOCATION.debugT( CATEGORY, "ISsfProfileKeyStoreImpl." + METHOD, "The certificate is NULL.", new Object[]{ });
				return null;
			} else if ( certificateChain == null ) {
				// With no stored chain the result is a one-element array, so callers still get the
				// entry certificate.
				return new X509Certificate[] { x509Certificate };
			}
	
			if ( LOCATION.beDebug() ) {
				for ( int i = 0; i < certificateChain.length; i++ ) {
					LOCATION.debugT( CATEGORY, "ISsfProfileKeyStoreImpl.getX509CertificateChain()", "Certificate[" + Integer.toString( i ) + "]: {0}.", new Object[] { certificateChain[i] });
				}
			}

			// Each element is cast before ordering; a non-X.509 element throws ClassCastException,
			// which the outer handler reports using certificate, the element that failed.
			X509Certificate[] _aX509Certificate = new X509Certificate[ certificateChain.length ];
			for ( int i = 0; i < certificateChain.length; i++ ) {
				certificate = certificateChain[ i ];
				_aX509Certificate[ i ] = (X509Certificate) certificate;
			}
			
			Vector vX509Certificate = new Vector();
	
			// order list to a chain entry->root entry; 
			try {
				vX509Certificate.add( x509Certificate );
				if ( _aX509Certificate != null && _aX509Certificate.length > 0 ) {
	
					boolean end = false;
					// At most one certificate is appended per pass, and the stored chain length
					// bounds the number of passes. A pass that finds no verified issuer appends
					// nothing, and the remaining passes repeat the same search.
					for( int counter = 0; !end && counter < _aX509Certificate.length; counter++ ) {
	
						Principal principal = ( ((X509Certificate) vX509Certificate.get( vX509Certificate.size() - 1 )).getIssuerDN());
						// A certificate without an issuer DN ends the search early and returns
						// what has been collected so far.
						if ( principal == null ) {
							LOCATION.debugT( CATEGORY, "ISsfProfileKeyStoreImpl." + METHOD, "Invalid certificate. The issuer DN is null.", new Object[] { });
							aX509Certificate = new X509Certificate[vX509Certificate.size()];
							System.arraycopy( vX509Certificate.toArray(), 0, aX509Certificate, 0, vX509Certificate.size());
							return aX509Certificate;
						}
	
						// An issuer equal to the subject marks a self-signed root, after which
						// nothing more can be appended.
						if ( principal.equals(( (X509Certificate) vX509Certificate.get( vX509Certificate.size() - 1 )).getSubjectDN() ) ) {
	
							// break at root entry
							end = true;
							break;
	
						}
	
						for ( int i = 0; i < _aX509Certificate.length; i++ ) {
							// Several certificates may share this subject; each one is tried in
							// array order until one verifies.
							if ( principal.equals( _aX509Certificate[ i ].getSubjectDN() ) ) {
								try {
									// A candidate is appended only when this verify call returns
									// without throwing; a throw is traced and the next candidate
									// is tried.
									X509CertificateBinding.verify(( X509Certificate ) vX509Certificate.get( vX509Certificate.size() - 1 ), _aX509Certificate[ i ].getPublicKey() );
									vX509Certificate.add( _aX509Certificate[ i ] );
									break;
								} catch ( java.lang.Exception e ) {
									LOCATION.debugT( CATEGORY, "ISsfProfileKeyStoreImpl." + METHOD, "Verification failed: {0}; Message: {1}.", new Object[] { e.toString(), e.getMessage() } );
								}
							}
						}
					}
				}
				
				// Vector.toArray gives Object[], so arraycopy moves the elements into a typed
				// X509Certificate array.
				aX509Certificate = new X509Certificate[ vX509Certificate.size() ];
				System.arraycopy( vX509Certificate.toArray(), 0, aX509Certificate, 0, vX509Certificate.size() );
			
			} catch (java.lang.Exception exception ) {
				// Any failure while ordering is only traced at debug level; aX509Certificate then
				// stays null, and the method returns null as the chain.
				if ( LOCATION.beDebug() ) {
					LOCATION.debugT( CATEGORY, "ISsfProfileKeyStoreImpl." + METHOD, "CertificateException. Failed to order certificate chain for the given certificate array. Please check for validity. Trace: {0}.", new Object[] { exception.toString() });
					exception.printStackTrace( new java.io.PrintWriter( new TraceWriter( ISsfProfileKeyStoreImpl.class, "ISsfProfileKeyStoreImpl." + METHOD, CATEGORY, Severity.DEBUG ) ) );
				}
			}
		} catch ( java.security.KeyStoreException keyStoreException ) {
			
			// This also catches the missing-alias exception thrown above; it is logged with its
			// cause and replaced by a generic KeyStoreException.
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[] { }, keyStoreException );		
			
			throw new java.security.KeyStoreException( "KeyStoreException in Method: getX509CertificateChain(). The requested keystore type is not available in the default provider package or any of the other provider packages that were searched." );  
			
		} catch ( java.lang.ClassCastException classCastException ) {
			
			String className = "";
			if ( certificate != null ) {
				className = certificate.getClass().getName();
			}
			
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "ClassCastException. The Certificate is NOT a X509Certificate. It is of type: ", new Object[] { className }, classCastException );		
			
			throw new java.security.KeyStoreException( "ClassCastException in Method: getX509CertificateChain(). " +
													   " The Certificate is NOT a X509Certificate. It is of type: ." + className );  		
		}

		return aX509Certificate;
	}

}
