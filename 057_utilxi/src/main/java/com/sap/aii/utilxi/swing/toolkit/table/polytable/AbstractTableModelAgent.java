package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import javax.swing.table.TableModel;

/**
 * This abstract class offers a default implementation of the methods in ITableModelAgent.
 */
public abstract class AbstractTableModelAgent extends AbstractTableAgent implements ITableModelAgent {
	
    /** 
     * Returns the interface this agent assumes the TableModel is implementing. Subclasses should 
     * overwrite this. 
     * 
     * @return the interface
     * @see ITableModelAgent
     */
    public Class getModelInterfaceType() {
        // Defaults to plain TableModel, so no extra interface is assumed.
        return TableModel.class;
    }

}
