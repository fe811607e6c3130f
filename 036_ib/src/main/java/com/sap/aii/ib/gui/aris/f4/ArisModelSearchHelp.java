package com.sap.aii.ib.gui.aris.f4;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;

public class ArisModelSearchHelp extends ArisBaseSearchHelp {
    public ArisModelSearchHelp() {
        // Displays the CAPTION attribute and passes NAME as the name field.
        super(TypeServiceProvider.getTypeService()
                .getTypeInformation(XiTypeId.ARIS_MODEL), "CAPTION", "NAME");

        //CAPTION here is actually the "name"
        //directly pass NAME as name field
    }
}
