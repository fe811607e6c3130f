/*
 * Holds one process-wide list of CPAObject entries recorded as invalid channels, created on the
 * first getInstance call. Adds and clears are synchronized on the instance. Entries keep insertion
 * order, and duplicates are kept.
 */
package com.sap.aii.af.service.cpa.impl.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAObject;

import java.util.ArrayList;

public class InvalidChannelStore {
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/util/InvalidChannelStore.java#1 $";
    
    private static final Trace TRACE = new Trace(VERSION_ID);
    private ArrayList<CPAObject> invalidChannels_;

    private static InvalidChannelStore singleton = null;

    protected InvalidChannelStore() {
        String SIGNATURE = "InvalidChannelStore()";
        TRACE.entering(SIGNATURE);
        invalidChannels_ = new ArrayList<CPAObject>();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the singleton instance of InvalidChannelStore.
     *
     * @return InvalidChannelStore
     *
     */
    public static synchronized InvalidChannelStore getInstance() {
        String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);
        // Synchronized on the class, so concurrent first calls create only one store.
        if (singleton == null) {
            singleton = new InvalidChannelStore();
        }
        TRACE.exiting(SIGNATURE, singleton);
        return singleton;
    }

    public synchronized void addInvalidChannel(final CPAObject invalidChannel) {
        String SIGNATURE = "addInvalidChannel()";
        TRACE.entering(SIGNATURE);
        invalidChannels_.add(invalidChannel);
        TRACE.exiting(SIGNATURE, invalidChannel);
    }

    /**
     * Returns the live internal list without locking. Callers therefore share the list with this
     * store and see later adds and clears.
     */
    public ArrayList<CPAObject> getAllInvalidChannels() {
        String SIGNATURE = "getAllInvalidChannels()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
        return invalidChannels_;
    }

    public synchronized void removeAllInvalidChannels() {
        String SIGNATURE = "removeAllInvalidChannels()";
        TRACE.entering(SIGNATURE);
        // Removing the list from itself empties it, the same effect as clear.
        invalidChannels_.removeAll(invalidChannels_);
        TRACE.exiting(SIGNATURE);
    }

}
