package com.sap.aii.utilxi.misc.api;

/**
 * A StringTooLongException object is thrown if a string exceed its maximum
 * allowed length.
 */
public class StringTooLongException extends InvalidArgumentException {

    private static final long serialVersionUID = 42L;

    /**
     * Construct given a string's attribute's name and the maximum allowed
     * length.
     * <p>
     * Resource bundle key: TOO_LONG
     * 
     * @param stringAttrName
     *            String's attribute's name
     * @param len
     *            String's maximum allowed length
     */
    public StringTooLongException(String stringAttrName, int len) {
        // The attribute name and the maximum length are the two arguments of the TOO_LONG message,
        // in that order.
        super(new BabelMessage("com.sap.aii.utilxi.misc.api.rb_exception.TOO_LONG", stringAttrName, len));
    }
}
