/*
 * Holds message keys for this package's serializers, each built by appending a key name to the RB
 * prefix, with no arguments.
 */
package com.sap.aii.ib.bom.flib.ser.xi30;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_funcStorage30 {
    public static final String RB = "com.sap.aii.ib.bom.flib.ser.xi30.rb_funcStorage30.";
    public static final BabelMessage ARG_COUNT_NOT_FOUND = new BabelMessage(RB + "ARG_COUNT_NOT_FOUND", new Object[0]);
    public static final BabelMessage FUNC_NAME_NOT_FOUND = new BabelMessage(RB + "FUNC_NAME_NOT_FOUND", new Object[0]);
    public static final BabelMessage USERDEFINED_GRP = new BabelMessage(RB + "USERDEFINED_GRP", new Object[0]);
}
