/*
 * Gathers the fixed strings for the serialized security objects: one XML declaration, two
 * namespace URI and prefix pairs, and names grouped by object (AdapterData envelope, Adapter, RNIF
 * properties, CertificateBinding and Keystore data). Nothing here runs; the constants are only
 * read by other classes. Fields of an interface are implicitly public, static and final, so the
 * repeated modifiers change nothing.
 */
package com.sap.aii.af.security.impl.xml;

/**
 * <p>Title: XMLConstants</p>
 * Constants used in the parsing of the XML Document
 */

public interface XMLConstants {
	/**
	 * Uses double quotes and a fixed utf-8 encoding, unlike StreamXMLWriter.open, which writes
	 * single quotes and the encoding passed by its caller.
	 */
	public static final String START_XML_DOCUMENT = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	/**
	 * Each namespace URI constant is paired with the _PREFIX constant below it.
	 */
	public static final String NS_MLS_XI30 = "http://sap.com/xi/XI/Message/30/mls";
	public static final String NS_MLS_XI30_PREFIX = "mls";
	
    public static final String NS_RNIF30 = "http://sap.com/xi/XI/Message/30/rnif"; 
    public static final String NS_RNIF30_PREFIX = "rnif";

/* AdapterData Object */
	
	public static final String ENVELOPE = "Envelope";
	/**
	 * VERSION is a name, while VERSION_NR_1 and VERSION_NR_2 are its two possible values as
	 * written here, not names.
	 */
	public static final String VERSION = "Version";
	public static final String VERSION_NR_1 = "1.0";
	public static final String VERSION_NR_2 = "2.0";
	public static final String MESSAGE_ID = "MessageID";
	public static final String PERSIST_UNTIL = "PersistUntil";

/* Adapter Object */	

	public static final String ADAPTER = "Adapter";
	public static final String ADAPTER_TYPE = "AdapterType";
	public static final String ADAPTER_SWCV = "AdapterSWCV";
	public static final String ADAPTER_NAMESPACE = "AdapterNamespace";
	public static final String ADAPTER_DIRECTION = "AdapterDirection";
	/**
	 * The two direction values are upper case, unlike the mixed-case names around them, so they
	 * must be written exactly as shown.
	 */
	public static final String ADAPTER_DIRECTION_INBOUND = "INBOUND";
	public static final String ADAPTER_DIRECTION_OUTBOUND = "OUTBOUND";
	public static final String WSSE_SECURITY = "WSSESecurity";
	public static final String SIGNATURE_METHOD = "SignatureMethod";
	public static final String DIGEST_METHOD = "DigestMethod";
	public static final String REFERENCE = "Reference";

/* RNIF Properties Object */

	public static final String RNIF = "RNIF";
	/**
	 * Names in this group mix three spellings (capitalized words, a lower-case leading word, and
	 * upper case with underscores), so always use the constant and not a retyped string.
	 */
	public static final String RNIF_CHANNEL = "Channel";
	public static final String RNIF_FROMPARTYSCHEMA = "FromPartySchema";
	public static final String RNIF_TOPARTYSCHEMA = "ToPartySchema";
	public static final String RNIF_ISNONREPUDIATIONREQUIRED = "isNonRepudiationRequired";
	public static final String RNIF_ISNONREPUDIATIONRECEIPTREQUIRED = "isNonRepudiationReceiptRequired";
	public static final String RNIF_CONTENTENCRYPTIONLEVEL = "ContentEncryptionLevel";
	public static final String RNIF_CERTIFICATECHAININGTYPE = "CetificateChainingType";
	public static final String RNIF_XI_ENCRYPTION_ALGORITHM = "XI_ENCRYPTION_ALGORITHM";
	public static final String RNIF_XI_DIGEST_ALGORITHM = "XI_DIGEST_ALGORITHM";
	public static final String RNIF_PARTNER_DIGEST_ALGORITHM = "PARTNER_DIGEST_ALGORITHM";
	public static final String RNIF_IS_SIGNATURE_REQUIRED = "IS_SIGNATURE_REQUIRED";
	public static final String RNIF_TRUST_MODEL = "TRUST_MODEL";
	public static final String RNIF_PARTNER_SIGNATURE_CERTIFICATE_SUBJECT = "PARTNER_SIGNATURE_CERTIFICATE_SUBJECT";
	public static final String RNIF_PARTNER_SIGNATURE_CERTIFICATE_ISSUER = "RNIF_PARTNER_SIGNATURE_CERTIFICATE_ISSUER";

/* CertificateBinding Object */ 	
	
	public static final String CERTIFICATE_BINDING = "CertificateBinding";
	public static final String POLICY = "Policy";
	public static final String POLICY_TYPE = "PolicyType";
	public static final String POLICY_MESSAGE_PART = "MessagePart";
	public static final String POLICY_VIEW_ALIAS = "PolicyViewAlias";
	/**
	 * Each _ISSUER_TOKEN constant is the counterpart of the constant just above it, and its value
	 * ends in SubjectIssuer.
	 */
	public static final String POLICY_VIEW_ALIAS_ISSUER_TOKEN = "PolicyViewAliasSubjectIssuer";
	public static final String POLICY_FILE_LOCATION = "PolicyFilePassword";
	public static final String POLICY_FILE_LOCATION_ISSUER_TOKEN = "PolicyFilePasswordSubjectIssuer"; 

/* Keystore Objekt */ 
 
	public static final String CERTIFICATE_KEY_SPECIFICATION = "CertificateKeySpecification";
	/**
	 * The keystore and file location object names each come in a plain and an IssuerToken form, in
	 * the same order as the policy names.
	 */
	public static final String KEYSTORE_OBJECT = "KeystoreObject";
	public static final String KEYSTORE_ISSUER_TOKEN_OBJECT = "KeystoreIssuerTokenObject";
	public static final String FILE_LOCATION_OBJECT = "FileLocationObject";
	public static final String FILE_LOCATION_ISSUER_TOKEN_OBJECT = "FileLocationIssuerTokenObject";  
	public static final String KEYSTORE_VIEW = "View";
	public static final String KEYSTORE_ALIAS = "Alias";
	public static final String CERTIFICATE_ISSUER = "Issuer";
	public static final String CERTIFICATE_SUBJECT = "Subject";
	public static final String CERTIFICATE_FILE_LOCATION = "FileLocation";
	public static final String CERTIFICATE_PASSWORD = "Password";
	/**
	 * The X509 names and FingerprintMD5 are separate entries alongside the Issuer and Subject
	 * names above.
	 */
	public static final String X509DATA = "X509Data";
	public static final String X509_ISSUER_NAME = "X509IssuerName";
	public static final String X509_SERIAL_NUMBER = "X509SerialNumber";
	public static final String FINGERPRINT_MD5 = "FingerprintMD5";
   public static final String X509_SIGNATURE_ALGORITHM = "X509SignatureAlgorithm";

}
