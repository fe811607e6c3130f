/*
 * Pulls the algorithm choices and certificates out of a WS-Security header into plain fields, so
 * callers can query them without walking the header again. The constructor does all the parsing up
 * front. It reads the canonicalization, signature and digest methods from the signatures and the
 * encryption methods from encrypted keys and encrypted data. It also decodes each Base64 X.509v3
 * binary security token into a certificate. The getters copy the collected vectors into typed
 * arrays on each call and keep the last array in a field. Parse and cast failures are logged to
 * the security category and rethrown as the package's own IllegalArgumentException.
 */
package com.sap.aii.af.security.impl.data;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.af.security.impl.keystore.X509CertificateBinding;
import com.sap.aii.messaging.mo.dsig.CanonicalizationMethodType;
import com.sap.aii.messaging.mo.dsig.DigestMethodType;
import com.sap.aii.messaging.mo.dsig.ReferenceType;
import com.sap.aii.messaging.mo.dsig.Signature;
import com.sap.aii.messaging.mo.dsig.SignatureMethodType;
import com.sap.aii.messaging.mo.dsig.SignedInfoType;
import com.sap.aii.messaging.mo.wss.BinarySecurityToken;
import com.sap.aii.messaging.mo.wss.Security;
import com.sap.aii.messaging.mo.xenc.EncryptedData;
import com.sap.aii.messaging.mo.xenc.EncryptedKey;
import com.sap.aii.messaging.mo.xenc.EncryptionMethod;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import iaik.security.provider.IAIK;

import java.io.Serializable;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.Vector;

public class WSSecurityData implements Serializable 
{
	final static Location LOCATION = Location.getLocation( WSSecurityData.class );

	final static Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * With several signatures, this field and the next hold the values of the last one, because
	 * each loop pass overwrites them.
	 */
	private CanonicalizationMethodType canonicalizationMethodType = null;
	private SignatureMethodType signatureMethodType = null;
	/**
	 * Built from vDigestMethodType by getDigestMethod on every call; null until that method runs
	 * with a non-null vector.
	 */
	private DigestMethodType[] aDigestMethodType = null;
	/**
	 * One digest method per reference of the last signature that had a reference list, because the
	 * vector is replaced for each such signature.
	 */
	private Vector vDigestMethodType = null; 
	
	/**
	 * Holds the last encryption method of the last encrypted key that lists any; earlier ones are
	 * overwritten. encryptionMethodData follows the same rule for encrypted data.
	 */
	private EncryptionMethod encryptionMethodKey = null;
	private EncryptionMethod encryptionMethodData = null;

	// Binary-Security-Token -> X509-Certificate
	private X509Certificate[] aX509Certificate = null;
	/**
	 * Certificates decoded from the binary security tokens, in token order. It is null when the
	 * header has no token list and empty when the list is empty.
	 */
	private Vector vX509Certificate = null; 
	/**
	 * Rebuilt by getX509CertificateBinding on every call; null until then.
	 */
	private X509CertificateBinding[] aX509CertificateBinding = null;


	/**
	 * Contructor: Extract Security Configuration from the Security Header 
	 * of a WebService-Request-Body.
	 */
	public WSSecurityData( Security security ) throws IllegalArgumentException
	{
		final String METHOD = "WSSecurityData( Security )";

		// A null header leaves every field null, so every getter then returns null instead of
		// failing.
		if ( security == null )
		{
			return;
		}
		
		try
		{
			// The <ds:Signature>-Element.
			Vector vSignature = security.getSignatures();
			if ( vSignature != null )
			{
				for ( int i = 0; i < vSignature.size(); i++ )
				{
					Signature signature = (Signature)vSignature.elementAt(i);
					if ( signature == null )
					{
						throw new IllegalArgumentException( "Method: WSSecurityData( Security ). The Signature == NULL." );
					}
					SignedInfoType signedInfoType = signature.getSignedInfo();
					if ( signedInfoType == null )
					{
						throw new IllegalArgumentException( "Method: WSSecurityData( Security ). The SignedInfoType == NULL." );
					}

					// For example, with two signatures, getSignatureMethod returns the second
					// signature's method.
					canonicalizationMethodType = signedInfoType.getCanonicalizationMethod();
					signatureMethodType = signedInfoType.getSignatureMethod();
					Vector vReference = signedInfoType.getReferences();
					if ( vReference != null ) 
					{
						// A new vector for each signature with references drops the digest methods
						// collected from earlier signatures. A signature whose reference list is
						// null keeps the previous vector.
						vDigestMethodType = new Vector();
						for ( int j = 0; j < vReference.size(); j++ )
						{
							ReferenceType referenceType = (ReferenceType)vReference.elementAt(j);
							if ( referenceType == null )
							{
								throw new IllegalArgumentException( "Method: WSSecurityData( Security ). The ReferenceType == NULL." );
							}
							// Stored without a type check; the cast to DigestMethodType happens
							// only in getDigestMethod.
							vDigestMethodType.add( referenceType.getDigestMethod() );
						}
					}
				}
			}	

			// The <xenc:EncryptedKey>-Element.
			Vector vEncryptedKey = security.getEncryptedKeys();
			if ( vEncryptedKey != null )
			{
				for ( int i = 0; i < vEncryptedKey.size(); i++ )
				{
					EncryptedKey encryptedKey = (EncryptedKey)vEncryptedKey.elementAt(i);
					if ( encryptedKey == null )
					{
						throw new IllegalArgumentException( "Method: WSSecurityData( Security ). The Encrypted-Key == NULL." );
					}
					Vector vEncryptionMethod = encryptedKey.getEncryptionMethods();
					if ( vEncryptionMethod != null )
					{
						for( int j = 0; j < vEncryptionMethod.size(); j++ )
						{
							// Only the last element survives. Keys listing methods [A, B] and then
							// [C] leave encryptionMethodKey set to C.
							encryptionMethodKey = (EncryptionMethod)vEncryptionMethod.elementAt(j);
						}
					}
				}
			}

			// The <xenc:EncryptedData>-Element.
			Vector vEncryptedData = security.getEncryptedDatas();
			if ( vEncryptedData != null )
			{
				for ( int i = 0; i < vEncryptedData.size(); i++ )
				{
					EncryptedData encryptedData = (EncryptedData)vEncryptedData.elementAt(i);
					if ( encryptedData == null )
					{
						throw new IllegalArgumentException( "Method: WSSecurityData( Security ). The Encrypted-Data == NULL." );
					}
					Vector vEncryptionMethod = encryptedData.getEncryptionMethods();
					if ( vEncryptionMethod != null )
					{
						for( int j = 0; j < vEncryptionMethod.size(); j++ )
						{
							// Same last-wins rule as for encrypted keys: the last method of the
							// last encrypted data element that lists any.
							encryptionMethodData = (EncryptionMethod)vEncryptionMethod.elementAt(j);
						}
					}
				}
			}

			// The <wse:BinarySecurityToken>-Element 
			// to get the X509-Certificate.
			Vector vBinarySecurityToken = security.getBinarySecurityTokens();
			if ( vBinarySecurityToken != null )
			{		
				// Registers the IAIK provider before any certificate is built below with
				// iaik.x509.X509Certificate.
				IAIK.addAsProvider( true );
				
				// Created once before the loop, so the certificates from all tokens collect in one
				// vector.
				vX509Certificate = new Vector();
				for ( int i=0; i < vBinarySecurityToken.size(); i++ )
				{
					BinarySecurityToken binarySecurityToken = (BinarySecurityToken)vBinarySecurityToken.elementAt(i);
					
					String encodingType = binarySecurityToken.getEncodingType();
					// Only the suffix of the encoding type is checked, so any namespace prefix is
					// accepted. A token without an encoding type is taken as Base64Binary.
					if ( encodingType != null && ! encodingType.endsWith("Base64Binary") )
					{
						throw new IllegalArgumentException( "Method: WSSecurityData( Security ). "  +
															"The Binary-Security-Token Encoding-Type is not of type Base64Binary. " +
															"Instead: " + encodingType + "." );
					}

					String valueType = binarySecurityToken.getValueType();
					// The value type is matched by suffix in the same way, and a missing value type
					// is rejected.
					if ( valueType == null || ! valueType.endsWith("X509v3") )
					{
						throw new IllegalArgumentException( "Method: WSSecurityData( Security ). "  +
															"The Binary-Security-Token Value-Type is not of type X509v3. " +
															"Instead: " + valueType + "." );
					}

					String certificateBase64 = binarySecurityToken.getvalue();
					Base64 base64 = Base64.getBase64();
					// decode throws ParseException on malformed Base64; it is caught below and
					// rethrown as IllegalArgumentException.
					byte[] x509CertificateBytes = base64.decode( certificateBase64 );
					
					// Construct a X509Certificate from decoded base64-Certificate-Bytes.
					X509Certificate x509Certificate = new iaik.x509.X509Certificate( x509CertificateBytes );

					vX509Certificate.add( x509Certificate );
				}
			}	
		}
		catch ( ClassCastException classCastException )
		{
			// Raised when a vector element is not of the model type it is cast to. The stack trace
			// goes only to the log, because the rethrown exception carries just a message.
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
									"WSSecurityData.WSSecurityData( Security )", 
									"ClassCastException. (Signature)enum.nextElement() " +
									"or (ReferenceType)enumRef.nextElement() " +
									"or (BinarySecurityToken)enumBin.nextElement().", 
									new Object[] {},
									classCastException );
			throw new IllegalArgumentException( "ClassCastException in Method: WSSecurityData( Security ). " +
												"(Signature)enum.nextElement() " + 
												"or (ReferenceType)enumRef.nextElement() " + 
												"or (BinarySecurityToken)enumBin.nextElement()." );
		}
		catch ( ParseException keyDecodingParseException )
		{
			// Only the Base64 decoding of a token value throws ParseException here.
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
									"WSSecurityData.WSSecurityData( Security )", 
									"ParseException. Decode base64-Certificate-Bytes.", 
									new Object[] {},
									keyDecodingParseException );
			throw new IllegalArgumentException( "ParseException in Method: WSSecurityData( Security ). " +
												"Decode base64-Certificate-Bytes." );
		}
		catch ( CertificateException x509CertificateException )
		{
			// Thrown while building the certificate from the decoded bytes, for example when the
			// bytes are not valid DER.
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
									"WSSecurityData.WSSecurityData( Security )", 
									"CertificateException. Construct a X509Certificate from decoded base64-Certificate-Bytes.", 
									new Object[] {},
									x509CertificateException );
			throw new IllegalArgumentException( "CertificateException in Method: WSSecurityData( Security ). " +
												"Construct a X509Certificate from decoded base64-Certificate-Bytes." );
		}
	}


	/**
	 * Public Method getCanonicalizationMethod();
	 */
	public CanonicalizationMethodType getCanonicalizationMethod()
	{
		return canonicalizationMethodType;
	}


	/**
	 * Public Method getEncryptionMethodKey();
	 */
	public EncryptionMethod getEncryptionMethodKey()
	{
		return encryptionMethodKey;
	}


	/**
	 * Public Method getEncryptionMethodData();
	 */
	public EncryptionMethod getEncryptionMethodData()
	{
		return encryptionMethodData;
	}


	/**
	 * Public Method getDigestMethod();
	 */
	public DigestMethodType[] getDigestMethod() throws IllegalArgumentException
	{
		final String METHOD = "getDigestMethod()";
		
		// If the constructor saw no reference list, no array is built and the field's current
		// value, normally null, is returned.
		if ( vDigestMethodType != null )
		{
			// Return DigestMethodType[].
			aDigestMethodType = new DigestMethodType[ vDigestMethodType.size() ];
			// Declared outside the try so the catch block can name the class of the element at the
			// failing index.
			int i = 0;
			try
			{
				while ( i < vDigestMethodType.size() )
				{
					// Cast DigestMethodType.
					aDigestMethodType[i] = (DigestMethodType)vDigestMethodType.elementAt(i);
					i++;
				}	
			}
			catch ( ClassCastException classCastException )
			{
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
										"WSSecurityData.getDigestMethod()", 
										"ClassCastException. Expected Class DigestMethodType, got: {0}.", 
										new Object[] { vDigestMethodType.elementAt(i).getClass().getName() },
										classCastException );
				throw new IllegalArgumentException( "ClassCastException in Method: getDigestMethod(). " +
													"Expected Class DigestMethodType, got: " +
													vDigestMethodType.elementAt(i).getClass().getName() + "." );
			}
		}
		return aDigestMethodType;
	}
	
	
	/**
	 * Public Method getSignatureMethod();
	 */
	public SignatureMethodType getSignatureMethod()
	{
		return signatureMethodType;
	}


	/**
	 * Public Method getX509CertificateBinding();
	 */
	public X509CertificateBinding[] getX509CertificateBinding()
							  throws IllegalArgumentException
	{
		final String METHOD = "getX509CertificateBinding()";
		
		// Same pattern as getDigestMethod. Each call wraps every certificate in a new
		// X509CertificateBinding, so repeated calls return distinct binding objects.
		if ( vX509Certificate != null )
		{			
			// Return X509CertificateBinding[].
			aX509CertificateBinding = new X509CertificateBinding[ vX509Certificate.size() ];
			int i = 0;
			try{
				
				while ( i < vX509Certificate.size() ){				
					
					X509Certificate x509Certificate = (X509Certificate)vX509Certificate.elementAt(i);
				
					// Wrap the X509Certificate in a X509CertificateBinding.
					aX509CertificateBinding[i] = new X509CertificateBinding(x509Certificate);
					
					i++;
				}	
			}
			catch ( ClassCastException classCastException ){
					
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
										"WSSecurityData.getX509CertificateBinding()", 
										"ClassCastException. Expected Class java.security.cert.X509Certificate, got: {0}.", 
										new Object[] { vX509Certificate.elementAt(i).getClass().getName() },
										classCastException );
				throw new IllegalArgumentException( "ClassCastException in Method: getX509CertificateBinding(). " +
													"Expected Class java.security.cert.X509Certificate, got: " +
													vX509Certificate.elementAt(i).getClass().getName() + "." );
			}
		}
		return aX509CertificateBinding;
	}



	/**
	 * Public Method getX509Certificate();
	 */
	public X509Certificate[] getX509Certificate()
							 throws IllegalArgumentException
	{
		final String METHOD = "getX509Certificate()";
		
		if ( vX509Certificate != null )
		{			
			// Return X509Certificate[].
			aX509Certificate = new X509Certificate[ vX509Certificate.size() ];
			int i = 0;
			try
			{
				while ( i < vX509Certificate.size() )
				{
					// Cast X509Certificate.
					aX509Certificate[i] = (X509Certificate)vX509Certificate.elementAt(i);
					i++;
				}	
			}
			catch ( ClassCastException classCastException )
			{
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
										"WSSecurityData.getX509Certificate()", 
										"ClassCastException. Expected Class X509Certificate, got: {0}.", 
										new Object[] { vX509Certificate.elementAt(i).getClass().getName() }, 
										classCastException );
				throw new IllegalArgumentException( "ClassCastException in Method: getX509Certificate(). " +
													"Expected Class X509Certificate, got: " +
													vX509Certificate.elementAt(i).getClass().getName() + "." );
			}
		}
		return aX509Certificate;
	}
}
