package com.sap.aii.af.mod.sts.cfg;

/**
 * Configuration parameters
 */
public interface ConfigParams 
{
	
	/**
	 * File name with STS request configuration
	 */
	public static final String STS_REQUESTS_FILE_NAME = "sts_requests.properties";
	
	/**
	 * SAP Note with security patch that the module implements
	 */
	public static final String SAP_NOTE = "000000";

	/**
	 * Caller: the name of SAP destination for STS webservice
	 */
	public static final String PROPERTY_SAP_DESTINATION_NAME = "SapDestinationName";
	
	/**
	 * Caller: description
	 */
	public static final String PROPERTY_DESCRIPTION = "Description";

    /**
     * Property names for STS request type
     */
    public static final String PARAM_REQUEST_TYPE = "RequestType";
    
    /**
     * Neither name contains a '.', so when written without a prefix in sts_requests.properties,
     * reload() stores them as global properties. A dot would make the text before it a
     * request-type id.
     */
    public final static String PROPERTY_CONNECTION_CONNECT_TIMEOUT = "CONNECTION_CONNECT_TIMEOUT";
    /**
     * Constants.CONNECTION_READ_TIMEOUT has the same name and holds 300000 ms (5 minutes). The
     * connect counterpart holds 60000 ms (1 minute).
     */
    public final static String PROPERTY_CONNECTION_READ_TIMEOUT = "CONNECTION_READ_TIMEOUT";
    
    /**
     * Constants.NEW_BEFORE_EXPIRED_INTERVAL describes the same interval: 300000 ms, so a token
     * counts as expired 5 minutes before its stated expiry. Like the two timeouts, this key has no
     * dot, so it is read from the global section.
     */
    public final static String PROPERTY_NEW_TOKEN_BEFORE_EXPIRED_INTERVAL = "NEW_TOKEN_BEFORE_EXPIRED_INTERVAL";

	/**
	 * Caller: file name with SOAP message for STS request
	 */
	public static final String PROPERTY_REQUEST_FILE_NAME = "RequestFileName";
	
	/**
	 * Object: the token id for SOAP request
	 */
	public static final String PROPERTY_SOAP_REQUEST_ID = "SoapRequestId";
	
	/**
	 * Request: the token id for SOAP request; parameter name for SOAP 'wsu:id' attribute
	 */
	public static final String PROPERTY_REQUEST_ID = "Id";
	
	/**
	 * Request: Time to Live, interval between Created and Expired dates in ISO8601 format
	 */
	public static final String PROPERTY_TTL = "TTL";

	/**
	 * Caller: the algorithm for signature transform; if null no transformation
	 */
	public static final String PROPERTY_SIGN_TRANSFORM_ALGORITHM = "Sign.TransformAlgorithm";	
	
	/**
	 * Caller: the algorithm for signature signing
	 */
	public static final String PROPERTY_SIGN_SIGNATURE_ALGORITHM = "Sign.SignatureAlgorithm";
	
	/**
	 * Caller: the algorithm for signature digesting
	 */
	public static final String PROPERTY_SIGN_DIGEST_ALGORITHM = "Sign.DigestAlgorithm";
	
	/**
	 * Caller: the attribute namespace for Id fields
	 */
	public static final String PROPERTY_ID_ATTRIBUTE_NS = "IdAttributeNS";
	
	/**
	 * Caller: Sign keystore view (optional)
	 */
	public static final String PROPERTY_SIGN_VIEW = "Sign.KeystoreView";
	
	/**
	 * Caller: Sign keystore entry alias (initiator key)
	 */
	public static final String PROPERTY_SIGN_ENTRY = "Sign.KeystoreEntry";
	
	/**
	 * Caller: Encryption keystore view (optional)
	 */
	public static final String PROPERTY_ENCRYPT_VIEW = "Encrypt.KeystoreView";
	
	/**
	 * Caller: Encryption keystore entry alias (target key)
	 */
	public static final String PROPERTY_ENCRYPT_ENTRY = "Encrypt.KeystoreEntry";
	
	/**
	 * Caller: Encryption algorithm. For EncryptedKey is always http://www.w3.org/2001/04/xmlenc#rsa-1_5
	 */
	public static final String PROPERTY_ENCRYPT_ALGORITHM = "Encrypt.EncryptAlgorithm";
	
	/**
	 * Caller: Values: encrypt | sign | values combination separated by '|'. Ex: encrypt|sign
	 */
	public static final String PROPERTY_SECURITY = "Security";
	
	/**
	 * Request: The configuration section prefix for SOAP header parameters
	 */
	public static final String REF_PARAM_PATTERN = "Ref.*.*";

	/**
	 * Request: The name in SOAP header for the Node with 'wsu:id'
	 */
	public static final String PROPERTY_REF_ID = "Id";

	/**
	 * Predecessor STS assertion
	 */
	public static final String PARAM_STS_PREDECESSOR = "SAP@STS_PREDECESSOR";
	
    /**
     * Request parameter: resource
     */
    public static final String PARAMETER_APPLIES_TO = "APPLIES_TO";
    /**
     * Request parameter: WS-Addressing To header
     */
    public static final String PARAMETER_ADDRESSING_TO = "WS_ADDRESSING_TO";
    /**
     * Request parameter: WS-Addressing ReplyTo header
     */
    public static final String PARAMETER_ADDRESSING_REPLY_TO = "WS_ADDRESSING_REPLY_TO"; 
    /**
     * Request parameter: WS-Addressing Action header
     */
    public static final String PARAMETER_ADDRESSING_ACTION = "WS_ADDRESSING_ACTION";

    /**
     * Caller: flag to update XI header fields from request fields 
     */
    public static final String PARAMETER_UPDATE_XI_HEADERS = "UpdateHeaders";

    /**
     * Request: Configuration parameter 'ContentType' (used for audit log)
     */
    public static final String PARAMETER_CONTENT_TYPE = "ContentType";

    /**
     * Request: Configuration parameter 'Charset' (used for audit log)
     */
    public static final String PARAMETER_CHARSET = "Charset";

    /**
     * Request: SOAPAction header value
     */
    public static final String PARAMETER_SOAP_ACTION = "SOAPAction";

    /**
     * Request: Token lifetime in seconds
     */
    public static final String PARAMETER_TOKEN_LIFETIME = "TokenLifetime";
    
    /**
     * Caller: An attrubute that indicates that the target session identifier should contain a certain prefix. This is intended to set up dedicated session pools 
     * to services which accept only certain (for instance anonymous) user authentications.
     */
    public static final String PARAMETER_SESSION_ID_PREFIX = "SessionIdPrefix"; 

}
