/*
 * Builds a com.sap.aii.messaging.mo.wsp.Policy object tree that describes which WS-Security
 * protections an incoming message must carry, taking its input from the PolicyObject held in the
 * policyObject field. Each builder reads that field, checks that its policy elements, keystore
 * specifications, WS-Security version and WSSE namespace are present, and throws PolicyException
 * on the first value that is missing or in an unsupported shape. It then assembles exactly one All
 * node containing a SecurityHeader, the version, a Confidentiality assertion and, in the
 * two-element case, an Integrity assertion. The one-element builder returns null when the field is
 * null, while the two-element builder reads the field without checking it, so the field must be
 * set before that builder runs.
 */
package com.sap.aii.af.security.impl.policy;

import com.sap.aii.af.security.impl.exception.PolicyException;
import com.sap.aii.af.security.impl.keystore.KeystoreIssuerTokenObject;
import com.sap.aii.af.security.impl.keystore.KeystoreObject;
import com.sap.aii.af.security.impl.util.MessageOperator;
import com.sap.aii.messaging.mo.wsp.Algorithm;
import com.sap.aii.messaging.mo.wsp.All;
import com.sap.aii.messaging.mo.wsp.Claims;
import com.sap.aii.messaging.mo.wsp.Confidentiality;
import com.sap.aii.messaging.mo.wsp.EncryptionType;
import com.sap.aii.messaging.mo.wsp.Integrity;
import com.sap.aii.messaging.mo.wsp.KeystoreCertificate;
import com.sap.aii.messaging.mo.wsp.KeystoreKey;
import com.sap.aii.messaging.mo.wsp.MessageAge;
import com.sap.aii.messaging.mo.wsp.MessageParts;
import com.sap.aii.messaging.mo.wsp.Namespace;
import com.sap.aii.messaging.mo.wsp.SecurityHeader;
import com.sap.aii.messaging.mo.wsp.SecurityToken;
import com.sap.aii.messaging.mo.wsp.SubjectName;
import com.sap.aii.messaging.mo.wsp.TokenIssuer;
import com.sap.aii.messaging.mo.wsp.TokenType;
import com.sap.aii.messaging.mo.wsp.TrustedCAList;
import com.sap.aii.messaging.mo.wsp.URI;
import com.sap.aii.messaging.mo.wsp.WSSecurityVersion;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;
import java.io.Serializable;
import java.util.Vector;

/**
 * Holds the source PolicyObject and translates it into the messaging policy model. LOCATION and
 * CATEGORY are static, so Java serialization writes only the policyObject field.
 */
public class Policy implements Serializable {

	/** Location for Trace- and Logging-Purpose. */
	static final Location LOCATION = Location.getLocation( Policy.class );
	/** CATEGORY for Trace- and Logging-Purpose. */
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	/** Contains the &lt;PolicyObject&gt; the &lt;Policy&gt; is built from. */
	private PolicyObject policyObject = null;

	/**
	 * @return Returns null, if the attribute this.policyObject is null.
	 *         Returns the &lt;Policy&gt; with EncryptionType.Content, &lt;Confidentiality&gt; with 3DES CBC encryption algorithm and the &lt;KeystoreKey&gt; of the configured view and alias.
	 */
	private com.sap.aii.messaging.mo.wsp.Policy setPolicyVerifyEncryptionViewAliasBody_1() throws PolicyException {

		// Name used to prefix every log entry and exception message, so a failure can be traced to
		// the builder that raised it.
		String METHOD = "setPolicyVerifyEncryptionViewAliasBody_1()";


		// A missing PolicyObject is not treated as an error here; the caller receives null instead
		// of a PolicyException.
		if ( this.policyObject == null ) {

			// The severity check runs before infoT, so the message string and the argument array
			// are only built when info tracing is enabled.
			if ( ( (LogController) Policy.CATEGORY ).beInfo() ) {

				Policy.CATEGORY.infoT( Policy.LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[]{ } );
			}

			return null;
		} else {

			// This builder supports exactly one element, which carries the decryption key; for
			// example, two elements cause a PolicyException reporting "Policy-Element-Length: 2".
			PolicyElement aPolicyElements[] = this.policyObject.getPolicyElements();

			if ( aPolicyElements == null ) {

				throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Policy-Element[] == NULL." );
			} else  if ( aPolicyElements.length != 1 ) {

				throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Policy is not supported. Policy-Element-Length: " + new Integer( aPolicyElements.length ) );
			}

			KeystoreObject keyStoreObject = null;

			// Only a KeystoreObject, which names a view and alias, is accepted; an issuer/subject
			// specification such as KeystoreIssuerTokenObject is rejected here.
			if ( aPolicyElements[0].getCertificateKeySpecification() instanceof KeystoreObject ) {

				keyStoreObject = (KeystoreObject) aPolicyElements[0].getCertificateKeySpecification();
			} else {

				throw new PolicyException( "Method: " + METHOD + ". The result is NOT an instanceof " + KeystoreObject.class.getName() + ". Instead: " + aPolicyElements[0].getCertificateKeySpecification().getClass().getName() );
			}

			// View and alias together select the keystore entry placed into the KeystoreKey below;
			// each is mandatory.
			String keyStoreView = keyStoreObject.getView();

			if ( keyStoreView == null ) {

				throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The View == NULL." );
			}

			String keyStoreAlias = keyStoreObject.getAlias();

			if ( keyStoreAlias == null ) {

				throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Alias == NULL." );
			}

			// Version and namespace are read from the PolicyObject itself rather than from the
			// element; the namespace is copied onto the root policy.
			String WSSecurity_Version = this.policyObject.getWSSecurityVersion();

			if ( WSSecurity_Version == null ) {

				throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The WSSecurity-Version == NULL." );
			}

			String WSSE_Namespace = this.policyObject.getWSSENamespace();

			if ( WSSE_Namespace == null ) {

				throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The WSSE-Namespace == NULL." );
			}

			// Debug trace of all four validated inputs, built only when debug tracing is active
			// for this location.
			if ( ( (LogController) Policy.LOCATION ).beDebug() ) {

				Policy.LOCATION.debugT( Policy.CATEGORY, "Policy." + METHOD, "View: {0}, Alias: {1}, WSSecurity-Version: {2} and WSSE-Namespace: {3}.", new Object[]{ keyStoreView, keyStoreAlias, WSSecurity_Version, WSSE_Namespace } );
			}

			// Root of the result tree: Policy, then one All, which holds SecurityHeader,
			// WSSecurityVersion and Confidentiality.
			com.sap.aii.messaging.mo.wsp.Policy wsPolicy = new com.sap.aii.messaging.mo.wsp.Policy();
			  wsPolicy.setSAPNamespace( true );
				wsPolicy.setWSSENamespace( WSSE_Namespace );

			// Each child node is created and filled first, then attached to its parent; the
			// indentation mirrors the nesting of the tree.
			All wsAll = new All();
				SecurityHeader wsSecurityHeader = new SecurityHeader();
			    wsAll.setSecurityHeader( wsSecurityHeader );
				WSSecurityVersion wsWSSecurityVersion = new WSSecurityVersion();
					wsWSSecurityVersion.setVersion( WSSecurity_Version );
				wsAll.setWSSecurityVersion( wsWSSecurityVersion );

				Confidentiality wsConfidentiality = new Confidentiality();
					EncryptionType wsEncryptionType = new EncryptionType();
						// XML Encryption's Content type: the content of the protected element is
						// encrypted, and the element's own tag stays in clear.
						wsEncryptionType.setvalue( "http://www.w3.org/2001/04/xmlenc#Content" );
					wsConfidentiality.setEncryptionType( wsEncryptionType );
					Algorithm algEncryption = new Algorithm();
						algEncryption.setType( "wsse:AlgEncryption" );
						// Triple DES in CBC mode, identified by its XML Encryption algorithm URI.
						algEncryption.setURI( "http://www.w3.org/2001/04/xmlenc#tripledes-cbc" );
					wsConfidentiality.setAlgorithm( algEncryption );
					SecurityToken encryptionSecurityToken = new SecurityToken();
						TokenType wsTokenType = new TokenType();
							// The encryption token is declared as an X.509 version 3 certificate.
							wsTokenType.setvalue( "wsse:X509v3" );
						encryptionSecurityToken.setTokenType( wsTokenType );
						KeystoreKey wsKeyStoreKey = new KeystoreKey();
							// setKeystoreKeys takes a Vector; here it always holds exactly one
							// KeystoreKey built from the validated view and alias.
							Vector vKeyStoreKey = new Vector();
								wsKeyStoreKey.setView( keyStoreView );
								wsKeyStoreKey.setAlias( keyStoreAlias );
							vKeyStoreKey.add( wsKeyStoreKey );
						encryptionSecurityToken.setKeystoreKeys( vKeyStoreKey );
					wsConfidentiality.setSecurityToken( encryptionSecurityToken );
				wsAll.addConfidentiality( wsConfidentiality );

			// setAlls also takes a Vector, and it receives the single All assembled above.
			Vector vWsAll = new Vector();
				vWsAll.add( wsAll );
			wsPolicy.setAlls( vWsAll );

			return wsPolicy;
		}
	}

	/**
	 * Builds the &lt;Policy&gt; with a &lt;Confidentiality&gt; (3DES CBC, &lt;KeystoreKey&gt; of the encryption view and alias)
	 * and an &lt;Integrity&gt; whose &lt;SecurityToken&gt; is checked against the signature issuer, subject and the
	 * certificates of the signature view. If a WSU-Timestamp is configured, the &lt;MessageAge&gt; is set and the
	 * timestamp is signed together with the body part.
	 */
	private com.sap.aii.messaging.mo.wsp.Policy setPolicyVerifyEncryptionViewAliasBody_SignatureViewIssuerSubjectBody_1() throws PolicyException {

		String METHOD = "setPolicyVerifyEncryptionViewAliasBody_SignatureViewIssuerSubjectBody_1()";


		// Exactly two elements are required: index 0 is the signature element, which must hold a
		// KeystoreIssuerTokenObject, and index 1 is the encryption element, which must hold a
		// KeystoreObject. If the two are swapped, the instanceof checks below fail.
		PolicyElement aPolicyElements[] = this.policyObject.getPolicyElements();

		if ( aPolicyElements == null ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Policy-Element[] == NULL." );
		} else  if ( aPolicyElements.length != 2 ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Policy is not supported. Policy-Element-Length: " + new Integer( aPolicyElements.length ) );
		}

		// The signature element must list exactly one message part; that string becomes the URI of
		// the signed body part below.
		String aMessageParts_Signature[] = aPolicyElements[0].getMessagePartsArray();

		if ( aMessageParts_Signature == null ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Signature-Message-Part[] == NULL." );
		} else  if ( aMessageParts_Signature.length != 1 ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Policy is not supported. Message-Part-Length: " + new Integer( aMessageParts_Signature.length ) );
		}

		// The signature side uses issuer, subject and view rather than an alias, because it
		// describes which certificates are acceptable instead of pointing to a single key.
		KeystoreIssuerTokenObject keyStoreIssuerToken_Signature = null;

		if ( aPolicyElements[0].getCertificateKeySpecification() instanceof KeystoreIssuerTokenObject ) {

			keyStoreIssuerToken_Signature = (KeystoreIssuerTokenObject) aPolicyElements[0].getCertificateKeySpecification();
		} else {

			throw new PolicyException( "Method: " + METHOD + ". The result is NOT an instanceof " + KeystoreIssuerTokenObject.class.getName() + ". Instead: " + aPolicyElements[0].getCertificateKeySpecification().getClass().getName() );
		}

		// The view later feeds the TrustedCAList, the issuer feeds TokenIssuer, and the subject
		// feeds the SubjectName claim; all three are required.
		String view_Signature = keyStoreIssuerToken_Signature.getView();

		if ( view_Signature == null ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Signature-View == NULL." );
		}

		String issuer_Signature = keyStoreIssuerToken_Signature.getIssuer();

		if ( issuer_Signature == null ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Signature-Issuer == NULL." );
		}

		String subject_Signature = keyStoreIssuerToken_Signature.getSubject();

		if ( subject_Signature == null ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Signature-Subject == NULL." );
		}

		// A non-null array can still hold a null entry, so the single reference is checked on its
		// own.
		String bodyPart_Signature = aMessageParts_Signature[0];

		if ( bodyPart_Signature == null ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Signature-Body-Part-Reference == NULL." );
		}

		// The encryption element must also name exactly one message part; that reference is
		// checked for null and traced.
		String aMessageParts_Encryption[] = aPolicyElements[1].getMessagePartsArray();

		if ( aMessageParts_Encryption == null ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Encryption-Message-Part[] == NULL." );
		} else  if ( aMessageParts_Encryption.length != 1 ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Policy is not supported. Message-Part-Length: " + new Integer( aMessageParts_Encryption.length ) );
		}

		// Same KeystoreObject requirement as in the one-element builder, applied to element 1.
		KeystoreObject keyStoreObject_Encryption = null;

		if ( aPolicyElements[1].getCertificateKeySpecification() instanceof KeystoreObject ) {

			keyStoreObject_Encryption = (KeystoreObject) aPolicyElements[1].getCertificateKeySpecification();
		} else {

			throw new PolicyException( "Method: " + METHOD + ". The result is NOT an instanceof " + KeystoreObject.class.getName() + ". Instead: " + aPolicyElements[0].getCertificateKeySpecification().getClass().getName() );
		}

		String view_Encryption = keyStoreObject_Encryption.getView();

		if ( view_Encryption == null ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Encryption-View == NULL." );
		}

		String alias_Encryption = keyStoreObject_Encryption.getAlias();

		if ( alias_Encryption == null ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Encryption-Alias == NULL." );
		}

		String bodyPart_Encryption = aMessageParts_Encryption[0];

		if ( bodyPart_Encryption == null ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The Encryption-Body-Part-Reference == NULL." );
		}

		// Both values are taken from the PolicyObject, as in the one-element builder; the
		// namespace is also used below to bind the wsse prefix of the timestamp part.
		String WSSecurity_Version = this.policyObject.getWSSecurityVersion();

		if ( WSSecurity_Version == null ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The WSSecurity-Version == NULL." );
		}

		String WSSE_Namespace = this.policyObject.getWSSENamespace();

		if ( WSSE_Namespace == null ) {

			throw new PolicyException( "IllegalArgumentException in Method: " + METHOD + ". The WSSE-Namespace == NULL." );
		}

		// Debug trace of all eight validated inputs, written before any part of the tree is built.
		if ( ( (LogController) Policy.LOCATION ).beDebug() ) {

			Policy.LOCATION.debugT( Policy.CATEGORY, "Policy." + METHOD, "Signature-View: {0}, Signature-Issuer: {1}, Signature-Subject: {2}, Signature-Body-Part-Reference: {3}, Encryption-View: {4}, Encryption-Alias: {5}, WSSecurity-Version: {6} and WSSE-Namespace: {7}.", new Object[]{ view_Signature, issuer_Signature, subject_Signature, bodyPart_Signature, view_Encryption, alias_Encryption, WSSecurity_Version, WSSE_Namespace } );
		}

		// The root, All, SecurityHeader, version and Confidentiality are built exactly as in the
		// one-element builder, using the encryption view and alias.
		com.sap.aii.messaging.mo.wsp.Policy wsPolicy = new com.sap.aii.messaging.mo.wsp.Policy();
		  wsPolicy.setSAPNamespace( true );
			wsPolicy.setWSSENamespace( WSSE_Namespace );

		All wsAll = new All();
			SecurityHeader wsSecurityHeader = new SecurityHeader();
		    wsAll.setSecurityHeader( wsSecurityHeader );
			WSSecurityVersion wsWSSecurityVersion = new WSSecurityVersion();
				wsWSSecurityVersion.setVersion( WSSecurity_Version );
			wsAll.setWSSecurityVersion( wsWSSecurityVersion );

			Confidentiality wsConfidentiality = new Confidentiality();
				EncryptionType wsEncryptionType = new EncryptionType();
					wsEncryptionType.setvalue( "http://www.w3.org/2001/04/xmlenc#Content" );
				wsConfidentiality.setEncryptionType( wsEncryptionType );
				Algorithm algEncryption = new Algorithm();
					algEncryption.setType( "wsse:AlgEncryption" );
					algEncryption.setURI( "http://www.w3.org/2001/04/xmlenc#tripledes-cbc" );
				wsConfidentiality.setAlgorithm( algEncryption );
				SecurityToken encryptionSecurityToken = new SecurityToken();
					TokenType wsTokenType_Encryption = new TokenType();
						wsTokenType_Encryption.setvalue( "wsse:X509v3" );
					encryptionSecurityToken.setTokenType( wsTokenType_Encryption );
					KeystoreKey wsKeyStoreKey_Encryption = new KeystoreKey();
						Vector vKeyStoreKey_Encryption = new Vector();
							wsKeyStoreKey_Encryption.setView( view_Encryption );
							wsKeyStoreKey_Encryption.setAlias( alias_Encryption );
						vKeyStoreKey_Encryption.add( wsKeyStoreKey_Encryption );
					encryptionSecurityToken.setKeystoreKeys( vKeyStoreKey_Encryption );
				wsConfidentiality.setSecurityToken( encryptionSecurityToken );
			wsAll.addConfidentiality( wsConfidentiality );

			// When the timestamp flag is set, a MessageAge is added whose age is the configured
			// expiry time as a decimal string; for example, 300 becomes "300".
			if ( this.policyObject.getWSUTimestamp() ) {
				MessageAge timestampMessageAge = new MessageAge();
					timestampMessageAge.setAge( Integer.toString( this.policyObject.getWSUTimestampExpiresTime() ) );
				wsAll.setMessageAge( timestampMessageAge );
			}

			// Integrity describes the signature check: which certificate token is acceptable and
			// which message parts must be covered by the signature.
			Integrity signatureIntegrity = new Integrity();
				SecurityToken signatureSecurityToken = new SecurityToken();
					TokenType wsTokenType_Signature = new TokenType();
						wsTokenType_Signature.setvalue( "wsse:X509v3" );
					signatureSecurityToken.setTokenType( wsTokenType_Signature );
					// The issuer string goes into a single TokenIssuer, wrapped in a one-entry
					// Vector for setTokenIssuers.
					TokenIssuer signatureTokenIssuer = new TokenIssuer();
						Vector vSignatureTokenIssuer = new Vector();
							signatureTokenIssuer.setvalue( issuer_Signature );
						vSignatureTokenIssuer.add( signatureTokenIssuer );
					signatureSecurityToken.setTokenIssuers( vSignatureTokenIssuer );
					// The subject is held in a SubjectName inside one Claims object, and
					// setClaimss takes a Vector of Claims.
					Claims signatureClaims = new Claims();
						Vector vSignatureClaim = new Vector();
							SubjectName signatureSubject = new SubjectName();
								signatureSubject.setvalue( subject_Signature );
							signatureClaims.setSubjectName( signatureSubject );
						vSignatureClaim.add( signatureClaims );
					signatureSecurityToken.setClaimss( vSignatureClaim );
					// The trusted CA list points to the signature view; the alias is "*" rather
					// than a named entry.
					TrustedCAList signatureTrustedCAList = new TrustedCAList();
						Vector vSignatureKeyStoreCertificate = new Vector();
							KeystoreCertificate signatureKeyStoreCertificate = new KeystoreCertificate();
								signatureKeyStoreCertificate.setView( view_Signature );
								signatureKeyStoreCertificate.setAlias( "*" );
							vSignatureKeyStoreCertificate.add( signatureKeyStoreCertificate );
						signatureTrustedCAList.setKeystoreCertificates( vSignatureKeyStoreCertificate );
					Vector vSignatureTrustedCAList = new Vector();
					vSignatureTrustedCAList.add( signatureTrustedCAList );
					signatureSecurityToken.setTrustedCALists( vSignatureTrustedCAList );
				signatureIntegrity.setSecurityToken( signatureSecurityToken );
				// The order of parts is fixed: the body part is always first, and the timestamp
				// part is appended second only when the timestamp flag is set.
				Vector vSignatureMessageParts = new Vector();
					MessageParts bodyMessagePart_Signature = new MessageParts();
						// The part is addressed by a path expression; exclusive XML
						// canonicalization is declared for it, and the soap prefix is bound so the
						// path's soap: steps resolve.
						bodyMessagePart_Signature.setDialect( "http://security.sap.com/Path" );
						Algorithm algSignature_c14n = new Algorithm();
							algSignature_c14n.setType( "wsse:AlgCanonicalization" );
							algSignature_c14n.setURI( "http://www.w3.org/2001/10/xml-exc-c14n#" );
						Vector vSignatureAlgorithm = new Vector();
							vSignatureAlgorithm.add( algSignature_c14n );
						bodyMessagePart_Signature.setAlgorithms( vSignatureAlgorithm );
						Namespace namespace_Body_SOAP_Signature = new Namespace();
							namespace_Body_SOAP_Signature.setvalue( "soap=http://schemas.xmlsoap.org/soap/envelope/" );
						Vector vNamespace_Body_Signature = new Vector();
							vNamespace_Body_Signature.add( namespace_Body_SOAP_Signature );
						bodyMessagePart_Signature.setNamespaces( vNamespace_Body_Signature );
						URI bodyMessagePart_URI_Signature = new URI();
							bodyMessagePart_URI_Signature.setvalue( bodyPart_Signature );
						bodyMessagePart_Signature.setURI( bodyMessagePart_URI_Signature );
					vSignatureMessageParts.add( bodyMessagePart_Signature );
					// The same flag that added MessageAge above also decides whether the timestamp
					// header is among the signed parts.
					if ( this.policyObject.getWSUTimestamp() ) {
						MessageParts timestampMessagePart = new MessageParts();
							timestampMessagePart.setDialect( "http://security.sap.com/Path" );
							Algorithm algTimestamp_c14n = new Algorithm();
								algTimestamp_c14n.setType( "wsse:AlgCanonicalization" );
								algTimestamp_c14n.setURI( "http://www.w3.org/2001/10/xml-exc-c14n#" );
							Vector vTimestampAlgorithm = new Vector();
								vTimestampAlgorithm.add( algTimestamp_c14n );
							timestampMessagePart.setAlgorithms( vTimestampAlgorithm );
							// The timestamp path uses the soap, wsse and wsu prefixes, so all
							// three are declared on this part. The wsse prefix is bound to the
							// configured namespace, and the wsu prefix to the namespace that
							// MessageOperator.getWSUNamespace derives from it.
							Namespace namespace_Timestamp_SOAP = new Namespace();
								namespace_Timestamp_SOAP.setvalue( "soap=http://schemas.xmlsoap.org/soap/envelope/" );
							Namespace namespace_Timestamp_WSSE = new Namespace();
								namespace_Timestamp_WSSE.setvalue( "wsse=" + WSSE_Namespace );
							Namespace namespace_Timestamp_WSU = new Namespace();
								namespace_Timestamp_WSU.setvalue( "wsu=" + MessageOperator.getWSUNamespace( WSSE_Namespace ) );
							Vector vNamespace_Timestamp = new Vector();
								vNamespace_Timestamp.add( namespace_Timestamp_SOAP );
								vNamespace_Timestamp.add( namespace_Timestamp_WSSE );
								vNamespace_Timestamp.add( namespace_Timestamp_WSU );
							timestampMessagePart.setNamespaces( vNamespace_Timestamp );
							URI timestampMessagePart_URI = new URI();
								// Fixed path to the Timestamp element inside the Security header;
								// unlike the body part, it does not come from the PolicyObject.
								timestampMessagePart_URI.setvalue( "/soap:Envelope/soap:Header/wsse:Security/wsu:Timestamp" );
							timestampMessagePart.setURI( timestampMessagePart_URI );
						vSignatureMessageParts.add( timestampMessagePart );
					}
				// setMessagePartss receives the one- or two-entry Vector built above.
				signatureIntegrity.setMessagePartss( vSignatureMessageParts );
			wsAll.addIntegrity( signatureIntegrity );

		// As in the one-element builder, the policy holds a single All containing every assertion.
		Vector vWsAll = new Vector();
			vWsAll.add( wsAll );
		wsPolicy.setAlls( vWsAll );

		return wsPolicy;
	}

}
