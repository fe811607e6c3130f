/*
 * Declares a resource bundle key prefix and one argument-free message whose key is that prefix
 * followed by MESS_CONVERSION_ERROR.
 */
package com.sap.aii.ib.core.serialization.mapping;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * registry for resource bundle com.sap.aii.ib.core.serialization.mapping.rb_map_serialization
 */
public class RB_map_serialization {

  public static final String RB = "com.sap.aii.ib.core.serialization.mapping.rb_map_serialization.";

  public static final BabelMessage MESS_CONVERSION_ERROR = new BabelMessage(RB + "MESS_CONVERSION_ERROR", new Object[0]); 

}
