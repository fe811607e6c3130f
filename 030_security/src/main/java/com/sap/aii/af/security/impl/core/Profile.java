package com.sap.aii.af.security.impl.core;

import com.sap.aii.af.security.impl.exception.KeystoreException;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Title:        Profile
 * Description:  This is the interface for the keystore profiles.
 */
public interface Profile {

    /**
     * This method gets the Private-Key from the Keystore.
     * 
     * @return the Private-Key.
     * @exception KeystoreException (not implemented).
     */
    public PrivateKey getPrivateKey() throws KeystoreException;

    /**
     * This method gets the first X509Certificate of the Keystore.
     * 
     * @return the first X509Certificate.
     * @exception KeystoreException (not implemented.)
     */
    public Certificate getCertificate() throws KeystoreException;

    /**
     * This method gets the X509Certificate Chain of the Keystore.
     * 
     * @return the X509Certificate Chain.
     * @exception KeystoreException (not implemented).
     */
    public Certificate[] getCertificateChain() throws KeystoreException;

    /**
     * This method gets the X509Certificate by Subject-DN from the Keystore.
     * 
     * @return the X509Certificate with same Subject-DN.
     * @exception KeystoreException
     */
    public X509Certificate[] getCertificateBySubjectDN() throws KeystoreException;
}//Interface Profile
