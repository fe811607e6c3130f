package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiTypeId;

/**
 * A class for displaying the XiTypeId of a XiReference together with a SwcContext within a
 * single cell of a XiReference table.
 */
public class TypeIdSwcContextWrapper extends TypeIdWrapper {
    private static final long serialVersionUID = 42L;
    private SwcContext        swcCon;

    public TypeIdSwcContextWrapper(XiTypeId aTypeId, SwcContext aSwcContext) {
        super(aTypeId);
        swcCon = aSwcContext;
    }

    public SwcContext getSwcContext() {
        return swcCon;
    }
}
