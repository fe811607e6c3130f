package com.sap.aii.ib.core.auth.acl;

/** Constants for ACL Subsystem. */
public class ACLConstants {

    /** The display name of the virtual root node. */
    public static final String NAME_VIRTUAL_ROOT = "*";

/** Persistence of special characters: each character has an alphanumeric representation in persistence. */

    /** ESCAPE character. */
    public static final char ESCAPE = '\\';

    /** representation of ESCAPE character in persistence. */
    public static final char ESCAPE_REP = '1';

    /** APOSTROPHE character. */
    public static final char APOSTROPHE = '\'';

    /** representation of APOSTROPHE character in persistence. */
    public static final char APOSTROPHE_REP = '2';

    /** PERCENT character. */
    public static final char PERCENT = '%';

    /**representation of PERCENT character in persistence. */
    public static final char PERCENT_REP = '3';

    /**UNDERSCORE. */
    public static final char UNDERSCORE = '_';

    /** representation of UNDERSCORE character in persistence. */
    public static final char UNDERSCORE_REP = '4';

    /** first Prefix of Unicode character. */
    public static final char UNICODE_PREFIX1 = (char) 177;

    /**representation of first Prefix of Unicode character in persistence. */
    public static final char UNICODE_PREFIX_REP1 = '5';


    /** Second Prefix of Unicode character. */
    public static final char UNICODE_PREFIX2 = (char) 178;

    /** representation of Second Prefix of Unicode character in persistence. */
    public static final char UNICODE_PREFIX_REP2 = '6';


    /** Third Prefix of Unicode character. */
    public static final char UNICODE_PREFIX3 = (char) 179;

    /** representation of Third Prefix of Unicode character in persistence. */
    public static final char UNICODE_PREFIX_REP3 = '7';


    /** fourth Prefix of Unicode character. */
    public static final char UNICODE_PREFIX4 = (char) 180;

    /** representation of fourth Prefix of Unicode character in persistence. */
    public static final char UNICODE_PREFIX_REP4 = '8';

    /**
     * Do not call this constructor.
     *
     */
    private ACLConstants() {
    }

}
