package com.sap.aii.adapter.as2.ra.api.options;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import java.security.PublicKey;
import java.security.cert.X509Certificate;

/**
 * Representation of Signature Verification Options
 */
public class SignatureVerificationOptions {

    /**
     * Trace
     */
    private static final ITrace TRACE = TraceFactory.getTrace(
            SignatureVerificationOptions.class.getName());

    private boolean verify = false;
    private final PublicKey publicKey;
    private final X509Certificate pkCert;

    /**
     * Initialize
     *
     * @param pkCert certificate of trading partner
     */
    public SignatureVerificationOptions(final X509Certificate pkCert) {
        // The traced signature text names a PublicKey parameter, but the method actually receives
        // a certificate.
        final String SIGNATURE = "SignatureVerificationOptions(PublicKey publicKey)";
        TRACE.entering(SIGNATURE, pkCert);

        // A certificate implies verification. The public key is taken from it once here, and
        // pkCert must not be null or this line throws NullPointerException.
        verify = true;
        publicKey = pkCert.getPublicKey();
        this.pkCert = pkCert;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Initialize, verify set to false and publicKey is set to null
     */
    public SignatureVerificationOptions() {
        final String SIGNATURE = "SignatureVerificationOptions()";
        TRACE.entering(SIGNATURE);

        // The no-argument form leaves verify false. If setVerify(true) is called later, publicKey
        // and pkCert are still null, so callers must check them before use.
        publicKey = null;
        pkCert = null;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @return if we should perform Signature Verification
     */
    public boolean isVerify() {
        final String SIGNATURE = "isVerify()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, verify);
        return verify;
    }

    /**
     * @param verify set to true, if you want to perform Signature Verification
     */
    public void setVerify(final boolean verify) {
        final String SIGNATURE = "setVerify(boolean verify)";
        TRACE.entering(SIGNATURE);
        // Only the verify flag is mutable. The key and certificate are fixed when the object is
        // created.
        this.verify = verify;
        TRACE.exiting(SIGNATURE, verify);
    }

    /**
     * @return Trading partner public key. Can be null, then signature is not
     * checked.
     */
    public PublicKey getPublicKey() {
        final String SIGNATURE = "getPublicKey()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, publicKey);
        return publicKey;
    }

    /**
     * @return Trading partner X509Certificate object. Can be null, then
     * signature is not checked.
     */
    public X509Certificate getPublicCertificate() {
        final String SIGNATURE = "getPublicCertificate()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, pkCert);
        return pkCert;
    }

}
