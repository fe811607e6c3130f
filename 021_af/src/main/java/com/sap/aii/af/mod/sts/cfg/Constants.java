package com.sap.aii.af.mod.sts.cfg;

/**
 * Internal constants
 */
public interface Constants 
{
    /**
     * The hex literal equals 10L. A class that takes its serialVersionUID from here cannot read
     * instances serialized under a different value.
     */
    public static final long SERIAL_VERSION_UID = 0x0000000000000A;
	
	/**
	 * New line symbols
	 */
	public static final String CRLF = "\r\n";

    /**
     * Request: Http Content-Type
     */
    public static final String STS_REQUEST_CONTENT_TYPE = "application/soap+xml; charset=utf-8";
    /**
     * The encoding for temporary file
     */
    public static final String STRING_ENCODING = "utf-8";

    /**
     * Timestamp format for STS request and UTC mode
     */
    public static final String TIMESTAMP_FORMAT_MS = "yyyy'-'MM'-'dd'T'HH':'mm':'ss.SSS'Z'";
    /**
     * Every separator, 'T' and the trailing 'Z' are quoted literals, so 'Z' is fixed text and not
     * a zone offset. The formatter's time zone must be set to UTC, or the printed time is wrongly
     * labelled as UTC. The two patterns differ only in ".SSS": "...:05.123Z" against "...:05Z".
     */
    public static final String TIMESTAMP_FORMAT_S = "yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'";
    
    /**
     * Default connect timeout for HttpConnection
     */		
    public final static int CONNECTION_CONNECT_TIMEOUT = 60000;
    
    /**
     * Default read timeout for HttpConnection
     */		
    public final static int CONNECTION_READ_TIMEOUT = 300000;
    
    /**
     * Symmetric key length for digest passwords and xml encryption
     */
    public static final int SYMMETRIC_KEY_LENGTH = 256;
    
    /**
     * The nonce length for password digest
     */
    public static final int DIGEST_PASSWORD_NONCE_LENGTH = 16;
    
    /**
     * Caller: signature security
     */
    public static final String SECURITY_SIGN = "sign";
    /**
     * Caller: encryption security
     */
    public static final String SECURITY_ENCRYPT = "encrypt";
    
    /**
     * Caller: interval in ms to assume token to be expired in advance
     */
    public static final int NEW_BEFORE_EXPIRED_INTERVAL = 300000;

    /**
     * XML encryption ID set in CipherValue
     */
    public static final String ENCRYPTION_KEY_ID =  "_encKey_0";
    
    /**
     * Dynamic configuration namespace
     */
    public static final String DYNAMIC_CONFIG_NAMESPACE = "http://sap.com/xi/XI/System/STSClientModule";

    /**
     * long TOKEN_LIFETIME in milliseconds
     */
    public static final long TOKEN_LIFETIME = 3600000;

    /**
     * Unknown value
     */
    public static final String UNKNOWN = "Unknown";
}
