package com.sap.aii.ib.bom.docu;

/**
 * List of available text types.
 */
public class TextType {

  // for the short texts

  /** Accessibility text. */
  public static final String ACCESSIBILITY = "XACT";

  /** Heading text in an ABAP list box item. */
  public static final String LISTITEM = "XBLI";

  /** Button text. */
  public static final String BUTTON = "XBUT";

  /** Caption, heading. */
  public static final String CAPTION = "XCAP";

  /** Text cell. */
  public static final String CELL = "XCEL";

  /** Check box text. */
  public static final String CHECKBOX = "XCKL";

  /** Table column heading. */
  public static final String TABLECOLUMNHEADING = "XCOL";

  /** Tab strip, card element. */
  public static final String TABSTRIP = "XCRD";

  /**
   * Labeling text. In contrast to YTXT, XFLD includes texts to which an entry is
   * made in an input field.
   */
  public static final String LABEL = "XFLD";

  /** Frame text. */
  public static final String FRAME = "XFRM";

  /** Glossary term. */
  public static final String TERM = "XGLS";

  /** Group title text. */
  public static final String GROUPTITLE = "XGRP";

  /** Heading text. */
  public static final String HEADING = "XHED";

  /** Text in a hyperlink. */
  public static final String HYPERLINK = "XLNK";

  /** Short text for a log entry, object list texts. */
  public static final String LOGENTRY = "XLOG";

  /** Entry in an ABAP list box. */
  public static final String LISTBOX = "XLST";

  /** Menu. */
  public static final String MENU = "XMEN";

  /** Menu entry. */
  public static final String MENUITEM = "XMIT";

  /** Message text. */
  public static final String MESSAGETEXT = "XMSG";

  /** Radio button. */
  public static final String RADIO = "XRBL";

  /** Table row header. */
  public static final String TABLEROWHEADING = "XROW";

  /** Pop-up window text. */
  public static final String SELECTIONTEXT = "XSEL";

  /** Tab. */
  public static final String TAB = "XTBS";

  /** Table title. */
  public static final String TABLETITLE = "XTIT";

  /** Text nodes within a tree structure. */
  public static final String TREENODE = "XTND";

  /** Quick information text on a tool tip. */
  public static final String QUICKINFO = "XTOL";

  /** General text. */
  public static final String GENERALTEXT = "XTXT";

  // for the long texts

  /** List text, numbered list element. */
  public static final String LIST = "YBLI";

  /** Definition. */
  public static final String DEFINITION = "YDEF";

  /** Answer to frequently asked question. */
  public static final String FAQA = "YFAA";

  /** Frequently asked question. */
  public static final String FAQ = "YFAQ";

  /** Glossary term definition. */
  public static final String GLOSSARYDEFINITION = "YGLS";

  /**
   * Longer information text, which does not include an error message or a
   * warning .
   */
  public static final String INFORMATIONTEXTLONG = "YINF";

  /** Instruction text. */
  public static final String INSTRUCTION = "YINS";

  /** Long text for a log entry. */
  public static final String LOGENTRYLONG = "YLOG";

  /** Longer error message text. */
  public static final String ERRORMESSAGE = "YMSE";

  /** Message text. */
  public static final String MESSAGETEXTLONG = "YMSG";

  /** Information message. */
  public static final String INFORMATIONMESSAGE = "YMSI";

  /** Warning message. */
  public static final String WARNINGMESSAGE = "YMSW";

  /** Technical text */
  public static final String TECHNICALTEXTLONG = "YTEC";

  /** Text in a continous scrolling information field. */
  public static final String TICKER = "YTIC";

  /** General long text. */
  public static final String GENERALTEXTLONG = "YTXT";

  /** HTML text. */
  public static final String HTML = "ZHTM";

  // standards
  /** Standard short type is XFLD */
  public static final String STANDARD_SHORT_TYPE = LABEL;

  /** Standard long type is ZHTM */
  public static final String STANDARD_LONG_TYPE = HTML;

}
