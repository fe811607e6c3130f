/*
 * Wraps one X.509 certificate, optionally with extra and trusted certificates, and offers static
 * helpers that inspect or check certificates. The certificate constructors store the certificate
 * and derive an X509Data from it. The String form first Base64-decodes the text and parses the
 * bytes through the IAIK X.509 certificate factory. verifyChain merges the extra and trusted
 * arrays, orders them from the bound certificate through orderCertificateChain, checks the result,
 * and keeps the ordered chain for getX509CertificateChain. Library exceptions are logged at error
 * severity and rethrown as the project's CertificateException, with a shared resource key and the
 * original cause attached.
 */
package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.af.security.impl.data.X509Data;
import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.security.lib.exception.CertificateException;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.Severity;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.x509.ChainVerifier;
import iaik.x509.SimpleChainVerifier;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;
import iaik.x509.extensions.BasicConstraints;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;

/**
 * Instances hold mutable state without locking, because verifyChain writes aX509CertificateChain.
 * Concurrent verifyChain calls on one instance can therefore overwrite each other's stored chain.
 */
public class X509CertificateBinding implements Serializable {
    /**
     * Resolves the class object lazily through classForName and caches it in cachedClass. isCA
     * later locks on that same cached object.
     */
    private static final Location LOCATION = Location.getLocation(X509CertificateBinding.cachedClass == null ? (cachedClass = classForName("com.sap.aii.af.security.impl.keystore.X509CertificateBinding")) : X509CertificateBinding.cachedClass);
    /**
     * Package-visible category that receives every error log and debug trace written by this
     * class.
     */
    static final Category CATEGORY = Categories.SECURITY_ROOT;
    /**
     * Certificate the chain is built from. It stays null when the instance is built from X509Data
     * alone.
     */
    private X509Certificate x509Certificate = null;
    /**
     * Extra certificates that verifyChain uses only as chain candidates. They may be null.
     */
    private X509Certificate[] aX509Certificate = null;
    /**
     * Certificates used both as chain candidates and as the trust set in verifyChain. They may be
     * null.
     */
    private X509Certificate[] aTrustedX509Certificate = null;
    /**
     * Ordered chain from the last verifyChain call that completed without an exception. It is null
     * before then.
     */
    private X509Certificate[] aX509CertificateChain = null;
    /**
     * Set by every constructor, so getX509Data never returns null after construction.
     */
    private X509Data x509Data = null;
    /**
     * Shared between the LOCATION initialiser and the lock in isCA. It is filled on first use.
     */
    static Class cachedClass;

    /**
     * Binds an already parsed certificate, with no extra or trusted certificates, so verifyChain
     * can only order the certificate by itself.
     */
    public X509CertificateBinding(X509Certificate x509Certificate)
            throws IllegalArgumentException {
        String METHOD = "X509CertificateBinding( java.security.cert.X509Certificate )";

        if (x509Certificate == null) {
            throw new IllegalArgumentException("IllegalArgumentException in X509CertificateBinding( java.security.cert.X509Certificate ). The X509Certificate == NULL.");
        }

        // The debug check comes first so the certificate's toString is built only when debug
        // tracing is on.
        if (((LogController) LOCATION).beDebug()) {
            LOCATION.debugT(CATEGORY, "X509CertificateBinding X509CertificateBinding( java.security.cert.X509Certificate )", "X509Certificate: {0}.", new Object[]{ x509Certificate.toString() });
        }

        this.x509Certificate = x509Certificate;

        // Derived after the field is set, so the data always describes the certificate stored on
        // this instance.
        this.x509Data = new X509Data(this.x509Certificate);
    }
    
    /**
     * Parses a Base64 text into a certificate. Every decoding, provider or parsing failure
     * surfaces as a CertificateException, and a null argument throws IllegalArgumentException
     * instead.
     */
    public X509CertificateBinding(String base64X509Certificate)
            throws IllegalArgumentException, CertificateException {
        String METHOD = "X509CertificateBinding( String )";

        if (base64X509Certificate == null) {
            throw new IllegalArgumentException("IllegalArgumentException in X509CertificateBinding( String ). The Base64 encoded X509Certificate == NULL.");
        }

        if (((LogController) LOCATION).beDebug()) {
            LOCATION.debugT(CATEGORY, "X509CertificateBinding.X509CertificateBinding( String )", "Base64 encoded X509Certificate: {0}.", new Object[]{ base64X509Certificate });
        }

        InputStream inputStream = null;

        try {
            Base64 base64 = Base64.getBase64();
            // Malformed Base64 reaches the ParseException handler below. The decoded bytes are
            // then read once from a fresh in-memory stream.
            byte[] aByte = base64.decode(base64X509Certificate);
            inputStream = new ByteArrayInputStream(aByte);

            // Asks for the provider named "IAIK" explicitly. If that provider is not registered,
            // NoSuchProviderException is raised and wrapped below.
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "IAIK");
            // The factory returns a general Certificate, and the cast relies on the "X.509" type
            // requested above.
            this.x509Certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);

            if (((LogController) LOCATION).beDebug()) {
                LOCATION.debugT(CATEGORY, "X509CertificateBinding X509CertificateBinding( String )", "X509Certificate: {0}.", new Object[]{ this.x509Certificate.toString() });
            }

            this.x509Data = new X509Data(this.x509Certificate);

        } catch (NoSuchProviderException e) {
            // Each handler logs first and then rethrows. The message arguments are always the
            // exception name, the method signature and an explanatory text, in that order.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateManager.X509CertificateBinding( String )", "NoSuchProviderException. IAIK is NOT avaiable as Security-Provider!", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "NoSuchProviderException", "X509CertificateBinding( String )", "IAIK is NOT avaiable as Security-Provider!" }, e);
        } catch (java.security.cert.CertificateException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateManager.X509CertificateBinding( String )", "java.security.cert.CertificateException. Eather the certificate type X.509 is not available from the provider IAIK or the InputStream coudn't be instantiated to an X509Certificate.", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "java.security.cert.CertificateException", "X509CertificateBinding( String )", "Eather the certificate type X.509 is not available from the provider IAIK or the InputStream coudn't be instantiated to an X509Certificate." }, e);
        } catch (ParseException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateManager.X509CertificateBinding( String )", "ParseException. The input String is NOT Base64 encoded!", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "ParseException", "X509CertificateBinding( String )", "The input String is NOT Base64 encoded!" }, e);
        } finally {
            // The stream is closed whether parsing worked or failed. A close failure also becomes
            // a CertificateException, and because it is thrown from finally it replaces any
            // exception already in flight.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateManager.X509CertificateBinding( String )", "IOException. An I/O error occured by trying to close the InputStream.", new Object[0], e);
                    throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "CertificateException", "X509CertificateBinding( String )", "An I/O error occured by trying to close the InputStream." }, e);
                }
            }
        }
    }

    /**
     * Binds a certificate together with candidate and trusted certificates for verifyChain. Either
     * array may be null, and the debug loops skip a null array.
     */
    public X509CertificateBinding(X509Certificate x509Certificate, X509Certificate[] aX509Certificate, X509Certificate[] aTrustedX509Certificate)
            throws IllegalArgumentException {
        String METHOD = "X509CertificateBinding( java.security.cert.X509Certificate, java.security.cert.X509Certificate[], java.security.cert.X509Certificate[] )";

        if (x509Certificate == null) {
            throw new IllegalArgumentException("IllegalArgumentException in X509CertificateBinding( java.security.cert.X509Certificate, java.security.cert.X509Certificate[], java.security.cert.X509Certificate[] ). The X509Certificate == NULL.");
        }

        if (((LogController) LOCATION).beDebug()) {
            LOCATION.debugT(CATEGORY, "X509CertificateBinding X509CertificateBinding( java.security.cert.X509Certificate, java.security.cert.X509Certificate[], java.security.cert.X509Certificate[] )", "X509Certificate: {0}.", new Object[]{ x509Certificate.toString() });

            if (aX509Certificate != null) {
                for (int i = 0; i < aX509Certificate.length; i++) {
                    LOCATION.debugT(CATEGORY, "X509CertificateBinding X509CertificateBinding( java.security.cert.X509Certificate, java.security.cert.X509Certificate[], java.security.cert.X509Certificate[] )", new StringBuffer().append("X509Certificate[").append(Integer.toString(i)).append("]: {0}.").toString(), new Object[]{ aX509Certificate[i].toString() });
                }
            }

            if (aTrustedX509Certificate != null) {
                for (int i = 0; i < aTrustedX509Certificate.length; i++) {
                    LOCATION.debugT(CATEGORY, "X509CertificateBinding X509CertificateBinding( java.security.cert.X509Certificate, java.security.cert.X509Certificate[], java.security.cert.X509Certificate[] )", new StringBuffer().append("Trusted-X509Certificate[").append(Integer.toString(i)).append("]: {0}.").toString(), new Object[]{ aTrustedX509Certificate[i].toString() });
                }
            }
        }

        // The X509Data is derived only from the single certificate. The arrays do not contribute
        // to it.
        this.x509Certificate = x509Certificate;

        this.x509Data = new X509Data(this.x509Certificate);

        // Both arrays are kept by reference, so changes the caller makes to them later are seen by
        // verifyChain.
        this.aX509Certificate = aX509Certificate;
        this.aTrustedX509Certificate = aTrustedX509Certificate;
    }

    /**
     * Only the data object is stored. getX509Certificate then returns null, and verifyChain throws
     * because no certificate is bound.
     */
    public X509CertificateBinding(X509Data x509Data)
            throws IllegalArgumentException {
        String METHOD = "X509CertificateBinding( X509Data )";

        if (x509Data == null) {
            throw new IllegalArgumentException("IllegalArgumentException in X509CertificateBinding( X509Data ). The X509Data == NULL.");
        }

        this.x509Data = x509Data;
    }

    public X509Certificate getX509Certificate() {
        return this.x509Certificate;
    }

    public X509Data getX509Data() {
        return this.x509Data;
    }

    /**
     * Returns the same array instance that verifyChain stored, not a copy, or null if no
     * verification has completed.
     */
    public X509Certificate[] getX509CertificateChain() {
        return this.aX509CertificateChain;
    }

    
        
    /**
     * Checks that the certificate's signature verifies under the given key. It returns normally on
     * success and throws on any failure, so callers never get a boolean result here.
     */
    public static void verify(X509Certificate x509Certificate, PublicKey publicKey)
            throws IllegalArgumentException, CertificateException {
        String METHOD = "verify( java.security.cert.X509Certificate, java.security.PublicKey )";

        if (x509Certificate == null) {
            throw new IllegalArgumentException("IllegalArgumentException in verify( java.security.cert.X509Certificate, java.security.PublicKey ). The X509Certificate == NULL.");
        }

        if (publicKey == null) {
            throw new IllegalArgumentException("IllegalArgumentException in verify( java.security.cert.X509Certificate, java.security.PublicKey ). The PublicKey == NULL.");
        }

        if (((LogController) LOCATION).beDebug()) {
            LOCATION.debugT(CATEGORY, "X509CertificateBinding verify( java.security.cert.X509Certificate, java.security.PublicKey )", "X509Certificate: {0}; PublicKey-Format: {1}; PublicKey-Algorithm: {2}.", new Object[]{ x509Certificate.toString(), publicKey.getFormat(), publicKey.getAlgorithm() });
        }

        try {
            // The standard certificate API signals a bad signature or an unusable key by
            // exception. Each kind is mapped below to the same wrapper type with its own message.
            x509Certificate.verify(publicKey);
        } catch (NoSuchAlgorithmException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateBinding.verify( java.security.cert.X509Certificate, java.security.PublicKey )", "NoSuchAlgorithmException. This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment.", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "NoSuchAlgorithmException", "verify( java.security.cert.X509Certificate, java.security.PublicKey )", "This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment." }, e);
        } catch (InvalidKeyException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateBinding.verify( java.security.cert.X509Certificate, java.security.PublicKey )", "InvalidKeyException. This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc).", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "InvalidKeyException", "verify( java.security.cert.X509Certificate, java.security.PublicKey )", "This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc)." }, e);
        } catch (NoSuchProviderException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateBinding.verify( java.security.cert.X509Certificate, java.security.PublicKey )", "NoSuchProviderException. This exception is thrown when a particular security provider is requested but is not available in the environment.", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "NoSuchProviderException", "verify( java.security.cert.X509Certificate, java.security.PublicKey )", "This exception is thrown when a particular security provider is requested but is not available in the environment." }, e);
        } catch (SignatureException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateBinding.verify( java.security.cert.X509Certificate, java.security.PublicKey )", "SignatureException. This is the generic Signature exception.", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "SignatureException", "verify( java.security.cert.X509Certificate, java.security.PublicKey )", "This is the generic Signature exception." }, e);
        } catch (java.security.cert.CertificateException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateBinding.verify( java.security.cert.X509Certificate, java.security.PublicKey )", "CertificateException. Encoding error...", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "CertificateException", "verify( java.security.cert.X509Certificate, java.security.PublicKey )", "Encoding error..." }, e);
        }
    }

    
    /**
     * Decides whether a certificate acts as a CA. Version 3 certificates are decided by the
     * decoded basic-constraints flag, while older ones are treated as CA exactly when they are
     * self-issued.
     */
    public static boolean isCA(X509Certificate x509Certificate)
            throws CertificateException {
        String METHOD = "isCA( X509Certificate )";

        // A null certificate yields false rather than an exception.
        if (x509Certificate == null) {
            return false;
        }

        if (((LogController) LOCATION).beDebug()) {
            LOCATION.debugT(CATEGORY, "X509CertificateBinding isCA( X509Certificate )", "X509Certificate: {0}.", new Object[]{ x509Certificate.toString() });
        }

        // getVersion reports 3 for version 3 certificates. Versions 1 and 2 skip the extension
        // branch and go to the issuer/subject comparison.
        if (x509Certificate.getVersion() > 2) {
            // A version 3 certificate without the extension is reported as non-CA, even when it is
            // self-issued.
            if (!hasX509Extension_BasicConstraints(x509Certificate)) {
                return false;
            }

            // Locks on the shared class object, so extension decoding in isCA runs one call at a
            // time across all threads and instances.
            synchronized (cachedClass == null ? (cachedClass = classForName("com.sap.aii.af.security.impl.keystore.X509CertificateBinding")) : cachedClass) {
                try {
                    // getExtensionValue returns the extension value wrapped in a DER OCTET STRING.
                    // The outer decode unwraps that string, and the inner decode parses the
                    // contained bytes into an ASN.1 structure.
                    ASN1Object aSN1Object = DerCoder.decode((byte[]) ((OCTET_STRING) DerCoder.decode(x509Certificate.getExtensionValue("2.5.29.19"))).getValue());
                    // Casts to the IAIK certificate class to read the extension as an IAIK object.
                    // It uses the same identifier that the presence check above used.
                    V3Extension v3Extension = ((iaik.x509.X509Certificate) x509Certificate).getExtension(new ObjectID("2.5.29.19"));
                    BasicConstraints basicConstraints = (BasicConstraints) v3Extension;
                    // Re-initialises the extension object from the structure decoded above, before
                    // its flags are read.
                    basicConstraints.init(aSN1Object);
                    basicConstraints.getPathLenConstraint();

                    if (LOCATION.beDebug()) {
                        LOCATION.debugT(CATEGORY, "X509CertificateBinding isCA( X509Certificate )", "CA: {0}; PathLength: {1}.", new Object[]{ Boolean.valueOf(basicConstraints.ca()).toString(), Integer.toString(basicConstraints.getPathLenConstraint()) });
                    }

                    // For version 3 certificates the answer always comes from here, so the
                    // issuer/subject test below is never reached for them.
                    return basicConstraints.ca();
                } catch (CodingException e) {
                    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SMIMEManager.isCA( X509Certificate )", "CodingException. An ASN.1 encoding or decoding exception signals an error situation. In decoding, the data arrived from the network may be syntactically incorrect or just too volumneous to be handled. In these kinds of situations the exception is raised.", new Object[0], e);
                    throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "CodingException", "isCA( X509Certificate )", "An ASN.1 encoding or decoding exception signals an error situation. In decoding, the data arrived from the network may be syntactically incorrect or just too volumneous to be handled. In these kinds of situations the exception is raised." }, e);
                } catch (X509ExtensionException e) {
                    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SMIMEManager.isCA( X509Certificate )", "X509ExtensionException. This exception is thrown if there is a problem with a X.509 extension.", new Object[0], e);
                    throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "X509ExtensionException", "isCA( X509Certificate )", "This exception is thrown if there is a problem with a X.509 extension." }, e);
                }
            }
        }

        // Example: a version 1 certificate whose issuer and subject names are equal returns true.
        // If the names differ it returns false.
        if (!x509Certificate.getIssuerDN().equals(x509Certificate.getSubjectDN())) {
            return false;
        }

        if (((LogController) LOCATION).beDebug()) {
            LOCATION.debugT(CATEGORY, "X509CertificateBinding isCA( X509Certificate )", "CA: {0}.", new Object[]{ Boolean.valueOf(true).toString() });
        }

        return true;
    }
	
	
    /**
     * Orders the bound certificate with all candidate certificates, verifies the ordered chain,
     * stores it, and reports whether it is trusted. Validity and signature problems throw rather
     * than return false.
     */
    public boolean verifyChain()
            throws CertificateException {
        String METHOD = "verifyChain()";

        boolean isTrustedChain = false;
        X509Certificate[] aAllX509Certificate = null;

        // A binding built from X509Data has no certificate, so it fails here before any ordering
        // takes place.
        if (this.x509Certificate == null) {
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "CertificateException", "verifyChain()", "The X509Certificate == NULL. No certificate chain can be build." }, null);
        }

        try {
            // Merges the candidates, extra certificates first and trusted ones after. Example:
            // with 2 extra and 1 trusted, the array has length 3, with the extras at indexes 0 and
            // 1 and the trusted certificate at index 2.
            if (this.aX509Certificate != null && this.aTrustedX509Certificate != null) {
                aAllX509Certificate = new X509Certificate[this.aX509Certificate.length + this.aTrustedX509Certificate.length];

                int i = 0;
                for (; i < this.aX509Certificate.length; i++) {
                    aAllX509Certificate[i] = this.aX509Certificate[i];
                }

                // The index restarts at zero, and the offset of the extra array's length places
                // trusted certificates after the extras.
                for (i = 0; i < this.aTrustedX509Certificate.length; i++) {
                    aAllX509Certificate[(this.aX509Certificate.length + i)] = this.aTrustedX509Certificate[i];
                }
            } else if (this.aX509Certificate != null && this.aTrustedX509Certificate == null) {
                aAllX509Certificate = new X509Certificate[this.aX509Certificate.length];

                for (int i = 0; i < this.aX509Certificate.length; i++) {
                    aAllX509Certificate[i] = this.aX509Certificate[i];
                }
            } else if (this.aX509Certificate == null && this.aTrustedX509Certificate != null) {
                aAllX509Certificate = new X509Certificate[this.aTrustedX509Certificate.length];

                for (int i = 0; i < this.aTrustedX509Certificate.length; i++) {
                    aAllX509Certificate[i] = this.aTrustedX509Certificate[i];
                }
            } else {
                // With both arrays null, ordering gets an empty candidate array and can only work
                // from the bound certificate.
                aAllX509Certificate = new X509Certificate[0];
            }

            // The local array shadows the field of the same name from here on. From this point it
            // holds the ordered chain, not the extra certificates.
            X509Certificate[] aX509Certificate = orderCertificateChain(this.x509Certificate, aAllX509Certificate);

            // Both a null and an empty ordering result are rejected, each with its own message.
            if (aX509Certificate == null) {
                throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "CertificateException", "verifyChain()", "The X509Certificate-Chain == NULL. No certificate chain can be build." }, null);
            }

            if (aX509Certificate.length == 0) {
                throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "CertificateException", "verifyChain()", "The X509Certificate-Chain == EMPTY. No certificate chain can be build." }, null);
            }

            // A chain of length one takes a separate path from longer chains.
            if (aX509Certificate.length == 1) {
                // A single certificate must be self-signed, valid and one of the trusted certificates
                PublicKey publicKey = aX509Certificate[0].getPublicKey();
                // Verifying with the certificate's own public key fails with a SignatureException
                // or a key exception unless the certificate signed itself.
                aX509Certificate[0].verify(publicKey);
                // Checks against the current time. An expired or not-yet-valid certificate throws
                // and is wrapped below.
                aX509Certificate[0].checkValidity();

                // A self-signed, currently valid certificate that matches none of the trusted
                // certificates returns false rather than throwing. With no trusted array at all it
                // is never trusted.
                if (this.aTrustedX509Certificate != null) {
                    for (int i = 0; i < this.aTrustedX509Certificate.length; i++) {
                        if (aX509Certificate[0].equals(this.aTrustedX509Certificate[i])) {
                            isTrustedChain = true;

                            break;
                        }
                    }
                }

            } else{
                // Longer chains are handed to the IAIK simple verifier, whose boolean result
                // becomes the return value.
                SimpleChainVerifier simpleChainVerifier = new SimpleChainVerifier();

                if (this.aTrustedX509Certificate != null) {
                    // Without trusted certificates, no trust set is handed to the verifier.
                    simpleChainVerifier.setTrustedCertificates(this.aTrustedX509Certificate);
                }

                isTrustedChain = simpleChainVerifier.verifyChain(aX509Certificate);
            }

            if (((LogController) LOCATION).beDebug()) {
                LOCATION.debugT(CATEGORY, "X509CertificateBinding verifyChain()", "Trusted Chain: {0}.", new Object[]{ Boolean.valueOf(isTrustedChain).toString() });

                for (int i = 0; i < aX509Certificate.length; i++) {
                    LOCATION.debugT(CATEGORY, "X509CertificateBinding verifyChain()", new StringBuffer().append("X509Certificate[").append(Integer.toString(i)).append("]-Chain: {0}.").toString(), new Object[]{ aX509Certificate[i].toString() });
                }
            }

            // The chain is stored even when it is not trusted. It is skipped only when an
            // exception leaves the method, so the previous value then remains.
            this.aX509CertificateChain = aX509Certificate;

            return isTrustedChain;
        } catch (NoSuchAlgorithmException e) {
            // Each library exception is logged and rethrown with its own text. The caller sees
            // only the wrapper type, with the cause attached.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateBinding.verifyChain()", "NoSuchAlgorithmException. This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment.", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "NoSuchAlgorithmException", "verifyChain()", "This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment." }, e);
        } catch (InvalidKeyException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateBinding.verifyChain()", "InvalidKeyException. This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc).", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "InvalidKeyException", "verifyChain()", "This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc)." }, e);
        } catch (NoSuchProviderException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateBinding.verifyChain()", "NoSuchProviderException. This exception is thrown when a particular security provider is requested but is not available in the environment.", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "NoSuchProviderException", "verifyChain()", "This exception is thrown when a particular security provider is requested but is not available in the environment." }, e);
        } catch (CertificateExpiredException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateBinding.verifyChain()", "CertificateExpiredException. The current Date or the specified Date is after the notAfter date/time specified in the validity period of the certificate.", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "CertificateExpiredException", "verifyChain()", "The current Date or the specified Date is after the notAfter date/time specified in the validity period of the certificate." }, e);
        } catch (CertificateNotYetValidException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateBinding.verifyChain()", "CertificateNotYetValidException. The current Date or the specified Date is before the notBefore date/time in the Certificate validity period.", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "CertificateNotYetValidException", "verifyChain()", "The current Date or the specified Date is before the notBefore date/time in the Certificate validity period." }, e);
        } catch (SignatureException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateBinding.verifyChain()", "SignatureException. This is the generic Signature exception.", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "SignatureException", "verifyChain()", "This is the generic Signature exception." }, e);
        } catch (java.security.cert.CertificateException e) {
            // This handler follows the expired and not-yet-valid handlers because those are
            // subclasses of this type. Java rejects a broader catch placed before a narrower one.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateBinding.verifyChain()", "CertificateException. Order Certificate Chain failed, some error in the Certificate-Chain or any encoding error...", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "CertificateException", "verifyChain()", "Simple-Chain-Verification failed, some error in the Certificate-Chain or any encoding error..." }, e);
        }
    }
	
    
    
    /**
     * Thin static wrapper over the IAIK ChainVerifier ordering that checks the start certificate
     * and maps its checked exception. The candidate array is passed through as given, and a null
     * array is not checked here.
     */
    public static X509Certificate[] orderCertificateChain(X509Certificate x509Certificate, X509Certificate[] aX509Certificate)
            throws CertificateException {
        String METHOD = "orderCertificateChain( X509Certificate, X509Certificate[] )";

        X509Certificate[] aX509CertificateChain = null;

        if (x509Certificate == null) {
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "CertificateException", "orderCertificateChain( X509Certificate, X509Certificate[] )", "The X509Certificate == NULL. No certificate chain can be build." }, null);
        }

        try {
            // The result is returned unchanged. verifyChain itself rejects null or empty results.
            aX509CertificateChain = ChainVerifier.orderCertificateChain(x509Certificate, aX509Certificate);

            return aX509CertificateChain;
        } catch (java.security.cert.CertificateException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateBinding.orderCertificateChain( X509Certificate, X509Certificate[] )", "CertificateException. Order Certificate Chain failed, some error in the Certificate-Chain.", new Object[0], e);
            throw new CertificateException(LOCATION, "CertificateResourceAccessor_0100", new Object[]{ "CertificateException", "orderCertificateChain( X509Certificate, X509Certificate[] )", "Order Certificate Chain failed, some error in the Certificate-Chain." }, e);
        }
    }

    /**
     * Reports true only when the certificate's public key implements the RSA public key interface.
     * A null certificate yields false.
     */
    public static boolean isRSAPublicKey(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        if ((x509Certificate.getPublicKey() instanceof RSAPublicKey)) {
            return true;
        }

        return false;
    }

    
    /**
     * Same test as isRSAPublicKey, but for the DSA public key interface. Keys of any other
     * algorithm give false in both methods.
     */
    public static boolean isDSAPublicKey(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        if ((x509Certificate.getPublicKey() instanceof DSAPublicKey)) {
            return true;
        }

        return false;
    }

    
    /**
     * Each hasX509Extension_ method follows one pattern: false for null, otherwise true exactly
     * when getExtensionValue finds its identifier. Criticality and content are not examined.
     */
    public static boolean hasX509Extension_SubjectKeyIdentifier(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        if (x509Certificate.getExtensionValue("2.5.29.14") != null) {
            return true;
        }

        return false;
    }

    
    /**
     * Presence test only. It returns true for an encoded extension under this identifier even if
     * its contents are malformed.
     */
    public static boolean hasX509Extension_KeyUsage(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        if (x509Certificate.getExtensionValue("2.5.29.15") != null) {
            return true;
        }

        return false;
    }

    
    /**
     * Presence test for this identifier. A null certificate gives false rather than an exception.
     */
    public static boolean hasX509Extension_PrivateKeyUsage(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        if (x509Certificate.getExtensionValue("2.5.29.16") != null) {
            return true;
        }

        return false;
    }

    
    /**
     * Presence test for this identifier. The extension's value is never decoded here.
     */
    public static boolean hasX509Extension_SubjectAlternativeName(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        if (x509Certificate.getExtensionValue("2.5.29.17") != null) {
            return true;
        }

        return false;
    }

    
    /**
     * Presence test for this identifier, following the same null and lookup rules as the other
     * has-extension checks.
     */
    public static boolean hasX509Extension_IssuerAlternativeName(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        if (x509Certificate.getExtensionValue("2.5.29.18") != null) {
            return true;
        }

        return false;
    }

    
    /**
     * isCA uses this check as its guard, with the same identifier it later decodes. Changing one
     * without the other would desynchronise the presence check from the decoding.
     */
    public static boolean hasX509Extension_BasicConstraints(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        if (x509Certificate.getExtensionValue("2.5.29.19") != null) {
            return true;
        }

        return false;
    }

    
    /**
     * Presence test for this identifier. It returns false both for a null certificate and for an
     * absent extension.
     */
    public static boolean hasX509Extension_NameConstraints(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        if (x509Certificate.getExtensionValue("2.5.29.30") != null) {
            return true;
        }

        return false;
    }

    
    /**
     * Presence test for this identifier, relying only on whether getExtensionValue returns null.
     */
    public static boolean hasX509Extension_PolicyMappings(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        if (x509Certificate.getExtensionValue("2.5.29.33") != null) {
            return true;
        }

        return false;
    }

    
    /**
     * Presence test for this identifier. Like the others, it needs no provider-specific
     * certificate class.
     */
    public static boolean hasX509Extension_AuthorityKeyIdentifier(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        if (x509Certificate.getExtensionValue("2.5.29.35") != null) {
            return true;
        }

        return false;
    }

    
    /**
     * Presence test for this identifier, the last of the has-extension checks and built the same
     * way.
     */
    public static boolean hasX509Extension_PolicyConstraints(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        if (x509Certificate.getExtensionValue("2.5.29.36") != null) {
            return true;
        }

        return false;
    }

    /**
     * Loads a class by name and turns a missing class into NoClassDefFoundError. Because that
     * error is unchecked, the static LOCATION initialiser and the lock expression in isCA can call
     * this method without a try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
