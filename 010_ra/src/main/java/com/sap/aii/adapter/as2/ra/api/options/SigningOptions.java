package com.sap.aii.adapter.as2.ra.api.options;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import iaik.x509.X509Certificate;

import java.security.interfaces.RSAPrivateKey;

import org.bouncycastle.mail.smime.SMIMESignedGenerator;

/**
 * This class holds the informations necessary for performing S/MIME 
 * signing of an outgoing message.
 */
public class SigningOptions
{
    /** tracing mechanism */    
    private static final ITrace TRACE = TraceFactory.getTrace(SigningOptions.class.getName());    

    /** by this constant the implicit algorithm can be specified */
    public static String USE_MSG_ALGO = "msgAlgo";
    
    /** signing flag */
    private boolean signed;
    /** no explicit Algorithm was set */
    private boolean implicit;
    /** signing algorithm */
    private String signingAlogrithm;
    /** signing algorithm String for the IAIK */
    private String signingAlgo;
    /** the sender's private key  */
    private RSAPrivateKey senderPrivateKey;
    /** the sender's public key certificate  */
    private X509Certificate senderPublicKeyCertificate;

    /** 
     * Creates an instance of this class, in which <code>signed = false</code>.
     * 
     */
    public SigningOptions()
    {
        
        // This constructor leaves the key, the certificate and both algorithm fields null, so
        // callers must check isSigned before reading them.
        final String SIGNATURE = "SigningOptions()";        
        TRACE.entering(SIGNATURE);
        
        signed = false;
        
        TRACE.exiting(SIGNATURE,this);
    }

    /**
     * Creates an instance of this class in which <code>signed = true</code>.
     * 
     * @param senderPrivateKey
     * @param senderPublicKeyCertificate
     * @param algorithm
     */
    public SigningOptions(RSAPrivateKey senderPrivateKey, X509Certificate senderPublicKeyCertificate, String algorithm)        
    {
        final String SIGNATURE = "SigningOptions(RSAPrivateKey senderPrivateKey, X509Certificate senderPublicKeyCertificate)";        
        TRACE.entering(SIGNATURE, new Object[] {senderPrivateKey, senderPublicKeyCertificate});
        
        // The algorithm must not be null, because the mapping calls equals on it. Both forms are
        // kept: the mapped digest identifier and the name exactly as given.
        signed = true;
        
        this.senderPrivateKey = senderPrivateKey;
        this.senderPublicKeyCertificate = senderPublicKeyCertificate;
        
        this.signingAlogrithm = getSigningAlogrithm(algorithm);
        this.signingAlgo = algorithm;
        
        TRACE.exiting(SIGNATURE,this);                

    }

    /**
     * Get signing algorithm.
     */
	private String getSigningAlogrithm(String alogrithm) 
	{
		
		// Matching is exact and case-sensitive, so "SHA256" reaches the final branch and yields
		// the SHA-1 identifier. A null name throws NullPointerException.
		if (alogrithm.equals("sha1"))
		{
			return SMIMESignedGenerator.DIGEST_SHA1;	
		}
		else if (alogrithm.equals("sha224"))
			{
				return SMIMESignedGenerator.DIGEST_SHA224;	
			}
		else if (alogrithm.equals("sha256"))
			{
				return SMIMESignedGenerator.DIGEST_SHA256;	
			}
		else if (alogrithm.equals("sha384"))
			{
				return SMIMESignedGenerator.DIGEST_SHA384;	
			}
		else if (alogrithm.equals("sha512"))
			{
				return SMIMESignedGenerator.DIGEST_SHA512;	
			}
		else if (alogrithm.equals(USE_MSG_ALGO))
		{
			// The marker is returned unchanged rather than mapped to a digest identifier.
			return SigningOptions.USE_MSG_ALGO;
		}
		else  // less secure default value
		{
			return SMIMESignedGenerator.DIGEST_SHA1;
		}			
		
	}
	
	/**
     * Returns if the message is to be signed.
     *  
     * @return <code>true</code> if the message is to be signed and <code>false</code> otherwise
     */
    public boolean isSigned()
    {
        final String SIGNATURE = "isSigned()";        
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, signed);
        return signed;
    }

    /**
     * Returns if the message is to be signed with no default.
     *  
     * @return <code>true</code> if the no signing alogrithm is explicitly set
     */
    public boolean isImplicit()
    {
        final String SIGNATURE = "isImplicit()";        
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, implicit);
        return implicit;
    }
    
    /**
     * Returns the sender's private key.
     * 
     * @return the sender's private key
     */
    public RSAPrivateKey getSenderPrivateKey()
    {
        final String SIGNATURE = "getSenderPrivateKey()";        
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, senderPrivateKey);
        return senderPrivateKey;
    }
    
    /**
     * Returns the sender's public key certificate.
     * 
     * @return the sender's public key certificate
     */
    public X509Certificate getSenderPublicKeyCertificate()
    {
        final String SIGNATURE = "getSenderPublicKeyCertificate()";        
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, senderPublicKeyCertificate);
        return senderPublicKeyCertificate;
    }

    /**
     * Sets the Identifier of the signing algorithm.
     * Possible values are "sha1", "sha224", "sha256", "sha384","sha512","msgAlgo"
     * 
     * @param algorithm the signing algorithm to set
     */
    public void setSigningAlogrithm(String algorithm) 
    {
		// The name is stored as given even when it is not recognised. For "foo",
		// getSigningAlogrithmForIAIK returns "foo" while getSigningAlogrithm returns the SHA-1
		// identifier.
		signingAlgo = algorithm;
		signingAlogrithm = this.getSigningAlogrithm(algorithm);
	}

    /**
     * Returns the signing Algorithm.
     * Possible values are the SMIMESignedGenerator digest identifiers or "msgAlgo" (default = SHA-1)
     * 
     * @return the signing algorithm id
     */
    public String getSigningAlogrithm() 
    {
		return signingAlogrithm;
	}
    
    /**
     * Returns the signing Algorithm.
     * Possible values are "sha1", "sha224", "sha256", "sha384","sha512","msgAlgo"
     * 
     * @return the signing algorithm id
     */
    public String getSigningAlogrithmForIAIK() 
    {
		return signingAlgo;
	}
    
}
