package com.sap.aii.af.mod.sts.cfg;

/**
 * Every name here is the prefix "SAP@" plus a fixed suffix; for example, REQUEST_PARAM_SOAP_HEADER
 * is "SAP@SOAP_HEADER". ConfigParams.PARAM_STS_PREDECESSOR repeats the prefix as a literal, so it
 * does not change with SAP_REQUEST_PARAM_PREFIX. These are compile-time constant expressions, so
 * Java inlines them into calling classes, and changing the prefix or a suffix needs those classes
 * recompiled. "Mode" records the direction of each parameter: IN values are supplied, OUT values
 * are produced, and INOUT / IN/OUT values go both ways.
 */
public interface RequestParams {
	/**
     * Prefix for special request parameters
     */
    public static final String SAP_REQUEST_PARAM_PREFIX = "SAP@";
    /**
     * Suffix for base64 params
     */
    public static final String SAP_REQUEST_BASE64_SUFFIX = "_B64";
    
    /**
     * Request parameter: the SOAP envelope (header & body) returned from the web service call
     * Mode: INOUT
     */
    public static final String REQUEST_PARAM_SOAP_ENVELOPE = SAP_REQUEST_PARAM_PREFIX + "SOAP_ENVELOPE";
    /**
     * Request parameter: the value of &lt;soap:Header&gt; element in ws-Security standard
     * Mode: INOUT
     */
    public static final String REQUEST_PARAM_SOAP_HEADER = SAP_REQUEST_PARAM_PREFIX + "SOAP_HEADER";
    /**
     * Request parameter: the value of &lt;ds:KeyInfo&gt; element in ws-Security standard.
     * Typically leads to session token.
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_SIGN_KEY_INFO = SAP_REQUEST_PARAM_PREFIX + "SIGN_KEY_INFO";
    /**
     * Request parameter: the value of &lt;xenc:CipherData&gt; element in ws-Security standard.
     * Typically leads to session token.
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_ENCRYPT_KEY_INFO = SAP_REQUEST_PARAM_PREFIX + "ENCRYPT_KEY_INFO";
    
    /**
     * Request parameter: the value of &lt;saml:Assertion&gt; element of ws-Security standard
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_STS_ASSERTION = SAP_REQUEST_PARAM_PREFIX + "STS_ASSERTION";
    /**
     * Request parameter: the value of 'wsu:Id' attribute of &lt;saml:Assertion&gt; element of ws-Security standard
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_STS_ASSERTION_ID =  SAP_REQUEST_PARAM_PREFIX +"STS_ASSERTION_ID";
    /**
     * Request parameter: the value of Reference for &lt;saml:Assertion&gt; element of ws-Security standard 
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_STS_ASSERTION_REF = SAP_REQUEST_PARAM_PREFIX +"STS_ASSERTION_REF";
    
    /**
     * Request parameter: request ID.
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_REQUEST_ID = SAP_REQUEST_PARAM_PREFIX +"REQUEST_ID";
    /**
     * Request parameter: the value of 'SAP_MessageID' attribute of XI header 
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_PI_MESSAGE_ID = SAP_REQUEST_PARAM_PREFIX + "PI_MESSAGE_ID";

    /**
     * Request parameter: the value of &lt;wsu:Created&gt; element
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_TIMESTAMP_CREATED = SAP_REQUEST_PARAM_PREFIX + "TIMESTAMP_CREATED";
    /**
     * Request parameter: the value of &lt;wsu:Expired&gt; element
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_TIMESTAMP_EXPIRED = SAP_REQUEST_PARAM_PREFIX + "TIMESTAMP_EXPIRED";

    /**
     * Request parameter: the value of 'wsu:id' attribute for &lt;wsse:UsernameToken&gt; element
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_USER_TOKEN_ID = SAP_REQUEST_PARAM_PREFIX + "USER_TOKEN_ID";
    /**
     * Request parameter: the valu of &lt;wsse:Username&gt; element
     * Essential.
     * Mode: IN
     */
    public static final String REQUEST_PARAM_USER_NAME = SAP_REQUEST_PARAM_PREFIX + "USER_NAME";
    /**
     * Request parameter: Logon ID for the &lt;wsse:UsernameToken&gt; element
     */
    public static final String REQUEST_PARAM_USER_LOGON_ID = SAP_REQUEST_PARAM_PREFIX + "USER_LOGON_ID";
    /**
     * Request parameter: the value of &lt;wsse:Password&gt; element for Text mode. 
     * Essential
     * Mode: IN
     */
    public static final String REQUEST_PARAM_USER_PASSWORD_TEXT = SAP_REQUEST_PARAM_PREFIX + "USER_PASSWORD_TEXT";
    /**
     * Request parameter: the value of &lt;wsse:Password&gt; for Digest mode
     * Essential
     * Mode: IN
     */
    public static final String REQUEST_PARAM_USER_PASSWORD_DIGEST = SAP_REQUEST_PARAM_PREFIX + "USER_PASSWORD_DIGEST";
    /**
     * Request parameter: the value of &lt;wsse:BinarySecurityToken&gt; element
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_USER_CERT = SAP_REQUEST_PARAM_PREFIX + "USER_CERT";
    
    /**
     * Request parameter: the value of 'wsu:id' attribute of &lt;wsse:BinarySecret&gt; element
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_ENTROPY_BINARY_SECRET_ID =  SAP_REQUEST_PARAM_PREFIX + "ENTROPY_BINARY_SECRET_ID";
    /**
     * Request parameter: the value of &lt;wst:BinarySecret&gt;
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_ENTROPY_SECRET_NONCE = SAP_REQUEST_PARAM_PREFIX + "ENTROPY_SECRET_NONCE";

    /**
     * Request parameter: Nonce for digest password 
     * Mode: IN/OUT
     */
    public static final String REQUEST_PARAM_PASSWORD_DIGEST_NONCE = SAP_REQUEST_PARAM_PREFIX + "PASSWORD_DIGEST_NONCE";
    /**
     * Request parameter: Created  for digest password 
     * Mode: IN/OUT
     */
    public static final String REQUEST_PARAM_PASSWORD_DIGEST_CREATED = SAP_REQUEST_PARAM_PREFIX + "PASSWORD_DIGEST_CREATED";
    
    /**
     * Request parameter: the value of &lt;ds:X509SerialNumber&gt; element
     * Essential unless SHA1 RSA algorithm is used
     * Mode: IN/OUT
     */
    public static final String REQUEST_PARAM_ENCRYPT_KEY_INFO_SERIAL = SAP_REQUEST_PARAM_PREFIX + "ENCRYPT_KEY_INFO_SERIAL";
    /**
     * Request parameter: the value of &lt;ds:X509IssuerName&gt; element
     * Essential                                                                  
     * Mode: IN/OUT
     */
    public static final String REQUEST_PARAM_ENCRYPT_KEY_INFO_ISSUER = SAP_REQUEST_PARAM_PREFIX + "ENCRYPT_KEY_INFO_ISSUER";
    /**
     * Request parameter: the value of &lt;wse:KeyIdentifier&gt; element
     * Mode: IN
     */
    public static final String REQUEST_PARAM_ENCRYPT_KEY_INFO_SKI = SAP_REQUEST_PARAM_PREFIX + "ENCRYPT_KEY_INFO_SKI";
    
    /**
     * Request parameter: STS session ID
     * Mode: OUT
     */
    public static final String REQUEST_PARAM_SESSION_ID = SAP_REQUEST_PARAM_PREFIX +"STS_SESSION_ID";
}
