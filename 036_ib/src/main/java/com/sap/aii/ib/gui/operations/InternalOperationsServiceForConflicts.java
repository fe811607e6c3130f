package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;

/**
 * Generates context menu operation for conflict handling internally only in tree/conflict view. 
 */
public class InternalOperationsServiceForConflicts extends InternalOperationsServiceBase
{
    /**
     * Add conflict resolution/disposition operations to the context menu.
     * @param items the tree items
     * @param mb the menubuilder
     * @exception MenuBuilderException transport problem
     */
    public void addOperations(XiItem[] items, MenuBuilder mb) throws MenuBuilderException
    {
        // Added without any check on the count or type of the selection; restricting it to
        // conflict views is left to the caller.
        mb.addLeaf("/resolveConflict", new MassConflictResolutionCommand(items));
    }

}
