package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;

import java.util.Collections;
import java.util.List;

/**
 * Ask for availability of context menu generation.
 */
public abstract class InternalOperationsServiceBase implements InternalOperationsService
{
    /**
     * Ask which contexts (models) do not support this operation, this is finer granular than a selection of tabs in the navigation.
     * @return the list of models
     */
    public List<String> getForbiddenModelContexts()
    {
        // Returning the shared empty list means every model context is allowed unless a subclass
        // overrides this; callers must not add to the result.
        return Collections.emptyList();
    }
    
    /**
     * Caption is truncated if more than one item is selected and this flag is set. 
     * @return if true only the last selected item is taken into account for caption 
     */
    public boolean isItemSelectionMustConsiderFilterRequired()
    {
        // Defaults to false, so the caption is built from the whole selection rather than
        // truncated to the last selected item.
        return false;
    }
    
    /**
     * If true, we could get more than one item per menu creation call
     * @return true, multiple selection by default
     */
    public boolean isItemSelectionManySupported()
    {
        // Defaults to true, so subclasses receive arrays of any length and must check the count
        // themselves when they need exactly one item.
        return true;
    }

    /**
     * Get the default command that would be executed for the selected elements. 
     * @param items the selected things
     * @param operationNr the choosen operation number
     * @return a command or null if no default executable
     */
    public Command getDefaultOperation(XiItem[] items, int operationNr)
    {
        // Without an override no default command exists and callers get null for every item set
        // and operation number.
        return null;
    }

}
