/*
 * Enables the open command when the navigation selection holds at least one item that the open
 * service accepts; the selection is read again on every isEnabled call.
 */
package com.sap.aii.ib.gui.misc.enabler;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.operations.InternalOperationsServiceOpen;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;

/**
 * The open enabler class.
 */
public class MainOpenEnabler extends Command.Enabler {

    /*
     * (non-Javadoc)
     * 
     * @see Command.Enabler#isEnabled()
     */
    public boolean isEnabled() {
        final XiItem[] aItems = NavigationServiceProvider.getCurrentlySelectedObjects();

        if (aItems.length == 0) {
            return false;
        }
        // filterItemsService keeps only the links of selected items served by the open service, so
        // a selection of items that cannot be opened still disables the command.
        final Link[] aLinks = InternalOperationsServiceOpen.filterItemsService(
                InternalOperationsServiceOpen.class, aItems);

        if (aLinks.length == 0) {
            return false;
        }

        return true;
    }

}
