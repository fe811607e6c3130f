/*
 * Pulls the algorithm choices and certificates out of a WS-Security header so that later code can
 * read them through getters. The constructor walks the header's signatures, encrypted keys,
 * encrypted data and binary security tokens in that order. It keeps the canonicalization and
 * signature method of the last signature, the digest methods of the last signature that has a
 * reference list, the last encryption method seen for keys and for data, and one parsed
 * certificate per token. The digest and certificate getters rebuild fresh arrays from the
 * collected vectors on every call. A null header leaves every field null, so every getter then
 * returns null.
 */
package com.sap.aii.security.impl.wsse;

import com.sap.aii.af.sdk.xi.mo.dsig.CanonicalizationMethodType;
import com.sap.aii.af.sdk.xi.mo.dsig.DigestMethodType;
import com.sap.aii.af.sdk.xi.mo.dsig.ReferenceType;
import com.sap.aii.af.sdk.xi.mo.dsig.Signature;
import com.sap.aii.af.sdk.xi.mo.dsig.SignatureMethodType;
import com.sap.aii.af.sdk.xi.mo.dsig.SignedInfoType;
import com.sap.aii.af.sdk.xi.mo.wss.BinarySecurityToken;
import com.sap.aii.af.sdk.xi.mo.wss.Security;
import com.sap.aii.af.sdk.xi.mo.xenc.EncryptedData;
import com.sap.aii.af.sdk.xi.mo.xenc.EncryptedKey;
import com.sap.aii.af.sdk.xi.mo.xenc.EncryptionMethod;
import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import iaik.security.provider.IAIK;

import java.io.Serializable;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.Vector;

public class WSSEData implements Serializable
{

	/**
	 * Source location passed to every log entry and every IllegalArgumentException raised here.
	 */
	private static final Location LOCATION = Location.getLocation(WSSEData.class);
	
	/**
	 * Every caught exception is logged to this category at severity 500 before it is rethrown in
	 * wrapped form.
	 */
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * Overwritten for each signature, so it holds the value from the last signature in the header;
	 * null when there is none.
	 */
	private CanonicalizationMethodType canonicalizationMethodType = null;
	
	private SignatureMethodType signatureMethodType = null;
	
	/**
	 * Cache filled only by getDigestMethod; it stays null if that method runs while
	 * vDigestMethodType is null.
	 */
	private DigestMethodType[] aDigestMethodType = null;
	
	/**
	 * Holds one entry per reference of the last signature whose SignedInfo has a reference list,
	 * in reference order.
	 */
	private Vector vDigestMethodType = null;
	
	/**
	 * Last encryption method met across all encrypted keys, in list order; null when no key lists
	 * one.
	 */
	private EncryptionMethod encryptionMethodKey = null;
	
	/**
	 * Last encryption method met across all encrypted data elements, taken the same way as for
	 * keys.
	 */
	private EncryptionMethod encryptionMethodData = null;
	
	/**
	 * Rebuilt by getX509Certificate on each call.
	 */
	private X509Certificate[] aX509Certificate = null;

	/**
	 * Certificates decoded from the binary security tokens, in token order. Null when the header
	 * has no token list; empty when the list is empty.
	 */
	private Vector vX509Certificate = null;

	/**
	 * Rebuilt by getX509CertificateBinding on each call.
	 */
	private X509CertificateBinding[] aX509CertificateBinding = null;


	/****** ---------- **************/
	/****** Constructor **************/
	/****** ---------- **************/
	
	
	public WSSEData(Security security)
		throws IllegalArgumentException
	{
		
		// Method label used in log entries and exception arguments.
		String METHOD = "WSSEData( Security )";
		
		Base64 base64 = Base64.getBase64();
		
		// With a null header nothing is read, and every field keeps its null default.
		if ( security != null )
		{
			
			try{
				
				// Signatures are handled in list order, and each one overwrites the
				// canonicalization and signature method fields, so the last signature wins.
				Vector vSignature = security.getSignatures();
				
				if ( vSignature != null )
				{
				
					int i = 0;
					
					while( i < vSignature.size() )
					{
						
						Signature signature = (Signature) vSignature.elementAt(i);
						
						// A null list entry aborts construction; any fields already filled are
						// lost with the object.
						if ( signature == null )
						{
					        throw new IllegalArgumentException (LOCATION,
								"IllArgResourceAccessor_0100",
								new Object[] { "IllegalArgumentException",
											   METHOD,
											   "NULL",
											   Signature.class.getName() },
								null );
						}
						
						else{
						
							SignedInfoType si = signature.getSignedInfo();
					
							if ( si == null )
							{
					            throw new IllegalArgumentException (LOCATION,
									"IllArgResourceAccessor_0100",
									new Object[] { "IllegalArgumentException",
												   METHOD,
												   "NULL",
												   SignedInfoType.class.getName() },
									null );
					        }
			
							else{
								
								// Signature
								
								canonicalizationMethodType = si.getCanonicalizationMethod();
						
								signatureMethodType = si.getSignatureMethod();
								
								Vector vReference = si.getReferences();
 
								if ( vReference != null )
								{
									
									int j = 0;
									
									// A new vector is made for each signature that has references,
									// so earlier signatures' digest methods are dropped. For
									// example, signature A with 2 references followed by B with 3
									// leaves the vector with B's 3 entries.
									vDigestMethodType = new Vector();

									while( j < vReference.size() )
									{
										
										// j: 0...n
							
										ReferenceType referenceType = (ReferenceType) vReference.elementAt(j);
									
										if ( referenceType == null )
										{
									        throw new IllegalArgumentException (LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "IllegalArgumentException",
															   METHOD,
															   "NULL",
															   ReferenceType.class.getName() },
												null );
									    }
									
										else{
											
											// The digest method is not checked for null, so a
											// reference without one adds a null entry.
											DigestMethodType dmt = referenceType.getDigestMethod();
											vDigestMethodType.add( dmt );
										}
										
                                        // to follow in the loop
                                        j++;
                                    
									}
								
								}		
							
							}
							
						}

						i++;
						
					}
				
				}
				
				// Encrypted keys are read only for their encryption methods; nothing else about a
				// key is stored.
				Vector vEncryptedKey = security.getEncryptedKeys();
				
				if ( vEncryptedKey != null )
				{
				
					int i = 0;
					
					while( i < vEncryptedKey.size() )
					{
	            		
						EncryptedKey encryptedKey = (EncryptedKey) vEncryptedKey.elementAt(i);
            
						if ( encryptedKey == null )
						{
	   	                    throw new IllegalArgumentException (LOCATION,
								"IllArgResourceAccessor_0100",
								new Object[] { "IllegalArgumentException",
											   METHOD,
											   "NULL",
											   EncryptedKey.class.getName() },
								null );
	   	                }
	   	                
						else{
	                    
				            Vector vEncryptionMethod = encryptedKey.getEncryptionMethods();
					
				            if ( vEncryptionMethod != null )
				            {
				            	// the last EncryptionMethod wins
						
				            	int j = 0;
				            	
				            	while( j < vEncryptionMethod.size() )
				            	{
				            		
				            		// Each element overwrites the field. With key K1 listing [m1,
				            		// m2] and K2 listing [m3], the result is m3. If K2's list were
				            		// empty, the field would keep m2.
				            		encryptionMethodKey = (EncryptionMethod) vEncryptionMethod.elementAt(j);
				            		
				            		j++;
					            		
				            	}
				            	
				            }
					    
				        }
						
						// to follow in the loop
						i++;

					}
				
	            }
				
				// Encrypted data elements are scanned exactly like the encrypted keys above, but
				// they fill encryptionMethodData instead.
				Vector vEncryptedData = security.getEncryptedDatas();
				
				if ( vEncryptedData != null )
				{
				
					int i = 0;
					
					while( i < vEncryptedData.size() )
					{
            		
						EncryptedData encryptedData = (EncryptedData) vEncryptedData.elementAt(i);
            
						if ( encryptedData == null )
						{
	   	                    throw new IllegalArgumentException (LOCATION,
								"IllArgResourceAccessor_0100",
								new Object[] { "IllegalArgumentException",
											   METHOD,
											   "NULL",
											   EncryptedData.class.getName() },
								null );
	   	                }
	   	                 
						else
						{
							// encryptedData is not null
					     
					     	Vector vEncryptionMethod = encryptedData.getEncryptionMethods();
					
					     	if ( vEncryptionMethod != null )
					     	{
				            	// the last EncryptionMethod wins

					     		int j = 0;
								
								while( j < vEncryptionMethod.size() )
								{
				            		
									// Last assignment wins, as for keys. A data element with a
									// null or empty method list leaves the value from earlier
									// elements in place.
									encryptionMethodData = (EncryptionMethod) vEncryptionMethod.elementAt(j);
				            		
				            		j++;
					            		
								}
					     	
					     	}
					     
						}
						
						// to follow in the loop
						i++;
						
					}
				
				}
				
				Vector vBinarySecurityToken = security.getBinarySecurityTokens();
				
				if ( vBinarySecurityToken != null )
				{
					
					// IAIK is registered as a provider only when the header has a token list, and
					// this happens before any certificate is built from token bytes.
					IAIK.addAsProvider(true);  // add IAIK as security-provider
					
					// Created even for an empty token list, so the certificate getters then return
					// zero-length arrays instead of null.
					vX509Certificate = new Vector();
					
					int i = 0;
					
					while( i < vBinarySecurityToken.size() )
					{
				
						BinarySecurityToken bst = (BinarySecurityToken) vBinarySecurityToken.elementAt(i);
				
						// The type checks compare only the end of the URI, so any namespace prefix
						// ending in Base64Binary or X509v3 is accepted. A token without an encoding
						// type is taken as Base64Binary; a missing value type is rejected.
						String encodingType = bst.getEncodingType();
					
						if ( encodingType != null && encodingType.endsWith("Base64Binary") == false )
						{
					        throw new IllegalArgumentException (LOCATION,
								"IllArgResourceAccessor_0100",
								new Object[] { "IllegalArgumentException",
											   METHOD,
											   "The Binary-Security-Token Encoding-Type is NOT Base64Binary: " + encodingType,
											   "Binary-Security-Token" },
								null );
						}
					
						// A value type that is missing or does not end with X509v3 is rejected
						// before any decoding.
						String valueType = bst.getValueType();
					
						if ( valueType == null || valueType.endsWith("X509v3") == false )
						{
					        throw new IllegalArgumentException (LOCATION,
								"IllArgResourceAccessor_0100",
								new Object[] { "IllegalArgumentException",
											   METHOD,
											   "The Binary-Security-Token Value-Type is NOT X509v3: " + valueType,
											   "Binary-Security-Token" },
								null );
						}
					
						String base64Bytes = bst.getvalue();
					
						// Decoding failures surface as ParseException and are wrapped by the
						// handler below.
						byte[] certificateBytes = base64.decode( base64Bytes );
				
						// Malformed certificate bytes raise CertificateException, which is logged
						// and wrapped below.
						X509Certificate certificate = new iaik.x509.X509Certificate( certificateBytes );
						
						vX509Certificate.add( certificate );
				
						// to follow in the loop
						i++;
					
					}
					
				}
					
			}
			catch(ClassCastException ex) {
				
                // Raised when a list element or encryption method is not of the type it is cast
                // to. The exception is logged, then rethrown as IllegalArgumentException with the
                // cause attached.
                String caught = "ClassCastException. (Signature)enum.nextElement() or (ReferenceType)enumRef.nextElement() or (BinarySecurityToken)enumBin.nextElement().";
				// print error 
				CATEGORY.logThrowableT( 500,
				                        LOCATION, "WSSEData." + METHOD, 
				                        caught, new Object[] {  }, ex );
				                               
				throw new IllegalArgumentException (LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "ClassCastException",
															   METHOD,
															   "(Signature)enum.nextElement() or (ReferenceType)enumRef.nextElement() or (BinarySecurityToken)enumBin.nextElement().",
															   "..." }, ex );
			}
			catch(ParseException ex) {
				
                // Covers base64 decoding failures of a token value.
                String caught = "ParseException. Decode base64-Certificate-Bytes.";
				// print error 
				CATEGORY.logThrowableT( 500,
				                        LOCATION, "WSSEData." + METHOD, 
				                        caught, new Object[] {  }, ex );
				                               
				throw new IllegalArgumentException (LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "ParseException",
															   METHOD,
															   "Decode base64-Certificate-Bytes.",
															   "..." }, ex );
			}
			catch(CertificateException ex) {
                
				// Covers failures when building a certificate from the decoded bytes.
				String caught = "CertificateException. Construct a X509Certificate from decoded base64-Certificate-Bytes.";
				// print error 
				CATEGORY.logThrowableT( 500,
				                        LOCATION, "WSSEData." + METHOD, 
				                        caught, new Object[] {  }, ex );
				                               
				throw new IllegalArgumentException (LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "ParseException",
															   METHOD,
															   "Construct a X509Certificate from decoded base64-Certificate-Bytes.",
															   "..." }, ex );
			}
			
		} // security != null
		
	}
	
	
	/****** ------- **************/
	/****** Methods **************/
	/****** ------- **************/
	
	
	public CanonicalizationMethodType getCanonicalizationMethod()
	{	
		// Null when the header was null or had no signatures.
		return canonicalizationMethodType;
	}
	
	public EncryptionMethod getEncryptionMethodKey()
	{	
		// Null unless some encrypted key listed at least one encryption method.
		return encryptionMethodKey;	
	}
	
	public EncryptionMethod getEncryptionMethodData()
	{	
		// Null unless some encrypted data element listed at least one encryption method.
		return encryptionMethodData;	
	}
	
	public DigestMethodType[] getDigestMethod()
		throws IllegalArgumentException
	{
		
		// Method label for the log entry and exception below.
		String METHOD = "getDigestMethod()";
		
		// When no signature had references, the cached array is returned unchanged, which is null
		// because only this branch assigns it.
		if ( vDigestMethodType != null )
		{
			
			// rebuild the Array DigestMethodType[] ...
			aDigestMethodType = new DigestMethodType[ vDigestMethodType.size() ];	
		
			int i = 0;
			
			// i advances only after a successful cast, so a failure leaves the loop through the
			// catch block with i at the offending element. The returned array is new on each call,
			// but its elements are the same objects held in the vector.
			while( i < vDigestMethodType.size() )
			{
				
				try{
					
					aDigestMethodType[i] = (DigestMethodType) vDigestMethodType.elementAt(i);
					
					// to follow in the loop
					i++;
					
				} catch(ClassCastException ex) {
				
					// A null element casts without error, so this path runs only for a non-null
					// element of another type; that is why its class name can be read here.
					String caught = "ClassCastException. Expected Class DigestMethodType, got: {0}.";
					// print error 
					CATEGORY.logThrowableT( 500,
					                        LOCATION, "WSSEData." + METHOD, 
					                        caught, new Object[] { vDigestMethodType.elementAt(i).getClass().getName() }, ex );
					                               
					throw new IllegalArgumentException (LOCATION,
													"IllArgResourceAccessor_0100",
													new Object[] { "IllegalArgumentException",
																   METHOD,
																   vDigestMethodType.elementAt(i).getClass().getName(),
																   DigestMethodType.class.getName() }, null );

				}
				
			}
			
		}
		
		return aDigestMethodType;
		
	}
	
	/**
	 * Null when the header was null or had no signatures.
	 */
	public SignatureMethodType getSignatureMethod()
	{	
		return signatureMethodType;	
	}
	
	public X509CertificateBinding[] getX509CertificateBinding()
		throws CertificateException
	{
		
		String METHOD = "getX509CertificateBinding()";
		
		// With no token list, the cached binding array is returned as it stands, which is null
		// because only this branch sets it.
		if ( vX509Certificate != null )
		{
			
			// rebuild the Array X509CertificateBinding[] ...
			aX509CertificateBinding = new X509CertificateBinding[ vX509Certificate.size() ];

			int i = 0;
			
			while( i < vX509Certificate.size() )
			{
				
				try{
				
					X509Certificate x509Certificate = (X509Certificate)vX509Certificate.elementAt(i);
					// One binding wraps each certificate at the same index, so the result matches
					// the token order.
					aX509CertificateBinding[i] = new X509CertificateBinding(x509Certificate);
					
					// to follow in the loop
					i++;
					
				} catch(ClassCastException ex) {
				
					String caught = "ClassCastException. Expected Class java.security.cert.X509Certificate, got: {0}.";
					// print error 
					CATEGORY.logThrowableT( 500,
					                        LOCATION, "WSSEData." + METHOD, 
					                        caught, new Object[] { vX509Certificate.elementAt(i).getClass().getName() }, ex );
					                               
					// Cast failures here are reported as CertificateException rather than the
					// IllegalArgumentException used by the other getters, so callers must catch
					// that type.
					throw new CertificateException( "ClassCastException in Method: getX509CertificateBinding(). Expected java.security.cert.X509Certificate BUT: " + vX509Certificate.elementAt(i).getClass().getName() );
				
				}
					
			}
		
		}
		
		return aX509CertificateBinding;
		
	}
	
	public X509Certificate[] getX509Certificate()
		throws IllegalArgumentException
	{
		
		String METHOD = "getX509Certificate()";
		
		// Same rebuild rule as the binding getter: a null vector returns the untouched cache,
		// which is null.
		if ( vX509Certificate != null )
		{
			
			// rebuild the Array X509Certificate[] ...
			aX509Certificate = new X509Certificate[ vX509Certificate.size() ];

			int i = 0;
			
			while( i < vX509Certificate.size() )
			{
				
				try{

					// The array is fresh, but it holds the same certificate objects that are
					// stored in the vector.
					aX509Certificate[i] = (X509Certificate)vX509Certificate.elementAt(i);
					
					// to follow in the loop
					i++;
					
				} catch(ClassCastException ex) {
				
					String caught = "ClassCastException. Expected Class X509Certificate, got: {0}.";
					// print error 
					CATEGORY.logThrowableT( 500,
					                        LOCATION, "WSSEData." + METHOD, 
					                        caught, new Object[] { vX509Certificate.elementAt(i).getClass().getName() }, ex );
					                               
					// The wrapped exception names the element's actual class next to the expected
					// certificate class, and no cause is attached.
					throw new IllegalArgumentException (LOCATION,
													"IllArgResourceAccessor_0100",
													new Object[] { "IllegalArgumentException",
																   METHOD,
																   vX509Certificate.elementAt(i).getClass().getName(),
																   X509Certificate.class.getName() }, null );

				}
					
			}
			
		}
		
		return aX509Certificate;
		
	}
	
}
