/*
 * Declares the toolkit's message catalogue. Each entry pairs a public key string with a
 * BabelMessage whose identifier is the RB prefix followed by that key. Messages without arguments
 * are built once, when the class is initialised, and every caller gets the same instance. The two
 * messages that take arguments are static methods instead: each call builds a new BabelMessage,
 * with the caller's values as its arguments in parameter order. No instance state exists, so
 * nothing here depends on call order.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Serves only as a holder of static constants and factory methods; nothing in the class reads or
 * changes state after initialisation.
 */
public class RB_toolkit
{
  /**
   * The trailing dot lets plain concatenation form the full identifier. For example, RB +
   * KEY_BUTTON_CANCEL yields "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.BUTTON_CANCEL".
   */
  public static final String RB = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";

  //type   : Message without Target
  public static final String KEY_BUTTON_CANCEL = "BUTTON_CANCEL";
  /**
   * The key is declared as its own public constant, so code elsewhere can join RB and the key to
   * build an equivalent BabelMessage. The empty Object[0] means this message carries no argument
   * values.
   */
  public static final BabelMessage BUTTON_CANCEL =
    new BabelMessage(RB + KEY_BUTTON_CANCEL, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_BUTTON_CLOSE = "BUTTON_CLOSE";
  public static final BabelMessage BUTTON_CLOSE =
    new BabelMessage(RB + KEY_BUTTON_CLOSE, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_BUTTON_DETAILS = "BUTTON_DETAILS";
  /**
   * Built the same way as the entries around it: one shared instance, the RB prefix plus the key,
   * and an empty argument array.
   */
  public static final BabelMessage BUTTON_DETAILS =
    new BabelMessage(RB + KEY_BUTTON_DETAILS, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_BUTTON_HELP = "BUTTON_HELP";
  public static final BabelMessage BUTTON_HELP =
    new BabelMessage(RB + KEY_BUTTON_HELP, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_BUTTON_NO = "BUTTON_NO";
  public static final BabelMessage BUTTON_NO =
    new BabelMessage(RB + KEY_BUTTON_NO, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_BUTTON_OK = "BUTTON_OK";
  public static final BabelMessage BUTTON_OK =
    new BabelMessage(RB + KEY_BUTTON_OK, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_BUTTON_SAVELOG = "BUTTON_SAVELOG";
  public static final BabelMessage BUTTON_SAVELOG =
    new BabelMessage(RB + KEY_BUTTON_SAVELOG, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_BUTTON_YES = "BUTTON_YES";
  public static final BabelMessage BUTTON_YES =
    new BabelMessage(RB + KEY_BUTTON_YES, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_CHECK_LOG = "CHECK_LOG";
  /**
   * Renaming a KEY constant changes the identifier handed to BabelMessage. Any text registered
   * under the old identifier would then no longer line up with this field.
   */
  public static final BabelMessage CHECK_LOG =
    new BabelMessage(RB + KEY_CHECK_LOG, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_ERROR_CANCEL_SERVER_CALL = "ERROR_CANCEL_SERVER_CALL";
  /**
   * The field name, the key constant's suffix and the key string all spell the same word. Keeping
   * the three in step is the only link between a field and its identifier.
   */
  public static final BabelMessage ERROR_CANCEL_SERVER_CALL =
    new BabelMessage(RB + KEY_ERROR_CANCEL_SERVER_CALL, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_ITEM_SORT_DOWN = "ITEM_SORT_DOWN";
  public static final BabelMessage ITEM_SORT_DOWN =
    new BabelMessage(RB + KEY_ITEM_SORT_DOWN, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_ITEM_SORT_UP = "ITEM_SORT_UP";
  public static final BabelMessage ITEM_SORT_UP =
    new BabelMessage(RB + KEY_ITEM_SORT_UP, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_LABEL_ROW = "LABEL_ROW";
  public static final BabelMessage LABEL_ROW =
    new BabelMessage(RB + KEY_LABEL_ROW, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_MESSAGE_CONFIRM = "MESSAGE_CONFIRM";
  public static final BabelMessage MESSAGE_CONFIRM =
    new BabelMessage(RB + KEY_MESSAGE_CONFIRM, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_MESSAGE_MANDATORY_NOT_FILLED = "MESSAGE_MANDATORY_NOT_FILLED";
  /**
   * The key string here is long, but it is still joined to RB without change. The identifier is
   * therefore the prefix followed by exactly "MESSAGE_MANDATORY_NOT_FILLED".
   */
  public static final BabelMessage MESSAGE_MANDATORY_NOT_FILLED =
    new BabelMessage(RB + KEY_MESSAGE_MANDATORY_NOT_FILLED, new Object[0]);
    
  //type   : Message with Target
  public static final String KEY_MSG_SAVEHTMLPROBLEM = "MSG_SAVEHTMLPROBLEM";
  /**
   * Unlike the shared fields, each call returns a new instance. The argument is wrapped in a
   * one-element array, so par becomes argument zero. A null par is stored as a null element rather
   * than giving an empty array.
   */
  public static final BabelMessage MSG_SAVEHTMLPROBLEM(Object par)
  {
    // Building the message inside the method ties the supplied value to this one instance, so one
    // call's value never leaks into another call.
    return new BabelMessage(RB + KEY_MSG_SAVEHTMLPROBLEM, new Object[]{par});
  }
    
  //type   : Message without Target
  public static final String KEY_MSG_SAVELOGPROBLEM = "MSG_SAVELOGPROBLEM";
  /**
   * This message is a shared field with an empty argument array, so it carries no value from the
   * caller. Its key sits right beside MSG_SAVEHTMLPROBLEM, which does take one.
   */
  public static final BabelMessage MSG_SAVELOGPROBLEM =
    new BabelMessage(RB + KEY_MSG_SAVELOGPROBLEM, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_OBJECT = "OBJECT";
  public static final BabelMessage OBJECT =
    new BabelMessage(RB + KEY_OBJECT, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_REQUIRED_FIELD = "REQUIRED_FIELD";
  public static final BabelMessage REQUIRED_FIELD =
    new BabelMessage(RB + KEY_REQUIRED_FIELD, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_SELECT = "SELECT";
  public static final BabelMessage SELECT =
    new BabelMessage(RB + KEY_SELECT, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TAB_TABLE = "TAB_TABLE";
  public static final BabelMessage TAB_TABLE =
    new BabelMessage(RB + KEY_TAB_TABLE, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TAB_TREE = "TAB_TREE";
  public static final BabelMessage TAB_TREE =
    new BabelMessage(RB + KEY_TAB_TREE, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TITLE_ERROR = "TITLE_ERROR";
  /**
   * The TITLE_ entries follow the argumentless pattern too; each is a single instance fixed when
   * the class loads.
   */
  public static final BabelMessage TITLE_ERROR =
    new BabelMessage(RB + KEY_TITLE_ERROR, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TITLE_FATAL = "TITLE_FATAL";
  public static final BabelMessage TITLE_FATAL =
    new BabelMessage(RB + KEY_TITLE_FATAL, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TITLE_GUI_ERROR = "TITLE_GUI_ERROR";
  public static final BabelMessage TITLE_GUI_ERROR =
    new BabelMessage(RB + KEY_TITLE_GUI_ERROR, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TITLE_HTMLFILES = "TITLE_HTMLFILES";
  public static final BabelMessage TITLE_HTMLFILES =
    new BabelMessage(RB + KEY_TITLE_HTMLFILES, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TITLE_INFO = "TITLE_INFO";
  public static final BabelMessage TITLE_INFO =
    new BabelMessage(RB + KEY_TITLE_INFO, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TITLE_QUESTION = "TITLE_QUESTION";
  public static final BabelMessage TITLE_QUESTION =
    new BabelMessage(RB + KEY_TITLE_QUESTION, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TITLE_SAVEHTMLPROBLEM = "TITLE_SAVEHTMLPROBLEM";
  public static final BabelMessage TITLE_SAVEHTMLPROBLEM =
    new BabelMessage(RB + KEY_TITLE_SAVEHTMLPROBLEM, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TITLE_SAVELOGPROBLEM = "TITLE_SAVELOGPROBLEM";
  public static final BabelMessage TITLE_SAVELOGPROBLEM =
    new BabelMessage(RB + KEY_TITLE_SAVELOGPROBLEM, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TITLE_WARNING = "TITLE_WARNING";
  public static final BabelMessage TITLE_WARNING =
    new BabelMessage(RB + KEY_TITLE_WARNING, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TOOLTIP_COLLAPSE = "TOOLTIP_COLLAPSE";
  public static final BabelMessage TOOLTIP_COLLAPSE =
    new BabelMessage(RB + KEY_TOOLTIP_COLLAPSE, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TOOLTIP_EXPAND = "TOOLTIP_EXPAND";
  public static final BabelMessage TOOLTIP_EXPAND =
    new BabelMessage(RB + KEY_TOOLTIP_EXPAND, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TTIP_NEXT_MONTH = "TTIP_NEXT_MONTH";
  /**
   * The four TTIP_ entries below each get their own key and their own shared instance, one per key
   * string.
   */
  public static final BabelMessage TTIP_NEXT_MONTH =
    new BabelMessage(RB + KEY_TTIP_NEXT_MONTH, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TTIP_NEXT_YEAR = "TTIP_NEXT_YEAR";
  public static final BabelMessage TTIP_NEXT_YEAR =
    new BabelMessage(RB + KEY_TTIP_NEXT_YEAR, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TTIP_PREV_MONTH = "TTIP_PREV_MONTH";
  public static final BabelMessage TTIP_PREV_MONTH =
    new BabelMessage(RB + KEY_TTIP_PREV_MONTH, new Object[0]);
    
  //type   : Message without Target
  public static final String KEY_TTIP_PREV_YEAR = "TTIP_PREV_YEAR";
  public static final BabelMessage TTIP_PREV_YEAR =
    new BabelMessage(RB + KEY_TTIP_PREV_YEAR, new Object[0]);
    
  //type   : Message with Target
  public static final String KEY_TTIP_TAB_PANE = "TTIP_TAB_PANE";
  /**
   * Each call builds a new message with a three-element argument array in parameter order. For
   * example, TTIP_TAB_PANE(a, b, c) gives the identifier RB + "TTIP_TAB_PANE" with arguments {a,
   * b, c}, so a is argument zero and c is argument two.
   */
  public static final BabelMessage TTIP_TAB_PANE(Object par, Object par1, Object par2)
  {
    // The array is created fresh on every call. Swapping the order of par, par1 and par2 here
    // would change which value lands in which argument position.
    return new BabelMessage(RB + KEY_TTIP_TAB_PANE, new Object[]{par, par1, par2});
  }
}
