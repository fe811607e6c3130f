/*
 * Defines message objects whose keys are the RB prefix followed by the message name. The single
 * constant carries no arguments, while each factory method builds a new message that holds the
 * given values as arguments, in the order they are passed.
 */
package com.sap.aii.ib.bom.flib;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_marker_finder {
static public final String RB = "com.sap.aii.ib.bom.flib.rb_marker_finder.";
static public final BabelMessage MESS_JAVA_SOURCE_INCONSITENT = new BabelMessage( RB + "MESS_JAVA_SOURCE_INCONSITENT", new Object[] {} );
public static final BabelMessage MESS_MARKER_FOUND_ONCE(final Object par) {
return new BabelMessage(RB + "MESS_MARKER_FOUND_ONCE", new Object[] {par});
}
public static final BabelMessage MESS_MARKER_NOT_FOUND(final Object par) {
return new BabelMessage(RB + "MESS_MARKER_NOT_FOUND", new Object[] {par});
}
/**
 * Two-argument messages keep par before par1 in their argument array.
 */
public static final BabelMessage MESS_MORE_THAN_TWO_TIMES(final Object par,final Object par1) {
return new BabelMessage(RB + "MESS_MORE_THAN_TWO_TIMES", new Object[] {par,par1});
}
public static final BabelMessage MESS_OVERLAP(final Object par,final Object par1) {
return new BabelMessage(RB + "MESS_OVERLAP", new Object[] {par,par1});
}
public static final BabelMessage MESS_OVERLAPS(final Object par,final Object par1) {
return new BabelMessage(RB + "MESS_OVERLAPS", new Object[] {par,par1});
}
}
