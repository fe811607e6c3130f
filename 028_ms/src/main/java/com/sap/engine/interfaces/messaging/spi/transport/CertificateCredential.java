/*
 * Holds the entry name and view of a client certificate, plus an optional client and language, in
 * immutable fields. getCredentialAsString turns them into pipe-separated text that
 * Credential.createCredentialFromString reads back into a CertificateCredential.
 */
package com.sap.engine.interfaces.messaging.spi.transport;

/**
 * A client certificate: its entry name in a keystore view.
 */
public class CertificateCredential implements SAPCredential {

    public static final String TYPE = "Certificate";

    private final String name;
    private final String view;
    private final String sapClient;
    private final String sapLanguage;

    public CertificateCredential(String name, String view, String sapClient, String sapLanguage) {
        this.name = name;
        this.view = view;
        this.sapClient = sapClient;
        this.sapLanguage = sapLanguage;
    }

    public String getName() {
        return name;
    }

    public String getView() {
        return view;
    }

    public String getType() {
        return TYPE;
    }

    public String getSapClient() {
        return sapClient;
    }

    public String getSapLanguage() {
        return sapLanguage;
    }

    public String getCredentialAsString() {
        // The view is written last, and the parser takes the last field whole. Example: name "k",
        // view "v", no client or language gives "Certificate|k|||v", and the empty client and
        // language come back as null.
        return TYPE + "|" + name + "|" + (sapClient == null ? "" : sapClient) + "|"
                + (sapLanguage == null ? "" : sapLanguage) + "|" + view;
    }
}
