package com.sap.aii.af.mod.sts.cfg;

/**
 * Configuration default values
 */
public interface Defaults extends Constants 
{

	/**
	 * Caller: the algorithm for signature transform; if null no transformation
	 * Default: http://www.w3.org/2001/10/xml-exc-c14n# - Exclusive canonicalization.
	 */
	static final String Sign_TransformAlgorithm = "http://www.w3.org/2001/10/xml-exc-c14n#";
	
	/**
	 * Caller: the algorithm for RSA signature signing.
	 * Default: http://www.w3.org/2000/09/xmldsig#rsa-sha1 -- deprecated
	 */
	static final String Sign_RSA_SignatureAlgorithm = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";

	/**
	 * Caller: the algorithm for HMAC signature signing.
	 * Default: http://www.w3.org/2000/09/xmldsig#hmac-sha1
	 */
	static final String Sign_HMAC_SignatureAlgorithm = "http://www.w3.org/2000/09/xmldsig#hmac-sha1";
	
	/**
	 * Caller: the algorithm for signature digesting: http://www.w3.org/2000/09/xmldsig#sha1 -- deprecated
	 */
	static final String Sign_DigestAlgorithm = "http://www.w3.org/2000/09/xmldsig#sha1";
	
	/**
	 * Caller: the attribute namespace for Id fields
	 * Default: 'wsu' prefix: http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd, 'ds' prefix: http://www.w3.org/2000/09/xmldsig#
	 */
	static final String IdAttributeNS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
	 
	/**
	 * Caller: symmetric encryption algorithm.
	 * Default: http://www.w3.org/2001/04/xmlenc#aes128-cbc
	 */
	static final String EncryptAlgorithm = "http://www.w3.org/2001/04/xmlenc#aes128-cbc";

	/**
	 * Caller: default Time to Live interval, 5 min.
	 */
	static final int TTL = 300000;
}
