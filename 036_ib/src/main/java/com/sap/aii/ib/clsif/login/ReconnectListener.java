package com.sap.aii.ib.clsif.login;

/**
 * Listeners that get informed about a reconnect.
 */
public interface ReconnectListener {
    /**
     * Called after a reconnect happens.
     */
    public void reconnect();
}
