/*
 * Declares a provider that supplies activation check reports for server items, records which
 * reports were selected, can be discarded, and tells whether a user holds a named role.
 */
package com.sap.aii.ib.gui.aris;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.gui.xiitem.XiItem;

import java.util.Set;

public interface IArisScriptProvider {
    
    public Set<XiItem> getActivationCheckReports(XiServerItem[] serverItems);
    
    public void setSelectedActivationCheckReports(XiReference[] selectedReports);
    
    public void discard();
    
    public boolean isUserInRole(String roleName, String userName);

}
