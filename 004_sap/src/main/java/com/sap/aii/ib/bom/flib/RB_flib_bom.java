/*
 * Defines message objects for the function library model, each keyed by the RB prefix followed by
 * the message name. The labels for the three execution types and the three variable kinds are
 * fixed constants with no arguments. The MESS_ factories create a fresh message on each call,
 * carrying the given values as its arguments.
 */
package com.sap.aii.ib.bom.flib;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_flib_bom {
static public final String RB = "com.sap.aii.ib.bom.flib.rb_flib_bom.";

static public final BabelMessage LABEL_EXECUTION_TYPE_C2C = new BabelMessage( RB + "LABEL_EXECUTION_TYPE_C2C", new Object[] {} );
static public final BabelMessage LABEL_EXECUTION_TYPE_Q2Q = new BabelMessage( RB + "LABEL_EXECUTION_TYPE_Q2Q", new Object[] {} );
static public final BabelMessage LABEL_EXECUTION_TYPE_V2V = new BabelMessage( RB + "LABEL_EXECUTION_TYPE_V2V", new Object[] {} );
static public final BabelMessage LABEL_VAR_ARGUMENT = new BabelMessage( RB + "LABEL_VAR_ARGUMENT", new Object[] {} );
static public final BabelMessage LABEL_VAR_PARAMETER = new BabelMessage( RB + "LABEL_VAR_PARAMETER", new Object[] {} );
static public final BabelMessage LABEL_VAR_RESULT = new BabelMessage( RB + "LABEL_VAR_RESULT", new Object[] {} );
/**
 * Returns a new message on each call; par becomes its only argument.
 */
public static final BabelMessage MESS_IGNORE_IMPORT_LINE(final Object par) {
return new BabelMessage(RB + "MESS_IGNORE_IMPORT_LINE", new Object[] {par});
}
public static final BabelMessage MESS_IMPORT_CONTAINED(final Object par) {
return new BabelMessage(RB + "MESS_IMPORT_CONTAINED", new Object[] {par});
}
public static final BabelMessage MESS_RESERVED_FUNC_NAME(final Object par,final Object par1) {
return new BabelMessage(RB + "MESS_RESERVED_FUNC_NAME", new Object[] {par,par1});
}
}
