package com.sap.aii.util.misc.api;

/**
 * <CODE>StringTooLongException</CODE> is thrown if a <CODE>StringMaxLeng</CODE>
 * - Object is created from a String which is too long.
 * 
 *
 */
public class StringTooLongException extends InvalidArgumentException {
    //@# Serial UID
    private static final long serialVersionUID = 42L;

    /**
     * Constructs a <CODE>StringTooLongException</CODE> with a BabelMessage
     * built of the string and the max string length.
     * @param s String in which has a length larger than <CODE>maxLeng</CODE>
     * @param maxLeng maximal length of the String
     */
    public StringTooLongException(String s, int maxLeng) {
	    // The message key gets the offending string and the limit as arguments. From
	    // StringMaxLeng.append, that string is the combined text.
	    super(new BabelMessage("com.sap.aii.util.misc.api.rb_exception.TOO_LONG", s, maxLeng));
    }

}
