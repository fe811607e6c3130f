/*
 * Field names PROGTYPE and PROGNAME for external programs, with lengths 20 and 180.
 */
package com.sap.aii.ib.bom.mapping;

public abstract interface ExternalProgramConstants
{
  public static final String FIELD_PROGTYPE = "PROGTYPE";
  public static final String FIELD_PROGNAME = "PROGNAME";
  public static final int LENG_PROGTYPE = 20;
  public static final int LENG_PROGNAME = 180;
}
