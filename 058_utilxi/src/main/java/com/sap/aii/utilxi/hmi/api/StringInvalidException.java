package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * StringInvalidException is thrown in case that a string fails to meet specific constraints.
 */
public class StringInvalidException extends BaseRuntimeException {

    // types ------------------------------------------------------------------------------------------

    /**
     * Defines well known subtype ids.
     */
    public static interface SubtypeIds {

        /** The string exceeds the maximum length. */
        public final static String StringIsTooLong = "STRING_IS_TOO_LONG";

        /** The string is syntactically incorrect. */
        public final static String StringHasBadFormat = "STRING_HAS_BAD_FORMAT";

    }

    // constants --------------------------------------------------------------------------------------

    private static final String sResourceBundleId = "com.sap.aii.utilxi.hmi.api.rb_all";
    /**
     * Resource keys take the form "com.sap.aii.utilxi.hmi.api.rb_all.SIX_" plus the subtype id.
     */
    private static final String sPrefixOfKey = "SIX_"; // StringInvalidException

    // variables --------------------------------------------------------------------------------------

    private String iSubtypeId;

    // public api -------------------------------------------------------------------------------------

    /**
     * Returns a string representation of the subtype constant associated with this. This method
     * won't return <code>null</code>.
     * 
     * @return subtype id (never <code>null</code>)
     */
    public String getSubtypeId() {
        // Always one of the SubtypeIds constants, since only the two factory methods construct
        // instances.
        return iSubtypeId;
    }

    // private methods --------------------------------------------------------------------------------

    /**
     * Maps a given subtype id to its corresponding resource id.
     * 
     * @param aSubtypeId
     *        a given subtype id
     * @return corresponding resource id
     */
    private static String getResourceId(String aSubtypeId) {
        return sResourceBundleId + "." + sPrefixOfKey + aSubtypeId;
    }

    /**
     * Creates a string invalid exception instance having the given subtype id and associated
     * message.
     * 
     * @param aSubtypeId
     *        subtype id of exception instance
     * @param aMessage
     *        associated message
     */
    private StringInvalidException(String aSubtypeId, BabelMessage aMessage) {
        super(aMessage);
        iSubtypeId = aSubtypeId;
    }

    // factory methods for each subtype id

    /**
     * Creates a string invalid exception instance for subtype id StringIsTooLong.
     * 
     * @param aLabel
     *        label to be included in the formatted exception string
     * @param aString
     *        invalid string value
     * @param aMaxLength
     *        maximum length supported for strings
     * @return string invalid exception instance for subtype id StringIsTooLong
     */
    public static StringInvalidException newStringIsTooLong(String aLabel, String aString, int aMaxLength) {
        // Message arguments are label, string, its length and the maximum, e.g. {"name", "abcdef",
        // "6", "3"}; a null string throws NullPointerException here.
        BabelMessage lMessage = new BabelMessage(
            getResourceId(SubtypeIds.StringIsTooLong),
            new String[]{
                aLabel, aString,
                String.valueOf(aString.length()),
                String.valueOf(aMaxLength)
            });
        return new StringInvalidException(SubtypeIds.StringIsTooLong, lMessage);
    }

    /**
     * Creates a string invalid exception instance for subtype id StringHasBadFormat.
     * 
     * @param aLabel
     *        label to be included in the formatted exception string
     * @param aString
     *        invalid string value
     * @param aFormatHint
     *        human readable indication of valid format
     * @return string invalid exception instance for subtype id StringHasBadFormat
     */
    public static StringInvalidException newStringHasBadFormat(String aLabel, String aString, String aFormatHint) {
        // Arguments are label, offending string and format hint, passed in that order to the
        // message.
        BabelMessage lMessage = new BabelMessage(
            getResourceId(SubtypeIds.StringHasBadFormat),
            aLabel, aString, aFormatHint);
        return new StringInvalidException(SubtypeIds.StringHasBadFormat, lMessage);
    }

}
