package com.sap.aii.utilxi.misc.encrypt;

import java.security.GeneralSecurityException;

/**
 * Base of the encryptors used to store secret data like passwords: turns
 * clear text or bytes into stored form and back. Subclasses decide how
 * (not at all, Base64 encoded, obfuscated, encrypted with a key).
 */
public abstract class Encryptor {

    /**
     * @param phrase clear bytes
     * @return stored form
     * @throws GeneralSecurityException if encrypting fails
     */
    public abstract byte[] encryptBytes2Bytes(byte[] phrase) throws GeneralSecurityException;

    /**
     * @param phrase stored form
     * @return clear bytes
     * @throws GeneralSecurityException if decrypting fails
     */
    public abstract byte[] decryptBytes2Bytes(byte[] phrase) throws GeneralSecurityException;

    /**
     * @param phrase clear text
     * @return stored form
     * @throws GeneralSecurityException if encrypting fails
     */
    public abstract byte[] encryptString2Bytes(String phrase) throws GeneralSecurityException;

    /**
     * @param phrase stored form
     * @return clear text
     * @throws GeneralSecurityException if decrypting fails
     */
    public abstract String decryptBytes2String(byte[] phrase) throws GeneralSecurityException;

    /**
     * @param phrase clear text
     * @return stored form as text
     * @throws GeneralSecurityException if encrypting fails
     */
    public abstract String encryptString2String(String phrase) throws GeneralSecurityException;

    /**
     * @param phrase stored form as text
     * @return clear text
     * @throws GeneralSecurityException if decrypting fails
     */
    public abstract String decryptString2String(String phrase) throws GeneralSecurityException;

    /**
     * @return a name of the way data is stored, for messages
     */
    public abstract String getEncryptionMethod();
}
