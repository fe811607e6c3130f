/*
 * Enables the delete command by passing the current navigation selection and the delete service
 * class to InternalOperationsServiceDelete.testItems, whose result becomes the enabled state; the
 * selection is read again on every call.
 */
package com.sap.aii.ib.gui.misc.enabler;

import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.operations.InternalOperationsServiceDelete;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;

/**
 * The delete enabler.
 */
public class MainDeleteEnabler extends Command.Enabler {

    /*
     * (non-Javadoc)
     *
     * @see Command.Enabler#isEnabled()
     */
    public boolean isEnabled() {
        final XiItem[] aLinks = NavigationServiceProvider.getCurrentlySelectedObjects();
        return InternalOperationsServiceDelete.testItems(aLinks, InternalOperationsServiceDelete.class);
    }
}
