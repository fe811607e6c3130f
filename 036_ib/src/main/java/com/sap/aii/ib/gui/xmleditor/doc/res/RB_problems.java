/*
 * Declares the localized messages of the encoding and decoding problem dialogs as BabelMessage
 * constants with no arguments.
 */
package com.sap.aii.ib.gui.xmleditor.doc.res;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * messages of the encoding problem dialogs.<br>
 */
public class RB_problems {
	
    /**
     * Common key prefix; each constant's key is this prefix followed by its own name, such as
     * CANCEL.
     */
    public static final String RB = "com.sap.aii.ib.gui.xmleditor.doc.res.rb_problems.";
    
    public static final BabelMessage CANCEL = new BabelMessage(RB + "CANCEL", new Object[0]);
    public static final BabelMessage CHOOSE_ENCODING = new BabelMessage(RB + "CHOOSE_ENCODING", new Object[0]);
    public static final BabelMessage ENCODING_PROBLEM = new BabelMessage(RB + "ENCODING_PROBLEM", new Object[0]);
    public static final BabelMessage REPLACE = new BabelMessage(RB + "REPLACE", new Object[0]);
    public static final BabelMessage SUPPORTED_CHARSETS = new BabelMessage(RB + "SUPPORTED_CHARSETS", new Object[0]);
    public static final BabelMessage USE = new BabelMessage(RB + "USE", new Object[0]);
}
