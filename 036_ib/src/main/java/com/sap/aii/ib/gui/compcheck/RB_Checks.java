package com.sap.aii.ib.gui.compcheck;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Access to the resource bundle holding strings for the component checks
 * components.
 * 
 */
final class RB_Checks {
    /**
     * The prefix ends with a dot so that appending a key yields a full message id, for example the
     * prefix plus "CMD_OPEN_CHECKS".
     */
    static final String RB = "com.sap.aii.ib.gui.compcheck.rb_Checks.";

   

    /**
     * Static text for the 'OpenChecksCommand' command.
     */
    static final String KEY_OPEN_CHECKS_COMMAND = "CMD_OPEN_CHECKS";
    static final BabelMessage OPEN_CHECKS_COMMAND = new BabelMessage(RB + KEY_OPEN_CHECKS_COMMAND);

    
    /**
     * Key for the checks menu title, resolved through the same bundle prefix.
     */
    static final String KEY_MENU_TITLE_CHECKS = "MENU_TITLE";
    static final BabelMessage MENU_TITLE_CHECKS = new BabelMessage(RB + KEY_MENU_TITLE_CHECKS);

}
