/*
 * Holds a user name with either a password or, under REFERENCE_TYPE, a reference in the same
 * field; the type is taken as given and not checked. getCredentialAsString writes pipe-separated
 * text, and Credential.createCredentialFromString turns it back into a PasswordCredential for any
 * type other than Certificate.
 */
package com.sap.engine.interfaces.messaging.spi.transport;

/**
 * User and password, or (type PasswordReference) user and a reference a
 * CredentialReferenceResolver turns into the password.
 */
public class PasswordCredential implements SAPCredential {

    public static final String TYPE = "Password";
    public static final String REFERENCE_TYPE = "PasswordReference";

    private final String type;
    private final String name;
    private final String password;
    private final String sapClient;
    private final String sapLanguage;

    public PasswordCredential(String type, String name, String password, String sapClient, String sapLanguage) {
        this.type = type;
        this.name = name;
        this.password = password;
        this.sapClient = sapClient;
        this.sapLanguage = sapLanguage;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPassword() {
        return password;
    }

    public char[] getPasswordChars() {
        // Returns a new char array on each call, or null when there is no password.
        return password == null ? null : password.toCharArray();
    }

    public String getSapClient() {
        return sapClient;
    }

    public String getSapLanguage() {
        return sapLanguage;
    }

    public String getCredentialAsString() {
        // The password is the last field, and the parser takes that field whole, so a password
        // that contains "|" survives. Example: type "Password", user "u", password "pw", client
        // "100", no language gives "Password|u|100||pw".
        return type + "|" + name + "|" + (sapClient == null ? "" : sapClient) + "|"
                + (sapLanguage == null ? "" : sapLanguage) + "|" + password;
    }

    public String toString() {
        // Leaves the password out, giving for example "Password:u".
        return type + ":" + name;
    }
}
