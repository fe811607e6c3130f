package com.sap.aii.af.mod.sts.keys;

import com.sap.tc.logging.Location;
import iaik.x509.X509ExtensionException;
import iaik.x509.extensions.SubjectKeyIdentifier;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * Encryption Key Identifier.<br/>
 * This is a decorator class for certificates.<br/>
 */
public class EncryptionKeyIdentifier {
    
    /** Tracer. */
    private static final Location Tracer = Location.getLocation(EncryptionKeyIdentifier.class);
    
    private Certificate cert = null;
    private X509Certificate x509 = null;
    
    /**
     * Constructor.
     * @param cert
     */
    public EncryptionKeyIdentifier(Certificate cert) {
        this.cert = cert;
        try {
            // A certificate that is not X509 makes this cast throw; the error is traced and x509
            // stays null, so the getters below return empty strings.
            this.x509 = (X509Certificate)cert;
        } catch (Exception e) {
            Tracer.traceThrowableT(500, "EncryptionKeyIdentifier", e);
        }
    }
    
    /** Returns a certificate if present. */
    public Certificate getCertificate() {
        return cert;
    }
 
    /** Returns the issuer DN if available, else an empty string. */
    public String getIssuer() {
        if (x509 != null) {
            return x509.getIssuerDN().toString();
        }
        return "";
    }
    
    /** Returns the serial number if available, else an empty string. */
    public String getSerial() {
        if (x509 != null) {
            return x509.getSerialNumber().toString();
        }
        return "";
    }     
    
    /** Returns the subject key identifier, base64-encoded as a KeyIdentifier value, if available, else an empty string. */
    public String getSubjectKeyIdentifier() {
        if (x509 != null) {
            byte[] ski = x509.getExtensionValue("2.5.29.14");
            if (ski != null) {
                try {
                    return(Base64.getEncoder().encodeToString(new SubjectKeyIdentifier(ski).get()));
                } catch (X509ExtensionException e) {
                    Tracer.traceThrowableT(500, "getSubjectKeyIdentifier", e);
                }
            }
        }
        return "";
    }    

}
