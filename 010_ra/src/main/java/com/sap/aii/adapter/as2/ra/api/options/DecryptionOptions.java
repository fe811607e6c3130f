/*
 * Carries the private key and its certificate for decrypting incoming data, plus a decrypt flag.
 * The keyed constructor turns decryption on, while the no-argument one leaves key and certificate
 * null and the flag false. Each member wraps its work in entering and exiting trace calls.
 */
package com.sap.aii.adapter.as2.ra.api.options;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import iaik.x509.X509Certificate;

import java.security.PrivateKey;

public class DecryptionOptions
{
    private static final ITrace TRACE = TraceFactory.getTrace(DecryptionOptions.class.getName());
    /**
     * Key and certificate are final, so only a constructor sets them and setDecrypt cannot supply
     * them later.
     */
    private final PrivateKey privateKey;
    private final X509Certificate privateKeyCertificate;
    /**
     * Starts false; only the keyed constructor or setDecrypt makes it true.
     */
    private boolean decrypt = false;

    /**
     * 
     * @param privateKey
     * @param privateKeyCertificate
     */
    public DecryptionOptions(final PrivateKey privateKey, final X509Certificate privateKeyCertificate)
    {
        final String SIGNATURE = "DecryptionOptions(PrivateKey privateKey)";
        TRACE.entering(SIGNATURE, privateKey);
        this.privateKey = privateKey;
        this.privateKeyCertificate = privateKeyCertificate;
        this.decrypt = true;
        TRACE.exiting(SIGNATURE);
    }

    public DecryptionOptions()
    {
        final String SIGNATURE = "DecryptionOptions()";
        TRACE.entering(SIGNATURE);
        this.privateKey = null;
        this.privateKeyCertificate = null;
        TRACE.exiting(SIGNATURE);
    }

    public PrivateKey getPrivateKey()
    {
        final String SIGNATURE = "getPrivateKey()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, this.privateKey);
        return this.privateKey;
    }

    public X509Certificate getPrivateKeyCertificate()
    {
        final String SIGNATURE = "getPrivateKeyCertificate()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, this.privateKeyCertificate);
        return this.privateKeyCertificate;
    }

    public boolean isDecrypt()
    {
        final String SIGNATURE = "isDecrypt()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, this.decrypt);
        return this.decrypt;
    }

    /**
     * @param decrypt
     */
    public void setDecrypt(final boolean decrypt)
    {
        // Changes only the flag: passing true on an instance built without a key leaves
        // getPrivateKey returning null, so callers must check both.
        final String SIGNATURE = "setDecrypt(boolean decrypt)";
        TRACE.entering(SIGNATURE);
        this.decrypt = decrypt;
        TRACE.exiting(SIGNATURE,this.decrypt);
    }

}
