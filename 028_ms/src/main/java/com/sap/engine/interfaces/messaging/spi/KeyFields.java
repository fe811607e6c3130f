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

    public Party fromParty;
    public Party toParty;
    public Service fromService;
    public Service toService;
    public Action action;

    public KeyFields(Party fromParty, Party toParty, Service fromService, Service toService, Action action) {
        this.fromParty = fromParty;
        this.toParty = toParty;
        this.fromService = fromService;
        this.toService = toService;
        this.action = action;
    }
}
