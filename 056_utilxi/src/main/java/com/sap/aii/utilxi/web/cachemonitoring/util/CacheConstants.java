/*
 * String constants for responsible-service bean kinds and short bean abbreviations; as interface
 * fields they are implicitly public, static and final.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util;

public interface CacheConstants {

  //Service bean names

  //Responsible Service
  public static final String
      TS_SERV_IDNTF = "TechnicalSystem";
  public static final String
      LS_SERV_IDNTF = "LogicalSystem";
  public static final String
      DDID_SERV_IDNTF = "DocDestinationID";

  //Bean Abreviations

  public static final String
      B_SYS_ABR = "BS";
  public static final String
      B_SER_ABR = "SR";
  public static final String
      B_BP_ABR = "BP";
}
