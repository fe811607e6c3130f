package com.sap.engine.interfaces.messaging.spi.transport;

/**
 * Who sends a message: user and password, a certificate, or a reference a resolver turns into
 * one of them. Stored with the message as text (getCredentialAsString).
 */
public interface Credential {

    String getName();

    String getType();

    String getCredentialAsString();

    /** the password of a user credential (also one a reference resolves to); null for others */
    default String getPassword() {
        return null;
    }

    /** reads the text of getCredentialAsString back; null or empty text gives null */
    static Credential createCredentialFromString(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // type|name|client|language|secret-or-view: the last field is taken whole
        String[] f = text.split("\\|", 5);
        // An empty client or language field reads as null, matching how getCredentialAsString
        // writes null.
        String client = f.length > 2 && !f[2].isEmpty() ? f[2] : null;
        String language = f.length > 3 && !f[3].isEmpty() ? f[3] : null;
        // Text with fewer than five fields gets an empty last field. Text without '|' throws
        // ArrayIndexOutOfBoundsException on f[1].
        String last = f.length > 4 ? f[4] : "";
        if (CertificateCredential.TYPE.equals(f[0])) {
            return new CertificateCredential(f[1], last, client, language);
        }
        // Every other type becomes a PasswordCredential that keeps its type text, so
        // PasswordReference stays a reference.
        return new PasswordCredential(f[0], f[1], last, client, language);
    }
}
