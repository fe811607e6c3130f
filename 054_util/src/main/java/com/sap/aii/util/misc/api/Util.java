package com.sap.aii.util.misc.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

/**
 * Miscellaneous small helpers (hex output, number parsing, class names, sorting).
 */
public final class Util {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Util() {
    }

    /**
     * Returns the two hex digits of a byte, e.g. "0A".
     */
    public static String byteToHex(byte b) {
        return new String(new char[] {HEX[(b >> 4) & 0x0F], HEX[b & 0x0F]});
    }

    /**
     * Returns the hex digits of all bytes, two per byte, without separators.
     */
    public static String byteArrayToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    /**
     * Parses a decimal integer; returns the default when the text is null or no number.
     */
    public static int parseIntDefault(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the class name of an object without its package.
     */
    public static String getClassName(Object o) {
        if (o == null) {
            return "null";
        }
        String name = o.getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Returns the elements of the enumeration sorted, by the comparator or, when it is null,
     * by their natural order.
     */
    public static Enumeration sort(Enumeration e, Comparator c) {
        List list = new ArrayList();
        while (e.hasMoreElements()) {
            list.add(e.nextElement());
        }
        Collections.sort(list, c);
        return Collections.enumeration(list);
    }
}
