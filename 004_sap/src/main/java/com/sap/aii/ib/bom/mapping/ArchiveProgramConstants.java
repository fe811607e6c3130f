/*
 * Field names SUBTYPE and SUBNAME for archive programs, with lengths 20 and 180.
 */
package com.sap.aii.ib.bom.mapping;

public final class ArchiveProgramConstants
{
  public static final String FIELD_SUBTYPE = "SUBTYPE";
  public static final String FIELD_SUBNAME = "SUBNAME";
  public static final int LENG_SUBTYPE = 20;
  public static final int LENG_SUBNAME = 180;
}
