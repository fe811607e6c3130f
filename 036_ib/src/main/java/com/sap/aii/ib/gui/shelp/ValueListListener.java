package com.sap.aii.ib.gui.shelp;

import java.util.EventListener;

/**
 * The listener for value list requests.
 *
 */
public interface ValueListListener extends EventListener
{

    /**
     * "This method gets called when a value list is requested."
     *
     * @param event The value list request event
     * @return Whether or not the value list was propagated by this listener
     */
    public boolean valueListRequested(ValueListRequestEvent event);
}
