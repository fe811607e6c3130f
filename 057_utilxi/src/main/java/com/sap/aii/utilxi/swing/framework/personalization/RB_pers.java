package com.sap.aii.utilxi.swing.framework.personalization;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * <p>
 * Contains publicly accessible constants and text keys necessary to retrieve
 * information from the resource bundle <code>rb_pers</code>.
 * </p>
 * <p>
 * Each <code>KEY_</code> constant holds a text key; the message of the same
 * name refers to the fully qualified key in that bundle. The prefixes denote:
 * </p>
 * <ul>
 * <li><code>CHK_</code> A check box for (de-)activating a checkable
 * property.</li>
 * <li><code>TIT_</code> A title for groups of related components.</li>
 * <li><code>TXT_</code> Any component type that takes a <code>String</code> as
 * a visual argument for denoting its purpose, or the description of other
 * components.</li>
 * <li><code>LABEL_</code> Defines additonal labels.
 * </ul>
 */
public class RB_pers {
    /**
     * Prefix of every fully qualified key in this class. Each message is built as RB plus its KEY_
     * constant, so the trailing dot separates bundle path from key; dropping it would fuse the
     * last path segment with the key, and no message of this class would resolve.
     */
    public static final String RB = "com.sap.aii.utilxi.swing.framework.personalization.rb_pers.";

    /* TOOL_ */
    public static final String KEY_TOOL_ACTIVATION_RESOURCE = "TOOL_ACTIVATION_RESOURCE";
    /* TOOL_ */
    public static final BabelMessage TOOL_ACTIVATION_RESOURCE = new BabelMessage(RB
            + KEY_TOOL_ACTIVATION_RESOURCE);
    /* TOOL_ */
    public static final String KEY_TOOL_APPEARANCE_RESOURCE = "TOOL_APPEARANCE_RESOURCE";
    /* TOOL_ */
    public static final BabelMessage TOOL_APPEARANCE_RESOURCE = new BabelMessage(
            RB + KEY_TOOL_APPEARANCE_RESOURCE);
    /* TOOL_ */
    public static final String KEY_TOOL_F4_HELP_RESOURCE = "TOOL_F4_HELP_RESOURCE";
    /* TOOL_ */
    public static final BabelMessage TOOL_F4_HELP_RESOURCE = new BabelMessage(RB
            + KEY_TOOL_F4_HELP_RESOURCE);
    /* TOOL_ */
    public static final String KEY_TOOL_GENERAL_RESOURCE = "TOOL_GENERAL_RESOURCE";
    /* TOOL_ */
    public static final BabelMessage TOOL_GENERAL_RESOURCE = new BabelMessage(RB
            + KEY_TOOL_GENERAL_RESOURCE);
    /* TOOL_ */
    public static final String KEY_TOOL_OKAY = "TOOL_OKAY";
    /* TOOL_ */
    public static final BabelMessage TOOL_OKAY = new BabelMessage(RB
            + KEY_TOOL_OKAY);

    /* XTOL_ */
    public static final String KEY_XTOL_EDIT_PREFERENCES = "XTOL_EDIT_PREFERENCES";
    /* XTOL_ */
    public static final BabelMessage XTOL_EDIT_PREFERENCES = new BabelMessage(
            RB + KEY_XTOL_EDIT_PREFERENCES);

    /* CHK_ */
    public static final String KEY_CHK_ACTIVE = "CHK_ACTIVE";
    /* CHK_ */
    public static final BabelMessage CHK_ACTIVE = new BabelMessage(RB
            + KEY_CHK_ACTIVE);

    /* CHK_ */
    public static final String KEY_CHK_TEXT_AUTOCOMPLETION = "CHK_TEXT_AUTOCOMPLETION";
    /* CHK_ */
    public static final BabelMessage CHK_TEXT_AUTOCOMPLETION = new BabelMessage(
            RB + KEY_CHK_TEXT_AUTOCOMPLETION);

    /* GENERAL_ */
    public static final String KEY_GENERAL_RESOURCE = "GENERAL_RESOURCE";
    /* GENERAL_ */
    public static final BabelMessage GENERAL_RESOURCE = new BabelMessage(RB
            + KEY_GENERAL_RESOURCE);

    /* CHK_ */
    public static final String KEY_CHK_ADDITIONAL_FOC = "CHK_ADDITIONAL_FOC";
    /* CHK_ */
    public static final BabelMessage CHK_ADDITIONAL_FOC = new BabelMessage(RB
            + KEY_CHK_ADDITIONAL_FOC);
    /* CHK_ */
    public static final String KEY_CHK_PRESERVE = "CHK_PRESERVE";
    /* CHK_ */
    public static final BabelMessage CHK_PRESERVE = new BabelMessage(RB
            + KEY_CHK_PRESERVE);

    /* LABEL_ */
    public static final String KEY_LABEL_STANDARD_SETTINGS = "LABEL_STANDARD_SETTINGS";
    /* LABEL_ */
    public static final BabelMessage LABEL_STANDARD_SETTINGS = new BabelMessage(
            RB + KEY_LABEL_STANDARD_SETTINGS);

    /* APPEARANCE_ */
    public static final String KEY_APPEARANCE_RESOURCE = "APPEARANCE_RESOURCE";
    /* APPEARANCE_ */
    public static final BabelMessage APPEARANCE_RESOURCE = new BabelMessage(RB
            + KEY_APPEARANCE_RESOURCE);

    /* TIT_ */
    public static final String KEY_TIT_AUTOCOMPLETION = "TIT_AUTOCOMPLETION";
    /* TIT_ */
    public static final BabelMessage TIT_AUTOCOMPLETION = new BabelMessage(RB
            + KEY_TIT_AUTOCOMPLETION);

    /* TIT_ */
    public static final String KEY_TIT_ACCESSIBILITY = "TIT_ACCESSIBILITY";
    /* TIT_ */
    public static final BabelMessage TIT_ACCESSIBILITY = new BabelMessage(RB
            + KEY_TIT_ACCESSIBILITY);

    /* TIT_ */
    public static final String KEY_TIT_HISTORY = "TIT_HISTORY";
    /* TIT_ */
    public static final BabelMessage TIT_HISTORY = new BabelMessage(RB
            + KEY_TIT_HISTORY);

    /* TIT_ */
    public static final String KEY_TIT_NO_OF_FAVOURITES = "TIT_NO_OF_FAVOURITES";
    /* TIT_ */
    public static final BabelMessage TIT_NO_OF_FAVOURITES = new BabelMessage(
            RB + KEY_TIT_NO_OF_FAVOURITES);

    /* TXT_ */
    public static final String KEY_TXT_REALLY_DELETE = "TXT_REALLY_DELETE";
    /* TXT_ */
    public static final BabelMessage TXT_REALLY_DELETE = new BabelMessage(RB
            + KEY_TXT_REALLY_DELETE);

    /* TXT_ */
    public static final String KEY_TXT_REALLY_RESET = "TXT_REALLY_RESET";
    /* TXT_ */
    public static final BabelMessage TXT_REALLY_RESET = new BabelMessage(RB
            + KEY_TXT_REALLY_RESET);

    /* XMIT_ */
    public static final String KEY_XMIT_EDIT_PREFERENCES = "XMIT_EDIT_PREFERENCES";
    /* XMIT_ */
    public static final BabelMessage XMIT_EDIT_PREFERENCES = new BabelMessage(
            RB + KEY_XMIT_EDIT_PREFERENCES);

    /* BUT_ */
    public static final String KEY_BUT_CANCEL = "BUT_CANCEL";
    /* BUT_ */
    public static final BabelMessage BUT_CANCEL = new BabelMessage(RB
            + KEY_BUT_CANCEL);

    /* BUT_ */
    public static final String KEY_BUT_DEL = "BUT_DEL";
    /* BUT_ */
    public static final BabelMessage BUT_DEL = new BabelMessage(RB
            + KEY_BUT_DEL);

    /* BUT_ */
    public static final String KEY_BUT_DEL_HISTORY = "BUT_DEL_HISTORY";
    /* BUT_ */
    public static final BabelMessage BUT_DEL_HISTORY = new BabelMessage(RB
            + KEY_BUT_DEL_HISTORY);

    /* BUT_ */
    public static final String KEY_BUT_RESET_TO_DEFAULT = "BUT_RESET_TO_DEFAULT";
    /* BUT_ */
    public static final BabelMessage BUT_RESET_TO_DEFAULT = new BabelMessage(RB
            + KEY_BUT_RESET_TO_DEFAULT);
    
    /* TITLE_ */
    public static final String KEY_TITLE_RESET = "TITLE_RESET";
    /* TITLE_ */
    public static final BabelMessage TITLE_RESET = new BabelMessage(RB
            + KEY_TITLE_RESET);    
    
}
