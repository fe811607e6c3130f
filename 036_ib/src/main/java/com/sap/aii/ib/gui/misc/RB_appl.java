/*
 * Holds the message keys of one resource bundle for the application GUI, each as a pair of static
 * constants: a KEY_ string with the bare key name, and a BabelMessage whose id is the shared
 * prefix RB followed by that key. Callers either use the ready BabelMessage or join RB with a KEY_
 * constant themselves and format the result with BabelMessage.createString, as the
 * show-system-messages command does. All members are public, static and final, so the class only
 * supplies values and keeps no changing state.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 *
 * Resource Bundle.
 *
 */
public class RB_appl {


	/**
	 * The prefix ends in a dot so that RB plus a key yields a full id such as
	 * com.sap.aii.ib.gui.misc.rb_appl.BUTTON_CLOSE. RB and every KEY_ constant are compile-time
	 * constants, so the Java compiler copies their values into the classes that use them; after
	 * changing one, recompile those classes as well. The send-system-message command repeats this
	 * prefix as its own literal, so the two must stay equal.
	 */
	public static final String  RB                   = "com.sap.aii.ib.gui.misc.rb_appl.";


    /**
     * Each BabelMessage below is built at class initialization from RB and the KEY_ constant just
     * above it. When adding an entry, keep the two in step, because a typo in the key string
     * silently produces a different message id.
     */
    public static final String KEY_BUTTON_CLOSE                   = "BUTTON_CLOSE";
    public static final BabelMessage BUTTON_CLOSE                 = new BabelMessage(RB + KEY_BUTTON_CLOSE);

    public static final String KEY_BUTTON_OK                      = "BUTTON_OK";
    public static final BabelMessage BUTTON_OK                    = new BabelMessage(RB + KEY_BUTTON_OK);

    public static final String KEY_BUTTON_REFRESH                 = "BUTTON_REFRESH";
    public static final BabelMessage BUTTON_REFRESH               = new BabelMessage(RB + KEY_BUTTON_REFRESH);

    public static final String KEY_BUTTON_SEND                    = "BUTTON_SEND";
    public static final BabelMessage BUTTON_SEND                  = new BabelMessage(RB + KEY_BUTTON_SEND);

    public static final String KEY_BUTTON_SHOW_OLD                = "BUTTON_SHOW_OLD";
    public static final BabelMessage BUTTON_SHOW_OLD              = new BabelMessage(RB + KEY_BUTTON_SHOW_OLD);

    /**
     * The CMD_PROFUTIL pair follows the same caption-plus-description scheme as the command keys
     * further down, but marks the two texts with LABEL and DESC suffixes instead of T_ and D_
     * prefixes.
     */
    public static final String KEY_CMD_PROFUTIL_DESC              = "CMD_PROFUTIL_DESC";
    public static final BabelMessage CMD_PROFUTIL_DESC            = new BabelMessage(RB + KEY_CMD_PROFUTIL_DESC);

    public static final String KEY_CMD_PROFUTIL_LABEL             = "CMD_PROFUTIL_LABEL";
    public static final BabelMessage CMD_PROFUTIL_LABEL           = new BabelMessage(RB + KEY_CMD_PROFUTIL_LABEL);

    public static final String KEY_COPYRIGHT_TEXT                 = "COPYRIGHT_TEXT";
    public static final BabelMessage COPYRIGHT_TEXT               = new BabelMessage(RB + KEY_COPYRIGHT_TEXT);

    public static final String KEY_COPYRIGHT_URL_TEXT             = "COPYRIGHT_URL_TEXT";
    public static final BabelMessage COPYRIGHT_URL_TEXT           = new BabelMessage(RB + KEY_COPYRIGHT_URL_TEXT);

    /**
     * The D_CMD_ keys are command descriptions: the send and show system message commands format
     * them with no parameters and pass the result as the third argument of the Command
     * constructor, after the icon and the T_CMD_ text.
     */
    public static final String KEY_D_CMD_ICONMAP                  = "D_CMD_ICONMAP";
    public static final BabelMessage D_CMD_ICONMAP                = new BabelMessage(RB + KEY_D_CMD_ICONMAP);

    public static final String KEY_D_CMD_SENDSYSMSG               = "D_CMD_SENDSYSMSG";
    public static final BabelMessage D_CMD_SENDSYSMSG             = new BabelMessage(RB + KEY_D_CMD_SENDSYSMSG);

    public static final String KEY_D_CMD_SHOWSYSMSG               = "D_CMD_SHOWSYSMSG";
    public static final BabelMessage D_CMD_SHOWSYSMSG             = new BabelMessage(RB + KEY_D_CMD_SHOWSYSMSG);

    public static final String KEY_D_CMD_TOGGLENAV                = "D_CMD_TOGGLENAV";
    public static final BabelMessage D_CMD_TOGGLENAV              = new BabelMessage(RB + KEY_D_CMD_TOGGLENAV);

    /**
     * LABEL_TYPE, LABEL_INFO, LABEL_WARNING and LABEL_MSGTEXT are the captions of the
     * send-system-message dialog, which formats each with an empty parameter array; that dialog
     * also appends three spaces after the LABEL_INFO text itself.
     */
    public static final String KEY_LABEL_APPLICATION              = "LABEL_APPLICATION";
    public static final BabelMessage LABEL_APPLICATION            = new BabelMessage(RB + KEY_LABEL_APPLICATION);

    public static final String KEY_LABEL_INFO                     = "LABEL_INFO";
    public static final BabelMessage LABEL_INFO                   = new BabelMessage(RB + KEY_LABEL_INFO);

    public static final String KEY_LABEL_MSGTEXT                  = "LABEL_MSGTEXT";
    public static final BabelMessage LABEL_MSGTEXT                = new BabelMessage(RB + KEY_LABEL_MSGTEXT);

    public static final String KEY_LABEL_SERVER                   = "LABEL_SERVER";
    public static final BabelMessage LABEL_SERVER                 = new BabelMessage(RB + KEY_LABEL_SERVER);

    public static final String KEY_LABEL_SERVERNODE               = "LABEL_SERVERNODE";
    public static final BabelMessage LABEL_SERVERNODE             = new BabelMessage(RB + KEY_LABEL_SERVERNODE);

    public static final String KEY_LABEL_TYPE                     = "LABEL_TYPE";
    public static final BabelMessage LABEL_TYPE                   = new BabelMessage(RB + KEY_LABEL_TYPE);

    public static final String KEY_LABEL_USER                     = "LABEL_USER";
    public static final BabelMessage LABEL_USER                   = new BabelMessage(RB + KEY_LABEL_USER);

    public static final String KEY_LABEL_USER_FILTER              = "LABEL_USER_FILTER";
    public static final BabelMessage LABEL_USER_FILTER            = new BabelMessage(RB + KEY_LABEL_USER_FILTER);

    public static final String KEY_LABEL_USER_LANGUAGE            = "LABEL_USER_LANGUAGE";
    public static final BabelMessage LABEL_USER_LANGUAGE          = new BabelMessage(RB + KEY_LABEL_USER_LANGUAGE);

    public static final String KEY_LABEL_WARNING                  = "LABEL_WARNING";
    public static final BabelMessage LABEL_WARNING                = new BabelMessage(RB + KEY_LABEL_WARNING);

    /**
     * The MENU_ keys, like every entry in this class, are built without message parameters.
     */
    public static final String KEY_MENU_DEVTOOLS                  = "MENU_DEVTOOLS";
    public static final BabelMessage MENU_DEVTOOLS                = new BabelMessage(RB + KEY_MENU_DEVTOOLS);

    public static final String KEY_MENU_ENVIRONMENT               = "MENU_ENVIRONMENT";
    public static final BabelMessage MENU_ENVIRONMENT             = new BabelMessage(RB + KEY_MENU_ENVIRONMENT);

    public static final String KEY_MENU_SYS_MSG                   = "MENU_SYS_MSG";
    public static final BabelMessage MENU_SYS_MSG                 = new BabelMessage(RB + KEY_MENU_SYS_MSG);

    public static final String KEY_MENU_TOOLS                     = "MENU_TOOLS";
    public static final BabelMessage MENU_TOOLS                   = new BabelMessage(RB + KEY_MENU_TOOLS);

    public static final String KEY_MENU_VIEW                      = "MENU_VIEW";
    public static final BabelMessage MENU_VIEW                    = new BabelMessage(RB + KEY_MENU_VIEW);

    public static final String KEY_MSG_NO_SYSMSG                  = "MSG_NO_SYSMSG";
    public static final BabelMessage MSG_NO_SYSMSG                = new BabelMessage(RB + KEY_MSG_NO_SYSMSG);

    public static final String KEY_MSG_SYSMSG_RECEIVED            = "MSG_SYSMSG_RECEIVED";
    public static final BabelMessage MSG_SYSMSG_RECEIVED          = new BabelMessage(RB + KEY_MSG_SYSMSG_RECEIVED);

    public static final String KEY_RELEASE_NO                     = "RELEASE_NO";
    public static final BabelMessage RELEASE_NO                   = new BabelMessage(RB + KEY_RELEASE_NO);

    /**
     * TITLE_SENDSYSMSG is used twice by the send-system-message command: as the title of its
     * dialog and as the title of the exception dialog shown when sending fails.
     */
    public static final String KEY_TITLE_DELETED_OBJ              = "TITLE_DELETED_OBJ";
    public static final BabelMessage TITLE_DELETED_OBJ            = new BabelMessage(RB + KEY_TITLE_DELETED_OBJ);

    public static final String KEY_TITLE_RUNTIMEENV               = "TITLE_RUNTIMEENV";
    public static final BabelMessage TITLE_RUNTIMEENV             = new BabelMessage(RB + KEY_TITLE_RUNTIMEENV);

    public static final String KEY_TITLE_SENDSYSMSG               = "TITLE_SENDSYSMSG";
    public static final BabelMessage TITLE_SENDSYSMSG             = new BabelMessage(RB + KEY_TITLE_SENDSYSMSG);

    public static final String KEY_TITLE_SESSIONINFO              = "TITLE_SESSIONINFO";
    public static final BabelMessage TITLE_SESSIONINFO            = new BabelMessage(RB + KEY_TITLE_SESSIONINFO);

    public static final String KEY_TITLE_VERSION                  = "TITLE_VERSION";
    public static final BabelMessage TITLE_VERSION                = new BabelMessage(RB + KEY_TITLE_VERSION);


    /**
     * The T_CMD_ keys pair with the D_CMD_ keys above by their suffix; the send and show system
     * message commands pass the formatted T_CMD_ text as the second Command constructor argument.
     */
    public static final String KEY_T_CMD_ICONMAP                  = "T_CMD_ICONMAP";
    public static final BabelMessage T_CMD_ICONMAP                = new BabelMessage(RB + KEY_T_CMD_ICONMAP);

    public static final String KEY_T_CMD_SENDSYSMSG               = "T_CMD_SENDSYSMSG";
    public static final BabelMessage T_CMD_SENDSYSMSG             = new BabelMessage(RB + KEY_T_CMD_SENDSYSMSG);

    public static final String KEY_T_CMD_SHOWSYSMSG               = "T_CMD_SHOWSYSMSG";
    public static final BabelMessage T_CMD_SHOWSYSMSG             = new BabelMessage(RB + KEY_T_CMD_SHOWSYSMSG);

    public static final String KEY_T_CMD_TOGGLENAV                = "T_CMD_TOGGLENAV";
    public static final BabelMessage T_CMD_TOGGLENAV              = new BabelMessage(RB + KEY_T_CMD_TOGGLENAV);

    /**
     * Entries throughout the class are sorted by the ASCII order of their key names, which is why
     * T_CMD_ follows TITLE_ and VERSIONCONTROL_ precedes VERSION_; keep that order when inserting
     * new pairs.
     */
    public static final String KEY_VERSIONCONTROL_CATEGORY        = "VERSIONCONTROL_CATEGORY";
    public static final BabelMessage VERSIONCONTROL_CATEGORY      = new BabelMessage(RB + KEY_VERSIONCONTROL_CATEGORY);

    public static final String KEY_VERSION_LATEST_CHANGE_LABEL    = "VERSION_LATEST_CHANGE_LABEL";
    public static final BabelMessage VERSION_LATEST_CHANGE_LABEL  = new BabelMessage(RB + KEY_VERSION_LATEST_CHANGE_LABEL);

    public static final String KEY_VERSION_RELEASE_LABEL          = "VERSION_RELEASE_LABEL";
    public static final BabelMessage VERSION_RELEASE_LABEL        = new BabelMessage(RB + KEY_VERSION_RELEASE_LABEL);

    public static final String KEY_VERSION_SERVICE_PACK_LABEL     = "VERSION_SERVICE_PACK_LABEL";
    public static final BabelMessage VERSION_SERVICE_PACK_LABEL   = new BabelMessage(RB + KEY_VERSION_SERVICE_PACK_LABEL);

    public static final String KEY_VERSION_SYNC_TIME_LABEL        = "VERSION_SYNC_TIME_LABEL";
    /**
     * This is the last pair; a new key goes in its sorted position rather than simply at the end.
     */
    public static final BabelMessage VERSION_SYNC_TIME_LABEL      = new BabelMessage(RB + KEY_VERSION_SYNC_TIME_LABEL);


}
