package com.sap.aii.utilxi.misc.api;

import java.util.Hashtable;

/**
 *
 *
 * An interaction listener.
 *
 */
public interface InteractionListener
{
    /**
     *
     * This method will be called if an interaction took place.
     *
     */
    public void onInteraction(String messID, Hashtable properties);
}
