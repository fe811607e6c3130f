/*
 * Search help for user-defined model types; it lists and labels entries by their ENTRYNAME field
 * through the shared base table help.
 */
package com.sap.aii.ib.gui.aris.f4;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;

public class ArisModeltypeSearchHelp extends ArisBaseSearchHelp {
    public ArisModeltypeSearchHelp() {
        super(TypeServiceProvider.getTypeService()
                .getTypeInformation(XiTypeId.ARIS_USERDEF_MODELTYPE), "ENTRYNAME", "ENTRYNAME");
    }
}
