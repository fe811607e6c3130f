/*
 * Defines message constants under the bundle prefix RB for the personalization screens. Each
 * message has a KEY_ string naming the key and a BabelMessage built from prefix plus key with no
 * arguments, created once when the class loads. ONLY_ONE_CONTENTLANGUAGE alone is a method,
 * because its message carries one argument that varies with each call. The keys cover root
 * recovery, navigation, login, header expansion and language selection texts.
 */
package com.sap.aii.ib.gui.personalization;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_pers {
    /**
     * The trailing dot lets a key be appended directly, giving for example the full key of
     * CHK_ACTIVE as the prefix followed by "CHK_ACTIVE".
     */
    public static final String RB = "com.sap.aii.ib.gui.personalization.rb_pers.";

    /**
     * NavigationResource builds this same key through BabelMessage.createString for its checkbox
     * label instead of using this constant.
     */
    public static final String KEY_CHK_ACTIVE = "CHK_ACTIVE";
    public static final BabelMessage CHK_ACTIVE = new BabelMessage(RB + KEY_CHK_ACTIVE, new Object[0]);

    public static final String KEY_CHK_HEADER_EXPANDED = "CHK_HEADER_EXPANDED";
    public static final BabelMessage CHK_HEADER_EXPANDED = new BabelMessage(RB + KEY_CHK_HEADER_EXPANDED, new Object[0]);

    public static final String KEY_LOGIN_RESOURCE = "LOGIN_RESOURCE";
    public static final BabelMessage LOGIN_RESOURCE = new BabelMessage(RB + KEY_LOGIN_RESOURCE, new Object[0]);

    public static final String KEY_MSG_LOGIN_CHANGE_INFO = "MSG_LOGIN_CHANGE_INFO";
    public static final BabelMessage MSG_LOGIN_CHANGE_INFO = new BabelMessage(RB + KEY_MSG_LOGIN_CHANGE_INFO, new Object[0]);

    /**
     * The same key and the tool-tip key below are the ones NavigationResource uses for its
     * presentation set.
     */
    public static final String KEY_NAVIGATION_RESOURCE = "NAVIGATION_RESOURCE";
    public static final BabelMessage NAVIGATION_RESOURCE = new BabelMessage(RB + KEY_NAVIGATION_RESOURCE, new Object[0]);

    public static final String KEY_NO_CONTENTLANGUAGE = "NO_CONTENTLANGUAGE";
    public static final BabelMessage NO_CONTENTLANGUAGE = new BabelMessage(RB + KEY_NO_CONTENTLANGUAGE, new Object[0]);

    public static final String KEY_NO_LANG_SELECTED = "NO_LANG_SELECTED";
    public static final BabelMessage NO_LANG_SELECTED = new BabelMessage(RB + KEY_NO_LANG_SELECTED, new Object[0]);

    public static final String KEY_ONLY_ONE_CONTENTLANGUAGE = "ONLY_ONE_CONTENTLANGUAGE";

    /**
     * A new message is built on each call with par as its only argument, so the text can name the
     * value passed in.
     */
    public static final BabelMessage ONLY_ONE_CONTENTLANGUAGE(Object par) {
        return new BabelMessage(RB + KEY_ONLY_ONE_CONTENTLANGUAGE, new Object[]{par});
    }

    public static final String KEY_ONLY_ONE_TITLE = "ONLY_ONE_TITLE";
    public static final BabelMessage ONLY_ONE_TITLE = new BabelMessage(RB + KEY_ONLY_ONE_TITLE, new Object[0]);

    public static final String KEY_TIT_HEADER_EXPANDED = "TIT_HEADER_EXPANDED";
    public static final BabelMessage TIT_HEADER_EXPANDED = new BabelMessage(RB + KEY_TIT_HEADER_EXPANDED, new Object[0]);

    public static final String KEY_TIT_LOGINLANGUAGE = "TIT_LOGINLANGUAGE";
    public static final BabelMessage TIT_LOGINLANGUAGE = new BabelMessage(RB + KEY_TIT_LOGINLANGUAGE, new Object[0]);

    public static final String KEY_TIT_LOGIN_CHANGE_INFO = "TIT_LOGIN_CHANGE_INFO";
    public static final BabelMessage TIT_LOGIN_CHANGE_INFO = new BabelMessage(RB + KEY_TIT_LOGIN_CHANGE_INFO, new Object[0]);

    public static final String KEY_TIT_MASTERLANGUAGE = "TIT_MASTERLANGUAGE";
    public static final BabelMessage TIT_MASTERLANGUAGE = new BabelMessage(RB + KEY_TIT_MASTERLANGUAGE, new Object[0]);

    public static final String KEY_TIT_PREFERRED_CONTENTLANGUAGE = "TIT_PREFERRED_CONTENTLANGUAGE";
    /**
     * Split over two lines, but built the same way as the other constants.
     */
    public static final BabelMessage TIT_PREFERRED_CONTENTLANGUAGE = new BabelMessage(RB
                                                                                              + KEY_TIT_PREFERRED_CONTENTLANGUAGE, new Object[0]);

    public static final String KEY_TIT_PREFERRED_CONT_LAN_DIR = "TIT_PREFERRED_CONT_LAN_DIR";
    public static final BabelMessage TIT_PREFERRED_CONT_LAN_DIR = new BabelMessage(RB
                                                                                           + KEY_TIT_PREFERRED_CONT_LAN_DIR, new Object[0]);

    public static final String KEY_TIT_ROOTRECOVER = "TIT_ROOTRECOVER";
    public static final BabelMessage TIT_ROOTRECOVER = new BabelMessage(RB + KEY_TIT_ROOTRECOVER, new Object[0]);

    public static final String KEY_TOOL_LOGIN_RESOURCE = "TOOL_LOGIN_RESOURCE";
    public static final BabelMessage TOOL_LOGIN_RESOURCE = new BabelMessage(RB + KEY_TOOL_LOGIN_RESOURCE, new Object[0]);

    public static final String KEY_TOOL_NAVIGATION_RESOURCE = "TOOL_NAVIGATION_RESOURCE";
    public static final BabelMessage TOOL_NAVIGATION_RESOURCE = new BabelMessage(RB
                                                                                         + KEY_TOOL_NAVIGATION_RESOURCE, new Object[0]);
}
