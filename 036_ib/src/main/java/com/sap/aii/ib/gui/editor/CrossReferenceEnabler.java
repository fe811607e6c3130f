/*
 * Disables the command when the first selected navigation object is a folder or documentation
 * item; otherwise it defers to the base enabler.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;

public class CrossReferenceEnabler extends Command.Enabler {
    
    public boolean isEnabled() {
        XiItem[]  items = NavigationServiceProvider.getCurrentlySelectedObjects();
        // Only the first selected item is checked, and an empty selection defers to the base
        // enabler.
        if ((items.length > 0) && items[0].getTypeId() != null && (items[0].getTypeId().equals(XiTypeId.FOLDER) || items[0].getTypeId().equals(XiTypeId.DOCU)))
            return false;
        else 
            return super.isEnabled();
    }
}
