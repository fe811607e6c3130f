/*
 * Keeps a client-side map of DocuBase objects keyed by GUID. The map is loaded from the server
 * through MiscServices on the first lookup and afterwards answers lookups without further server
 * calls.
 */
package com.sap.aii.ib.client.docu;

import com.sap.aii.ib.bom.docu.DocuBase;
import com.sap.aii.ib.bom.docu.DocuBaseService;
import com.sap.aii.ib.clsif.misc.MiscServices;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.guid.IGUID;

import java.util.HashMap;
import java.util.Map;

/**
 * Client-side cache of the DocuBases read from the server.
 *
 */
public class DocuBaseServiceClientImpl implements DocuBaseService {

    private static final Logger log = Logger
            .getLogger(DocuBaseServiceClientImpl.class.getName());
    
    /**
     * Null means the map has not been loaded yet. After a failed load it becomes an empty map, so
     * the load is not retried and every lookup returns null.
     */
    private Map cache = null;
    
    private synchronized void refresh() {
        try {
            MiscServices services = new MiscServices();
            cache = services.getDocuBases();
        }
        catch (Exception e) {
            log.error("IBF.clntlib.002553", "Could not read DocuBases from server", e);
            if (cache == null) {
                cache = new HashMap();
            }
        }
    }
    
    public synchronized DocuBase getDocuBase(IGUID id) {
        if(cache == null) {
            refresh();
        }
        return (DocuBase)cache.get(id);
    }
}
