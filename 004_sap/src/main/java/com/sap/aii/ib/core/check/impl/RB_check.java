/*
 * Declares the text keys used for check results, each as a string key paired with a message built
 * from the shared prefix joined with that key. The result classes use CHECK, OWNER and MESSAGE as
 * the default column titles and SUMMARY as the default summary. INFO, WARNING, ERROR and FATAL
 * serve as severity labels in old-style rows.
 */
package com.sap.aii.ib.core.check.impl;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * <p>
 * Focus : Resource bundle
 * </p>
 * 
 */
public class RB_check {
    /**
     * Ends with a dot, so appending a key gives one dotted identifier, for example the prefix
     * followed by CHECK.
     */
    public static final String RB = "com.sap.aii.ib.core.check.impl.rb_check.";

    /*
     * CHECK
     */
    public static final String KEY_CHECK = "CHECK";
    public static final BabelMessage CHECK = new BabelMessage(RB + KEY_CHECK);

    /*
     * ERROR
     */
    public static final String KEY_ERROR = "ERROR";
    public static final BabelMessage ERROR = new BabelMessage(RB + KEY_ERROR);

    /*
     * FATAL
     */
    public static final String KEY_FATAL = "FATAL";
    public static final BabelMessage FATAL = new BabelMessage(RB + KEY_FATAL);

    /*
     * INFO
     */
    public static final String KEY_INFO = "INFO";
    public static final BabelMessage INFO = new BabelMessage(RB + KEY_INFO);

    /*
     * MESSAGE
     */
    public static final String KEY_MESSAGE = "MESSAGE";
    public static final BabelMessage MESSAGE = new BabelMessage(RB + KEY_MESSAGE);

    /*
     * OWNER
     */
    public static final String KEY_OWNER = "OWNER";
    public static final BabelMessage OWNER = new BabelMessage(RB + KEY_OWNER);

    /*
     * SUMMARY
     */
    public static final String KEY_SUMMARY = "SUMMARY";
    public static final BabelMessage SUMMARY = new BabelMessage(RB + KEY_SUMMARY);

    /*
     * WARNING
     */
    public static final String KEY_WARNING = "WARNING";
    public static final BabelMessage WARNING = new BabelMessage(RB + KEY_WARNING);
}
