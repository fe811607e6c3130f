/*
 * Static facade whose four methods pass their arguments unchanged to
 * com.sap.aii.utilxi.core.strings.StringEncoder and return its results. SQLUtil uses the SQLEncode
 * method here.
 */
package com.sap.aii.af.service.cpa.impl.util;

public class StringEncoder {
    /**
     * Private, so the class is never instantiated and is used only through its static methods.
     */
    private StringEncoder() {
        super();
    } //end of constructor


    public static String HTMLEncode(String str) {
        return com.sap.aii.utilxi.core.strings.StringEncoder.HTMLEncode(str);
    }


    public static String HTMLDecode(String str) {
        return com.sap.aii.utilxi.core.strings.StringEncoder.HTMLDecode(str);
    } //end of method

    public static String SQLEncode(String str) {
        return com.sap.aii.utilxi.core.strings.StringEncoder.SQLEncode(str);
    } //end of method


    public static boolean isHTMLEncodeRequired(char[] buf, int offset, int len) {
        return com.sap.aii.utilxi.core.strings.StringEncoder.isHTMLEncodeRequired(buf, offset, len);
    }
} //end of class
