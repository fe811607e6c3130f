/*
 * Carries the five routing fields of a message: sender and receiver party, sender and receiver
 * service, and action. All five are set in the constructor and read through getters.
 */
package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;

import java.io.Serializable;

/**
 * Sender, receiver and action of a message, as the store keeps them.
 */
public class KeyFields implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The fields are package-private, so classes in this package can read and reassign them
     * directly. Outside the package only the getters are visible, and they return the stored
     * references themselves.
     */
    Party fromParty;
    Party toParty;
    Service fromService;
    Service toService;
    Action action;

    /**
     * No argument is checked, so any field may be null, and its getter then returns null.
     */
    public KeyFields(Party fromParty, Party toParty, Service fromService, Service toService, Action action) {
        this.fromParty = fromParty;
        this.toParty = toParty;
        this.fromService = fromService;
        this.toService = toService;
        this.action = action;
    }

    public Party getFromParty() {
        return fromParty;
    }

    public Party getToParty() {
        return toParty;
    }

    public Service getFromService() {
        return fromService;
    }

    public Service getToService() {
        return toService;
    }

    public Action getAction() {
        return action;
    }
}
