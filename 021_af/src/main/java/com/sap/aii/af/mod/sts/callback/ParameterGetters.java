package com.sap.aii.af.mod.sts.callback;

/**
 * <code>ParameterGetters</code> Container for ParameterGetters
 *
 */
public abstract class ParameterGetters {

    /** Retrieves Signing key from the keystore */
    public final static ParameterGetter SIGNING_KEY = new SigningKey();

    /** Retrieves Encryption key from the request or from the keystore*/
    public final static ParameterGetter ENCRYPTION_KEY = new EncryptionKey();

    /** Retrieves Certificate's Issuer attached to encrypted key*/
    public final static ParameterGetter ENCRYPTION_KEY_ISSUER = new EncryptionKeyIssuer();

    /** Retrieves Certificate's Serial number attached to encrypted key*/
    public final static ParameterGetter ENCRYPTION_KEY_SERIAL = new EncryptionKeySerial();

    /** Retrieves Certificate's Subject Key Identifier attached to encrypted key*/
    public final static ParameterGetter ENCRYPTION_KEY_SKI = new EncryptionSubjectKeyIdentifier();

    /** Retrieves SigningCertificate from STS configuration */
    public final static ParameterGetter SIGNING_CERT = new SigningCertificate();

    /** Retrieves RequestId from STSRequest object  */
    public final static ParameterGetter REQUEST_ID = new RequestId();

    /** Generates a new UUID*/
    public final static ParameterGetter UUID = new UUID();

    /** TimeStampCreated*/
    public final static ParameterGetter TIME_STAMP_CREATED = new TimeStampCreated();

    /** TimeStampExpired*/
    public final static ParameterGetter TIME_STAMP_EXPIRED = new TimeStampExpired();

    /** User name from Destination*/
    public final static ParameterGetter USER_NAME = new UserName();

    /** User password from Destination */
    public final static ParameterGetter USER_PASSWORD = new UserPassword();

    /** User password digest */
    public final static ParameterGetter USER_PASSWORD_DIGEST = new UserPasswordDigest();

    /** User certificate */
    public final static ParameterGetter USER_CERT = new UserCert();

    /**
     * Returns the token id from the request, creating a UUID and storing it on first use.
     */
    public final static ParameterGetter USER_TOKEN_ID = new UserTokenId();

    /**
     * Returns the name of the user logged in on the current thread.
     */
    public final static ParameterGetter USER_LOGON_ID = new UserLogonId();

    /**
     * Returns the request entropy, creating and storing 32 random bytes when it is absent.
     */
    public final static ParameterGetter ENTROPY_NONCE = new EntropyNonce();

    /**
     * Returns the XI message id, or the request id when that cannot be read.
     */
    public final static ParameterGetter PI_MESSAGE_ID = new PIMessageId();

    /**
     * Builds the password digest if needed and returns its nonce.
     */
    public final static ParameterGetter DIGEST_PASSWORD_NONCE = new DigestPasswordNonce();

    /**
     * Builds the password digest if needed and returns its created time stamp as bytes.
     */
    public final static ParameterGetter DIGEST_PASSWORD_CREATED = new DigestPasswordCreated();
}
