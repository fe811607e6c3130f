/*
 * Runtime exception for strings that fail a length or format check. Each of the two static
 * factories builds a localisable BabelMessage from a resource key and its arguments. It also
 * records which of the two subtype ids applies, and getSubtypeId returns that id later.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseRuntimeException;

public class StringInvalidException extends BaseRuntimeException {
    public interface SubtypeIds {
        public static final String StringIsTooLong = "STRING_IS_TOO_LONG";
        public static final String StringHasBadFormat = "STRING_HAS_BAD_FORMAT";
    }

    private static final String sResourceBundleId = "com.sap.aii.util.hmi.api.rb_all";
    private static final String sPrefixOfKey = "SIX_";

    public String getSubtypeId() {
        return iSubtypeId;
    }

    private static String getResourceId(String aSubtypeId) {
        // Produces keys such as com.sap.aii.util.hmi.api.rb_all.SIX_STRING_IS_TOO_LONG, built from
        // literals that repeat the constants above.
        return (new StringBuffer()).append("com.sap.aii.util.hmi.api.rb_all").append(".").append("SIX_").append(aSubtypeId).toString();
    }

    private StringInvalidException(String aSubtypeId, BabelMessage aMessage) {
        super(aMessage);
        iSubtypeId = aSubtypeId;
    }

    public static StringInvalidException newStringIsTooLong(String aLabel, String aString, int aMaxLength) {
        // The message arguments are the label, the string, its actual length and the maximum, in
        // that order, so aString must not be null because of the length() call.
        BabelMessage lMessage = new BabelMessage(getResourceId("STRING_IS_TOO_LONG"), new String[] { aLabel, aString, String.valueOf(aString.length()), String.valueOf(aMaxLength) });
        return new StringInvalidException("STRING_IS_TOO_LONG", lMessage);
    }

    public static StringInvalidException newStringHasBadFormat(String aLabel, String aString, String aFormatHint) {
        BabelMessage lMessage = new BabelMessage(getResourceId("STRING_HAS_BAD_FORMAT"), aLabel, aString, aFormatHint);
        return new StringInvalidException("STRING_HAS_BAD_FORMAT", lMessage);
    }

    private String iSubtypeId;
}
