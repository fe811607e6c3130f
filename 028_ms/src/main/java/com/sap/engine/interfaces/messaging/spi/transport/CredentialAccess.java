/*
 * Declares one factory per credential kind: plain password, password reference and certificate,
 * each also in an SAP form. The SAP forms add client and language, and the two SAP password forms
 * also a system id. The last method rebuilds a credential from its stored text.
 */
package com.sap.engine.interfaces.messaging.spi.transport;

/**
 * Makes credentials.
 */
public interface CredentialAccess {

    Credential createPasswordCredential(String name, String password);

    Credential createPasswordReferenceCredential(String name, String reference);

    Credential createCertificateCredential(String name, String view);

    Credential createSAPPasswordCredential(String name, String password, String sapClient, String sapLanguage, String sapSysId);

    Credential createSAPPasswordReferenceCredential(String name, String reference, String sapClient, String sapLanguage, String sapSysId);

    Credential createSAPCertificateCredential(String name, String view, String sapClient, String sapLanguage);

    Credential createCredentialFromString(String text);
}
