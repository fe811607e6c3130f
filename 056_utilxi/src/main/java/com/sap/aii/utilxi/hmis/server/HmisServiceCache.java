/*
 * Keeps a lookup table from absolute method ids to their HmisMethod objects: registering stores an
 * entry and logs the new size, lookup returns the stored method, and reset empties the table.
 */
package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Hashtable;
import java.util.Map;

public class HmisServiceCache {

    /**
     * Hashtable locks each call on its own and throws NullPointerException for a null id or
     * method.
     */
    private Map<HmisAbsoluteMethodId, HmisMethod> iServiceCache = new Hashtable<HmisAbsoluteMethodId, HmisMethod>();

    private static final Logger sLogger = Logger.getLogger(HmisServiceCache.class.getName());

    public void reqisterServiceCache(HmisAbsoluteMethodId methodId,
                                     HmisMethod method) {

        // Registering an equal id again replaces the earlier method, so the size stays the same.
        iServiceCache.put(methodId, method);
        sLogger.debug("HMI Service Cache size after registering new hmi Method: " +
                      iServiceCache.size());
    }

    /**
     * Get the registered method
     * @param absoluteMethodId id of the method
     * @return HmisMethod
     */
    public HmisMethod getRegisteredMethod(HmisAbsoluteMethodId absoluteMethodId) {

        // Returns null for an id never registered or registered before the last resetCache.
        return iServiceCache.get(absoluteMethodId);

    }

    /**
     * Reset the cache in a synchronized way
     */
    public synchronized void resetCache() {
        iServiceCache.clear();
    }
}
