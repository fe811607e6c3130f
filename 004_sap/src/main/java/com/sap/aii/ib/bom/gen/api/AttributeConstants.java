/*
 * Fixed string IDs for system-defined attributes of generic objects, kept together as public
 * constants.
 */
package com.sap.aii.ib.bom.gen.api;

/**
 * Constants for system defined attributes of <tt>GenericObject</tt>s.
 */
public class AttributeConstants {
  public static final String ATTR_TYPE = "ATYPE";
  public static final String ATTR_NAME = "ANAME";
  public static final String ATTR_NAMESPACE = "ANAMESPACE";
  public static final String ATTR_MODIFYDATE = "AMODIFYDATE";
  public static final String ATTR_MODIFYUSER = "AMODIFYUSER";
  public static final String ATTR_OWNER = "AOWNER";
  /**
   * Unlike the other IDs, this one has no leading A.
   */
  public static final String ATTR_DESCRIPTION = "T";
}
