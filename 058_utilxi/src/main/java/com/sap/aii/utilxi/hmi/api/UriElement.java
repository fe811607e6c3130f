package com.sap.aii.utilxi.hmi.api;

/**
 * StringAdapter for URI elements; no validation is applied, so any string, including null, is
 * accepted.
 */
public class UriElement extends StringAdapter {

    public void assertValidity(String aString) throws StringInvalidException {}

    private UriElement(String aUriString) {
        super(aUriString);
    }

    /**
     * Creates a URI element instance from the given unicode string. The string is used as is.
     */
    public static UriElement getInstanceFromUnicodeString(String aUnicodeString) {
        // The string is used unchanged.
        String lUriString = aUnicodeString;
        return new UriElement(lUriString);
    }

    /**
     * Creates a URI element instance by using the given string as a URI element string. The given string
     * is not checked.
     */
    public static UriElement getInstanceFromUriString(String aUriString) {
        return new UriElement(aUriString);
    }

}
