package com.sap.aii.ib.gui.shelp;

import java.util.Vector;

/**
 * Listener interface .
 *
 */
public interface QueryListener {

    /**
     * Notify the QueryDialog
     * @param results Vector with objects of type XiItem
     */
    void processQueryResult(Vector results);

}
