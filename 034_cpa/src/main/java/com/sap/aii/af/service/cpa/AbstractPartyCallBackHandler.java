package com.sap.aii.af.service.cpa;

/**
 * Base class containing boiler plate code to have a callback for party
 * updates/add/delete in system
 */
public abstract class AbstractPartyCallBackHandler implements CPAObjectCallbackInterface {
    /**
     * Passes a refreshed object to partyrefreshEvent if it is a Party;
     * other object types are ignored.
     */
    public void objectRefreshed(CPAObject object) {
        // instanceof is false for null, so a null object is dropped here along with every
        // non-Party type.
        if (object instanceof Party) {
            partyrefreshEvent((Party) object);
        }
    }

    /**
     * Called for every refreshed Party.
     *
     * @param objectToCache the refreshed party
     */
    public abstract void partyrefreshEvent(Party objectToCache);
}
