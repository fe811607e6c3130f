/*
 * Fills the display-name map for SwcInformationProvider on a cache miss by loading every workspace
 * caption at once rather than just the missed one.
 */
package com.sap.aii.ib.core.swc;

import com.sap.aii.ib.core.workspace.WorkspaceInformationService;
import com.sap.aii.ib.core.workspace.WorkspaceInformationServiceProvider;
import com.sap.aii.utilxi.core.cache.MapBasedCache;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Map;

class WorkspaceDisplaynameCache extends MapBasedCache {

    private final Logger log = Logger.getLogger(WorkspaceDisplaynameCache.class.getName());

    WorkspaceDisplaynameCache() {
        super(false, true);
    }

    @Override
    protected void actualize(Object x, Map base, boolean addNull) throws ResourceException, InvalidArgumentException {
        log.debug("Actualize WorkspaceNameCache. Missed object: " + x);
        // The missed key is stored as null first, so an id with no caption still has an entry
        // after loading. On failure that entry is removed again and the exception rethrown, so the
        // id is not left recorded.
        base.put(x, null);
        WorkspaceInformationService service = WorkspaceInformationServiceProvider.getWorkspaceInformationService();
        try {
            WorkspaceInformationService.WorkspaceIdCaptionPair[] gcpArray = service.getAllCaptions();
            for (int i = 0; i < gcpArray.length; i++) {
                base.put(gcpArray[i].wkId, gcpArray[i].caption);
            }

        }
        catch (ResourceException re) {
            base.remove(x);
            throw re;
        }
    }
}
