package com.sap.engine.interfaces.messaging.spi.transport;

/**
 * Who sends a message: user and password, a certificate, or a reference a resolver turns into
 * one of them. Stored with the message as text (getCredentialAsString).
 */
public interface Credential {

    String getName();

    String getType();

    String getCredentialAsString();

    /** reads the text of getCredentialAsString back; null or empty text gives null */
    static Credential createCredentialFromString(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String[] f = text.split("\\|", -1);
        String client = f.length > 3 && !f[3].isEmpty() ? f[3] : null;
        String language = f.length > 4 && !f[4].isEmpty() ? f[4] : null;
        if (CertificateCredential.TYPE.equals(f[0])) {
            return new CertificateCredential(f[1], f[2], client, language);
        }
        return new PasswordCredential(f[0], f[1], f.length > 2 ? f[2] : "", client, language);
    }
}
