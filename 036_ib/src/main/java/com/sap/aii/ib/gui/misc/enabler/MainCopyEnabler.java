package com.sap.aii.ib.gui.misc.enabler;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.operations.InternalOperationsServiceCopy;
import com.sap.aii.ib.gui.operations.OperationsServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;

/**
 * This enables the command based on if there is only one selected in the navigation... then
 * checks to see if that item supports copying at the given point of time.
 * 
 * 
 */
public class MainCopyEnabler extends Command.Enabler {
    
    /*
     * (non-Javadoc)
     * 
     * @see Command.Enabler#isEnabled()
     */
    public boolean isEnabled() {
        
        // The selection may be null here, which is treated the same as an empty selection.
        XiItem[] links = NavigationServiceProvider.getCurrentlySelectedObjects();
        XiItem theSingleLink = null;
        // Copy is offered only for exactly one selected item; zero or several items disable it.
        if (links != null && links.length == 1) {
            // at the moment we support copy of a single object
            theSingleLink = links[0];
        } // else not one single link, therefore no standard copy
        
        // An item without a link cannot be checked against the copy service, so it disables the
        // command.
        Link theLink = theSingleLink == null ? null : theSingleLink.getLink();
        
        if (theLink == null)
            return false;
        
        boolean supported = true;
        
        // The type check runs first and returns early, so the changelist lookup below only happens
        // for copyable types.
        supported &= OperationsServiceProvider.isServiceAvailableForType(
                InternalOperationsServiceCopy.class, theLink.getTypeId());
        if (!supported) {
            return false;
        }
        
        // Items belonging to another user's changelist cannot be copied even when their type
        // supports it.
        supported &= !OperationsServiceProvider.getOperationsService().isFromAnotherUsersChangelist(theSingleLink);
        
        return supported;
    }
    
}
