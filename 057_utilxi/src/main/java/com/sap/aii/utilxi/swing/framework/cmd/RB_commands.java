/*
 * Builds the ids and ready-made BabelMessage values for the command framework, grouped by key
 * prefixes such as BUTTON_, D_CMD_, T_CMD_, TITLE_, QUESTION_ and MSG_. Each entry is a pair: a
 * KEY_ string holding the bare key, and a BabelMessage whose id is RB followed by that key.
 * Entries without placeholders are static final fields created once when the class initializes,
 * with an empty argument array. Entries that need one value are static methods that take it as par
 * and build a new BabelMessage on each call. The class keeps no other state and needs no call
 * order; callers just read a field or call a method.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Holds only static members, and entries are sorted by key in character order, not by kind.
 * Whether an entry needs a caller value is shown only by whether it is declared as a field or as a
 * method.
 */
public class RB_commands {
  /**
   * Prefix for every id in this class. It ends with a dot, so RB + KEY_BUTTON_CANCEL gives
   * com.sap.aii.utilxi.swing.framework.cmd.rb_commands.BUTTON_CANCEL. Changing it changes every id
   * at once. Because it is a compile-time constant, other classes that read it directly keep the
   * old text until they are recompiled.
   */
  public static final String RB = "com.sap.aii.utilxi.swing.framework.cmd.rb_commands.";

  /**
   * Each KEY_ constant holds the bare key, spelled the same as the field name after the KEY_
   * prefix. As a constant String, its value is copied into every class that uses it. The paired
   * BabelMessage on the next line is the only place where it is joined to RB, so renaming a key
   * means changing the literal, not only the field name.
   */
  public static final String KEY_BUTTON_CANCEL = "BUTTON_CANCEL";
  /**
   * Created once during class initialization, and every reader of the field gets this same
   * instance. new Object[0] gives the message no arguments. RB and the key are constants, so the
   * concatenation is folded at compile time and cannot see a null, whatever order the fields are
   * declared in.
   */
  public static final BabelMessage BUTTON_CANCEL = new BabelMessage(RB + KEY_BUTTON_CANCEL, new Object[0]);
  public static final String KEY_BUTTON_CLOSEWITHOUTSAVE = "BUTTON_CLOSEWITHOUTSAVE";
  public static final BabelMessage BUTTON_CLOSEWITHOUTSAVE = new BabelMessage(RB + KEY_BUTTON_CLOSEWITHOUTSAVE, new Object[0]);
  public static final String KEY_BUTTON_DELETE = "BUTTON_DELETE";
  public static final BabelMessage BUTTON_DELETE = new BabelMessage(RB + KEY_BUTTON_DELETE, new Object[0]);
  public static final String KEY_BUTTON_DISCARDCHANGES = "BUTTON_DISCARDCHANGES";
  public static final BabelMessage BUTTON_DISCARDCHANGES = new BabelMessage(RB + KEY_BUTTON_DISCARDCHANGES, new Object[0]);
  public static final String KEY_BUTTON_DONT_EXIT = "BUTTON_DONT_EXIT";
  public static final BabelMessage BUTTON_DONT_EXIT = new BabelMessage(RB + KEY_BUTTON_DONT_EXIT, new Object[0]);
  public static final String KEY_BUTTON_EXIT = "BUTTON_EXIT";
  public static final BabelMessage BUTTON_EXIT = new BabelMessage(RB + KEY_BUTTON_EXIT, new Object[0]);
  public static final String KEY_BUTTON_SAVE = "BUTTON_SAVE";
  public static final BabelMessage BUTTON_SAVE = new BabelMessage(RB + KEY_BUTTON_SAVE, new Object[0]);
  public static final String KEY_BUTTON_SAVEANDCLOSE = "BUTTON_SAVEANDCLOSE";
  public static final BabelMessage BUTTON_SAVEANDCLOSE = new BabelMessage(RB + KEY_BUTTON_SAVEANDCLOSE, new Object[0]);
  /**
   * The D_CMD_ entries from here to D_CMD_UNDOCK have 27 suffixes, which match the T_CMD_ set
   * further down one for one. In the D_CMD_ set all 27 are plain fields; in the T_CMD_ set,
   * SHOWABOUTDIALOG is instead a method that takes an argument.
   */
  public static final String KEY_D_CMD_BACK = "D_CMD_BACK";
  public static final BabelMessage D_CMD_BACK = new BabelMessage(RB + KEY_D_CMD_BACK, new Object[0]);
  public static final String KEY_D_CMD_CBCOPY = "D_CMD_CBCOPY";
  public static final BabelMessage D_CMD_CBCOPY = new BabelMessage(RB + KEY_D_CMD_CBCOPY, new Object[0]);
  public static final String KEY_D_CMD_CBCUT = "D_CMD_CBCUT";
  public static final BabelMessage D_CMD_CBCUT = new BabelMessage(RB + KEY_D_CMD_CBCUT, new Object[0]);
  public static final String KEY_D_CMD_CBOBJECTCOPY = "D_CMD_CBOBJECTCOPY";
  public static final BabelMessage D_CMD_CBOBJECTCOPY = new BabelMessage(RB + KEY_D_CMD_CBOBJECTCOPY, new Object[0]);
  public static final String KEY_D_CMD_CBPASTE = "D_CMD_CBPASTE";
  public static final BabelMessage D_CMD_CBPASTE = new BabelMessage(RB + KEY_D_CMD_CBPASTE, new Object[0]);
  public static final String KEY_D_CMD_CLOSE = "D_CMD_CLOSE";
  public static final BabelMessage D_CMD_CLOSE = new BabelMessage(RB + KEY_D_CMD_CLOSE, new Object[0]);
  public static final String KEY_D_CMD_CLOSEALL = "D_CMD_CLOSEALL";
  public static final BabelMessage D_CMD_CLOSEALL = new BabelMessage(RB + KEY_D_CMD_CLOSEALL, new Object[0]);
  public static final String KEY_D_CMD_CLOSEALL_OTHER = "D_CMD_CLOSEALL_OTHER";
  public static final BabelMessage D_CMD_CLOSEALL_OTHER = new BabelMessage(RB + KEY_D_CMD_CLOSEALL_OTHER, new Object[0]);
  public static final String KEY_D_CMD_COPY = "D_CMD_COPY";
  public static final BabelMessage D_CMD_COPY = new BabelMessage(RB + KEY_D_CMD_COPY, new Object[0]);
  public static final String KEY_D_CMD_DELETE = "D_CMD_DELETE";
  public static final BabelMessage D_CMD_DELETE = new BabelMessage(RB + KEY_D_CMD_DELETE, new Object[0]);
  public static final String KEY_D_CMD_EXIT = "D_CMD_EXIT";
  public static final BabelMessage D_CMD_EXIT = new BabelMessage(RB + KEY_D_CMD_EXIT, new Object[0]);
  public static final String KEY_D_CMD_FORWARD = "D_CMD_FORWARD";
  public static final BabelMessage D_CMD_FORWARD = new BabelMessage(RB + KEY_D_CMD_FORWARD, new Object[0]);
  public static final String KEY_D_CMD_NEW = "D_CMD_NEW";
  public static final BabelMessage D_CMD_NEW = new BabelMessage(RB + KEY_D_CMD_NEW, new Object[0]);
  public static final String KEY_D_CMD_OPEN = "D_CMD_OPEN";
  public static final BabelMessage D_CMD_OPEN = new BabelMessage(RB + KEY_D_CMD_OPEN, new Object[0]);
  public static final String KEY_D_CMD_OPENNEWTAB = "D_CMD_OPENNEWTAB";
  public static final BabelMessage D_CMD_OPENNEWTAB = new BabelMessage(RB + KEY_D_CMD_OPENNEWTAB, new Object[0]);
  public static final String KEY_D_CMD_REDOCK = "D_CMD_REDOCK";
  public static final BabelMessage D_CMD_REDOCK = new BabelMessage(RB + KEY_D_CMD_REDOCK, new Object[0]);
  public static final String KEY_D_CMD_REFRESH = "D_CMD_REFRESH";
  public static final BabelMessage D_CMD_REFRESH = new BabelMessage(RB + KEY_D_CMD_REFRESH, new Object[0]);
  public static final String KEY_D_CMD_SAVE = "D_CMD_SAVE";
  public static final BabelMessage D_CMD_SAVE = new BabelMessage(RB + KEY_D_CMD_SAVE, new Object[0]);
  public static final String KEY_D_CMD_SAVEALL = "D_CMD_SAVEALL";
  public static final BabelMessage D_CMD_SAVEALL = new BabelMessage(RB + KEY_D_CMD_SAVEALL, new Object[0]);
  public static final String KEY_D_CMD_SAVEMEMLOG = "D_CMD_SAVEMEMLOG";
  public static final BabelMessage D_CMD_SAVEMEMLOG = new BabelMessage(RB + KEY_D_CMD_SAVEMEMLOG, new Object[0]);
  public static final String KEY_D_CMD_SETDISPLAYMODE = "D_CMD_SETDISPLAYMODE";
  public static final BabelMessage D_CMD_SETDISPLAYMODE = new BabelMessage(RB + KEY_D_CMD_SETDISPLAYMODE, new Object[0]);
  public static final String KEY_D_CMD_SETEDITMODE = "D_CMD_SETEDITMODE";
  public static final BabelMessage D_CMD_SETEDITMODE = new BabelMessage(RB + KEY_D_CMD_SETEDITMODE, new Object[0]);
  public static final String KEY_D_CMD_SHOWABOUTDIALOG = "D_CMD_SHOWABOUTDIALOG";
  public static final BabelMessage D_CMD_SHOWABOUTDIALOG = new BabelMessage(RB + KEY_D_CMD_SHOWABOUTDIALOG, new Object[0]);
  public static final String KEY_D_CMD_SHOWDOCU = "D_CMD_SHOWDOCU";
  public static final BabelMessage D_CMD_SHOWDOCU = new BabelMessage(RB + KEY_D_CMD_SHOWDOCU, new Object[0]);
  public static final String KEY_D_CMD_TOGGLEDISPLAYEDIT = "D_CMD_TOGGLEDISPLAYEDIT";
  public static final BabelMessage D_CMD_TOGGLEDISPLAYEDIT = new BabelMessage(RB + KEY_D_CMD_TOGGLEDISPLAYEDIT, new Object[0]);
  public static final String KEY_D_CMD_TOGGLEPROTOCOL = "D_CMD_TOGGLEPROTOCOL";
  public static final BabelMessage D_CMD_TOGGLEPROTOCOL = new BabelMessage(RB + KEY_D_CMD_TOGGLEPROTOCOL, new Object[0]);
  public static final String KEY_D_CMD_UNDOCK = "D_CMD_UNDOCK";
  public static final BabelMessage D_CMD_UNDOCK = new BabelMessage(RB + KEY_D_CMD_UNDOCK, new Object[0]);
  public static final String KEY_ERROR_REMOTE_OPEN_NOT_ALLOWED = "ERROR_REMOTE_OPEN_NOT_ALLOWED";
  /**
   * Same pattern as the fields above, with the declaration split over two lines. The id is still
   * RB joined directly to the key, with no separator other than the dot that ends RB.
   */
  public static final BabelMessage ERROR_REMOTE_OPEN_NOT_ALLOWED = new BabelMessage(RB
      + KEY_ERROR_REMOTE_OPEN_NOT_ALLOWED, new Object[0]);
  public static final String KEY_EXIT_CMD_MSG = "EXIT_CMD_MSG";
  public static final BabelMessage EXIT_CMD_MSG = new BabelMessage(RB + KEY_EXIT_CMD_MSG, new Object[0]);
  public static final String KEY_INFO_CANNOT_OPEN_OBJECT = "INFO_CANNOT_OPEN_OBJECT";

  /**
   * First of the entries that take one value. Every call creates a new BabelMessage holding a
   * one-element array with par, so two calls never return the same instance. Passing null still
   * gives an array of length one whose single element is null; how that shows up depends on
   * BabelMessage. The id is the same on every call, and only the argument differs.
   */
  public static final BabelMessage INFO_CANNOT_OPEN_OBJECT(Object par) {
    return new BabelMessage(RB + KEY_INFO_CANNOT_OPEN_OBJECT, new Object[] { par });
  }

  public static final String KEY_INFO_SAVEBEFOREPRINT = "INFO_SAVEBEFOREPRINT";

  /**
   * Takes one value, as does TITLE_SAVEBEFOREPRINT further down, so a caller showing both texts
   * for this case must supply a value to each call.
   */
  public static final BabelMessage INFO_SAVEBEFOREPRINT(Object par) {
    return new BabelMessage(RB + KEY_INFO_SAVEBEFOREPRINT, new Object[] { par });
  }

  /**
   * JVM_CRASH and JVM_CRASH_TITLE are both argument-free fields, so callers pass no values and get
   * the shared instances built at class load.
   */
  public static final String KEY_JVM_CRASH = "JVM_CRASH";
  public static final BabelMessage JVM_CRASH = new BabelMessage(RB + KEY_JVM_CRASH, new Object[0]);
  public static final String KEY_JVM_CRASH_TITLE = "JVM_CRASH_TITLE";
  public static final BabelMessage JVM_CRASH_TITLE = new BabelMessage(RB + KEY_JVM_CRASH_TITLE, new Object[0]);
  public static final String KEY_MESSAGE_CANTDISPLAYDOCU = "MESSAGE_CANTDISPLAYDOCU";
  public static final BabelMessage MESSAGE_CANTDISPLAYDOCU = new BabelMessage(RB + KEY_MESSAGE_CANTDISPLAYDOCU, new Object[0]);
  public static final String KEY_MESSAGE_CANTSAVELOG = "MESSAGE_CANTSAVELOG";
  public static final BabelMessage MESSAGE_CANTSAVELOG = new BabelMessage(RB + KEY_MESSAGE_CANTSAVELOG, new Object[0]);
  public static final String KEY_MESSAGE_NOOBJTYPE = "MESSAGE_NOOBJTYPE";

  /**
   * One of the few MESSAGE_ entries that takes a value. MESSAGE_CANTDISPLAYDOCU,
   * MESSAGE_CANTSAVELOG and MESSAGE_WRONGDOCULINK around it are fields with empty argument arrays.
   */
  public static final BabelMessage MESSAGE_NOOBJTYPE(Object par) {
    return new BabelMessage(RB + KEY_MESSAGE_NOOBJTYPE, new Object[] { par });
  }

  public static final String KEY_MESSAGE_WRONGDOCULINK = "MESSAGE_WRONGDOCULINK";
  public static final BabelMessage MESSAGE_WRONGDOCULINK = new BabelMessage(RB + KEY_MESSAGE_WRONGDOCULINK, new Object[0]);
  public static final String KEY_MSG_ASKTOCREATE = "MSG_ASKTOCREATE";

  /**
   * Builds the message from par on each call, like the other methods. If the same value is shown
   * several times, calling again costs only one new object and one new array.
   */
  public static final BabelMessage MSG_ASKTOCREATE(Object par) {
    return new BabelMessage(RB + KEY_MSG_ASKTOCREATE, new Object[] { par });
  }

  public static final String KEY_MSG_DELETE_UNCOMPLETE = "MSG_DELETE_UNCOMPLETE";
  public static final BabelMessage MSG_DELETE_UNCOMPLETE = new BabelMessage(RB + KEY_MSG_DELETE_UNCOMPLETE, new Object[0]);
  public static final String KEY_MSG_EMERGENCY_EXIT = "MSG_EMERGENCY_EXIT";
  public static final BabelMessage MSG_EMERGENCY_EXIT = new BabelMessage(RB + KEY_MSG_EMERGENCY_EXIT, new Object[0]);
  public static final String KEY_MSG_RELOAD_FAILED = "MSG_RELOAD_FAILED";

  /**
   * The argument array always has exactly one slot. A text that needs more than one value cannot
   * be expressed through this method without changing its signature and every caller.
   */
  public static final BabelMessage MSG_RELOAD_FAILED(Object par) {
    return new BabelMessage(RB + KEY_MSG_RELOAD_FAILED, new Object[] { par });
  }

  public static final String KEY_NOT_A_JCOMPONENT = "NOT_A_JCOMPONENT";
  public static final BabelMessage NOT_A_JCOMPONENT = new BabelMessage(RB + KEY_NOT_A_JCOMPONENT, new Object[0]);
  public static final String KEY_QUESTION_DELETE = "QUESTION_DELETE";

  /**
   * QUESTION_DELETE and QUESTION_DELETEMANY both take one value. Among the matching titles, only
   * TITLE_DELETE takes one, while TITLE_DELETEMANY is a field. So for the many case, the caller
   * passes its value to the question only.
   */
  public static final BabelMessage QUESTION_DELETE(Object par) {
    return new BabelMessage(RB + KEY_QUESTION_DELETE, new Object[] { par });
  }

  public static final String KEY_QUESTION_DELETEMANY = "QUESTION_DELETEMANY";

  public static final BabelMessage QUESTION_DELETEMANY(Object par) {
    return new BabelMessage(RB + KEY_QUESTION_DELETEMANY, new Object[] { par });
  }

  public static final String KEY_QUESTION_SAVEBEFORECLOSE = "QUESTION_SAVEBEFORECLOSE";

  /**
   * QUESTION_SAVEBEFORECLOSE and QUESTION_SAVEBEFORESWITCH each wrap one caller value in a fresh
   * BabelMessage. A caller can keep one result per item, and none of them is the same object as
   * another.
   */
  public static final BabelMessage QUESTION_SAVEBEFORECLOSE(Object par) {
    return new BabelMessage(RB + KEY_QUESTION_SAVEBEFORECLOSE, new Object[] { par });
  }

  public static final String KEY_QUESTION_SAVEBEFORESWITCH = "QUESTION_SAVEBEFORESWITCH";

  public static final BabelMessage QUESTION_SAVEBEFORESWITCH(Object par) {
    return new BabelMessage(RB + KEY_QUESTION_SAVEBEFORESWITCH, new Object[] { par });
  }

  public static final String KEY_TITLE_CANNOT_OPEN = "TITLE_CANNOT_OPEN";
  public static final BabelMessage TITLE_CANNOT_OPEN = new BabelMessage(RB + KEY_TITLE_CANNOT_OPEN, new Object[0]);
  public static final String KEY_TITLE_CLOSE = "TITLE_CLOSE";

  /**
   * TITLE_CLOSE takes one value, like QUESTION_SAVEBEFORECLOSE above. They use separate keys, so
   * the title and the question for closing can be changed independently.
   */
  public static final BabelMessage TITLE_CLOSE(Object par) {
    return new BabelMessage(RB + KEY_TITLE_CLOSE, new Object[] { par });
  }

  public static final String KEY_TITLE_DELETE = "TITLE_DELETE";

  /**
   * Same one-argument pattern. Here the title and QUESTION_DELETE both receive a value, unlike the
   * many case below.
   */
  public static final BabelMessage TITLE_DELETE(Object par) {
    return new BabelMessage(RB + KEY_TITLE_DELETE, new Object[] { par });
  }

  /**
   * A field, not a method, so it takes no value. Turning it into a method later would change every
   * use from field access to a call and require recompiling those callers.
   */
  public static final String KEY_TITLE_DELETEMANY = "TITLE_DELETEMANY";
  public static final BabelMessage TITLE_DELETEMANY = new BabelMessage(RB + KEY_TITLE_DELETEMANY, new Object[0]);
  public static final String KEY_TITLE_LOADPREVVERSION = "TITLE_LOADPREVVERSION";
  public static final BabelMessage TITLE_LOADPREVVERSION = new BabelMessage(RB + KEY_TITLE_LOADPREVVERSION, new Object[0]);
  public static final String KEY_TITLE_OPEN = "TITLE_OPEN";

  /**
   * TITLE_OPEN takes a value, while TITLE_CANNOT_OPEN above is a field. The two open-related
   * titles therefore differ in whether the caller supplies anything.
   */
  public static final BabelMessage TITLE_OPEN(Object par) {
    return new BabelMessage(RB + KEY_TITLE_OPEN, new Object[] { par });
  }

  public static final String KEY_TITLE_PROTOCOL = "TITLE_PROTOCOL";
  public static final BabelMessage TITLE_PROTOCOL = new BabelMessage(RB + KEY_TITLE_PROTOCOL, new Object[0]);
  public static final String KEY_TITLE_SAVEBEFOREPRINT = "TITLE_SAVEBEFOREPRINT";

  /**
   * Partner of INFO_SAVEBEFOREPRINT; both build their message from the single par given.
   */
  public static final BabelMessage TITLE_SAVEBEFOREPRINT(Object par) {
    return new BabelMessage(RB + KEY_TITLE_SAVEBEFOREPRINT, new Object[] { par });
  }

  public static final String KEY_TITLE_SAVE_PROBLEM = "TITLE_SAVE_PROBLEM";
  public static final BabelMessage TITLE_SAVE_PROBLEM = new BabelMessage(RB + KEY_TITLE_SAVE_PROBLEM, new Object[0]);
  public static final String KEY_TITLE_SETDISPLAYMODE = "TITLE_SETDISPLAYMODE";

  /**
   * Takes a value, although D_CMD_SETDISPLAYMODE and T_CMD_SETDISPLAYMODE with the same suffix are
   * fields. Only the title entry for this mode change carries a caller value.
   */
  public static final BabelMessage TITLE_SETDISPLAYMODE(Object par) {
    return new BabelMessage(RB + KEY_TITLE_SETDISPLAYMODE, new Object[] { par });
  }

  public static final String KEY_TITLE_TPLIST_TP = "TITLE_TPLIST_TP";
  public static final BabelMessage TITLE_TPLIST_TP = new BabelMessage(RB + KEY_TITLE_TPLIST_TP, new Object[0]);
  /**
   * Start of the T_CMD_ set, which runs to the end of the class and mirrors the D_CMD_ suffixes.
   * Adding a command suffix in one set without the other leaves the two sets out of step.
   */
  public static final String KEY_T_CMD_BACK = "T_CMD_BACK";
  public static final BabelMessage T_CMD_BACK = new BabelMessage(RB + KEY_T_CMD_BACK, new Object[0]);
  public static final String KEY_T_CMD_CBCOPY = "T_CMD_CBCOPY";
  public static final BabelMessage T_CMD_CBCOPY = new BabelMessage(RB + KEY_T_CMD_CBCOPY, new Object[0]);
  public static final String KEY_T_CMD_CBCUT = "T_CMD_CBCUT";
  public static final BabelMessage T_CMD_CBCUT = new BabelMessage(RB + KEY_T_CMD_CBCUT, new Object[0]);
  public static final String KEY_T_CMD_CBOBJECTCOPY = "T_CMD_CBOBJECTCOPY";
  public static final BabelMessage T_CMD_CBOBJECTCOPY = new BabelMessage(RB + KEY_T_CMD_CBOBJECTCOPY, new Object[0]);
  public static final String KEY_T_CMD_CBPASTE = "T_CMD_CBPASTE";
  public static final BabelMessage T_CMD_CBPASTE = new BabelMessage(RB + KEY_T_CMD_CBPASTE, new Object[0]);
  public static final String KEY_T_CMD_CLOSE = "T_CMD_CLOSE";
  public static final BabelMessage T_CMD_CLOSE = new BabelMessage(RB + KEY_T_CMD_CLOSE, new Object[0]);
  public static final String KEY_T_CMD_CLOSEALL = "T_CMD_CLOSEALL";
  public static final BabelMessage T_CMD_CLOSEALL = new BabelMessage(RB + KEY_T_CMD_CLOSEALL, new Object[0]);
  public static final String KEY_T_CMD_CLOSEALL_OTHER = "T_CMD_CLOSEALL_OTHER";
  public static final BabelMessage T_CMD_CLOSEALL_OTHER = new BabelMessage(RB + KEY_T_CMD_CLOSEALL_OTHER, new Object[0]);
  public static final String KEY_T_CMD_COPY = "T_CMD_COPY";
  public static final BabelMessage T_CMD_COPY = new BabelMessage(RB + KEY_T_CMD_COPY, new Object[0]);
  public static final String KEY_T_CMD_DELETE = "T_CMD_DELETE";
  public static final BabelMessage T_CMD_DELETE = new BabelMessage(RB + KEY_T_CMD_DELETE, new Object[0]);
  public static final String KEY_T_CMD_EXIT = "T_CMD_EXIT";
  public static final BabelMessage T_CMD_EXIT = new BabelMessage(RB + KEY_T_CMD_EXIT, new Object[0]);
  public static final String KEY_T_CMD_FORWARD = "T_CMD_FORWARD";
  public static final BabelMessage T_CMD_FORWARD = new BabelMessage(RB + KEY_T_CMD_FORWARD, new Object[0]);
  public static final String KEY_T_CMD_NEW = "T_CMD_NEW";
  public static final BabelMessage T_CMD_NEW = new BabelMessage(RB + KEY_T_CMD_NEW, new Object[0]);
  public static final String KEY_T_CMD_OPEN = "T_CMD_OPEN";
  public static final BabelMessage T_CMD_OPEN = new BabelMessage(RB + KEY_T_CMD_OPEN, new Object[0]);
  public static final String KEY_T_CMD_OPENNEWTAB = "T_CMD_OPENNEWTAB";
  public static final BabelMessage T_CMD_OPENNEWTAB = new BabelMessage(RB + KEY_T_CMD_OPENNEWTAB, new Object[0]);
  public static final String KEY_T_CMD_REDOCK = "T_CMD_REDOCK";
  public static final BabelMessage T_CMD_REDOCK = new BabelMessage(RB + KEY_T_CMD_REDOCK, new Object[0]);
  public static final String KEY_T_CMD_REFRESH = "T_CMD_REFRESH";
  public static final BabelMessage T_CMD_REFRESH = new BabelMessage(RB + KEY_T_CMD_REFRESH, new Object[0]);
  public static final String KEY_T_CMD_SAVE = "T_CMD_SAVE";
  public static final BabelMessage T_CMD_SAVE = new BabelMessage(RB + KEY_T_CMD_SAVE, new Object[0]);
  public static final String KEY_T_CMD_SAVEALL = "T_CMD_SAVEALL";
  public static final BabelMessage T_CMD_SAVEALL = new BabelMessage(RB + KEY_T_CMD_SAVEALL, new Object[0]);
  public static final String KEY_T_CMD_SAVEMEMLOG = "T_CMD_SAVEMEMLOG";
  public static final BabelMessage T_CMD_SAVEMEMLOG = new BabelMessage(RB + KEY_T_CMD_SAVEMEMLOG, new Object[0]);
  public static final String KEY_T_CMD_SETDISPLAYMODE = "T_CMD_SETDISPLAYMODE";
  public static final BabelMessage T_CMD_SETDISPLAYMODE = new BabelMessage(RB + KEY_T_CMD_SETDISPLAYMODE, new Object[0]);
  public static final String KEY_T_CMD_SETEDITMODE = "T_CMD_SETEDITMODE";
  public static final BabelMessage T_CMD_SETEDITMODE = new BabelMessage(RB + KEY_T_CMD_SETEDITMODE, new Object[0]);
  public static final String KEY_T_CMD_SHOWABOUTDIALOG = "T_CMD_SHOWABOUTDIALOG";

  /**
   * The only T_CMD_ entry that takes a value, so callers must use call syntax and pass par here,
   * but read D_CMD_SHOWABOUTDIALOG as a field. Each call gives a new BabelMessage whose argument
   * array holds par.
   */
  public static final BabelMessage T_CMD_SHOWABOUTDIALOG(Object par) {
    return new BabelMessage(RB + KEY_T_CMD_SHOWABOUTDIALOG, new Object[] { par });
  }

  /**
   * Back to the shared-field pattern for the remaining T_CMD_ entries, each built once with an
   * empty argument array.
   */
  public static final String KEY_T_CMD_SHOWDOCU = "T_CMD_SHOWDOCU";
  public static final BabelMessage T_CMD_SHOWDOCU = new BabelMessage(RB + KEY_T_CMD_SHOWDOCU, new Object[0]);
  public static final String KEY_T_CMD_TOGGLEDISPLAYEDIT = "T_CMD_TOGGLEDISPLAYEDIT";
  public static final BabelMessage T_CMD_TOGGLEDISPLAYEDIT = new BabelMessage(RB + KEY_T_CMD_TOGGLEDISPLAYEDIT, new Object[0]);
  public static final String KEY_T_CMD_TOGGLEPROTOCOL = "T_CMD_TOGGLEPROTOCOL";
  public static final BabelMessage T_CMD_TOGGLEPROTOCOL = new BabelMessage(RB + KEY_T_CMD_TOGGLEPROTOCOL, new Object[0]);
  /**
   * Last entry. A new entry needs a KEY_ constant plus either a field with new Object[0], if its
   * text has no placeholder, or a method wrapping its value, placed by key in character order.
   */
  public static final String KEY_T_CMD_UNDOCK = "T_CMD_UNDOCK";
  public static final BabelMessage T_CMD_UNDOCK = new BabelMessage(RB + KEY_T_CMD_UNDOCK, new Object[0]);
}
