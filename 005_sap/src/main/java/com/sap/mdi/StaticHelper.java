package com.sap.mdi;

/**
 * String helpers of the metadata reader.
 */
final class StaticHelper {

    private StaticHelper() {
    }

    /**
     * The part of a fixed-width record string at the offset with the length, trimmed; shorter
     * records give what is there (or "").
     */
    static String extractSubstring(String record, int offset, int length) {
        // A null record, an offset at or past the end, or a length of 0 or less gives "".
        if (record == null || offset >= record.length() || length <= 0) {
            return "";
        }
        // Clipped to the record end: record "AB  CD", offset 4, length 5 gives "CD".
        int end = Math.min(record.length(), offset + length);
        return record.substring(Math.max(0, offset), end).trim();
    }

    /** The text repeated count times ("" for count <= 0). */
    static String repeat(String text, int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(text);
        }
        return sb.toString();
    }

    /** True when every character of the text is one of the allowed ones. */
    static boolean containsOnly(String text, String allowed) {
        // Empty text gives true.
        for (int i = 0; i < text.length(); i++) {
            if (allowed.indexOf(text.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /** The text without the leading run of the character. */
    static String removeLeadingChar(String text, char c) {
        int i = 0;
        while (i < text.length() && text.charAt(i) == c) {
            i++;
        }
        return text.substring(i);
    }

    /** The big-endian number in the bytes (e.g. a 4 byte length field). */
    static int toInt(byte[] bytes) {
        int v = 0;
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking stops negative bytes from spreading sign bits; {0x00,0x00,0x01,0x02}
                // gives 258, and beyond four bytes only the last four count.
                v = (v << 8) | (bytes[i] & 0xFF);
            }
        }
        return v;
    }
}
