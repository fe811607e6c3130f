package com.sap.aii.security.lib.certificate;

import com.sap.aii.security.lib.keystore.ISsfPabPKCS12Impl;
import com.sap.aii.security.lib.keystore.ISsfProfilePKCS12Impl;
import com.sap.aii.security.lib.keystore.PKCS12;
import com.sap.aii.security.lib.keystore.PKCS12IssuerToken;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.x509.SimpleChainVerifier;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;
import iaik.x509.extensions.BasicConstraints;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;

/**
 * 
 * <p>Title: XI Java Security Library: X509CertificateBinding.java</p>
 * <p>Description: X509CertificateBinding.java implements a simple X509 Certificate
 *                 with some additional parameters.</p>
 * 
 * <p>
 * An X509CertificateBinding object is instantiated
 * either with a X509Certificate parameter
 * or with a X509Certificate parameter with
 * an additional X509Certificate-List parameter and
 * an additional X509Certificate-List parameter for
 * trusted issuer-certificates<br>
 * </p>
 * @see com.sap.aii.security.lib.certificate.X509Data
 * @see iaik.x509.SimpleChainVerifier
 * @see iaik.x509.X509Certificate
 * @see java.security.cert.X509Certificate
 */

public class X509CertificateBinding implements Serializable {
	
//******************************************************************************\
//*****       P R I V A T E       V A R I A B L E  S E C T I O N          *****/
//******************************************************************************/

    /**
     * Location used for tracing this class.
     */
    private final static Location LOCATION =
		Location.getLocation(X509CertificateBinding.class);

	/**
	 * Category used for logging.
	 */
	private final static Category CATEGORY = Categories.SECURITY_ROOT;
	
	
	/**
	 * x509Certificate is the instance variable of an X509Certificate.
	 */
	private X509Certificate x509Certificate = null;
	
	/**
	 * aX509Certificate is the instance variable of an X509Certificate-list.
	 */
	private X509Certificate[] aX509Certificate = null;
	
	/**
	 * aTrustedX509Certificate is the instance variable of an X509Certificate-list.
	 */
	private X509Certificate[] aTrustedX509Certificate = null;
	
	/**
	 * aX509CertificateChain is the instance variable for the verified X509Certificate chain.
	 */
	private X509Certificate[] aX509CertificateChain = null;
	
	/**
	 * x509Data is the instance variable to store all X509 information of a X509Certificate.
	 */
	private X509Data x509Data = null;

	
	
//******************************************************************************\
//*****         P U B L I C     C O N S T R U C T O R     S E C T I O N      ***** 
//****************************************************************************** 

	/**
	 *
	 * X509CertificateBinding( X509Certificate ) is the basic constructor.
	 * @param x509Certificate as X509Certificate
	 * @throws CertificateException
	 *             The exception is thrown, if an error during the creation
	 *             of the X509CertificateBinding occured.
	 */
	public X509CertificateBinding(X509Certificate x509Certificate)
		  																throws CertificateException {
		
		final String METHOD = "X509CertificateBinding( java.security.cert.X509Certificate )";
		
		if (x509Certificate == null)
			throw new CertificateException("X509CertificateBinding( "
				+ "java.security.cert.X509Certificate )" + "The input String is NULL!");
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY,
				"X509CertificateBinding X509CertificateBinding( "
				+ "java.security.cert.X509Certificate )", "X509Certificate: {0}.",
				new Object[] { x509Certificate.toString()});
		// Only the certificate and its X509Data are set. The chain and trusted lists stay null, so
		// verifyChain can succeed only for a self-signed certificate, and it then returns false
		// because there is no trusted list.
		this.x509Certificate = x509Certificate;
		this.x509Data = new X509Data( this.x509Certificate );
	}

	
	/**
	*
	* X509CertificateBinding( InputStream ) is the basic constructor.
	* @param inputStream as InputStream
	* @throws CertificateException
	*             The exception is thrown, if an error during the creation
	*             of the X509CertificateBinding occured.
	*/
	public X509CertificateBinding(InputStream inputStream)
		 																	throws CertificateException {
		final String METHOD = "X509CertificateBinding( InputStream )";
		CertificateFactory certificateFactory;
		if (inputStream == null)			
			throw new CertificateException("X509CertificateBinding( "
				+ "InputStream )"	+ "The input String is NULL!");			
		try {
			certificateFactory = CertificateFactory.getInstance("X.509", "IAIK");
			// The IAIK provider is requested by name. If it is not registered,
			// NoSuchProviderException is wrapped below as a CertificateException.
			this.x509Certificate = (X509Certificate)certificateFactory.
													generateCertificate(inputStream);
            if (LOCATION.beDebug())							        
            	LOCATION.debugT(CATEGORY, "X509CertificateBinding X509CertificateBinding( "
					+ "InputStream )", "X509Certificate: {0}.",
					new Object[] {x509Certificate.toString()});						
            this.x509Data = new X509Data(this.x509Certificate);				                
        }
        catch (NoSuchProviderException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateManager.X509CertificateBinding( InputStream )",
                "NoSuchProviderException. IAIK is NOT avaiable as Security-Provider!",
                new Object[] {}, e);
            throw new CertificateException("NoSuchProviderException in Method: X509Certificate"
            	+ "Binding( InputStream ). IAIK is NOT avaiable as Security-Provider! Message: "
            	+ e.getLocalizedMessage() + ". To-String: " + e.toString());
        }
        catch (CertificateException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateManager.X509CertificateBinding( InputStream )",
                 "java.security.cert.CertificateException. Eather the certificate type X.509 is not "
                  + "available from the provider IAIK or the InputStream coudn't be instantiated to an "
                  + "X509Certificate.",
                new Object[] {}, e);
            throw new CertificateException("CertificateException in Method: X509Certificate"
                  + "Binding( InputStream ). Eather the certificate type X.509 is not "
                  + "available from the provider IAIK or the InputStream coudn't be instantiated to an "
                  + "X509Certificate. Message: "
                  + e.getLocalizedMessage() + ". To-String: " + e.toString());
        }
        finally {
            // The stream is closed here even though the caller passed it in, so it cannot be
            // reused after construction. A failure on close replaces any exception already thrown
            // from the try block.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                    CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                        "X509CertificateManager.X509CertificateBinding( InputStream )",
                        "IOException. An I/O error occured by trying to close the InputStream.",
                        new Object[] {}, e);
                    throw new CertificateException("IOException in Method: X509Certificate"
                    	+ "Binding( InputStream ). An I/O error occured by trying to close the InputStream. Message: "
                    	+ e.getLocalizedMessage() + ". To-String: " + e.toString());
                }
            }
        }
	}
	
	
	/**
	*
	* X509CertificateBinding( String ) is the basic constructor.
	* @param base64X509Certificate as Base64 encoded String
	* @throws CertificateException
	*             The exception is thrown, if an error during the creation
	*             of the X509CertificateBinding occured.
	*/
	public X509CertificateBinding(String base64X509Certificate)
		   																	throws CertificateException {
		final String METHOD = "X509CertificateBinding( String )";
		CertificateFactory certificateFactory;
		Base64 base64;
		byte[] aByte;
		InputStream inputStream = null;										
		if (base64X509Certificate == null)			
			throw new CertificateException("X509CertificateBinding( "
				+ "String )"	+ "The input String is NULL!");												
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY, "X509CertificateBinding.X509Certificate"
				+ "Binding( String )", "Base64 encoded X509Certificate: {0}.",
		   		new Object[] {base64X509Certificate});
		try {						
			base64 = Base64.getBase64();
			// Malformed Base64 surfaces as a ParseException and is rethrown below as a
			// CertificateException.
			aByte = base64.decode(base64X509Certificate);
			inputStream = new ByteArrayInputStream(aByte);
			certificateFactory = CertificateFactory.getInstance("X.509", "IAIK");
			this.x509Certificate = (X509Certificate)certificateFactory.
													generateCertificate(inputStream);
            if (LOCATION.beDebug())
            	LOCATION.debugT(CATEGORY, "X509CertificateBinding X509CertificateBinding( "
					+ "String )", "X509Certificate: {0}.",
					new Object[] {x509Certificate.toString()});
           	this.x509Data = new X509Data(this.x509Certificate);			                           						
        }
        catch (NoSuchProviderException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateManager.X509CertificateBinding( String )",
                "NoSuchProviderException. IAIK is NOT avaiable as Security-Provider!",
                new Object[] {}, e);
            throw new CertificateException("NoSuchProviderException in Method: X509Certificate"
                + "Binding( String ). IAIK is NOT avaiable as Security-Provider! Message: "
                + e.getLocalizedMessage() + ". To-String: " + e.toString());
        }
        catch (CertificateException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateManager.X509CertificateBinding( String )",
                "java.security.cert.CertificateException. Eather the certificate type X.509 is not "
                + "available from the provider IAIK or the InputStream coudn't be instantiated to an "
                + "X509Certificate.",
                new Object[] {}, e);
            throw new CertificateException("CertificateException in Method: X509Certificate"
                + "Binding( String ). Eather the certificate type X.509 is not "
                + "available from the provider IAIK or the InputStream coudn't be instantiated to an "
                + "X509Certificate. Message: "
                + e.getLocalizedMessage() + ". To-String: " + e.toString());
        }
        catch (ParseException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateManager.X509CertificateBinding( String )",
                "ParseException. The input String is NOT Base64 encoded!",
                new Object[] {}, e);
            throw new CertificateException("ParseException in Method: X509Certificate"
                + "Binding( String ). The input String is NOT Base64 encoded! Message: "
                + e.getLocalizedMessage() + ". To-String: " + e.toString());
        }
        finally {
            // inputStream stays null when decoding fails, and this check avoids closing a stream
            // that was never opened.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                    CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                        "X509CertificateManager.X509CertificateBinding( String )",
                        "IOException. An I/O error occured by trying to close the InputStream.",
                        new Object[] {}, e);
                    throw new CertificateException("IOException in Method: X509Certificate"
                        + "Binding( String ). An I/O error occured by trying to close the "
                        + "InputStream. Message: "
                        + e.getLocalizedMessage() + ". To-String: " + e.toString());
                }
            }
        }
	}

	/**
	 *
	 * X509CertificateBinding( X509Certificate, X509Certificate[], X509Certificate[] ) is
	 * the constructor, which provides additional to the signeroes certificate a certificate
	 * chain ascending to the root issuer.
	 * Furthermore a list of trusted certificates is provided.
	 * @param x509Certificate as X509Certificate
	 * @param aX509Certificate as X509Certificate[]: List of X509Certificates of the certificate chain
	 * @param aTrustedX509Certificate as X509Certificate[]: List of trusted Issuer-Certificates
	 * @throws CertificateException
	 *             The exception is thrown, if an error during the creation
	 *             of the X509CertificateBinding occured.
	 */
	public X509CertificateBinding(X509Certificate x509Certificate,
			                 					  X509Certificate[] aX509Certificate,
			                 					  X509Certificate[] aTrustedX509Certificate)
												  												throws CertificateException {
		final String METHOD = "X509CertificateBinding( "
			+ "java.security.cert.X509Certificate, "
			+ "java.security.cert.X509Certificate[], "
			+ "java.security.cert.X509Certificate[] )";
		
		if (x509Certificate == null)
			throw new CertificateException("X509CertificateBinding( "
				+ "java.security.cert.X509Certificate, "
				+ "java.security.cert.X509Certificate[], "
				+ "java.security.cert.X509Certificate[] )"
				+ "The X509Certificate is NULL!");
		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "X509CertificateBinding "
				+ "X509CertificateBinding( java.security.cert.X509Certificate, "
				+ "java.security.cert.X509Certificate[], "
				+ "java.security.cert.X509Certificate[] )",
				"X509Certificate: {0}.",
				new Object[] {x509Certificate.toString()});
			if (aX509Certificate != null)
				for (int i = 0; i < aX509Certificate.length; i++)
					LOCATION.debugT(CATEGORY, "X509CertificateBinding "
						+ "X509CertificateBinding( java.security.cert.X509Certificate, "
						+ "java.security.cert.X509Certificate[], "
						+ "java.security.cert.X509Certificate[] )",
						"X509Certificate[" + Integer.toString(i) + "]: {0}.",
						new Object[] {aX509Certificate[i].toString()});
			if (aTrustedX509Certificate != null)
				for (int i = 0; i < aTrustedX509Certificate.length; i++)
					LOCATION.debugT(CATEGORY, "X509CertificateBinding "
						+ "X509CertificateBinding( java.security.cert.X509Certificate, "
						+ "java.security.cert.X509Certificate[], "
						+ "java.security.cert.X509Certificate[] )",
						"Trusted-X509Certificate[" + Integer.toString(i) + "]: {0}.",
						new Object[] {aTrustedX509Certificate[i].toString()});				
		}
		
		this.x509Certificate = x509Certificate;
		this.x509Data = new X509Data( this.x509Certificate );
		// The arrays are stored as given without copying, so later changes to them by the caller
		// affect verifyChain. Either array may be null.
		this.aX509Certificate = aX509Certificate;
		this.aTrustedX509Certificate = aTrustedX509Certificate;
	}

	/**
	*
	* X509CertificateBinding( PKCS12 ) is the basic constructor.
	* @param pkcs12 as PKCS12
	* @throws CertificateException
	*             The exception is thrown, if an error during the creation
	*             of the X509CertificateBinding occured.
	*/
	public X509CertificateBinding(PKCS12 pkcs12)
		 																throws CertificateException {
		final String METHOD = "X509CertificateBinding( "
			+ "com.sap.aii.security.lib.keystore.PKCS12 )";
		ISsfProfile sapSsfProfileIssuer;
		ISsfPab sapSsfPabIssuerCertificateList;
		if (pkcs12 == null)			
			throw new CertificateException("X509CertificateBinding( "
				+ "com.sap.aii.security.lib.keystore.PKCS12 )"
				+ "The PKCS12 is NULL!");
		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "X509CertificateBinding X509CertificateBinding( "
				+ "com.sap.aii.security.lib.keystore.PKCS12 )",
					"File-Location: {0}.",
					new Object[] {pkcs12.getFileLocation()});
		}
		try {
			sapSsfProfileIssuer = new ISsfProfilePKCS12Impl(pkcs12.getFileLocation(),
													   									 pkcs12.getPassword());	 		 	
			sapSsfPabIssuerCertificateList = new ISsfPabPKCS12Impl(pkcs12.getFileLocation(),
																														 pkcs12.getPassword());
			// An issuer token picks its certificate from the PKCS#12 file by subject DN. Any other
			// PKCS12 uses the profile's own certificate.
			if (pkcs12 instanceof PKCS12IssuerToken) {  
        this.x509Certificate = sapSsfPabIssuerCertificateList.getCertificateBySubjectDN(
	  																												  ((PKCS12IssuerToken)pkcs12).getSubjectDN());			
		  }
		  else
		  	this.x509Certificate = sapSsfProfileIssuer.getCertificate();		
			// A lookup by subject DN that finds no match leaves the certificate null, and that
			// case is rejected here.
			if (this.x509Certificate == null)
				throw new CertificateException("X509CertificateBinding( "
					+ "com.sap.aii.security.lib.keystore.PKCS12 )"
					+ "The X509Certificate is NULL!");
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "X509CertificateBinding X509CertificateBinding( "
					+ "com.sap.aii.security.lib.keystore.PKCS12 )",
					"X509Certificate: {0}.",
					new Object[] {x509Certificate.toString()});
			}          
			this.x509Data = new X509Data( this.x509Certificate );
			// Every certificate in the PKCS#12 file becomes a trusted certificate. No separate
			// chain list is set.
			this.aTrustedX509Certificate = sapSsfPabIssuerCertificateList.getCertificates();												 
		}														 
		catch (FileNotFoundException e) {						
        	CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
            "X509CertificateBinding.X509CertificateBinding( "
            + "com.sap.aii.security.lib.keystore.PKCS12 )",
            "FileNotFoundException. The file does not exist, is a directory rather "
            + "than a regular file, or for some other reason cannot be opened for reading. "
            + "File-Location: {0}.",
            new Object[] {pkcs12.getFileLocation()}, e);
        	throw new CertificateException("FileNotFoundException in Method: X509Certificate"
        	+ "Binding( com.sap.aii.security.lib.keystore.PKCS12 ). The file does not exist, is a directory rather than a regular "
        	+ "file, or for some other reason cannot be opened for reading. File-Location: "
        	+ pkcs12.getFileLocation() + ". Message: "
        	+ e.getLocalizedMessage() + ". To-String: " + e.toString());
        }
        catch (CertificateException e) {
        	CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
            "X509CertificateBinding.X509CertificateBinding( "
            + "com.sap.aii.security.lib.keystore.PKCS12 )",
            "CertificateException. Simple-Chain-Verification order Certificate Chain failed, "
            + "some error in the Certificate-Chain or any encoding error.",
            new Object[] {}, e);
        	throw new CertificateException("CertificateException in Method: X509Certificate"
        	+ "Binding( com.sap.aii.security.lib.keystore.PKCS12 ). Simple-Chain-Verification order "
        	+ "Certificate Chain failed, some error in the Certificate-Chain or any encoding "
        	+ "error. Message: "
        	+ e.getLocalizedMessage() + ". To-String: " + e.toString());
        }      
        catch (KeyStoreException e) {
        	CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
        	"X509CertificateBinding.X509CertificateBinding( com.sap."
            + "aii.security.lib.keystore.PKCS12 )",
            "KeyStoreException. PKCS12 file cannot be opened.",
            new Object[] {}, e);
        	throw new CertificateException("KeyStoreException in Method: X509Certificate"
        	+ "Binding( com.sap.aii.security.lib.keystore.PKCS12 ). PKCS12 file cannot be opened. Message: "
        	+ e.getLocalizedMessage() + ". To-String: " + e.toString());
        }  											 
	}

	/**
	 *
	 * X509CertificateBinding( X509Data ) is the basic constructor.
	 * @param x509Data as X509Data
	 * @throws CertificateException
	 *             The exception is thrown, if an error during the creation
	 *             of the X509CertificateBinding occured.
	 */
	public X509CertificateBinding(X509Data x509Data)	throws CertificateException {
		final String METHOD = "X509CertificateBinding( X509Data )";
		if (x509Data == null)
			throw new CertificateException("X509CertificateBinding( "
				+ "X509Data )"
				+ "The X509Data is NULL!");
		// Only the X509Data is kept and x509Certificate stays null. As a result getX509Certificate
		// returns null, and verifyChain and getX509CertificateChain throw.
		this.x509Data = x509Data;
	}

	

//******************************************************************************/
//***** P U B L I C   I N S T A N C E   M E T H O D   S E C T I O N        *****/
//****************************************************************************** 
	
	/**
	 *
	 * getX509Certificate() returns the basic X509Certificate this X509CertificateBinding-object is build on.
	 * 
	 * @return a basic X509Certificate
	 */
	public X509Certificate getX509Certificate() {
		return this.x509Certificate;
	}

	/**
	 *
	 * getX509Data() returns the basic X509Data-object of the X509Certificate this X509CertificateBinding-object
	 * is build on.
	 * 
	 * @return a basic X509Data-object
	 */
	public X509Data getX509Data() {
		return this.x509Data;
	}
	
	
	/**
	 *
	 * getX509CertificateChain() verifies and returns the ordered certificate chain of the given X509Certificate.
	 * 
	 * @return the ordered array of X509Certificate
	 */
	public X509Certificate[] getX509CertificateChain()
		 																throws CertificateException {
		// Each call verifies and reorders the chain again, replacing the stored chain. Any
		// verification error is thrown to the caller, and an untrusted chain is still returned
		// because the boolean result of verifyChain is ignored here.
		this.verifyChain();
		return this.aX509CertificateChain;																	
	}
	
	
	

//******************************************************************************/
//***** P U B L I C   S T A T I C    M E T H O D   S E C T I O N          *****/
//****************************************************************************** 

	/**
	 * Verifies the given PublicKey for the X509Certificate.
	 * @param x509Certificate as X509Certificate. The X509Certificate which is to be verified.
	 * @param publicKey as PublicKey. The public key which is used to verify the X509Certificate.
	 * @throws CertificateException
	 *             The exception is thrown, if an error during the X509cCertificate-verification
	 *             by the given PublicKey occured.
	 */
	public static void verify(X509Certificate x509Certificate, PublicKey publicKey)
		 																	throws CertificateException {
		final String METHOD = "verify( "
			+ "java.security.cert.X509Certificate, "
			+ "java.security.PublicKey )";


		if (x509Certificate == null)
			throw new CertificateException("verify( "
				+ "java.security.cert.X509Certificate, "
				+ "java.security.PublicKey )"
				+ "The X509Certificate is NULL!");
		if (publicKey == null)
			throw new CertificateException("verify( "
				+ "java.security.cert.X509Certificate, "
				+ "java.security.PublicKey )"
				+ "The PublicKey is NULL!");
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY, "X509CertificateBinding verify( "
				+ "java.security.cert.X509Certificate, "
				+ "java.security.PublicKey )",
				"X509Certificate: {0}; PublicKey-Format: {1}; PublicKey-Algorithm: {2}.",
				new Object[]{x509Certificate.toString(), publicKey.getFormat(), publicKey.getAlgorithm()});
		try {
			// verify() checks the certificate's signature with the given key. It does not check
			// the validity period or the issuer name.
			x509Certificate.verify(publicKey);
		}
		catch (NoSuchAlgorithmException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateBinding.verify( java.security.cert.X509Certificate, java."
                + "security.PublicKey )",
                "NoSuchAlgorithmException. This exception is thrown when a particular cryptographic "
                + "algorithm is requested but is not available in the environment.",
                new Object[] {}, e);
            throw new CertificateException("NoSuchAlgorithmException in Method: verify( "
          	+ "java.security.cert.X509Certificate, java.security.PublicKey ). This exception "
          	+ "is thrown when a particular cryptographic "
            + "algorithm is requested but is not available in the environment. Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString());
        }
        catch (InvalidKeyException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateBinding.verify( java.security.cert.X509Certificate, java."
                + "security.PublicKey )",
                "InvalidKeyException. This is the exception for invalid Keys (invalid encoding, "
                + "wrong length, uninitialized, etc).",
                new Object[] {}, e);
            throw new CertificateException("InvalidKeyException in Method: verify( "
          	+ "java.security.cert.X509Certificate, java.security.PublicKey ). This is the "
          	+ "exception for invalid Keys (invalid encoding, "
            + "wrong length, uninitialized, etc). Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString());
        }
        catch (NoSuchProviderException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateBinding.verify( java.security.cert.X509Certificate, java."
                + "security.PublicKey )",
                "NoSuchProviderException. This exception is thrown when a particular security "
                + "provider is requested but is not available in the environment.",
                new Object[] {}, e);
            throw new CertificateException("NoSuchProviderException in Method: verify( "
          	+ "java.security.cert.X509Certificate, java.security.PublicKey ). This exception "
          	+ "is thrown when a particular security provider "
            + "is requested but is not available in the environment. Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString());
        }
        catch (SignatureException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateBinding.verify( java.security.cert.X509Certificate, java."
                + "security.PublicKey )",
                "SignatureException. This is the generic Signature exception.",
                new Object[] {}, e);
            throw new CertificateException("SignatureException in Method: verify( "
          	+ "java.security.cert.X509Certificate, java.security.PublicKey ). This is "
          	+ "the generic Signature exception. Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString());
        }
        catch (CertificateException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateBinding.verify( java.security.cert.X509Certificate, java."
                + "security.PublicKey )",
                "CertificateException. Encoding error...",
                new Object[] {}, e);
            // A generic CertificateException from verify() is reported as an encoding error, and
            // the message reflects that.
            throw new CertificateException("CertificateEncodingException in Method: verify( "
          	+ "java.security.cert.X509Certificate, java.security.PublicKey ). Encoding "
          	+ "error.... Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString());
        }
	}
	
	
	/**
	 * Verifies if a given certificate is a Certificate Authority.
	 * 
	 * @param x509Certificate as X509Certificate. The given X509Certificate.
	 * @return ca as boolean. True if the X509Certificate is a CA otherwise false.
	 * @throws CertificateException
	 *             The exception is thrown, if an error during the CA-Verification
	 *             for the given X509Certificate occured.
	 */
	public static boolean isCA(X509Certificate x509Certificate) throws CertificateException {
		
		int pathLength = -1;
		final String METHOD = "isCA( X509Certificate )";
		// A null certificate gives false rather than an exception, unlike the other checks in this
		// class.
		if (x509Certificate == null)
			return false;
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY, "X509CertificateBinding isCA( X509Certificate )",
				"X509Certificate: {0}.",
				new Object[]{x509Certificate.toString()});
		// Version numbers from getVersion() are 1-based, so "> 2" means X.509 v3, the only version
		// that can carry extensions such as BasicConstraints. Version 1 and 2 certificates fall
		// through to the self-issued test below.
		if (x509Certificate.getVersion() > 2) {
			
			// A v3 certificate without a BasicConstraints extension is reported as not being a CA;
			// its subject and issuer names are not consulted.
			if (!hasX509Extension_BasicConstraints(x509Certificate))
				return false;
				
			// The decode and init of the shared extension object run under the class lock, so
			// concurrent isCA calls on any certificate are serialized.
			synchronized (X509CertificateBinding.class) {
				try {
					// getExtensionValue returns the DER OCTET STRING that wraps the extension
					// value. Its contents are decoded here and handed to init so the BasicConstraints
					// fields are filled from the certificate's bytes.
					ASN1Object aSN1Object = DerCoder.decode((byte[])((OCTET_STRING)DerCoder.decode(x509Certificate
															.getExtensionValue(BasicConstraints.oid.getID()))).getValue());
        			// This cast assumes the certificate is an IAIK X509Certificate. Certificates
        			// from the InputStream and String constructors come from the IAIK factory, but
        			// other callers must supply a matching type or a ClassCastException escapes.
        			V3Extension v3Extension = ((iaik.x509.X509Certificate)
        			x509Certificate).getExtension(new ObjectID(BasicConstraints.oid.getID()));
        			BasicConstraints basicConstraints = (BasicConstraints)v3Extension;
        			basicConstraints.init(aSN1Object);        						
					// The path length is read only for the trace output. The decision rests on
					// ca() alone.
					pathLength = basicConstraints.getPathLenConstraint();
					if (LOCATION.beDebug())
						LOCATION.debugT(CATEGORY, "X509CertificateBinding isCA( X509Certificate )",
						"CA: {0}; PathLength: {1}.",
						new Object[]{new Boolean(basicConstraints.ca()).toString(), Integer.toString(pathLength)});					
					return basicConstraints.ca();
			}
			catch (CodingException e) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
					"SMIMEManager.isCA( X509Certificate )",
					"CodingException. An ASN.1 encoding or decoding exception signals an error "
					+ "situation. In decoding, the data arrived from the network may be syntactically "
					+ "incorrect or just too volumneous to be handled. In these kinds of situations "
					+ "the exception is raised.",
					new Object[] {}, e);
				throw new CertificateException("CodingException in Method: isCA( X509Certificate ). An ASN.1 "
					+ "encoding or decoding exception signals an error "
					+ "situation. In decoding, the data arrived from the network may be syntactically "
					+ "incorrect or just too volumneous to be handled. In these kinds of situations "
					+ "the exception is raised. Message: "
					+ e.getLocalizedMessage() + ". To-String: " + e.toString());
            }
			catch (X509ExtensionException e) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
					"SMIMEManager.isCA( X509Certificate )",
					"X509ExtensionException. This exception is thrown if there is "
					+ "a problem with a X.509 extension.",
					new Object[] {}, e);
				throw new CertificateException("X509ExtensionException in Method: isCA( X509Certificate ). This "
					+ "exception is thrown if there is "
					+ "a problem with a X.509 extension. Message: " 
					+ e.getLocalizedMessage() + ". To-String: " + e.toString());
            }						
		}							
		}
		else {
			// For v1 and v2 certificates, which have no extensions, a certificate counts as a CA
			// only when it is self-issued, that is when the issuer DN equals the subject DN. The
			// signature is not checked here.
			if (x509Certificate.getIssuerDN().equals(x509Certificate.getSubjectDN())) {
				if (LOCATION.beDebug())
					LOCATION.debugT(CATEGORY, "X509CertificateBinding isCA( X509Certificate )",
												 "CA: {0}.",
												 new Object[]{new Boolean(true).toString()});
				return true;
			}
		}													
		return false;																									 		
	}

	
	/**
	 * The method verifyChain() checks, if the implicted list of X509Certificates
	 * builds a valid X509Certificate-chain. At first the certificates are ordered
	 * into a chain. If this chain is valid, then the chain entries must be
	 * verified against the valid signatures of the parent-certificates.
	 * Furthermore it must be verified, if there is a corresponding trusted root-rootIssuer-certificate.
	 * 
	 * @return boolean: True if a valid X509Certifciate-Chain with a valid
	 *                  trusted root-rootIssuer-certificate exists, else false.
	 * @throws CertificateException
	 *             The exception is thrown, if an error during the verification
	 *             of the certificate chain occured.
	 */
	public boolean verifyChain()	throws CertificateException {
		
		final String METHOD = "verifyChain()";
		
		boolean isTrustedChain = false;
		X509Certificate[] aAllX509Certificate =  null; 
		if (this.x509Certificate == null)
			throw new CertificateException("verifyChain()"
				+ "The X509Certificate == NULL. No certificate chain can be build.");
		
		// Create X509Certificate[] with all X509Certificates including the trusted certificates.
		try {
			// The working set is the chain certificates followed by the trusted certificates. For
			// example, 2 chain entries and 3 trusted entries give an array of 5, with the trusted
			// ones at indexes 2 to 4. Either list may be null, and when both are null an empty
			// array is passed on.
			if ((this.aX509Certificate != null) && (aTrustedX509Certificate != null)) {
				aAllX509Certificate = new X509Certificate[this.aX509Certificate.length + aTrustedX509Certificate.length];
				for (int i = 0; i < this.aX509Certificate.length; i++)
					aAllX509Certificate[i] = this.aX509Certificate[i];
				for(int i = 0; i < aTrustedX509Certificate.length; i++)
					aAllX509Certificate[this.aX509Certificate.length + i] = aTrustedX509Certificate[i];						
			}
			else if ((this.aX509Certificate != null) && (aTrustedX509Certificate == null)) {
				aAllX509Certificate = new X509Certificate[this.aX509Certificate.length];
				for (int i = 0; i < this.aX509Certificate.length; i++)
					aAllX509Certificate[i] = this.aX509Certificate[i];					
			}
			else if ((this.aX509Certificate == null) && (aTrustedX509Certificate != null)) {
				aAllX509Certificate = new X509Certificate[aTrustedX509Certificate.length];
				for (int i = 0; i < aTrustedX509Certificate.length; i++)
					aAllX509Certificate[i] = aTrustedX509Certificate[i];
			}
			else
				aAllX509Certificate = new X509Certificate[0];
			
			// orderCertificateChain arranges the certificates, starting from this.x509Certificate,
			// into a chain from leaf towards root. The local array shadows the aX509Certificate
			// field from here to the end of the method.
			X509Certificate[] aX509Certificate = X509CertificateBinding.orderCertificateChain(this.x509Certificate, aAllX509Certificate);			
			if (aX509Certificate == null)
				throw new CertificateException("verifyChain()"
					+ "The X509Certificate-Chain == NULL. No certificate chain can be build.");
			// A chain of length 1 means no issuer was found in the supplied lists, so the
			// certificate must stand on its own.
			if (aX509Certificate.length == 0)
				throw new CertificateException("verifyChain()"
					+ "The X509Certificate-Chain == EMPTY. No certificate chain can be build.");
			// A single certificate must be self-signed and is trusted only if it is in the trusted list
			if (aX509Certificate.length == 1) {
				// A lone certificate is accepted only if it verifies with its own public key, so
				// it must be self-signed. A signature failure raises SignatureException instead of
				// returning false.
				PublicKey publicKey = aX509Certificate[0].getPublicKey();
				aX509Certificate[0].verify(publicKey);
				// checkValidity uses the current time. An expired or not-yet-valid certificate
				// throws an exception, so the method does not return false in that case.
				aX509Certificate[0].checkValidity();
				// Trust for a single certificate requires an equals() match against an entry of
				// the trusted list. A valid self-signed certificate that is not in the list yields
				// false.
				if (aTrustedX509Certificate != null) {
				  for (int i = 0; i < aTrustedX509Certificate.length; i++) {
					  if (aX509Certificate[0].equals(aTrustedX509Certificate[i])) {
						  isTrustedChain = true;
						  break;
					  }
				   }
				}																		
			}
			else {																							
			  // The following verification includes checking every signature 
		    // of the certificate chain
			  SimpleChainVerifier simpleChainVerifier = new SimpleChainVerifier();
			  // Without trusted certificates the verifier still checks every signature in the
			  // chain, but it has no anchor, so the result is expected to be false.
			  if (aTrustedX509Certificate != null)
				  simpleChainVerifier.setTrustedCertificates(aTrustedX509Certificate);
			  isTrustedChain = simpleChainVerifier.verifyChain(aX509Certificate);
			}
		  if (LOCATION.beDebug())
		  	for (int i = 0; i < aX509Certificate.length; i++)
		  		LOCATION.debugT(CATEGORY, "X509CertificateBinding verifyChain()",
					"X509Certificate[" + Integer.toString(i) + "]-Chain: {0}.",
					new Object[] {aX509Certificate[i].toString()});
		  // The ordered chain is stored even when it is not trusted, so getX509CertificateChain
		  // returns it whenever no exception was thrown.
		  this.aX509CertificateChain = aX509Certificate;		  																							
		  return isTrustedChain;																												
		}									
		// An invalid signature of one element of the chain will result in a
    // SignatureException. Invalid certificates result in CertificateExceptions.		
    catch(NoSuchAlgorithmException e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateBinding.verifyChain()",
                "NoSuchAlgorithmException. This exception is thrown when a particular cryptographic "
                + "algorithm is requested but is not available in the environment.",
                new Object[] {}, e);
            throw new CertificateException("NoSuchAlgorithmException in Method: verifyChain(). "
          	+ "This exception is thrown when a particular cryptographic "
            + "algorithm is requested but is not available in the environment. Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString());
		}
		catch(InvalidKeyException e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateBinding.verifyChain()",
                "InvalidKeyException. This is the exception for invalid Keys (invalid encoding, "
                + "wrong length, uninitialized, etc).",
                new Object[] {}, e);
            throw new CertificateException("InvalidKeyException in Method: verifyChain(). "
          	+ "This is the exception for invalid Keys (invalid encoding, "
            + "wrong length, uninitialized, etc). Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString());
		}
		catch(NoSuchProviderException e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateBinding.verifyChain()",
                "NoSuchProviderException. This exception is thrown when a particular security "
                + "provider is requested but is not available in the environment.",
                new Object[] {}, e);
            throw new CertificateException("NoSuchProviderException in Method: verifyChain(). "
          	+ "This exception is thrown when a particular security provider "
            + "is requested but is not available in the environment. Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString());
		}
		catch(CertificateExpiredException e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateBinding.verifyChain()",
                "CertificateExpiredException. The current Date or the specified Date is after "
                + "the notAfter date/time specified in the validity period of the certificate.",
                new Object[] {}, e);
            throw new CertificateException("CertificateExpiredException in Method: verifyChain(). "
          	+ "The current Date or the specified Date is after "
            + "the notAfter date/time specified in the validity period of the certificate. Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString());
		}
		catch(CertificateNotYetValidException e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateBinding.verifyChain()",
                "CertificateNotYetValidException. The current Date or the specified Date is before "
                + "the notBefore date/time in the Certificate validity period.",
                new Object[] {}, e);
            throw new CertificateException("CertificateNotYetValidException in Method: verifyChain(). "
          	+ "The current Date or the specified Date is before "
            + "the notBefore date/time in the Certificate validity period. Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString());
		}
		catch(SignatureException e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateBinding.verifyChain()",
                "SignatureException. This is the generic Signature exception.",
                new Object[] {}, e);
            throw new CertificateException("SignatureException in Method: verifyChain(). "
          	+ "This is the generic Signature exception. Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString());
		}
		catch (CertificateException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateBinding.verifyChain()",
                "CertificateException. Order Certificate Chain failed, some error in the "
                + "Certificate-Chain or any encoding error...",
                new Object[] {}, e);
            throw new CertificateException("CertificateEncodingException in Method: verifyChain(). "
          	+ "Simple-Chain-Verification failed, some error in the Certificate-Chain or any "
          	+ "encoding error... Message: "
          	+ e.getLocalizedMessage() + ". To-String: " + e.toString());
        }		
	}


	/**
	 *
	 * orderCertificateChain( X509Certificate, X509Certificate[] ) orders the given X509Certificates
	 * into a certificate chain for the given X509Certificate.
	 * 
	 * @return the ordered array of X509Certificate
	 */
	public static X509Certificate[] orderCertificateChain(X509Certificate x509Certificate,
																												X509Certificate[] aX509Certificate)
		 																								throws CertificateException {
		final String METHOD = "orderCertificateChain( X509Certificate, X509Certificate[] )";
		X509Certificate[] aX509CertificateChain = null;
		if (x509Certificate == null)
			throw new CertificateException("orderCertificateChain( "
				+ "X509Certificate, X509Certificate[] )"
				+ "The X509Certificate == NULL. No certificate chain can be build.");
						
		try {
		  // A null or empty list is passed to SimpleChainVerifier unchanged. What it returns for
		  // such a list depends on that library.
		  aX509CertificateChain = SimpleChainVerifier.orderCertificateChain(x509Certificate, aX509Certificate);
			return aX509CertificateChain;																																					
		}
		catch (CertificateException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                "X509CertificateBinding.orderCertificateChain( "
                + "X509Certificate, X509Certificate[] )",
                "CertificateException. Order Certificate Chain failed, some error in the "
                + "Certificate-Chain.",
                new Object[] {}, e);
            throw new CertificateException("CertificateEncodingException in Method: orderCertificateChain( "
          	+ "X509Certificate, X509Certificate[] ). T"
          	+ "Order Certificate Chain failed, some error in the Certificate-Chain. Message: "
          	+ e.getLocalizedMessage() + ". To-String: " + e.toString());
        }								 	 		 
	}

		
	/**
	  * <p>isRSAPublicKey() return true, if the X509Certificate
	  * belongs to an RSAPublicKey, oherwise return false.</p>
	  *
	  * @param x509Certificate as X509Certificate
	  * @return isRSAPublicKey as boolean.
	  */
	public static boolean isRSAPublicKey(X509Certificate x509Certificate) {
		if (x509Certificate == null)
			return false;
		// Only the runtime type of the key is tested. Keys from providers whose classes do not
		// implement RSAPublicKey give false.
		if (x509Certificate.getPublicKey() instanceof RSAPublicKey)
			return true;
		else
			return false;
	}

	/**
	  * <p>isDSAPublicKey() return true, if the X509Certificate
	  * belongs to an DSAPublicKey, oherwise return false.</p>
	  *
	  * @param x509Certificate as X509Certificate
	  * @return isDSAPublicKey as boolean.
	  */
	public static boolean isDSAPublicKey(X509Certificate x509Certificate) {
		if (x509Certificate == null)
			return false;
		if (x509Certificate.getPublicKey() instanceof DSAPublicKey)
			return true;
		else
			return false;
	}
	
	
	/**
	  * <p>hasX509Extension_SubjectKeyIdentifier() return true, if the X509 X509Certificate
	  * has a X509 SubjectKeyIdentifier-Extension, oherwise return false.</p>
	  */
	public static boolean hasX509Extension_SubjectKeyIdentifier(X509Certificate x509Certificate) {
		if (x509Certificate == null)
			return false;
		// The presence tests use dotted OIDs under the 2.5.29 arc. getExtensionValue finds both
		// critical and non-critical extensions, and the value itself is not parsed.
		if (x509Certificate.getExtensionValue("2.5.29.14") != null)
			return true;
		else
			return false;
	}


	/**
	  * <p>hasX509Extension_KeyUsage() return true, if the X509 X509Certificate
	  * has a X509 KeyUsage-Extension, oherwise return false.</p>
	  */
	public static boolean hasX509Extension_KeyUsage(X509Certificate x509Certificate) {
		if (x509Certificate == null)
			return false;
		if (x509Certificate.getExtensionValue("2.5.29.15") != null)
			return true;
		else
			return false;
	}

	/**
	  * <p>hasX509Extension_PrivateKeyUsage() return true, if the X509 X509Certificate
	  * has a X509 PrivateKeyUsage-Extension, oherwise return false.</p>
	  */
	public static boolean hasX509Extension_PrivateKeyUsage(X509Certificate x509Certificate) {
		if (x509Certificate == null)
			return false;
		if (x509Certificate.getExtensionValue("2.5.29.16") != null)
			return true;
		else
			return false;
	}

	/**
	  * <p>hasX509Extension_SubjectAlternativeName() return true, if the X509 X509Certificate
	  * has a X509 SubjectAlternativeName-Extension, oherwise return false.</p>
	  */
	public static boolean hasX509Extension_SubjectAlternativeName(X509Certificate x509Certificate) {
		if (x509Certificate == null)
			return false;
		if (x509Certificate.getExtensionValue("2.5.29.17") != null)
			return true;
		else
			return false;
	}

	/**
	  * <p>hasX509Extension_IssuerAlternativeName() return true, if the X509 X509Certificate
	  * has a X509 IssuerAlternativeName-Extension, oherwise return false.</p>
	  */
	public static boolean hasX509Extension_IssuerAlternativeName(X509Certificate x509Certificate) {
		if (x509Certificate == null)
			return false;
		if (x509Certificate.getExtensionValue("2.5.29.18") != null)
			return true;
		else
			return false;
	}

	/**
	  * <p>hasX509Extension_BasicConstraints() return true, if the X509 X509Certificate
	  * has a X509 BasicConstraints-Extension, oherwise return false.</p>
	  */
	public static boolean hasX509Extension_BasicConstraints(X509Certificate x509Certificate) {
		if (x509Certificate == null)
			return false;
		// isCA depends on this test to skip v3 certificates that lack BasicConstraints before it
		// casts and decodes the extension.
		if (x509Certificate.getExtensionValue("2.5.29.19") != null)
			return true;
		else
			return false;
	}

	/**
	  * <p>hasX509Extension_NameConstraints() return true, if the X509 X509Certificate
	  * has a X509 NameConstraints-Extension, oherwise return false.</p>
	  */
	public static boolean hasX509Extension_NameConstraints(X509Certificate x509Certificate) {
		if (x509Certificate == null)
		   return false;
		if (x509Certificate.getExtensionValue("2.5.29.30") != null)
			return true;
		else
			return false;
	}

	/**
	  * <p>hasX509Extension_PolicyMappings() return true, if the X509 X509Certificate
	  * has a X509 PolicyMappings-Extension, oherwise return false.</p>
	  */
	public static boolean hasX509Extension_PolicyMappings(X509Certificate x509Certificate) {
		if (x509Certificate == null)
			return false;
		if (x509Certificate.getExtensionValue("2.5.29.33") != null)
			return true;
		else
			return false;
	}

	/**
	  * <p>hasX509Extension_AuthorityKeyIdentifier() return true, if the X509 X509Certificate
	  * has a X509 AuthorityKeyIdentifier-Extension, oherwise return false.</p>
	  */
	public static boolean hasX509Extension_AuthorityKeyIdentifier(X509Certificate x509Certificate) {
		if (x509Certificate == null)
			return false;
		if (x509Certificate.getExtensionValue("2.5.29.35") != null)
			return true;
		else
			return false;
	}

	/**
	  * <p>hasX509Extension_PolicyConstraints() return true, if the X509 X509Certificate
	  * has a X509 PolicyConstraints-Extension, oherwise return false.</p>
	  */
	public static boolean hasX509Extension_PolicyConstraints(X509Certificate x509Certificate) {
		if (x509Certificate == null)
			return false;
		if (x509Certificate.getExtensionValue("2.5.29.36") != null)
			return true;
		else
		   return false;
	}	
}
