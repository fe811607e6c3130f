/*
 * Builds the message objects that serializers add to the load protocol. Each key is the resource
 * prefix plus the constant's name. Only CCVALUE_NOT_ALLOWED takes an argument, which is the
 * rejected text.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_serializers {

	public static final String RB = "com.sap.aii.ib.bom.flib.typeser.rb_serializers."; //$NON-NLS-1$
  public static final BabelMessage CCVALUE_NOT_ALLOWED(Object par) {
    return new BabelMessage(RB + "CCVALUE_NOT_ALLOWED", new Object[]{ par });
  }
  public static final BabelMessage CHANNEL_NOT_ASSIGNED = new BabelMessage(RB + "CHANNEL_NOT_ASSIGNED", new Object[]{});
  public static final BabelMessage NO_TABLE_FOUND = new BabelMessage(RB + "NO_TABLE_FOUND", new Object[]{});
  public static final BabelMessage RFC_DEFINITION_NOT_FOUND = new BabelMessage(RB + "RFC_DEFINITION_NOT_FOUND", new Object[]{});

}
