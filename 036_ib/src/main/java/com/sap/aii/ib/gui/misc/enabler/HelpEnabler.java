package com.sap.aii.ib.gui.misc.enabler;

import com.sap.aii.ib.core.util.OnlineDocuHelper;
import com.sap.aii.utilxi.swing.framework.Command;

/**
 * Enables the help command only if an online documentation root is available.
 */
public class HelpEnabler extends Command.Enabler {

    /*
     * (non-Javadoc)
     *
     * @see Command.Enabler#isEnabled()
     */
    public boolean isEnabled() {
        // A null argument asks for the default documentation root; the command stays disabled
        // whenever none is configured.
        return OnlineDocuHelper.getOnlineDocuRoot(null) != null;
    }

}
