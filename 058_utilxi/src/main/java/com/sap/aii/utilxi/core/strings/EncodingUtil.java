package com.sap.aii.utilxi.core.strings;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class EncodingUtil {

    // public static fields
    public static final String US_ASCII = "US-ASCII";
    public static final String ISO_8859_1 = "ISO-8859-1";
    public static final String UTF_8 = "UTF-8";
    public static final String UTF_16BE = "UTF-16BE";
    public static final String UTF_16LE = "UTF-16LE";
    public static final String UTF_16 = "UTF-16";

    public static final String EBCDIC = "EBCDIC";
    public static final String UCS_4 = "UCS-4";

    // private static fields
    private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    /**
     * Canonical names are resolved once at class load so addBOMforUTF16BEorUTF16LE can compare
     * against getCanonicalEncodingName output; on failure the plain name is kept.
     */
    private static String UTF_16BE_CANONICAL;
    private static String UTF_16LE_CANONICAL;
    private static String UTF_16_CANONICAL;

    static {
        try {
            UTF_16BE_CANONICAL = getCanonicalEncodingName(UTF_16BE);
        } catch (java.io.UnsupportedEncodingException uee) {
            UTF_16BE_CANONICAL = UTF_16BE;
        }
        try {
            UTF_16LE_CANONICAL = getCanonicalEncodingName(UTF_16LE);
        } catch (java.io.UnsupportedEncodingException uee) {
            UTF_16LE_CANONICAL = UTF_16LE;
        }
        try {
            UTF_16_CANONICAL = getCanonicalEncodingName(UTF_16);
        } catch (java.io.UnsupportedEncodingException uee) {
            UTF_16_CANONICAL = UTF_16;
        }
    }

    /**
     * constructor
     */
    private EncodingUtil() {}

    /**
     * Gets the local system encoding as given by the system property "file.encoding".
     */
    public static String getLocalSystemEncoding() {
        String result = System.getProperty("file.encoding");
        return result;
    }

    /**
     * This method checks if a encoding is supported or not (see example). example:
     * <pre>
     * {@code
     *
     * EncodingUtil.isEncodingSupported("UTF8"); returns true
     * EncodingUtil.isEncodingSupported("abcd") returns false
     * }
     * </pre>
     * 
     * @return true, the encoding is supported, otherwise false.
     */
    public static boolean isEncodingSupported(String encoding) {
        try {
            // A successful lookup always yields a name here, so the null check only guards a null
            // canonical name from the writer.
            return getCanonicalEncodingName(encoding) != null;
        } catch (java.io.UnsupportedEncodingException ex) {
            return false;
        }
    }

    /**
     * This method converts the given encoding name to the canonical encoding name reported by the runtime for it.
     * 
     * @param encoding
     *            IO encoding which returns a canonical encoding.
     * @return the canonical encoding name of the given IO-encoding.
     * @exception java.io.UnsupportedEncodingException
     *                Thrown if the given IO encoding is neither supported nor valid.
     */
    public static String getCanonicalEncodingName(final String encoding) throws java.io.UnsupportedEncodingException {
        Charset charset;
        try {
            charset = Charset.forName(encoding);
        } catch (IllegalArgumentException e) {
            throw new java.io.UnsupportedEncodingException(e.toString());
        }
        return charset.name();
    }

    /**
     * Returns the Encoding of the given xml buffer, taken from its BOM or otherwise from the encoding declared in its
     * xml declaration.
     * 
     * @return The encoding of the given xml buffer or null if neither a BOM nor a known encoding family with a
     *         declared encoding is found.
     */
    public static String getEncodingOfXml(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        String encoding;

        // 1.: looking into the BOM (Byte Order Mark)
        encoding = getEncodingFromBOM(bytes);

        if (encoding != null) {
            return encoding;
        }

        // 2.: getting the encoding family (for UTF-8 for ISO-8859-1 (English),
        // UTF-16BE / UTF-16LE for Japanese, EBCDIC UCS-4LE ...)
        String encodingFamily = getEncodingFamiliyOfXml(bytes);

        if (encodingFamily == null) {
            return null;
        }

        // 3.: getting the xml declaration, e.g. <?xml version="1.0" encoding="ISO-8859-1"?>

        byte[] declarationBytes = null;
        // Only the first 300 bytes are decoded, on the assumption that the xml declaration fits
        // there; a declaration beyond that is not found.
        if (bytes.length < 300) {
            declarationBytes = bytes;
        } else {
            declarationBytes = new byte[300];
            System.arraycopy(bytes, 0, declarationBytes, 0, 300);
        }

        try {
            // Decoding with EBCDIC or UCS-4 fails for these family labels unless the runtime knows
            // them, and then null is returned.
            String declaration = new String(declarationBytes, encodingFamily);

            return getDeclairedEncoding(declaration);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Returns the declaired encoding of the given string. If there are more than one encodings declaired, only the
     * first one is returned. Example:
     * 
     * <pre>
     * String xml = "<?xml version="1.0" encoding="ISO-8859-1"?>";
     * EncodingUtil.getDeclairedEncoding(xml) returns ISO-8859-1
     * </pre>
     * 
     * @return declaired encoding or null
     */
    public static String getDeclairedEncoding(final String text) {
        if (text == null) {
            return null;
        }
        String encoding = null;
        String quote = "\"";

        // Double quotes are searched first; single quotes are tried only when no double-quoted
        // form exists anywhere in the text.
        int startIndex = text.indexOf("encoding=\"");
        if (startIndex == -1) {
            quote = "'";
            startIndex = text.indexOf("encoding='");
        }

        // Index 0 is rejected too, so text that begins exactly with encoding= yields null; 10 is
        // the length of the search prefix including the quote.
        if (startIndex > 0) {
            int lastIndex = text.indexOf(quote, startIndex + 10);

            if (lastIndex > startIndex) {
                encoding = text.substring(startIndex + 10, lastIndex);
            }
        }

        return encoding;
    }

    /**
     * Returns the Family of Encoding of the given xml buffer, detected from the first four bytes of the xml
     * declaration. E.g. UTF-8 for utf-8 and iso-8859-1 (European languages), UTF-16BE and UTF-16LE for Japenese and
     * Chinese.
     * 
     * @return null if the encoding family is not familier
     */
    public static String getEncodingFamiliyOfXml(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Unlike getEncodingFromBOM, short input throws here, so getEncodingOfXml throws for 2 or
        // 3 byte input that has no BOM.
        if (bytes.length < 4) {
            throw new IllegalArgumentException("xmlBytes is not a xml byte array. It has less than 4 bytes");
        }

        // Each pattern is "<?" as it appears in that encoding, e.g. UTF-16BE gives 00 3C 00 3F and
        // UTF-8 gives "<?xm".
        if (startsWith(bytes, 0x00, 0x3C, 0x00, 0x3F)) {
            return UTF_16BE;
        }

        if (startsWith(bytes, 0x3C, 0x00, 0x3F, 0x00)) {
            return UTF_16LE;
        }

        if (startsWith(bytes, 0x3C, 0x3F, 0x78, 0x6D)) {
            return UTF_8;
        }

        if (startsWith(bytes, 0x4C, 0x6F, 0xa7, 0x94)) {
            return EBCDIC;
        }

        if (startsWith(bytes, 0x3C, 0x00, 0x00, 0x00)) {
            return UCS_4;
        }

        if (startsWith(bytes, 0x00, 0x3C, 0x00, 0x00)) {
            return UCS_4;
        }

        if (startsWith(bytes, 0x00, 0x00, 0x3C, 0x00)) {
            return UCS_4;
        }

        if (startsWith(bytes, 0x00, 0x00, 0x00, 0x3C)) {
            return UCS_4;
        }

        return null;
    }

    /**
     * Returns the Encoding of the given bytes by processing the BOM. (Byte Order Mark). In this case four bytes will be
     * processed. Note: UTF-8 will not handled by endians. Example:
     * 
     * <pre>
     * bytes           return value
     * {0x00, 0x00, 0xFE, 0xFF}       UCS-4
     * {0xFF, 0xFE, 0x00, 0x00}       UCS-4
     * {0x00, 0x00, 0xFF, 0xFE}       UCS-4
     * {0xFE, 0xFF, 0x00, 0x00}       UCS-4
     * {0xFE, 0xFF, any, any}         UTF-16BE
     * {0xFF, 0xFE, any, any}         UTF-16LE
     * {0xEF, 0xBB, 0xBF, any}        UTF-8
     * {any, any, any, any}           Not specified (null)
     * </pre>
     */
    public static String getEncodingFromBOM(final byte[] bytes) {
        if (bytes == null) {
            throw new InvalidArgumentException("bytes", "null");
        }

        // Length checks come first so shorter arrays are matched only against patterns that fit in
        // them.
        if (bytes.length < 2) {
            return null;
        }

        if (bytes.length < 3) {
            if (startsWith(bytes, 0xFE, 0xFF)) {
                return UTF_16BE;
            }

            if (startsWith(bytes, 0xFF, 0xFE)) {
                return UTF_16LE;
            }

            return null;
        }

        if (bytes.length < 4) {
            if (startsWith(bytes, 0xFE, 0xFF)) {
                return UTF_16BE;
            }

            if (startsWith(bytes, 0xFF, 0xFE)) {
                return UTF_16LE;
            }

            if (startsWith(bytes, 0xEF, 0xBB, 0xBF)) {
                return UTF_8;
            }

            return null;
        }

        // The four-byte UCS-4 marks must be tested before the two-byte UTF-16 ones, since FF FE 00
        // 00 also starts with the UTF-16LE mark.
        if (startsWith(bytes, 0x00, 0x00, 0xFE, 0xFF)) {
            return UCS_4;
        }

        if (startsWith(bytes, 0xFF, 0xFE, 0x00, 0x00)) {
            return UCS_4;
        }

        if (startsWith(bytes, 0x00, 0x00, 0xFF, 0xFE)) {
            return UCS_4;
        }

        if (startsWith(bytes, 0xFE, 0xFF, 0x00, 0x00)) {
            return UCS_4;
        }

        if (startsWith(bytes, 0xFE, 0xFF)) {
            return UTF_16BE;
        }

        if (startsWith(bytes, 0xFF, 0xFE)) {
            return UTF_16LE;
        }

        if (startsWith(bytes, 0xEF, 0xBB, 0xBF)) {
            return UTF_8;
        }

        return null;
    }

    /**
     * Removes the first two, three or four bytes from the given byte array on basis of the BOM ( Byte Order Mark).
     * Example:
     * 
     * <pre>
     * bytes           return value
     * {0x00, 0x00, 0xFE, 0xFF}       {}
     * {0xFF, 0xFE, 0x00, 0x00}       {}
     * {0x00, 0x00, 0xFF, 0xFE}       {}
     * {0xFE, 0xFF, 0x00, 0x00}       {}
     * {0xFE, 0xFF, any, any}         {any, any}
     * {0xFF, 0xFE, any, any}         {any, any}
     * {0xEF, 0xBB, 0xBF, any}        {any}
     * {0x1A, 0x45, 0x3D, 0x23}       {0x1A, 0x45, 0x3D, 0x23}
     * </pre>
     * 
     * @return null if the byte array is null.
     */
    public static byte[] removeBOM(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String encoding = getEncodingFromBOM(bytes);

        if (encoding == null) {
            return bytes;
        }

        if (encoding.equals(UCS_4)) {
            return cutOffFirstBytes(bytes, 4);
        }

        // getEncodingFromBOM never returns "UTF-16", so this branch is not reached with its
        // results.
        if (encoding.equals("UTF-16")) {
            return cutOffFirstBytes(bytes, 2);
        }

        if (encoding.equals(UTF_16LE)) {
            return cutOffFirstBytes(bytes, 2);
        }

        if (encoding.equals(UTF_16BE)) {
            return cutOffFirstBytes(bytes, 2);
        }

        if (encoding.equals(UTF_8)) {
            return cutOffFirstBytes(bytes, 3);
        }

        return bytes;
    }

    /**
     * Adds Encoding BOM signs for the UTF-16BE or UTF-16LE. For UTF-16 a BOM is only added if the bytes start with
     * "&lt;?" in UTF-16BE or UTF-16LE form. Example:
     * 
     * <pre>
     * bytes     encoding       return value
     * {0x01}    "UTF-16BE"      {0xFE, 0xFF, 0x01}
     * {0x01}    "utf-16le"      {0xFF, 0xFE, 0x01}
     * {0x00, 0x3C, 0x00, 0x3F}    "UTF-16"      {0xFE, 0xFF, 0x00, 0x3C, 0x00, 0x3F}
     * {0x3C, 0x00, 0x3F, 0x00}    "UTF-16"      {0xFF, 0xFE, 0x3C, 0x00, 0x3F, 0x00}
     * {0xEF, 0xBB, 0xBF, any}    "UTF-8"  {0xEF, 0xBB, 0xBF, any}
     * </pre>
     * 
     * @return a new byte array with the BOM in front, or the given byte array if no BOM is added or one parameter is
     *         null.
     */
    public static byte[] addBOMforUTF16BEorUTF16LE(final byte[] bytes, final String encoding) {
        if (bytes == null) {
            return null;
        }

        if (encoding == null) {
            return bytes;
        }

        String canEncoding;
        try {
            canEncoding = getCanonicalEncodingName(encoding);
        } catch (java.io.UnsupportedEncodingException e) {
            return bytes;
        }

        // Compares canonical names so aliases such as "utf-16le" still match.
        if (canEncoding.equals(UTF_16BE_CANONICAL)) {
            return addTwoBytes(bytes, 0xFE, 0xFF);
        }

        if (canEncoding.equals(UTF_16LE_CANONICAL)) {
            return addTwoBytes(bytes, 0xFF, 0xFE);
        }
        if (canEncoding.equals(UTF_16_CANONICAL)) {
            // Plain UTF-16 has no known byte order, so it is guessed from how "<?" is laid out;
            // other content gets no BOM.
            if (startsWith(bytes, 0x00, 0x3C, 0x00, 0x3F)) {
                return addTwoBytes(bytes, 0xFE, 0xFF);
            }

            if (startsWith(bytes, 0x3C, 0x00, 0x3F, 0x00)) {
                return addTwoBytes(bytes, 0xFF, 0xFE);
            }
            return bytes;
        }

        return bytes;
    }

    /**
     * Add two byte before the bytes
     * 
     * @return null if the byte array is null
     */
    private static byte[] addTwoBytes(final byte[] bytes, final int one, final int two) {
        if (bytes == null) {
            return null;
        }

        byte[] result = new byte[bytes.length + 2];
        System.arraycopy(bytes, 0, result, 2, bytes.length);
        result[0] = (byte) toByteFormat(one);
        result[1] = (byte) toByteFormat(two);
        return result;
    }

    /**
     * Removes the bytes from the beginning of the byte array. Example:
     * 
     * <pre>
     * bytes       numberOfCutOff      return value
     * {}          1                   {}
     * {0x10}      1                   {}
     * {0x10}      2                   {}
     * {0x10,0x11} 1                   {0x11}
     * </pre>
     * 
     * @return null if byte array is null
     */
    private static byte[] cutOffFirstBytes(final byte[] bytes, final int numberOfCutOff) {
        if (bytes == null) {
            return null;
        }

        // An array no longer than the cut returns the shared empty array; callers must not write
        // into it.
        if (bytes.length < numberOfCutOff + 1) {
            return EMPTY_BYTE_ARRAY;
        }

        int length = bytes.length - numberOfCutOff;
        byte[] result = new byte[length];
        System.arraycopy(bytes, numberOfCutOff, result, 0, length);
        return result;
    }

    /**
     * Converts an unsigned byte value (0..255) to the value of the corresponding signed byte.
     */
    private static int toByteFormat(final int characterFormat) {
        // Example: 0xFE (254) becomes -2, matching the signed Java byte so it can be compared with
        // array elements.
        if (characterFormat > 0x7F) {
            return characterFormat - 256;
        }

        return characterFormat;
    }

    /**
     * <code>startsWith</code> controls the first four bytes of the byte array with the given bytes. The byte array can
     * bigger, smaller and has the same size as the find byte array. examples: startsWith({0x0, 0xC0, 0x12, 0x4E},0x0,
     * 0xc0, 0x12, 0x4e) is true startsWith({0x0, 0xC0, 0x12, 0x4E},0x1, 0xc0, 0x12, 0x4e) is false
     * 
     * @return true, if the bytes array starts with the given bytes, otherwise false.
     */
    public static boolean startsWith(final byte[] bytes, int first, int second, int third, int fourth) {
        // The shorter overloads check bytes 0..2 first; each level then checks only its own
        // position.
        if (!startsWith(bytes, first, second, third)) {
            return false;
        }
        if (bytes.length < 4) {
            return false;
        }
        fourth = toByteFormat(fourth);
        if (bytes[3] != fourth) {
            return false;
        }
        return true;
    }

    /**
     * Tools for binary checks
     * 
     * @return true, if the bytes array starts with the given bytes, othwerwise false
     */
    private static boolean startsWith(final byte[] bytes, int first, int second, int third) {
        if (!startsWith(bytes, first, second)) {
            return false;
        }
        if (bytes.length < 3) {
            return false;
        }
        third = toByteFormat(third);
        if (bytes[2] != third) {
            return false;
        }
        return true;
    }

    /**
     * Tools for binary checks
     */
    private static boolean startsWith(final byte[] bytes, int first, int second) {
        if (bytes == null || bytes.length < 2) {
            return false;
        }
        first = toByteFormat(first);
        second = toByteFormat(second);
        if (bytes[0] != first) {
            return false;
        }

        if (bytes[1] != second) {
            return false;
        }
        return true;
    }

}
