package com.sap.aii.utilxi.web.cachemonitoring.util.input;

/**
 * Shared string constants for form input and display; implementing classes can use them
 * unqualified.
 */
public interface InputConstants {

  /**
   * NO_VALUE specifies no value for field.
   */
  public static final String NO_VALUE = "";
  
  /**
   * STAR_SIGN specifies any value associated with '*'.
   */
  public static final String STAR_SIGN = "*";
  
  /**
   * SPACE_SIGN specifies a URL-encoded space.
   */
  public static final String SPACE_SIGN = "%20";
  
  /**
   * Empty sign for the UI to display as whitespace.
   */
  public static final String EMPTY_SIGN = " ";
  
  
  /**
   * Delimiter between a name and a GUID.
   */
  public static final String NAME_GUID_DELIMITER = "  ";
  
  
  /**
   * Constant for PASSWORD VALUE.
   */
  public static final String PWD_VALUE = "********";
  
  /**
   * Constant for the character encoding.
   */
  public static final String ENCODING = "UTF-8";
  
  /**
   * ABAP TRUE Flag.
   */
  public static final String ABAP_TRUE_FLAG = "X"; 
  
  /**
   * Short marker string with no comment of its own; its uses are elsewhere.
   */
  public static final String AE_INDICATOR = "ae";      
  
  /**
   * LABEL PREFIX.
   */
  public static final String LABEL_PREFIX = "LABEL_";
  
  
  /**
   * Detail Prefix.
   */
  public static final String DETAIL_PREFIX = "Detail";
  
  /**
   * Constant for Mini Field Width.
   */
  public static final String FIELD_MINI_WIDTH = "50";
  /**
   * Constant for Field Width.
   */
  public static final String FIELD_WIDTH = "300";
  
  /**
   * Constant for Label Width.
   */
  public static final String LABEL_WIDTH = "50";
  /**
   * Constant for Value Help Button Width.
   */
  public static final String VALUE_HELP_BUTTON_WIDTH = "100";
  
  /**
   * Constant for List Item Width.
   */
  public static final String LIST_ITEM_WIDTH = "300";
  
  public static final String UNDEFINED_LIST_ITEM_INDEX = "undefined index";
  
  public static final String ULIMITED_LIST_ITEM_INDEX = "unlimited index";
  
  /**
   * MORE SIGN.
   */
  public static final String MORE_SIGN = "...";
  
  
  /**
   * Year, date, time format.
   */
  public static final String STATUS_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
  
  
  /**
   * Indicate date time for date format, which equals to zero.
   */
  public static final String NO_DATE = "0000:00:00:00:00";

}
