/*
 * Holds resource bundle keys, each built by appending a message name to the common prefix RB.
 */
package com.sap.aii.mappingtool.tf3;

/**
 * Resource bundle keys
 */
public class RB_all {
  public static final String RB = "com.sap.aii.mappingtool.tf3.rb_all.";
  public static final String CANNOT_PRODUCE_ELEMENT_RID = RB + "CANNOT_PRODUCE_ELEMENT";
}
