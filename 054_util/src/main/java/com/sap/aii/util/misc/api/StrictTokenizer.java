package com.sap.aii.util.misc.api;

import java.util.Vector;

/**
 * <CODE>StrictTokenizer</CODE> provides a simple interface to separate a given
 * string into tokens. Unlike with <CODE>java.util.StringTokenizer</CODE>,
 * empty tokens are not ignored.
 *
 *
 * @see java.util.StringTokenizer
 */
public class StrictTokenizer {

    private Vector v = new Vector();
    private int current = 0;

    /**
     * StrictTokenizer witch specified separator token and input string. The
     * StrictTokenizer will work like java.util.StringTokenizer, only that he
     * takes all empty tokens like "" and not like java.util.StringTokenizer that
     * ignores all empty tokens.
     *
     * @param input input string
     * @param delim separator token
     */
    public StrictTokenizer(String input, char delim) {
        // Null input yields no tokens at all, while "" yields one empty token.
        if (input == null) {
            return;
        }
        int startIndex = 0;
        StringBuffer buf = new StringBuffer(input);

        //* append the delimiter as artificial end-of-string
        buf.append(delim);

        // The delimiter appended at the end ensures the last token is emitted. Input with n
        // delimiters gives n + 1 tokens, so ",," gives "", "", "".
        int bufLength = buf.length();
        for (int i = 0; i < bufLength; ++i) {
            if (buf.charAt(i) == delim) {
                v.addElement(buf.substring(startIndex, i));
                startIndex = i + 1;
            }
        }
    }

    /**
     * Specifies whether there are more tokens available in this instance
     * of StrictTokenizer.
     *
     * @return true - tokens available, false - no tokens
     */
    public boolean hasMoreTokens() {
        return (current < v.size());
    }

    /**
     * Returns the next token.
     *
     * @return next Token or null if there are no more tokens.
     */
    public String nextToken() {
        // Past the end this returns null rather than throwing.
        if (current >= v.size()) {
            return null;
        }
        return (String) v.elementAt(current++);
    }

    //****************************************************************************

    //* debug method
    public static void main(String[] args) {
        tokenize("bla,fasel,hurz");
        tokenize(null);
        tokenize("");
        tokenize(",");
        tokenize(",,");
    }

    /**
     * Each token is printed in angle brackets so empty tokens stay visible.
     */
    private static void tokenize(String s) {
        StrictTokenizer t = new StrictTokenizer(s, ',');
        while (t.hasMoreTokens()) {
            System.err.println("<" + t.nextToken() + ">");
        }
        System.err.println("--------");
    }
}
