package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.IXiObject;

/**
 * The object has a specific lifecycle defined by states.
 */
public interface ObjectWithLifecycle extends IXiObject {

    /**
     * @return The {@link ObjectState}.
     */
    ObjectState getObjectState();

    /**
     * Sets the object state of the object.
     *
     * @param newState The new state requested by the caller
     * @param canonize If the state is set to the ACTIVE state, than it will be ensured that the abap part of the object
     *                 is active as well. Also if the object is in transient usage it will be also
     *                 ensured the active state in ABAP.
     * @throws UnsupportedOperationException Various possible reasons or combinations of the reasons:
     *   <ul> <li> The AccessProtection.MODIFY is not given for the object</li> <li> The object is in
     *   transient unsaved state and {@link com.sap.aii.ib.core.di.DiContainer#isInAutoSaveMode()} returns false.</li>
     *   <li> The object has an error or warning status. The reason for this is that problem case behavior
     *   depends on the complexity of the object and for warning case additional inconsistency may
     *   occur within meta model of the object which must be excluded.</li> </ul>
     */
    void setObjectState(ObjectState newState, boolean canonize);
}
