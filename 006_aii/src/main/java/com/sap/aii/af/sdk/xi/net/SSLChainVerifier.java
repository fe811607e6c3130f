package com.sap.aii.af.sdk.xi.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import iaik.security.ssl.ChainVerifier;
import iaik.security.ssl.SSLCertificateRuntimeException;
import iaik.security.ssl.SSLTransport;
import iaik.utils.Util;
import iaik.x509.extensions.AuthorityKeyIdentifier;
import iaik.x509.extensions.SubjectKeyIdentifier;

import java.security.Principal;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Verifies certificate chain.
 * In addition to IAIK chain verifier validates certificates in the chain and the trusted list.
 * 
 */
public class SSLChainVerifier extends ChainVerifier {

    
    /**
     * Trace and log.
     */
    static final Location loc             = Location.getLocation(SSLChainVerifier.class);
    
    private X509Certificate[] trusted = null;
    private boolean validateBasicConstraints = false;
    
    
    public SSLChainVerifier() {       
    }
    
    public SSLChainVerifier(X509Certificate[] trusted) {
        this();
        this.trusted = trusted;
    }
    
    
    /**
     * @param validateBasicConstraints the validateBasicConstraints to set
     */
    public void setValidateBasicConstraints(boolean validateBasicConstraints) {
        this.validateBasicConstraints = validateBasicConstraints;
    }
    
    
    /**
     * @param trusted the trusted certificates list
     */
    public void setTrusted(X509Certificate[] trusted) {
        this.trusted = trusted;
    }
    
    
    @Override
    public boolean verifyChain(X509Certificate[] certs, SSLTransport transport) {
        // Traces a fresh exception so the log shows the call stack that led to the verification.
        final String SIGNATURE = "verifyChain";
        
        loc.traceThrowableT(Severity.DEBUG, SIGNATURE, "entering SSLDebugChainVerifier.verifyChain({0},{1})", new Object[] {certs, transport}, new Exception("SSLDebugChainVerifier.verifyChain"));
        boolean isTrusted = false;
        try {
            
            // if no trusted certificates list defined - use the IAIK verification only
            if (trusted == null || trusted.length == 0) {
                loc.infoT(SIGNATURE, "Trusted list is empty, using the default IAIK chain verifier.");
                try {
                    isTrusted = super.verifyChain(certs, transport);
                } catch (SSLCertificateRuntimeException e) {
                    loc.traceThrowableT(Severity.ERROR, SIGNATURE, "Runtime error occurred with the IAIK chain verifier.", e);
                    isTrusted = false;
                }
                return isTrusted;
            }
            
            // empty chain not trusted
            if (certs == null || certs.length == 0) {
                loc.warningT(SIGNATURE, "Certificate chain is empty!");
                return isTrusted;
            }
            
            // initial assumptions fine
            boolean verificationRequired = trusted.length > super.trustedCerts.size();
            
            if (loc.beInfo()) {
                loc.infoT(SIGNATURE, "Trusted certs in the verifier - {0}, in the session - {1}", new Object[] {trusted.length, super.trustedCerts.size()});
                if (verificationRequired) {
                    loc.infoT(SIGNATURE, "Subject DN duplicates detected.");
                }
            }
            
            // determine whether the chain is ordered in increasing or decreasing order
            boolean isOrdered = isOrderedChain(certs, false);
            
            if (loc.bePath()) {
                loc.pathT(SIGNATURE, "Is the chain ordered? {0}", new Object[] {isOrdered});
                loc.pathT(SIGNATURE, "ORIGINAL CHAIN\r\n\r\n{0}", new Object[] {listChain(certs)});
            }
            
            // make sure the chain is in the right order
            if (!isOrdered) {
                // When reordering fails (null), the original order is kept and verification still
                // proceeds.
                X509Certificate[] orderedCerts = SSLChainVerifier.reorderChain(certs, false);
                if (orderedCerts != null) {
                    certs = orderedCerts;
                }
                
                if (loc.bePath()) {
                    loc.pathT(SIGNATURE, "ORDERED CHAIN\r\n\r\n{0}", new Object[] {listChain(orderedCerts)});
                }
            }
            
            // first, proceed with the IAIK verification
            try {
                
                // The chain passed on is leaf first, the order that validateChain and
                // validateBasicConstraints rely on.
                isTrusted = super.verifyChain(certs, transport);
               
                if (loc.beInfo()) {
                    loc.infoT(SIGNATURE, "The default IAIK chain verifier returned {0}", new Object[] {isTrusted});
                }
                
            } catch (SSLCertificateRuntimeException e) {
                loc.traceThrowableT(Severity.ERROR, SIGNATURE, "Runtime error occurred with the IAIK chain verifier.", e);
                
                // make sure IAIK verification doesn't take hold in a wrong way
                verificationRequired = true;                
            }
            
            // if the chain is not yet trusted and verification is required, check individual certificates
            if (!isTrusted && verificationRequired) {
                
                isTrusted = validateChain(certs);
                
            }
            
            if (isTrusted) {
            	// The basic-constraints check can only turn a trusted result into false, never the
            	// other way round.
            	if (validateBasicConstraints) {
            		isTrusted = validateBasicConstraints(certs);
            	}
            }
            
            return isTrusted;
            
        } finally {
            loc.exiting(SIGNATURE, isTrusted);
        }
    }
    
    /**
     * Walks the chain, checks every certificate for trust status.
     * @param certs certificate chain
     * @return true if a certificate in chain is trusted and each certificate below it is signed by the next one
     */
    boolean validateChain(X509Certificate[] certs) {
        // Expects a leaf-first chain. Example [leaf, inter, root] with inter trusted: leaf is not
        // trusted, leaf verifies against inter's key, inter is found, and the result is true. root
        // is never examined.
        final String SIGNATURE = "validateChain()";
        
        // verify chain manually
        for (int i = 0; i < certs.length; i++) {
            
            // each certificate below a trusted one must be signed by its successor
            if (i > 0 && !isSignedBy(certs[i - 1], certs[i])) {
                loc.infoT(SIGNATURE, "Certificate\r\nSubject: {0}\r\nis not signed by the next certificate in the chain.", new Object[] {certs[i - 1].getSubjectDN()});
                return false;
            }
            
            for (X509Certificate c : trusted) {
                
                // X509Certificate.equals compares the encoded forms, so only an identical
                // certificate matches. A different certificate with the same subject does not.
                if (c.equals(certs[i])) {
                    
                    loc.infoT(SIGNATURE, "Certificate\r\nSubject: {0}\r\nIssuer:{1}\r\nfound in the trusted list.", new Object[] {certs[i].getSubjectDN(), certs[i].getIssuerDN()});
                    return true;

                }
                
            }
            
        }
        
        return false;
        
    }
    
    private static boolean isSignedBy(X509Certificate cert, X509Certificate issuer) {
        // Any failure, such as a bad signature, unknown algorithm or provider error, is reported
        // as "not signed".
        try {
            cert.verify(issuer.getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Checks certificate chain pathLenConstraint.
     * Certificates in chain higher than a signer must have higher pathLenConstraint.
     * 'End-entity' certificate is assumed at index 0.
     * @param certs certificate chain
     * @return true if chain is consistent
     */
    boolean validateBasicConstraints(X509Certificate[] certs) {
    	// getBasicConstraints returns -1 for a non-CA certificate and the path length for a CA.
    	// certs must be non-empty and leaf first.
    	final String SIGNATURE = "validateBasicConstraints()";
    	
    	// leaf certificate must not be CA flagged
    	if (certs[0].getBasicConstraints() > 0) {
    		loc.infoT(SIGNATURE, "Leaf certificate '{0}' is CA flagged.", new Object[] {certs[0].getSubjectDN()});
    		return false;
    	}
    	
    	// check increasing pathLenConstraint
    	for (int i = 1; i < certs.length; i++) {
    		int pathLenConstraint = certs[i].getBasicConstraints();
    		// Certificate i sits above i-1 CA certificates, so it needs pathLen >= i-1. Example
    		// [leaf, inter(0), root(1)] passes; a root with pathLen 0 fails at i = 2.
    		if (pathLenConstraint < (i - 1)) {
    			loc.infoT(SIGNATURE, "Certificate#{0} '{1}' has pathLenConstraint={2}.", new Object[] {i, certs[i].getSubjectDN(), pathLenConstraint});
    			return false;
    		}
    	}
    	
    	return true;
    }
    
    /**
     * Checks whether current time belongs to certificate's validity period.
     * @param cert certificate to check
     * @return true if current time belongs to cert's validity period
     */
    static boolean checkValidityPeriod(X509Certificate cert) {
        long created = cert.getNotBefore().getTime();
        long expired = cert.getNotAfter().getTime();
        long now = System.currentTimeMillis();
        
        // Both bounds are exclusive, so the exact notBefore or notAfter instant counts as outside
        // the period.
        return (created < now) && (now < expired);
    }
    
    /**
     * Checks whether certificates in the chain are in the correct order.
     * Chain from a trust anchor to leaf has topdown = true.
     * @param certs certificate chain
     * @param topdown order of forwarding
     * @return true if chain is in order
     */
    static boolean isOrderedChain(X509Certificate[] certs, boolean topdown) {
        
        // A chain of 0 or 1 certificates is always ordered.
        for (int i = 0; i < certs.length - 1; i++) {
            
            if (topdown) {
                
                if (!certs[i].getSubjectDN().equals(certs[i + 1].getIssuerDN())) {
                    return false;
                }
                
            } else {
                
                if (!certs[i].getIssuerDN().equals(certs[i + 1].getSubjectDN())) {
                    return false;
                }
            }
        }
        
        return true;
    }
   
    /**
     * Reorders certificate chain in order.
     * Chain from a trust anchor to leaf has topdown = true.
     * This method can cope with duplicate Subject DN certificates, however not with Subject DN=DN0, DN1 and DN1 = Issuer DN0.
     * @param certs certificate chain
     * @param topdown order of forwarding
     * @return reordered chain or null if chain cannot be reordered
     */
    static X509Certificate[] reorderChain(X509Certificate[] certs, boolean topdown) {
        // if there is nothing to process - return null
        if (certs == null || certs.length == 0) {
            return null;
        }
        
        // If chain length == 1, there is nothing to reorder - return a copy of the original one.
        if (certs.length == 1) {
            return certs.clone();
        }
        
        // put Subject DN in the list
        List<Principal> principals = new ArrayList<Principal>(certs.length);
        
        for (int i = 0; i < certs.length; i++) {
            principals.add(certs[i].getSubjectDN());
        }
        
        // issuers[i] is the index of the first certificate whose subject equals cert i's issuer,
        // or -1. A self-signed certificate points to itself.
        int[] issuers = new int[certs.length];
        
        for (int i = 0; i < certs.length; i++) {
            
            Principal issuer = certs[i].getIssuerDN();
            issuers[i] = principals.indexOf(issuer);
            
        }
        
        // the leaf is a certificate that issues no other certificate in the chain, preferably not CA flagged
        int leafIndex = -1;
        
        for (int i = 0; i < certs.length; i++) {
            
            // tries to find certificate in the list of issuers
            boolean found = false;
            
            // A certificate that no issuers entry points to issues nothing in the chain, so it is
            // a leaf candidate.
            for (int issuer : issuers) {
                
                if (i == issuer) {
                    found = true;
                    break;
                }
                
            }
            
            if (!found) {
                // however, if two Subject DNs are equal, the certificate in the issuer list has lower preference unless it's CA flagged
                leafIndex = i;
                
                // The first non-CA candidate wins. If every candidate is a CA, the last one found
                // is used.
                if (certs[i].getBasicConstraints() == -1) {
                    // this isn't a CA flagged certificate - use it as a leaf element of the chain
                    break;
                }
            }
            
        }
        
        // bad chain, cannot reorder
        if (leafIndex == -1) {
            return null;
        }
        
        // this is our leaf certificate
        List<X509Certificate> reorderedChain = new ArrayList<X509Certificate>(certs.length);
        reorderedChain.add(certs[leafIndex]);
        
        // construct the chain itself
        for (int i = 1, nextIndex = leafIndex; 
        		i < issuers.length && issuers[nextIndex] != -1 && nextIndex != issuers[nextIndex]; 
        		nextIndex = issuers[nextIndex], i++) {
            reorderedChain.add(certs[issuers[nextIndex]]);
        }
        
        // final ordering
        if (topdown) {
            Collections.reverse(reorderedChain);
        }
        
        return reorderedChain.toArray(new X509Certificate[0]);
    }
    
    /**
     * Builds a readable certificate chain listing.
     * Trace and path.
     * @param certs certificate chain
     * @return readable chain expression
     */
    private static String listChain(X509Certificate[] certs) {
        if (certs == null || certs.length == 0) {
            return "NO CHAIN";
        }
        
        StringBuffer sb = new StringBuffer(500);
        
        for (int i = 0; i < certs.length; i++) {
            
            sb.append("chain index #" + i + "\r\n" +
                "Subject: " + certs[i].getSubjectDN() + "\r\n" +
                "Issuer: " + certs[i].getIssuerDN() + "\r\n");
            
        }
        
        return sb.toString();
    }
    
    public static String debugInfoCert(X509Certificate cert) {
        StringBuffer sb = new StringBuffer(500);
        
        sb.append("DN = {" + cert.getSubjectDN() + "}\r\n");
        sb.append("issuer DN = {" + cert.getIssuerDN() + "}\r\n");
        sb.append("serial = {" + cert.getSerialNumber().toString(16) + "}\r\n");
        sb.append("not before = {" + cert.getNotBefore() + "}\r\n");
        sb.append("not after = {" + cert.getNotAfter() + "}\r\n");
        sb.append("is in validity period = {" + checkValidityPeriod(cert) + "}\r\n");
        sb.append("pathLenConstraint = {" + cert.getBasicConstraints() + "}\r\n");
        
        Set<java.lang.String> criticalOIDs = cert.getCriticalExtensionOIDs();
        
        // getCriticalExtensionOIDs returns null when the certificate carries no extensions.
        if (criticalOIDs == null) {
            sb.append("no critical V3 extensions\r\n");
        } else {
            sb.append("critical V3 extension OIDs are " + criticalOIDs.size() + "\r\n");
            for (Iterator<java.lang.String> it = criticalOIDs.iterator(); it.hasNext();) {
                Object oid = it.next();
                sb.append(oid + "\r\n");
                byte[] oidValue = cert.getExtensionValue(oid.toString());
                sb.append(printBytes(oidValue)+ "\r\n");
            }
        }        
            
        try {
            List<String> extendedKeyUsage = cert.getExtendedKeyUsage();
            
            if (extendedKeyUsage == null) {
                sb.append("extended key usage not presented\r\n");
            } else {
                sb.append("extended key usage (" + extendedKeyUsage.size() + ") are " + extendedKeyUsage +"\r\n");
            }
        	
        } catch (CertificateParsingException e) {
            loc.traceThrowableT(Severity.DEBUG, "Error parsing the certificate", e);
        }
        
        return sb.toString();
    }
    
    static String printBytes(byte[] b) {
        
        StringBuffer sb = new StringBuffer();
        
        for (byte b0: b) {
            // Maps the signed byte to 0..255. toHexString does not pad, so 0x0A prints as "a" and
            // the output is not fixed-width.
            int x = (b0 < 0) ? 256 + b0 : b0;
            
            sb.append(Integer.toHexString(x));
        }
        
        return sb.toString();
        
    }
    
    /**
     * In addition to IAIK super.addTrustedCertificate adds certificate to trustedCerts.
     * The key of the map is SKID.
     */
    @Override
    public void addTrustedCertificate(X509Certificate cert){
        // The parent registration happens first. The SKID entry is added on top so
        // getIssuerCertificate can find the certificate by authority key identifier.
        super.addTrustedCertificate(cert);
        
        try {
            iaik.x509.X509Certificate iaikCert = null;

            if (cert instanceof iaik.x509.X509Certificate) { 
                iaikCert = (iaik.x509.X509Certificate) cert;

            } else {   // the certificate should be converted if it is not an iaik.x509.X509Certificate 
                iaikCert = new iaik.x509.X509Certificate(cert.getEncoded());

            }
            
            SubjectKeyIdentifier subjectKeyId = (SubjectKeyIdentifier) iaikCert.getExtension(SubjectKeyIdentifier.oid);
            
            if (subjectKeyId != null) {          
                
                // The key is produced by the same Util.toString conversion used for the lookup in
                // getIssuerCertificate, so the two keys match.
                trustedCerts.put(Util.toString(subjectKeyId.get()), cert);
                
            }
            
        } catch (Exception e) {
            
            // On failure the certificate stays registered by the parent call; only the SKID entry
            // is missing.
            loc.traceThrowableT(Severity.DEBUG, "Error adding certificate as trusted", e);
            
        }
    }
    
    /**
     * Checks whether this certificate is in the TRUSTED list.
     */
    protected boolean isTrustedCertificate(X509Certificate cert) { 

        if (cert == null) {
            return nullTrusted;
        }        
        
        // trusted list contains Java certificates
        return trustedCerts.containsValue(cert);      

    }
    
    /**
     * Gets issuer certificate using the certificate's authority key identifier,
     * falling back to the issuer DN.
     */
    protected X509Certificate getIssuerCertificate(X509Certificate cert) { 
        X509Certificate issuerCert = null;
        
        try {
        	iaik.x509.X509Certificate iaikCert = null;

        	if (cert instanceof iaik.x509.X509Certificate) { 
        		iaikCert = (iaik.x509.X509Certificate) cert;

            } else {   // the certificate should be converted if it is not an iaik.x509.X509Certificate 
            	// A certificate of another implementation is re-parsed from its encoding to read
            	// the IAIK extension.
            	iaikCert = new iaik.x509.X509Certificate(cert.getEncoded());

            }
        	
            AuthorityKeyIdentifier authKeyId = (AuthorityKeyIdentifier) iaikCert.getExtension(AuthorityKeyIdentifier.oid);
            
            if (authKeyId != null) {           	
            	
                byte[] authKeyIDb = authKeyId.getKeyIdentifier(); 

                if (authKeyIDb != null) {
                	issuerCert = (X509Certificate) trustedCerts.get(Util.toString(authKeyIDb));
                }	
                 
            }            
            
        } catch (Exception e) {
            loc.traceThrowableT(Severity.DEBUG, "Error getting issuer certificate from the list", e);
        }

        if (issuerCert == null) {
        	// try to find issuer certificate by its issuer DN
        	issuerCert = (X509Certificate) trustedCerts.get(cert.getIssuerDN());
        }
        
        return issuerCert;       
    }
}
