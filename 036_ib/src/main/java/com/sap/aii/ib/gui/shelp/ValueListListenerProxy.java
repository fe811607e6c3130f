package com.sap.aii.ib.gui.shelp;

import java.util.EventListenerProxy;

/**
 * A class which extends EventListenerProxy and implements
 * ValueListListener This class is used to merge the named
 * ValueListListeners and the un-named ValueListListeners
 * managed by a ValueListSupport instance.
 *
 */
public class ValueListListenerProxy extends EventListenerProxy
    implements ValueListListener
{

    /**
     * The name under which the wrapped listener is registered in ValueListSupport.
     */
    private String f4Name;

    public ValueListListenerProxy(String name, ValueListListener listener)
    {
        super(listener);
        f4Name = name;
    }

    public boolean valueListRequested(ValueListRequestEvent evt)
    {
        // Delegates only; the name is not checked against the event's F4 name.
        return ((ValueListListener) getListener()).valueListRequested(evt);
    }
    
    public String getName()
    {
        return f4Name;
    }
}
