/*
 * String constants for a message-security policy layer: policy type names for outbound "apply" and
 * inbound "verify" steps over WSSE and S/MIME, plus namespace URIs, algorithm URIs, XPath
 * expressions and attribute key names. Fields of an interface are implicitly public, static and
 * final, so any class that implements it can use the names unqualified. Every value is a
 * compile-time constant, so Java copies it into the classes that use it; a changed value is only
 * seen by those classes once they are recompiled.
 */
package com.sap.aii.security.lib.policy;

// =====================================================================================================================
/**
* This interface provides PolicyObject-Types.
*/
public interface PolicyConstants {
	// Start-XML-Document
	public static final String START_XML_DOCUMENT							=	"<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	// PolicyObject-Types (WSSE Outbound).
	public static final String POLICY_TYPE_APPLY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_KEY	= "applySignatureHeaderAndManifestWithSameKey";
	/**
	 * Each WSSE policy type here has a twin whose value adds the suffix Response, so a request and
	 * a response variant of the same step are told apart by string alone.
	 */
	public static final String POLICY_TYPE_WSSE_APPLY_NONE_BODY							= "SecurityProfileWSSEApplyNoneBody";
	public static final String POLICY_TYPE_WSSE_APPLY_NONE_BODY_RESPONSE					= "SecurityProfileWSSEApplyNoneBodyResponse";
	public static final String POLICY_TYPE_WSSE_APPLY_SIGNATURE_BODY						= "SecurityProfileWSSEApplySignatureBody";
	public static final String POLICY_TYPE_WSSE_APPLY_SIGNATURE_BODY_RESPONSE				= "SecurityProfileWSSEApplySignatureBodyResponse";
	public static final String POLICY_TYPE_WSSE_APPLY_ENCRYPTION_BODY						= "SecurityProfileWSSEApplyEncryptionBody";
	public static final String POLICY_TYPE_WSSE_APPLY_ENCRYPTION_BODY_RESPONSE				= "SecurityProfileWSSEApplyEncryptionBodyResponse";
	/**
	 * The value lists signature before encryption; its inbound counterpart below lists decryption
	 * before signature verification, the same two steps in reverse order.
	 */
	public static final String POLICY_TYPE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY	= "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody";
	public static final String POLICY_TYPE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE	= "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse";
	// File-Policy-Types (WSSE).
	public static final String POLICY_TYPE_APPLY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_KEY_FILE		= "applySignatureHeaderAndManifestWithSameKeyFile";
	/**
	 * Values are the identifiers themselves, spelling included, so editing the text yields a
	 * different policy type rather than a renamed constant.
	 */
	public static final String POLICY_TYPE_APPLY_SIGNATURE_HEADER_AND_MANIFEST_WITH_DIFFEREND_KEYS_FILE= "applySignatureHeaderAndManifestWithDifferendKeysFile";
	public static final String POLICY_TYPE_APPLY_ENCRYPTION_PAYLOADS_WITH_SAME_CERTIFICATE				= "applyEncryptionPayloadsWithSameCertificate";
	/**
	 * The combined type joins the signature value and the encryption part with an underscore; the
	 * inbound counterpart below is built the same way.
	 */
	public static final String POLICY_TYPE_APPLY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_KEY_ENCRYPTION_PAYLOADS_WITH_SAME_CERTIFICATE	= "applySignatureHeaderAndManifestWithSameKey_EncryptionPayloadsWithSameCertificate";
	// SMIME-Policy-Types (Outbound).
	public static final String POLICY_TYPE_APPLY_SMIME_SIGNED_DATA							= "applySignedData";
	/**
	 * The S/MIME types come as single steps and as both orders of signing and enveloping, mirrored
	 * by the verify group further down.
	 */
	public static final String POLICY_TYPE_APPLY_SMIME_ENVELOPED_DATA						= "applyEnvelopedData";
	public static final String POLICY_TYPE_APPLY_SMIME_SIGNED_DATA_THEN_ENVELOPED_DATA		= "applySignedDataThenEnvelopedData";
	public static final String POLICY_TYPE_APPLY_SMIME_ENVELOPED_DATA_THEN_SIGNED_DATA		= "applyEnvelopedDataThenSignedData";
	// CERTIFICATE.
	public static final String POLICY_TYPE_CERTIFICATE_KEY									= "CertificateKey";
	// PolicyObject-Types (WSSE Inbound).
	public static final String POLICY_TYPE_VERIFY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_CERTIFICATE	= "verifySignatureHeaderAndManifestWithSameCertificate";
	/**
	 * The inbound group repeats the outbound one with Verify in place of Apply, each again paired
	 * with a Response twin.
	 */
	public static final String POLICY_TYPE_WSSE_VERIFY_NONE_BODY							= "SecurityProfileWSSEVerifyNoneBody";
	public static final String POLICY_TYPE_WSSE_VERIFY_NONE_BODY_RESPONSE					= "SecurityProfileWSSEVerifyNoneBodyResponse";
	public static final String POLICY_TYPE_WSSE_VERIFY_SIGNATURE_BODY						= "SecurityProfileWSSEVerifySignatureBody";
	public static final String POLICY_TYPE_WSSE_VERIFY_SIGNATURE_BODY_RESPONSE				= "SecurityProfileWSSEVerifySignatureBodyResponse";
	public static final String POLICY_TYPE_WSSE_VERIFY_ENCRYPTION_BODY						= "SecurityProfileWSSEVerifyEncryptionBody";
	public static final String POLICY_TYPE_WSSE_VERIFY_ENCRYPTION_BODY_RESPONSE				= "SecurityProfileWSSEVerifyEncryptionBodyResponse";
	public static final String POLICY_TYPE_WSSE_VERIFY_ENCRYPTION_BODY_THEN_SIGNATURE_BODY	= "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody";
	public static final String POLICY_TYPE_WSSE_VERIFY_ENCRYPTION_BODY_THEN_SIGNATURE_BODY_RESPONSE	= "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse";
	// File-Policy-Types (WSSE).
	public static final String POLICY_TYPE_VERIFY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_CERTIFICATE_FILE			= "verifySignatureHeaderAndManifestWithSameCertificateFile";
	/**
	 * The value text follows the constant name, including its spelling, and ends in Certificate
	 * where the name ends in CERTIFICATES.
	 */
	public static final String POLICY_TYPE_VERIFY_SIGNATURE_HEADER_AND_MANIFEST_WITH_DIFFEREND_CERTIFICATES_FILE	= "verifySignatureHeaderAndManifestWithDifferendCertificateFile";
	public static final String POLICY_TYPE_VERIFY_ENCRYPTION_PAYLOADS_WITH_SAME_KEY											= "verifyEncryptionPayloadsWithSameKey";
	public static final String POLICY_TYPE_VERIFY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_CERTIFICATE_ENCRYPTION_PAYLOADS_WITH_SAME_KEY		= "verifySignatureHeaderAndManifestWithSameCertificate_EncryptionPayloadsWithSameKey";
	// SMIME-Policy-Types (Inbound).
	public static final String POLICY_TYPE_VERIFY_SMIME_SIGNED_DATA							= "verifySignedData";
	public static final String POLICY_TYPE_VERIFY_SMIME_ENVELOPED_DATA						= "verifyEnvelopedData";
	public static final String POLICY_TYPE_VERIFY_SMIME_SIGNED_DATA_THEN_ENVELOPED_DATA		= "verifySignedDataThenEnvelopedData";
	public static final String POLICY_TYPE_VERIFY_SMIME_ENVELOPED_DATA_THEN_SIGNED_DATA		= "verifyEnvelopedDataThenSignedData";
	// WSSE-Types/-Namespaces.
	// WSU-Timestamp.
	public static final String WSU_TIMESTAMP_VALUE_TYPE										=	"xsd:dateTime";
	
	
	/**
	 * These values are qualified names with the wsse prefix, so they only resolve in XML where
	 * that prefix is bound to a WSSE namespace such as one of the NS_WSSE constants below.
	 */
	public static final String WSSE_ALG_CANONICALIZATION_TYPE								=	"wsse:AlgCanonicalization";
	public static final String WSSE_ALG_ENCRYPTION_TYPE										=	"wsse:AlgEncryption";
	/**
	 * Both flags are held as strings, "1" and "true", which are each a valid lexical form of an
	 * XML Schema boolean.
	 */
	public static final String MUST_UNDERSTAND												=	"1";
	public static final String MUST_MANIFEST_ENCRYPTION										=	"true";
	// Encryption.
	public static final String TOKEN_TYPE													=	"wsse:X509v3";
	/**
	 * This is the XML Encryption type URI for encrypting an element's content rather than the
	 * whole element; it is NS_XENC followed by Content.
	 */
	public static final String ENCRYPTION_TYPE												=	"http://www.w3.org/2001/04/xmlenc#Content";
	// WSSE-Value-/Encoding-Types.
	public static final String WSSE_VALUE_TYPE_FINAL										=	"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";
	/**
	 * Each short form here is the fragment after '#' in the matching _FINAL URI: X509v3 ends
	 * WSSE_VALUE_TYPE_FINAL, X509SubjectKeyIdentifier ends its _FINAL twin and Base64Binary ends
	 * WSSE_ENCODING_TYPE_FINAL.
	 */
	public static final String WSSE_VALUE_TYPE_X509V3										=	"X509v3";
	public static final String WSSE_VALUE_TYPE_X509_SUBJECT_KEY_IDENTIFIER					=	"X509SubjectKeyIdentifier";
	public static final String WSSE_VALUE_TYPE_X509_SUBJECT_KEY_IDENTIFIER_FINAL			=	"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#X509SubjectKeyIdentifier";
	public static final String WSSE_ENCODING_TYPE_FINAL										=	"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";
	public static final String WSSE_ENCODING_TYPE											=	"Base64Binary";
	// Wrapper.
	public static final String ID_HEADER													=	"mainHeader";
	public static final String ID_BODY														=	"body";
	// XPATH.
	public static final String XPATH_WSU_TIMESTAMP											=	"/soap:Envelope/soap:Header/wsse:Security/wsu:Timestamp";
	/**
	 * These paths use namespace prefixes, so an XPath evaluator needs each prefix bound, soap to
	 * NS_SOAP for example, or they match nothing; XPATH_MANIFEST lies under XPATH_BODY, so a
	 * selection of the body also covers the manifest.
	 */
	public static final String XPATH_HEADER													=	"/soap:Envelope/soap:Header/sap:Main";
	public static final String XPATH_MANIFEST												=	"/soap:Envelope/soap:Body/sap:Manifest";
	public static final String XPATH_BODY													=	"/soap:Envelope/soap:Body";
	// Attributes.
	// Signing.
	public static final String VIEW_1														=	"VIEW_1";
	/**
	 * Each value equals its constant's name, and the _1 and _2 suffixes give two parallel sets,
	 * VIEW_1 with ALIAS_1 and VIEW_2 with ALIAS_2.
	 */
	public static final String ALIAS_1														=	"ALIAS_1";
	public static final String VIEW_2														=	"VIEW_2";
	public static final String ALIAS_2														=	"ALIAS_2";
	// Verifying.
	public static final String TOKEN_ISSUER_1												=	"TOKEN_ISSUER_1";
	/**
	 * The verifying side pairs issuer and subject name the same way, one pair per suffix.
	 */
	public static final String SUBJECT_NAME_1												=	"SUBJECT_NAME_1";
	public static final String TOKEN_ISSUER_2												=	"TOKEN_ISSUER_2";
	public static final String SUBJECT_NAME_2												=	"SUBJECT_NAME_2";


	
	/**
	 * File and password keys follow the same _1 and _2 numbering.
	 */
	public static final String FILE_1														=	"FILE_1";
	public static final String PASSWORD_1													=	"PASSWORD_1";
	public static final String FILE_2														=	"FILE_2";
	public static final String PASSWORD_2													=	"PASSWORD_2";
	public static final String WEB_SERVICE_SECURITY_SOAP_MESSAGE_SECURITY_2002_07			=	"WS Security 2002 07";
	// Namespaces.
	public static final String NS_WSP														=	"http://schemas.xmlsoap.org/ws/2002/xx/policy";
	/**
	 * Both namespaces end in '#', and several URIs below are built on them, for example
	 * ALG_ENCRYPTION_URI_TRIPLEDES is NS_XENC followed by tripledes-cbc.
	 */
	public static final String NS_DS														=	"http://www.w3.org/2000/09/xmldsig#";
	public static final String NS_XENC														=	"http://www.w3.org/2001/04/xmlenc#";
	// WSU-Namespaces; Official Final Standard is at bottom.
	public static final String NS_WSU_OLD													=	"http://schemas.xmlsoap.org/ws/2002/07/utility";
	public static final String NS_WSU														=	"http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
	public static final String NS_WSU_FINAL													=	"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
	// WSSE-Namespaces; Official Final Standard is at bottom.
	public static final String NS_WSSE_OLD													=	"http://schemas.xmlsoap.org/ws/2002/07/secext";
	/**
	 * As with WSU, each WSSE variant is a separate namespace and an element in one does not match
	 * a lookup in another.
	 */
	public static final String NS_WSSE														=	"http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	public static final String NS_WSSE_FINAL												=	"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";	
	// SAP-Namespaces.
	public static final String NS_SAP_WSSEC													=	"http://sap.com/wssec";
	public static final String NS_SAP_XI30													=	"http://sap.com/xi/XI/Message/30";
	// SOAP-Namespaces.
	public static final String NS_SOAP														=	"http://schemas.xmlsoap.org/soap/envelope/";
	// Dialects.
	public static final String DIALECT_XPATH												=	"http://security.sap.com/Path";
	/**
	 * The three dialect URIs share one base and differ only in the last path segment: Path, ID or
	 * AttachmentID.
	 */
	public static final String DIALECT_ID													=	"http://security.sap.com/ID";
	public static final String DIALECT_ATTACHMENT_ID										=	"http://security.sap.com/AttachmentID";
	// Algorithm-URI.
	public static final String ALG_CANONICALIZATION_URI										=	"http://www.w3.org/2001/10/xml-exc-c14n#";
	/**
	 * TripleDES and both AES URIs name CBC-mode ciphers from XML Encryption; the AES ones differ
	 * only in key size, 128 against 256 bits.
	 */
	public static final String ALG_ENCRYPTION_URI_TRIPLEDES									=	"http://www.w3.org/2001/04/xmlenc#tripledes-cbc";
	// AES URI.
	public static final String ALG_ENCRYPTION_URI_AES_128									=	"http://www.w3.org/2001/04/xmlenc#aes128-cbc";
	public static final String ALG_ENCRYPTION_URI_AES_256									=	"http://www.w3.org/2001/04/xmlenc#aes256-cbc";
	/**
	 * Unlike ALG_CANONICALIZATION_URI, which names exclusive XML canonicalization, this transform
	 * URI is not built on a W3C base.
	 */
	public static final String MIME_CANONICALIZATION_URI									=	"http://sap.com/exchange/2003/07/XLinkDigestTransform";
}
// =====================================================================================================================
