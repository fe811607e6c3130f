package com.sap.aii.ib.core.xsd.table;

import java.util.List;

/**
 * Provides information about a XsTCell that references another object.
 * In contrast to {@link XsTCellDescriptor} the value of such a cell can
 * only be changed via the value help.
 * 
 */
public abstract class XsTCellDescriptorReferences extends XsTCellDescriptor {
    
    /**
     * Any value change through this descriptor resets the reference by passing null.
     */
    protected final void modifyValue(XsTNode node, String value) {
        modifyReference(node, null);
    }

    protected final boolean allowsChangeOnlyViaValueHelp(XsTNode node) { 
        return true; 
    }
    
    protected final List getAllowedValues(XsTNode node) { 
        return null; 
    }
}
