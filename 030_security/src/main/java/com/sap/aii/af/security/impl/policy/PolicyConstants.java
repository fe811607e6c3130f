/*
 * Holds string constants shared by the policy code: names of apply and verify policy types,
 * WS-Security token, value and encoding types, XPath locations in a SOAP envelope, namespace URIs,
 * proprietary payload-protection dialect URIs and XML algorithm URIs. It is an interface made only
 * of static final String fields, so it has no state and no methods, and classes either implement
 * it or refer to the fields by name. Compile-time constants like these are copied into the classes
 * that use them, so changing a value means recompiling those classes too.
 */
package com.sap.aii.af.security.impl.policy;

public interface PolicyConstants {

    // Common-
    public static final String START_XML_DOCUMENT = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    // Policy-Types-
    public static final String POLICY_TYPE_APPLY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_KEY = "applySignatureHeaderAndManifestWithSameKey";
    /**
     * Each WSSE apply type comes in a request form and a Response form that differ only by that
     * suffix, for example SecurityProfileWSSEApplySignatureBody and
     * SecurityProfileWSSEApplySignatureBodyResponse.
     */
    public static final String POLICY_TYPE_WSSE_APPLY_NONE_BODY = "SecurityProfileWSSEApplyNoneBody";
    public static final String POLICY_TYPE_WSSE_APPLY_NONE_BODY_RESPONSE = "SecurityProfileWSSEApplyNoneBodyResponse";
    public static final String POLICY_TYPE_WSSE_APPLY_SIGNATURE_BODY = "SecurityProfileWSSEApplySignatureBody";
    public static final String POLICY_TYPE_WSSE_APPLY_SIGNATURE_BODY_RESPONSE = "SecurityProfileWSSEApplySignatureBodyResponse";
    public static final String POLICY_TYPE_WSSE_APPLY_ENCRYPTION_BODY = "SecurityProfileWSSEApplyEncryptionBody";
    public static final String POLICY_TYPE_WSSE_APPLY_ENCRYPTION_BODY_RESPONSE = "SecurityProfileWSSEApplyEncryptionBodyResponse";
    /**
     * The combined apply type names signing first and encryption second; its verify counterpart,
     * POLICY_TYPE_WSSE_VERIFY_ENCRYPTION_BODY_THEN_SIGNATURE_BODY, names the same two steps in
     * reverse order.
     */
    public static final String POLICY_TYPE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY = "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody";
    public static final String POLICY_TYPE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE = "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse";
    /**
     * File variants append File to the base value, so applySignatureHeaderAndManifestWithSameKey
     * becomes applySignatureHeaderAndManifestWithSameKeyFile.
     */
    public static final String POLICY_TYPE_APPLY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_KEY_FILE = "applySignatureHeaderAndManifestWithSameKeyFile";

    public static final String POLICY_TYPE_APPLY_SIGNATURE_HEADER_AND_MANIFEST_WITH_DIFFEREND_KEYS_FILE = "applySignatureHeaderAndManifestWithDifferendKeysFile";
    /**
     * On the apply side signatures pair with a key and encryption with a certificate; the verify
     * values swap this, checking signatures with a certificate and encryption with a key.
     */
    public static final String POLICY_TYPE_APPLY_ENCRYPTION_PAYLOADS_WITH_SAME_CERTIFICATE = "applyEncryptionPayloadsWithSameCertificate";
    /**
     * The combined value joins the signature value and the encryption value, less its apply
     * prefix, with an underscore.
     */
    public static final String POLICY_TYPE_APPLY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_KEY_ENCRYPTION_PAYLOADS_WITH_SAME_CERTIFICATE = "applySignatureHeaderAndManifestWithSameKey_EncryptionPayloadsWithSameCertificate";

    /**
     * The S/MIME values leave SMIME out of the string, so POLICY_TYPE_APPLY_SMIME_SIGNED_DATA
     * holds applySignedData; both orders of signing and enveloping exist for apply and for verify.
     */
    public static final String POLICY_TYPE_APPLY_SMIME_SIGNED_DATA = "applySignedData";
    public static final String POLICY_TYPE_APPLY_SMIME_ENVELOPED_DATA = "applyEnvelopedData";
    public static final String POLICY_TYPE_APPLY_SMIME_SIGNED_DATA_THEN_ENVELOPED_DATA = "applySignedDataThenEnvelopedData";
    public static final String POLICY_TYPE_APPLY_SMIME_ENVELOPED_DATA_THEN_SIGNED_DATA = "applyEnvelopedDataThenSignedData";

    public static final String POLICY_TYPE_CERTIFICATE_KEY = "CertificateKey";

    public static final String POLICY_TYPE_VERIFY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_CERTIFICATE = "verifySignatureHeaderAndManifestWithSameCertificate";
    public static final String POLICY_TYPE_WSSE_VERIFY_NONE_BODY = "SecurityProfileWSSEVerifyNoneBody";
    public static final String POLICY_TYPE_WSSE_VERIFY_NONE_BODY_RESPONSE = "SecurityProfileWSSEVerifyNoneBodyResponse";
    public static final String POLICY_TYPE_WSSE_VERIFY_SIGNATURE_BODY = "SecurityProfileWSSEVerifySignatureBody";
    public static final String POLICY_TYPE_WSSE_VERIFY_SIGNATURE_BODY_RESPONSE = "SecurityProfileWSSEVerifySignatureBodyResponse";
    public static final String POLICY_TYPE_WSSE_VERIFY_ENCRYPTION_BODY = "SecurityProfileWSSEVerifyEncryptionBody";
    public static final String POLICY_TYPE_WSSE_VERIFY_ENCRYPTION_BODY_RESPONSE = "SecurityProfileWSSEVerifyEncryptionBodyResponse";
    public static final String POLICY_TYPE_WSSE_VERIFY_ENCRYPTION_BODY_THEN_SIGNATURE_BODY = "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody";
    public static final String POLICY_TYPE_WSSE_VERIFY_ENCRYPTION_BODY_THEN_SIGNATURE_BODY_RESPONSE = "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse";

    public static final String POLICY_TYPE_VERIFY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_CERTIFICATE_FILE = "verifySignatureHeaderAndManifestWithSameCertificateFile";

    public static final String POLICY_TYPE_VERIFY_SIGNATURE_HEADER_AND_MANIFEST_WITH_DIFFEREND_CERTIFICATES_FILE = "verifySignatureHeaderAndManifestWithDifferendCertificateFile";

    public static final String POLICY_TYPE_VERIFY_ENCRYPTION_PAYLOADS_WITH_SAME_KEY = "verifyEncryptionPayloadsWithSameKey";

    public static final String POLICY_TYPE_VERIFY_SIGNATURE_HEADER_AND_MANIFEST_WITH_SAME_CERTIFICATE_ENCRYPTION_PAYLOADS_WITH_SAME_KEY = "verifySignatureHeaderAndManifestWithSameCertificate_EncryptionPayloadsWithSameKey";

    public static final String POLICY_TYPE_VERIFY_SMIME_SIGNED_DATA = "verifySignedData";
    public static final String POLICY_TYPE_VERIFY_SMIME_ENVELOPED_DATA = "verifyEnvelopedData";
    public static final String POLICY_TYPE_VERIFY_SMIME_SIGNED_DATA_THEN_ENVELOPED_DATA = "verifySignedDataThenEnvelopedData";
    public static final String POLICY_TYPE_VERIFY_SMIME_ENVELOPED_DATA_THEN_SIGNED_DATA = "verifyEnvelopedDataThenSignedData";

    // WSSE-Elements-/Attributes-Policy-
    public static final String WSU_TIMESTAMP_VALUE_TYPE = "xsd:dateTime";
    /**
     * These values carry the wsse: prefix inside the string, so they are qualified names whose
     * prefix must be declared in the XML they end up in.
     */
    public static final String WSSE_ALG_CANONICALIZATION_TYPE = "wsse:AlgCanonicalization";
    public static final String WSSE_ALG_ENCRYPTION_TYPE = "wsse:AlgEncryption";
    /**
     * In SOAP 1.1 the mustUnderstand attribute takes 1 for true.
     */
    public static final String MUST_UNDERSTAND = "1";
    /**
     * Kept as the text true rather than a boolean, so it can be written straight into XML.
     */
    public static final String MUST_MANIFEST_ENCRYPTION = "true";
    public static final String TOKEN_TYPE = "wsse:X509v3";
    /**
     * The XML Encryption Content type encrypts only the children of the target element, leaving
     * its start and end tags readable.
     */
    public static final String ENCRYPTION_TYPE = "http://www.w3.org/2001/04/xmlenc#Content";
    /**
     * The _FINAL constants hold full URIs and the short ones hold only the part after the hash,
     * for example X509v3 at the end of WSSE_VALUE_TYPE_FINAL.
     */
    public static final String WSSE_VALUE_TYPE_FINAL = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";
    public static final String WSSE_VALUE_TYPE_X509V3 = "X509v3";
    public static final String WSSE_VALUE_TYPE_X509_SUBJECT_KEY_IDENTIFIER = "X509SubjectKeyIdentifier";
    public static final String WSSE_VALUE_TYPE_X509_SUBJECT_KEY_IDENTIFIER_FINAL = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#X509SubjectKeyIdentifier";
    /**
     * Likewise Base64Binary in WSSE_ENCODING_TYPE is the fragment that ends
     * WSSE_ENCODING_TYPE_FINAL.
     */
    public static final String WSSE_ENCODING_TYPE_FINAL = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";
    public static final String WSSE_ENCODING_TYPE = "Base64Binary";
    public static final String ID_HEADER = "mainHeader";
    public static final String ID_BODY = "body";
    /**
     * The paths are absolute from the document root, and their soap, wsse, wsu and sap prefixes
     * have no binding here, so whatever evaluates them must map each prefix to a namespace.
     */
    public static final String XPATH_WSU_TIMESTAMP = "/soap:Envelope/soap:Header/wsse:Security/wsu:Timestamp";
    public static final String XPATH_HEADER = "/soap:Envelope/soap:Header/sap:Main";
    public static final String XPATH_MANIFEST = "/soap:Envelope/soap:Body/sap:Manifest";
    /**
     * XPATH_MANIFEST is this path with /sap:Manifest appended, so the manifest sits as a child of
     * the body.
     */
    public static final String XPATH_BODY = "/soap:Envelope/soap:Body";

    // Add-ons-
    public static final String VIEW_1 = "VIEW_1";
    /**
     * Each add-on value equals its own constant name; the entries ending in 1 and 2 form two
     * parallel sets of view, alias, token issuer, subject name, file and password.
     */
    public static final String ALIAS_1 = "ALIAS_1";
    public static final String VIEW_2 = "VIEW_2";
    public static final String ALIAS_2 = "ALIAS_2";
    public static final String TOKEN_ISSUER_1 = "TOKEN_ISSUER_1";
    public static final String SUBJECT_NAME_1 = "SUBJECT_NAME_1";
    public static final String TOKEN_ISSUER_2 = "TOKEN_ISSUER_2";
    public static final String SUBJECT_NAME_2 = "SUBJECT_NAME_2";
    public static final String FILE_1 = "FILE_1";
    public static final String PASSWORD_1 = "PASSWORD_1";
    public static final String FILE_2 = "FILE_2";
    public static final String PASSWORD_2 = "PASSWORD_2";

    /**
     * A plain label with spaces, not a namespace or URI.
     */
    public static final String WEB_SERVICE_SECURITY_SOAP_MESSAGE_SECURITY_2002_07 = "WS Security 2002 07";

    // Namespaces-
    public static final String NS_WSP = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
    public static final String NS_DS = "http://www.w3.org/2000/09/xmldsig#";
    public static final String NS_XENC = "http://www.w3.org/2001/04/xmlenc#";
    public static final String NS_WSU_OLD = "http://schemas.xmlsoap.org/ws/2002/07/utility";
    public static final String NS_WSU = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    public static final String NS_WSU_FINAL = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    public static final String NS_WSSE_OLD = "http://schemas.xmlsoap.org/ws/2002/07/secext";
    public static final String NS_WSSE = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    public static final String NS_WSSE_FINAL = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    /**
     * These two namespaces belong to the platform's own message formats, not to a public standard.
     */
    public static final String NS_SAP_WSSEC = "http://sap.com/wssec";
    public static final String NS_SAP_XI30 = "http://sap.com/xi/XI/Message/30";
    /**
     * NS_SOAP is the SOAP 1.1 envelope namespace that the soap prefix in the XPath constants
     * refers to.
     */
    public static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    // SAP-proprietary Dialects for Payload-Protection-
    public static final String DIALECT_XPATH = "http://security.sap.com/Path";
    /**
     * The three dialect URIs differ only in their last segment, Path, ID or AttachmentID.
     */
    public static final String DIALECT_ID = "http://security.sap.com/ID";
    public static final String DIALECT_ATTACHMENT_ID = "http://security.sap.com/AttachmentID";

    // Algorithm-URIs-
    public static final String ALG_CANONICALIZATION_URI = "http://www.w3.org/2001/10/xml-exc-c14n#";
    /**
     * The encryption URIs are XML Encryption block ciphers in CBC mode: triple DES, AES with a
     * 128-bit key and AES with a 256-bit key.
     */
    public static final String ALG_ENCRYPTION_URI_TRIPLEDES = "http://www.w3.org/2001/04/xmlenc#tripledes-cbc";
    public static final String ALG_ENCRYPTION_URI_AES_128 = "http://www.w3.org/2001/04/xmlenc#aes128-cbc";
    public static final String ALG_ENCRYPTION_URI_AES_256 = "http://www.w3.org/2001/04/xmlenc#aes256-cbc";

    // MIME-Canonicalization-Algorithm
    public static final String MIME_CANONICALIZATION_URI = "http://sap.com/exchange/2003/07/XLinkDigestTransform";
}
