/*
 * Wraps a URI string as a StringAdapter value. Both factories pass the input through unchanged,
 * and the empty assertValidity accepts every string.
 */
package com.sap.aii.util.hmi.api;

public class UriElement extends StringAdapter {
    public void assertValidity(String aString) throws StringInvalidException {
    }

    private UriElement(String aUriString) {
        super(aUriString);
    }

    public static UriElement getInstanceFromUnicodeString(String aUnicodeString) {
        String lUriString = aUnicodeString;
        return new UriElement(lUriString);
    }

    public static UriElement getInstanceFromUriString(String aUriString) {
        return new UriElement(aUriString);
    }
}
