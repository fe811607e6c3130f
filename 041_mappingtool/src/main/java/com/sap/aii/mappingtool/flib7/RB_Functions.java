/*
 * Builds BabelMessage objects whose keys join the RB prefix with the message name. A message with
 * one argument is created fresh by a method on each call. Messages without arguments are shared
 * constants, which NodeFunctions passes to FunctionException.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_Functions {
    /**
     * Prefix of every message key; it ends in a dot so the name follows directly.
     */
    public static final String RB = "com.sap.aii.mappingtool.flib7.rb_Functions.";


    /**
     * Passes the argument as the message's only parameter.
     */
    public static final BabelMessage ARITHM_CANNOT_CAST(Object p_0) {
    	return new BabelMessage(RB+"ARITHM_CANNOT_CAST", new Object[] {p_0});
    }

    public static final BabelMessage BOOL_CANNOT_CAST(Object p_0) {
    	return new BabelMessage(RB+"BOOL_CANNOT_CAST", new Object[] {p_0});
    }

    public static final BabelMessage COPYVAL_VALUE_NOT_FOUND(Object p_0) {
    	return new BabelMessage(RB+"COPYVAL_VALUE_NOT_FOUND", new Object[] {p_0});
    }

    public static final BabelMessage NODE_DIF_LEN = new BabelMessage(RB+"NODE_DIF_LEN", new Object[] {});

    public static final BabelMessage NODE_NOT_EQUAL = new BabelMessage(RB+"NODE_NOT_EQUAL", new Object[] {});

    public static final BabelMessage NODE_NO_VALUE_1 = new BabelMessage(RB+"NODE_NO_VALUE_1", new Object[] {});

    public static final BabelMessage NODE_TOO_FEW_1 = new BabelMessage(RB+"NODE_TOO_FEW_1", new Object[] {});

    public static final BabelMessage NODE_TOO_FEW_2 = new BabelMessage(RB+"NODE_TOO_FEW_2", new Object[] {});

    public static final BabelMessage NODE_TOO_MANY_1 = new BabelMessage(RB+"NODE_TOO_MANY_1", new Object[] {});

    public static final BabelMessage NODE_TOO_MANY_2 = new BabelMessage(RB+"NODE_TOO_MANY_2", new Object[] {});

    public static final BabelMessage VALUE_MAPPING_NOT_FOUND(Object p_0) {
    	return new BabelMessage(RB+"VALUE_MAPPING_NOT_FOUND", new Object[] {p_0});
    }


}
