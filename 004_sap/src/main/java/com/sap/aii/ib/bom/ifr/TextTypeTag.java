package com.sap.aii.ib.bom.ifr;

/**
 * LIST OF KEYS THAT IDENTIFY A SEMANTIC TAG TYPE OF A STRING FIELD
 */
public class TextTypeTag {

  /**
   * Every tag constant below is exactly this many characters long. A new tag has to keep that
   * length.
   */
  public static final int keyLength = 4;

  public static final String LABEL = "XFLD";

  public static final String TABLECOLUMNHEADING = "XCOL";

  public static final String QUICKINFO = "XTOL";

  public static final String BUTTON = "XBUT";

  public static final String CAPTION = "XCAP";

  public static final String TABSTRIP = "XTBS";
  
  public static final String LISTBOX = "XLST";
  
}
