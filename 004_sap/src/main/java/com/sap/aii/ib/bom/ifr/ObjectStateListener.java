package com.sap.aii.ib.bom.ifr;

/**
 * Interface for a listener which is informed about changes in the object state.
 */
public interface ObjectStateListener {

    /**
     * Handles the state change of an object with lifecycle. All listeners are notified iff the object passed to the method
     * has really changed its state. If an object state is set to the old state, the listener is not called.
     *
     * @param newState The new state of the object
     * @param activeState Indicates that the object gets an active state, i.e. abap part is not in the update tableset
     */
    void objectStateChanged(ObjectState newState, boolean activeState);
}
