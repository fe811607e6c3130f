/*
 * Defines the localized text keys for a set of Swing toolkit actions, each as a shared
 * BabelMessage constant. Every message key is formed by appending an entry name of the form
 * GROUP$ACTION.SUFFIX to the common prefix RB. Entries are grouped by the text before '$'. Each
 * entry carries a suffix such as CAPTION, SHORTDESC or LONGDESC, plus IPRESSED and ISELECTED for
 * one entry. Every message is built with a new, empty argument array, so none of these constants
 * supplies arguments. The class holds no other state and needs no call order: callers read the
 * static fields directly.
 */
package com.sap.aii.utilxi.swing.toolkit.actions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Only static final fields are declared, so callers reference them through the class name and no
 * instance is needed to reach any message. The declarations follow ascending key order, both
 * across groups (DIALOG, DOCBROWSER, DOCED, F4, FILE, GENERAL, HELP, LINK, LINKTAB, XSDED) and
 * within each group.
 */
public class RB_actions
{
  /**
   * Shared prefix for every key below. It ends in a dot, so each entry appends its group name with
   * no separator of its own; dropping that dot would merge the prefix into every key. Because this
   * is a compile-time constant, each RB + "..." initializer is also a constant expression folded
   * when the class is compiled. Other classes that read RB get the literal inlined, so changing it
   * requires recompiling them.
   */
  public static final String RB = "com.sap.aii.utilxi.swing.toolkit.actions.rb_actions.";

  /**
   * Field names map to keys by turning only the final underscore into a dot. Here
   * DIALOG$CANCEL_CAPTION yields "DIALOG$CANCEL.CAPTION" appended to RB. Each array passed here is
   * a new zero-length Object[], so no two messages share one argument array.
   */
  public static final BabelMessage DIALOG$CANCEL_CAPTION = new BabelMessage(RB + "DIALOG$CANCEL.CAPTION", new Object[] { });
  /**
   * DIALOG$DIALOG has both a CAPTION and a SHORTDESC entry. The CANCEL and OK entries in this
   * group declare only a CAPTION.
   */
  public static final BabelMessage DIALOG$DIALOG_CAPTION = new BabelMessage(RB + "DIALOG$DIALOG.CAPTION", new Object[] { });
  public static final BabelMessage DIALOG$DIALOG_SHORTDESC = new BabelMessage(RB + "DIALOG$DIALOG.SHORTDESC", new Object[] { });
  /**
   * The full key is "com.sap.aii.utilxi.swing.toolkit.actions.rb_actions.DIALOG$OK.CAPTION", which
   * is RB followed by "DIALOG$OK.CAPTION".
   */
  public static final BabelMessage DIALOG$OK_CAPTION = new BabelMessage(RB + "DIALOG$OK.CAPTION", new Object[] { });

  /**
   * Every DOCBROWSER action from BACK to STARTPAGE declares a CAPTION and a SHORTDESC pair. A new
   * action in this group would follow the same two-entry pattern.
   */
  public static final BabelMessage DOCBROWSER$BACK_CAPTION = new BabelMessage(RB + "DOCBROWSER$BACK.CAPTION", new Object[] { });
  public static final BabelMessage DOCBROWSER$BACK_SHORTDESC = new BabelMessage(RB + "DOCBROWSER$BACK.SHORTDESC", new Object[] { });
  public static final BabelMessage DOCBROWSER$CANCEL_CAPTION = new BabelMessage(RB + "DOCBROWSER$CANCEL.CAPTION", new Object[] { });
  public static final BabelMessage DOCBROWSER$CANCEL_SHORTDESC = new BabelMessage(RB + "DOCBROWSER$CANCEL.SHORTDESC", new Object[] { });
  /**
   * The action name can repeat the group name: DOCBROWSER$DOCBROWSER is an ordinary entry whose
   * key is "DOCBROWSER$DOCBROWSER.CAPTION" under RB.
   */
  public static final BabelMessage DOCBROWSER$DOCBROWSER_CAPTION = new BabelMessage(RB + "DOCBROWSER$DOCBROWSER.CAPTION", new Object[] { });
  public static final BabelMessage DOCBROWSER$DOCBROWSER_SHORTDESC = new BabelMessage(RB + "DOCBROWSER$DOCBROWSER.SHORTDESC", new Object[] { });
  public static final BabelMessage DOCBROWSER$FORWARD_CAPTION = new BabelMessage(RB + "DOCBROWSER$FORWARD.CAPTION", new Object[] { });
  public static final BabelMessage DOCBROWSER$FORWARD_SHORTDESC = new BabelMessage(RB + "DOCBROWSER$FORWARD.SHORTDESC", new Object[] { });
  public static final BabelMessage DOCBROWSER$PRINT_CAPTION = new BabelMessage(RB + "DOCBROWSER$PRINT.CAPTION", new Object[] { });
  public static final BabelMessage DOCBROWSER$PRINT_SHORTDESC = new BabelMessage(RB + "DOCBROWSER$PRINT.SHORTDESC", new Object[] { });
  public static final BabelMessage DOCBROWSER$REFRESH_CAPTION = new BabelMessage(RB + "DOCBROWSER$REFRESH.CAPTION", new Object[] { });
  public static final BabelMessage DOCBROWSER$REFRESH_SHORTDESC = new BabelMessage(RB + "DOCBROWSER$REFRESH.SHORTDESC", new Object[] { });
  public static final BabelMessage DOCBROWSER$STARTPAGE_CAPTION = new BabelMessage(RB + "DOCBROWSER$STARTPAGE.CAPTION", new Object[] { });
  public static final BabelMessage DOCBROWSER$STARTPAGE_SHORTDESC = new BabelMessage(RB + "DOCBROWSER$STARTPAGE.SHORTDESC", new Object[] { });

  /**
   * DOCED entries pair CAPTION with SHORTDESC, except TOGGLEEDIT, which has two additional
   * suffixes.
   */
  public static final BabelMessage DOCED$DOCEDITOR_CAPTION = new BabelMessage(RB + "DOCED$DOCEDITOR.CAPTION", new Object[] { });
  public static final BabelMessage DOCED$DOCEDITOR_SHORTDESC = new BabelMessage(RB + "DOCED$DOCEDITOR.SHORTDESC", new Object[] { });
  public static final BabelMessage DOCED$EDITHTML_CAPTION = new BabelMessage(RB + "DOCED$EDITHTML.CAPTION", new Object[] { });
  public static final BabelMessage DOCED$EDITHTML_SHORTDESC = new BabelMessage(RB + "DOCED$EDITHTML.SHORTDESC", new Object[] { });
  public static final BabelMessage DOCED$SHOWHTML_CAPTION = new BabelMessage(RB + "DOCED$SHOWHTML.CAPTION", new Object[] { });
  public static final BabelMessage DOCED$SHOWHTML_SHORTDESC = new BabelMessage(RB + "DOCED$SHOWHTML.SHORTDESC", new Object[] { });
  public static final BabelMessage DOCED$TOGGLEDISPCHG_CAPTION = new BabelMessage(RB + "DOCED$TOGGLEDISPCHG.CAPTION", new Object[] { });
  public static final BabelMessage DOCED$TOGGLEDISPCHG_SHORTDESC = new BabelMessage(RB + "DOCED$TOGGLEDISPCHG.SHORTDESC", new Object[] { });
  public static final BabelMessage DOCED$TOGGLEEDIT_CAPTION = new BabelMessage(RB + "DOCED$TOGGLEEDIT.CAPTION", new Object[] { });
  /**
   * TOGGLEEDIT is the only action in this class with IPRESSED and ISELECTED suffixes. Its key is
   * "DOCED$TOGGLEEDIT.IPRESSED", following the same last-underscore-to-dot mapping as the CAPTION
   * and SHORTDESC entries around it.
   */
  public static final BabelMessage DOCED$TOGGLEEDIT_IPRESSED = new BabelMessage(RB + "DOCED$TOGGLEEDIT.IPRESSED", new Object[] { });
  public static final BabelMessage DOCED$TOGGLEEDIT_ISELECTED = new BabelMessage(RB + "DOCED$TOGGLEEDIT.ISELECTED", new Object[] { });
  public static final BabelMessage DOCED$TOGGLEEDIT_SHORTDESC = new BabelMessage(RB + "DOCED$TOGGLEEDIT.SHORTDESC", new Object[] { });

  /**
   * F4 and FILE are separate groups; F4 sorts first because '4' precedes 'I'. F4$VALUELIST is
   * unrelated to HELP$F4 further down, whose key is "HELP$F4.CAPTION". Here F4 is the group, while
   * in HELP$F4 it is the action.
   */
  public static final BabelMessage F4$VALUELIST_CAPTION = new BabelMessage(RB + "F4$VALUELIST.CAPTION", new Object[] { });
  public static final BabelMessage F4$VALUELIST_SHORTDESC = new BabelMessage(RB + "F4$VALUELIST.SHORTDESC", new Object[] { });
  /**
   * Each FILE action from EXPORT to OPENNEWWIN declares a CAPTION and a SHORTDESC pair.
   */
  public static final BabelMessage FILE$EXPORT_CAPTION = new BabelMessage(RB + "FILE$EXPORT.CAPTION", new Object[] { });
  public static final BabelMessage FILE$EXPORT_SHORTDESC = new BabelMessage(RB + "FILE$EXPORT.SHORTDESC", new Object[] { });
  public static final BabelMessage FILE$IMPORT_CAPTION = new BabelMessage(RB + "FILE$IMPORT.CAPTION", new Object[] { });
  public static final BabelMessage FILE$IMPORT_SHORTDESC = new BabelMessage(RB + "FILE$IMPORT.SHORTDESC", new Object[] { });
  public static final BabelMessage FILE$OPEN_CAPTION = new BabelMessage(RB + "FILE$OPEN.CAPTION", new Object[] { });
  public static final BabelMessage FILE$OPEN_SHORTDESC = new BabelMessage(RB + "FILE$OPEN.SHORTDESC", new Object[] { });
  public static final BabelMessage FILE$OPENNEWWIN_CAPTION = new BabelMessage(RB + "FILE$OPENNEWWIN.CAPTION", new Object[] { });
  public static final BabelMessage FILE$OPENNEWWIN_SHORTDESC = new BabelMessage(RB + "FILE$OPENNEWWIN.SHORTDESC", new Object[] { });

  /**
   * Underscores inside an action name stay in the key. GENERAL$SHOW_CTX_MENU_CAPTION maps to
   * "GENERAL$SHOW_CTX_MENU.CAPTION", not to a key with dots between the words. Only the underscore
   * before the suffix is converted.
   */
  public static final BabelMessage GENERAL$SHOW_CTX_MENU_CAPTION = new BabelMessage(RB + "GENERAL$SHOW_CTX_MENU.CAPTION", new Object[] { });
  public static final BabelMessage GENERAL$SHOW_CTX_MENU_SHORTDESC = new BabelMessage(RB + "GENERAL$SHOW_CTX_MENU.SHORTDESC", new Object[] { });

  /**
   * A single-action group with the usual CAPTION and SHORTDESC pair.
   */
  public static final BabelMessage HELP$F4_CAPTION = new BabelMessage(RB + "HELP$F4.CAPTION", new Object[] { });
  public static final BabelMessage HELP$F4_SHORTDESC = new BabelMessage(RB + "HELP$F4.SHORTDESC", new Object[] { });

  /**
   * LINK sorts before LINKTAB because '$' precedes 'T'. Most LINK actions have CAPTION and
   * SHORTDESC.
   */
  public static final BabelMessage LINK$CLEAR_CAPTION = new BabelMessage(RB + "LINK$CLEAR.CAPTION", new Object[] { });
  public static final BabelMessage LINK$CLEAR_SHORTDESC = new BabelMessage(RB + "LINK$CLEAR.SHORTDESC", new Object[] { });
  public static final BabelMessage LINK$COLLAPSE_CAPTION = new BabelMessage(RB + "LINK$COLLAPSE.CAPTION", new Object[] { });
  /**
   * COLLAPSE, EXPAND and QUERY are the LINK actions that also define a LONGDESC, declared between
   * CAPTION and SHORTDESC in key order.
   */
  public static final BabelMessage LINK$COLLAPSE_LONGDESC = new BabelMessage(RB + "LINK$COLLAPSE.LONGDESC", new Object[] { });
  public static final BabelMessage LINK$COLLAPSE_SHORTDESC = new BabelMessage(RB + "LINK$COLLAPSE.SHORTDESC", new Object[] { });
  public static final BabelMessage LINK$COPY_CAPTION = new BabelMessage(RB + "LINK$COPY.CAPTION", new Object[] { });
  public static final BabelMessage LINK$COPY_SHORTDESC = new BabelMessage(RB + "LINK$COPY.SHORTDESC", new Object[] { });
  public static final BabelMessage LINK$CREATE_CAPTION = new BabelMessage(RB + "LINK$CREATE.CAPTION", new Object[] { });
  public static final BabelMessage LINK$CREATE_SHORTDESC = new BabelMessage(RB + "LINK$CREATE.SHORTDESC", new Object[] { });
  public static final BabelMessage LINK$CUT_CAPTION = new BabelMessage(RB + "LINK$CUT.CAPTION", new Object[] { });
  public static final BabelMessage LINK$CUT_SHORTDESC = new BabelMessage(RB + "LINK$CUT.SHORTDESC", new Object[] { });
  public static final BabelMessage LINK$DRAGANDCOPY_CAPTION = new BabelMessage(RB + "LINK$DRAGANDCOPY.CAPTION", new Object[] { });
  public static final BabelMessage LINK$DRAGANDCOPY_SHORTDESC = new BabelMessage(RB + "LINK$DRAGANDCOPY.SHORTDESC", new Object[] { });
  public static final BabelMessage LINK$EXPAND_CAPTION = new BabelMessage(RB + "LINK$EXPAND.CAPTION", new Object[] { });
  public static final BabelMessage LINK$EXPAND_LONGDESC = new BabelMessage(RB + "LINK$EXPAND.LONGDESC", new Object[] { });
  public static final BabelMessage LINK$EXPAND_SHORTDESC = new BabelMessage(RB + "LINK$EXPAND.SHORTDESC", new Object[] { });
  public static final BabelMessage LINK$OPEN_CAPTION = new BabelMessage(RB + "LINK$OPEN.CAPTION", new Object[] { });
  public static final BabelMessage LINK$OPEN_SHORTDESC = new BabelMessage(RB + "LINK$OPEN.SHORTDESC", new Object[] { });
  public static final BabelMessage LINK$PASTE_CAPTION = new BabelMessage(RB + "LINK$PASTE.CAPTION", new Object[] { });
  public static final BabelMessage LINK$PASTE_SHORTDESC = new BabelMessage(RB + "LINK$PASTE.SHORTDESC", new Object[] { });
  public static final BabelMessage LINK$QUERY_CAPTION = new BabelMessage(RB + "LINK$QUERY.CAPTION", new Object[] { });
  public static final BabelMessage LINK$QUERY_LONGDESC = new BabelMessage(RB + "LINK$QUERY.LONGDESC", new Object[] { });
  public static final BabelMessage LINK$QUERY_SHORTDESC = new BabelMessage(RB + "LINK$QUERY.SHORTDESC", new Object[] { });

  /**
   * LINKTAB$ADJUST_COLS keeps its inner underscore, giving "LINKTAB$ADJUST_COLS.CAPTION". Like the
   * ISRT_AFTER and ISRT_BEFORE actions, it carries all three suffixes CAPTION, LONGDESC and
   * SHORTDESC.
   */
  public static final BabelMessage LINKTAB$ADJUST_COLS_CAPTION = new BabelMessage(RB + "LINKTAB$ADJUST_COLS.CAPTION", new Object[] { });
  public static final BabelMessage LINKTAB$ADJUST_COLS_LONGDESC = new BabelMessage(RB + "LINKTAB$ADJUST_COLS.LONGDESC", new Object[] { });
  public static final BabelMessage LINKTAB$ADJUST_COLS_SHORTDESC = new BabelMessage(RB + "LINKTAB$ADJUST_COLS.SHORTDESC", new Object[] { });
  public static final BabelMessage LINKTAB$DEL_ROWS_CAPTION = new BabelMessage(RB + "LINKTAB$DEL_ROWS.CAPTION", new Object[] { });
  public static final BabelMessage LINKTAB$DEL_ROWS_SHORTDESC = new BabelMessage(RB + "LINKTAB$DEL_ROWS.SHORTDESC", new Object[] { });
  /**
   * These keys are distinct from the DIALOG group's CANCEL and OK keys, and unlike those, each has
   * a SHORTDESC. Editing one group's text leaves the other unchanged.
   */
  public static final BabelMessage LINKTAB$DLG_CANCEL_CAPTION = new BabelMessage(RB + "LINKTAB$DLG_CANCEL.CAPTION", new Object[] { });
  public static final BabelMessage LINKTAB$DLG_CANCEL_SHORTDESC = new BabelMessage(RB + "LINKTAB$DLG_CANCEL.SHORTDESC", new Object[] { });
  public static final BabelMessage LINKTAB$DLG_OK_CAPTION = new BabelMessage(RB + "LINKTAB$DLG_OK.CAPTION", new Object[] { });
  public static final BabelMessage LINKTAB$DLG_OK_SHORTDESC = new BabelMessage(RB + "LINKTAB$DLG_OK.SHORTDESC", new Object[] { });
  public static final BabelMessage LINKTAB$ISRT_AFTER_CAPTION = new BabelMessage(RB + "LINKTAB$ISRT_AFTER.CAPTION", new Object[] { });
  public static final BabelMessage LINKTAB$ISRT_AFTER_LONGDESC = new BabelMessage(RB + "LINKTAB$ISRT_AFTER.LONGDESC", new Object[] { });
  public static final BabelMessage LINKTAB$ISRT_AFTER_SHORTDESC = new BabelMessage(RB + "LINKTAB$ISRT_AFTER.SHORTDESC", new Object[] { });
  public static final BabelMessage LINKTAB$ISRT_BEFORE_CAPTION = new BabelMessage(RB + "LINKTAB$ISRT_BEFORE.CAPTION", new Object[] { });
  public static final BabelMessage LINKTAB$ISRT_BEFORE_LONGDESC = new BabelMessage(RB + "LINKTAB$ISRT_BEFORE.LONGDESC", new Object[] { });
  public static final BabelMessage LINKTAB$ISRT_BEFORE_SHORTDESC = new BabelMessage(RB + "LINKTAB$ISRT_BEFORE.SHORTDESC", new Object[] { });

  /**
   * LINKTAB$LINKTAB declares only a CAPTION, with no description entries.
   */
  public static final BabelMessage LINKTAB$LINKTAB_CAPTION = new BabelMessage(RB + "LINKTAB$LINKTAB.CAPTION", new Object[] { });
  public static final BabelMessage LINKTAB$MOVE_DOWN_CAPTION = new BabelMessage(RB + "LINKTAB$MOVE_DOWN.CAPTION", new Object[] { });
  public static final BabelMessage LINKTAB$MOVE_DOWN_SHORTDESC = new BabelMessage(RB + "LINKTAB$MOVE_DOWN.SHORTDESC", new Object[] { });
  public static final BabelMessage LINKTAB$MOVE_UP_CAPTION = new BabelMessage(RB + "LINKTAB$MOVE_UP.CAPTION", new Object[] { });
  public static final BabelMessage LINKTAB$MOVE_UP_SHORTDESC = new BabelMessage(RB + "LINKTAB$MOVE_UP.SHORTDESC", new Object[] { });

  /**
   * XSDED is the largest group. Several of its actions mirror LINK or LINKTAB action names, but
   * every key is prefixed by "XSDED$", so each one resolves independently.
   */
  public static final BabelMessage XSDED$ADJUST_COLS_CAPTION = new BabelMessage(RB + "XSDED$ADJUST_COLS.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$ADJUST_COLS_LONGDESC = new BabelMessage(RB + "XSDED$ADJUST_COLS.LONGDESC", new Object[] { });
  public static final BabelMessage XSDED$ADJUST_COLS_SHORTDESC = new BabelMessage(RB + "XSDED$ADJUST_COLS.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$COLLAPSE_CAPTION = new BabelMessage(RB + "XSDED$COLLAPSE.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$COLLAPSE_LONGDESC = new BabelMessage(RB + "XSDED$COLLAPSE.LONGDESC", new Object[] { });
  public static final BabelMessage XSDED$COLLAPSE_SHORTDESC = new BabelMessage(RB + "XSDED$COLLAPSE.SHORTDESC", new Object[] { });
  /**
   * COLLAPSE_NODE is its own action with key "XSDED$COLLAPSE_NODE.CAPTION", separate from
   * "XSDED$COLLAPSE.CAPTION". Renaming one field must not alter the other's key string.
   */
  public static final BabelMessage XSDED$COLLAPSE_NODE_CAPTION = new BabelMessage(RB + "XSDED$COLLAPSE_NODE.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$COLLAPSE_NODE_LONGDESC = new BabelMessage(RB + "XSDED$COLLAPSE_NODE.LONGDESC", new Object[] { });
  public static final BabelMessage XSDED$COLLAPSE_NODE_SHORTDESC = new BabelMessage(RB + "XSDED$COLLAPSE_NODE.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$COPY_CAPTION = new BabelMessage(RB + "XSDED$COPY.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$COPY_SHORTDESC = new BabelMessage(RB + "XSDED$COPY.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$CREATE_CAPTION = new BabelMessage(RB + "XSDED$CREATE.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$CREATE_SHORTDESC = new BabelMessage(RB + "XSDED$CREATE.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$CUT_CAPTION = new BabelMessage(RB + "XSDED$CUT.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$CUT_SHORTDESC = new BabelMessage(RB + "XSDED$CUT.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$DEL_ROW_CAPTION = new BabelMessage(RB + "XSDED$DEL_ROW.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$DEL_ROW_SHORTDESC = new BabelMessage(RB + "XSDED$DEL_ROW.SHORTDESC", new Object[] { });
  /**
   * The key is "XSDED$DIALOG_CANCEL.CAPTION"; DIALOG here is part of the action name, not the
   * DIALOG group declared at the top.
   */
  public static final BabelMessage XSDED$DIALOG_CANCEL_CAPTION = new BabelMessage(RB + "XSDED$DIALOG_CANCEL.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$DIALOG_CANCEL_SHORTDESC = new BabelMessage(RB + "XSDED$DIALOG_CANCEL.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$DIALOG_OK_CAPTION = new BabelMessage(RB + "XSDED$DIALOG_OK.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$DIALOG_OK_SHORTDESC = new BabelMessage(RB + "XSDED$DIALOG_OK.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$EXPAND_CAPTION = new BabelMessage(RB + "XSDED$EXPAND.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$EXPAND_LONGDESC = new BabelMessage(RB + "XSDED$EXPAND.LONGDESC", new Object[] { });
  public static final BabelMessage XSDED$EXPAND_SHORTDESC = new BabelMessage(RB + "XSDED$EXPAND.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$EXPAND_NODE_CAPTION = new BabelMessage(RB + "XSDED$EXPAND_NODE.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$EXPAND_NODE_LONGDESC = new BabelMessage(RB + "XSDED$EXPAND_NODE.LONGDESC", new Object[] { });
  public static final BabelMessage XSDED$EXPAND_NODE_SHORTDESC = new BabelMessage(RB + "XSDED$EXPAND_NODE.SHORTDESC", new Object[] { });
  /**
   * The action name EXPAND_NODE_NR contains two underscores. Its field keeps both, and only the
   * third underscore, before CAPTION, becomes the dot in "XSDED$EXPAND_NODE_NR.CAPTION".
   */
  public static final BabelMessage XSDED$EXPAND_NODE_NR_CAPTION = new BabelMessage(RB + "XSDED$EXPAND_NODE_NR.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$EXPAND_NODE_NR_LONGDESC = new BabelMessage(RB + "XSDED$EXPAND_NODE_NR.LONGDESC", new Object[] { });
  public static final BabelMessage XSDED$EXPAND_NODE_NR_SHORTDESC = new BabelMessage(RB + "XSDED$EXPAND_NODE_NR.SHORTDESC", new Object[] { });
  /**
   * The ISRT_ATTR, ISRT_ELEM, ISRT_NODE, ISRT_ROWS and ISRT_SUBELEM actions each carry all three
   * suffixes CAPTION, LONGDESC and SHORTDESC.
   */
  public static final BabelMessage XSDED$ISRT_ATTR_CAPTION = new BabelMessage(RB + "XSDED$ISRT_ATTR.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$ISRT_ATTR_LONGDESC = new BabelMessage(RB + "XSDED$ISRT_ATTR.LONGDESC", new Object[] { });
  public static final BabelMessage XSDED$ISRT_ATTR_SHORTDESC = new BabelMessage(RB + "XSDED$ISRT_ATTR.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$ISRT_ELEM_CAPTION = new BabelMessage(RB + "XSDED$ISRT_ELEM.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$ISRT_ELEM_LONGDESC = new BabelMessage(RB + "XSDED$ISRT_ELEM.LONGDESC", new Object[] { });
  public static final BabelMessage XSDED$ISRT_ELEM_SHORTDESC = new BabelMessage(RB + "XSDED$ISRT_ELEM.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$ISRT_NODE_CAPTION = new BabelMessage(RB + "XSDED$ISRT_NODE.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$ISRT_NODE_LONGDESC = new BabelMessage(RB + "XSDED$ISRT_NODE.LONGDESC", new Object[] { });
  public static final BabelMessage XSDED$ISRT_NODE_SHORTDESC = new BabelMessage(RB + "XSDED$ISRT_NODE.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$ISRT_ROWS_CAPTION = new BabelMessage(RB + "XSDED$ISRT_ROWS.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$ISRT_ROWS_LONGDESC = new BabelMessage(RB + "XSDED$ISRT_ROWS.LONGDESC", new Object[] { });
  public static final BabelMessage XSDED$ISRT_ROWS_SHORTDESC = new BabelMessage(RB + "XSDED$ISRT_ROWS.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$ISRT_SUBELEM_CAPTION = new BabelMessage(RB + "XSDED$ISRT_SUBELEM.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$ISRT_SUBELEM_LONGDESC = new BabelMessage(RB + "XSDED$ISRT_SUBELEM.LONGDESC", new Object[] { });
  public static final BabelMessage XSDED$ISRT_SUBELEM_SHORTDESC = new BabelMessage(RB + "XSDED$ISRT_SUBELEM.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$MOVE_DOWN_CAPTION = new BabelMessage(RB + "XSDED$MOVE_DOWN.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$MOVE_DOWN_SHORTDESC = new BabelMessage(RB + "XSDED$MOVE_DOWN.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$MOVE_UP_CAPTION = new BabelMessage(RB + "XSDED$MOVE_UP.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$MOVE_UP_SHORTDESC = new BabelMessage(RB + "XSDED$MOVE_UP.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$OPEN_CAPTION = new BabelMessage(RB + "XSDED$OPEN.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$OPEN_SHORTDESC = new BabelMessage(RB + "XSDED$OPEN.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$PASTE_CAPTION = new BabelMessage(RB + "XSDED$PASTE.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$PASTE_SHORTDESC = new BabelMessage(RB + "XSDED$PASTE.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$QUERY_CAPTION = new BabelMessage(RB + "XSDED$QUERY.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$QUERY_LONGDESC = new BabelMessage(RB + "XSDED$QUERY.LONGDESC", new Object[] { });
  public static final BabelMessage XSDED$QUERY_SHORTDESC = new BabelMessage(RB + "XSDED$QUERY.SHORTDESC", new Object[] { });
  public static final BabelMessage XSDED$REFRESH_CAPTION = new BabelMessage(RB + "XSDED$REFRESH.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$REFRESH_SHORTDESC = new BabelMessage(RB + "XSDED$REFRESH.SHORTDESC", new Object[] { });
  /**
   * SHOWSTRUCT carries all three suffixes, while REFRESH above has only CAPTION and SHORTDESC.
   */
  public static final BabelMessage XSDED$SHOWSTRUCT_CAPTION = new BabelMessage(RB + "XSDED$SHOWSTRUCT.CAPTION", new Object[] { });
  public static final BabelMessage XSDED$SHOWSTRUCT_LONGDESC = new BabelMessage(RB + "XSDED$SHOWSTRUCT.LONGDESC", new Object[] { });
  public static final BabelMessage XSDED$SHOWSTRUCT_SHORTDESC = new BabelMessage(RB + "XSDED$SHOWSTRUCT.SHORTDESC", new Object[] { });
  /**
   * Last entry in key order. Like LINKTAB$LINKTAB, it is a group-named action with only a CAPTION,
   * keyed "XSDED$XSDEDITOR.CAPTION" under RB.
   */
  public static final BabelMessage XSDED$XSDEDITOR_CAPTION = new BabelMessage(RB + "XSDED$XSDEDITOR.CAPTION", new Object[] { });

}
