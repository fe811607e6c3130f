package com.sap.aii.ib.bom.condition.xi71.event;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Manages the ConditionListeners.
 */
public class ConditionEventManager implements Serializable {
    /** UID */
    private static final long serialVersionUID = 42L;
    

    /** listener collection */
    private transient com.sap.aii.ib.bom.bpm.util.WeakReferenceCollection listeners = new com.sap.aii.ib.bom.bpm.util.WeakReferenceCollection();

    /**
     * Adds an EventListener.
     * @param listener The EventListener to add
     * @return <code>true</code> if listener was not in list before. <code>false</code> otherwise.
     * @see #removeListener
     */
    public boolean addListener(ConditionListener listener) {
        // Listeners are held only weakly, so the caller must keep its own strong reference or the
        // listener may vanish and stop receiving events.
        return listeners.add(listener);
    }
    
    /**
     * Removes an EventListener.
     * @param listener The EventListener to remove
     * @return <code>true</code> if listener was in list and has been removed. <code>false</code> otherwise.
     * @see #addListener
     */
    public boolean removeListener(ConditionListener listener) {
        return listeners.remove(listener);
    }
    
    /**
     * Raises a ConditionEvent.
     */
    protected void raiseEvent(ConditionEvent event) {
        // Listeners are copied to an array first, so a listener may add or remove listeners during
        // notification without disturbing this loop.
        Object[] listeners = this.listeners.toArray();
        for (int i=0; i<listeners.length; i++) {
            ((ConditionListener)listeners[i]).modelUpdated(event);
        }
    }
    
    // serialization methods
    
    /**
     * Method called by Java serialization.
     * @param out The ObjectOutputStream to
     * write to.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException {
        // The listener field is transient, so listeners are never written out and a deserialized
        // manager starts with none registered.
        out.defaultWriteObject();
    }
    
    /**
     * Method called by Java deserialization.
     * @param in The input stream to
     * read from.
     * @throws IOException On input error.
     * @throws ClassNotFoundException if class used in serialization ist not found.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        // re-initialize listeners - weak reference referent can not be serialized
        listeners = new com.sap.aii.ib.bom.bpm.util.WeakReferenceCollection();
    }

}
