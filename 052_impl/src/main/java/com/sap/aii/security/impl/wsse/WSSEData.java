/*
 * Reads a WS-Security header once and keeps the algorithm choices and certificates it carries. The
 * constructor walks the header's signatures, encrypted keys, encrypted data and binary security
 * tokens in that order. It keeps the canonicalization and signature methods plus the per-reference
 * digest methods, the encryption methods for keys and for data, and one decoded certificate per
 * token. The getters only hand back what the constructor stored. Any cast, decode or certificate
 * failure during the walk is logged and rethrown as IllegalArgumentException, so a partly filled
 * object is never returned.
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
import com.sap.tc.logging.Severity;

import iaik.x509.X509Certificate;

import java.io.Serializable;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WSSEData implements Serializable{ 
	private static final long serialVersionUID = 4805429640322515059L;
	private static final Location LOCATION = Location.getLocation(WSSEData.class);
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	private CanonicalizationMethodType canonicalizationMethodType = null;
	private SignatureMethodType signatureMethodType = null;
	private EncryptionMethod encryptionMethodKey = null;
	private EncryptionMethod encryptionMethodData = null;
	/**
	 * Certificates in the order their tokens appear, one entry per BinarySecurityToken; it is
	 * filled only by the constructor.
	 */
	private List< X509Certificate > vX509Certificate = new ArrayList< X509Certificate >();
	// Digest methods of all <ds:Reference> blocks of the last signature.
	private List<DigestMethodType>  vDigestMethodType = new ArrayList< DigestMethodType >();

	/**
	 * A null security object leaves every method field null and both lists empty, so the getters
	 * return null or empty arrays.
	 */
	public WSSEData( Security security ) throws IllegalArgumentException {
		String METHOD = "WSSEData( Security )";

		Base64 base64 = Base64.getBase64();

		if( security != null ) {
			Vector                          vector = null;
			Signature                       signature = null;
			SignedInfoType                  signedInfoType = null;
			ReferenceType                   referenceType = null;
			EncryptedKey                    encryptedKey = null;
			EncryptedData                   encryptedData = null;
			BinarySecurityToken             binarySecurityToken = null;

			try {
				// Each pass overwrites the canonicalization and signature methods, so with two
				// signatures the second one's values are the ones kept.
				for( Signature sig : security.getSignatures() ) {    // There may be several 'ds:Signature' elements.
					signature = sig;
					// A null entry in the signature list aborts construction instead of being
					// skipped.
					if( signature == null ) {
						throw new IllegalArgumentException( this.LOCATION, "IllArgResourceAccessor_0100", new Object[] {
								"IllegalArgumentException",
								METHOD,
								"NULL",
								Signature.class.getName() }, null );
					}

					signedInfoType = signature.getSignedInfo();
					if( signedInfoType == null ) {
						throw new IllegalArgumentException( this.LOCATION, "IllArgResourceAccessor_0100", new Object[] {
								"IllegalArgumentException",
								METHOD,
								"NULL",
								SignedInfoType.class.getName() }, null );
					}

					// '<ds:CanonicalizationMethod>' shall be only one element.
					canonicalizationMethodType = signedInfoType.getCanonicalizationMethod();

					// '<ds:SignatureMethod>' shall be only one element.
					signatureMethodType = signedInfoType.getSignatureMethod();

					vector = signedInfoType.getReferences();
					if( vector != null ) {
						// The list is cleared only when the references vector is non-null. If
						// signature 1 has two references and signature 2 returns null references,
						// the two digest methods of signature 1 remain.
						vDigestMethodType.clear();
						for( int j = 0; j < vector.size(); j++ ) {
							referenceType = (ReferenceType)vector.elementAt( j );
							if( referenceType == null ) {
								throw new IllegalArgumentException( this.LOCATION, "IllArgResourceAccessor_0100", new Object[] {
										"IllegalArgumentException",
										METHOD,
										"NULL",
										ReferenceType.class.getName() }, null );
							}

							// Entries follow the reference order, so index i of getDigestMethod
							// matches the i-th reference.
							vDigestMethodType.add( referenceType.getDigestMethod() );  // Use all <ds:Reference> blocks.
						}
					}
				}

				for( EncryptedKey ek : security.getEncryptedKeys() ) {
					encryptedKey = ek;
					if( encryptedKey == null ) {
						throw new IllegalArgumentException( this.LOCATION, "IllArgResourceAccessor_0100", new Object[] {
								"IllegalArgumentException",
								METHOD,
								"NULL",
								EncryptedKey.class.getName() }, null );
					}

					// Every element is assigned to the same field, so only the last method of the
					// last EncryptedKey survives. With keys holding methods A, B and then C, the
					// field ends as C.
					vector = encryptedKey.getEncryptionMethods();
					if( vector != null ) {
						for( int j = 0; j < vector.size(); j++ ) {
							encryptionMethodKey = (EncryptionMethod)vector.elementAt( j );
						}
					}
				}

				for( EncryptedData ed : security.getEncryptedDatas() ) {
					encryptedData = ed;
					if( encryptedData == null ) {
						throw new IllegalArgumentException( this.LOCATION, "IllArgResourceAccessor_0100", new Object[] {
								"IllegalArgumentException",
								METHOD,
								"NULL",
								EncryptedData.class.getName() }, null );
					}

					// Same overwrite rule as for keys: the last method of the last EncryptedData
					// is kept.
					vector = encryptedData.getEncryptionMethods();
					if( vector != null ) {
						for( int j = 0; j < vector.size(); j++ ) {
							encryptionMethodData = (EncryptionMethod)vector.elementAt( j );
						}
					}
				}

				for( BinarySecurityToken bin : security.getBinarySecurityTokens() ) {
					binarySecurityToken = bin;

					// Encoding and value types are matched only by suffix, so any namespace prefix
					// is accepted. A missing encoding type is taken as the default Base64Binary. A
					// null value type raises a NullPointerException, which none of the catch blocks
					// below handle.
					String encodingType = binarySecurityToken.getEncodingType();
					if( encodingType != null && !encodingType.endsWith( "Base64Binary" ) ) {
						throw new IllegalArgumentException( this.LOCATION, "IllArgResourceAccessor_0100", new Object[] {
								"IllegalArgumentException",
								METHOD,
								"The Binary-Security-Token Encoding-Type is NOT Base64Binary: " + encodingType,
								"Binary-Security-Token" }, null );
					}

					String valueType = binarySecurityToken.getValueType();
					if( !valueType.endsWith( "X509v3" ) ) {
						throw new IllegalArgumentException( this.LOCATION, "IllArgResourceAccessor_0100", new Object[] {
								"IllegalArgumentException",
								METHOD,
								"The Binary-Security-Token Value-Type is NOT X509v3: " + valueType,
								"Binary-Security-Token" }, null );
					}

					// Base64 decoding can raise ParseException and certificate parsing can raise
					// CertificateException; both are caught below and rethrown.
					String certificateBase64 = binarySecurityToken.getvalue();
					byte[] x509CertificateBytes = base64.decode( certificateBase64 );  // Certificate is decoded from base64-bytes.
					X509Certificate x509Certificate = new X509Certificate( x509CertificateBytes );
					// Nothing clears this list, so every token in the header adds one certificate.
					vX509Certificate.add( x509Certificate );
				}

			} catch( ClassCastException e ) {
				// The ClassCastException arises when a Vector element cannot be cast to
				// ReferenceType or EncryptionMethod. It is logged with its cause and then wrapped,
				// so callers only see IllegalArgumentException.
				this.CATEGORY.logThrowableT( Severity.ERROR, this.LOCATION, "WSSEData.WSSEData( Security )",
				  "ClassCastException. (Signature)enum.nextElement() or (ReferenceType)enumRef.nextElement() or (BinarySecurityToken)enumBin.nextElement().",
				  new Object[] { }, e );
				throw new IllegalArgumentException( this.LOCATION, "IllArgResourceAccessor_0100", new Object[] {
						"ClassCastException",
						METHOD,
						"(Signature)enum.nextElement() or (ReferenceType)enumRef.nextElement() or (BinarySecurityToken)enumBin.nextElement().",
						"..." }, e );
			} catch( ParseException e ) {
				// Raised when a token value is not valid Base64. It is logged, then wrapped with
				// the original exception as cause.
				this.CATEGORY.logThrowableT( Severity.ERROR, this.LOCATION, "WSSEData.WSSEData( Security )",
				  "ParseException. Decode base64-Certificate-Bytes.",
				  new Object[] { }, e );
				throw new IllegalArgumentException( this.LOCATION, "IllArgResourceAccessor_0100", new Object[] {
						"ParseException",
						METHOD,
						"Decode base64-Certificate-Bytes.",
						"..." }, e );
			} catch( CertificateException e ) {
				// Raised when the decoded bytes are not a parsable X.509 certificate. It is
				// logged, then wrapped the same way.
				this.CATEGORY.logThrowableT( Severity.ERROR, this.LOCATION, "WSSEData.WSSEData( Security )",
				  "CertificateException. Construct a X509Certificate from decoded base64-Certificate-Bytes.",
				  new Object[] { }, e );
				throw new IllegalArgumentException( this.LOCATION, "IllArgResourceAccessor_0100", new Object[] {
						"CertificateException",
						METHOD,
						"Construct a X509Certificate from decoded base64-Certificate-Bytes.",
						"..." }, e );
			}
		}
	}

	/**
	 * Holds the value from the last signature processed, or null when there was none.
	 */
	public CanonicalizationMethodType getCanonicalizationMethod() {
		return this.canonicalizationMethodType;
	}

	/**
	 * Key-level encryption method from the last EncryptedKey, or null when no key carried one.
	 */
	public EncryptionMethod getEncryptionMethodKey() {
		return this.encryptionMethodKey;
	}

	public EncryptionMethod getEncryptionMethodData() {
		return this.encryptionMethodData;
	}

	// Returns an array because there may be several 'ds:Reference' blocks with different 'DigestMethod's.
	public DigestMethodType[] getDigestMethod() throws IllegalArgumentException {
		// Builds a new array on each call; it is empty when no signature had references.
		return this.vDigestMethodType.toArray( new DigestMethodType[ 0 ] );
	}

	public SignatureMethodType getSignatureMethod() {
		return this.signatureMethodType;
	}

	public X509CertificateBinding[] getX509CertificateBinding() throws CertificateException 
	{
		// Creates new bindings on each call, in token order. The cast holds because the IAIK
		// certificate class extends the standard X509Certificate. A CertificateException from the
		// binding constructor propagates to the caller.
		X509CertificateBinding[] certBinding = new X509CertificateBinding[vX509Certificate.size()];

		for( int i = 0; i < certBinding.length; i++ )
			certBinding[i] = new X509CertificateBinding( (java.security.cert.X509Certificate) vX509Certificate.get( i ));

		return certBinding;
	}

	public java.security.cert.X509Certificate[] getX509Certificate() {
		// The array type is the standard certificate class, and it is empty when the header had no
		// binary security tokens.
		return vX509Certificate.toArray( new java.security.cert.X509Certificate[ 0 ] );
	}
}
