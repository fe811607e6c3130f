package com.sap.aii.utilxi.core.strings;

/**
 * Encodes texts for HTML pages and SQL string literals.
 */
public final class StringEncoder {

    private StringEncoder() {
    }

    /**
     * Replaces the characters with a meaning in HTML ({@code & < > " '}) by
     * their character references.
     * @param str the text, may be null
     * @return the encoded text, null for null
     */
    public static String HTMLEncode(String str) {
        if (str == null) {
            return null;
        }
        char[] buf = str.toCharArray();
        // When no character needs encoding the same String instance is returned, which saves
        // building a copy.
        if (!isHTMLEncodeRequired(buf, 0, buf.length)) {
            return str;
        }
        // Sixteen spare chars cover a few references before the builder grows; for example, three
        // "&amp;" add twelve chars.
        StringBuilder sb = new StringBuilder(str.length() + 16);
        for (int i = 0; i < buf.length; i++) {
            char c = buf[i];
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces the character references written by {@link #HTMLEncode(String)}
     * by the characters.
     * @param str the encoded text, may be null
     * @return the text, null for null
     */
    public static String HTMLDecode(String str) {
        // Text without '&' cannot hold a reference, so it is returned as is.
        if (str == null || str.indexOf('&') < 0) {
            return str;
        }
        // "&amp;" is replaced last so that an encoded ampersand cannot form a new reference. For
        // example, "&amp;lt;" decodes to "&lt;" and not to "<".
        return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                  .replace("&#39;", "'").replace("&amp;", "&");
    }

    /**
     * Doubles the single quotes of a text, for use inside an SQL string literal.
     * @param str the text, may be null
     * @return the encoded text, null for null
     */
    public static String SQLEncode(String str) {
        // Only single quotes change, e.g. "it's" becomes "it''s".
        return str == null ? null : str.replace("'", "''");
    }

    /**
     * Tells whether characters of a buffer need encoding for HTML.
     * @param buf the characters
     * @param offset first character to check
     * @param len number of characters to check
     * @return true if one of {@code & < > " '} occurs
     */
    public static boolean isHTMLEncodeRequired(char[] buf, int offset, int len) {
        // The range must lie inside buf, or buf[i] throws ArrayIndexOutOfBoundsException. With len
        // 0 nothing is read and the result is false.
        for (int i = offset; i < offset + len; i++) {
            char c = buf[i];
            if (c == '&' || c == '<' || c == '>' || c == '"' || c == '\'') {
                return true;
            }
        }
        return false;
    }
}
