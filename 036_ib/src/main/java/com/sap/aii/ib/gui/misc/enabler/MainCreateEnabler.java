package com.sap.aii.ib.gui.misc.enabler;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;

/**
 * An enabler used for what-ever create dialog to support checking if the item selected allows
 * creation of the type.
 */
public class MainCreateEnabler extends Command.Enabler {

    /*
     * (non-Javadoc)
     *
     * @see Command.Enabler#isEnabled()
     */
    public final boolean isEnabled() {
        // Unlike the copy enabler, this assumes the selection array is never null.
        final XiItem[] links = NavigationServiceProvider.getCurrentlySelectedObjects();
        // With nothing selected, creation is always allowed.
        if (links.length == 0) {
            return true;
        }
        // Only the first selected item is checked; any further selection is ignored.
        final XiItem theSelectedItem = links[0];
        final Link theLinkToCheck = theSelectedItem.getLink();
        return isCreateAllowedForSelection(theLinkToCheck);
    }

    /**
     * Hook for subclasses to restrict creation based on the selection; the default allows every
     * link.
     */
    protected boolean isCreateAllowedForSelection(Link pTheLinkToCheck) {
        return true;
    }

}
