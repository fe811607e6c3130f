/*
 * Defines the resource-bundle keys and ready-made BabelMessage objects for the framework's
 * buttons, menus, titles and dialog texts. Each entry is a KEY_ constant plus either a static
 * BabelMessage built once at class load with an empty argument array, or a static method that
 * builds a fresh BabelMessage around one caller-supplied argument. Every full message key is RB
 * followed by the KEY_ value, so the KEY_ strings and the bundle entries must match exactly. The
 * class keeps no mutable state and needs no call order: callers read the fields or call the
 * methods directly.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Has only static members and the implicit public constructor, so nothing here depends on an
 * instance.
 */
public class RB_framework
{
   /**
    * Common prefix of every full key. Its trailing dot separates it from the entry name, so RB +
    * KEY_BUTTON_OK gives com.sap.aii.utilxi.swing.framework.rb_framework.BUTTON_OK. Changing it
    * changes every key at once.
    */
   public static final String RB =
      "com.sap.aii.utilxi.swing.framework.rb_framework.";

   public static final String KEY_BUTTON_APPLY = "BUTTON_APPLY";
   /**
    * Fixed messages like this one are created once when the class initializes and are shared by
    * all callers. new Object[0] passes no arguments, rather than null.
    */
   public static final BabelMessage BUTTON_APPLY =
      new BabelMessage(RB + KEY_BUTTON_APPLY, new Object[0]);
   public static final String KEY_BUTTON_CANCEL = "BUTTON_CANCEL";
   public static final BabelMessage BUTTON_CANCEL =
      new BabelMessage(RB + KEY_BUTTON_CANCEL, new Object[0]);
   public static final String KEY_BUTTON_CLOSE = "BUTTON_CLOSE";
   public static final BabelMessage BUTTON_CLOSE =
      new BabelMessage(RB + KEY_BUTTON_CLOSE, new Object[0]);
   public static final String KEY_BUTTON_COPY = "BUTTON_COPY";
   public static final BabelMessage BUTTON_COPY =
      new BabelMessage(RB + KEY_BUTTON_COPY, new Object[0]);
   public static final String KEY_BUTTON_CREATE = "BUTTON_CREATE";
   public static final BabelMessage BUTTON_CREATE =
      new BabelMessage(RB + KEY_BUTTON_CREATE, new Object[0]);
   public static final String KEY_BUTTON_DONTQUIT = "BUTTON_DONTQUIT";
   public static final BabelMessage BUTTON_DONTQUIT =
      new BabelMessage(RB + KEY_BUTTON_DONTQUIT, new Object[0]);
   public static final String KEY_BUTTON_OK = "BUTTON_OK";
   public static final BabelMessage BUTTON_OK =
      new BabelMessage(RB + KEY_BUTTON_OK, new Object[0]);
   public static final String KEY_BUTTON_QUIT = "BUTTON_QUIT";
   public static final BabelMessage BUTTON_QUIT =
      new BabelMessage(RB + KEY_BUTTON_QUIT, new Object[0]);
   public static final String KEY_EDIT_OBJECT_WINDOW_TITLE =
      "EDIT_OBJECT_WINDOW_TITLE";
   /**
    * Unlike the fields, this returns a new BabelMessage on each call with par as its single
    * argument. A null par still gives a one-element array holding null, not an empty array.
    */
   public static final BabelMessage EDIT_OBJECT_WINDOW_TITLE(Object par)
   {
      return new BabelMessage(RB + KEY_EDIT_OBJECT_WINDOW_TITLE,
         new Object[]
         { par })
         ;
   }

   public static final String KEY_ERROR_TARGET_OPEN = "ERROR_TARGET_OPEN";
   public static final BabelMessage ERROR_TARGET_OPEN =
      new BabelMessage(RB + KEY_ERROR_TARGET_OPEN, new Object[0]);
   public static final String KEY_LABEL_CHOOSETYPE = "LABEL_CHOOSETYPE";
   public static final BabelMessage LABEL_CHOOSETYPE =
      new BabelMessage(RB + KEY_LABEL_CHOOSETYPE, new Object[0]);
   public static final String KEY_LINK_SHOW_ERROR_DETAILS =
      "LINK_SHOW_ERROR_DETAILS";
   public static final BabelMessage LINK_SHOW_ERROR_DETAILS =
      new BabelMessage(RB + KEY_LINK_SHOW_ERROR_DETAILS, new Object[0]);
   public static final String KEY_MENU_EDIT = "MENU_EDIT";
   public static final BabelMessage MENU_EDIT =
      new BabelMessage(RB + KEY_MENU_EDIT, new Object[0]);
   public static final String KEY_MENU_HELP = "MENU_HELP";
   public static final BabelMessage MENU_HELP =
      new BabelMessage(RB + KEY_MENU_HELP, new Object[0]);
   public static final String KEY_MENU_NAVIGATION = "MENU_NAVIGATION";
   public static final BabelMessage MENU_NAVIGATION =
      new BabelMessage(RB + KEY_MENU_NAVIGATION, new Object[0]);
   public static final String KEY_MENU_OBJECT = "MENU_OBJECT";
   public static final BabelMessage MENU_OBJECT =
      new BabelMessage(RB + KEY_MENU_OBJECT, new Object[0]);
   public static final String KEY_MENU_VIEW = "MENU_VIEW";
   public static final BabelMessage MENU_VIEW =
      new BabelMessage(RB + KEY_MENU_VIEW, new Object[0]);
   public static final String KEY_MENU_WINDOW = "MENU_WINDOW";
   public static final BabelMessage MENU_WINDOW =
      new BabelMessage(RB + KEY_MENU_WINDOW, new Object[0]);
   public static final String KEY_MSG_CONNECTION_LOST =
      "MSG_CONNECTION_LOST";
   public static final BabelMessage MSG_CONNECTION_LOST =
      new BabelMessage(RB + KEY_MSG_CONNECTION_LOST, new Object[0]);
   public static final String KEY_TAB_PLACEMENT_DOWN = "TAB_PLACEMENT_DOWN";
   public static final BabelMessage TAB_PLACEMENT_DOWN =
      new BabelMessage(RB + KEY_TAB_PLACEMENT_DOWN, new Object[0]);
   public static final String KEY_TAB_PLACEMENT_UP = "TAB_PLACEMENT_UP";
   public static final BabelMessage TAB_PLACEMENT_UP =
      new BabelMessage(RB + KEY_TAB_PLACEMENT_UP, new Object[0]);
   public static final String KEY_TEXT_DEFAULT_CREATE = "TEXT_DEFAULT_CREATE";
   /**
    * Follows the same pattern as EDIT_OBJECT_WINDOW_TITLE: one argument and a new message per
    * call, so each call can carry a different value.
    */
   public static final BabelMessage TEXT_DEFAULT_CREATE(Object par)
   {
      return new BabelMessage(RB + KEY_TEXT_DEFAULT_CREATE,
         new Object[]
         { par })
         ;
   }

   public static final String KEY_TEXT_STARTUP_INFORMATION =
      "TEXT_STARTUP_INFORMATION";
   public static final BabelMessage TEXT_STARTUP_INFORMATION =
      new BabelMessage(RB + KEY_TEXT_STARTUP_INFORMATION, new Object[0]);
   public static final String KEY_TITLE_CONNECTION_LOST =
      "TITLE_CONNECTION_LOST";
   public static final BabelMessage TITLE_CONNECTION_LOST =
      new BabelMessage(RB + KEY_TITLE_CONNECTION_LOST, new Object[0]);
   /**
    * KEY_TITLE_COPY and KEY_TITLE_COPY_DATA differ only by their suffix. The first backs a
    * one-argument method and the second a fixed field, so they must stay distinct entries in the
    * bundle.
    */
   public static final String KEY_TITLE_COPY = "TITLE_COPY";
   public static final String KEY_TITLE_COPY_DATA = "TITLE_COPY_DATA";
   public static final BabelMessage TITLE_COPY(Object par)
   {
      return new BabelMessage(RB + KEY_TITLE_COPY,
         new Object[]
         { par })
         ;
   }

   public static final BabelMessage TITLE_COPY_DATA =
      new BabelMessage(RB + KEY_TITLE_COPY_DATA, new Object[0]);
   public static final String KEY_TITLE_COPY_PROBLEM = "TITLE_COPY_PROBLEM";
   public static final BabelMessage TITLE_COPY_PROBLEM =
      new BabelMessage(RB + KEY_TITLE_COPY_PROBLEM, new Object[0]);
   public static final String KEY_TITLE_CREATE = "TITLE_CREATE";
   public static final BabelMessage TITLE_CREATE =
      new BabelMessage(RB + KEY_TITLE_CREATE, new Object[0]);
   /**
    * Declared ahead of both the TITLE_CREATE_EXCEPTION method and the TITLE_CREATE_PROBLEM field.
    * Because these are static final String constants, their position does not affect the
    * initialization of the fields below.
    */
   public static final String KEY_TITLE_CREATE_EXCEPTION =
      "TITLE_CREATE_EXCEPTION";
   public static final String KEY_TITLE_CREATE_PROBLEM = "TITLE_CREATE_PROBLEM";
   /**
    * Takes one argument, while TITLE_CREATE_PROBLEM below takes none; pick the one that matches
    * whether the text needs a value.
    */
   public static final BabelMessage TITLE_CREATE_EXCEPTION(Object par)
   {
      return new BabelMessage(RB + KEY_TITLE_CREATE_EXCEPTION,
         new Object[]
         { par })
         ;
   }

   public static final BabelMessage TITLE_CREATE_PROBLEM =
      new BabelMessage(RB + KEY_TITLE_CREATE_PROBLEM, new Object[0]);
   public static final String KEY_TITLE_ERROR = "TITLE_ERROR";
   public static final BabelMessage TITLE_ERROR =
      new BabelMessage(RB + KEY_TITLE_ERROR, new Object[0]);
   public static final String KEY_TITLE_ERROR_DURING_EXECUTE =
      "TITLE_ERROR_DURING_EXECUTE";
   public static final String KEY_TITLE_MESSAGE = "TITLE_MESSAGE";
   /**
    * Builds a new one-element array and a new BabelMessage on every call, like the other
    * parameterized entries.
    */
   public static final BabelMessage TITLE_ERROR_DURING_EXECUTE(Object par)
   {
      return new BabelMessage(RB + KEY_TITLE_ERROR_DURING_EXECUTE,
         new Object[]
         { par })
         ;
   }

   /**
    * A fixed message, although its KEY_ constant is declared above the TITLE_ERROR_DURING_EXECUTE
    * method rather than next to this field.
    */
   public static final BabelMessage TITLE_MESSAGE =
      new BabelMessage(RB + KEY_TITLE_MESSAGE, new Object[0]);
   public static final String KEY_TITLE_ORIGINAL_DATA = "TITLE_ORIGINAL_DATA";
   public static final BabelMessage TITLE_ORIGINAL_DATA =
      new BabelMessage(RB + KEY_TITLE_ORIGINAL_DATA, new Object[0]);
   public static final String KEY_TITLE_SAVE_PROBLEM = "TITLE_SAVE_PROBLEM";
   public static final BabelMessage TITLE_SAVE_PROBLEM =
      new BabelMessage(RB + KEY_TITLE_SAVE_PROBLEM, new Object[0]);
   public static final String KEY_TITLE_WARNING = "TITLE_WARNING";
   public static final BabelMessage TITLE_WARNING =
      new BabelMessage(RB + KEY_TITLE_WARNING, new Object[0]);
   /**
    * The TT_ entries mirror BUTTON_CANCEL, BUTTON_CLOSE and BUTTON_OK with separate keys, so their
    * texts are looked up independently.
    */
   public static final String KEY_TT_BUTTON_CANCEL = "TT_BUTTON_CANCEL";
   public static final BabelMessage TT_BUTTON_CANCEL =
      new BabelMessage(RB + KEY_TT_BUTTON_CANCEL, new Object[0]);
   public static final String KEY_TT_BUTTON_CLOSE = "TT_BUTTON_CLOSE";
   public static final BabelMessage TT_BUTTON_CLOSE =
      new BabelMessage(RB + KEY_TT_BUTTON_CLOSE, new Object[0]);
   public static final String KEY_TT_BUTTON_OK = "TT_BUTTON_OK";
   public static final BabelMessage TT_BUTTON_OK =
      new BabelMessage(RB + KEY_TT_BUTTON_OK, new Object[0]);
   public static final String KEY_VIEW_OBJECT_WINDOW_TITLE =
      "VIEW_OBJECT_WINDOW_TITLE";
   /**
    * The last parameterized message. Like the others, it wraps par in a one-element array, so the
    * bundle text receives exactly one argument.
    */
   public static final BabelMessage VIEW_OBJECT_WINDOW_TITLE(Object par)
   {
      return new BabelMessage(RB + KEY_VIEW_OBJECT_WINDOW_TITLE,
         new Object[]
         { par })
         ;
   }
}
