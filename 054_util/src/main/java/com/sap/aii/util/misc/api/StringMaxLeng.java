package com.sap.aii.util.misc.api;

import java.io.Serializable;

/**
 * <CODE>StringMaxLeng</CODE> works like a string. The maximum length of this
 * string is set in the constructor. This string can be change by append.
 * If the append call would result in a string larger than the maximum length
 * allowed, only the part will be appended what fits into the maximum length.
 * An exception will be thrown.
 * 
 *
 */
public class StringMaxLeng implements Serializable, Comparable, Cloneable {
    //@# Serial UID
    private static final long serialVersionUID = 42L;

    /**
     * The limit counts characters of the stored text after trailing blanks are removed.
     */
    private int maxLeng = 0;
    protected String s;

    /**
     * Creates a empty StringMaxLeng with the specified restricted length.
     * @param maxLeng The maximum length of the restricted string
     */
    public StringMaxLeng(int maxLeng) {
	    this.maxLeng = maxLeng;
	    s = "";
    }

    /**
     * Creates a StringMaxLeng from the passed string without its trailing blanks.
     * @param s The string as source of this object
     * @param maxLeng The maximum length of the restricted string.
     * Each string longer than this value will be rejected.
     * @throws StringTooLongException If String is too long
     */
    public StringMaxLeng(String s, int maxLeng) throws StringTooLongException {
	    // Trailing blanks are removed before the length check, so "ab  " fits into a maximum of 2.
	    s = StringUtil.removeTrailingBlanks(s);
	    if (s.length() > maxLeng) {
	        throw new StringTooLongException(s, maxLeng);
	    }
	    // The fields are set only after the check passes.
	    this.s = s;
	    this.maxLeng = maxLeng;
    }

    /**
     * returns a String representation of this Object
     * @return String representation of this Object
     */
    public String toString() {
	    return s;
    }

    /**
     * returns the length of the String representation of
     * this Object.
     * @return length of the String representation of this Object
     */
    public int length() {
	    return s.length();
    }

    /**
     * returns the maximal length of the String representation of
     * this Object.
     */
    public int maxLength() {
	    return maxLeng;
    }

    /**
     * returns true, whether this Object is equal to the the 
     * parameter <code>o</code>, otherwise returns false
     * @param o The Object to compare
     * @return true, whether this Object is equal to <code>o</code>
     */
    public boolean equals(StringMaxLeng o) {
	    // The maximum length plays no part in equality. Two objects with the same text but
	    // different limits are equal, which matches hashCode.
	    return (o == null) ? false : s.equals(o.s);
    }

    /**
     * returns true, whether this Object is equal to the the 
     * parameter <code>o</code>, otherwise returns false
     * @param o The Object to compare
     * @return true, whether this Object is equal to <code>o</code>
     */
    public boolean equals(Object o) {
	    return (o instanceof StringMaxLeng) ? equals((StringMaxLeng) o) : false;
    }

    /**
     * Compares this Object with the specified Object for order.
     * @param o the object to compare to
     * @return a negative integer, zero, or a positive integer as this Object is less than,
     * equal to, or greater than the specified Object
     */
    public int compareTo(Object o) throws ClassCastException {
	    if (o instanceof StringMaxLeng) {
	        // The comparison is against the other object's text, which toString returns.
	        return s.compareTo(o.toString());
	    } else {
	        throw new ClassCastException();
	    }
    }

    /**
     * Appends a String to this Object, if less than <code>maxLeng</code>
     * character has been occupied until now.
     * @param text string to be appended
     * @param cut true, if the text has to be truncated
     *            before it is appended, false, otherwise
     * @throws StringTooLongException If append String is too long and
     * <code>cut</code> is <code>false</code>
     */
    public void append(String text, boolean cut)
        throws StringTooLongException {
	    // r is the remaining capacity: with a maximum of 5 and "abc" stored, r is 2.
	    int r = maxLeng - length();
	    // Trailing blanks of the appended text are dropped before it is measured and are never
	    // stored.
	    text = StringUtil.removeTrailingBlanks(text);
	    if (r < text.length()) {
	        if (!cut) {
		        // The exception carries the combined text that would not fit.
		        throw new StringTooLongException(s + text, maxLeng);
	        } else {
                // Only the first r characters are kept: "abc" plus "defg" with a maximum of 5
                // gives "abcde".
                s += text.substring(0, r);
            }
	    } else {
            s += text;
        }
    }

    /**
     * Appends a String to this Object, if less than <code>maxLeng</code>
     * character has been occupied until now.
     * @param text string to be appended
     * @return false, if the text longer than <code>maxLength</code> was passed,
     * the text will be truncated before appending
     */
    public boolean append(String text) {
	    boolean b = true;
	    boolean c = false;
	    // The first try does not cut. On overflow it retries with cutting turned on, which cannot
	    // throw, so the loop runs at most twice. The method returns false when the text was
	    // truncated.
	    while (b) {
	        b = false;
	        try {
		            append(text, c);
	                } catch (StringTooLongException e) {
		                    c = true;
		                    b = true;
	                    }
	    }
	    return !c;
    }

    public int hashCode() {
	    return s.hashCode();
    }
}
