package com.sap.aii.af.lib.util;

/**
 * String checks shared by the adapters and services.
 */
public class StringUtils {

    /** true when the string is null, empty or only whitespace */
    public static boolean isBlank(final String str) {
        // trim removes every character up to U+0020, so control characters count as blank but
        // other Unicode spaces do not.
        return str == null || str.trim().isEmpty();
    }

    /** true when the string is null or empty */
    public static boolean isEmpty(final String str) {
        return str == null || str.isEmpty();
    }

    /** true when the string holds at least one character */
    public static boolean isNotEmpty(final String str) {
        return !isEmpty(str);
    }
}
