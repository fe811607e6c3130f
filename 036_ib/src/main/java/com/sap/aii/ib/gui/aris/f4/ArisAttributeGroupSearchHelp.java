/*
 * Search help for user-defined attribute groups; it lists and labels entries by their ENTRYNAME
 * field through the shared base table help.
 */
package com.sap.aii.ib.gui.aris.f4;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;

/**
 * f4 help for attribute groups
 */
public class ArisAttributeGroupSearchHelp extends ArisBaseSearchHelp {
    public ArisAttributeGroupSearchHelp() {
        super(TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.ARIS_USERDEF_ATTRGROUP), "ENTRYNAME", "ENTRYNAME");
    }
}
