package com.sap.aii.utilxi.web.htmlb.rb;

/**
 * HTMLB Resource Bundle keys.
 */
public interface rb_HTMLB {
    /**
     * Every key is prefixed with this interface's fully qualified name and a dot, so keys are
     * unique across bundles.
     */
    public static final String RB_PATH =
        rb_HTMLB.class.getName() + ".";

    /**
     * text explaining how to relaunch the current session
     */
    public static final String RELAUNCH = RB_PATH + "RELAUNCH";

    /**
     * text explaining the automatic redirection
     */
    public static final String REDIRECT = RB_PATH + "REDIRECT";

    /**
     * text for an expired session
     */
    public static final String EXPIRED = RB_PATH + "EXPIRED";
}
