/*
 * Holds the settings for encrypting outgoing data: an on/off flag, the recipient certificate, an
 * IAIK algorithm identifier and a session key length. The three-argument constructor enables
 * encryption, while the default one leaves it off with a null certificate and algorithm and a key
 * length of zero. The algorithm can be read as the IAIK object or translated to the Bouncy Castle
 * identifier string, and each accessor is bracketed by trace calls.
 */
package com.sap.aii.adapter.as2.ra.api.options;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import iaik.asn1.structures.AlgorithmID;
import iaik.x509.X509Certificate;

import org.bouncycastle.cms.CMSEnvelopedDataGenerator;

public class EncryptionOptions
{
    private final static ITrace TRACE = TraceFactory.getTrace(EncryptionOptions.class.getName());

    /**
     * Encryption activated?
     */
    private boolean encrypted;

    /**
     * The certificate of the receiving end.
     */
    private X509Certificate receipientCertificate;

    /**
     * Encryption algorithm
     */
    private AlgorithmID algorithm;

    /**
     * Key length of session key
     */
    private int keyLength;

    /**
     * Default constructor
     */
    public EncryptionOptions()
    {
        final String SIGNATURE ="EncryptionOptions";
        TRACE.entering(SIGNATURE);
        this.encrypted = false;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * @param receipientCertificate certificate of the receiving end
     * @param algorithm Encryption algorithm
     * @param keyLength keylength
     */
    public EncryptionOptions(X509Certificate receipientCertificate, AlgorithmID algorithm, int keyLength)
    {
        final String SIGNATURE ="EncryptionOptions(X509Certificate receipientCertificate, AlgorithmID algorithm, int keyLength)";
        // keyLength is turned into a String so that it fits the Object array, e.g. 128 becomes
        // "128".
        TRACE.entering(SIGNATURE, new Object[]{receipientCertificate, algorithm, keyLength+""});
        this.encrypted = true;
        this.receipientCertificate = receipientCertificate;
        this.algorithm = algorithm;
        this.keyLength = keyLength;
        TRACE.exiting(SIGNATURE);
    }

    public boolean isEncrypted()
    {
        final String SIGNATURE = "isEncrypted()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, this.encrypted);
        return this.encrypted;
    }

    public X509Certificate getReceipientCertificate()
    {
        final String SIGNATURE = "getReceipientCertificate()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, this.receipientCertificate);
        return this.receipientCertificate;
    }

    public AlgorithmID getAlgorithmIdIAIK()
    {
        final String SIGNATURE = "getAlgorithm()";
        
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, this.algorithm);
        return this.algorithm;
    }

    /**
     * 
     * @return as String
     */
    public String getAlgorithmIDBouncy()
    {
        final String SIGNATURE = "getAlgorithm()";
        String ret;
        TRACE.entering(SIGNATURE);
        // Checks the five supported IAIK identifiers in turn and returns the matching
        // CMSEnvelopedDataGenerator constant, e.g. AlgorithmID.aes256_CBC maps to AES256_CBC. The
        // instance must come from the three-argument constructor, since a null algorithm makes
        // this first equals call throw NullPointerException.
        if (this.algorithm.equals(AlgorithmID.aes128_CBC))
        {
            ret = CMSEnvelopedDataGenerator.AES128_CBC;
        }
        else if (this.algorithm.equals(AlgorithmID.aes192_CBC))
        {
            ret = CMSEnvelopedDataGenerator.AES192_CBC;
        }
        else if (this.algorithm.equals(AlgorithmID.aes256_CBC))
        {
            ret = CMSEnvelopedDataGenerator.AES256_CBC;
        }
        else if(this.algorithm.equals(AlgorithmID.des_EDE3_CBC))
        {
            ret = CMSEnvelopedDataGenerator.DES_EDE3_CBC;
        }
        else if(this.algorithm.equals(AlgorithmID.rc2_CBC))
        {
            ret = CMSEnvelopedDataGenerator.RC2_CBC;
        }
        else
        {
            // Any other algorithm ends the call here with an UnsupportedOperationException that
            // names it, so the exit trace is skipped.
            throw new UnsupportedOperationException("The agorithm " + this.algorithm + " cannot be translated to a bouncy castle algorithm");
        }
        TRACE.exiting(SIGNATURE, ret);
        return ret;
    }

    /**
     * @return keyLength of the session key
     */
    public int getKeyLength()
    {
        final String SIGNATURE = "getKeyLength()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, this.keyLength);
        return this.keyLength;
    }

    /**
     * {@inheritDoc}
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Starts with Object.toString, so the result reads as class name and hash code followed by
        // each field; a default-built instance shows encrypted false, null certificate and
        // algorithm, and keyLength 0.
        sb.append(super.toString());
        sb.append(", encrypted: ");
        sb.append(this.encrypted);
        sb.append(", receipientCertificate: ");
        sb.append(this.receipientCertificate);
        sb.append(", algorithm: ");
        sb.append(this.algorithm);
        sb.append(", keyLength: ");
        sb.append(this.keyLength);
        return sb.toString();
    }

}
