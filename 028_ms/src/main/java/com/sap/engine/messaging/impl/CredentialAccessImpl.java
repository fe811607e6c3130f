package com.sap.engine.messaging.impl;

import com.sap.engine.interfaces.messaging.spi.transport.CertificateCredential;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.CredentialAccess;
import com.sap.engine.interfaces.messaging.spi.transport.PasswordCredential;

/**
 * Makes the credentials that transports carry: a password, a reference to a password kept
 * elsewhere, or a certificate of a keystore view, each optionally with a back-end client and
 * language. The system id of the SAP forms is not kept in the credential.
 */
public class CredentialAccessImpl implements CredentialAccess {

    public Credential createPasswordCredential(String name, String password) {
        // The null back-end client and language mark this as a plain credential rather than an SAP
        // form.
        return new PasswordCredential(PasswordCredential.TYPE, name, password, null, null);
    }

    public Credential createPasswordReferenceCredential(String name, String reference) {
        // The reference type tells the reader that the password field holds the name of a password
        // kept elsewhere, not the password itself.
        return new PasswordCredential(PasswordCredential.REFERENCE_TYPE, name, reference, null, null);
    }

    public Credential createCertificateCredential(String name, String view) {
        return new CertificateCredential(name, view, null, null);
    }

    /**
     * sapSysId is accepted but dropped; only the client and language go into the credential.
     */
    public Credential createSAPPasswordCredential(String name, String password, String sapClient, String sapLanguage, String sapSysId) {
        return new PasswordCredential(PasswordCredential.TYPE, name, password, sapClient, sapLanguage);
    }

    public Credential createSAPPasswordReferenceCredential(String name, String reference, String sapClient, String sapLanguage, String sapSysId) {
        return new PasswordCredential(PasswordCredential.REFERENCE_TYPE, name, reference, sapClient, sapLanguage);
    }

    public Credential createSAPCertificateCredential(String name, String view, String sapClient, String sapLanguage) {
        return new CertificateCredential(name, view, sapClient, sapLanguage);
    }

    /**
     * Parsing is left to Credential itself.
     */
    public Credential createCredentialFromString(String text) {
        return Credential.createCredentialFromString(text);
    }
}
