package com.sap.aii.utilxi.swing.toolkit;

import javax.swing.event.EventListenerList;

public class ModificationSupport 
{

    /* A listener list holds listeners
     * An EventListenerList is used to manage the listener list rather than using
     * an array to keep track of the listeners due to its ability to keep
     * the list in order while performing updates safely to avoid
     * contention between Listener list changes and iteration.
     */

    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Registers a ModificationListener with the class.  It will be
     * "ValueModified" when appropriate.
     * 
     * @param   l
     */
    public synchronized void addModificationListener( ModificationListener l )
    {
        listenerList.add( ModificationListener.class, l );
    }

    /**
     * Removes a listener registered with the class.
     * 
     * @param   l
     */
    public synchronized void removeModificationListener (ModificationListener l)
    {
        listenerList.remove(ModificationListener.class, l);
    }

    /**
     * This method is used to fire "Value modified" events
     * to interested listeners
     */
    public void fireValueModified( Object source )
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();

        // Created lazily so no event object is built when there are no matching listeners.
        ModificationEvent e = null;
        
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            if ( listeners[i] == ModificationListener.class )
            {
            	if (e == null)
                    e = new ModificationEvent( source );
                
                ((ModificationListener)listeners[i+1]).valueModified( e );
            }          
        }
    }


    /**
     * Checks if there are any listeners.
     *
     * @return  true if there are one or more listeners
     */
    public synchronized boolean hasListeners() {
        return listenerList.getListenerCount(ModificationListener.class) > 0;
    }
}
