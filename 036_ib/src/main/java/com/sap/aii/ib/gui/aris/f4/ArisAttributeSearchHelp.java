/*
 * Search help for user-defined attributes; it lists and labels entries by their ENTRYNAME field
 * through the shared base table help.
 */
package com.sap.aii.ib.gui.aris.f4;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;

/**
 * f4 help for user defined attributes
 */
public class ArisAttributeSearchHelp extends ArisBaseSearchHelp {
    public ArisAttributeSearchHelp() {
        super(TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.ARIS_USERDEF_ATTRIBUTE), "ENTRYNAME", "ENTRYNAME");
    }
}
