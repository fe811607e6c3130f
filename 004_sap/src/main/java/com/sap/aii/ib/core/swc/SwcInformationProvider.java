/*
 * Resolves display names for software component workspaces through one shared cache. Lookups by
 * GUID are wrapped into a WorkspaceId and take the same path. Null ids and the directory's default
 * workspace are decided first. Then comes the cache, whose misses are filled by
 * WorkspaceDisplaynameCache, and last a fallback text. The static update method writes a caption
 * into that same cache, so updates and lookups share state through the singleton.
 */
package com.sap.aii.ib.core.swc;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceIdUndefinedUtil;
import com.sap.aii.ib.core.workspace.WorkspaceUtils;
import com.sap.aii.utilxi.core.cache.Cache;
import com.sap.aii.utilxi.core.cache.PeriodicCache;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

public class SwcInformationProvider {

    private static final SwcInformationProvider singleton = new SwcInformationProvider();

    private final Cache cache;

    private SwcInformationProvider() {
        // The refresh period is 3600 * 1000 = 3,600,000, one hour counted in milliseconds.
        cache = new PeriodicCache(new WorkspaceDisplaynameCache(), 3600 * 1000L);
    }

    public static SwcInformationProvider getInstance() {
        return singleton;
    }

    public String getDisplayName(IGUID swcGuid) throws ResourceException {
        return getDisplayName(new WorkspaceId(swcGuid));
    }

    public String getDisplayName(WorkspaceId wkId) throws ResourceException {
        if (wkId == null || wkId.getId() == null) {
            return null;
        }

        // The directory's default workspace never goes to the cache: it gets a fixed name only
        // when running as the DIRECTORY application, and null in any other application.
        if (WorkspaceUtils.getDefaultWorkspaceId4Directory().equals(wkId)) {
            if (ApplicationComponent.getApplicationId().equals("DIRECTORY")) {
                return "DirectoryWorkspace";
            }
            else {
                return null;
            }
        }

        try {
            String result = (String) cache.get(wkId);

            // A miss, including an id the cache holds as null, falls back to a localized text for
            // the undefined workspace, or else to the id's own string form.
            if (result == null) {
                if (WorkspaceIdUndefinedUtil.UNDEFINED_WK.equals(wkId)) {
                    result = new BabelMessage("com.sap.aii.ib.core.swc.rb_swc.UNDEFINED", new Object[]{}).toString();
                }
                else {
                    result = wkId.toString();
                }
            }

            return result;
        } catch (InvalidArgumentException e) {
            // InvalidArgumentException from the cache is rethrown as an internal error, while
            // ResourceException passes through unchanged.
            throw new InternalErrorException(e);
        }
    }

    public boolean checkDisplayNameExists(IGUID swcGuid) throws ResourceException {
        if (swcGuid == null || swcGuid.isNil()) {
            return false;
        }

        try {
            String result = (String) cache.get(new WorkspaceId(swcGuid));
            // True only when the cache holds a non-null caption; an id the loader stored as null
            // reports false.
            if (result != null) {
                return true;
            } else {
                return false;
            }
        } catch (InvalidArgumentException e) {
            throw new InternalErrorException(e);
        }
    }

    private static final String RB = "com.sap.aii.ib.core.swc.rb_swc.";

    public static void update(WorkspaceId wkId, String displayName) {
        singleton.cache.refresh(wkId, displayName);
    }

}
